/*
 * Keeps a password-change screen's state in one StateFlow and updates it from UI behaviors passed
 * to dispatch. Input behaviors copy a field into the state. Request behaviors launch coroutines in
 * viewModelScope that set a loading flag, call the network managers, report results through
 * sendError or sendNavigation, then clear the flag. The SMS flow sends a code, starts a countdown
 * whose listener writes the remaining seconds into the state, and stores the send time; a valid
 * code leads on to a new-password step.
 */
package com.selrito.jzjx.commonlib.vm.account

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.receiver.OfflineInfo
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.extension.isAnyLowerCase
import com.jalrenex.lib.util.extension.isAnyNumber
import com.jalrenex.lib.util.extension.isAnyUpperCase
import com.jalrenex.lib.util.timer.CountDownListener
import com.jalrenex.lib.util.timer.CountDownTimer
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.account.EditPasswordUiBehavior
import com.selrito.jzjx.commonlib.drive.account.EditPasswordUiState
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.commonlib.utils.Constants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EditPasswordVM(app: Application): ComposeViewModel(app) {

    /**
     * The single source of truth for the screen; each write replaces it with a copy of the current
     * value, so fields set earlier are kept.
     */
    val uiState = MutableStateFlow(EditPasswordUiState())

    /**
     * Replaced on each startTimer call, and the listener is attached only there, so this first
     * instance reports nothing.
     */
    private var verifyTimer = CountDownTimer(Constants.SMS_VERIFY_DURATION)

    /**
     * Turns milliseconds into whole seconds by truncating division, so 59,999 ms shows as 59.
     */
    private val timerListener = object : CountDownListener {
        override fun onStart(totalTime: Long) {
            uiState.value = uiState.value.copy(verifySecond = (totalTime / 1000).toInt())
        }

        override fun onTick(restTime: Long) {
            uiState.value = uiState.value.copy(verifySecond = (restTime / 1000).toInt())
        }

        override fun onStop() {

        }

        override fun onPause() {

        }
    }

    /**
     * Input behaviors update the state at once, while request behaviors return immediately and
     * finish inside a coroutine.
     */
    fun dispatch(behavior: EditPasswordUiBehavior) {
        when (behavior) {
            is EditPasswordUiBehavior.RequestEditPassword -> {
                requestEditPassword()
            }
            is EditPasswordUiBehavior.RequestVerifyCode -> {
                requestVerifyCode()
            }
            is EditPasswordUiBehavior.RequestVerifyAvailable -> {
                requestVerifyAvailable()
            }
            is EditPasswordUiBehavior.StartVerifyCountDown -> {
                startTimer(behavior.totalTime)
            }
            is EditPasswordUiBehavior.InputNewPassword -> {
                uiState.value = uiState.value.copy(newPassword = behavior.password)
            }
            is EditPasswordUiBehavior.InputNewPasswordAgain -> {
                uiState.value = uiState.value.copy(newPasswordAgain = behavior.password)
            }
            is EditPasswordUiBehavior.InputVerifyCode -> {
                uiState.value = uiState.value.copy(verifyCode = behavior.verifyCode)
            }
            is EditPasswordUiBehavior.ShowPassword -> {
                uiState.value = uiState.value.copy(isShowPassword = behavior.isShow)
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure: blank new password, blank repeat,
     * mismatch, then the format rule. A missing profile or user id skips all of them and posts an
     * offline event instead.
     */
    private fun requestEditPassword() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoadingBind = true)
            ProfileCache.getUserProfile()?.userId?.let { userId ->
                if (uiState.value.newPassword.isBlank()) {
                    sendError("请输入新密码")
                } else if (uiState.value.newPasswordAgain.isBlank()) {
                    sendError("请再次输入新密码")
                } else if (uiState.value.newPassword != uiState.value.newPasswordAgain) {
                    sendError("两次输入密码不一致")
                } else if (
                    uiState.value.newPassword.isAnyUpperCase() or uiState.value.newPassword.isAnyLowerCase()
                    and (uiState.value.newPassword.length in 6..16)
                    and uiState.value.newPassword.isAnyNumber()
                ) {
                    // Reached only when the password has a letter of either case, a length of 6 to
                    // 16 and a digit. The infix calls evaluate left to right, so "abc123" passes
                    // and "abcdef" fails for lack of a digit. Only the AES-encrypted form is sent.
                    AESUtil.encryptPWD(uiState.value.newPassword).let { aes ->
                        ApiAuthManager.editPasswordDirect(aes,userId).apply {
                            if (isSuccess) {
                                // Success is shown through a dialog flag rather than through
                                // navigation.
                                uiState.value = uiState.value.copy(isShowEditDialog = true)
                            } else {
                                sendError(this, "密码修改失败")
                            }
                        }
                    }
                } else {
                    sendError("密码长度为6-16位，需要包含字母和数字")
                }
            } ?: run {
                FlowEventBus.post("offline", OfflineInfo("未获取到用户信息，请重新登录", System.currentTimeMillis()))
            }
            // Runs after every branch, including the missing-profile one, so the flag is cleared
            // whenever the coroutine completes normally.
            uiState.value = uiState.value.copy(isLoadingBind = false)
        }
    }

    private fun requestVerifyCode() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoadingVerifyCode = true)
            // Without a cached profile, the request is sent with user id -1.
            ApiQaManager.getSMSVerifyCode(
                uiState.value.phoneNumber,
                ProfileCache.getUserProfile()?.userId ?: -1
            ).apply {
                if (isSuccess) {
                    sendError("验证码发送成功，注意查收")
                    // The countdown starts only after a successful send, and the send time is
                    // saved in settings.
                    startTimer(Constants.SMS_VERIFY_DURATION)
                    SettingPreferences.instance().setLastSmsVerifyTime(System.currentTimeMillis())
                } else {
                    sendError(this, "验证码发送失败，请重试")
                }
            }
            uiState.value = uiState.value.copy(isLoadingVerifyCode = false)
        }
    }

    private fun requestVerifyAvailable() {
        viewModelScope.launch {
            // Shares isLoadingBind with requestEditPassword, so both flows drive the same loading
            // indicator.
            uiState.value = uiState.value.copy(isLoadingBind = true)
            if (uiState.value.verifyCode.isBlank()) {
                sendError("请输入验证码")
            } else {
                ApiQaManager.verifyOldPhoneSMSCode(uiState.value.verifyCode, ProfileCache.getUserProfile()?.userId).apply {
                    if (isSuccess) {
                        // Navigation happens only after a non-blank code passes server
                        // verification.
                        sendNavigation("new_password")
                    } else {
                        sendError(this, "验证码校验失败")
                    }
                }

            }
            uiState.value = uiState.value.copy(isLoadingBind = false)
        }
    }

    private fun startTimer(totalTime: Long) {
        // Stops the running timer before replacing it, so an old timer cannot keep ticking into
        // the shared verifySecond state.
        if (verifyTimer.isRunning()) {
            verifyTimer.stop()
        }
        verifyTimer = CountDownTimer(totalTime)
        verifyTimer.setListener(timerListener)
        verifyTimer.start()
    }
}
