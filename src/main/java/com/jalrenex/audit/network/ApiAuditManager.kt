/*
 * Wraps the audit endpoints of a Retrofit service in suspend calls that return failures as values
 * rather than exceptions. Each method either returns the server's bean or builds a bean of the
 * same type from a small JSON object holding a code and a message. Coroutine cancellation is the
 * one exception rethrown on purpose. Every method repeats the same error ladder: HTTP error bodies
 * are parsed, known network exceptions map to code -1, and anything else is classified by its
 * message text. The two detail fetches can also answer from a cache keyed by paper id, but only
 * with an entry whose isSuccess is true.
 */
package com.jalrenex.audit.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.audit.bean.AuditDetailBean
import com.jalrenex.audit.bean.AuditExamBean
import com.jalrenex.audit.bean.AuditNumberBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Stateless apart from the service proxy, so the methods can be called from any coroutine in any
 * order. No call needs to happen before another.
 */
object ApiAuditManager : ApiManager() {
    /**
     * The proxy is created once, when the object is first touched, from the shared RetrofitClient
     * instance. All five methods send their requests through it.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiAudit::class.java)

    /**
     * Plain pass-through for one page of tasks; page and limit go to the service unchanged. No
     * cache is used here, so every call hits the network.
     */
    suspend fun taskList(page: Int, limit: Int): AuditExamBean {
        return try {
            api.taskList(page, limit)
        } catch (e: Exception) {
            // Rethrowing first keeps a cancelled coroutine cancelled. Without this line the
            // generic else branch would swallow the cancellation and return an error bean instead.
            if (e is CancellationException) throw e
            // Logging happens only when ClientUtil.isDebug is set, so release builds stay silent
            // on request failures.
            if (ClientUtil.isDebug) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read at most once here. Either safe-call yields null
                        // when Retrofit gave no response or no body, and null is then handled like
                        // a blank body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        // A non-blank body is trusted to be a JSON object. If it is not,
                        // JSONObject throws and the inner catch below builds the fallback bean,
                        // which still carries the HTTP status.
                        if (json != null && json.isNotBlank()) {
                            JSONObject(json).run {
                                // The data field is dropped before mapping, so the returned bean
                                // never carries a payload taken from an error response.
                                remove("data")
                                Gson().fromJson(toString(), AuditExamBean::class.java).apply {
                                    // Normalises the server message. Null or blank becomes the
                                    // generic internal-error text. A message starting with "503"
                                    // becomes the restarting text, and anything over 50 characters
                                    // becomes the generic text. A short message is kept as is, so
                                    // "503 Service Unavailable" turns into the restarting text
                                    // while a 20-character business message passes through.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if (msg.length > 50) "服务器内部错误" else msg
                                }
                            }
                        } else JSONObject().apply {
                            // Used when the status is an error but the body is empty. The HTTP
                            // status code becomes the bean's code, and Retrofit's status message
                            // is appended to the restarting text.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), AuditExamBean::class.java) }
                    } catch (ie: Exception) {
                        // Reached when reading or parsing the error body throws. The exception
                        // text ie is appended so the bean still explains what failed, and the
                        // status code from e is kept.
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ie")
                        }.let { Gson().fromJson(it.toString(), AuditExamBean::class.java) }
                    }
                }
                is SocketTimeoutException -> {
                    // Network failures have no HTTP status, so -1 marks a client-side failure.
                    // Each of the three network branches uses it, and each differs only in its
                    // message.
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(toString(), AuditExamBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(toString(), AuditExamBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(toString(), AuditExamBean::class.java)
                    }
                }
                else -> {
                    // Full stack trace and both message forms are logged at info level only in
                    // debug builds, before the message is reduced to one line.
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    // Falls back from localizedMessage to message to the stack trace, so the text
                    // being classified is never null. Even an exception with no message yields
                    // some text.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order matters. For example, "HTTP 503" contains 503 and gets the busy text
                    // whatever its length. "Connection reset" has 16 characters, so it is under 30
                    // and comes back as the retry prefix plus that text. Only a "Connection…"
                    // message of 30 or more characters without 503 reaches the restarting text.
                    // Every other long message becomes the parse-error text.
                    val msg = if (message.isBlank()) "数据解析异常" else if (message.contains("503")) "网络繁忙，请稍后再试" else if (message.length < 30) "数据错误，请稍后重试：$message" else if (message.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    JSONObject().run {
                        put("code", -1)
                        put("msg", msg)
                        Gson().fromJson(toString(), AuditExamBean::class.java)
                    }
                }
            }
        }
    }

    /**
     * Unlike detailNumber, isCache has no default, so each caller must choose between the cache
     * and a fresh request.
     */
    suspend fun detailList(examPaperID: Int, isCache: Boolean): AuditDetailBean {
        // The prefix keeps detail entries apart from the number entries stored for the same paper
        // id.
        val key = "AuditDetailList_$examPaperID"
        return try {
            if (isCache) {
                // The cache lookup is read as BaseData first only to test isSuccess; a cached
                // failure or a missing entry falls through to a fresh request, so only successful
                // results are served from cache.
                val tempData = cache.get(key)
                if (tempData != null && tempData.isSuccess) {
                    // The entry is fetched a second time and cast to the concrete bean. The lookup
                    // above only proved it is a success.
                    return cache.get(key) as AuditDetailBean
                }
            }
            // Every response that arrives without an exception is stored under the key, whatever
            // its isSuccess. A later cached read still skips it unless it succeeded.
            api.detailList(examPaperID).apply {
                cache.set(key, this)
            }
        } catch (e: Exception) {
            // This catch does not log the RequestError line that taskList, submitAudit and
            // finishAuditPush write, so only the per-branch BeanError logs appear.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            JSONObject(json).run {
                                remove("data")
                                Gson().fromJson(toString(), AuditDetailBean::class.java).apply {
                                    // Same normalisation as in taskList: blank, 503-prefixed or
                                    // over-50-character messages are replaced, and shorter ones
                                    // are kept.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if (msg.length > 50) "服务器内部错误" else msg
                                }
                            }
                        } else JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), AuditDetailBean::class.java) }
                    } catch (ie: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ie")
                        }.let { Gson().fromJson(it.toString(), AuditDetailBean::class.java) }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(toString(), AuditDetailBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(toString(), AuditDetailBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(toString(), AuditDetailBean::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Same classification as in taskList; it is checked in the order blank,
                    // contains 503, shorter than 30, starts with Connection, then default.
                    val msg = if (message.isBlank()) "数据解析异常" else if (message.contains("503")) "网络繁忙，请稍后再试" else if (message.length < 30) "数据错误，请稍后重试：$message" else if (message.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    JSONObject().run {
                        put("code", -1)
                        put("msg", msg)
                        Gson().fromJson(toString(), AuditDetailBean::class.java)
                    }
                }
            }
        }
    }

    /**
     * isCache defaults to false, so callers that omit it always trigger a request and overwrite
     * the cached entry.
     */
    suspend fun detailNumber(examPaperID: Int, isCache: Boolean = false): AuditNumberBean {
        // A separate key space from detailList, so cached detail and number results for one paper
        // never overwrite each other.
        val key = "AuditNumber_$examPaperID"
        return try {
            if (isCache) {
                val tempData = cache.get(key)
                if (tempData != null && tempData.isSuccess) {
                    return cache.get(key) as AuditNumberBean
                }
            }
            // As in detailList, the fresh bean replaces any earlier entry before it is returned,
            // including a failed one.
            api.detailNumber(examPaperID).apply {
                cache.set(key, this)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            JSONObject(json).run {
                                remove("data")
                                Gson().fromJson(toString(), AuditNumberBean::class.java).apply {
                                    // Same message normalisation as the other HTTP branches, with
                                    // code taken from the error body.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if (msg.length > 50) "服务器内部错误" else msg
                                }
                            }
                        } else JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), AuditNumberBean::class.java) }
                    } catch (ie: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ie")
                        }.let { Gson().fromJson(it.toString(), AuditNumberBean::class.java) }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(toString(), AuditNumberBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(toString(), AuditNumberBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(toString(), AuditNumberBean::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (message.isBlank()) "数据解析异常" else if (message.contains("503")) "网络繁忙，请稍后再试" else if (message.length < 30) "数据错误，请稍后重试：$message" else if (message.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    JSONObject().run {
                        put("code", -1)
                        put("msg", msg)
                        Gson().fromJson(toString(), AuditNumberBean::class.java)
                    }
                }
            }
        }
    }

    /**
     * Sends one audit decision. Agreeing sends only the ids and a status, while rejecting also
     * sends the reason text and reason ids.
     */
    suspend fun submitAudit(examPaperID: Int, detailID: Int, questionID: Int, reasonContent: String, reasonList: List<Int>, isAgree: Boolean): BaseData {
        return try {
            // The body is built before the request, so a failure while building it falls into the
            // same catch and comes back as a BaseData error.
            val requestBody = bodyObj {
                put("examPaperId", examPaperID)
                // The wire keys differ from the parameter names: detailID is sent as
                // examPaperQuestionId and questionID as extendId.
                put("examPaperQuestionId", detailID)
                put("extendId", questionID)
                // Reasons are left out entirely on agreement, so reasonContent and reasonList are
                // ignored when isAgree is true.
                if (!isAgree) {
                    put("reasonText", reasonContent)
                    // The list is flattened to a comma-separated string, for example [3, 7]
                    // becomes "3,7". An empty list sends an empty string rather than omitting the
                    // key.
                    put("reasonType", reasonList.joinToString(","))
                }
                // Status 1 marks agreement and 2 marks rejection; the code sends no other values.
                put("status", if (isAgree) 1 else 2)
            }
            // The server's BaseData is returned as is, with no caching, so repeated calls resubmit
            // the decision.
            api.submitAudit(requestBody)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            JSONObject(json).run {
                                remove("data")
                                Gson().fromJson(toString(), BaseData::class.java).apply {
                                    // BaseData gets the same message cleanup, so callers can show
                                    // msg directly whichever branch produced it.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if (msg.length > 50) "服务器内部错误" else msg
                                }
                            }
                        } else JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    } catch (ie: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ie")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Same ladder as above. An empty localizedMessage and message still fall back
                    // to the stack trace before the blank check.
                    val msg = if (message.isBlank()) "数据解析异常" else if (message.contains("503")) "网络繁忙，请稍后再试" else if (message.length < 30) "数据错误，请稍后重试：$message" else if (message.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    JSONObject().run {
                        put("code", -1)
                        put("msg", msg)
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
            }
        }
    }

    /**
     * Single request for the paper id with no cache and no request body.
     */
    suspend fun finishAuditPush(examPaperID: Int): BaseData {
        return try {
            // The server result is passed through unchanged on success. Only thrown exceptions are
            // turned into BaseData with code and msg.
            api.finishAuditPush(examPaperID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            JSONObject(json).run {
                                remove("data")
                                Gson().fromJson(toString(), BaseData::class.java).apply {
                                    // HTTP error bodies are mapped as in the other methods, with
                                    // data removed and msg normalised.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if (msg.length > 50) "服务器内部错误" else msg
                                }
                            }
                        } else JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    } catch (ie: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ie")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout maps to code -1 with the network-timeout text, as in every method of
                    // this object.
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Same message classification as the other methods, so identical exceptions
                    // give identical messages across all five calls.
                    val msg = if (message.isBlank()) "数据解析异常" else if (message.contains("503")) "网络繁忙，请稍后再试" else if (message.length < 30) "数据错误，请稍后重试：$message" else if (message.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    JSONObject().run {
                        put("code", -1)
                        put("msg", msg)
                        Gson().fromJson(toString(), BaseData::class.java)
                    }
                }
            }
        }
    }
}
