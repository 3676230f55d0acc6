/*
 * Sealed set of actions for the phone and SMS-code steps of account security.
 */
package com.jalrenex.lib.driver

sealed class AccountSecurityIntent {
    data class Init(val mode: Int) : AccountSecurityIntent()
    data class InputPhone(val phone: String) : AccountSecurityIntent()
    data class InputSmsCode(val code: String) : AccountSecurityIntent()
    data class SendSmsCodeDirect(val phone: String) : AccountSecurityIntent()
    /**
     * Carries a callback rather than a phone number, unlike SendSmsCodeDirect.
     */
    data class SendSmsCode(val onSuccess: () -> Unit) : AccountSecurityIntent()
    data object VerifyPhone : AccountSecurityIntent()
}
