/*
 * Restores a saved login session and, where the school allows it, registers the device for push
 * notifications. autoLogin and autoLoginSync run the same steps: wait, set up the device config,
 * check the stored login, load the token into ProfileCache, then fetch the user detail. The first
 * reports the result through callbacks, the second through a Boolean. requestUserInfo saves the
 * fetched profile and account and then decides on push registration. registerPush suspends until
 * the push SDK calls back with a token or null.
 */
package com.jalrenex.lib.util

import android.content.Context
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.storage.datastore.isLogin
import com.jalrenex.lib.storage.datastore.readToken
import com.jalrenex.lib.storage.datastore.saveAccount
import com.jalrenex.lib.storage.datastore.saveCurrentID
import com.jalrenex.lib.storage.datastore.saveProfile
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

typealias OnAutoLoginSuccess = () -> Unit

object AuthUtil {
    /**
     * 自动登录
     */
    suspend fun autoLogin(
        context: Context,
        onError: (String) -> Unit,
        onVerify: (Int) -> Unit,
        onSuccess: OnAutoLoginSuccess
    ) {
        delay(500)
        DeviceConfig.initDevice(context)
        if (!isLogin(context)) return onError("登录状态失效") // 未登录，或者登陆失效
        // Must be set before requestUserInfo, which copies ProfileCache.token into the saved
        // account; the !! throws if readToken returns null.
        ProfileCache.token = readToken(context)!!
        val user = requestUserInfo(context)
        if (!user.isSuccess) {
            return onError(user.msg ?: "无法获取用户信息")
        }
        // Set only after the user detail was fetched, so a failed attempt leaves this flag as it
        // was.
        LoginDef.isAutoLogin = true
        return onSuccess()
    }

    /**
     * 异步自动登录
     */
    suspend fun autoLoginSync(context: Context): Boolean {
        delay(500)
        DeviceConfig.initDevice(context)
        if (!isLogin(context)) return false // 未登录，或者登陆失效
        ProfileCache.token = readToken(context)!!
        val user = requestUserInfo(context)
        if (!user.isSuccess) return false
        LoginDef.isAutoLogin = true
        return true
    }

    /**
     * 请求用户信息
     */
    private suspend fun requestUserInfo(context: Context): UserDetailBean {
        ApiAuthManager.getUserDetail().apply {
            // On failure the bean is returned as it is, and nothing is saved or registered.
            if (!isSuccess) return this // 获取用户信息失败
            saveProfile(context, data) // 保存用户信息
            with(data?.userInfo) {
                // The id takes the first non-null of teacherId, studentId and userId, else -1; for
                // example, teacherId null and studentId 7 give 7.
                ProfileEntity(
                    id = this?.teacherId ?: this?.studentId ?: this?.userId ?: -1,
                    name = this?.name ?: "",
                    account = this?.username ?: "",
                    token = ProfileCache.token ?: "",
                    schoolID = this?.schoolId,
                    avatar = this?.avatar
                ).apply {
                    saveAccount(context, this) // 保存帐号
                    saveCurrentID(context, id) // 设置当前登录帐号
                }
                // In debug mode push handling is skipped, but the profile and account are already
                // saved.
                if (ClientUtil.isDebug) return this@apply // 调试模式不注册推送
                // 学校不允许推送通知
                if (data?.schoolInfo?.isAllowNotice != 1) {
                    // Any isAllowNotice other than exactly 1, including a missing schoolInfo,
                    // reaches this branch.
                    XGPushManager.unregisterPush(context)
                    return this@apply
                }
                registerPush(context).let {
                    // A null or blank token from a failed registration is not passed to
                    // setPushToken.
                    if (!it.isNullOrBlank()) ApiAuthManager.setPushToken(it)
                } // 注册推送服务
                return this@apply
            }
        }
    }

    /**
     * 注册推送服务
     */
    private suspend fun registerPush(context: Context): String? = suspendCancellableCoroutine {
        XGPushConfig.enableDebug(context, ClientUtil.isDebug) // 设置调试模式
        // The callback resumes the suspended caller with the token on success or with null on
        // failure, so requestUserInfo waits for registration to finish.
        XGPushManager.registerPush(context, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) { // 注册成功
                // The token is also kept in ClientUtil.pushToken, apart from the value returned to
                // the caller.
                ClientUtil.pushToken = data?.toString()
                it.resume(data?.toString())
                it.cancel()
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                it.resume(null)
                it.cancel()
            }
        })
    }
}
