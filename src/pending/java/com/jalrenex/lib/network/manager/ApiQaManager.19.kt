package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.HwkStuDetailBean
import com.jalrenex.lib.bean.qa.HwkStuItemDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Suspending requests for homework task details and question item details; any failure is
// mapped to a fallback bean carrying an error code and a user-facing message.
object ApiQaManager: ApiManager() {

    private val api: ApiQa = RetrofitClient.instance.getServer(ApiQa::class.java)

    /**
     * Never throws for request failures: every exception is turned into a HwkStuDetailBean whose
     * code and msg describe the error, so callers must check the code rather than catch.
     */
    suspend fun getHwkTaskDetail(id: Int): HwkStuDetailBean  {
        return try {
            api.getHwkTaskDetail(id)
        }catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            var data: HwkStuDetailBean
            if (e is HttpException) {
                data = try {
                    val body = e.response()
                    // errorBody().string() consumes the body, so it is read once here and reused
                    // for both logging and parsing.
                    val errorJsonStr: String? = body?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    if (!errorJsonStr.isNullOrBlank()) {
                        val errJson = JSONObject(errorJsonStr)
                        // The "data" field is stripped before Gson parsing, so an error body whose
                        // "data" has an unexpected shape cannot fail deserialization of the bean;
                        // the returned bean keeps only the code and msg fields.
                        errJson.remove("data")
                        val errBean = Gson().fromJson(errJson.toString(), HwkStuDetailBean::class.java)
                        var msg = errBean.msg
                        // Server messages are shown to the user, so a blank one falls back to a
                        // generic text, one starting with "503" becomes a restart notice, and one
                        // over 50 characters (likely a stack trace or raw dump) is replaced by the
                        // generic text.
                        if (msg.isNullOrBlank()) msg = "服务器内部错误"
                        else {
                            msg = if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误" else msg
                        }
                        errBean.msg = msg
                        errBean
                    }else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), HwkStuDetailBean::class.java)
                }catch (ee: Exception) {
                    // Reached when the error body is not valid JSON or cannot be mapped to the
                    // bean; the HTTP status code is kept and the parse exception text is appended
                    // to the message.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ee")
                    }.toString(), HwkStuDetailBean::class.java)
                }
            }else if (e is SocketTimeoutException) {
                data = Gson().fromJson(JSONObject().apply {
                    // Network-level failures use code -1 so they never collide with an HTTP status
                    // code.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HwkStuDetailBean::class.java)
            }else if (e is UnknownHostException) {
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HwkStuDetailBean::class.java)
            }else if (e is ConnectException) {
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), HwkStuDetailBean::class.java)
            }else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Falls back from localized message to message to full stack trace, so errMsg is
                // non-null in practice; the blank check below still guards an empty message.
                var errMsg: String? =
                    e.localizedMessage ?: e.message ?: e.stackTraceToString()
                var msg = "数据解析异常"
                if (!errMsg.isNullOrBlank()) {
                    // A "503" anywhere in the text is checked first, so it wins over the length
                    // and prefix rules below.
                    if (errMsg.contains("503")) msg = "网络繁忙，请稍后再试"
                    else {
                        // Short messages (under 30 characters) are shown verbatim after the
                        // prefix, e.g. a 12-character message is displayed; longer ones starting
                        // with "Connection" get a restart notice and all others a generic
                        // parse-error text.
                        msg =
                            if (errMsg.length < 30) "数据错误，请稍后重试：$errMsg"
                            else if (errMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                    }
                }
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), HwkStuDetailBean::class.java)
            }
            data
        }
    }

    /**
     * Same error mapping as getHwkTaskDetail, producing a HwkStuItemDetailBean; the two branches
     * must be kept in step when the messages or rules change.
     */
    suspend fun getHwkQuItemDetail(id: Int, quOrder: Int): HwkStuItemDetailBean {
        return try {
            api.getHwkQuItemDetail(id, quOrder)
        }catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            var data: HwkStuItemDetailBean
            if (e is HttpException) {
                data = try {
                    val body = e.response()
                    val errorJsonStr: String? = body?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    if (!errorJsonStr.isNullOrBlank()) {
                        val errJson = JSONObject(errorJsonStr)
                        // Removes "data" for the same reason as in getHwkTaskDetail: only code and
                        // msg are needed from the error body.
                        errJson.remove("data")
                        val errBean = Gson().fromJson(errJson.toString(), HwkStuItemDetailBean::class.java)
                        var msg = errBean.msg
                        if (msg.isNullOrBlank()) msg = "服务器内部错误"
                        else {
                            msg = if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误" else msg
                        }
                        errBean.msg = msg
                        errBean
                    }else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), HwkStuItemDetailBean::class.java)
                }catch (ee: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ee")
                    }.toString(), HwkStuItemDetailBean::class.java)
                }
            }else if (e is SocketTimeoutException) {
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HwkStuItemDetailBean::class.java)
            }else if (e is UnknownHostException) {
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HwkStuItemDetailBean::class.java)
            }else if (e is ConnectException) {
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), HwkStuItemDetailBean::class.java)
            }else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                var errMsg: String? =
                    e.localizedMessage ?: e.message ?: e.stackTraceToString()
                var msg = "数据解析异常"
                if (!errMsg.isNullOrBlank()) {
                    if (errMsg.contains("503")) msg = "网络繁忙，请稍后再试"
                    else {
                        msg =
                            if (errMsg.length < 30) "数据错误，请稍后重试：$errMsg"
                            else if (errMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                    }
                }
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), HwkStuItemDetailBean::class.java)
            }
            data
        }
    }
}
