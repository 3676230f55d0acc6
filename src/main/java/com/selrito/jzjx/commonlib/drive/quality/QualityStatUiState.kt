/*
 * Immutable snapshot of a student's details, table rows, previous/next flags and loading state, so
 * each change needs a new copy.
 */
package com.selrito.jzjx.commonlib.drive.quality

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.table.TableRowEntity

/**
 * With no arguments, the numeric fields start at -1 or -1.0, text and rows are empty, and both
 * navigation flags are false.
 */
data class QualityStatUiState(
    val cursor: Int = -1,

    val stuID: Int = -1,
    val year: Int = -1,
    //学生信息
    val avatar: String? = null,
    val stuName: String = "",
    val grade: String = "",
    val classNum: String = "",
    val totalScore: Double = -1.0,
    val statRowList: List<TableRowEntity> = emptyList(),

    val isEnabledPrevious: Boolean = false,
    val isEnabledNext: Boolean = false,

    val loadingState: LoadingState = LoadingState.IDLE
)
