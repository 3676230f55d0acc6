/*
 * Defines the immutable state snapshots for a report as a sealed hierarchy of data classes, each
 * covering one concern: key-point loading, request parameters, chart and table data, and filter
 * choices.
 */
package com.jalrenex.report.driver

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

/**
 * Being sealed, every subtype is declared here, so a `when` over these states can be exhaustive
 * without an else branch.
 */
sealed class TempReportUiState {
    data class KeyPointQuestionState(
        val loadingState: LoadingState = LoadingState.IDLE
    ) : TempReportUiState()

    /**
     * The IDs start at -1 and the nullable fields start null until set.
     */
    data class InternalState(
        val mode: Int = 1,
        val isStat: Boolean = true,
        val statID: Int = -1,
        val examID: Int = -1,
        val schoolID: Int? = null,
        val examName: String = "",
        val examTime: String = "",
        val grade: String = "",
        val classType: Int? = null,
        val classNum: String? = null,
        val subjectID: Int? = null,
        val sort: Sort? = null,
        val sortColumn: Int? = null
    ) : TempReportUiState() {
        /**
         * Declared in the body, this is left out of equals, hashCode and copy, and is recomputed
         * from mode on each read.
         */
        val isUnion: Boolean
            get() = ExamModeDef.isUnion(mode)

        val isAssign: Boolean
            get() = ExamModeDef.isAssign(mode)
    }

    /**
     * The chart options and table start null, so readers must handle their absence.
     */
    data class DataState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShowTable: Boolean = true,
        val dataTime: String = "",
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null
    ) : TempReportUiState()

    /**
     * All filter lists and selections start null, with isShow false.
     */
    data class FilterState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val classFilter: FilterEntityV2? = null,
        val techClassFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null
    ) : TempReportUiState()
}
