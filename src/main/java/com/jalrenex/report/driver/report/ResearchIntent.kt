/*
 * Defines a closed set of intent values for a report screen, grouped by filter. Each group has a
 * show flag, a selection carrying a nullable FilterItemEntityV2 and a data object confirm, and
 * some groups add a direct select with a non-null item. Because the base class is sealed, a when
 * over ResearchIntent can be exhaustive, so a new case must be handled by every such when that has
 * no else branch.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class ResearchIntent {
    data class ShowOnlineFilter(val isShow: Boolean) : ResearchIntent()
    /**
     * The item is nullable, so a selection can carry no item at all, unlike SelectOnline, which
     * always requires one.
     */
    data class SelectOnlineFilter(val item: FilterItemEntityV2?) : ResearchIntent()
    data object ConfirmOnlineFilter : ResearchIntent()
    data class SelectOnline(val online: FilterItemEntityV2) : ResearchIntent()

    data class ShowRatioFilter(val isShow: Boolean) : ResearchIntent()
    data class SelectRatioFilter(val item: FilterItemEntityV2?) : ResearchIntent()
    data object ConfirmRatioFilter : ResearchIntent()
    data class SelectRatio(val ratio: FilterItemEntityV2) : ResearchIntent()

    data class ShowClassScoreRateFilter(val isShow: Boolean) : ResearchIntent()
    data class SelectClassScoreRateFilter(val item: FilterItemEntityV2?) : ResearchIntent()
    data object ConfirmClassScoreRateFilter : ResearchIntent()

    data class ShowTopFilter(val isShow: Boolean) : ResearchIntent()
    data class SelectTopFilter(val item: FilterItemEntityV2?) : ResearchIntent()
    data object ConfirmTopFilter : ResearchIntent()
    data class SelectTop(val top: FilterItemEntityV2) : ResearchIntent()

    data class ShowClassAvgFilter(val isShow: Boolean) : ResearchIntent()
    data class SelectClassAvgFilter(val item: FilterItemEntityV2?) : ResearchIntent()
    data object ConfirmClassAvgFilter : ResearchIntent()
    /**
     * Carries no payload, so any sort key or direction must come from state held by the handler.
     */
    data object SortClassSubjectAvg : ResearchIntent()

    data class ShowDiagnoseFilter(val isShow: Boolean) : ResearchIntent()
    data class SelectDiagnoseQuestionNum(val question: FilterItemEntityV2?) : ResearchIntent()
    data object ConfirmDiagnoseQuestionNum : ResearchIntent()

    data class ShowResearchSubjectFilter(val isShow: Boolean) : ResearchIntent()
    data object ConfirmResearchSubjectFilter : ResearchIntent()

    data class ShowScoreDistFilter(val isShow: Boolean) : ResearchIntent()
    data class SelectedResearchSubject(val subject: FilterItemEntityV2?) :
        ResearchIntent()

    data class SelectedScoreDistSource(val source: FilterItemEntityV2?) : ResearchIntent()
    data object ConfirmScoreDistFilter : ResearchIntent()
    /**
     * Low, high and interval bounds arrive as raw strings, and nothing here parses or checks them
     * as numbers.
     */
    data class InputLow(val value: String) : ResearchIntent()
    data class InputHigh(val value: String) : ResearchIntent()
    data class InputInterval(val value: String) : ResearchIntent()

    /**
     * Unlike the filter groups, this case carries a single on/off flag.
     */
    data class EnabledScroll(val isEnabled: Boolean) : ResearchIntent()
}
