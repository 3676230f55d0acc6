/*
 * Sealed set of actions: refresh, select an indicator by index and route, or show or hide the info
 * dialog.
 */
package com.selrito.jzjx.commonlib.drive.mark

sealed class MarkTaskIntent {
    data object RefreshTask : MarkTaskIntent()

    data class SelectIndicator(
        val index: Int,
        val route: String
    ) : MarkTaskIntent()

    data class ShowInfoDialog(
        val isShow: Boolean
    ) : MarkTaskIntent()
}
