/*
 * Lists every user action on the phone-binding screen as one sealed type: setup, typing the phone
 * number and code, sending and checking the old phone's SMS code, a countdown, and binding a new
 * phone.
 */
package com.selrito.jzjx.commonlib.drive.account

sealed class BindPhoneIntent {
    data class Init(val mode: Int = 0, val isWeakPassword: Boolean = false) : BindPhoneIntent()
    data class InputPhoneNumber(val phoneNumber: String) : BindPhoneIntent()
    data class InputVerifyCode(val verifyCode: String) : BindPhoneIntent()
    data object RequestSendOldVerifyCode : BindPhoneIntent()
    data object VerifyOldPhoneSMSCode : BindPhoneIntent()
    data class StartVerifyCountDown(val totalTime: Long) : BindPhoneIntent()

    // 绑定新手机
    data object RequestBindNewPhone : BindPhoneIntent()
    data object RequestSendNewVerifyCode : BindPhoneIntent()
}
