/*
 * A closed set of actions the bind-phone screen can raise: four data-free verify or request steps,
 * a countdown carrying its total time, and two input events carrying the typed text, so a when
 * over it can be exhaustive without an else.
 */
package com.selrito.jzjx.commonlib.drive.account

/**
 * 绑定手机号用户界面行为
 */
sealed class BindPhoneUiBehavior {
    /**
     * 验证旧手机短信验证码
     */
    object VerifyOldPhoneSMSCode : BindPhoneUiBehavior()

    /**
     * 请求发送旧验证码
     */
    object RequestSendOldVerifyCode : BindPhoneUiBehavior()

    /**
     * 请求发送新验证码
     */
    object RequestSendNewVerifyCode : BindPhoneUiBehavior()

    /**
     * 请求绑定新手机号码
     */
    object RequestBindNewPhone : BindPhoneUiBehavior()

    /**
     * 开始验证码倒计时
     */
    data class StartVerifyCountDown(val totalTime: Long) : BindPhoneUiBehavior()

    data class InputPhoneNumber(val phoneNumber: String) : BindPhoneUiBehavior()

    data class InputVerifyCode(val verifyCode: String) : BindPhoneUiBehavior()
}
