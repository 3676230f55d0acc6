/*
 * Receives the WeChat SDK callback for an auth request and passes the result on to the rest of the
 * app. onCreate builds the API object and hands it the launching intent, and the SDK then
 * dispatches to onReq or onResp. A SendAuth response is stored in LoginDef.wechatResp and posted
 * on FlowEventBus under "wxLogin". It is also broadcast within this package with its error code,
 * plus the auth code on success.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.utils.Constants

import kotlinx.coroutines.launch

abstract class WXAuthActivity : AppCompatActivity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The trailing true asks the SDK to check the WeChat app's signature.
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WXAppID, true)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
        if (ClientUtil.isDebug()) Log.i("WxLoginWTF", "push")
    }

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null) {
            if (ClientUtil.isDebug()) Log.i("WxLoginWTF", Gson().toJson(baseResp))
        } else {
            if (ClientUtil.isDebug()) Log.i("WxLoginWTF", "Wx Resp Null")
        }
        // 登陆
        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // A send-auth response of another class is replaced by a new SendAuth.Resp with
            // ERR_UNSUPPORT, so listeners still receive a SendAuth result.
            if (baseResp is SendAuth.Resp) {
                LoginDef.wechatResp = baseResp
                // The post is launched in lifecycleScope and does not hold up the broadcast and
                // finish that follow.
                this.lifecycleScope.launch {
                    FlowEventBus.post("wxLogin", baseResp)
                }
                val isSuccess = baseResp.errCode == BaseResp.ErrCode.ERR_OK
                val intent = Intent("com.jzjx.login.wechat")
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(packageName)
                intent.putExtra("errCode", baseResp.errCode)

                // code is attached only when errCode is ERR_OK, so receivers must check errCode
                // first.
                if (isSuccess) {
                    val code = baseResp.code
                    intent.putExtra("code", code)
                }
                sendBroadcast(intent)
                finish()
            } else {
                val sendAuth = SendAuth.Resp()
                sendAuth.errCode = BaseResp.ErrCode.ERR_UNSUPPORT
                LoginDef.wechatResp = sendAuth
                this.lifecycleScope.launch {
                    FlowEventBus.post("wxLogin", sendAuth)
                }
            }
        } else {
            // Null responses and responses of any other type only close the activity.
            if (ClientUtil.isDebug()) Log.i("WxLoginWTF", "!!!")
            finish()
        }
    }
}
