package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.HwkTchEditBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Suspend request helpers for homework items that send a call through the QA API
// and turn any failure into an error bean.
object ApiQaManager : ApiManager() {
    private val api: ApiQa = RetrofitClient.instance.getServer(ApiQa::class.java)

    /**
     * Every exception is caught and returned as a HwkTchEditBean whose code and msg describe the
     * failure; the caller must check code rather than rely on a thrown error. A cancellation
     * exception is caught here as well.
     */
    suspend fun hwkEditableDetail(id: Int): HwkTchEditBean = try {
        api.hwkEditableDetail(id)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        if (e is HttpException) {
            try {
                // The error body can only be read once, so it is kept in json and reused for
                // logging and parsing.
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                // An HTTP error with no body still yields a bean carrying the HTTP status, so
                // callers never receive null or an exception from this method.
                if (json.isNullOrBlank()) return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), HwkTchEditBean::class.java
                )
                // The "data" field is dropped before parsing, so a data payload of an unexpected
                // shape in the error body cannot make Gson fail; only code and msg matter here.
                JSONObject(json).apply { remove("data") }.run {
                    Gson().fromJson(
                        toString(), HwkTchEditBean::class.java
                    )
                }.apply {
                    val message = msg
                    // A server message is shown only when it is non-blank, does not start with
                    // "503" and is at most 50 characters; e.g. a 120-character stack dump becomes
                    // the generic internal-error text.
                    msg = if (message.isNullOrBlank()) "服务器内部错误"
                    else if (message.startsWith("503")) "服务器重启中，请稍后重试"
                    else if (message.length > 50) "服务器内部错误"
                    else message
                }
            } catch (e1: Exception) {
                // Reached when the error body is not valid JSON or Gson cannot map it; the bean
                // keeps the HTTP status code and appends the parse failure to the message.
                return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), HwkTchEditBean::class.java
                )
            }
        } else if (e is SocketTimeoutException) {
            // Network-level failures use code -1, which no HTTP status takes, so callers can tell
            // them apart from server replies.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HwkTchEditBean::class.java
            )
        } else if (e is UnknownHostException) {
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HwkTchEditBean::class.java
            )
        } else if (e is ConnectException) {
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), HwkTchEditBean::class.java
            )
        } else {
            if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
            // Falls back from localizedMessage to message to the full stack trace, so text is
            // never null before the checks below.
            val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
            val onValue = when {
                text.isBlank() -> "数据解析异常"
                text.contains("503") -> "网络繁忙，请稍后再试"
                text.length < 30 -> "数据错误，请稍后重试：$text"
                // Only reached when the text is 30 characters or longer, since shorter text was
                // already taken by the branch above; the earlier contains("503") check also wins
                // over this one.
                text.startsWith("Connection") -> "服务器重启中"
                else -> "数据解析异常"
            }
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", onValue)
                }.toString(), HwkTchEditBean::class.java
            )
        }
    }

    /**
     * Same error mapping as hwkEditableDetail, but the failure is returned as a BaseData; any
     * change to the messages or branch order should be made in both methods.
     */
    suspend fun deleteHwkTask(id: Int): BaseData = try {
        api.deleteHwkTask(id)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        if (e is HttpException) {
            try {
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                if (json.isNullOrBlank()) return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), BaseData::class.java
                )
                JSONObject(json).apply { remove("data") }.run {
                    Gson().fromJson(
                        toString(), BaseData::class.java
                    )
                }.apply {
                    val message = msg
                    msg = if (message.isNullOrBlank()) "服务器内部错误"
                    else if (message.startsWith("503")) "服务器重启中，请稍后重试"
                    else if (message.length > 50) "服务器内部错误"
                    else message
                }
            } catch (e1: Exception) {
                return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), BaseData::class.java
                )
            }
        } else if (e is SocketTimeoutException) {
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), BaseData::class.java
            )
        } else if (e is UnknownHostException) {
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), BaseData::class.java
            )
        } else if (e is ConnectException) {
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), BaseData::class.java
            )
        } else {
            if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
            val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
            val onValue = when {
                text.isBlank() -> "数据解析异常"
                text.contains("503") -> "网络繁忙，请稍后再试"
                text.length < 30 -> "数据错误，请稍后重试：$text"
                text.startsWith("Connection") -> "服务器重启中"
                else -> "数据解析异常"
            }
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", onValue)
                }.toString(), BaseData::class.java
            )
        }
    }
}
