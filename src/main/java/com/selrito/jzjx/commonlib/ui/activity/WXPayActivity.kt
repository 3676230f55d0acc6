/*
 * Turns a WeChat SDK payment callback into an activity result for the caller, then closes. The API
 * object is built in onCreate, and intents that reach onNewIntent are handed to it, which
 * dispatches to onResp. For a response of type 5, the error code and error string are returned as
 * wx_pay_code and wx_pay_str with RESULT_OK. Any other response finishes without setting a result,
 * so the default result stays.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selrito.jzjx.commonlib.utils.Constants

abstract class WXPayActivity : AppCompatActivity(), IWXAPIEventHandler {
    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wxApi = WXAPIFactory.createWXAPI(this, Constants.WXAppID, true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
    }

    override fun onResp(baseResp: BaseResp?) {
        // 5: payment response
        if (baseResp != null && baseResp.type == 5) {
            // Every branch sets RESULT_OK with the same extras, so callers must read wx_pay_code
            // to tell outcomes apart.
            when (baseResp.errCode) {
                0 -> {
                    setResult(RESULT_OK, Intent().putExtra("wx_pay_code", baseResp.errCode).putExtra("wx_pay_str", baseResp.errStr))
                }
                -1 -> {
                    setResult(RESULT_OK, Intent().putExtra("wx_pay_code", baseResp.errCode).putExtra("wx_pay_str", baseResp.errStr))
                }
                -2 -> {
                    setResult(RESULT_OK, Intent().putExtra("wx_pay_code", baseResp.errCode).putExtra("wx_pay_str", baseResp.errStr))
                }
                else -> {
                    setResult(RESULT_OK, Intent().putExtra("wx_pay_code", baseResp.errCode).putExtra("wx_pay_str", baseResp.errStr))
                }
            }
        }
        finish()
    }
}
