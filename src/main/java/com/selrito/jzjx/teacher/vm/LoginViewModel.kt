/*
 * Drives sign-in for the app, either from a stored token or from an account and password. Each
 * path runs the same steps in order: set the request token, register for push, fetch the user
 * detail with the push token, log into IM, then update the IM profile. Any step that fails stops
 * the chain and posts a failure pair. Callback-based SDK calls are wrapped in suspendCoroutine so
 * the chain reads as sequential suspend calls inside viewModelScope. App version and city lookups
 * are separate one-shot requests with their own LiveData.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.selrito.jzjx.commonlib.data.server.AppVersionBean
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.data.server.LocCityBean
import com.selrito.jzjx.commonlib.data.server.LoginData
import com.selrito.jzjx.commonlib.data.server.UserDetailInfo
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.commonlib.utils.ClientUtil
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LoginViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The first value is the success flag and the second is the message to show; success always
     * carries the fixed success text.
     */
    val loginResultData = MutableLiveData<Pair<Boolean, String>>()
    val locationData = MutableLiveData<LocCityBean>()
    val versionData = MutableLiveData<AppVersionBean>()

    /**
     * Resumes a session from the token saved by an earlier accountLogin. Nothing is written to
     * preferences until every step has passed, except that the push token is cleared when push
     * registration fails.
     */
    fun autoLogin() {
        viewModelScope.launch {
            try {
                val tempToken = UserPreferences.instance().token

                // A null or blank token fails at once without any network call.
                if (tempToken.isNullOrBlank()) {
                    loginResultData.postValue(Pair(false, "没有Token"))
                    return@launch
                }

                // This is set before push registration and the detail request, so the calls after
                // it run with the stored token.
                HttpConstants.baseToken = tempToken

                // Push registration must come first because its token is the argument to
                // getUserDetail.
                val pushResult = initPush()

                if (!pushResult.first) {
                    UserPreferences.instance().tpnsPushToken = null
                    loginResultData.postValue(pushResult)
                    return@launch
                }

                val userInfoResult = httpRepository.service.getUserDetail(pushResult.second)

                if (!userInfoResult.isSuccess) {
                    loginResultData.postValue(Pair(false, userInfoResult.msg ?: "用户信息获取失败"))
                    return@launch
                }

                // The IM login uses the imUserId and userSig from the fetched detail, so it cannot
                // run before the detail request succeeds.
                val loginIMResult = loginIM(userInfoResult.data.userInfo)

                if (!loginIMResult.first) {
                    loginResultData.postValue(loginIMResult)
                    return@launch
                }

                val editIMResult = editIMProfile(userInfoResult.data.userInfo)

                if (!editIMResult.first) {
                    loginResultData.postValue(editIMResult)
                    return@launch
                }

                // Going online only happens when the setting is on; its result is not checked.
                if (SettingPreferences.instance().onlineStatus) {
                    httpRepository.online()
                }

                UserPreferences.instance().tpnsPushToken = pushResult.second
                UserPreferences.instance().userInfo = userInfoResult.data.userInfo

                loginResultData.postValue(Pair(true, "登录成功"))
            } catch (e: Exception) {
                // Any thrown exception is turned into a BaseData by handleException, and only its
                // msg is posted.
                val ex = handleException(e, BaseData::class.java)
                loginResultData.postValue(Pair(false, ex.msg))
            }
        }
    }

    /**
     * Does the same chain as autoLogin but first obtains the token by logging in with the account.
     */
    fun accountLogin(account: String, pwd: String) {
        viewModelScope.launch {
            try {
                // The encrypted form is sent to the server and is also what gets stored as the
                // password later.
                val pwdEncrypt = AESUtil.encrypt(
                    pwd,
                    "AES/CBC/PKCS5Padding",
                    "AES_KEY_16_BYTES",
                    "AES_KEY_16_BYTES"
                )

                val loginResult = loginNormal(account, pwdEncrypt)

                if (!loginResult.isSuccess) {
                    loginResultData.postValue(Pair(false, loginResult.msg ?: "登录失败"))
                    return@launch
                }

                // A missing access_token becomes an empty string here, so later requests in this
                // chain still run.
                HttpConstants.baseToken = loginResult.access_token.orEmpty()

                val pushResult = initPush()

                if (!pushResult.first) {
                    UserPreferences.instance().tpnsPushToken = null
                    loginResultData.postValue(pushResult)
                    return@launch
                }

                val userInfoResult = httpRepository.service.getUserDetail(pushResult.second)

                if (!userInfoResult.isSuccess) {
                    loginResultData.postValue(Pair(false, userInfoResult.msg ?: "用户信息获取失败"))
                    return@launch
                }

                val loginIMResult = loginIM(userInfoResult.data.userInfo)

                if (!loginIMResult.first) {
                    loginResultData.postValue(loginIMResult)
                    return@launch
                }

                val editIMResult = editIMProfile(userInfoResult.data.userInfo)

                if (!editIMResult.first) {
                    loginResultData.postValue(editIMResult)
                    return@launch
                }

                if (SettingPreferences.instance().onlineStatus) {
                    httpRepository.online()
                }

                // The token, account and encrypted password are saved only after the whole chain
                // succeeds, so a failed login leaves the stored ones unchanged.
                UserPreferences.instance().token = loginResult.access_token
                UserPreferences.instance().account = account
                UserPreferences.instance().password = pwdEncrypt
                UserPreferences.instance().tpnsPushToken = pushResult.second
                UserPreferences.instance().userInfo = userInfoResult.data.userInfo

                loginResultData.postValue(Pair(true, "登录成功"))
            } catch (e: Exception) {
                val ex = handleException(e, BaseData::class.java)
                loginResultData.postValue(Pair(false, ex.msg))
            }
        }
    }

    /**
     * On failure, handleException builds an AppVersionBean that is posted instead, so observers
     * always get a value of the same type.
     */
    fun getAppVersion() {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.appVersion()
                versionData.postValue(result)
            } catch (e: Exception) {
                versionData.postValue(handleException(e, AppVersionBean::class.java))
            }
        }
    }

    /**
     * Errors follow the same pattern as getAppVersion, posting a LocCityBean made by
     * handleException.
     */
    fun location() {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.location()
                locationData.postValue(result)
            } catch (e: Exception) {
                locationData.postValue(handleException(e, LocCityBean::class.java))
            }
        }
    }

    /**
     * 账号登录
     */
    private suspend fun loginNormal(account: String, pwdEncrypt: String): LoginData {
        // Exceptions are converted into a LoginData, so the caller only checks isSuccess and never
        // needs its own catch for this call.
        return try {
            httpRepository.service.login(account, pwdEncrypt)
        } catch (e: Exception) {
            handleException(e, LoginData::class.java)
        }
    }

    /**
     * 注册推送
     */
    private suspend fun initPush(): Pair<Boolean, String> {
        // The coroutine stays suspended until one of the registration callbacks resumes it with a
        // result pair.
        return suspendCoroutine {
            XGPushConfig.enableDebug(getApplication<Application>(), ClientUtil.isDebug())
            XGPushManager.registerPush(getApplication<Application>(), object : XGIOperateCallback {
                override fun onSuccess(data: Any?, flag: Int) {
                    // Success with null data is still reported as failure, because a token string
                    // is needed for getUserDetail.
                    if (data == null) {
                        it.resume(Pair(false, "推送Token为空"))
                    } else {
                        it.resume(Pair(true, data.toString()))
                    }
                }

                override fun onFail(data: Any?, code: Int, msg: String?) {
                    // Only the numeric code goes into the message; the callback's msg is not used.
                    it.resume(Pair(false, "推送注册失败：$code"))
                }
            })
        }
    }

    /**
     * IM登录
     */
    private suspend fun loginIM(info: UserDetailInfo): Pair<Boolean, String> {
        return suspendCoroutine {
            // Both callbacks resume the coroutine, and success carries an empty message because
            // the caller only checks the flag.
            TUIKit.login(info.imUserId, info.userSig, object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    it.resume(Pair(true, ""))
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    it.resume(Pair(false, "IM登录失败：$errCode"))
                }
            })
        }
    }

    /**
     * IM修改用户信息
     */
    private suspend fun editIMProfile(info: UserDetailInfo): Pair<Boolean, String> {
        return suspendCoroutine {
            // Only the nickname and face URL are set from the user detail before the profile is
            // sent to the IM manager.
            val imInfo = V2TIMUserFullInfo()
            imInfo.setNickname(info.name)
            imInfo.faceUrl = info.avatar
            V2TIMManager.getInstance().setSelfInfo(imInfo, object : V2TIMCallback {
                override fun onSuccess() {
                    it.resume(Pair(true, ""))
                }

                override fun onError(code: Int, desc: String?) {
                    it.resume(Pair(false, "IM修改用户信息失败：$code"))
                }
            })
        }
    }

}
