/*
 * Closed set of intents for the mark-progress screens: list, detail and union initialization,
 * refreshes, filter panels and a school rate update. Because the class is sealed, a `when` over it
 * can be exhaustive, so adding a subclass forces every such handler to cover it.
 */
package com.selrito.jzjx.commonlib.drive.mark

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class MarkProgressIntent {
    data object InitList : MarkProgressIntent()
    data class InitDetail(
        val isInitList: Boolean,
        val examID: Int,
        val subjectID: Int,
    ) : MarkProgressIntent()

    data class InitUnion(
        val schoolID: Int,
    ) : MarkProgressIntent()

    data object RefreshUnion : MarkProgressIntent()

    data object RefreshDetail : MarkProgressIntent()

    data class ShowUnionFilter(
        val isShow: Boolean,
    ) : MarkProgressIntent()

    /**
     * The item is nullable, so a selection may carry no filter entry; a separate Confirm intent
     * follows to apply it.
     */
    data class SelectUnionFilter(
        val item: FilterItemEntityV2?,
    ) : MarkProgressIntent()

    data object ConfirmUnionFilter : MarkProgressIntent()

    data class ShowDetailFilter(
        val isShow: Boolean,
    ) : MarkProgressIntent()

    data class SelectDetailFilter(
        val item: FilterItemEntityV2?,
    ) : MarkProgressIntent()

    data object ConfirmDetailFilter : MarkProgressIntent()

    data class UpdateSchoolRate(
        val rate: Double?,
    ) : MarkProgressIntent()
}
