package com.jalrenex.homework.network

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.homework.bean.comment.StuMistakeReasonBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Singleton wrapper around the homework API. Its methods never rethrow a request failure. Each
 * failure becomes a StuMistakeReasonBean whose code is the HTTP status for HTTP errors and -1 for
 * anything else, with a user-facing message in msg.
 */
object ApiHomeworkManager : ApiManager() {

    /**
     * Built once, when the object is first accessed, and shared by every call.
     */
    private val api = RetrofitClient.instance.getServer(ApiHomework::class.java)

    /**
     * Fetches mistake reasons for one homework across a class. Network and server failures come
     * back as a bean with an error code rather than as an exception.
     */
    suspend fun mistakeReasonClass(
        homeworkID: Int,
        classNum: String
    ): StuMistakeReasonBean {
        return try {
            api.mistakeReasonClass(
                homeworkID = homeworkID,
                classNum = classNum,
            )
        } catch (e: Exception) {
            // Raw exception logging is limited to debug builds.
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError",
                    "${e}"
                )
            }
            // HTTP errors are handled first because only they carry a status code and a server
            // body. Every other branch reports code -1.
            when (e) {
                is HttpException -> {
                    // Any failure while reading or parsing the error body falls through to the
                    // catch below. That includes malformed JSON from JSONObject or a Gson mapping
                    // error. The caller still gets a bean carrying the HTTP status code.
                    try {
                        val json =
                            e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                json ?: "No json"
                            )
                        }
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // The error body's "data" field is dropped before mapping. If the
                            // server puts an unexpectedly shaped payload there, it cannot break
                            // the Gson mapping into the bean; only code and msg are needed on this
                            // path.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                StuMistakeReasonBean::class.java
                            )
                            // Order matters here. A blank msg and a msg starting with "503" are
                            // checked before the length rule. A msg over 50 characters, such as a
                            // 60-character server stack line, is replaced by the generic
                            // server-error text. Shorter messages pass through unchanged.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }.toString()
                            bean
                        } else {
                            // A missing or blank error body still yields a bean. Its code is the
                            // HTTP status, and its message ends with the status message from the
                            // response.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put(
                                        "code",
                                        e.code()
                                    )
                                    put(
                                        "msg",
                                        "服务器重启中，请稍后重试：${e.message()}"
                                    )
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // Fallback when the error body could not be turned into a bean. The parse
                        // exception text is appended to the message.
                        Gson().fromJson(
                            JSONObject().apply {
                                put(
                                    "code",
                                    e.code()
                                )
                                put(
                                    "msg",
                                    "服务器重启中，请稍后重试：${ex}"
                                )
                            }.toString(),
                            StuMistakeReasonBean::class.java
                        )
                    }
                }

                is SocketTimeoutException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "网络异常，请求发送失败或者请求超时"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is UnknownHostException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "访问异常，请检查链接和网络开关"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is ConnectException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "服务器正在重启中"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                else -> {
                    // Debug-only diagnostics for failures not matched above, such as parsing or
                    // mapping errors raised while converting the success response.
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.message ?: ""
                        )
                    }
                    // Takes the first non-null of localizedMessage, then message, then the full
                    // stack trace. That guarantees a non-null string for the checks below.
                    val text =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                when {
                                    // Checks run top to bottom, so earlier rules win. Any text
                                    // containing "503" maps to the busy message, whatever its
                                    // length. Text under 30 characters is shown to the user
                                    // verbatim after a prefix. Only text of 30 or more characters
                                    // can reach the "Connection" rule. For example, "Connection
                                    // reset" (16 chars) takes the short-text branch, while a
                                    // 38-character "Connection closed by peer unexpectedly" takes
                                    // the restart message.
                                    text.isBlank() -> "数据解析异常"
                                    text.contains("503") -> "网络繁忙，请稍后再试"
                                    text.length < 30 -> "数据错误，请稍后重试：$text"
                                    text.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Like mistakeReasonClass, but for a single question. A null sheetDetailID is passed to the
     * API as-is.
     */
    suspend fun mistakeReasonQuestion(
        homeworkID: Int,
        classNum: String,
        sheetDetailID: Int? = null,
    ): StuMistakeReasonBean {
        return try {
            api.mistakeReasonQuestion(
                homeworkID,
                classNum,
                sheetDetailID
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError",
                    "${e}"
                )
            }
            when (e) {
                is HttpException -> {
                    try {
                        val json =
                            e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                json ?: "No json"
                            )
                        }
                        // Same handling as the class-level call: "data" is removed so only code
                        // and msg are mapped.
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                StuMistakeReasonBean::class.java
                            )
                            // Same normalization: blank or over 50 characters gives the generic
                            // text, and a leading "503" gives the restart text.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }.toString()
                            bean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put(
                                        "code",
                                        e.code()
                                    )
                                    put(
                                        "msg",
                                        "服务器重启中，请稍后重试：${e.message()}"
                                    )
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put(
                                    "code",
                                    e.code()
                                )
                                put(
                                    "msg",
                                    "服务器重启中，请稍后重试：${ex}"
                                )
                            }.toString(),
                            StuMistakeReasonBean::class.java
                        )
                    }
                }

                is SocketTimeoutException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "网络异常，请求发送失败或者请求超时"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is UnknownHostException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "访问异常，请检查链接和网络开关"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is ConnectException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "服务器正在重启中"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.message ?: ""
                        )
                    }
                    val text =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                when {
                                    // Same rule order as the class-level call. A "503" match wins
                                    // first, then text under 30 characters is shown verbatim, and
                                    // the "Connection" prefix only applies to text of 30 or more
                                    // characters.
                                    text.isBlank() -> "数据解析异常"
                                    text.contains("503") -> "网络繁忙，请稍后再试"
                                    text.length < 30 -> "数据错误，请稍后重试：$text"
                                    text.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }
            }
        }
    }

}
