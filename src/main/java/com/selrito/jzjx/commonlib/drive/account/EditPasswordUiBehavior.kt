/*
 * Closed set of actions for editing a password: showing or hiding it, entering it twice, entering
 * a verify code, and requesting a code, a countdown, availability and the edit.
 */
package com.selrito.jzjx.commonlib.drive.account

sealed class EditPasswordUiBehavior {

    data class ShowPassword(val isShow: Boolean) : EditPasswordUiBehavior()

    data class InputNewPassword(val password: String) : EditPasswordUiBehavior()

    data class InputNewPasswordAgain(val password: String) : EditPasswordUiBehavior()

    data class InputVerifyCode(val verifyCode: String) : EditPasswordUiBehavior()

    /**
     * Plain objects carry no data, so every use is one shared instance.
     */
    object RequestVerifyCode : EditPasswordUiBehavior()

    data class StartVerifyCountDown(val totalTime: Long) : EditPasswordUiBehavior()

    object RequestVerifyAvailable : EditPasswordUiBehavior()

    object RequestEditPassword : EditPasswordUiBehavior()

}
