/*
 * Defines the closed set of actions for a class report screen, mostly grouped per filter panel as
 * show, select and confirm steps; because the class is sealed, a when over ClassIntent can be
 * exhaustive without an else branch.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class ClassIntent {
    /**
     * Both values pass through unchecked: classNum stays a String and type a raw Int.
     */
    data class RefreshHierarchyStudent(val classNum: String, val type: Int) : ClassIntent()
    data class ShowFilter(val isShow: Boolean, val parentID: Int) : ClassIntent()
    /**
     * Unlike SelectHierarchyFilter and SelectedTopStuSource, item may be null here and in the
     * other Select variants.
     */
    data class SelectFilter(val item: FilterItemEntityV2?) : ClassIntent()
    data class SelectHierarchyFilter(val item: FilterItemEntityV2) : ClassIntent()
    data object ConfirmFilter : ClassIntent()

    data class ShowSubjectAvgDistFilter(val isShow: Boolean) : ClassIntent()
    data class SelectSubjectAvgDistFilter(val item: FilterItemEntityV2?) : ClassIntent()
    data object ConfirmSubjectAvgDistFilter : ClassIntent()

    data class ShowScoreGeneralFilter(val isShow: Boolean) : ClassIntent()
    data class SelectScoreGeneralFilter(val item: FilterItemEntityV2?) : ClassIntent()
    data object ConfirmScoreGeneralFilter : ClassIntent()

    data class ShowRatioFilter(val isShow: Boolean) : ClassIntent()
    data class SelectRatioFilter(val item: FilterItemEntityV2?) : ClassIntent()
    data object ConfirmRatioFilter : ClassIntent()

    // Top Students Filters
    data class ShowTopStuFilter(val isShow: Boolean) : ClassIntent()
    /**
     * Named SelectedTopStuSource rather than following the SelectXxxFilter pattern, and its source
     * cannot be null.
     */
    data class SelectedTopStuSource(val source: FilterItemEntityV2) : ClassIntent()
    data object ConfirmTopStu : ClassIntent()
}
