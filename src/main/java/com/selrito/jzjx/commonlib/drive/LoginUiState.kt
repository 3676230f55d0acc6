/*
 * Describes the login screen's state as immutable snapshots: one holds account and phone inputs,
 * agreement and dialog flags and the login button's loading flag, and another holds a notice's
 * loading state and message.
 */
package com.selrito.jzjx.commonlib.drive

import com.jalrenex.lib.state.LoadingState

sealed class LoginUiState {
    data class LoginState(
        val account: String = "",
        val password: String = "",

        val phone: String = "",
        val smsCode: String = "",
        val smsSeconds: Int = 0,

        //协议状态
        val isAgreePolicy: Boolean = false, //是否同意协议
        val isShowPassword: Boolean = true,     //是否显示明文密码
        val isShowRegisterHint: Boolean = false, //是否显示注册协议提示dialog
        val isShowForgetPwdHint: Boolean = false, //是否显示忘记密码提示dialog

        //dialog show 状态
        val isShowAgreeDialog: Boolean = false, //是否显示同意dialog
        val isShowHintDialog: Boolean = false,  //是否显示提示dialog
        val isShowPolicyDialog: Boolean = false,    //是否显示协议dialog

        //accountLogin login Btn loading state
        val isLoading: Boolean = false
    ) : LoginUiState()

    /**
     * Defaults to idle, empty and hidden; isShow sets visibility separately from the loading
     * value.
     */
    data class NoticeState(
        val loading: LoadingState = LoadingState.IDLE,
        val message: String = "",
        val isShow: Boolean = false,
    ) : LoginUiState()
}
