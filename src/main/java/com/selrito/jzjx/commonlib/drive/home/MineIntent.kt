/*
 * Closed set of intents: five singleton actions and one that carries a dialog visibility flag.
 */
package com.selrito.jzjx.commonlib.drive.home

/**
 * Because the class is sealed, a when over MineIntent can be exhaustive without an else branch.
 */
sealed class MineIntent {
    data object RefreshUserInfo : MineIntent()

    data object RefreshMsgRead : MineIntent()


    data object RefreshAppVersion : MineIntent()

    data object BindWX : MineIntent()

    data object ClickLogout : MineIntent()

    data class ShowLogoutDialog(val isShow:Boolean) : MineIntent()
}
