/*
 * Runs WeChat OAuth sign-in as one shared LoginMethod. executeLogin builds an SDK client, stops
 * early in debug builds or when WeChat is missing, and sends a SendAuth request with userinfo
 * scope. It then launches a coroutine that subscribes to the "wxLogin" event-bus topic. When a
 * SendAuth.Resp arrives there, onResultReceive maps its error code to exactly one callback call.
 * Being an object, its api, job and callback are shared by every caller, so the last callback set
 * wins and destroyLogin clears it.
 */
package com.selrito.jzjx.commonlib.login.method

import android.content.Context
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.login.LoginMethod
import com.selrito.jzjx.commonlib.login.LoginParams
import com.selrito.jzjx.commonlib.login.result.WechatResult
import com.selrito.jzjx.commonlib.utils.Constants
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object WechatLogin : LoginMethod() {

    /**
     * Rebuilt on every executeLogin with the app id from Constants.
     */
    private var api: IWXAPI? = null

    private var respJob: Job? = null

    override fun initLogin(context: Context, params: LoginParams?) {
        super.initLogin(context, params)
    }

    override fun executeLogin(context: Context, params: LoginParams?) {
        super.executeLogin(context, params)
        api = WXAPIFactory.createWXAPI(context, Constants.WXAppID)
        if (ClientUtil.isDebug()) Log.i("BindWX", "进入执行")
        // Debug builds stop here with an error callback, before any request is sent.
        if (ClientUtil.isDebug()) {
            callback?.onError("测试包无法使用微信登录")
            return
        }
        // Comparing to false means a null api does not stop the flow; only a reported missing app
        // does.
        if (api?.isWXAppInstalled == false) {
            callback?.onError("未安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wecha_sdk_demo_test"
        api?.sendReq(req)
        // Wait for the auth response forwarded through the event bus
        respJob?.cancel()
        // Each call cancels the previous job and stores the new one, so only the latest launch is
        // kept.
        respJob = MainScope().launch {
            FlowEventBus.subscribe("wxLogin") { resp: SendAuth.Resp ->
                if (ClientUtil.isDebug()) Log.i("WxLoginWTF", "ReceiveWX")
                onResultReceive(resp)
            }
        }
    }

    override fun destroyLogin(context: Context, params: LoginParams?) {
        super.destroyLogin(context, params)
        // With the callback null, every result path below becomes a no-op.
        callback = null
    }

    private fun onResultReceive(resp: SendAuth.Resp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                val code = resp.code
                // A success code that carries no auth code is still reported as an error.
                if (code.isNullOrBlank()) {
                    callback?.onError("未获取到登录数据")
                    return
                }
                callback?.onSuccess(WechatResult(code), "登录成功")
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                callback?.onCancel("取消登录")
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                callback?.onError("拒绝登录")
            }

            BaseResp.ErrCode.ERR_COMM -> {
                callback?.onError("无法获取用户信息")
            }

            else -> {
                callback?.onError("登录失败")
            }
        }
    }
}
