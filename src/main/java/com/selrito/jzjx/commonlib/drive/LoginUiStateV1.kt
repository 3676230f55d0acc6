/*
 * Immutable login screen state whose defaults describe a fresh screen; because every field is val,
 * changes go through copy().
 */
package com.selrito.jzjx.commonlib.drive

data class LoginUiStateV1(
    val account: String = "",
    val password: String = "",
    val phone: String = "",
    val smsCode: String = "",
    val smsSeconds: Int = 0,
    val isAgreePolicy: Boolean = false,
    val isShowPassword: Boolean = true,
    val isShowRegisterHint: Boolean = false,
    val isShowForgetPwdHint: Boolean = false,
    val isShowAgreeDialog: Boolean = false,
    val isShowHintDialog: Boolean = false,
    val isLoading: Boolean = false
)
