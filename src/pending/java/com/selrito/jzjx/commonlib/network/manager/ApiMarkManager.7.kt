package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiMark

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Manager for the mark requests; a failed request is turned into a bean carrying an error message.
 */
object ApiMarkManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiMark::class.java)

    /**
     * originalID and originalScore are accepted but not sent; only examPaperID, questionNum, role,
     * sheetDetailID and rowNum go to the request.
     */
    suspend fun backQuestionV2(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        originalID: Int?,
        originalScore: Double?,
        rowNum: Int
    ): MarkQuDetailBean {
        // Every exception is turned into a bean with code and msg set, so this method never throws
        // to the caller except for errors outside Exception.
        val data: MarkQuDetailBean = try {
            api.backQuestionV2(examPaperID, questionNum, role, sheetDetailID, rowNum)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", "${errorBody ?: "No json"}")
                    // A null or blank error body falls back to the HTTP status code plus
                    // Retrofit's status message instead of parsing.
                    if (errorBody.isNullOrBlank()) {
                        val jsonData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                    } else {
                        val js = JSONObject(errorBody)
                        // The "data" field is dropped before parsing, so an error body whose data
                        // has a different shape than the success payload still maps onto
                        // MarkQuDetailBean; only code and msg survive.
                        js.remove("data")
                        val curData = Gson().fromJson(js.toString(), MarkQuDetailBean::class.java)
                        curData.apply {
                            // Server messages are shown to the user only when non-blank, not
                            // starting with "503" and at most 50 characters; anything longer is
                            // replaced with a generic text, so a stack trace in msg never reaches
                            // the screen.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg.length <= 50) {
                                        msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    }
                } catch (e1: Exception) {
                    val jsonData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is ConnectException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.localizedMessage ?: ""}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.message ?: ""}")
                // Falls back from localizedMessage to message to the full stack trace, so errorMsg
                // is never null; the stack trace is only reached when both messages are null.
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Order matters: "503" is checked before the length rule, and a message under 30
                // characters is shown verbatim before the "Connection" prefix test, so that prefix
                // only applies to messages of 30 characters or more.
                val msg = if (errorMsg.isBlank()) {
                    "数据解析异常"
                } else if (errorMsg.contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if (errorMsg.length < 30) {
                    "数据错误，请稍后重试：${errorMsg}"
                } else if (errorMsg.startsWith("Connection")) {
                    "服务器重启中"
                } else {
                    "数据解析异常"
                }
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            }
        }
        return data
    }

    /**
     * Same error mapping as backQuestionV2, applied to the arbitration detail request; edits to
     * the message rules need to be made in both places.
     */
    suspend fun markArbitrationQuDetail(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int
    ): MarkQuDetailBean {
        val data: MarkQuDetailBean = try {
            api.markArbitrationQuDetail(examPaperID, questionNum, role, sheetDetailID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", "${errorBody ?: "No json"}")
                    if (errorBody.isNullOrBlank()) {
                        val jsonData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                    } else {
                        val js = JSONObject(errorBody)
                        // As above, "data" is removed so that only code and msg from the error
                        // body are mapped.
                        js.remove("data")
                        val curData = Gson().fromJson(js.toString(), MarkQuDetailBean::class.java)
                        curData.apply {
                            // Same rules as above: blank becomes a generic message, a "503" prefix
                            // becomes the restart notice, and over 50 characters is hidden.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg.length <= 50) {
                                        msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    }
                } catch (e1: Exception) {
                    val jsonData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is ConnectException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.localizedMessage ?: ""}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.message ?: ""}")
                // Never null: the stack trace is the last fallback when both messages are missing.
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val msg = if (errorMsg.isBlank()) {
                    "数据解析异常"
                } else if (errorMsg.contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if (errorMsg.length < 30) {
                    "数据错误，请稍后重试：${errorMsg}"
                } else if (errorMsg.startsWith("Connection")) {
                    "服务器重启中"
                } else {
                    "数据解析异常"
                }
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            }
        }
        return data
    }

}
