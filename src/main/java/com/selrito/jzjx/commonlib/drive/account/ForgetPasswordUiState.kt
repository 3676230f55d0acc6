/*
 * Immutable state for a password-reset screen: the account, stored and typed phone numbers, SMS
 * code and its countdown seconds, the new password entered twice, and display and loading flags.
 */
package com.selrito.jzjx.commonlib.drive.account

/**
 * Every field has a default, so ForgetPasswordUiState() builds a blank state with userID -1 and a
 * zero countdown.
 */
data class ForgetPasswordUiState(
    val account: String = "",
    val userID: Int = -1,
    val phoneNumber: String = "",
    val inputPhoneNumber: String = "",
    val smsCode: String = "",
    val smsCodeSecond: Int = 0,
    val newPassword: String = "",
    val newPasswordAgain: String = "",
    val isShowPassword: Boolean = true,
    val isShowEditDialog: Boolean = false,
    val isLoadingVerifyCode: Boolean = false,
    val isLoadingBind: Boolean = false
)
