package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.WeakSubjectBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Holds the report API calls for the rank analysis and weak subject class requests,
// and turns any failure into a BaseData bean with a readable message.
object ApiReportManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiReport::class.java)

    //newncee
    suspend fun rankAnalysisClass(
        statID: Int, schoolID: Int?, classNum: String?, subjectID: Int,
    ) = try {
        api.rankAnalysisClass(statID, schoolID, classNum, subjectID)
    } catch (e: Exception) {
        // Logging is gated on debug builds, so release builds surface failures only through the
        // returned msg.
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // The error body is read once here. Any failure while reading or parsing it
                    // falls to the catch below, which still reports the HTTP status code.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // An HTTP error with no body still yields a bean, built from the status code
                    // and the HTTP reason phrase.
                    if (json.isNullOrBlank()) {
                        val jsonObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        // Gson builds the bean from the synthetic JSON, so code and msg land on
                        // the same fields a real server reply would fill.
                        Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                    } else {
                        // The data field is dropped before parsing because an error body's data
                        // may not match the bean's shape. Only code and msg are kept.
                        val jsonObj = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java).apply {
                            // A server message is kept only when it is non-blank, does not start
                            // with "503" and has at most 50 characters. Otherwise a fixed text
                            // replaces it, so a 51-character message is never shown as sent.
                            this.msg = when {
                                !this.msg.isNullOrBlank() -> when {
                                    this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    this.msg!!.length <= 50 -> this.msg
                                    else -> "服务器内部错误"
                                }
                                else -> "服务器内部错误"
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // This fallback fires when the error body could not be read or was not valid
                    // JSON. It embeds that inner exception's text and keeps the outer status code.
                    val jsonObj = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }
                    Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                val jsonObj = JSONObject().apply {
                    // Transport failures carry code -1 instead of an HTTP status, which keeps them
                    // apart from responses the server actually sent.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
            is UnknownHostException -> {
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
            is ConnectException ->{
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // This never ends up null, because stackTraceToString always returns a string. It
                // can still be blank.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
        }
    }

    /**
     * Requests the class weak subject data. Errors are handled exactly as in rankAnalysisClass,
     * but the result is a WeakSubjectBean. A change to one error mapping should be mirrored in the
     * other.
     */
    suspend fun weakSubjectClass(
        statID: Int, schoolID: Int?, classNum: String?, subjectID: Int
    ) = try {
        api.weakSubjectClass(statID, schoolID, classNum, subjectID)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        val jsonObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
                    } else {
                        val jsonObj = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java).apply {
                            this.msg = when {
                                !this.msg.isNullOrBlank() -> when {
                                    this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    this.msg!!.length <= 50 -> this.msg
                                    else -> "服务器内部错误"
                                }
                                else -> "服务器内部错误"
                            }
                        }
                    }
                } catch (ex: Exception) {
                    val jsonObj = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }
                    Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
            is UnknownHostException -> {
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
            is ConnectException ->{
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
        }
    }

}
