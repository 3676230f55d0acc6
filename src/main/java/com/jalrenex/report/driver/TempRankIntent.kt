/*
 * Declares the closed set of intents TempRankIntent can carry, covering setup, keyword input,
 * filter choices, filter expansion and confirmation, and guide or hint visibility; a when over it
 * can be exhaustive without an else branch.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class TempRankIntent {
    /**
     * Init's four fields have no defaults, so every value must be given.
     */
    data class Init(
        val mode: Int,
        val examID: Int,
        val defSubjectID: Int,
        val isSingleSubject: Boolean
    ): TempRankIntent()

    data class InputKeywords(val stuName: String): TempRankIntent()

    data class ShowFilter(val isShow: Boolean): TempRankIntent()

    /**
     * Select payloads are nullable, so an intent can carry no item.
     */
    data class SelectCombination(val combination: FilterItemEntityV2?): TempRankIntent()

    data class SelectSubject(val subject: FilterItemEntityV2?): TempRankIntent()

    data class SelectSubjectImm(val subject: FilterItemEntityV2?): TempRankIntent()

    data class SelectSchool(val school: FilterItemEntityV2?): TempRankIntent()

    data class SelectClassType(val classType: FilterItemEntityV2?): TempRankIntent()

    data class SelectClass(val cls: FilterItemEntityV2?): TempRankIntent()

    data class SelectClassImm(val cls: FilterItemEntityV2?): TempRankIntent()

    data class ExpandFilter(
        val filterID: Int,
        val isExpand: Boolean
    ): TempRankIntent()

    /**
     * ConfirmFilter holds no data, so one instance serves every confirmation.
     */
    data object ConfirmFilter: TempRankIntent()

    data class ShowGuide(val isShow: Boolean): TempRankIntent()

    data class ShowHint(val isShow: Boolean): TempRankIntent()
}
