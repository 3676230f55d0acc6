/*
 * Holds read-only UI state as three data-class variants of one sealed type: a role with its index,
 * query and loading fields, and filter settings. Every field has a default, so each variant can be
 * built with no arguments.
 */
package com.selrito.jzjx.commonlib.drive.quality

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

sealed class QualityStudentUiState {
    data class RoleState(
        val index: Int = -1,
        val role: Int = -1
    ) : QualityStudentUiState()

    data class InternalState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val mode: Int = -1,
        val taskID: Int = -1,
        val taskName: String = "",
        val classNum: String? = null,
        val keywords: String? = null,
        val subjectID: Int? = null,
        val status: Int? = null,
        val year: Int = -1,
        val sort: Int = 0
    ) : QualityStudentUiState()

    /**
     * Pairs each filter list with a chosen item. The chosen items default to null.
     */
    data class FilterState(
        val isShow: Boolean = false,
        val classFilter: FilterEntityV2? = null,
        val classNum: FilterItemEntityV2? = null,
        val statusFilter: FilterEntityV2? = null,
        val status: FilterItemEntityV2? = null,
        val sortFilter: FilterEntityV2? = null,
        val sort: FilterItemEntityV2? = null
    ) : QualityStudentUiState()
}
