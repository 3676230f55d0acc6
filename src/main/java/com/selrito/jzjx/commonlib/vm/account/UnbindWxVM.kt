/*
 * Holds the state of a screen that unbinds a social account and runs the unbind request.
 * `dispatch` either edits the password and its visibility in `uiState` or starts `unbindWx`. That
 * coroutine encrypts the password, calls the unbind API and reloads the user detail, then saves
 * the profile. Depending on the school's notice flag, it then either unregisters push or registers
 * push and uploads the token. `loadingState` moves from LOADING to ERROR or SUCCESS.
 */
package com.selrito.jzjx.commonlib.vm.account

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.viewModelScope

import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.datastore.saveProfile
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.account.UnbindWxUiIntent
import com.selrito.jzjx.commonlib.drive.account.UnbindWxUiState
import com.selrito.jzjx.commonlib.utils.AESUtil

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow

import kotlin.coroutines.resume

class UnbindWxVM(app: Application) : ComposeViewModel(app) {
    /**
     * The UI observes this flow, and each change replaces the whole state with a copy.
     */
    val uiState = MutableStateFlow(UnbindWxUiState())

    fun dispatch(intent: UnbindWxUiIntent) {
        when (intent) {
            is UnbindWxUiIntent.InputPassword -> {
                uiState.value = uiState.value.copy(password = intent.password)
            }

            is UnbindWxUiIntent.ShowPassword -> {
                uiState.value = uiState.value.copy(isShowPassword = intent.isShow)
            }

            is UnbindWxUiIntent.UnbindWx -> {
                // The password is read from the current state, so earlier `InputPassword` intents
                // decide what is sent, even if it is empty.
                unbindWx(uiState.value.password)
            }
        }
    }

    /**
     * 执行解绑
     */
    private fun unbindWx(password: String) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(loadingState = LoadingState.LOADING)

            val pwd = AESUtil.encryptPWD(password)

            val bean = ApiAuthManager.unbindSocial(pwd)
            // On failure the message is put on ERROR before ERROR is emitted. The return skips the
            // later steps, so the saved profile is left unchanged.
            if (!bean.isSuccess) {
                sendError(bean)
                LoadingState.ERROR.message = bean.msg
                uiState.value = uiState.value.copy(loadingState = LoadingState.ERROR)
                return@launch
            }

            // The user detail is fetched again after unbinding so that the saved profile reflects
            // the new binding.
            val userBean = ApiAuthManager.getUserDetail()
            if (!userBean.isSuccess) {
                sendError(userBean)
                LoadingState.ERROR.message = userBean.msg
                uiState.value = uiState.value.copy(loadingState = LoadingState.ERROR)
                return@launch
            }

            saveProfile(context, userBean.data)
            sendSuccess("已解绑微信")

            // A null `data`, a null `schoolInfo` or any value other than 1 takes this branch. For
            // example, `isAllowNotice` = 0 unregisters push and ends with SUCCESS.
            if (userBean.data?.schoolInfo?.isAllowNotice != 1) {
                //取消注册信鸽
                XGPushManager.unregisterPush(getApplication<Application>())
                uiState.value = uiState.value.copy(loadingState = LoadingState.SUCCESS)
                return@launch
            }

            // Suspends until the push callback fires. A null or blank token is not uploaded, but
            // SUCCESS is still emitted.
            val result = registerPush()
            if (!result.isNullOrBlank()) {
                ApiAuthManager.setPushToken(result)
            }
            uiState.value = uiState.value.copy(loadingState = LoadingState.SUCCESS)
        }
    }

    /**
     * 注册推送通知 获取TOKEN
     */
    private suspend fun registerPush(): String? = suspendCancellableCoroutine { con ->
        XGPushConfig.enableDebug(getApplication<Application>(), ClientUtil.isDebug())
        XGPushManager.registerPush(getApplication<Application>(), object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                if (ClientUtil.isDebug()) {
                    Log.d("PushConfig", "注册成功：$data")
                }
                // The token is stored locally before the waiting coroutine resumes.
                ClientUtil.setPushToken(data?.toString())
                con.resume(data?.toString())
                con.cancel()
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                // Resuming with null makes the caller skip the token upload.
                con.resume(null)
                con.cancel()
                if (ClientUtil.isDebug()) {
                    Log.d("PushConfig", "注册错误：$errCode | $msg")
                }
            }
        })
    }
}
