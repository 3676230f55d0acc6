/*
 * Lists the user actions and requests of the forgot-password flow as one sealed hierarchy:
 * account, phone, code and password inputs, the SMS availability and send requests, a code
 * countdown and the final password-edit request.
 */
package com.selrito.jzjx.commonlib.drive.account

/**
 * Actions without data are singleton objects, while actions that carry input are data classes, so
 * two equal inputs compare equal; an exhaustive when over this class must cover all eleven cases
 * unless it has an else branch.
 */
sealed class ForgetPasswordUiBehavior {

    /**
     * 申请绑定手机号
     */
    object RequestBindPhone : ForgetPasswordUiBehavior()

    /**
     * 输入账号
     */
    data class InputAccount(val account: String) : ForgetPasswordUiBehavior()

    /**
     * 输入手机号
     */
    data class InputPhone(val phoneNumber: String) : ForgetPasswordUiBehavior()

    /**
     * 请求是否可获取验证码
     */
    object RequestSmsAvailable : ForgetPasswordUiBehavior()

    /**
     * 申请发送短信验证码
     */
    object RequestSmsCode : ForgetPasswordUiBehavior()

    /**
     * 开启验证码倒计时
     */
    data class StartSmsCodeCountDown(val totalTime: Long) : ForgetPasswordUiBehavior()

    /**
     * 输入验证码
     */
    data class InputSmsCode(val verifyCode: String) : ForgetPasswordUiBehavior()

    /**
     * 显示密码
     */
    data class ShowPassword(val isShow: Boolean) : ForgetPasswordUiBehavior()

    /**
     * 输入新密码
     */
    data class InputNewPassword(val password: String) : ForgetPasswordUiBehavior()

    /**
     * 再次输入新密码
     */
    data class InputNewPasswordAgain(val password: String) : ForgetPasswordUiBehavior()

    /**
     * 申请修改密码
     */
    object RequestEditPassword : ForgetPasswordUiBehavior()
}
