/*
 * Groups report UI state into three immutable data classes under one sealed parent, so a when
 * expression over AbstractReportUiState is exhaustive once it covers KernalState, FilterState and
 * ClassInternalState.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey

/**
 * Every property in each subclass has a default, so any state can be built with no arguments and
 * then changed field by field through the generated copy.
 */
sealed class AbstractReportUiState {
    /**
     * statID and examID default to -1 and schoolID to null until real values are copied in.
     */
    data class KernalState(
        val examMode: Int = ExamModeDef.MODE_NORMAL,
        val currentNav: TchReportNavKey = TchReportNav.None,
        val landscapeModule: String = "",
        val statID: Int = -1,
        val schoolID: Int? = null,
        val examID: Int = -1,
        val isDisplayRank: Boolean = false,
        val isDisplaySchoolRank: Boolean = false,
        val isDisplayClassRank: Boolean = false,
        val isDisplayStudentRank: Boolean = false,
        val isDisplayAreaAvg: Boolean = false,
        val publishRoles: List<TchRole> = emptyList(),
    ) : AbstractReportUiState()

    /**
     * Keeps the filter lists beside the chosen subject and cls items.
     */
    data class FilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShowSubject: Boolean = false,
        val isShowClass: Boolean = false,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val classFilter: FilterEntityV2? = null,
        val techClassFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
    ) : AbstractReportUiState()

    /**
     * All three fields start as null, so readers must handle the unset case.
     */
    data class ClassInternalState(
        val classType: Int? = null,
        val subject: FilterItemEntityV2? = null,
        val classNum: FilterItemEntityV2? = null,
    ) : AbstractReportUiState()
}
