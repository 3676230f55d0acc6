/*
 * Wraps each exam-related call of the ApiExam Retrofit service in a suspend function that hands
 * back a bean instead of throwing for the failures it handles. Every method except examSubjects
 * follows the same sequence. It calls the shared api proxy and returns that bean on success. On
 * failure it rethrows coroutine cancellation, logs in debug builds, and builds a bean of the same
 * type from a small JSON object holding a code and a Chinese user-facing message chosen by
 * exception type. HTTP errors reuse the server's error body with its data field removed, while
 * client-side failures get code -1, so callers read the outcome from the returned bean's code and
 * msg.
 */
package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.exam.ExamClassNumBean
import com.jalrenex.lib.bean.exam.ExamCountSwitchBean
import com.jalrenex.lib.bean.exam.ExamManageBean
import com.jalrenex.lib.bean.exam.ExamProgressBean
import com.jalrenex.lib.bean.exam.ExamRateBean
import com.jalrenex.lib.bean.exam.ExamSubjectScoreRateBean
import com.jalrenex.lib.bean.exam.ExamUnionProgressBean
import com.jalrenex.lib.bean.exam.SchoolListBean
import com.jalrenex.lib.bean.exam.SearchKnowledgeData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiExam
import com.jalrenex.lib.util.ClientUtil

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import retrofit2.HttpException

import org.json.JSONObject

/**
 * As a Kotlin object there is one instance per process, initialized on first access. Its only
 * state is the api proxy below, which every method shares, so concurrent coroutines use the same
 * service instance.
 */
object ApiExamManager : ApiManager() {


    /**
     * Created once, during the object's initialization. Because this runs outside any method's try
     * block, a failure here surfaces on the first access to ApiExamManager rather than being
     * mapped into a bean.
     */
    private val api: ApiExam = RetrofitClient.getInstance().getServer(ApiExam::class.java)

    /**
     * Sends a paged query for one paper id string; page and limit go under the body keys current
     * and size, so page 2 with limit 20 sends current=2 and size=20. On success the service's bean
     * is returned unchanged; otherwise the catch below builds a substitute ExamManageBean.
     */
    suspend fun webMarkManageList(examPaperIdStr: String?, page: Int, limit: Int): ExamManageBean {
        // Assigned only inside the try; every catch path returns early, so reaching the final
        // return means the request succeeded.
        val data: ExamManageBean
        try {
            // The paper id string is put even when null, whereas unionExamManageList leaves the
            // key out for a null id.
            data = api.webMarkManageList(bodyObj {
                this.put("examPaperIdStr", examPaperIdStr)
                this.put("current", page)
                this.put("size", limit)
            })
        } catch (e: Exception) {
            // Cancellation must propagate so the coroutine actually stops; catching it here would
            // turn a cancelled request into an error bean and let the caller carry on as if a
            // response had arrived.
            if (e is CancellationException) throw e
            // Logging happens only when ClientUtil reports a debug build; release builds go
            // straight to the mapping below.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // The when is the method's result: each branch yields a bean parsed from a JSON
            // string, so an error travels in the same code and msg fields a normal response uses.
            // The four typed branches cannot match the same exception, so their order only matters
            // relative to else.
            return when (e) {
                is HttpException -> {
                    try {
                        // An OkHttp response body can be read only once, so the text is kept in
                        // errStr and reused for both logging and parsing. A missing response or
                        // body gives null and falls to the empty-body branch.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            // JSONObject throws if the body is not a JSON object, for example an
                            // HTML error page; that lands in the e1 catch below, with the HTTP
                            // status as code.
                            val json = JSONObject(errStr)
                            // Removing data means an error payload whose data has a different
                            // shape from the bean's cannot break the Gson parse; code, msg and
                            // other top-level keys still reach the bean.
                            json.remove("data")
                            Gson().fromJson(json.toString(), ExamManageBean::class.java)
                                .apply {
                                    // Cleans the server message: "503 Service Unavailable" becomes
                                    // the restart-and-retry text, a message longer than 50
                                    // characters becomes the generic internal-server-error text, a
                                    // short one such as "Token expired" is kept, and a null or
                                    // blank one also becomes the internal-server-error text.
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            // Empty or blank body: code is the HTTP status and msg appends
                            // Retrofit's status message, so a 502 with reason Bad Gateway gives
                            // code 502 and the retry text followed by Bad Gateway.
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamManageBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Reached when reading or parsing the body throws. Here e still names the
                        // HttpException, so code stays the HTTP status while msg carries e1's
                        // class name and message.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), ExamManageBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // A socket timeout reports code -1 with a network-failure-or-timeout message;
                    // -1 marks failures produced on the client that never got an HTTP status.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }

                is UnknownHostException -> {
                    // The host name could not be resolved; the message asks the user to check the
                    // link and the network switch.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }

                is java.net.ConnectException -> {
                    // A ConnectException means the connection attempt to the host failed, commonly
                    // by refusal; it is reported as the server restarting.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }

                else -> {
                    // Anything else lands here, including a conversion failure while turning a
                    // successful response body into the bean, and I/O errors not matched above.
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Takes the first non-null of localizedMessage, message and the stack-trace
                    // text, then checks in order. "closed" has under 30 characters, so it gives
                    // the data-error text with "closed" appended. "Connection reset" also has
                    // under 30, so it is caught by the length test before the Connection test.
                    // "Connection closed unexpectedly by remote" has 40 characters and maps to the
                    // restarting text. A long Gson message without 503 maps to the parse-error
                    // text.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    // Code -1 again marks a failure produced on the client rather than a status
                    // sent by the server.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }
            }
        }
        // Reached only on success; the service's bean is returned without any check of its own
        // code.
        return data
    }
    /**
     * Same paged query and the same failure mapping as webMarkManageList, but sent through
     * api.unionExamManageList and with the paper id string optional, defaulting to null.
     */
    suspend fun unionExamManageList(
        examPaperIdStr: String? = null,
        page: Int,
        limit: Int
    ): ExamManageBean {
        // As in the other methods, only a successful call assigns this, since every catch path
        // returns first.
        val data: ExamManageBean
        try {
            data = api.unionExamManageList(bodyObj {
                // With a null id the key is left out of the body entirely rather than being sent;
                // page and limit are still sent as current and size.
                examPaperIdStr?.let { this.put("examPaperIdStr", examPaperIdStr) }
                this.put("current", page)
                this.put("size", limit)
            })
        } catch (e: Exception) {
            // Rethrown before any logging so that cancelling the calling scope stops this request
            // cleanly.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Uses the same table as webMarkManageList: HTTP errors keep the server's own code
            // when the body parses, and transport errors use -1.
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once and kept, as the body stream cannot be consumed a second time.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            // A body such as a JSON object with code 500, a msg and a data array
                            // parses with data removed, giving a bean whose code is 500 and whose
                            // msg is cleaned below.
                            val json = JSONObject(errStr)
                            json.remove("data")
                            Gson().fromJson(json.toString(), ExamManageBean::class.java)
                                .apply {
                                    // A msg beginning with 503 is replaced even if the remainder
                                    // is short; any other msg is kept only up to 50 characters.
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamManageBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The HTTP status still supplies code here because e refers to the outer
                        // HttpException, not to the parse failure e1.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), ExamManageBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // A message that contains 503 anywhere, such as "code 503" with only 8
                    // characters, gives the busy-network text, because the 503 test runs before
                    // the length test.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamManageBean::class.java)
                }
            }
        }
        // Success path: the bean from the service is returned as received.
        return data
    }
    /**
     * Fetches by exam id with no request body. The failure path assigns msg on the parsed bean, so
     * ExamCountSwitchBean needs a writable nullable msg just as the list bean does.
     */
    suspend fun examCountSwitch(examID: Int): ExamCountSwitchBean {
        val data: ExamCountSwitchBean
        try {
            // The id is passed straight to the service method; nothing here validates it, so zero
            // or negative ids go to the server as they are.
            data = api.examCountSwitch(examID)
        } catch (e: Exception) {
            // Cancellation is never converted into an error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        // A blank body, not only a null one, skips JSON parsing, so an
                        // all-whitespace body reports the HTTP status and reason text instead of
                        // going through JSONObject.
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            json.remove("data")
                            Gson().fromJson(json.toString(), ExamCountSwitchBean::class.java)
                                .apply {
                                    // The length limit is strict: a 50-character msg is kept,
                                    // while a 51-character one becomes the generic
                                    // internal-server-error text.
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamCountSwitchBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), ExamCountSwitchBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Same timeout result as in every method here: code -1 with the
                    // network-failure text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamCountSwitchBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamCountSwitchBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamCountSwitchBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Falls back to the stack-trace text only when both messages are null, and
                    // that text then goes through the same ordered checks.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamCountSwitchBean::class.java)
                }
            }
        }
        // Returned only when api.examCountSwitch completed without throwing.
        return data
    }
    /**
     * Takes no arguments; otherwise it runs the same call, rethrow and mapping sequence, returning
     * an ExamSubjectScoreRateBean for each failure handled below.
     */
    suspend fun subjectScoreRate(): ExamSubjectScoreRateBean {
        val data: ExamSubjectScoreRateBean
        try {
            // Any exception thrown by the service call, including a failure to convert the
            // response into the bean, goes to the catch.
            data = api.subjectScoreRate()
        } catch (e: Exception) {
            // Rethrown first so a cancelled coroutine does not receive a fabricated result.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        // A null from either the response or its error body leads to the
                        // empty-body branch, which uses the HTTP status.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            // Stripping data before Gson sees it keeps the substitute bean free of
                            // a payload that belonged to the failed call.
                            json.remove("data")
                            Gson().fromJson(json.toString(), ExamSubjectScoreRateBean::class.java)
                                .apply {
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamSubjectScoreRateBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // For a non-JSON body, msg is the retry text followed by e1's toString,
                        // and code is the HTTP status.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), ExamSubjectScoreRateBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamSubjectScoreRateBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamSubjectScoreRateBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamSubjectScoreRateBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // A null localizedMessage falls through to message and then to the stack
                    // trace, so msg is never built from a null string.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamSubjectScoreRateBean::class.java)
                }
            }
        }
        // Success result, untouched.
        return data
    }
    /**
     * Fetches by exam id and maps failures exactly as the other bean-returning methods do,
     * producing an ExamRateBean in every handled case.
     */
    suspend fun examRate(examID: Int): ExamRateBean {
        val data: ExamRateBean
        try {
            // The exam id is the only input; success returns the service's bean directly.
            data = api.examRate(examID)
        } catch (e: Exception) {
            // Cancellation propagates unchanged.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            json.remove("data")
                            // The bean takes code and msg from the server's error body; the
                            // cleaning below replaces only msg.
                            Gson().fromJson(json.toString(), ExamRateBean::class.java)
                                .apply {
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            // Retrofit's status message is appended after the retry text, so a 500
                            // with reason Internal Server Error ends its msg with that reason.
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamRateBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), ExamRateBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamRateBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamRateBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamRateBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The message tests run in a fixed order: blank, contains 503, under 30
                    // characters, starts with Connection, then the parse-error default.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamRateBean::class.java)
                }
            }
        }
        // Reached only when the request succeeded.
        return data
    }
    /**
     * Fetches by exam id and returns an ExamClassNumBean, or a substitute with the same code and
     * msg rules on failure.
     */
    suspend fun examClassNum(examID: Int): ExamClassNumBean {
        val data: ExamClassNumBean
        try {
            // Single-argument call; any failure it throws is handled by the catch.
            data = api.examClassNum(examID)
        } catch (e: Exception) {
            // Rethrown so structured cancellation keeps working.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            json.remove("data")
                            // Parsing the cleaned error body gives a bean whose code is the
                            // server's, not necessarily the HTTP status.
                            Gson().fromJson(json.toString(), ExamClassNumBean::class.java)
                                .apply {
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamClassNumBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        // Here the HTTP status supplies code even if the body held a different
                        // one, because the body could not be parsed.
                        Gson().fromJson(json.toString(), ExamClassNumBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamClassNumBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamClassNumBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamClassNumBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // For example, a message such as "Expected BEGIN_OBJECT but was STRING" has no
                    // 503, is over 30 characters and does not start with Connection, so it maps to
                    // the parse-error text.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamClassNumBean::class.java)
                }
            }
        }
        // Success result.
        return data
    }

    /**
     * Unlike every other method here, it returns the raw String the service gives and does no
     * logging or message mapping. On failure it returns the exception's toString, for example
     * "java.net.SocketTimeoutException: timeout", in the same String a success would use, so a
     * caller parsing the result receives that text instead.
     */
    suspend fun examSubjects(examID: Int, classNum: String?): String {
        val data: String
        try {
            // The exam id and the nullable classNum are passed positionally as given.
            data = api.examSubjects(examID, classNum)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Cancellation is still rethrown; every other failure becomes its text form.
            return e.toString()
        }
        return data
    }

    /**
     * Takes no arguments and returns an ExamProgressBean, using the same failure handling as the
     * other bean methods.
     */
    suspend fun examProgress(): ExamProgressBean {
        val data: ExamProgressBean
        try {
            // The only network call; any failure it throws goes to the catch.
            data = api.examProgress()
        } catch (e: Exception) {
            // Cancellation is not mapped.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            json.remove("data")
                            // Error-body beans keep the server's code, so callers see the server's
                            // own failure code here rather than -1.
                            Gson().fromJson(json.toString(), ExamProgressBean::class.java)
                                .apply {
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamProgressBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        // Body read or parse failures keep the HTTP status as code.
                        Gson().fromJson(json.toString(), ExamProgressBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamProgressBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamProgressBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamProgressBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The chosen text is reduced to one of four fixed messages or the
                    // short-message form, so long exception text does not reach msg unchanged.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamProgressBean::class.java)
                }
            }
        }
        // Returned only on success.
        return data
    }
    /**
     * Queries progress for one exam paper, with three optional filters that default to null. The
     * Kotlin name differs from the service method it calls, api.examUnionSchoolProgress.
     */
    suspend fun examUnionProgress(
        examPaperID: Int,
        groupID: Int? = null,
        readStatus: Int? = null,
        schoolID: Int? = null
    ): ExamUnionProgressBean {
        val data: ExamUnionProgressBean
        try {
            // The filters are passed positionally and may be null; this method adds no defaults of
            // its own.
            data = api.examUnionSchoolProgress(examPaperID, groupID, readStatus, schoolID)
        } catch (e: Exception) {
            // Rethrown before any mapping, as in every method here.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            json.remove("data")
                            // The union-progress bean is built from the error body without data,
                            // so any list fields it has stay at whatever Gson leaves for absent
                            // keys.
                            Gson().fromJson(json.toString(), ExamUnionProgressBean::class.java)
                                .apply {
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), ExamUnionProgressBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), ExamUnionProgressBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), ExamUnionProgressBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), ExamUnionProgressBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), ExamUnionProgressBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The first non-null message text is classified the same way as in the other
                    // methods.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), ExamUnionProgressBean::class.java)
                }
            }
        }
        // Success result.
        return data
    }

    /**
     * Fetches the school list by exam id and returns a SchoolListBean, with the same
     * substitute-bean rules on failure.
     */
    suspend fun schoolList(examID: Int): SchoolListBean {
        val data: SchoolListBean
        try {
            // The exam id is the only input.
            data = api.schoolList(examID)
        } catch (e: Exception) {
            // Cancellation propagates.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            json.remove("data")
                            // Parsed from the error body with data removed, so the returned bean
                            // carries the server's code and a cleaned msg.
                            Gson().fromJson(json.toString(), SchoolListBean::class.java)
                                .apply {
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), SchoolListBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), SchoolListBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), SchoolListBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), SchoolListBean::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), SchoolListBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // A message beginning with Connection and 30 or more characters long maps to
                    // the restarting text; a shorter one is caught earlier by the length test.
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(json.toString(), SchoolListBean::class.java)
                }
            }
        }
        // Success result.
        return data
    }

    /**
     * Searches by grade, subject and optional text, and maps failures like the other bean methods.
     */
    suspend fun getKnowledgePoint(
        gradeID: Int,
        subjectID: Int,
        inputContent: String?
    ): SearchKnowledgeData {
        val data: SearchKnowledgeData
        try {
            // gradeID is sent under the key level and subjectID under subjectId.
            data = api.getKnowledgePoint(bodyObj {
                this.put("level", gradeID)
                this.put("subjectId", subjectID)
                // Input is added only when the text is non-null, so an empty string is still sent
                // as an empty input, while null leaves the key out.
                inputContent?.let { this.put("input", inputContent) }
            })
        } catch (e: Exception) {
            // Cancellation is rethrown first.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errStr ?: "No json")
                        }
                        if (!errStr.isNullOrBlank()) {
                            val json = JSONObject(errStr)
                            json.remove("data")
                            // The search bean is built from the error body without data, so it
                            // carries no search results, only code and msg.
                            Gson().fromJson(json.toString(), SearchKnowledgeData::class.java)
                                .apply {
                                    this.msg = if (!this.msg.isNullOrBlank())
                                        when {
                                            this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                            this.msg!!.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    else "服务器内部错误"
                                }

                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(json.toString(), SearchKnowledgeData::class.java)
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), SearchKnowledgeData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), SearchKnowledgeData::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), SearchKnowledgeData::class.java)
                }

                is java.net.ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), SearchKnowledgeData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    val msg: String = (e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    // A code of -1 with the chosen message is the result for any failure not
                    // matched by an earlier branch.
                    Gson().fromJson(json.toString(), SearchKnowledgeData::class.java)

                }
            }
        }
        // Reached only when the search call succeeded.
        return data
    }


}
