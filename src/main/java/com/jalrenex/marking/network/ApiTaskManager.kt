/*
 * Wraps three suspend calls to the task API so that each call returns a bean of its expected type
 * and failures come back as beans instead of exceptions. Each method calls the shared Retrofit
 * service and, on any exception other than coroutine cancellation, sorts the failure by type: HTTP
 * errors, timeouts, unknown hosts, refused connections and everything else. For each kind it
 * builds a JSONObject holding `code` and `msg` and turns it into the bean with Gson. Callers
 * therefore read `code` and `msg` on the result to tell success from failure, with -1 marking
 * failures that never got an HTTP status.
 */
package com.jalrenex.marking.network

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.bean.ExamManageBean
import com.jalrenex.marking.bean.TaskBean
import com.jalrenex.marking.bean.TaskCountBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * A singleton, so the service instance below is created once and shared by every call from any
 * coroutine.
 */
object ApiTaskManager : ApiManager() {

    /**
     * Built when the object is first used and reused by all three methods; the requests themselves
     * are described by the ApiTask interface.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiTask::class.java)

    /**
     * `page` and `limit` are sent as `current` and `size`, and `examPaperIDs` is passed through as
     * one string without any splitting or checking.
     */
    suspend fun examManage(
        examPaperIDs: String,
        page: Int,
        limit: Int
    ): ExamManageBean {

        // The whole try expression is the return value: either the parsed server response or a
        // bean built from the caught exception.
        return try {
            bodyObj {
                put("examPaperIdStr", examPaperIDs)
                put("current", page)
                put("size", limit)
            }.let { api.examManage(it) }
        } catch (e: Exception) {
            // Cancellation must be rethrown, or the catch-all below would turn a cancelled
            // coroutine into an ordinary error bean and the caller would keep running.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // The four exception types do not inherit from one another, so only one branch can
            // match; anything else falls to `else`.
            when (e) {
                is HttpException -> try {
                    val response = e.response()
                    val errorBody = response?.errorBody()

                    // Reading the error body consumes its stream and can throw; that throw, like
                    // any other in this branch, lands in the inner catch.
                    val json = errorBody?.string()

                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")

                    // An HTTP error with an empty body still gets its real status code, for
                    // example 502, with a fixed retry message that ends in the exception's message
                    // text.
                    if (json.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.run { Gson().fromJson(toString(), ExamManageBean::class.java) }
                    } else {
                        // A body that is not a JSON object makes the JSONObject constructor throw,
                        // which also falls to the inner catch. `data` is removed so that an error
                        // payload of any shape under that key cannot stop Gson from filling `code`
                        // and `msg`.
                        JSONObject(json).apply {
                            this.remove("data")
                        }.run { Gson().fromJson(toString(), ExamManageBean::class.java) }.apply {
                            // Rewrites the server's text so that users only see short messages.
                            // For example, "503 Service Unavailable" becomes the restart message,
                            // an 80-character stack dump becomes the generic internal-error text,
                            // and a missing `msg` also gets the generic text. A short message such
                            // as "token expired" is kept as it is.
                            msg = msg?.run {
                                when {
                                    isBlank() -> "服务器内部错误"
                                    startsWith("503") -> "服务器重启中，请稍后重试"
                                    length > 50 -> "服务器内部错误"
                                    else -> this
                                }
                            } ?: "服务器内部错误"
                        }
                    }
                } catch (e1: Exception) {
                    // Uses the outer HttpException's status code and appends the parsing failure's
                    // text, so the result keeps the HTTP code even when the body could not be
                    // read.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.run { Gson().fromJson(toString(), ExamManageBean::class.java) }
                }
                is SocketTimeoutException ->
                    JSONObject().apply {
                        // -1 stands for a failure with no HTTP status, which keeps it apart from
                        // real server codes such as 404 or 500.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.run { Gson().fromJson(toString(), ExamManageBean::class.java) }
                is UnknownHostException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.run { Gson().fromJson(toString(), ExamManageBean::class.java) }
                is ConnectException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.run { Gson().fromJson(toString(), ExamManageBean::class.java) }
                else -> {

                    // These logs are written at info level only in debug builds and have no effect
                    // on the returned bean.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    JSONObject().apply {
                        put("code", -1)
                        // Takes the first non-null of the localized message, the message and the
                        // stack trace, then picks a text by checking conditions in order. For
                        // example, "Connection reset" (16 chars) is caught by the length check and
                        // shown with the retry prefix, so the `Connection` branch only applies to
                        // texts of 30 or more characters with no "503".
                        put("msg", e.run { localizedMessage ?: message ?: stackTraceToString() }.run {
                            when {
                                isBlank() -> "数据解析异常"
                                contains("503") -> "网络繁忙，请稍后再试"
                                length < 30 -> "数据错误，请稍后重试：$this"
                                startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        })
                    }.run { Gson().fromJson(toString(), ExamManageBean::class.java) }
                }
            }
        }

    }

    /**
     * Follows the same error mapping as examManage, but the request has no body, so the only
     * exceptions come from the call or from converting its response.
     */
    suspend fun taskList(): TaskBean {

        return try {
            api.taskList()
        } catch (e: Exception) {
            // This rethrow is needed for the same reason as in examManage: swallowing cancellation
            // would keep a cancelled caller running.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> try {
                    val response = e.response()
                    val errorBody = response?.errorBody()

                    val json = errorBody?.string()

                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")

                    if (json.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.run { Gson().fromJson(toString(), TaskBean::class.java) }
                    } else {
                        // Removing `data` here matters even more for a list payload, whose error
                        // form may not match the list type TaskBean expects.
                        JSONObject(json).apply {
                            this.remove("data")
                        }.run { Gson().fromJson(toString(), TaskBean::class.java) }.apply {
                            // The same message rules apply, so a blank or over-50-character server
                            // message never reaches the UI.
                            msg = msg?.run {
                                when {
                                    isBlank() -> "服务器内部错误"
                                    startsWith("503") -> "服务器重启中，请稍后重试"
                                    length > 50 -> "服务器内部错误"
                                    else -> this
                                }
                            } ?: "服务器内部错误"
                        }
                    }
                } catch (e1: Exception) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.run { Gson().fromJson(toString(), TaskBean::class.java) }
                }
                is SocketTimeoutException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.run { Gson().fromJson(toString(), TaskBean::class.java) }
                is UnknownHostException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.run { Gson().fromJson(toString(), TaskBean::class.java) }
                is ConnectException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.run { Gson().fromJson(toString(), TaskBean::class.java) }
                else -> {

                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    JSONObject().apply {
                        put("code", -1)
                        // Blank text can only come from an empty message, because a present stack
                        // trace is never empty; such a case ends as the data-parse error text.
                        put("msg", e.run { localizedMessage ?: message ?: stackTraceToString() }.run {
                            when {
                                isBlank() -> "数据解析异常"
                                contains("503") -> "网络繁忙，请稍后再试"
                                length < 30 -> "数据错误，请稍后重试：$this"
                                startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        })
                    }.run { Gson().fromJson(toString(), TaskBean::class.java) }
                }
            }
        }

    }

    /**
     * Handles errors the same way as the other two methods, returning a TaskCountBean whose `code`
     * and `msg` come either from the server or from the exception mapping.
     */
    suspend fun taskCount(): TaskCountBean {

        return try {
            api.taskCount()
        } catch (e: Exception) {
            // Keeps structured cancellation working for callers that cancel a pending count
            // request.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> try {
                    val response = e.response()
                    val errorBody = response?.errorBody()

                    val json = errorBody?.string()

                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")

                    // A null body and a blank body both end up here, so a status-only error
                    // response still yields a usable bean.
                    if (json.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.run { Gson().fromJson(toString(), TaskCountBean::class.java) }
                    } else {
                        // If the server returns a JSON array or plain text instead of an object,
                        // parsing fails and the inner catch builds the bean instead.
                        JSONObject(json).apply {
                            this.remove("data")
                        }.run { Gson().fromJson(toString(), TaskCountBean::class.java) }.apply {
                            msg = msg?.run {
                                when {
                                    isBlank() -> "服务器内部错误"
                                    startsWith("503") -> "服务器重启中，请稍后重试"
                                    length > 50 -> "服务器内部错误"
                                    else -> this
                                }
                            } ?: "服务器内部错误"
                        }
                    }
                } catch (e1: Exception) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.run { Gson().fromJson(toString(), TaskCountBean::class.java) }
                }
                is SocketTimeoutException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.run { Gson().fromJson(toString(), TaskCountBean::class.java) }
                is UnknownHostException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.run { Gson().fromJson(toString(), TaskCountBean::class.java) }
                is ConnectException ->
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.run { Gson().fromJson(toString(), TaskCountBean::class.java) }
                else -> {

                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    JSONObject().apply {
                        put("code", -1)
                        // The checks run in a fixed order, so a long message containing "503" is
                        // shown as a busy-network message before its length is ever looked at.
                        put("msg", e.run { localizedMessage ?: message ?: stackTraceToString() }.run {
                            when {
                                isBlank() -> "数据解析异常"
                                contains("503") -> "网络繁忙，请稍后再试"
                                length < 30 -> "数据错误，请稍后重试：$this"
                                startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        })
                    }.run { Gson().fromJson(toString(), TaskCountBean::class.java) }
                }
            }
        }

    }

}
