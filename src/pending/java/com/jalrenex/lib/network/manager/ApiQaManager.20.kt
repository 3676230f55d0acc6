package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.HwkQuItemAnswerParams
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Suspend requests of the QA api; a failed request is mapped to a BaseData carrying a readable message.
object ApiQaManager : ApiManager() {

    /**
     * One ApiQa instance is created for the lifetime of this object and shared by all calls.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    suspend fun commitQuItemAnswer(id: Int, quItemParams: HwkQuItemAnswerParams): BaseData =
        try {
            // The params are serialized with Gson and sent as the request body.
            api.commitQuItemAnswer(id, bodyFromString(Gson().toJson(quItemParams)))
        } catch (exception: Exception) {
            // Logging happens only in debug builds. Every failure returns a BaseData instead of
            // throwing.
            if (ClientUtil.isDebug()) Log.e("RequestError", "$exception")
            when (exception) {
                is HttpException -> {
                    try {
                        // The error body is read once into a string. It is then used for logging,
                        // the blank check and parsing.
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            // With no usable error body, the result is built from the HTTP status
                            // code and the exception's message.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", exception.code())
                                    put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        } else {
                            // The "data" field is dropped before parsing, so an error body whose
                            // "data" has a different shape from BaseData still parses. A body that
                            // is not JSON at all throws here and is handled by the inner catch.
                            val jsonObject = JSONObject(errorJson).also { it.remove("data") }
                            Gson().fromJson(jsonObject.toString(), BaseData::class.java).apply {
                                val currentMsg = msg
                                // Message rules are applied in order. A blank message becomes a
                                // generic error, one starting with "503" becomes the restart
                                // notice, and one over 50 characters is replaced so long server
                                // text is never shown. Anything else is kept as is.
                                msg = if (currentMsg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (currentMsg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (currentMsg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    currentMsg
                                }
                            }
                        }
                    } catch (innerException: Exception) {
                        // Any failure while reading or parsing the error body lands here. The HTTP
                        // status is still used as the code, and the inner exception text is
                        // appended to the message.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：$innerException")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }
                else -> Gson().fromJson(
                    JSONObject().apply {
                        when (exception) {
                            is SocketTimeoutException -> {
                                // Transport failures have no HTTP status, so -1 marks them as
                                // client-side.
                                put("code", -1)
                                put("msg", "网络异常，请求发送失败或者请求超时")
                            }
                            is UnknownHostException -> {
                                put("code", -1)
                                put("msg", "访问异常，请检查链接和网络开关")
                            }
                            is ConnectException -> {
                                put("code", -1)
                                put("msg", "服务器正在重启中")
                            }
                            else -> {
                                // Anything that is not a known network error falls through to this
                                // branch, including parse failures of the success body.
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                                // The message falls back to the stack trace, so errorMsg is never
                                // null. It can still be blank.
                                val errorMsg = exception.localizedMessage ?: (exception.message ?: exception.stackTraceToString())
                                // Branch order matters. "503" anywhere wins over length, and
                                // messages under 30 characters are shown with a prefix. The
                                // "Connection" check is only reached for messages of 30 or more
                                // characters, so a short "Connection reset" gets the prefixed form
                                // instead.
                                val ifPutMsg = when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                                put("code", -1)
                                put("msg", ifPutMsg)
                            }
                        }
                    }.toString(),
                    BaseData::class.java
                )
            }
        }

    /**
     * Errors are mapped exactly as in commitQuItemAnswer. A change to the mapping must be made in
     * both functions.
     */
    suspend fun commitHwk(id: Int): BaseData =
        try {
            api.commitHwk(id)
        } catch (exception: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", "$exception")
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", exception.code())
                                    put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        } else {
                            // The "data" field is removed so a differently shaped payload does not
                            // break parsing into BaseData.
                            val jsonObject = JSONObject(errorJson).also { it.remove("data") }
                            Gson().fromJson(jsonObject.toString(), BaseData::class.java).apply {
                                val currentMsg = msg
                                // Blank, "503"-prefixed and over-50-character messages are
                                // replaced. Shorter messages pass through unchanged.
                                msg = if (currentMsg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (currentMsg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (currentMsg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    currentMsg
                                }
                            }
                        }
                    } catch (innerException: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：$innerException")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }
                else -> Gson().fromJson(
                    JSONObject().apply {
                        when (exception) {
                            is SocketTimeoutException -> {
                                // -1 marks failures that never received an HTTP status.
                                put("code", -1)
                                put("msg", "网络异常，请求发送失败或者请求超时")
                            }
                            is UnknownHostException -> {
                                put("code", -1)
                                put("msg", "访问异常，请检查链接和网络开关")
                            }
                            is ConnectException -> {
                                put("code", -1)
                                put("msg", "服务器正在重启中")
                            }
                            else -> {
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                                val errorMsg = exception.localizedMessage ?: (exception.message ?: exception.stackTraceToString())
                                // As above, "503" is checked before length, and the "Connection"
                                // check only applies to messages of 30 or more characters.
                                val ifPutMsg = when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                                put("code", -1)
                                put("msg", ifPutMsg)
                            }
                        }
                    }.toString(),
                    BaseData::class.java
                )
            }
        }

}
