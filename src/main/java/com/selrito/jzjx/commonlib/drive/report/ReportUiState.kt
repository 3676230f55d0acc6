/*
 * Holds the report screen's states as immutable data classes under one sealed parent, with a
 * default for every field, so a blank state can be built and then updated through copy.
 */
package com.selrito.jzjx.commonlib.drive.report

import androidx.compose.ui.unit.Dp
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.UiState
import com.jalrenex.lib.ui.widget.table.TableEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity

/**
 * Being sealed, its subclasses are confined to this module and package, so a when over it can drop
 * the else branch once each subclass is handled.
 */
sealed class ReportUiState : UiState() {
    /**
     * 测验内部状态，用于过程变量存储更新
     */
    data class InternalState(
        val loadingState: LoadingState = LoadingState.Idle(),
        val statID: Int = -1,
        val examID: Int = -1,
        val subjectID: Int = -1,
        val name: String = "",
        val isDisplayRank: Boolean = false,
        val time: String = "",
        val classNum: String = "",
        val subject: String = "",
        val isShowClassFilter: Boolean = false,
        val isShowSubjectFilter: Boolean = false,
        val classFilter: FilterEntity = FilterEntity.empty(),
        val subjectFilter: FilterEntity = FilterEntity.empty(),
        val indicatorIndex: Int = -1,
    ) : ReportUiState()

    /**
     * Student table rows and a separate list of Dp column widths; both start empty.
     */
    data class ReportStuState(
        val rptStudent: List<TableRowEntity> = emptyList(),
        val rptStudentWidth: List<Dp> = emptyList(),
    ) : ReportUiState()

    /**
     * Extended question list plus an expand flag that starts false.
     */
    data class ExtendQuestionState(
        val quList: List<ReportExtendQuEntity> = emptyList(),
        val isExpand: Boolean = false
    ) : ReportUiState()

    /**
     * tableEntity stays null until one is supplied, so readers must handle null; isExpand starts
     * false.
     */
    data class EvolutionState(
        val tableEntity: TableEntity? = null,
        val isExpand: Boolean = false
    ) : ReportUiState()
}
