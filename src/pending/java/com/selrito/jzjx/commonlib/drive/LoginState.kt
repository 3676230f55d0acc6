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
        val smsSeconds: Int = 0,
        val isAgreePolicy: Boolean = false,
        val isShowPassword: Boolean = true,
        val isShowRegisterHint: Boolean = false,
        val isShowForgetPwdHint: Boolean = false,
        val isShowAgreeDialog: Boolean = false,
        val isShowHintDialog: Boolean = false,
        val isShowPolicyDialog: Boolean = false,
        val isLoading: Boolean = false,
    ): LoginState()

    /**
     * 安全状态信息
     */
    data class SecurityState(
        val message: String = "",
        val isShow: Boolean = false,
        val mode: Int = 0,
    ): LoginState()

    /**
     * 显示在界面中的提示信息
     */
    data class NoticeState(
        val loading: LoadingState = LoadingState.IDLE,
        val message: String = "",
        val isShow: Boolean  = false
    ): LoginState()
}
