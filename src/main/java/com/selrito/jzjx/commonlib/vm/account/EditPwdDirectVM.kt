/*
 * Runs a change-password screen: UI intents either replace one input field or launch a confirm
 * flow. The confirm flow checks the two typed passwords locally, encrypts the accepted one and
 * sends it with the cached user id to the auth API. Every rejection or exception is turned into
 * one short message and reported through sendError. A separate login path signs in, stores the
 * token and profile, then registers or unregisters push depending on the school's notice setting.
 * internalState holds the account set by initRegister, while inputState holds the fields, password
 * visibility, loading state and dialog flag.
 */
package com.selrito.jzjx.commonlib.vm.account

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.LoginBean
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.saveInputAccount
import com.jalrenex.lib.storage.datastore.saveProfile
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil
import com.jalrenex.lib.util.extension.isAnyLowerCase
import com.jalrenex.lib.util.extension.isAnyNumber
import com.jalrenex.lib.util.extension.isAnyUpperCase
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.account.EditPwdDirectIntent
import com.selrito.jzjx.commonlib.drive.account.EditPwdDirectUiState
import com.selrito.jzjx.commonlib.utils.AESUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import retrofit2.HttpException

class EditPwdDirectVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds the account passed to initRegister; login saves this value, not its own account
     * argument, as the input account after success.
     */
    val internalState = MutableStateFlow(EditPwdDirectUiState.InternalState())

    /**
     * Besides the typed fields, loadingState here also guards against overlapping confirm runs.
     */
    val inputState = MutableStateFlow(EditPwdDirectUiState.InputState())


    /**
     * Input intents copy the current state with one field changed, so the other fields are kept;
     * Confirm and ExitToLogin run in viewModelScope and so stop when the view model is cleared.
     */
    fun dispatch(intent: EditPwdDirectIntent) {
        when (intent) {
            is EditPwdDirectIntent.InputPwd -> {
                inputState.value = inputState.value.copy(password = intent.value)
            }

            is EditPwdDirectIntent.InputPwdAgain -> {
                inputState.value = inputState.value.copy(passwordAgain = intent.value)
            }

            is EditPwdDirectIntent.ShowPassword -> {
                inputState.value = inputState.value.copy(isShowPassword = intent.isShow)
            }

            is EditPwdDirectIntent.Confirm -> {
                // Each Confirm starts a new coroutine; the LOADING check at the top of confirm
                // drops repeats while a request is still in flight.
                viewModelScope.launch {
                    confirm()
                }
            }

            is EditPwdDirectIntent.ExitToLogin -> {
                viewModelScope.launch {
                    OfflineUtil.exitToLogin()
                }
            }
        }
    }

    fun initRegister(account: String) {
        internalState.value = internalState.value.copy(account = account)
    }

    private suspend fun confirm() {
        // Repeated taps return here without doing anything until the earlier run resets
        // loadingState to IDLE.
        if (inputState.value.loadingState == LoadingState.LOADING) return
        try {
            inputState.value = inputState.value.copy(loadingState = LoadingState.LOADING)

            // Both values are read once at this point, so edits made while the request runs do not
            // affect it.
            val password = inputState.value.password
            val passwordAgain = inputState.value.passwordAgain

            // Local validation failures from changePassword come back as BaseData with only msg
            // set and go through the same success check as server replies.
            val data = changePassword(password, passwordAgain)

            if (data.isSuccess) {
                // Logout runs as its own coroutine, so the dialog flag below is set without
                // waiting for it.
                viewModelScope.launch {
                    ApiAuthManager.logout()
                }

                inputState.value = inputState.value.copy(loadingState = LoadingState.IDLE, isShowDialog = true)
            } else {
                sendError(data.msg)
                inputState.value = inputState.value.copy(loadingState = LoadingState.IDLE)
            }
        } catch (e: Exception) {
            // Loading is reset before the message is built, so the screen is usable again
            // whichever branch below runs.
            inputState.value = inputState.value.copy(loadingState = LoadingState.IDLE)

            if (ClientUtil.isDebug) {
                Log.i("EditPWD", "err1 -> $e")
            }

            // Every exception type is mapped to a BaseData, so all failures end in the single
            // sendError call at the bottom.
            val data = when (e) {
                is HttpException -> {
                    try {
                        val response = e.response()
                        // The error body is read once here and reused for both the debug log and
                        // parsing.
                        val json = response?.errorBody()?.string()

                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", json ?: "No json")
                        }

                        // With no body there is nothing to parse, so the HTTP status becomes the
                        // code and the status text is appended to a fixed restart message.
                        if (json.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), BaseData::class.java)
                        } else {
                            /* support msg too long */
                            val jObject = JSONObject(json)
                            // Dropping data leaves only code and msg, which are then parsed into
                            // BaseData.
                            jObject.remove("data")
                            val retBean = Gson().fromJson(jObject.toString(), BaseData::class.java)
                            val msg = retBean.msg

                            // Example: a msg starting with 503 gives the restart message, a
                            // 40-character msg is shown as is, an 80-character msg or a blank one
                            // falls back to this generic internal-error text.
                            var retMsg = "服务器内部错误"
                            if (msg.isNullOrBlank()) {
                                //do nothing
                            } else if (msg.startsWith("503")) {
                                retMsg = "服务器重启中，请稍后重试"
                            } else if (msg.length <= 50) {
                                retMsg = msg
                            }
                            retBean.msg = retMsg
                            retBean
                        }
                    } catch (e1: Exception) {
                        // Reached when the body is not valid JSON; the status code is kept and the
                        // parse exception text is appended to the restart message.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Network-level failures have no HTTP status, so code -1 is used for them.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), BaseData::class.java)
                }

                is UnknownHostException -> { /* 访问异常，请检查链接和网络开关 */
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), BaseData::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), BaseData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.stackTraceToString())
                    }

                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }

                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.message ?: "")
                    }

                    // Example: a message containing 503 gives the busy text; "Connection refused"
                    // (18 characters) hits the under-30 branch and is prefixed; a 40-character
                    // message starting with Connection gives the restart text; other long messages
                    // keep this default.
                    var retMsg = "数据解析异常"

                    // Falls back to the stack trace when both message forms are null, so msg is
                    // never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (msg.isBlank()) {
                        //do nothing
                    } else if (msg.contains("503")) {
                        retMsg = "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        retMsg = "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")) {
                        retMsg = "服务器重启中"
                    }

                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", retMsg)
                    }.toString(), BaseData::class.java)
                }
            }

            sendError(data.msg)
        }
    }

    /**
     * Checks run in order and the first failing one returns its message; the network is called
     * only when all of them pass.
     */
    private suspend fun changePassword(password: String, passwordAgain: String): BaseData {
        // Without a cached profile no request is sent.
        val userId = ProfileCache.getUserProfile()?.userId ?: return BaseData().apply { msg = "用户信息获取失败" }

        if (password.isBlank()) {
            return BaseData().apply {
                msg = "请输入新密码"
            }
        }

        if (passwordAgain.isBlank()) {
            return BaseData().apply {
                msg = "请再次输入新密码"
            }
        }

        // Comparison is exact, so a trailing space in only one field counts as a mismatch.
        if (password != passwordAgain) {
            return BaseData().apply {
                msg = "两次输入密码不一致"
            }
        }

        // Any letter of either case counts. Example: "abc123" passes, "abcdef" lacks a digit, "a1"
        // is too short, and a 17-character password is too long.
        val hasChar = password.isAnyUpperCase() || password.isAnyLowerCase()
        if (password.length !in 6..16 || !hasChar || !password.isAnyNumber()) {
            return BaseData().apply {
                msg = "密码长度为6-16位，需要包含字母和数字"
            }
        }

        // Only the password is encrypted; userId is sent as cached.
        val pwd = AESUtil.encryptPWD(password)

        return ApiAuthManager.editPasswordDirect(pwd, userId)
    }

    /**
     * Steps run one after another and stop at the first failure, leaving loadingState as ERROR
     * with the server message reported.
     */
    private fun login(account: String, password: String, tag: String) {
        viewModelScope.launch {
            inputState.value = inputState.value.copy(loadingState = LoadingState.LOADING)

            val loginBean = requestAccountLogin(account, password)

            if (!loginBean.isSuccess) {
                if (ClientUtil.isDebug) {
                    Log.i("EditPWD", "loginErr0 -> ${loginBean.msg}")
                }
                sendError(loginBean.msg)
                inputState.value = inputState.value.copy(loadingState = LoadingState.ERROR)
                return@launch
            }

            // Cleared once the account login succeeds, so it stays false even if the profile fetch
            // below fails.
            LoginDef.isAutoLogin = false

            val userInfoBean = requestUserInfo()

            if (!userInfoBean.isSuccess) {
                if (ClientUtil.isDebug) {
                    Log.i("EditPWD", "loginErr1 -> ${userInfoBean.msg}")
                }
                // The whole bean is passed here, unlike the msg-only call for the login failure
                // above.
                sendError(userInfoBean)
                inputState.value = inputState.value.copy(loadingState = LoadingState.ERROR)
                return@launch
            }

            // The account from internalState is stored, not the account argument used to sign in.
            saveInputAccount(context, internalState.value.account)
            inputState.value = inputState.value.copy(loadingState = LoadingState.SUCCESS)

            if (ClientUtil.isDebug) {
                Log.i("EditPWD", "loginSuccess -> ${userInfoBean.msg}")
            }
            // Cleared only after both login and profile fetch have succeeded.
            LoginDef.isForcedPassword = false

            sendSuccess("")
        }

    }

    /**
     * The account is URL-encoded on the IO dispatcher, and the password is encrypted with the same
     * AESUtil call used when changing it.
     */
    private suspend fun requestAccountLogin(account: String, password: String): LoginBean {
        val p = AESUtil.encryptPWD(password)
        val a = withContext(Dispatchers.IO) {
            URLEncoder.encode(account, StandardCharsets.UTF_8.name())
        }

        val loginBean = ApiAuthManager.loginAccount(a, p)

        // The token is written before the caller checks isSuccess.
        saveToken(context, loginBean.access_token)

        return loginBean
    }

    /**
     * The profile is saved and push is configured only on success; a failed bean is returned
     * untouched.
     */
    private suspend fun requestUserInfo(): UserDetailBean {
        val userInfoBean = ApiAuthManager.getUserDetail()

        if (!userInfoBean.isSuccess) {
            return userInfoBean
        } else {
            saveProfile(context, userInfoBean.data)

            /* push notice allow */
            if (userInfoBean.data?.schoolInfo?.isAllowNotice == 1) { //同意推送
                // Suspends until the push SDK calls back.
                val token = registerPush()

                // A failed registration yields null, so no token is uploaded.
                if (!token.isNullOrBlank()) {
                    ApiAuthManager.setPushToken(token)
                }
            } else {
                XGPushManager.unregisterPush(getApplication())
            }
        }

        return userInfoBean
    }

    /**
     * Bridges the push SDK callback into a suspend call: success returns the data as a string and
     * also stores it in ClientUtil.pushToken, while failure returns null so login can continue.
     */
    private suspend fun registerPush(): String? = suspendCancellableCoroutine { continuation ->
        XGPushConfig.enableDebug(getApplication(), ClientUtil.isDebug)
        XGPushManager.registerPush(getApplication(), object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                if (ClientUtil.isDebug) {
                    Log.d("PushConfig", "注册成功：$data")
                }
                ClientUtil.pushToken = data?.toString()
                continuation.resumeWith(Result.success(data?.toString()))
                continuation.cancel()
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                continuation.resumeWith(Result.success(null))
                continuation.cancel()
                if (ClientUtil.isDebug) {
                    Log.d("PushConfig", "注册错误：$errCode | $msg")
                }
            }
        })
    }

}
