/*
 * Closed set of student report actions: a filter group with show, select and confirm steps, a hint
 * toggle, and a search whose text arrives only through InputStuSearch, since ConfirmStuSearch
 * carries none.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class StudentIntent {
    data class ShowFilter(
        val isShow: Boolean,
        val parentID: Int
    ) : StudentIntent()

    data class SelectFilter(
        val item: FilterItemEntityV2?
    ) : StudentIntent()

    data object ConfirmFilter: StudentIntent()

    data class ShowHint(
        val isShow: Boolean
    ) : StudentIntent()

    data class InputStuSearch(
        val value: String
    ): StudentIntent()

    data object ConfirmStuSearch: StudentIntent()
}
