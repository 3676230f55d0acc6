package com.jalrenex.homework.network

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.homework.bean.HomeworkBean
import com.jalrenex.homework.bean.HomeworkClassBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * 在线作业模块专属接口
 */
object ApiHomeworkManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiHomework::class.java)

    /**
     * 学生作业(在线)
     * @param isOver 是否结束
     * @param subjectID 学科ID
     * @param page 分页[页码]
     * @param limit 分页[每页大小]
     */
    suspend fun stuHomeworkOnlinePage(
        isOver: Boolean,
        subjectID: Int?,
        page: Int,
        limit: Int,
    ): HomeworkBean {
        try {
            // isOver is sent as 1 or 0, not as a boolean. subjectID may be null.
            return api.stuHomeworkOnlinePage(if (isOver) 1 else 0, subjectID, page, limit)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())  //打印到 Logcat
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read here once. Blank or missing bodies take the
                        // branch below, which builds the result from the HTTP status instead.
                        val json: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        (if (json.isNullOrBlank()) JSONObject()
                            .apply {
                                // This keeps the real HTTP status, unlike the transport failures
                                // further down, which all use -1.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkBean::class.java
                                )
                            } else
                            JSONObject(json)
                                .apply { remove("data") }  //去掉data的json
                                .run {
                                    Gson().fromJson(
                                        this.toString(),
                                        HomeworkBean::class.java
                                    )
                                }
                                .apply {
                                    // The server's msg is shown only when it is short. For
                                    // example, a 40-character msg is kept and a 51-character one
                                    // becomes the generic text. Null or blank also becomes the
                                    // generic text.
                                    msg = when (msg.isNullOrBlank()) {
                                        true -> "服务器内部错误"
                                        else -> {
                                            when {
                                                // This check runs before the length rule, so any msg
                                                // starting with "503" is replaced even when it is
                                                // short.
                                                msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                                // The !! cannot fail here, because a null msg was
                                                // already caught by the blank check above.
                                                msg!!.length <= 50 -> msg
                                                else -> "服务器内部错误"
                                            }
                                        }
                                    }
                                })
                    } catch (e1: Exception) {
                        // This is reached when the body is not valid JSON (JSONObject throws) or
                        // Gson cannot map it. The HTTP status is still kept, and the parse error
                        // text goes into msg.
                        JSONObject()
                            .apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkBean::class.java
                                )
                            }
                    }
                }
                is SocketTimeoutException -> JSONObject()
                    .apply {
                        // Transport failures have no HTTP status, so -1 marks them as client-side.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkBean::class.java
                        )
                    }
                is UnknownHostException -> JSONObject()
                    .apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkBean::class.java
                        )
                    }
                is ConnectException -> JSONObject()
                    .apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkBean::class.java
                        )
                    }
                else -> {
                    // These logs are the only place the full stack trace is kept. The msg built
                    // below is only a short summary.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                        JSONObject()
                            .apply {
                                put("code", -1)
                                put(
                                    "msg",
                                    when {
                                        isBlank() -> "数据解析异常"
                                        // The checks run in order. Any text containing "503" wins,
                                        // even when it is short.
                                        contains("503") -> "网络繁忙，请稍后再试"
                                        // Texts under 30 characters are shown as they are. So
                                        // "Connection reset" (16 characters) lands here, and the
                                        // "Connection" rule below only applies to texts of 30 or
                                        // more characters.
                                        length < 30 -> "数据错误，请稍后重试：${this@run}"
                                        startsWith("Connection") -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                )
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkBean::class.java
                                )
                            }
                    }
                }
            }
        }
    }

    /**
     * 获取某个作业的班级列表
     * @param homeworkID 作业 ID
     */
    suspend fun homeworkClassList(homeworkID: Int): HomeworkClassBean {
        try {
            // This mirrors stuHomeworkOnlinePage: every exception is turned into a
            // HomeworkClassBean with code and msg instead of being thrown.
            return api.homeworkClassList(homeworkID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())  //打印到 Logcat
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once. When it is blank, the HTTP status and
                        // message are used instead.
                        val json: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        (if (json.isNullOrBlank()) JSONObject()
                            .apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkClassBean::class.java
                                )
                            } else
                            JSONObject(json)
                                .apply { remove("data") }  //去掉data的json
                                .run {
                                    Gson().fromJson(
                                        this.toString(),
                                        HomeworkClassBean::class.java
                                    )
                                }
                                .apply {
                                    // A null or blank msg becomes the generic text. A msg starting
                                    // with "503" gets the restart text, one of 50 characters or
                                    // fewer is kept, and anything longer is replaced.
                                    msg = when (msg.isNullOrBlank()) {
                                        true -> "服务器内部错误"
                                        else -> {
                                            when {
                                                msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                                // The !! is safe because null was handled by the
                                                // blank check.
                                                msg!!.length <= 50 -> msg
                                                else -> "服务器内部错误"
                                            }
                                        }
                                    }
                                })
                    } catch (e1: Exception) {
                        // This is reached when the body is not valid JSON or does not map to the
                        // bean. The HTTP status is still reported.
                        JSONObject()
                            .apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkClassBean::class.java
                                )
                            }
                    }
                }
                is SocketTimeoutException -> JSONObject()
                    .apply {
                        // -1 separates transport failures from real HTTP codes.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkClassBean::class.java
                        )
                    }
                is UnknownHostException -> JSONObject()
                    .apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkClassBean::class.java
                        )
                    }
                is ConnectException -> JSONObject()
                    .apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkClassBean::class.java
                        )
                    }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                        JSONObject()
                            .apply {
                                put("code", -1)
                                put(
                                    "msg",
                                    when {
                                        isBlank() -> "数据解析异常"
                                        // Order matters here. "503" is tested before the length
                                        // limit, and "Connection" only matches texts of 30 or more
                                        // characters.
                                        contains("503") -> "网络繁忙，请稍后再试"
                                        length < 30 -> "数据错误，请稍后重试：${this@run}"
                                        startsWith("Connection") -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                )
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkClassBean::class.java
                                )
                            }
                    }
                }
            }
        }
    }
}
