package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.HwkStartCorrectBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Each call catches every Exception and turns it into a bean carrying a code and msg, so callers
 * get a result object and never see a thrown error.
 */
object ApiQaManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer<ApiQa>(ApiQa::class.java)

    /**
     * 开始批改作业
     */
    suspend fun hwkStartCorrect(id: Int, order: Int): HwkStartCorrectBean {
        return try {
            api.hwkStartCorrect(id, order)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObj = JSONObject(json)
                            // The "data" field is dropped before parsing, so an error body whose
                            // data does not fit HwkStartCorrectBean still parses for code and msg.
                            jsonObj.remove("data")
                            val result =
                                Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                            val message = result.msg
                            val desc = when {
                                message.isNullOrBlank() -> "服务器内部错误"
                                // Order matters: blank and "503" prefixes are tested before
                                // length, so a long message starting with "503" still gets the
                                // restart text.
                                message.startsWith("503") -> "服务器重启中，请稍后重试"
                                // Messages over 50 characters are replaced, so the user sees a
                                // generic text instead of a long raw body.
                                message.length > 50 -> "服务器内部错误"
                                else -> result.msg
                            }
                            result.msg = desc
                            result
                        } else {
                            // An empty or missing error body still yields a bean with the HTTP
                            // status as code, e.g. 502 with a message built from e.message().
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    // Network failures use code -1, which lies outside the HTTP status range, so
                    // callers can tell them apart from server-sent codes.
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace, so the
                    // message is never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val desc = when {
                        message.isBlank() -> "数据解析异常"
                        // The "503" check runs before the length check, so a short message holding
                        // "503" maps to the busy text, not the generic one.
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        // Messages under 30 characters are shown in full after the prefix; longer
                        // ones are tested for a "Connection" prefix and otherwise become the
                        // parse-error text.
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        // Only messages of 30 or more characters reach this test, because shorter
                        // ones have already been matched above.
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", desc)
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
            }
        }
    }

    /**
     * 提交批改数据
     */
    suspend fun hwkCommitCorrect(correctID: Int, score: Double): BaseData {
        return try {
            // The body is built inside try, so a failure while building it is also turned into a
            // BaseData result.
            val requestBody = bodyObj {
                put("id", correctID)
                put("studentScore", score)
            }
            api.hwkCommitCorrect(requestBody)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObj = JSONObject(json)
                            // Removed for the same reason as in hwkStartCorrect: only code and msg
                            // are read into BaseData.
                            jsonObj.remove("data")
                            val result = Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                            val message = result.msg
                            val desc = when {
                                message.isNullOrBlank() -> "服务器内部错误"
                                // Same message rules as hwkStartCorrect; keep both methods in step
                                // when changing the wording or the limits.
                                message.startsWith("503") -> "服务器重启中，请稍后重试"
                                message.length > 50 -> "服务器内部错误"
                                else -> result.msg
                            }
                            result.msg = desc
                            result
                        } else {
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                        }
                    } catch (ex: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val desc = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", desc)
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
            }
        }
    }

}
