/*
 * Defines the closed set of login-screen events, so a handler can match them exhaustively with
 * when. Data classes carry typed text, flags or callbacks, and data objects are actions without
 * arguments.
 */
package com.selrito.jzjx.commonlib.drive

sealed class LoginUiBehavior {

    data class InputPhone(val phone: String) : LoginUiBehavior()

    data class InputSmsCode(val smsCode: String) : LoginUiBehavior()

    data object SendSmsCode : LoginUiBehavior()

    data class StartSmsCodeTimer(val lastSendTime: Long) : LoginUiBehavior()

    /**
     * Results come back through these callbacks rather than returned state. Generated equals
     * compares lambdas by reference, so instances built with fresh lambdas are unequal.
     */
    data class LoginPhone(
        val onError: (String) -> Unit,
        val onVerify: (Int) -> Unit,
        val onSuccess: () -> Unit
    ) : LoginUiBehavior()

    data class InputAccount(val account: String) : LoginUiBehavior()

    data class InputPassword(val password: String) : LoginUiBehavior()

    /**
     * Uses the same three-callback contract as LoginPhone, as do LoginWX and AutoLogin.
     */
    data class LoginAccount(
        val onError: (String) -> Unit,
        val onVerify: (Int) -> Unit,
        val onSuccess: () -> Unit
    ) : LoginUiBehavior()

    data class LoginWX(
        val onError: (String) -> Unit,
        val onVerify: (Int) -> Unit,
        val onSuccess: () -> Unit
    ) : LoginUiBehavior()

    data class AutoLogin(
        val onError: (String) -> Unit,
        val onVerify: (Int) -> Unit,
        val onSuccess: () -> Unit
    ) : LoginUiBehavior()

    data object ClearPhone : LoginUiBehavior()

    data object ClearLogin : LoginUiBehavior()

    data object ClearAccount : LoginUiBehavior()

    data object ToggleAgreePolicy : LoginUiBehavior()

    data object PolicyAgree : LoginUiBehavior()

    data object PolicyDecline : LoginUiBehavior()

    data object ToggleShowPassword : LoginUiBehavior()

    /**
     * Show events set visibility to the given Boolean, unlike the Toggle events, which carry no
     * value.
     */
    data class ShowAgreeDialog(val isShow : Boolean) : LoginUiBehavior()

    data class NotEditPwd(val onFinish : () -> Unit) : LoginUiBehavior()

    data object RequestNotice : LoginUiBehavior()

    data class ShowRegisterHint(val isShow: Boolean) : LoginUiBehavior()
    data class ShowLoginHint(val isShow: Boolean) : LoginUiBehavior()

    data class ShowNoticeDialog(val isShow : Boolean) : LoginUiBehavior()
    data class ShowSecurity(val isShow : Boolean) : LoginUiBehavior()

}
