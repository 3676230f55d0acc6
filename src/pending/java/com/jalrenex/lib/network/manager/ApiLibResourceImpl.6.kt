package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.ExamPdfData
import com.jalrenex.lib.bean.resources.HwkQuTypeBean
import com.jalrenex.lib.bean.resources.LocalExamPdfParams
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Suspending resource requests; a failed request is mapped into a result bean
// carrying an error code and a user-facing message.
object ApiLibResourceImpl : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiLibResource::class.java)
    /**
     * Every failure becomes a HwkQuTypeBean instead of a thrown exception, so callers must check
     * code and msg rather than catch. Coroutine cancellation is an Exception too and is converted
     * like any other error.
     */
    suspend fun hwkQuType(levelID: Int, subjectID: Int) = try {
        api.hwkQuType(levelID, subjectID)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
        // Order matters only for overlapping types. HttpException is tested first, and the three
        // network exceptions each map to code -1 with their own message.
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val baseData = JSONObject(json).apply {
                            // The error body's "data" field is dropped before mapping, so only the
                            // code and message from the server survive; a payload whose shape
                            // doesn't match the bean can't make the parse fail.
                            remove("data")
                        }.toString()
                        Gson().fromJson(baseData, HwkQuTypeBean::class.java).apply {
                            // Server messages are shown to the user, so blank ones, ones starting
                            // with "503", and ones longer than 50 characters are replaced by a
                            // fixed message; anything else passes through unchanged.
                            msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    } else {
                        // An HTTP error with an empty body still yields a bean: the status code
                        // (e.g. 500) becomes the code, and the HTTP reason phrase is added to the
                        // message.
                        val baseData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString()
                        Gson().fromJson(baseData, HwkQuTypeBean::class.java)
                    }
                } catch (ex: Exception) {
                    val baseData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${ex}")
                    }.toString()
                    Gson().fromJson(baseData, HwkQuTypeBean::class.java)
                }
            }

            is SocketTimeoutException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }

            is UnknownHostException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }

            is ConnectException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Falls back from localizedMessage to message to the stack trace, so msg is never
                // null.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> { "数据解析异常" }
                            msg.contains("503") -> { "网络繁忙，请稍后再试" }
                            // For example, a 12-character message is shown with a retry prefix,
                            // while a 40-character message that doesn't start with "Connection"
                            // falls through to the generic parse-error text.
                            msg.length < 30 -> { "数据错误，请稍后重试：$msg" }
                            msg.startsWith("Connection") -> { "服务器重启中" }
                            else -> { "数据解析异常" }
                        }
                    )
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }
        }
    }

    /**
     * Same error mapping as hwkQuType, but the result is an ExamPdfData.
     */
    @Throws(JSONException::class)
    suspend fun hwkPDF(params: LocalExamPdfParams) = try {
        // The params are serialized with Gson and sent as the request body, so any serialization
        // failure lands in the else branch below as code -1.
        val json = Gson().toJson(params).bodyFromString()
        api.hwkPDF(json)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val baseData = JSONObject(json).apply {
                            remove("data")
                        }.toString()
                        Gson().fromJson(baseData, ExamPdfData::class.java).apply {
                            msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    } else {
                        val baseData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString()
                        Gson().fromJson(baseData, ExamPdfData::class.java)
                    }
                } catch (ex: Exception) {
                    val baseData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${ex}")
                    }.toString()
                    Gson().fromJson(baseData, ExamPdfData::class.java)
                }
            }

            is SocketTimeoutException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }

            is UnknownHostException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }

            is ConnectException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> { "数据解析异常" }
                            msg.contains("503") -> { "网络繁忙，请稍后再试" }
                            msg.length < 30 -> { "数据错误，请稍后重试：$msg" }
                            msg.startsWith("Connection") -> { "服务器重启中" }
                            else -> { "数据解析异常" }
                        }
                    )
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }
        }
    }

}
