/*
 * Runs a WeChat authorization login through the WeChat SDK. initLogin registers a not-exported
 * broadcast receiver for the login action, and executeLogin sends a SendAuth request. The receiver
 * hands each result Intent to onResultReceive, which maps its errCode onto the stored callback.
 * The callback is kept in a field, so results go to whoever called executeLogin last. All three
 * lifecycle methods act only on an AppCompatActivity context, and destroyLogin undoes the
 * registration made in initLogin.
 */
package com.selrito.jzjx.commonlib.login

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selrito.jzjx.commonlib.receiver.WechatReceiver
import com.selrito.jzjx.commonlib.utils.Constants
import com.selrito.jzjx.commonlib.network.CommonHttpManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @purpose 微信登录处理类
 **/
class LoginWechat: AbstractLogin() {

    /**
     * Registered in initLogin and unregistered in destroyLogin, so each init needs a matching
     * destroy on the same activity.
     */
    private val loginReceiver = WechatReceiver()

    private var api: IWXAPI? = null
    private var loginCallback: ILoginCallback? = null

    override fun initLogin(context: Context, params: LoginParams) {
        super.initLogin(context, params)
        if (context is AppCompatActivity) {
            // 广播接收注册
            val filter = IntentFilter("com.jzjx.login.wechat")
            ContextCompat.registerReceiver(context, loginReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

            loginReceiver.setOnLoginReceiveListener { intent ->
                onResultReceive(intent)
            }
        }
    }

    override fun executeLogin(context: Context, params: LoginParams, callback: ILoginCallback?) {
        super.executeLogin(context, params, callback)

        // A non-activity context fails at once with code -1, before any api or callback is stored.
        if (context !is AppCompatActivity) {
            callback?.onError(-1, "Context类型不正确")
            return
        }
        api = WXAPIFactory.createWXAPI(context, Constants.WXAppID)
        loginCallback = callback

        // 未安装微信抛失败
        if (api != null && api?.isWXAppInstalled == false) {
            callback?.onError(-1, "未安装微信")
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wecha_sdk_demo_test"
        api?.sendReq(req)
    }

    override fun destroyLogin(context: Context, params: LoginParams) {
        super.destroyLogin(context, params)

        if (context is AppCompatActivity) {
            loginReceiver.setOnLoginReceiveListener(null)
            context.unregisterReceiver(loginReceiver)
        }
    }

    private fun onResultReceive(intent: Intent?) {
        if (intent == null) {
            loginCallback?.onError(-1, "无法获取登录数据")
        } else {
            // A missing errCode extra reads as -1, so it is never taken as success.
            if (intent.getIntExtra("errCode", -1) == 0) {
                loginCallback?.onSuccess(0, "")
            } else if (intent.getIntExtra("errCode", -1) == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // Both user cancel and denial go to onCancel with -2 instead of onError.
                loginCallback?.onCancel(-2, "用户已取消授权")
            } else if (intent.getIntExtra("errCode", -1) == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                loginCallback?.onCancel(-2, "用户已拒绝授权")
            } else {
                loginCallback?.onError(-1, "登录发生异常")
            }
        }
    }

    private fun getWechatUserInfo(code: Int) {

        // Requests the access token on the IO dispatcher and asks for user info only when the
        // token response has errcode 0.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                // 微信加载令牌
                val tokenBean = CommonHttpManager.wechatAccessToken(code)
                if (tokenBean.errcode == 0) {
                    // 微信请求资料
                    val userInfoBean = CommonHttpManager.wechatUserInfo(tokenBean.access_token, tokenBean.openid)
                }
            } catch (e: Exception) {
            }
        }
    }
}
