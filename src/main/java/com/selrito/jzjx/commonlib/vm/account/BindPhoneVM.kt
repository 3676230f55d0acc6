package com.selrito.jzjx.commonlib.vm.account

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.AccountCache
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.editUserPhone
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil
import com.jalrenex.lib.util.timer.CountDownListener
import com.jalrenex.lib.util.timer.CountDownTimer
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.account.BindPhoneIntent
import com.selrito.jzjx.commonlib.drive.account.BindPhoneUiState
import com.selrito.jzjx.commonlib.utils.Constants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Runs the phone rebinding flow. The UI sends BindPhoneIntent values to dispatch, which either
 * updates one of three StateFlows or starts network calls in viewModelScope. One countdown timer
 * writes verifySecond back into uiState.
 */
class BindPhoneVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds mode and isWeakPassword, both set by Init. Only isWeakPassword is read here, in
     * requestBindNewPhone, where it chooses between the success dialog and the password checks.
     */
    val internalState = MutableStateFlow(BindPhoneUiState.InternalState())
    /**
     * Holds the form and progress state: the phone numbers, verifyCode, the loading flags and the
     * verifySecond countdown. Every update replaces the value through copy, so collectors receive
     * a new instance.
     */
    val uiState = MutableStateFlow(BindPhoneUiState.OldUiState())
    /**
     * Drives the change-password prompt. isShow, mode and message are set together, and only after
     * a successful bind.
     */
    val passwordState = MutableStateFlow(BindPhoneUiState.PasswordState())

    /**
     * Input intents update state synchronously, while request intents start coroutines, so
     * dispatch itself never suspends.
     */
    fun dispatch(intent: BindPhoneIntent) {
        when (intent) {
            is BindPhoneIntent.Init -> {
                internalState.value = internalState.value.copy(mode = intent.mode, isWeakPassword = intent.isWeakPassword)
            }
            is BindPhoneIntent.InputPhoneNumber -> {
                uiState.value = uiState.value.copy(phoneNumber = intent.phoneNumber)
            }
            is BindPhoneIntent.InputVerifyCode -> {
                uiState.value = uiState.value.copy(verifyCode = intent.verifyCode)
            }
            is BindPhoneIntent.RequestBindNewPhone -> {
                // requestBindNewPhone is a suspend function, so it needs a coroutine here. The
                // other request methods launch their own coroutines.
                viewModelScope.launch {
                    requestBindNewPhone()
                }
            }
            is BindPhoneIntent.RequestSendNewVerifyCode -> {
                requestSendNewVerifyCode()
            }
            is BindPhoneIntent.RequestSendOldVerifyCode -> {
                requestSendOldVerifyCode()
            }
            is BindPhoneIntent.VerifyOldPhoneSMSCode -> {
                verifyOldPhoneSMSCode()
            }
            is BindPhoneIntent.StartVerifyCountDown -> {
                // Replaces any running countdown with one of the requested length; see startTimer.
                startTimer(intent.totalTime)
            }
        }
    }

    /**
     * Sends a code to uiState.phoneNumber. On success it shows a confirmation, restarts the
     * countdown and records the send time in SettingPreferences.
     */
    private fun requestSendNewVerifyCode() {
        viewModelScope.launch {
            // isLoadingVerifyCode stays set for the whole request and is cleared at the end of the
            // coroutine after either outcome.
            uiState.value = uiState.value.copy(isLoadingVerifyCode = true)

            val response = ApiAuthManager.getSMSCodeDirectly(uiState.value.phoneNumber)
            if (response.isSuccess) {
                sendError("验证码发送成功，注意查收")
                // This is a 60 s countdown. The same value is used after sending to the old
                // phone.
                startTimer(Constants.SMS_VERIFY_DURATION)
                SettingPreferences.instance().setLastSmsVerifyTime(System.currentTimeMillis())
            } else  {
                sendError(response, "验证码发送失败，请重试")
            }

            uiState.value = uiState.value.copy(isLoadingVerifyCode = false)
        }
    }

    /**
     * Follows the same flow as requestSendNewVerifyCode, but goes through ApiQaManager and targets
     * oldPhoneNumber.
     */
    private fun requestSendOldVerifyCode() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoadingVerifyCode = true)

            // When no profile is cached, the user id sent is -1.
            val response = ApiQaManager.getSMSVerifyCode(uiState.value.oldPhoneNumber, ProfileCache.userProfile?.userId ?: -1)
            if (response.isSuccess) {
                sendError("验证码发送成功，注意查收")
                startTimer(Constants.SMS_VERIFY_DURATION)
                SettingPreferences.instance().setLastSmsVerifyTime(System.currentTimeMillis())
            } else  {
                sendError(response, "验证码发送失败，请重试")
            }

            uiState.value = uiState.value.copy(isLoadingVerifyCode = false)
        }
    }

    /**
     * Checks verifyCode for the old phone. On success it stops and clears the countdown and the
     * entered code, so the new-phone step starts empty, and then navigates to "new_phone".
     */
    private fun verifyOldPhoneSMSCode() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoadingBind = true)

            // When no profile is cached, userId is passed as null here, unlike the -1 fallback in
            // requestSendOldVerifyCode.
            val response = ApiQaManager.verifyOldPhoneSMSCode(uiState.value.verifyCode, ProfileCache.userProfile?.userId)
            if (!response.isSuccess) {
                sendError(response, "验证码校验失败")
                uiState.value = uiState.value.copy(isLoadingBind = false)
                // Leaves the countdown and the entered code as they are, so the user can retry.
                return@launch
            }

            // 当前阶段完成，可进入下一个模块
            verifyTimer.stop()
            uiState.value = uiState.value.copy(verifyCode = "", verifySecond = 0)
            sendNavigation("new_phone")
            // 跳转到输入新手机号码
            if (ClientUtil.isDebug) Log.i("NavWTF", "输入新手机，验证完成")
            uiState.value = uiState.value.copy(isLoadingBind = false)
        }
    }

    private suspend fun requestBindNewPhone() {
        // Guards against double taps: a second RequestBindNewPhone that arrives while one is in
        // flight returns without sending a request.
        if (uiState.value.isLoadingBind) return
        uiState.value = uiState.value.copy(isLoadingBind = true)
        // 如果没输入验证码，就刷新按钮
        if (uiState.value.verifyCode.isBlank()) {
            sendError("请输入验证码")
            uiState.value = uiState.value.copy(isLoadingBind = false)
            return
        }
        val response = ApiAuthManager.editPhoneNumber(uiState.value.phoneNumber, uiState.value.verifyCode)
        if (!response.isSuccess) {
            sendError(response, "绑定失败，请稍后重试")
            uiState.value = uiState.value.copy(isLoadingBind = false)
            return
        }
        // The new number is stored locally only after the server has accepted the change.
        editUserPhone(getContext(), uiState.value.phoneNumber)

        // isWeakPassword comes from the Init intent. When it is false, the only outcome is the
        // success dialog.
        if (!internalState.value.isWeakPassword) {
            uiState.value = uiState.value.copy(isShowBindDialog = true)
        } else {
            // When Init flagged a weak password, AccountCache is checked again. Mode 4 or 3 shows
            // the prompt; if neither applies, the token is saved and the app returns to main.
            if (AccountCache.isWeakPassword()) {
                // mode 4 is for a weak password and 3 is for an overtime password. The weak
                // check runs first, so a password that is both weak and overtime gets mode 4.
                passwordState.value = passwordState.value.copy(isShow = true,
                    mode = 4,
                    message = "为了保障您的账号安全，请及时修改登录密码以提升账号安全等级！")
            } else if (AccountCache.isPasswordOvertime()) {
                passwordState.value = passwordState.value.copy(isShow = true,
                    mode = 3,
                    message = "系统检测到当前您的账号长时间未修改密码，为了保障您的账号安全请修改登录密码。")
            } else {
                // 都校验完成，直接跳回主页
                saveToken(getApplication(), ProfileCache.token)
                OfflineUtil.exitToMain()
            }
        }
        // 这里不用收回isLoadingBind，上面有任意分支一定会进入另一个状态
    }

    /**
     * Replaced on every startTimer call. This first instance never gets a listener attached.
     */
    private var verifyTimer = CountDownTimer(Constants.SMS_VERIFY_DURATION)
    /**
     * Shared by every timer instance. It converts milliseconds to whole seconds by integer
     * division, so 59999 ms shows as 59.
     */
    private val timerListener = object : CountDownListener {
        override fun onStart(totalTime: Long) {
            uiState.value = uiState.value.copy(verifySecond = ((totalTime / 1000).toInt()))
        }

        override fun onPause() { }

        override fun onStop() {
            uiState.value = uiState.value.copy(verifySecond = 0)
        }

        override fun onTick(restTime: Long) {
            uiState.value = uiState.value.copy(verifySecond = ((restTime / 1000).toInt()))
        }

    }

    /**
     * Stops the old timer first so its callbacks cannot keep writing verifySecond alongside the
     * new one. A new timer is then built because the duration is passed to the constructor.
     */
    private fun startTimer(totalTime: Long) {
        if (verifyTimer.isRunning()) verifyTimer.stop()
        verifyTimer = CountDownTimer(totalTime)
        verifyTimer.setListener(timerListener)
        verifyTimer.start()
    }
}
