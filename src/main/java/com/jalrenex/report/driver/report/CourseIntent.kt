/*
 * Closed set of course report actions: four filter groups, each with a visibility toggle, a
 * selection step and a data-object confirm step, so a `when` over CourseIntent needs no else
 * branch.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class CourseIntent {
    /**
     * Only this show intent carries a parentID besides the visibility flag.
     */
    data class ShowFilter(
        val isShow: Boolean,
        val parentID: Int
    ) : CourseIntent()

    data class SelectFilter(
        val item: FilterItemEntityV2?
    ) : CourseIntent()

    data object ConfirmFilter: CourseIntent()

    data class ShowScoreGeneralFilter(
        val isShow: Boolean
    ) : CourseIntent()

    data class SelectScoreGeneralFilter(
        val item: FilterItemEntityV2?
    ) : CourseIntent()

    data object ConfirmScoreGeneralFilter: CourseIntent()

    data class ShowTopStuFilter(
        val isShow: Boolean
    ) : CourseIntent()

    /**
     * Unlike the other selection intents, this one takes a non-null item.
     */
    data class SelectedTopStuSource(
        val source: FilterItemEntityV2
    ) : CourseIntent()

    data object ConfirmTopStu: CourseIntent()

    data class ShowRatioFilter(
        val isShow: Boolean
    ) : CourseIntent()

    data class SelectRatioFilter(
        val item: FilterItemEntityV2?
    ): CourseIntent()

    data object ConfirmRatioFilter: CourseIntent()
}
