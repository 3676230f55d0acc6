/*
 * Groups four immutable state variants under one sealed type, so a when over TempRankUiState can
 * be exhaustive without an else branch. Every property has a default, so each variant can be built
 * with no arguments and changed through the data-class copy().
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

sealed class TempRankUiState {
    /**
     * Defaults start with the hint shown and the guide hidden.
     */
    data class DialogState(
        val isShowHint: Boolean = true,
        val isShowGuide: Boolean = false
    ) : TempRankUiState()

    /**
     * Pairs each option list with its chosen item, but class has two lists, admin and tech, that
     * share the single choice held in cls.
     */
    data class FilterState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShowFilter: Boolean = false,
        val isExpandSchool: Boolean = true,
        val isExpandSubject: Boolean = true, val isExpandClass: Boolean = true,
        val isExpandCombination: Boolean = true,
        val schoolFilter: FilterEntityV2? = null,
        val school: FilterItemEntityV2? = null,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val adminClassFilter: FilterEntityV2? = null,
        val techClassFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
        val combinationFilter: FilterEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
        val stuName: String = ""
    ) : TempRankUiState()

    /**
     * Keeps the chosen items without their option lists, plus mode defaulting to 1 and examID to
     * -1.
     */
    data class InternalState(
        val mode: Int = 1,
        val examID: Int = -1,
        val school: FilterItemEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
        val stuName: String = "",
    ) : TempRankUiState()

    /**
     * Carries only the subject list and both class lists, with no chosen items.
     */
    data class ImmFilterState(
        val subjectFilter: FilterEntityV2? = null,
        val adminClassFilter: FilterEntityV2? = null,
        val techClassFilter: FilterEntityV2? = null
    ) : TempRankUiState()
}
