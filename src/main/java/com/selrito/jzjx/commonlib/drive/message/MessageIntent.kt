/*
 * Closed set of four argument-free singleton actions, so a when over MessageIntent can cover every
 * case.
 */
package com.selrito.jzjx.commonlib.drive.message

sealed class MessageIntent {
    data object RefreshPermission : MessageIntent()
    data object ClosePermission : MessageIntent()
    data object Refresh : MessageIntent()
    data object ClearRead : MessageIntent()
}
