package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// SMS code verification requests; their failures are turned into a BaseData result.
object ApiQaManager : ApiManager() {

    /**
     * One Retrofit service instance is created when the object is first used and shared by both
     * requests.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    // 验证旧手机短信验证码
    suspend fun verifyOldPhoneSMSCode(code:String?, userID:Int?) : BaseData{
        // bd is null until one catch branch fills it; see the return below.
        var bd: BaseData? = null
        try {
            return api.verifyOldPhoneSMSCode(code, userID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                // 404/500/503 等 HTTP 错误 — 从 errorBody 提取服务器错误信息
                try {
                    // The error body can be read only once, so it is kept in this local and reused
                    // for logging and parsing.
                    val jsonException : String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonException ?: "No json")
                    // An empty or missing error body still yields a result carrying the HTTP
                    // status code from e.code(), not -1.
                    if (jsonException.isNullOrBlank()) {
                        // errorBody 为空时，使用 e.message() 构造友好消息
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        bd = Gson().fromJson(json.toString(), BaseData::class.java)
                    } else {
                        val errorJsonObj = JSONObject(jsonException)
                        // The "data" field is dropped before Gson parses the error body, so a data
                        // shape that BaseData cannot map cannot make the parse fail; only code and
                        // msg are kept.
                        errorJsonObj.remove("data")
                        val errorBd = Gson().fromJson(errorJsonObj.toString(), BaseData::class.java)
                        errorBd.msg = when {
                            errorBd.msg.isNullOrBlank() -> "服务器内部错误"
                            // Order matters: the blank check runs first so the !! calls below
                            // never see a null msg; a message beginning with "503" is replaced
                            // before the length rule can hide it.
                            errorBd.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            // Server messages over 50 characters, such as traces or HTML, are
                            // swapped for a generic text; 50 or fewer pass through unchanged.
                            errorBd.msg!!.length > 50 -> "服务器内部错误"
                            else -> errorBd.msg
                        }
                        bd = errorBd
                    }
                } catch (e1: Exception) {
                    // 读取或解析失败时兜底，避免 bd 为 null
                    val json = JSONObject()
                    json.put("code", e.code())
                    // Any read or JSON failure in the block above lands here, so an HttpException
                    // always gives a BaseData with its status code.
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    bd = Gson().fromJson(json.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val json = JSONObject()
                // Network-level failures have no HTTP status, so they are all reported with code
                // -1.
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is java.net.ConnectException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // 按优先级提取错误信息
                val rawMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val friendlyMsg = when {
                    rawMsg.isBlank() -> "数据解析异常"
                    // The "503" test comes before the length test, so a short message containing
                    // 503 gets the busy text and not the raw-message text.
                    rawMsg.contains("503") -> "网络繁忙，请稍后再试"
                    // Under 30 characters the raw text is appended, e.g. a 12-character message is
                    // shown after the prefix; longer text starting with "Connection" becomes the
                    // restart message, and anything else becomes the parse-error text.
                    rawMsg.length < 30 -> "数据错误，请稍后重试：$rawMsg"
                    rawMsg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", friendlyMsg)
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            }
        }
        // Not-null here because every catch branch above, including the fallback for a failed body
        // read or parse, assigns bd before falling through; a successful call returns early and
        // never reaches this line.
        return bd!!
    }

    // 验证注册短信验证码
    suspend fun validateRegisterSmsCode(code:String, userID: Int) : BaseData{
        // Same error mapping as verifyOldPhoneSMSCode, but the parameters here are non-null.
        var bd: BaseData? = null
        try {
            return api.validateRegisterSmsCode(code, userID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                // 404/500/503 等 HTTP 错误 — 从 errorBody 提取服务器错误信息
                try {
                    val jsonException : String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonException ?: "No json")
                    if (jsonException.isNullOrBlank()) {
                        // errorBody 为空时，使用 e.message() 构造友好消息
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        bd = Gson().fromJson(json.toString(), BaseData::class.java)
                    } else {
                        val errorJsonObj = JSONObject(jsonException)
                        errorJsonObj.remove("data")
                        val errorBd = Gson().fromJson(errorJsonObj.toString(), BaseData::class.java)
                        errorBd.msg = when {
                            errorBd.msg.isNullOrBlank() -> "服务器内部错误"
                            errorBd.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            errorBd.msg!!.length > 50 -> "服务器内部错误"
                            else -> errorBd.msg
                        }
                        bd = errorBd
                    }
                } catch (e1: Exception) {
                    // 读取或解析失败时兜底，避免 bd 为 null
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    bd = Gson().fromJson(json.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is java.net.ConnectException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // 按优先级提取错误信息
                val rawMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val friendlyMsg = when {
                    rawMsg.isBlank() -> "数据解析异常"
                    rawMsg.contains("503") -> "网络繁忙，请稍后再试"
                    rawMsg.length < 30 -> "数据错误，请稍后重试：$rawMsg"
                    rawMsg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", friendlyMsg)
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            }
        }
        // Not-null for the same reason as in verifyOldPhoneSMSCode: every catch branch assigns bd.
        return bd!!
    }

}
