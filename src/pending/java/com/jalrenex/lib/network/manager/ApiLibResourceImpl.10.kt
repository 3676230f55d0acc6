package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiLibResourceImpl : ApiManager() {

    private val api: ApiLibResource = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * Never throws: every exception from the call becomes a BaseData whose code and msg describe
     * the failure, so callers must check code rather than catch.
     */
    suspend fun viewExamPaper(
        paperID: Int
    ): BaseData {
        return try {
            api.viewExamPaper(paperID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when {
                // The branch order matters only for HttpException; the three network exceptions
                // below are each matched by their own type.
                e is HttpException -> {
                    // HTTP 错误 (404, 500等)
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (errorBody != null && errorBody.isNotBlank()) {
                            // 移除 data 对应的那部分，重组 json 字符串
                            val jsonObject = JSONObject(errorBody)
                            // "data" is dropped before Gson parses the body, so an error payload
                            // whose data has a different shape than BaseData expects cannot fail
                            // the parse.
                            jsonObject.remove("data")
                            val errorResponse = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                            val msg = errorResponse.msg
                            // Server messages are shown only when short: blank or over 50
                            // characters becomes a generic error, and a message starting with
                            // "503" becomes a restart notice. A 40-character message passes
                            // through unchanged.
                            errorResponse.msg =
                                if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }

                            errorResponse
                        } else {
                            // A missing or blank error body keeps the HTTP status code and appends
                            // the status line text to the restart notice.
                            val respJson = JSONObject()
                            respJson.put("code", e.code())
                            respJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(respJson.toString(), BaseData::class.java)
                        }
                    } catch (parseException: Exception) {
                        // Reached when the error body is not valid JSON or does not fit BaseData;
                        // the HTTP status code is still kept, with the parse exception text
                        // appended.
                        val respJson = JSONObject()
                        respJson.put("code", e.code())
                        respJson.put("msg", "服务器重启中，请稍后重试：$parseException")

                        Gson().fromJson(respJson.toString(), BaseData::class.java)
                    }
                }
                e is SocketTimeoutException -> {
                    val respJson = JSONObject()
                    // Network-level failures have no HTTP status, so -1 marks them as client-side.
                    respJson.put("code", -1)
                    respJson.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
                e is UnknownHostException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
                e is ConnectException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "服务器正在重启中")

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
                else -> {
                    // 其他错误
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back to the full stack trace when both messages are null, so
                    // errorMessage is never null and the checks below always have text.
                    val errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The checks run in order: "503" anywhere wins first, then any message under
                    // 30 characters is shown with a prefix, so a short message starting with
                    // "Connection" gets the prefix, not the restart notice. Only messages of 30 or
                    // more characters reach the "Connection" check; the rest fall to the generic
                    // parse error.
                    val errorResponse =
                        if (errorMessage.isBlank()) {
                            "数据解析异常"
                        } else if (errorMessage.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errorMessage.length < 30) {
                            "数据错误，请稍后重试：$errorMessage"
                        } else if (errorMessage.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }

                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", errorResponse)

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Same error mapping as viewExamPaper, but every result is parsed as StringBean; keep both
     * copies in step when changing a rule.
     */
    suspend fun getPagerShareLink(
        id: Int
    ): StringBean {
        return try {
            api.getPagerShareLink(id)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when {
                e is HttpException -> {
                    // HTTP 错误 (404, 500等)
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (errorBody != null && errorBody.isNotBlank()) {
                            // 移除 data 对应的那部分，重组 json 字符串
                            val jsonObject = JSONObject(errorBody)
                            // Removing "data" keeps a non-string data value in an error body from
                            // breaking the StringBean parse.
                            jsonObject.remove("data")
                            val errorResponse = Gson().fromJson(jsonObject.toString(), StringBean::class.java)
                            val msg = errorResponse.msg
                            // Same message rules as viewExamPaper: blank or over 50 characters is
                            // generic, and a leading "503" means restart.
                            errorResponse.msg =
                                if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }

                            errorResponse
                        } else {
                            val respJson = JSONObject()
                            respJson.put("code", e.code())
                            respJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(respJson.toString(), StringBean::class.java)
                        }
                    } catch (parseException: Exception) {
                        // The body could not be read or parsed as JSON; the HTTP code is kept and
                        // the parse exception text is appended.
                        val respJson = JSONObject()
                        respJson.put("code", e.code())
                        respJson.put("msg", "服务器重启中，请稍后重试：$parseException")

                        Gson().fromJson(respJson.toString(), StringBean::class.java)
                    }
                }
                e is SocketTimeoutException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
                e is UnknownHostException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
                e is ConnectException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "服务器正在重启中")

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
                else -> {
                    // 其他错误
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null: the stack trace is the last fallback.
                    val errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errorResponse =
                        if (errorMessage.isBlank()) {
                            "数据解析异常"
                        } else if (errorMessage.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errorMessage.length < 30) {
                            "数据错误，请稍后重试：$errorMessage"
                        } else if (errorMessage.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }

                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", errorResponse)

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
            }
        }
    }

}
