/*
 * Immutable state holders for a report screen, grouped under one sealed parent so each slice of
 * the screen has its own type and a `when` over the parent can be exhaustive. Every field has a
 * default, so each state can be built with no arguments, and as data classes they can be changed
 * through copy.
 */
package com.jalrenex.report.driver

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.table.TableEntity
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class TchReportUiState {
    /**
     * With the default empty tabList, currentIndex 0 refers to no tab, and navRoute starts as the
     * literal "none" rather than an empty string.
     */
    data class IndicatorState(
        val tabList: List<Pair<String, String>> = emptyList(),
        val currentIndex: Int = 0,
        val navRoute: String = "none"
    ) : TchReportUiState()

    data class InfoState(
        val name: String = "",
        val time: String = "",
        val isDisplayRank: Boolean = false,
        val isShowSchoolReport: Boolean = false,
        val isShowResearchReport: Boolean = false,
    ) : TchReportUiState()

    /**
     * The IDs default to -1, not 0.
     */
    data class InternalState(
        val statID: Int = -1,
        val examID: Int = -1,
        val isNewNCEE: Boolean = false
    ) : TchReportUiState()

    data class LandscapeState(val currentModule: String = "") : TchReportUiState()

    data class DifficultyAnalysisState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null
    ) : TchReportUiState()

    data class ClassCommentState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null
    ) : TchReportUiState()

    /**
     * isTable defaults to true; table and chart are separate nullable fields, so both can be set
     * at once.
     */
    data class ClassScoreRateState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isTable: Boolean = true,
        val table: TableEntityV2? = null,
        val chart: AAOptions? = null,
    ) : TchReportUiState()

    /**
     * Holds both a TableEntity and a TableEntityV2, both null by default.
     */
    data class StuBigTableState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val keyword: String = "",
        val table: TableEntity? = null,
        val tableV2: TableEntityV2? = null
    ) : TchReportUiState()

    /**
     * This keyword is its own field; nothing here links it to the keyword in StuBigTableState.
     */
    data class StuSearchState(
        val keyword: String = ""
    ) : TchReportUiState()
}
