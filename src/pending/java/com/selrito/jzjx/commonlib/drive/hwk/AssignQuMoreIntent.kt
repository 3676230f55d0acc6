package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * User actions for the extra filter panels, the more-filter panel and the region panel.
 */
sealed class AssignQuMoreIntent {
    /**
     * The item is nullable, so a null item can be sent here.
     */
    data class SelectMoreFilter(
        val item: FilterItemEntityV2?
    ) : AssignQuMoreIntent()

    data object ResetFilter : AssignQuMoreIntent()

    data object ConfirmMoreFilter : AssignQuMoreIntent()
    data object ConfirmRegionFilter : AssignQuMoreIntent()

    data object ClearRegion : AssignQuMoreIntent()

    data class ShowMoreFilter(
        val isShow: Boolean
    ) : AssignQuMoreIntent()

    data class ShowRegionFilter(
        val isShow: Boolean
    ) : AssignQuMoreIntent()
}
