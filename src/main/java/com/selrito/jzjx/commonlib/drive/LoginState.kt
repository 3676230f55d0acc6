package com.selrito.jzjx.commonlib.drive

import com.jalrenex.lib.state.LoadingState

/**
 * 登录状态
 */
sealed class LoginState{
    /**
     * 内部状态
     */
    data class InternalState(
        val mode: Int = 0,
        val account: String = "",
        val password: String = "",
        val phone: String = "",
        val smsCode: String = "",
        val countDown: Int = 0,
        val isAgreePolicy: Boolean = false,
        val isShowPassword: Boolean = true,
        val showRegisterHint: Boolean = false,
        val isShowForgetPwdHint: Boolean = false,
        val showAgreeDialog: Boolean = false,
        val showLoginHint: Boolean = false,
        val showPolicyDialog: Boolean = false,
        val loading: Boolean = false,
    ): LoginState()

    /**
     * 安全状态信息
     */
    data class SecurityState(
        val message: String = "",
        val showDialog: Boolean = false,
        val type: Int = 0,
    ): LoginState()

    /**
     * 显示在界面中的提示信息
     */
    data class NoticeState(
        val loading: LoadingState = LoadingState.IDLE,
        val notice: String = "",
        val showDialog: Boolean  = false
    ): LoginState()
}
