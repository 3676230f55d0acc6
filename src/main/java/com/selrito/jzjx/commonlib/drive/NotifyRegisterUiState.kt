/*
 * Holds rule and save dialog visibility; both dialogs start hidden by default.
 */
package com.selrito.jzjx.commonlib.drive

data class NotifyRegisterUiState(
    val isShowRuleDialog: Boolean = false,
    val isShowSaveDialog: Boolean = false
)
