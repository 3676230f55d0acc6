/*
 * Runs the login screen for three manual methods (account and password, phone and SMS code, WeChat
 * authorization) plus an automatic re-login at startup. UI events enter through dispatch, which
 * either copies a new value into uiState or launches a coroutine in viewModelScope. Each manual
 * login checks input and policy consent, calls the auth API, stores the returned token, then
 * passes to initAuth. initAuth fetches and persists the user profile, then chooses between
 * onSuccess, onVerify(code) or a security dialog. The method is written to LoginDef.mode before
 * each manual login runs, and initAuth reads it back, so that assignment must come first.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalrenex.lib.bean.LoginBean
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.bean.cms.City
import com.jalrenex.lib.bean.cms.LocCityBean
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.AccountCache
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.storage.datastore.clearToken
import com.jalrenex.lib.storage.datastore.isLogin
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.readInputAccount
import com.jalrenex.lib.storage.datastore.readToken
import com.jalrenex.lib.storage.datastore.saveAccount
import com.jalrenex.lib.storage.datastore.saveCurrentID
import com.jalrenex.lib.storage.datastore.saveInputAccount
import com.jalrenex.lib.storage.datastore.saveProfile
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.extension.isPhoneLegal
import com.jalrenex.lib.util.timer.CountDownListener
import com.jalrenex.lib.util.timer.CountDownTimer
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.LoginState
import com.selrito.jzjx.commonlib.drive.LoginUiBehavior
import com.selrito.jzjx.commonlib.login.method.WechatLogin
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.commonlib.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

/**
 * The context used by the datastore extensions and toasts is inherited from ComposeViewModel. The
 * app parameter is what the WeChat API factory receives in newWxLogin.
 */
class LoginVM(val app: Application) : ComposeViewModel(app) {

    // 状态管理
    val uiState = MutableStateFlow(
        LoginState.InternalState(
            showPolicyDialog = SettingPreferences.instance().isShowPolicyDialog
        )
    )
    /**
     * Holds the fetched notice text and whether its dialog is open. Its loading field doubles as
     * the re-entry guard checked at the top of requestNotice.
     */
    val noticeState = MutableStateFlow(
        LoginState.NoticeState()
    )
    /**
     * Written only by initAuth. Type 4 goes with the weak-password message and type 3 with the
     * password-age message, and both set showDialog to true.
     */
    val securityState = MutableStateFlow(
        LoginState.SecurityState()
    )

    // 验证码倒计时
    private var smsCodeTimer = CountDownTimer(Constants.SMS_VERIFY_DURATION)
    /**
     * One listener instance is reattached to every timer that startSmsTimer creates, so all
     * countdowns feed the same countDown field. Millisecond values become whole seconds by integer
     * division, which truncates: 59999 ms shows as 59.
     */
    private val timerListener = object : CountDownListener {
        override fun onStart(totalTime: Long) {
            // A fresh 60000 ms timer starts the display at 60.
            uiState.value = uiState.value.copy(countDown = (totalTime / 1000).toInt())
        }

        override fun onTick(restTime: Long) {
            uiState.value = uiState.value.copy(countDown = (restTime / 1000).toInt())
        }

        // Pausing leaves the last shown countDown untouched.
        override fun onPause() {
        }

        override fun onStop() {
            // On stop the displayed countdown drops straight to zero, whatever time was left.
            uiState.value = uiState.value.copy(countDown = 0)
        }
    }

    // DS自动输入
    fun autoInputAccount() {
        // Reading the saved account is a suspend datastore call, so it runs in a coroutine. When
        // it finishes it overwrites whatever account is in the field at that moment, including one
        // set by init.
        viewModelScope.launch {
            val account = context.readInputAccount()
            uiState.value = uiState.value.copy(account = account)
        }
    }

    // 初始化
    fun init(mode: Int, account: String = "") {
        // Because account defaults to empty, calling init without it clears any account already in
        // the form.
        uiState.value = uiState.value.copy(mode = mode, account = account)
    }

    // UIB捕捉
    fun dispatch(behavior: LoginUiBehavior) {
        // Input events replace one field synchronously through copy. Network events launch a
        // coroutine and return at once, so their results arrive later through the callbacks in the
        // behavior or through the three state flows.
        when (behavior) {
            is LoginUiBehavior.InputPhone -> {
                uiState.value = uiState.value.copy(phone = behavior.phone)
            }

            is LoginUiBehavior.InputSmsCode -> {
                uiState.value = uiState.value.copy(smsCode = behavior.smsCode)
            }

            is LoginUiBehavior.InputAccount -> {
                uiState.value = uiState.value.copy(account = behavior.account)
            }

            is LoginUiBehavior.InputPassword -> {
                uiState.value = uiState.value.copy(password = behavior.password)
            }

            is LoginUiBehavior.ToggleShowPassword -> {
                // The new value is read from the current state, so two quick toggles cancel each
                // other out.
                uiState.value = uiState.value.copy(isShowPassword = !uiState.value.isShowPassword)
            }

            is LoginUiBehavior.ToggleAgreePolicy -> {
                uiState.value = uiState.value.copy(isAgreePolicy = !uiState.value.isAgreePolicy)
            }

            is LoginUiBehavior.ShowAgreeDialog -> {
                uiState.value = uiState.value.copy(showAgreeDialog = behavior.isShow)
            }

            is LoginUiBehavior.ShowRegisterHint -> {
                uiState.value = uiState.value.copy(showRegisterHint = behavior.isShow)
            }

            is LoginUiBehavior.ShowLoginHint -> {
                uiState.value = uiState.value.copy(showLoginHint = behavior.isShow)
            }

            is LoginUiBehavior.SendSmsCode -> {
                viewModelScope.launch {
                    sendSmsCode()
                }
            }

            is LoginUiBehavior.StartSmsCodeTimer -> {
                // Resumes a countdown that began earlier, for example before the screen was
                // recreated. With a 60000 ms duration and a lastSendTime 15000 ms ago, interval is
                // 15000 and the timer restarts with 45000 ms, showing 45. Once the interval
                // reaches the full duration, no timer starts.
                val interval = System.currentTimeMillis() - behavior.lastSendTime
                if (interval < Constants.SMS_VERIFY_DURATION) {
                    startSmsTimer(Constants.SMS_VERIFY_DURATION - interval)
                }
            }

            is LoginUiBehavior.AutoLogin -> {
                viewModelScope.launch {
                    autoLogin(behavior.onError,behavior.onVerify,behavior.onSuccess)
                }
            }

            is LoginUiBehavior.LoginPhone -> {
                viewModelScope.launch {
                    // initAuth branches on this value: 0 for account, 1 for phone, 2 for WeChat.
                    // AutoLogin leaves it as it was, and never reaches initAuth anyway.
                    LoginDef.mode = 1
                    loginPhone(behavior.onError,behavior.onVerify,behavior.onSuccess)
                }
            }

            is LoginUiBehavior.LoginAccount -> {
                viewModelScope.launch {
                    LoginDef.mode = 0
                    loginAccount(behavior.onError,behavior.onVerify,behavior.onSuccess)
                }
            }

            is LoginUiBehavior.LoginWX -> {
                viewModelScope.launch {
                    LoginDef.mode = 2
                    loginWX(behavior.onError,behavior.onVerify,behavior.onSuccess)
                }
            }

           is LoginUiBehavior.ClearAccount -> {
               uiState.value = uiState.value.copy(account = "", password = "")
           }

            is LoginUiBehavior.ClearPhone -> {
                uiState.value = uiState.value.copy(phone = "", smsCode = "")
            }

            is LoginUiBehavior.PolicyAgree -> {
                // Ticks consent and also persists that the policy dialog should not appear again.
                // The initial uiState reads that same preference into showPolicyDialog.
                uiState.value = uiState.value.copy(isAgreePolicy = true, showPolicyDialog = false)
                SettingPreferences.instance().isShowPolicyDialog = false
            }

            is LoginUiBehavior.PolicyDecline -> {
                // 暂无处理
            }

            is LoginUiBehavior.RequestNotice -> {
                // Repeated taps are tolerated because requestNotice returns early while a fetch is
                // in progress.
                viewModelScope.launch {
                    requestNotice()
                }
            }

            is LoginUiBehavior.ShowNoticeDialog -> {
                noticeState.value = noticeState.value.copy(showDialog = behavior.isShow)
            }

            is LoginUiBehavior.ShowSecurity -> {
                securityState.value = securityState.value.copy(showDialog = behavior.isShow)
            }

            is LoginUiBehavior.NotEditPwd -> {
                viewModelScope.launch {
                    notEditPwd(behavior)
                }
            }

            is LoginUiBehavior.ClearLogin -> {
                viewModelScope.launch {
                    // logout runs in a coroutine and is given the Application rather than the view
                    // model's context.
                    logout(getApplication<Application>())
                }
            }
        }
    }

    /*** 业务相关 ***/

    // 账号登录
    private suspend fun loginAccount(
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        // Checks run in a fixed order: blank fields first, then consent. Every early exit resets
        // loading. Missing consent opens the agree dialog instead of calling onError.
        uiState.value = uiState.value.copy(loading = true)
        val account: String = uiState.value.account
        val pwd: String = uiState.value.password
        if (account.isBlank() || pwd.isBlank()) {
            onError("请输入登录账号和密码")
            uiState.value = uiState.value.copy(loading = false)
            return
        }
        if (!uiState.value.isAgreePolicy) {
            uiState.value = uiState.value.copy(showAgreeDialog = true, loading = false)
            return
        }
        // The password goes through AES encryption here because isMD5 is false.
        requestAccountLogin(account, pwd, false).let {
            // On failure the server message is shown, or a fallback text, and initAuth is never
            // reached.
            if (!it.isSuccess) {
                if (ClientUtil.isDebug()) {
                    Log.e("LoginCallback", "登录失败：${it.code}_${it.msg}")
                }
                onError(it.msg ?: "登录失败")
                uiState.value = uiState.value.copy(loading = false)
                return
            }

            if (ClientUtil.isDebug()) {
                Log.d("LoginCallback", "登录成功：${it.code}_${it.msg}")
            }
            if (!ClientUtil.isTeacher()) {
                // Only non-teacher builds change this flag. It becomes true only when the server
                // reports isForceChangePassword as 1 and the typed password equals the fixed
                // literal. Teacher builds keep whatever value the flag already had.
                LoginDef.isForcedPassword = it.user_info?.isForceChangePassword == 1 && pwd == "123456"
            }
            // Marks this session as a manual login rather than an automatic one.
            LoginDef.isAutoLogin = false
        }
        // From here initAuth owns the loading flag and clears it on each of its exits.
        initAuth(onError, onVerify, onSuccess)
    }

    // 手机登录
    private suspend fun loginPhone(
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        // The phone is checked for blank before its format, so each case gets its own message.
        uiState.value = uiState.value.copy(loading = true)
        val phone: String = uiState.value.phone
        if (phone.isBlank()) {
            onError("请输入手机号")
            uiState.value = uiState.value.copy(loading = false)
            return
        }
        if (!phone.isPhoneLegal()) {
            onError("手机号格式不正确")
            uiState.value = uiState.value.copy(loading = false)
            return
        }
        // The SMS code gets no local check; an empty code is sent as is and the server decides.
        val smsCode: String = uiState.value.smsCode
        if (!uiState.value.isAgreePolicy) {
            uiState.value = uiState.value.copy(showAgreeDialog = true, loading = false)
            return
        }
        requestPhoneLogin(phone, smsCode).let {
            // A failed phone login does not call onError. It clears loading, waits one second,
            // then raises showLoginHint.
            if (!it.isSuccess) {
                uiState.value = uiState.value.copy(loading = false)
                delay(1000)
                uiState.value = uiState.value.copy(
                    showLoginHint = true,
                )
                return
            }
            // Marks this session as a manual login before the shared verification in initAuth.
            LoginDef.isAutoLogin = false
        }
        initAuth(onError, onVerify, onSuccess)
    }

    // 微信登录
    private suspend fun loginWX(
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        // Any exception thrown during the WeChat flow, including the server exchange and initAuth,
        // lands in the catch below. There loading is cleared and the message, or a fallback, goes
        // to onError.
        try {
            uiState.value = uiState.value.copy(loading = true)
            // Debug builds refuse WeChat login outright, before the consent check.
            if (ClientUtil.isDebug()) {
                onError("测试包无法使用微信登录")
                uiState.value = uiState.value.copy(loading = false)
                return
            }
            if (!uiState.value.isAgreePolicy) {
                uiState.value = uiState.value.copy(showAgreeDialog = true, loading = false)
                return
            }

            newWxLogin(onError, onVerify, onSuccess)
        } catch (e: Exception) {
            uiState.value = uiState.value.copy(loading = false)
            onError(e.message ?: "微信登录失败")
        }
    }

    // 自动登录
    private suspend fun autoLogin(
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        // Waits half a second, then initializes the device config with the Application before
        // checking the stored login. The device config is therefore ready even when the check
        // fails.
        delay(500)
        DeviceConfig.initDevice(getApplication<Application>())
        if (!context.isLogin()) {
            onError("登录状态失效")
            return
        }
        // The !! requires a stored token whenever isLogin is true. Placing it in ProfileCache
        // before requestUserInfo lets that method copy it into the saved ProfileEntity.
        ProfileCache.token = context.readToken()!!
        if (ClientUtil.isDebug()) {
            Log.i("EnterInfoWTF","autoLogin获取user")
        }
        // Auto-login never calls onVerify and skips every check in initAuth. A stored session goes
        // straight to onSuccess once the profile loads.
        requestUserInfo().let {
            if (!it.isSuccess) {
                onError(it.msg ?: "无法获取用户信息")
                uiState.value = uiState.value.copy(loading = false)
                return
            }
            LoginDef.isAutoLogin = true
            onSuccess()
        }
    }

    // 跳转业务及验证
    private suspend fun initAuth(
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        if (ClientUtil.isDebug()) {
            Log.i("EnterInfoWTF", "initAuth获取user")
        }
        // Persists the profile and account on success. On failure the login stops here with
        // loading cleared.
        requestUserInfo().let {
            if (!it.isSuccess) {
                onError(it.msg ?: "无法获取用户信息")
                uiState.value = uiState.value.copy(loading = false)
                return
            }
        }
        // The account is saved only when non-blank, so phone and WeChat logins with an empty
        // account field keep the previously saved one.
        if (uiState.value.account.isNotBlank()) {
            context.saveInputAccount(uiState.value.account)
        }
        // The password is cached even when it is empty, which is the case after phone or WeChat
        // login.
        AccountCache.inputPassword = uiState.value.password
        // Only teacher release builds continue to the extra checks. Every other build succeeds
        // right here.
        if (!ClientUtil.isTeacher() || ClientUtil.isDebug()) {
            onSuccess()
            uiState.value = uiState.value.copy(loading = false)
            return
        }

        if (ClientUtil.isDebug()) {
            Log.d("LoginVerify", "绑定：${AccountCache.isNeedBindPhone()}")
            Log.d("LoginVerify", "验证：${AccountCache.isPhoneOvertime()}")
            Log.d("LoginVerify", "密码：${AccountCache.isPasswordOvertime()}")
            Log.d("LoginVerify", "新设备：${AccountCache.isNewLogin()}")
        }
        // Every outcome other than plain success first calls clearToken. onVerify(1) goes with the
        // bind-phone check, and onVerify(2) with the new-device and phone-age checks. For example,
        // in account mode, with no binding needed, a known device and a weak password, the type 4
        // dialog opens and onSuccess is not called.
        when (LoginDef.mode) {
            // 账号登录验证
            0 -> {
                // Account mode checks in this order: phone binding, new device, weak password,
                // phone-verification age, then password age. The first one that matches decides
                // the outcome.
                if (AccountCache.isNeedBindPhone()) {
                    clearToken(getApplication<Application>())
                    onVerify(1)
                } else {
                    if (AccountCache.isNewLogin()) {
                        // On a new device, verification is asked only when the profile has a phone
                        // number. Without one the login succeeds.
                        if (!ProfileCache.userProfile?.phone.isNullOrBlank()) {
                            clearToken(getApplication<Application>())
                            onVerify(2)
                        } else {
                            onSuccess()
                        }
                    } else {
                        if (AccountCache.isWeakPassword()) {
                            clearToken(getApplication<Application>())
                            securityState.value = securityState.value.copy(
                                message = "为了保障您的账号安全，请及时修改登录密码以提升账号安全等级！",
                                showDialog = true,
                                type = 4
                            )
                        } else {
                            if (AccountCache.isPhoneOvertime()) {
                                clearToken(getApplication<Application>())
                                onVerify(2)
                            } else {
                                if (AccountCache.isPasswordOvertime()) {
                                    clearToken(getApplication<Application>())
                                    securityState.value = securityState.value.copy(
                                        message = "系统检测到当前您的账号长时间未修改密码，为了保障您的账号安全请修改登录密码。",
                                        showDialog = true,
                                        type = 3
                                    )
                                } else {
                                    onSuccess()
                                }
                            }
                        }
                    }
                }
            }
            // 手机号登录验证
            1 -> {
                // Phone mode checks only password strength.
                if (AccountCache.isWeakPassword()) {
                    clearToken(getApplication<Application>())
                    securityState.value = securityState.value.copy(
                        message = "为了保障您的账号安全，请及时修改登录密码以提升账号安全等级！",
                        showDialog = true,
                        type = 4
                    )
                } else {
                    onSuccess()
                }
            }
            2 -> {
                // 微信登录验证
                if (AccountCache.isNeedBindPhone()) {
                    clearToken(getApplication<Application>())
                    onVerify(1)
                } else {
                    if (AccountCache.isNewLogin()) {
                        if (!ProfileCache.userProfile?.phone.isNullOrBlank()) {
                            clearToken(getApplication<Application>())
                            onVerify(2)
                        } else {
                            onSuccess()
                        }
                    } else {
                        if (AccountCache.isWeakPassword()) {
                            clearToken(getApplication<Application>())
                            securityState.value = securityState.value.copy(
                                message = "为了保障您的账号安全，请及时修改登录密码以提升账号安全等级！",
                                showDialog = true,
                                type = 4
                            )
                        } else {
                            onSuccess()
                        }
                    }
                }
            }
        }
        // Runs after every branch above, so loading clears after onSuccess, onVerify or the dialog
        // update have already run.
        uiState.value = uiState.value.copy(loading = false)
    }

    // 验证码
    private suspend fun sendSmsCode() {
        // Loading stays on for the whole request and is cleared on both exits.
        uiState.value = uiState.value.copy(loading = true)
        val phone = uiState.value.phone
        if (!phone.isPhoneLegal()) {
            ToastCompose.showShort(context, "手机号格式不正确")
            uiState.value = uiState.value.copy(loading = false)
            return
        }
        // The phone is read again from uiState. This is the value that passed the format check
        // only if no input event changed it while the coroutine was running.
        val data = ApiQaManager.getSMSVerifyCode(uiState.value.phone)
        if (data.isSuccess) {
            ToastCompose.showShort(context, "验证码已发送，请注意查收")
            // The timer starts only after a successful send. The send time is persisted so that
            // StartSmsCodeTimer can resume the remaining countdown later.
            startSmsTimer(Constants.SMS_VERIFY_DURATION)
            SettingPreferences.instance().lastSmsVerifyTime = System.currentTimeMillis()
        } else {
            ToastCompose.showShort(context, data.msg ?: "无法发送")
        }
        uiState.value = uiState.value.copy(loading = false)
    }

    // 定位
    private suspend fun requestLocation(): LocCityBean {
        ApiCmsManager.location().let { bean ->
            SettingPreferences.instance().locCity =
                City(bean.data.curCity.label, bean.data.curCity.value)
            return bean
        }
    }

    /**
     * When isMD5 is true the password is passed through unchanged. Otherwise it is AES-encrypted
     * first. Every caller here passes false.
     */
    private suspend fun requestAccountLogin(
        account: String,
        pwd: String,
        isMD5: Boolean
    ): LoginBean {
        //加密
        // 如果不是MD5，进行加密，否则直接传
        val md5pwd = if (isMD5) {
            pwd
        } else {
            AESUtil.encryptPWD(pwd)
        }
        if (ClientUtil.isDebug()) {
            Log.i("EnterInfoWTF", "加密：******")
        }

        // Account resolution runs on Dispatchers.IO before the login request is made. The returned
        // access_token is saved before the caller looks at isSuccess.
        ApiAuthManager.loginAccount(withContext(Dispatchers.IO) {
            account.resolveAccount()
        }, md5pwd).let { bean ->
            context.saveToken(bean.access_token)
            return bean
        }
    }

    /**
     * As with account login, the token from the response is saved before the caller checks
     * success.
     */
    private suspend fun requestPhoneLogin(phone: String, smsCode: String): LoginBean {
        ApiAuthManager.loginPhone(phone, smsCode).let { bean ->
            context.saveToken(bean.access_token)
            return bean
        }
    }

    /**
     * Both branches return the same bean. Only a successful response is persisted, and only a
     * successful one can trigger push registration.
     */
    private suspend fun requestUserInfo(): UserDetailBean {
        ApiAuthManager.getUserDetail().let { bean ->
            if (bean.isSuccess) {
                if (ClientUtil.isDebug()) {
                    Log.i("MainUserInfo", "info -> ${Gson().toJson(bean)}")
                }
                context.saveProfile(bean.data)
                // The id prefers teacherId, then studentId, then userId, then -1. For example, a
                // null teacherId with studentId 42 gives 42. The same id is stored both in the
                // account entity and as the current ID.
                val id =
                    bean.data?.userInfo?.teacherId ?: bean.data?.userInfo?.studentId ?: bean.data?.userInfo?.userId ?: -1
                // The token field comes from ProfileCache.token, or an empty string when that is
                // null.
                ProfileEntity(
                    id,
                    bean.data?.userInfo?.name ?: "",
                    bean.data?.userInfo?.username ?: "",
                    ProfileCache.token ?: "",
                    bean.data?.userInfo?.schoolId,
                    bean.data?.userInfo?.avatar
                ).let {
                    context.saveAccount(it)
                    context.saveCurrentID(id)
                }
                if (ClientUtil.isDebug()) {
                    Log.i("UserInfoWTF", "存放1${bean.data}")
                }
                // Push setup runs only in release builds. When the school allows notices
                // (isAllowNotice is 1), the app registers with XG push and uploads the token only
                // when it is non-blank. Any other value unregisters push.
                if (!ClientUtil.isDebug()) {
                    if (bean.data?.schoolInfo?.isAllowNotice == 1) {
                        registerPush().let {
                            if (!it.isNullOrBlank()) {
                                ApiAuthManager.setPushToken(it)
                            }
                        }
                    } else {
                        XGPushManager.unregisterPush(getApplication<Application>())
                        if (ClientUtil.isDebug()) {
                            Log.i("MainUserInfo", "未允许推送")
                        }
                    }
                }
                return bean
            } else {
                return bean
            }
        }
    }

    /*** 微信相关 ***/

    private suspend fun requestLoginWxSdk(): Pair<Boolean, String> {
        return suspendCoroutine { continuation ->
            WechatLogin.initLogin(getApplication<Application>())
            WechatLogin.executeLogin(getApplication<Application>())
            WechatLogin.setLoginCallback(
                WxLoginCallback(
                    sdk = WechatLogin,
                    vm = this,
                    continuation = continuation
                )
            )
        }
    }

    /**
     * Suspends until RegisterPushCallback resumes the continuation with the token or null.
     * Cancelling the calling coroutine also cancels this wait. XG debug logging follows the build
     * type.
     */
    private suspend fun registerPush(): String? {
        return suspendCancellableCoroutine { continuation ->
            // 信鸽推送
            XGPushConfig.enableDebug(getApplication<Application>(), ClientUtil.isDebug())
            XGPushManager.registerPush(
                getApplication<Application>(),
                RegisterPushCallback(continuation)
            )
        }
    }

    /** 新微信登录 */
    private suspend fun newWxLogin(
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        if (ClientUtil.isDebug()) {
            Log.i("WxLoginWTF", "newWxLogin")
        }
        // The API object is built from the Application and Constants.WXAppID.
        val api = WXAPIFactory.createWXAPI(app, Constants.WXAppID)
        // The not-installed message appears only when the API object is non-null and reports
        // WeChat as missing.
        if (api != null && !api.isWXAppInstalled) {
            onError("未安装微信")
            uiState.value = uiState.value.copy(loading = false)
            return
        }
        api.unregisterApp()
        // The request asks for the snsapi_userinfo scope. The result is not returned here; it
        // arrives in LoginDef.wechatResp.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wecha_sdk_demo_test"
        api?.sendReq(req)
        // Checks LoginDef.wechatResp every 500 ms, up to 30 times, which is about 15 seconds in
        // all. After that it reports failure. A response already present from an earlier attempt
        // would be taken on the first check.
        var index = 0
        while (index < 30) {
            if (LoginDef.wechatResp != null) {
                if (ClientUtil.isDebug()) {
                    Log.i("WxLoginWTF", "yeah")
                }
                // onResultReceive clears LoginDef.wechatResp when it finishes, so each response is
                // handled once.
                onResultReceive(LoginDef.wechatResp!!, onError, onVerify, onSuccess);
                return
            }
            index++
            delay(500)
        }
        onError("微信登录失败")
        uiState.value = uiState.value.copy(loading = false)
    }

    private suspend fun onResultReceive(
        resp: SendAuth.Resp,
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        if (ClientUtil.isDebug()) {
            Log.i("WxLoginWTF", "ReceiveSuccess")
        }
        // Loading is cleared before the error code is examined. On the ERR_OK path, initAuth later
        // clears it again.
        uiState.value = uiState.value.copy(loading = false)
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Only a non-blank authorization code goes on to the server exchange. A blank code
                // is reported as missing login data.
                resp.code.let {
                    if (!it.isNullOrBlank()) {
                        loginWxLocal(it, onError, onVerify, onSuccess)
                    } else {
                        onError("未获取到登录数据")
                    }
                }
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                onError("取消登录")
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                onError("拒绝登录")
            }

            BaseResp.ErrCode.ERR_COMM -> {
                onError("无法获取用户信息")
            }

            else -> onError("登录失败")
        }
        // The response is cleared only after the whole chain finishes, including loginWxLocal and
        // initAuth, because those are suspend calls.
        LoginDef.wechatResp = null
    }

    private suspend fun loginWxLocal(
        wxCode: String,
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: () -> Unit
    ) {
        // Exchanges the WeChat code for an access token and saves that token before checking
        // success.
        ApiAuthManager.loginWX(wxCode).let {
            context.saveToken(it.access_token)
            if (!it.isSuccess) {
                // On failure a toast shows data, or msg when data is null, and the login hint
                // appears one second later. onError is not called.
                ToastCompose.showShort(getApplication<Application>(), it.data ?: it.msg)
                uiState.value = uiState.value.copy(loading = false)
                delay(1000)
                uiState.value = uiState.value.copy(
                    showLoginHint = true,
                )
                return
            }
            LoginDef.isAutoLogin = false
            initAuth(onError, onVerify, onSuccess)
        }
    }

    /*** 其他网络请求 ***/

    private suspend fun requestNotice() {
        // Returns early while a fetch is in progress, so overlapping calls make only one request.
        if (noticeState.value.loading == LoadingState.LOADING) return
        noticeState.value = noticeState.value.copy(loading = LoadingState.LOADING)
        ApiAuthManager.getNotification().let { bean ->
            if (!bean.isSuccess) {
                noticeState.value = noticeState.value.copy(loading = LoadingState.IDLE)
                return
            }
            // The dialog opens only for non-blank notice text that has not yet been shown in this
            // process. The flag then becomes true after any successful fetch, even one with empty
            // text, so a later non-empty notice will not pop up on its own.
            noticeState.value = noticeState.value.copy(
                loading = LoadingState.IDLE,
                notice = bean.data ?: "",
                showDialog = !bean.data.isNullOrBlank() && !LoginDef.isLoginNotificationShowed
            )
            LoginDef.isLoginNotificationShowed = true
        }
    }

    /*** 计时器 ***/

    private fun startSmsTimer(total: Long) {
        if (smsCodeTimer.isRunning()) {
            smsCodeTimer.stop()
        }
        smsCodeTimer = CountDownTimer(total)
        smsCodeTimer.setListener(timerListener)
        smsCodeTimer.start()
    }
}
