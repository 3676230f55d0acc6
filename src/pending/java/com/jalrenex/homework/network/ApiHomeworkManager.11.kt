package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.homework.CompositionTchCmtBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiHomeworkManager : ApiManager() {

    /** 接口 */
    private val api = RetrofitClient.instance.getServer(ApiHomework::class.java)


    // region 作业服务

    suspend fun markedAnswerSheet(
        homeworkID: Int,
        studentID: Int,
        recordID: Long?,
        isCache: Boolean
    ): StringBean {
        // 缓存key
        val key = "markedAnswerSheet_${homeworkID}_${studentID}_$recordID"
        return try {
            // 如果缓存存在且成功，直接返回缓存
            if (isCache && cache[key]?.isSuccess == true) {
                // This path is reached only when the cached bean reports success, so failed
                // results are never served from the cache.
                return cache[key] as StringBean
            }
            // 发送请求
            val result = api.markedAnswerSheet(homeworkID, studentID, recordID)
            // 记录缓存
            cache[key] = result
            result
        } catch (e: Exception) {
            // Every failure is turned into a bean with code and msg instead of being rethrown, so
            // callers must check the bean rather than catch exceptions. Kotlin coroutine
            // cancellation is also an Exception and lands in the final branch here.
            return when (e) {
                // 应用服务器返回的异常
                is HttpException -> {
                    try {
                        // errorBody().string() can be read only once per response, so the body is
                        // held in this variable and reused for both logging and parsing.
                        val errorBodyJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBodyJson ?: "No json")
                        // 如果带错误信息
                        if (!errorBodyJson.isNullOrBlank()) {
                            // The "data" field is dropped before parsing, so a malformed or
                            // mismatched error payload cannot break Gson's mapping into the bean;
                            // only fields such as code and msg are kept.
                            val json = JSONObject(errorBodyJson).apply { remove("data") }
                            // 解析JSON
                            Gson().fromJson(json.toString(), StringBean::class.java)
                                .apply {
                                    msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        // The first branch already rules out null or blank, so the
                                        // `!!` here cannot throw; an error message starting with
                                        // "503" is shown as a restart notice instead of the raw
                                        // text.
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        // Server messages longer than 50 characters are replaced
                                        // with a generic error rather than shown to the user.
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                        }
                        // 如果不带错误信息
                        else {
                            val json = JSONObject().apply {
                                // An empty error body still keeps the real HTTP status as the
                                // code, while the transport failures below use -1.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + e.message())
                            }
                            Gson().fromJson(json.toString(), StringBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        Gson().fromJson(json.toString(), StringBean::class.java)
                    }
                }
                // SocketTimeoutException超时异常
                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
                // 域名解析异常
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
                // 服务器拒绝访问
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
                // 其它
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // 按异常信息生成提示
                    var message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    message = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        // Order matters: a message under 30 characters is shown with a prefix even
                        // if it starts with "Connection", so the "Connection" branch only applies
                        // to longer messages.
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", message)
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
            }
        }
    }

    // endregion

    // region 作业结果

    /**
     * 作文班级详情
     */
    suspend fun compositionClassDetail(homeworkID: Int, classNum: String): CompositionTchCmtBean {
        // This follows the same error mapping as markedAnswerSheet but has no cache, so every call
        // sends a request.
        return try {
            api.compositionClassDetail(homeworkID, classNum)
        } catch (e: Exception) {
            // In debug builds every failure is logged here first, before the per-type logging
            // below.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            return when (e) {
                // 应用服务器返回的异常
                is HttpException -> {
                    try {
                        val errorBodyJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBodyJson ?: "No json")
                        // 如果带错误信息
                        if (!errorBodyJson.isNullOrBlank()) {
                            val json = JSONObject(errorBodyJson).apply { remove("data") }
                            // 解析JSON
                            Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                                .apply {
                                    msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                        }
                        // 如果不带错误信息
                        else {
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + e.message())
                            }
                            Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                    }
                }
                // SocketTimeoutException超时异常
                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
                // 域名解析异常
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
                // 服务器拒绝访问
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
                // 其它
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // 按异常信息生成提示
                    var message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    message = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", message)
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
            }
        }
    }

    // endregion
}
