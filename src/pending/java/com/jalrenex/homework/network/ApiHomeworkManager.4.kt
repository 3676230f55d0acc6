package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.HomeworkInfoBean
import com.jalrenex.lib.bean.homework.StuHomeworkCmtPageBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Homework requests; a failed request is mapped into a bean carrying an error code and message.
object ApiHomeworkManager : ApiManager() {
    /**
     * Built once when the object is first used and shared by every request.
     */
    private val api = RetrofitClient.instance.getServer(ApiHomework::class.java)

    /**
     * A failure never reaches the caller as an exception of type Exception. It returns as a
     * HomeworkInfoBean whose code and msg describe the error, so callers must check code rather
     * than catch.
     */
    suspend fun homeworkInfo(homeworkID: Int): HomeworkInfoBean {
        return try {
            api.homeworkInfo(homeworkID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // HttpException is matched first, so responses that carry a status code keep it. The
            // IO cases below use -1 instead.
            when (e) {
                is HttpException -> try {
                    // errorBody().string() consumes the body, so it is read once here and the same
                    // string is reused for logging and parsing.
                    val jsonError = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                    jsonError?.let {
                        // The "data" field is dropped before parsing, so an error body whose
                        // "data" has an unexpected shape still yields a bean with its code and
                        // msg. The server msg is then kept only if it is short and plain. Blank
                        // becomes a generic error, a "503…" prefix becomes the restart notice, and
                        // anything over 50 characters (for example a 200-character stack trace)
                        // becomes the generic error.
                        if (it.isNotBlank()) Gson().fromJson(JSONObject(it).apply { remove("data") }.toString(), HomeworkInfoBean::class.java).apply {
                            msg = msg.let {
                                when {
                                    it.isNullOrBlank() -> "服务器内部错误"
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length > 50 -> "服务器内部错误"
                                    else -> it
                                }
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            // The server gave an empty error body, so code and msg are built from
                            // the HTTP status and reason phrase instead.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), HomeworkInfoBean::class.java)
                    } ?: Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), HomeworkInfoBean::class.java)
                } catch (err: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }.toString(), HomeworkInfoBean::class.java)
                }
                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    // -1 marks a failure with no HTTP status, as opposed to the e.code() values
                    // above.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HomeworkInfoBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HomeworkInfoBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)

                    put("msg", "服务器正在重启中")
                }.toString(), HomeworkInfoBean::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // Branch order decides the text. "503" anywhere wins first. Then any
                        // message under 30 characters is shown with a prefix, so "Connection
                        // reset" (16 chars) gets the data-error text. Only a "Connection…" message
                        // of 30 or more characters maps to the restart text.
                        val message = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                        put("msg", message)
                    }.toString(), HomeworkInfoBean::class.java)
                }
            }
        }
    }
    /**
     * The same error mapping as homeworkInfo, applied to StuHomeworkCmtPageBean. Each null filter
     * is passed through to the API unchanged. Page and limit are required.
     */
    suspend fun stuHomeworkCmtPage(
        level: Int? = null,
        subject: Int? = null,
        year: Int? = null,
        keyword: String? = null,
        classNum: String? = null,
        studentID: Int? = null,
        time: String? = null,
        isComplete: Int? = null,
        page: Int,
        limit: Int,
    ): StuHomeworkCmtPageBean {
        return try {
            api.stuHomeworkCmtPage(level, subject, year, keyword, classNum, studentID, time, isComplete, page, limit)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> try {
                    val jsonError = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                    jsonError?.let {
                        // As in homeworkInfo, "data" is removed so only the error fields are
                        // parsed, and the msg is normalised by the same three rules.
                        if (it.isNotBlank()) Gson().fromJson(JSONObject(it).apply { remove("data") }.toString(), StuHomeworkCmtPageBean::class.java).apply {
                            msg = msg.let {
                                when {
                                    it.isNullOrBlank() -> "服务器内部错误"
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length > 50 -> "服务器内部错误"
                                    else -> it
                                }
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), StuHomeworkCmtPageBean::class.java)
                    } ?: Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), StuHomeworkCmtPageBean::class.java)
                } catch (err: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }.toString(), StuHomeworkCmtPageBean::class.java)
                }
                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), StuHomeworkCmtPageBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), StuHomeworkCmtPageBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)

                    put("msg", "服务器正在重启中")
                }.toString(), StuHomeworkCmtPageBean::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // The same ordering as homeworkInfo applies: "503" first, then short
                        // messages, then the "Connection" prefix.
                        val message = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                        put("msg", message)
                    }.toString(), StuHomeworkCmtPageBean::class.java)
                }

            }

        }
    }
}
