/*
 * Sealed set of events, each carrying a flag to show or hide one dialog.
 */
package com.selrito.jzjx.commonlib.drive

sealed class NotifyRegisterUiBehavior{
    data class ShowRuleDialog(val isShow: Boolean): NotifyRegisterUiBehavior()

    data class ShowSaveDialog(val isShow: Boolean): NotifyRegisterUiBehavior()
}
