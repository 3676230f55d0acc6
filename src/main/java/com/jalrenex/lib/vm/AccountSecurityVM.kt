/*
 * Drives an account security flow in which dispatch turns UI intents into updates of four state
 * flows, sends an SMS code for the entered phone and then verifies the typed code. A successful
 * send starts a countdown, and its listener writes the remaining seconds into inputSmsCodeState. A
 * successful verification saves the token and then either raises a dialog or calls
 * OfflineUtil.exitToMain. A failed verification shows a toast instead.
 */
package com.jalrenex.lib.vm

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.driver.AccountSecurityIntent
import com.jalrenex.lib.driver.AccountSecurityState
import com.jalrenex.lib.nav.AccountNav
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.storage.cache.AccountCache
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.OfflineUtil
import com.jalrenex.lib.util.timer.CountDownListener
import com.jalrenex.lib.util.timer.CountDownTimer

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class AccountSecurityVM(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(AccountSecurityState.InternalState())
    val inputPhoneState = MutableStateFlow(AccountSecurityState.InputPhoneState())
    val inputSmsCodeState = MutableStateFlow(AccountSecurityState.InputSmsCodeState())
    val dialogState = MutableStateFlow(AccountSecurityState.DialogState())

    fun dispatch(intent: AccountSecurityIntent) {
        when (intent) {
            is AccountSecurityIntent.Init -> {
                internalState.value = internalState.value.let {
                    it.copy(
                        mode = intent.mode,
                        defNavKey = when (intent.mode in 1..2) {
                            true -> AccountNav.InputPhone
                            else -> AccountNav.Empty
                        },
                    )
                }
            }

            is AccountSecurityIntent.InputPhone -> {
                inputPhoneState.value = inputPhoneState.value.copy(inputPhone = intent.phone)
            }

            is AccountSecurityIntent.InputSmsCode -> {
                inputSmsCodeState.value = inputSmsCodeState.value.copy(inputSmsCode = intent.code)
            }

            is AccountSecurityIntent.SendSmsCode -> {
                viewModelScope.launch {
                    // The phone is read when the coroutine runs, so the number used is the last
                    // one stored by InputPhone before SendSmsCode.
                    sendSmsCode(inputPhoneState.value.inputPhone, intent.onSuccess)
                }
            }

            is AccountSecurityIntent.SendSmsCodeDirect -> {
                viewModelScope.launch {
                    // The positional copy fills the first constructor parameter with the given
                    // phone, so the input state matches the number the code is sent to.
                    inputPhoneState.value = inputPhoneState.value.copy(intent.phone)
                    // The success callback is a no-op here, so a successful send only restarts the
                    // timer.
                    sendSmsCode(intent.phone) { }
                }
            }

            is AccountSecurityIntent.VerifyPhone -> {
                viewModelScope.launch {
                    verifyPhone()
                }
            }
        }
    }

    /**
     * On success, onSuccess runs before the timer starts; a failed request does neither and shows
     * no message.
     */
    private suspend fun sendSmsCode(phone: String, onSuccess: () -> Unit) {
        val data = ApiAuthManager.getSMSCodeDirectly(phone)
        when (data.isSuccess) {
            true -> {
                onSuccess()
                startTimer()
            }

            else -> {}
        }
    }

    private suspend fun verifyPhone() {
        // Only the stored SMS code is sent, and the phone number is not passed.
        val data = ApiAuthManager.identityVerify(inputSmsCodeState.value.inputSmsCode)
        when (data.isSuccess) {
            true -> {
                // The token is saved before branching, so it is kept whichever of the three
                // outcomes follows.
                saveToken(getApplication(), ProfileCache.token)
                // Branches are checked in order, so when both checks hold, the weak-password
                // dialog (mode 4) is shown rather than mode 3.
                when {
                    // 弱密码
                    AccountCache.isWeakPassword() ->
                        dialogState.value = dialogState.value.copy(
                            isShow = true, mode = 4,
                            message = "为了保障您的账号安全，请及时修改登录密码以提升账号安全等级！"
                        )
                    // 过期检验
                    AccountCache.isPasswordOvertime() ->
                        dialogState.value = dialogState.value.copy(
                            isShow = true, mode = 3,
                            message = "系统检测到当前您的账号长时间未修改密码，为了保障您的账号安全请修改登录密码。"
                        )
                    // 安全退出
                    else -> OfflineUtil.exitToMain()
                }
            }

            else -> ToastCompose.showShort(getApplication(), data.msg ?: "验证失败")
        }
    }


    /** 验证码计时器 */
    private var verifyTimer = CountDownTimer(totalTime = 60000L)

    /** 计时器监听器 */
    private val timerListener = object : CountDownListener {
        // Integer division truncates, so 60000 ms shows 60 and 59999 ms shows 59.
        override fun onStart(totalTime: Long) {
            inputSmsCodeState.value =
                inputSmsCodeState.value.copy(timeCountSecond = (totalTime / 1000).toInt())
        }

        override fun onTick(restTime: Long) {
            inputSmsCodeState.value =
                inputSmsCodeState.value.copy(timeCountSecond = (restTime / 1000).toInt())
        }

        override fun onPause() { // Do Nothing
        }

        // Resetting to 0 lets the UI treat the countdown as finished.
        override fun onStop() {
            inputSmsCodeState.value = inputSmsCodeState.value.copy(timeCountSecond = 0)
        }
    }

    /**
     * Any running timer is stopped and then replaced, so a repeated send restarts from the full
     * time instead of running two timers; only timers created here get the listener, so the
     * initial field value reports nothing.
     */
    fun startTimer(totalTime: Long = 60 * 1000L) {
        if (verifyTimer.isRunning()) verifyTimer.stop()
        verifyTimer = CountDownTimer(totalTime = totalTime).apply {
            setListener(timerListener)
            start()
        }
    }
}
