/*
 * Lists the actions the Wx unbinding screen sends: entering a password, toggling its visibility,
 * and submitting the unbind.
 */
package com.selrito.jzjx.commonlib.drive.account

sealed class UnbindWxUiIntent {
    data class InputPassword(
        val password: String
    ) : UnbindWxUiIntent()

    data class ShowPassword(val isShow: Boolean) : UnbindWxUiIntent()

    data object UnbindWx : UnbindWxUiIntent()
}
