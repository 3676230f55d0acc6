/*
 * Wraps the comment and report endpoints of the ApiComment Retrofit service so that each public
 * method hands back a bean rather than throwing on a network or server failure. Most methods build
 * a string key from their arguments and reuse a cached bean only while it reports success.
 * Otherwise they call the service and store whatever bean comes back, so a failed response is
 * requested again on the next call. Any caught exception other than coroutine cancellation becomes
 * a new bean of the method's return type, built by Gson from a small JSON object holding code and
 * msg: HTTP errors use the server's error body or the status, while timeouts, unknown hosts and
 * refused connections get code -1 with fixed texts. Any other exception gets a text chosen from
 * its own message. Two caches are involved: the shared cache map that most methods use, and
 * commentCache, which only homeworkStuAnswer reads and writes and which clearComment empties.
 */
package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.DifficultyAnalysisBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import com.jalrenex.report.bean.ClassCommentBean
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.KeyPointCommentQuestionBean
import com.jalrenex.report.bean.TempClassScoreRateBean
import com.jalrenex.report.bean.PaperCommentBean
import com.jalrenex.lib.bean.resources.QuestionDetailBean
import com.jalrenex.report.bean.TrainingQuestionBean
import com.jalrenex.report.bean.EvolutionAreaBean
import com.jalrenex.report.bean.HomeworkCommentBean
import com.jalrenex.report.bean.HomeworkCommentAnswerBean
import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticBean
import com.jalrenex.lib.bean.homework.CompositionListBean
import com.jalrenex.lib.bean.homework.CompositionCriteriaDetailBean
import com.jalrenex.report.bean.CommentMistakeReasonBean
import kotlin.coroutines.cancellation.CancellationException

object ApiCommentManager : ApiManager() {
    /**
     * Retrofit proxy for the ApiComment interface, created once when the object is first touched;
     * every request made in this object goes through it.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiComment::class.java)

    /**
     * Holds only homeworkStuAnswer results, keyed by homework, sheet detail, student and record.
     * It is kept apart from the shared cache so that clearComment can drop student answers without
     * evicting any other report data.
     */
    private val commentCache = HashMap<String, BaseData>()

    /** Runs one request; the failure, if any, is turned into a bean by onError. */
    private inline fun <B> doRequest(type: Class<B>, block: () -> B): Result<B> = runCatching(block)

    /**
     * Unwraps the Result. A success value passes straight through, and a CancellationException is
     * rethrown so a cancelled coroutine stops instead of receiving an error bean. Any other
     * Throwable goes to handle, and the bean that handle returns becomes the method's result.
     */
    private inline fun <B> Result<B>.onError(handle: (Throwable) -> B): B =
        getOrElse { if (it is CancellationException) throw it else handle(it) }

    /**
     * Maps a failed request to a bean of type T that Gson builds from a small code/msg JSON
     * object. type must name a BaseData subclass, because the error-body branch casts the parsed
     * result to BaseData to rewrite msg; with any other class that cast throws and the catch
     * branch below builds the bean instead. Only difficultyAnalysis calls it.
     */
    private fun <T> handleError(e: Exception, type: Class<T>): T {
        // Cancellation has to reach the coroutine machinery as an exception; turning it into an
        // error bean would let a cancelled caller carry on with a result.
        if (e is CancellationException) throw e
        return when (e) {
            is HttpException -> {
                var json: JSONObject
                try {
                    // OkHttp's error body can be consumed only once, so it is read here into a
                    // string and each later step works on that copy. The value is null when the
                    // exception carries no response or no body.
                    val errResult = e.response()?.errorBody()?.string()

                    if(ClientUtil.isDebug())Log.e("BeanError", "type -> HttpException")
                    if(ClientUtil.isDebug())Log.e("BeanError", errResult?:"No json")
                    // Empty body, for example a 502 with no content: the bean gets code 502 and a
                    // msg made of the restart prompt followed by the HTTP status message, such as
                    // "Bad Gateway".
                    if (errResult.isNullOrBlank()) {
                        // 无错误内容时以 HTTP 状态码和消息构造结果
                        json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试："+e.message())
                        Gson().fromJson(json.toString(), type) as T
                    } else {
                        // 解析、转换json
                        json = JSONObject(errResult)
                        // 删除 data 字段
                        json.remove("data")
                        // Parsed after data has been removed, so Gson fills only code and msg from
                        // the body, and fields the body lacks keep whatever Gson leaves for
                        // missing keys.
                        var result = Gson().fromJson(json.toString(), type)

                        (result as BaseData).let {
                            // Rewrites the server message for display. Null or blank becomes the
                            // internal-error text, a message starting with "503" becomes the
                            // restart prompt, anything longer than 50 characters becomes the
                            // internal-error text, and the rest is kept. Example: "503 Service
                            // Unavailable" turns into the restart prompt, while "Token expired"
                            // (13 characters) is shown unchanged.
                            it.msg = when {
                                it.msg.isNullOrBlank() -> "服务器内部错误"
                                it.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                it.msg!!.length > 50 -> "服务器内部错误"
                                else -> it.msg
                            }
                        }

                        result
                    }

                } catch (e2: Exception) {
                    // Reached when the error body is not valid JSON, such as an HTML error page,
                    // or when Gson or the cast fails. The HTTP status is kept as code, and the
                    // parse exception's text is appended to the restart prompt.
                    json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试："+e2)
                    Gson().fromJson(json.toString(), type) as T
                }
            }
            is SocketTimeoutException -> {
                // Timeout: code -1, which can never clash with an HTTP status, paired with the
                // send-failed-or-timed-out text.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(json.toString(), type) as T
            }
            is UnknownHostException -> {
                // Thrown when the host name cannot be resolved to an address, typically with
                // networking off or a wrong address; mapped to code -1 and the
                // check-link-and-network text.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(json.toString(), type) as T
            }
            is ConnectException -> {
                // SocketTimeoutException, UnknownHostException and ConnectException are unrelated
                // IOException subclasses, so the order of these three branches does not change
                // which one matches a given exception.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                Gson().fromJson(json.toString(), type) as T
            }
            else -> {
                // Logging happens only when ClientUtil reports debug; the mapped bean is returned
                // either way.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }

                // Takes the first non-null of the localized message, the plain message and the
                // full stack trace, so errMsg is never null, though it can still be blank.
                val errMsg = e.localizedMessage
                    ?: (e.message ?: (e.stackTraceToString()))

                // Order matters: a "503" anywhere wins first, then any message under 30 characters
                // is shown after the data-error prefix, and only longer messages are tested for a
                // "Connection" prefix. Example: "Connection reset" (16 characters) becomes the
                // data-error text with the message appended, while "Connection closed by peer
                // before response" (41 characters) becomes the server-restarting text.
                val msg = when {
                    errMsg.isBlank() -> "数据解析异常"
                    "503" in errMsg -> "网络繁忙，请稍后再试"
                    errMsg.length < 30 -> "数据错误，请稍后重试：${errMsg}"
                    errMsg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }

                // 其他异常
                val json = JSONObject()
                // Every non-HTTP failure carries code -1; only HTTP failures keep the server's
                // status or body code.
                json.put("code", -1)
                json.put("msg", msg)
                Gson().fromJson(json.toString(), type) as T
            }
        }
    }

    suspend fun difficultyAnalysis(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
        classType: Int?
    ): DifficultyAnalysisBean {
        // Nullable arguments enter the key as the text "null", so schoolID null and schoolID 0 get
        // separate entries; the prefix is used by this method alone.
        val key = "CommentDifficultyAnalysis_${statID}_${schoolID}_${classNum}_${subjectID}_${classType}"
        return try {
            // Requests again when there is no entry or the entry does not report success. The new
            // response is stored even if it reports failure, and is then replaced on the next
            // call.
            if (cache[key]?.isSuccess() != true)
                cache[key] = api.difficultyAnalysis(statID, schoolID, classNum, subjectID, classType)
            // Read back through the map and cast; the entry is the one just stored or an earlier
            // successful response for the same key.
            cache[key] as DifficultyAnalysisBean
        } catch (e: Exception) {
            // Delegates to the generic mapper, which rethrows cancellation itself before mapping.
            handleError(e, DifficultyAnalysisBean::class.java)
        }
    }

    /**
     * Empties only commentCache, so the next homeworkStuAnswer call for any key goes to the
     * server; entries in the shared cache are untouched.
     */
    fun clearComment() = commentCache.clear()

    suspend fun classComment(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
        classType: Int?
    ) : ClassCommentBean {
        // Key covers all five arguments; nullable ones appear as "null", so calls that differ only
        // in a null versus a value never share an entry.
        val key = "classComment_${statID}_${schoolID}_${classNum}_${subjectID}_${classType}"
        return try {
            // A successful cached bean is returned straight from inside the try, skipping the
            // request; a missing or failed entry falls through to the service call.
            val cacheBean = cache[key]
            if (cacheBean?.isSuccess() == true) {
                return cache[key] as ClassCommentBean
            }
            // also stores the response before it is returned, including a response that reports
            // failure, which the success check above will then ignore.
            return api.classComment(statID, schoolID, classNum, subjectID, classType)
                .also { cache[key] = it }
        } catch (e: Exception) {
            // Rethrown before the when so cancellation is never matched by the else branch and
            // turned into an error bean.
            if (e is CancellationException) throw e
            when (e) {
                // HttpException捕获与解析
                is HttpException -> {
                    try {
                        // The safe calls give a null string when there is no response or no error
                        // body; null is handled together with blank below.
                        val responseBody = e.response()?.errorBody()
                        val errorJson = responseBody?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        // No body to parse, for example a 500 with empty content: code becomes 500
                        // and msg the restart prompt followed by the status message, such as
                        // "Internal Server Error".
                        if (errorJson.isNullOrBlank()) {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${e.message()}")
                            val errorBean =
                                Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                            errorBean
                        } else {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject(errorJson)
                            // With data removed, only code and msg from the body reach the bean,
                            // so its data part is left as Gson leaves missing keys.
                            jsonObject.remove("data")
                            val errorBean =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    ClassCommentBean::class.java
                                )
                            errorBean.apply {
                                // Same display rule as the other methods, written as nested ifs:
                                // null or blank gives the internal-error text, a "503" prefix
                                // gives the restart prompt, more than 50 characters gives the
                                // internal-error text, else the message is kept. Example: a
                                // 72-character server trace is hidden behind the internal-error
                                // text.
                                msg = errorBean.msg?.let {
                                    if (it.isNotBlank()) {
                                        if (it.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else {
                                            if (it.length > 50) {
                                                "服务器内部错误"
                                            } else {
                                                it
                                            }
                                        }
                                    } else {
                                        "服务器内部错误"
                                    }
                                } ?: "服务器内部错误"
                            }
                        }
                    } catch (in_e: Exception) {
                        // 解析并转换成错误数据类
                        val jsonObject = JSONObject()
                        // Malformed error JSON ends up here; the HTTP status survives as code, and
                        // the text of the JSONException or Gson error is appended to the restart
                        // prompt.
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${in_e}")
                        val errorBean =
                            Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                        errorBean
                    }
                }

                // SocketTimeoutException 异常捕获
                is SocketTimeoutException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    // Timeout while sending or waiting for the reply, code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                    errorBean
                }

                // UnknownHostException 异常捕获
                is UnknownHostException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    // Host name could not be resolved, code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                    errorBean
                }

                // 拒绝链接
                is ConnectException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    // Connection refused, code -1 with the server-restarting text.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                    errorBean
                }

                // 捕获其他异常
                else -> {
                    // 解析并转换成错误数据类
                    if (ClientUtil.isDebug()) {
                        // The three debug logs show the full trace and both message forms, since
                        // only one of them ends up in the bean.
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    (e.localizedMessage?.let {
                        // First non-null of localized message, message and stack trace; the stack
                        // trace is never null, so errorMsg always holds text, though it can be
                        // blank.
                        it
                    } ?: run {
                        e.message ?: e.stackTraceToString()
                    }).let { errorMsg ->
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put(
                            "msg", if (errorMsg.isNotBlank()) {
                                if (errorMsg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else {
                                    if (errorMsg.length < 30) {
                                        "数据错误，请稍后重试：$errorMsg"
                                    } else {
                                        if (errorMsg.startsWith("Connection")) {
                                            "服务器重启中"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                            } else {
                                "数据解析异常"// 兜底提示
                            }
                        )
                        val errorBean =
                            Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                        errorBean
                    }
                }
            }
        }
    }

    suspend fun classScoreRate(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
        classType: Int?
    ) : ClassScoreRateBean {
        // Key layout matches the other class-level report methods, with its own prefix so a
        // ClassScoreRateBean is never read back as another bean type.
        val key = "classScoreRate_${statID}_${schoolID}_${classNum}_${subjectID}_${classType}"
        return try {
            val cacheBean = cache[key]
            // Only an entry that reports success short-circuits the request; a stored failure is
            // requested again.
            if (cacheBean?.isSuccess() == true) {
                return cache[key] as ClassScoreRateBean
            }
            // The response is cached as it comes, successful or not, and returned to the caller.
            return api.classScoreRate(statID, schoolID, classNum, subjectID, classType)
                .also { cache[key] = it }
        } catch (e: Exception) {
            // Cancellation is let through untouched; every other exception is mapped below.
            if (e is CancellationException) throw e
            when (e) {
                // HttpException捕获与解析
                is HttpException -> {
                    try {
                        val responseBody = e.response()?.errorBody()
                        // Read once into a string; OkHttp does not allow the error body to be read
                        // a second time.
                        val errorJson = responseBody?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        // Example: a 503 with an empty body gives code 503 and the restart prompt
                        // followed by "Service Unavailable".
                        if (errorJson.isNullOrBlank()) {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${e.message()}")
                            val errorBean =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    ClassScoreRateBean::class.java
                                )
                            errorBean
                        } else {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject(errorJson)
                            // Removes the data entry so Gson fills only code and msg from the
                            // body.
                            jsonObject.remove("data")
                            val errorBean =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    ClassScoreRateBean::class.java
                                )
                            errorBean.apply {
                                // Example: a body msg of "503 upstream down" becomes the restart
                                // prompt, a blank msg or a missing one becomes the internal-error
                                // text, "班级不存在" is kept because it is short.
                                msg = errorBean.msg?.let {
                                    if (it.isNotBlank()) {
                                        if (it.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else {
                                            if (it.length > 50) {
                                                "服务器内部错误"
                                            } else {
                                                it
                                            }
                                        }
                                    } else {
                                        "服务器内部错误"
                                    }
                                } ?: "服务器内部错误"
                            }
                        }
                    } catch (in_e: Exception) {
                        // 解析并转换成错误数据类
                        val jsonObject = JSONObject()
                        // Parsing the error body failed; the bean keeps the HTTP status and shows
                        // the restart prompt with the parse exception appended.
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${in_e}")
                        val errorBean =
                            Gson().fromJson(
                                jsonObject.toString(),
                                ClassScoreRateBean::class.java
                            )
                        errorBean
                    }
                }

                // SocketTimeoutException 异常捕获
                is SocketTimeoutException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    // Code -1 marks a transport failure rather than an HTTP status.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                    errorBean
                }

                // UnknownHostException 异常捕获
                is UnknownHostException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    // DNS lookup failure, code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                    errorBean
                }

                // 拒绝链接
                is ConnectException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    // Refused connection, code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                    errorBean
                }

                // 捕获其他异常
                else -> {
                    // 解析并转换成错误数据类
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    (e.localizedMessage?.let {
                        it
                    } ?: run {
                        e.message ?: e.stackTraceToString()
                    }).let { errorMsg ->
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put(
                            "msg", if (errorMsg.isNotBlank()) {
                                if (errorMsg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else {
                                    // Short messages, under 30 characters, are shown to the user
                                    // after the data-error prefix; longer ones are replaced by a
                                    // fixed text so long traces never reach the screen.
                                    if (errorMsg.length < 30) {
                                        "数据错误，请稍后重试：$errorMsg"
                                    } else {
                                        if (errorMsg.startsWith("Connection")) {
                                            "服务器重启中"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                            } else {
                                "数据解析异常"// 兜底提示
                            }
                        )
                        val errorBean =
                            Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                        errorBean
                    }
                }
            }
        }
    }

    /**
     * The optional arguments default to null, which then appears as "null" in the key and is
     * passed as null to the service.
     */
    suspend fun keyPointCommentQuestion(
        statID: Int, schoolID: Int? = null, classNum: String? = null,
        subjectID: Int, classType: Int? = null
    ): KeyPointCommentQuestionBean {
        return try {
            // Built inside the try; string building here cannot throw, so only the request and the
            // cast reach the catch.
            val key = "keyPointCommentQuestion_$statID" +
                    "_$schoolID" +
                    "_$classNum" +
                    "_$subjectID" +
                    "_$classType"
            // Reused only if the stored bean reports success; otherwise the request is made and
            // whatever comes back replaces the entry.
            if (cache.get(key)?.isSuccess() == true) {
                cache.get(key) as KeyPointCommentQuestionBean
            } else {
                api.keyPointCommentQuestion(statID, schoolID, classNum, subjectID, classType).also {
                    cache.put(key, it)
                }
            }
        } catch (err: Exception) {
            // Rethrows cancellation before any mapping so the coroutine stops.
            if (err is CancellationException) throw err
            when (err) {
                is HttpException -> {
                    try {
                        // Error body read once into a string; null when the exception has no
                        // response or body.
                        val errMsg = err.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errMsg ?: "No json")
                        if (!errMsg.isNullOrBlank()) {
                            val result = JSONObject(errMsg)
                            result.remove("data")
                            val resultBean = Gson().fromJson(
                                result.toString(),
                                KeyPointCommentQuestionBean::class.java
                            )
                            // Chained if-else form of the shared display rule: blank becomes the
                            // internal-error text, a "503" prefix becomes the restart prompt, more
                            // than 50 characters becomes the internal-error text, else the server
                            // text stays. Example: a 51-character message is replaced, a
                            // 50-character one is kept.
                            resultBean.msg =
                                if (resultBean.msg.isNullOrBlank()) "服务器内部错误" else if (resultBean.msg!!.startsWith(
                                        "503"
                                    )
                                ) "服务器重启中，请稍后重试" else if (resultBean.msg!!.length > 50) "服务器内部错误" else resultBean.msg
                            resultBean
                        } else {
                            // Empty body: code is the HTTP status, msg the restart prompt plus the
                            // status message.
                            val errJson = JSONObject()
                            errJson.put("code", err.code())
                            errJson.put("msg", "服务器重启中，请稍后重试：${err.message()}")
                            Gson().fromJson(
                                errJson.toString(),
                                KeyPointCommentQuestionBean::class.java
                            )
                        }
                    } catch (e: Exception) {
                        // Reached when the body is not parseable JSON; the parse exception text is
                        // shown after the restart prompt.
                        val errJson = JSONObject()
                        errJson.put("code", err.code())
                        errJson.put("msg", "服务器重启中，请稍后重试：$e")
                        Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val errJson = JSONObject()
                    // Timeout, code -1.
                    errJson.put("code", -1)
                    errJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
                is UnknownHostException -> {
                    val errJson = JSONObject()
                    // Unknown host, code -1.
                    errJson.put("code", -1)
                    errJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
                is ConnectException -> {
                    val errJson = JSONObject()
                    // Connection refused, code -1.
                    errJson.put("code", -1)
                    errJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", err.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", err.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", err.message ?: "")
                    // Falls back from localized message to message to stack trace, so errMSG is
                    // never null.
                    val errMSG =
                        err.localizedMessage ?: err.message ?: err.stackTraceToString()
                    // Checked in order; example: "Read error" (10 characters, no "503") becomes
                    // the data-error text with "Read error" appended.
                    val msg =
                        if (errMSG.isBlank()) "数据解析异常"
                        else if (errMSG.contains("503")) "网络繁忙，请稍后再试"
                        else if (errMSG.length < 30) "数据错误，请稍后重试：$errMSG"
                        else if (errMSG.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    val errJson = JSONObject()
                    errJson.put("code", -1)
                    errJson.put("msg", msg)
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
            }
        }
    }

    // A cached result is reused only while it is successful; otherwise it is requested again and cached.
    suspend fun keyPointCommentQuestionTemp(examID: Int, classType: Int?, classNum: String?,
                                        subjectID: Int) = doRequest(KeyPointCommentQuestionBean::class.java) {
            // The key string is spelled out four times in this method and must stay identical in
            // each place, or the lookup and the store would use different entries.
            if (cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] == null ||
                !(cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] as BaseData).isSuccess()
            ) {
                // The fresh response is stored before it is returned, even when it reports
                // failure.
                api.keyPointCommentQuestionTemp(
                    examID, classType, classNum, subjectID
                ).apply {
                    cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] = this
                    // Leaves the lambda with the fresh bean, so the cached read below runs only on
                    // a cache hit.
                    return@doRequest this
                }
            }
            // Reached only when the entry exists and reports success, so the cast reads back what
            // an earlier call stored under the same key.
            return@doRequest cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] as KeyPointCommentQuestionBean
        }.onError { throwable ->
            if (throwable is HttpException) {
                // Any Throwable reaches onError, not only Exception, since doRequest is built on
                // runCatching; HttpException is handled first.
                try {
                    val errorBody = throwable.response()?.errorBody()?.string()
                    var errorBean: KeyPointCommentQuestionBean? = null
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    // A non-blank body is parsed, with data dropped so only code and msg are
                    // mapped into the bean.
                    if (!errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject(errorBody)
                        jsonObject.remove("data")
                        errorBean =
                            Gson().fromJson(jsonObject.toString(), KeyPointCommentQuestionBean::class.java)
                        // Example: msg "503 Service Temporarily Unavailable" starts with "503" and
                        // becomes the restart prompt; a null msg becomes the internal-error text.
                        errorBean.msg = if (errorBean.msg.isNullOrBlank()) "服务器内部错误" else if (errorBean.msg?.startsWith(
                                "503"
                            ) == true
                        ) {
                            "服务器重启中，请稍后重试"
                        } else if (errorBean.msg!!.length > 50) {
                            "服务器内部错误"
                        } else {
                            errorBean.msg
                        }
                    } else {
                        // Blank body: code is the HTTP status and msg the restart prompt followed
                        // by the status message.
                        errorBean = Gson().fromJson(
                            JSONObject().apply {
                                put("code", throwable.code())
                                put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                            }.toString(),
                            KeyPointCommentQuestionBean::class.java
                        )
                    }
                    // errorBean is assigned on both paths above, so a bean is returned whenever no
                    // exception occurred.
                    return@onError errorBean
                } catch (e: Exception) {
                    // Unparseable error body: the status is kept and the parse exception text
                    // follows the restart prompt.
                    return@onError Gson().fromJson(
                        JSONObject().apply {
                            put("code", throwable.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        KeyPointCommentQuestionBean::class.java
                    )
                }
            } else if (throwable is SocketTimeoutException) {
                // Timeout, code -1.
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            } else if (throwable is UnknownHostException) {
                // Unknown host, code -1.
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            } else if (throwable is ConnectException) {
                // Connection refused, code -1.
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            } else {

                // Debug-only logs of the trace and both message forms; the bean carries just one
                // derived text.
                if (ClientUtil.isDebug()) Log.i("BeanError", throwable.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", throwable.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", throwable.message ?: "")

                // errorMsg is never null here, because the stack trace is the last fallback; the
                // isNullOrBlank test below therefore acts as a blank test.
                val errorMsg = throwable.localizedMessage ?: throwable.message
                ?: throwable.stackTraceToString()
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg", if (errorMsg.isNullOrBlank()) {
                                "数据解析异常"
                            } else if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (errorMsg.length < 30) {
                                "数据错误，请稍后重试：$errorMsg"
                            } else if (errorMsg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            }
        }

    suspend fun tempClassScoreRate(
        examID: Int, classType: Int?, classNum: String?, subjectID: Int, questionNum: String? = null,
        markInfoPointID: Int?, sheetDetailID: Long?, type: Int?,
    ) = doRequest(TempClassScoreRateBean::class.java) {
        // No cache: every call goes to the server. The lambda's receiver, a JSONObject, is filled
        // by tempClassScoreRateBody and the result of bodyObj is sent to api.tempClassScoreRate.
        bodyObj {
            tempClassScoreRateBody(examID, classType, classNum, subjectID, questionNum, markInfoPointID, sheetDetailID, type, this)
        }.let { api.tempClassScoreRate(it) }
    }.onError {
        // Every failure except cancellation is logged once here in debug, before the type-specific
        // mapping; onError rethrows cancellation before calling this lambda.
        if (ClientUtil.isDebug()) Log.e("RequestError",it.toString())
        when (it) {
            is HttpException -> {
                try {
                    val errorBody = it.response()?.errorBody()?.string()
                    var errorBean: TempClassScoreRateBean? = null
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    // Parses the error body when present, dropping data so only code and msg end
                    // up in the bean.
                    if (!errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject(errorBody)
                        jsonObject.remove("data")
                        errorBean = Gson().fromJson(
                            jsonObject.toString(),
                            TempClassScoreRateBean::class.java
                        )
                        // Example: "Internal Server Error" (21 characters) is kept as is; a
                        // 60-character trace becomes the internal-error text; "503" at the start
                        // gives the restart prompt.
                        errorBean.msg = if (errorBean.msg.isNullOrBlank()) "服务器内部错误"
                        else if (errorBean.msg?.startsWith("503") == true)
                            "服务器重启中，请稍后重试"
                        else if (errorBean.msg!!.length > 50) "服务器内部错误"
                        else errorBean.msg

                    } else {
                        // Blank body: HTTP status as code, restart prompt plus status message as
                        // msg.
                        errorBean = Gson().fromJson(
                            JSONObject().apply {
                                put("code", it.code())
                                put("msg", "服务器重启中，请稍后重试：${it.message()}")
                            }.toString(),
                            TempClassScoreRateBean::class.java
                        )

                    }
                    // errorBean is set on both branches above, so it is not null when returned.
                    errorBean
                } catch (e: Exception) {
                    // Unparseable error body: status code kept, parse exception appended to the
                    // restart prompt.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", it.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        TempClassScoreRateBean::class.java
                    )
                }
            }
            is SocketTimeoutException -> {
                // Timeout, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
            is UnknownHostException -> {
                // Unknown host, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
            is ConnectException -> {
                // Connection refused, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
            else -> {

                if (ClientUtil.isDebug()) Log.i("BeanError", it.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", it.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", it.message ?: "")

                // Non-null message chain; the stack trace guarantees text when both messages are
                // null.
                val errorMsg = it.localizedMessage ?: it.message ?: it.stackTraceToString()
                // Same ordered choice as elsewhere: "503" first, then under 30 characters, then a
                // "Connection" prefix, else the parse-error text.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg", if (errorMsg.isNullOrBlank()) {
                                "数据解析异常"
                            } else if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (errorMsg.length < 30) {
                                "数据错误，请稍后重试：$errorMsg"
                            } else if (errorMsg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
        }
    }

    // Fills the request body for the class score rate query, skipping null optional fields
    private fun tempClassScoreRateBody(
        examId: Int,
        classType: Int?,
        classNum: String?,
        subjectId: Int,
        questionNum: String?,
        markInfoPointId: Int?,
        sheetDetailId: Long?,
        type: Int?,
        bodyObj: JSONObject
    ) {
        // The JSON keys use the Id spelling the server expects, not the parameter names. Example:
        // examId=7, classType=2, classNum=null, subjectId=3 and the rest null gives
        // {"examId":7,"classType":2,"subjectId":3}.
        bodyObj.put("examId", examId)
        classType?.let { bodyObj.put("classType", classType) }
        classNum?.let { bodyObj.put("classNum", classNum) }
        bodyObj.put("subjectId", subjectId)
        questionNum?.let { bodyObj.put("questionNum", questionNum) }
        markInfoPointId?.let { bodyObj.put("markInfoPointId", markInfoPointId) }
        sheetDetailId?.let { bodyObj.put("sheetDetailId", sheetDetailId) }
        type?.let { bodyObj.put("type", type) }
    }

    suspend fun paperCommentDetail(
        statID: Int,
        schoolID: Int?,
        classType: Int?,
        classNum: String?,
        subjectID: Int,
        isObjective: Boolean,
        statClassID: Int,
        statSchoolID: Int,
        statUnionID: Int?,
        type: Int
    ): PaperCommentBean {
        // Key and lookup sit inside the try, so only the request and the cast can reach the catch.
        return try {
            val key =
                "paperCommentDetail_${statID}_${schoolID}_${classType}_${classNum}_${subjectID}_${isObjective}_${statClassID}_${statSchoolID}_${statUnionID}_${type}"
            // A cached entry is reused only if it reports success, so a failed response is fetched
            // again next time. Every argument is part of the key, so calls with different filters
            // never share one entry.
            if (cache.get(key) != null && (cache.get(key) as BaseData).isSuccess()) {
                cache.get(key) as PaperCommentBean
            } else {
                // isObjective is sent as 1 or 0, while the key keeps it as "true" or "false".
                api.paperCommentDetail(
                    statID,
                    schoolID,
                    classType,
                    classNum,
                    subjectID,
                    if (isObjective) 1 else 0,
                    statClassID,
                    statSchoolID,
                    statUnionID,
                    type
                ).also {
                    // Stored whatever its success state; a failed bean is replaced on the next
                    // call because the check above skips it.
                    cache.put(key, it)
                }
            }
        } catch (e: Exception) {
            // Cancellation passes through; everything else becomes a PaperCommentBean.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        val json =
                            e.response()?.errorBody()?.string()//有些代码如 500 的错误，可以从errorBody()中获取错误详情
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Explicit null-and-blank check, equivalent to the isNullOrBlank tests in
                        // the other methods.
                        if (json != null && json.isNotBlank()) {
                            val jsonObj = JSONObject(json)
                            // Drops data so the returned bean carries only code and msg from the
                            // error body.
                            jsonObj.remove("data")
                            val responseData = Gson().fromJson(
                                jsonObj.toString(),
                                PaperCommentBean::class.java
                            )
                            // Example: msg "" becomes the internal-error text, "503 busy" becomes
                            // the restart prompt, "无权限" is kept.
                            responseData.msg = if (responseData.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (responseData.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (responseData.msg!!.length > 50) {
                                "服务器内部错误"
                            } else {
                                responseData.msg
                            }
                            responseData
                        } else {
                            // Blank body: status code plus the restart prompt and status message.
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(errorJson.toString(), PaperCommentBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Error body was not parseable; the status is kept and the parse exception
                        // text is shown.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：${e1}")
                        Gson().fromJson(errorJson.toString(), PaperCommentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Built from a literal JSON string instead of a JSONObject; Gson yields the
                    // same code -1 bean shape.
                    val json = "{\"code\":-1, \"msg\":\"网络异常，请求发送失败或者请求超时\"}"
                    Gson().fromJson(json, PaperCommentBean::class.java)
                }

                is UnknownHostException -> {
                    val json = "{\"code\":-1, \"msg\":\"访问异常，请检查链接和网络开关\"}"
                    Gson().fromJson(json, PaperCommentBean::class.java)
                }

                is ConnectException -> {
                    val json = "{\"code\":-1, \"msg\":\"服务器正在重启中\"}"
                    Gson().fromJson(json, PaperCommentBean::class.java)
                }

                else -> {
                    // Debug-only logging before the message is chosen.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "Unexpected end of stream on Connection{...}" contains no "503", is
                    // over 30 characters and does not start with "Connection", so it gets the
                    // parse-error text.
                    val msgHint = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：${msg}"
                    } else if (msg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                    // Code -1 marks a failure that is not an HTTP status.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msgHint)
                    Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }
            }
        }
    }

    suspend fun tempPaperCommentDetail(
        examID: Int,
        classNum: String?,
        questionNum: String?,
        subjectID: Int,
        sheetDetailID: Long,
        markInfoPointID: Int,
        type: Int,
    ): PaperCommentBean {

        // Cache key covers every argument, so calls with different filters never share one cached
        // result.
        val nativeApi = "tempPaperCommentDetail_${examID}_${classNum}_${subjectID}_${questionNum}_${sheetDetailID}_${markInfoPointID}_${type}"
        // A cached bean that reports success is returned from inside the try; a missing or failed
        // one leads to a new request.
        try {
            val rest = cache[nativeApi]
            if (rest?.isSuccess() == true) {
                return cache[nativeApi] as PaperCommentBean
            }
            // The lambda's receiver is a JSONObject. questionNum is put even when null; org.json's
            // put with a null value removes the key, so a null questionNum is left out just as a
            // null classNum is.
            val body = bodyObj {
                put("examId", examID)
                classNum?.let { put("classNum", classNum) }
                put("questionNum", questionNum)
                put("subjectId", subjectID)
                put("sheetDetailId", sheetDetailID)
                put("markInfoPointId", markInfoPointID)
                put("type", type)
            }
            // Sent as a JSON body rather than as separate parameters.
            val data = api.tempPaperCommentDetail(body)
            // Stored before returning, whether or not it reports success.
            cache[nativeApi] = data
            return data
        } catch (e: Exception) {
            // Cancellation rethrown first so it never becomes an error bean.
            if (e is CancellationException) throw e
            // Assigned in every branch of the when below, so it is definitely set at the return.
            var result: PaperCommentBean
            when (e) {
                is HttpException -> {
                    try {
                        val errMsg = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errMsg ?: "No json")
                        // Blank or missing body: HTTP status as code, restart prompt plus status
                        // message as msg.
                        if (errMsg.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                        } else {
                            // Non-blank body: data removed, then code and msg mapped and msg
                            // rewritten for display.
                            val json = JSONObject(errMsg)
                            json.remove("data")
                            val obj = Gson().fromJson(
                                json.toString(),
                                PaperCommentBean::class.java
                            )
                            val msg = obj.msg
                            // Example: msg null becomes the internal-error text; a 55-character
                            // message becomes the internal-error text; "503" at the start becomes
                            // the restart prompt.
                            obj.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else msg
                            result = obj
                        }
                    } catch (ee: Exception) {
                        // Unparseable body: code is the HTTP status, msg the restart prompt plus
                        // the parse exception.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${ee}")
                        result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout, code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }

                is UnknownHostException -> {
                    // Unknown host, code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }

                is ConnectException -> {
                    // Connection refused, code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.message ?: ""
                    )
                    // Never null: the stack trace is the last fallback.
                    val errR = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "Socket closed" (13 characters) becomes the data-error text with
                    // "Socket closed" appended.
                    val message = if (errR.isBlank()) {
                        "数据解析异常"
                    } else if (errR.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errR.length < 30) {
                        "数据错误，请稍后重试：$errR"
                    } else if (errR.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", message)
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }
            }
            // Returns whichever bean the matching branch built.
            return result
        }
    }

    suspend fun questionDetailComment(questionID: Int): QuestionDetailBean {
        // Key depends only on questionID, so each question has one cached entry whatever screen
        // asks for it.
        val cacheKey = "comment_question_$questionID"
        try {
            val cachedData = cache.get(cacheKey)
            // Only a successful entry is reused; the second read returns the same stored object as
            // the first.
            if (cachedData != null && cachedData.isSuccess()) {
                return cache.get(cacheKey) as QuestionDetailBean
            }
            val data = api.questionDetailComment(questionID)
            // Stored before it is returned, even if it reports failure.
            cache.put(cacheKey, data)
            return data
        } catch (e: Exception) {
            // Cancellation is rethrown; other exceptions are mapped below.
            if (e is CancellationException) throw e
            // The when is used as an expression, so each branch must end with a
            // QuestionDetailBean.
            val data: QuestionDetailBean = when (e) {
                is HttpException -> try {
                    val jsonString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "${jsonString ?: "No json"}")
                    }
                    // Null or blank body: the bean is built from the HTTP status and status
                    // message.
                    if (jsonString == null || jsonString.isBlank()) {
                        val defaultJsonObject = JSONObject()
                        defaultJsonObject.put("code", e.code())
                        defaultJsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                    } else {
                        val json = JSONObject(jsonString)
                        // Removes data so only code and msg from the body are mapped.
                        json.remove("data")
                        val fromJson = Gson().fromJson(json.toString(), QuestionDetailBean::class.java)
                        val msg = fromJson.msg
                        // Display rule for the server message: blank gives the internal-error
                        // text, a "503" prefix gives the restart prompt, over 50 characters gives
                        // the internal-error text, else it is kept.
                        fromJson.msg = when {
                            msg == null || msg.isBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }
                            msg.length > 50 -> {
                                "服务器内部错误"
                            }
                            else -> {
                                fromJson.msg
                            }
                        }
                        fromJson
                    }
                } catch (eI: Exception) {
                    // Reached when the body is not valid JSON; the HTTP status and the parse
                    // exception text are kept.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", e.code())
                    defaultJsonObject.put("msg", "服务器重启中，请稍后重试：$eI")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
                is SocketTimeoutException -> {
                    // Timeout, code -1.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host, code -1.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
                is ConnectException -> {
                    // Connection refused, code -1.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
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
                    // First non-null of localized message, message and stack trace.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    // Example: "HTTP 503 Service Unavailable" contains "503" and becomes the busy
                    // text before any length check.
                    defaultJsonObject.put("msg", when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    })
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
            }
            // Returns the bean built by the matching branch.
            return data
        }
    }

    suspend fun trainingQuestion(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
    ): TrainingQuestionBean {
        // Key covers the four arguments, with schoolID and classNum written as "null" when absent.
        val cacheKey = "trainingQuestion_${statID}_${schoolID}_${classNum}_${subjectID}"
        try {
            val cachedData = cache.get(cacheKey)
            // A successful cached entry is returned as is; otherwise the service is asked again.
            if (cachedData != null && cachedData.isSuccess()) {
                return cache.get(cacheKey) as TrainingQuestionBean
            }
            val data = api.trainingQuestion(statID, schoolID, classNum, subjectID)
            // Stored whatever its success state, and replaced next time if it failed.
            cache.put(cacheKey, data)
            return data
        } catch (e: Exception) {
            // Cancellation is rethrown before mapping.
            if (e is CancellationException) throw e
            val data: TrainingQuestionBean = when (e) {
                is HttpException -> try {
                    val jsonString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "${jsonString ?: "No json"}")
                    }
                    // Empty body: bean from the HTTP status and status message.
                    if (jsonString == null || jsonString.isBlank()) {
                        val defaultJsonObject = JSONObject()
                        defaultJsonObject.put("code", e.code())
                        defaultJsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(
                            defaultJsonObject.toString(),
                            TrainingQuestionBean::class.java
                        )
                    } else {
                        val json = JSONObject(jsonString)
                        // data dropped so only code and msg are mapped.
                        json.remove("data")
                        val fromJson = Gson().fromJson(
                            json.toString(),
                            TrainingQuestionBean::class.java
                        )
                        val msg = fromJson.msg
                        // Example: a msg of 80 characters becomes the internal-error text; "参数错误"
                        // is kept.
                        fromJson.msg = when {
                            msg == null || msg.isBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }
                            msg.length > 50 -> {
                                "服务器内部错误"
                            }
                            else -> {
                                fromJson.msg
                            }
                        }
                        fromJson
                    }
                } catch (eI: Exception) {
                    // Unparseable error body: HTTP status kept, parse exception shown after the
                    // restart prompt.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", e.code())
                    defaultJsonObject.put("msg", "服务器重启中，请稍后重试：$eI")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
                is SocketTimeoutException -> {
                    // Timeout, code -1.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host, code -1.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
                is ConnectException -> {
                    // Connection refused, code -1.
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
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
                    // Non-null message for the ordered choice below.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    // "503" is tested before length, so a short "503" message gets the busy text,
                    // not the data-error prefix.
                    defaultJsonObject.put("msg", when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    })
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
            }
            // Returns the mapped bean.
            return data
        }
    }

    suspend fun evolutionArea(
        statID: Int,
        classType: Int?,
        classNum: String?,
        subjectID: Int
    ): EvolutionAreaBean {
        return try {
            // Key covers the four arguments; classType and classNum appear as "null" when absent.
            val key = "evolutionArea_${statID}_${classType}_${classNum}_$subjectID"
            val cached = cache[key]
            // Reuses only an entry that reports success.
            if (cached != null && cached.isSuccess) {
                return cache[key] as EvolutionAreaBean
            }
            val bean = api.evolutionArea(statID, classType, classNum, subjectID)
            // Stored even when the response reports failure; the success check above skips it next
            // time.
            cache[key] = bean
            bean
        } catch (e: java.lang.Exception) {
            // Maps the exception by type into an EvolutionAreaBean.
            when (e) {
                is retrofit2.HttpException -> {
                    try {
                        // Error body read once into a string; null when absent.
                        val errorString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", (errorString ?: "No json"))
                        // A body with content is parsed with data removed so only code and msg are
                        // mapped.
                        if (!errorString.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorString)
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                EvolutionAreaBean::class.java
                            )
                            // Example: msg "503 gateway" gives the restart prompt; a blank msg
                            // gives the internal-error text; "暂无数据" is kept.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (bean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        } else {
                            // Blank body: HTTP status as code and the status message after the
                            // restart prompt.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                        }
                    } catch (thrown: Exception) {
                        // Unparseable body: status kept, parse exception text appended.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$thrown")
                        Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                    }
                }
                is java.net.SocketTimeoutException -> {
                    // Timeout, code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
                is java.net.UnknownHostException -> {
                    // Unknown host, code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
                is java.net.ConnectException -> {
                    // Connection refused, code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", (e.localizedMessage ?: ""))
                    if (ClientUtil.isDebug) Log.i("BeanError", (e.message ?: ""))
                    // First non-null of the three texts, so msg is never null.
                    val msg =
                        e.localizedMessage ?: (e.message ?: (e.stackTraceToString()))
                    // Example: "Connection refused by remote host while reading" is longer than 30
                    // characters and starts with "Connection", so it gets the server-restarting
                    // text.
                    val resultMsg = if (msg.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：$msg"
                    } else {
                        if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", resultMsg)
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
            }
        }
    }

    suspend fun homeworkCommentDetail(homeworkID: Int, classNum: String, isCache: Boolean): HomeworkCommentBean =
        try {
            // Same "HomeworkCommentDetail_" prefix and layout as homeworkCommentDetailV3, so both
            // methods read and overwrite one entry for the same homework and class.
            val `class` = "HomeworkCommentDetail_${homeworkID}_${classNum}"

            // isCache=false skips the lookup but the new response still overwrites the entry
            // below.
            if (isCache && cache[`class`]?.isSuccess() == true) {// 从缓存拿数据
                cache[`class`] as HomeworkCommentBean
            } else {// 从服务器拿数据
                // Served from the server when caching is off or no successful entry exists.
                val bean: HomeworkCommentBean = api.homeworkCommentDetail(homeworkID, classNum)

                // Stored even if it reports failure, so the next cached call asks again.
                cache[`class`] = bean // 保存于缓存

                bean
            }
        } catch (e: Exception) {
            // Cancellation rethrown so it never becomes an error bean.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    // Assigned in both the try and its catch, so the !! at the return cannot fail.
                    var bean: HomeworkCommentBean?
                    try {
                        val body = e.response()?.errorBody()?.string()

                        // debug runs the logging block; it mirrors the ClientUtil checks used
                        // elsewhere.
                        debug { Log.e("BeanError", "type -> HttpException") }
                        debug { Log.e("BeanError", body ?: "No json") }

                        // Empty body: HTTP status and status message fill the bean.
                        if (body.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            bean = Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                        } else {
                            val json = JSONObject(body)

                            // data removed so only code and msg are mapped.
                            json.remove("data")

                            bean = Gson().fromJson(
                                json.toString(),
                                HomeworkCommentBean::class.java
                            )

                            var msg: String? = bean.msg
                            // Example: "" becomes the internal-error text, "503 restarting"
                            // becomes the restart prompt, a 40-character message is kept.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            }

                            bean.msg = msg
                        }
                    } catch (e1: java.lang.Exception) {
                        // Unparseable body: code from the HTTP status, parse exception appended to
                        // the restart prompt.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        bean = Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                    }
                    return bean!!
                }
                is SocketTimeoutException -> {
                    // Timeout, code -1, returned directly from the catch.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host, code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
                is ConnectException -> {
                    // Connection refused, code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
                else -> {
                    debug {
                        Log.i(
                            "BeanError",
                            e.stackTraceToString()
                        )
                    }
                    debug {
                        Log.i(
                            "BeanError",
                            e.localizedMessage ?: ""
                        )
                    }
                    debug {
                        Log.i(
                            "BeanError",
                            e.message ?: ""
                        )
                    }

                    // Localized message first, then message, then stack trace, so msg holds text
                    // before the when.
                    var msg = e.localizedMessage
                    if (msg == null) {
                        msg = e.message ?: e.stackTraceToString()
                    }

                    // Example: "closed" (6 characters) becomes the data-error text with "closed"
                    // appended.
                    msg = when {
                        msg.isNullOrBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }

                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)

                    // Code -1 marks a non-HTTP failure.
                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
            }
        }

    /**
     * 获取作业评论
     */
    suspend fun homeworkCommentDetailV3(
        homeworkID: Int,
        classNum: String?,
        isCache: Boolean
    ): HomeworkCommentBean {
        // classNum may be null and then appears as "null"; the key matches
        // homeworkCommentDetail's, so the two methods share entries.
        val key = "HomeworkCommentDetail_${homeworkID}_${classNum}"
        return try {
            // With isCache false the lookup is skipped, but the new response still replaces the
            // entry.
            if (isCache) {
                val bean = cache[key]
                if (bean != null && bean.isSuccess()) {
                    return cache[key] as HomeworkCommentBean
                }
            }
            // Stored before returning, even when it reports failure.
            api.homeworkCommentDetailV3(homeworkID, classNum).also { cache[key] = it }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Calls the HomeworkCommentBean overload, not the generic mapper.
            return handleError(e)
        }
    }

    /**
     * Turns a failed request into a bean carrying an error code and a user-facing message.
     */
    private fun handleError(e: Exception): HomeworkCommentBean {
        // Rethrows cancellation itself as well, so callers need not check first.
        if (e is CancellationException) throw e
        val bean: HomeworkCommentBean = when (e) {
            is HttpException -> try {
                val errorBody = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                // Blank body: bean from HTTP status and status message.
                if (errorBody.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }
                } else {
                    // data removed before Gson maps code and msg.
                    JSONObject(errorBody).apply { remove("data") }.let {
                        Gson().fromJson(it.toString(), HomeworkCommentBean::class.java).apply {
                            msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                // `<= 50` keeps the message, the same cut-off as `> 50` in other
                                // methods written the other way round: a 50-character msg is kept,
                                // a 51-character one is replaced.
                                msg!!.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                        }
                    }
                }
            } catch (e2: Exception) {
                // Unparseable body: HTTP status kept, parse exception appended.
                JSONObject().apply {
                    put("code", e.code())
                    put("msg", "服务器重启中，请稍后重试：${e2}")
                }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }
            }

            is SocketTimeoutException -> JSONObject().apply {
                // Timeout, code -1.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }

            is UnknownHostException -> JSONObject().apply {
                // Unknown host, code -1.
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }

            is ConnectException -> JSONObject().apply {
                // Connection refused, code -1.
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                // Never null thanks to the stack-trace fallback.
                val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Example: "Expected a string but was NUMBER" (32 characters, no "503", no
                // "Connection" prefix) gets the parse-error text.
                val msg = when {
                    err.isBlank() -> "数据解析异常"
                    err.contains("503") -> "网络繁忙，请稍后再试"
                    err.length < 30 -> "数据错误，请稍后重试：${err}"
                    err.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }
            }
        }
        // Returns the bean built by the matching branch.
        return bean
    }

    /**
     * 作业批阅-学生回答
     *
     */
    suspend fun homeworkStuAnswer(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        hwRecordID: Long?,
        isCache: Boolean
    ): HomeworkCommentAnswerBean {
        // hwRecordID may be null and then appears as "null" in the key.
        val key = "homeworkStuAnswer_${homeworkID}_${sheetDetailID}_${studentID}_${hwRecordID}"
        return try {
            // Uses commentCache, not the shared cache, so clearComment is what empties these
            // entries.
            if (isCache && commentCache[key]?.isSuccess() == true) {
                commentCache[key] as HomeworkCommentAnswerBean
            } else {
                // Fetched when caching is off or no successful entry exists; the response replaces
                // the entry either way.
                api.homeworkStuAnswer(homeworkID, sheetDetailID, studentID, hwRecordID).also {
                    commentCache[key] = it
                }
            }
        } catch (t: Exception) {
            // Cancellation passes through; other exceptions are mapped below.
            if (t is CancellationException) throw t
            if (t is HttpException) {
                try {
                    // Error body read once into a string.
                    val json = t.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    // A non-blank body is parsed with data removed.
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        Gson().fromJson(
                            jsonObject.toString(),
                            HomeworkCommentAnswerBean::class.java
                        ).apply {
                            // Example: msg null gives the internal-error text; "503..." gives the
                            // restart prompt; a 30-character message is kept.
                            msg =
                                if (!msg.isNullOrBlank()) if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (msg!!.length > 50) "服务器内部错误" else msg else "服务器内部错误"
                        }
                    } else {
                        // Blank body: HTTP status and status message.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试：${t.message()}")
                            }.toString(),
                            HomeworkCommentAnswerBean::class.java
                        )
                    }
                } catch (e: Exception) {
                    // Unparseable body: HTTP status kept, parse exception appended.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        HomeworkCommentAnswerBean::class.java
                    )
                }
            } else if (t is SocketTimeoutException) {
                // Timeout, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    HomeworkCommentAnswerBean::class.java
                )
            } else if (t is UnknownHostException) {
                // Unknown host, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    HomeworkCommentAnswerBean::class.java
                )
            } else if (t is ConnectException) {
                // Connection refused, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    HomeworkCommentAnswerBean::class.java
                )
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.message ?: "")
                }
                (t.localizedMessage ?: t.message ?: t.stackTraceToString()).let {
                    if (it.isNotBlank()) {
                        if (it.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (it.length < 30) {
                                "数据错误，请稍后重试：$it"
                            } else {
                                if (it.startsWith("Connection")) {
                                    "服务器重启中"
                                } else "数据解析异常"
                            }
                        }
                    } else "数据解析异常"
                }.let {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", it)
                        }.toString(),
                        HomeworkCommentAnswerBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 批阅-改学生回答
     *
     */
    suspend fun editAnswer(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        answer: String,
    ): BaseData {
        return try {
            // Not cached, since it sends a change; the result is returned as a plain BaseData.
            api.editAnswer(homeworkID, sheetDetailID, studentID, answer)
        } catch (t: Exception) {
            if (t is CancellationException) throw t
            // Every failure except cancellation is logged once in debug before mapping.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", t.toString())
            }
            if (t is HttpException) {
                try {
                    val json = t.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    // A non-blank error body is parsed into a BaseData with data removed.
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        Gson().fromJson(
                            jsonObject.toString(),
                            BaseData::class.java
                        ).apply {
                            // Same display rule: blank gives the internal-error text, a "503"
                            // prefix gives the restart prompt, over 50 characters gives the
                            // internal-error text.
                            msg =
                                if (!msg.isNullOrBlank()) if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (msg!!.length > 50) "服务器内部错误" else msg else "服务器内部错误"
                        }
                    } else {
                        // Blank body: HTTP status and status message.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试：${t.message()}")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                } catch (e: Exception) {
                    // Unparseable body: HTTP status kept, parse exception appended.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        BaseData::class.java
                    )
                }
            } else if (t is SocketTimeoutException) {
                // Timeout, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    BaseData::class.java
                )
            } else if (t is UnknownHostException) {
                // Unknown host, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    BaseData::class.java
                )
            } else if (t is ConnectException) {
                // Connection refused, code -1.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    BaseData::class.java
                )
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.message ?: "")
                }
                (t.localizedMessage ?: t.message ?: t.stackTraceToString()).let {
                    if (it.isNotBlank()) {
                        if (it.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (it.length < 30) {
                                "数据错误，请稍后重试：$it"
                            } else {
                                if (it.startsWith("Connection")) {
                                    "服务器重启中"
                                } else "数据解析异常"
                            }
                        }
                    } else "数据解析异常"
                }.let {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", it)
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }

    suspend fun examComposite(
        examPaperID: Int,
        sheetDetailID: Long,
        classNum: String,
        isTechClass: Boolean
    ): CompositeAnswerStatisticBean = try {
        // isTechClass enters the key as "true" or "false" and is sent as 1 or 0.
        val key = "examComposite_${examPaperID}_${sheetDetailID}_${classNum}_${isTechClass}"
        // A successful cached response is reused instead of requesting again
        val cacheData = cache[key]
        // Reused only when the stored bean reports success.
        if (cacheData?.isSuccess() == true) {
            cache[key] as CompositeAnswerStatisticBean
        } else {
            api.examComposite(examPaperID, sheetDetailID, classNum, if (isTechClass) 1 else 0)
                .also {
                    // Stored even when the response reports failure.
                    cache[key] = it
                }
        }
    } catch (e: Exception) {
        // Cancellation rethrown before mapping.
        if (e is CancellationException) throw e
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // Blank body: HTTP status and status message.
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), CompositeAnswerStatisticBean::class.java)
                    } else {
                        // Parses the body with data removed, so only code and msg are mapped.
                        val data = Gson().fromJson(JSONObject(json).also { it.remove("data") }.toString(), CompositeAnswerStatisticBean::class.java)
                        val msg = data.msg
                        // Example: a 50-character msg is kept, a 51-character one becomes the
                        // internal-error text, "503" at the start gives the restart prompt.
                        data.msg = if (msg.isNullOrBlank()) {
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
                        data
                    }
                } catch (e1: Exception) {
                    // Unparseable body: HTTP status kept, parse exception appended.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), CompositeAnswerStatisticBean::class.java)
                }
            }
            is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                // Timeout, code -1.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.toString(), CompositeAnswerStatisticBean::class.java)
            is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                // Unknown host, code -1.
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.toString(), CompositeAnswerStatisticBean::class.java)
            is ConnectException -> Gson().fromJson(JSONObject().apply {
                // Connection refused, code -1.
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.toString(), CompositeAnswerStatisticBean::class.java)
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Never null, so the isNullOrBlank test below acts as a blank test.
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", if (errorMsg.isNullOrBlank()) {
                            "数据解析异常"
                        } else {
                            if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errorMsg.length < 30) {
                                    "数据错误，请稍后重试：$errorMsg"
                                } else {
                                    if (errorMsg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                }.toString(), CompositeAnswerStatisticBean::class.java)
            }
        }
    }

    suspend fun homeworkCompositeQuestionList(homeworkID: Int): CompositionListBean = try {
        // No cache: each call goes to the server.
        api.homeworkCompositeQuestionList(homeworkID)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures are logged once in debug before mapping.
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // Blank body: HTTP status and status message.
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), CompositionListBean::class.java)
                    } else {
                        // data removed before mapping code and msg.
                        val data = Gson().fromJson(JSONObject(json).also { it.remove("data") }.toString(), CompositionListBean::class.java)
                        val msg = data.msg
                        // Example: msg "Bad request" (11 characters) is kept; a blank msg gives
                        // the internal-error text.
                        data.msg = if (msg.isNullOrBlank()) {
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
                        data
                    }
                } catch (e1: Exception) {
                    // Unparseable body: HTTP status kept, parse exception appended.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), CompositionListBean::class.java)
                }
            }
            is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                // Timeout, code -1.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.toString(), CompositionListBean::class.java)
            is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                // Unknown host, code -1.
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.toString(), CompositionListBean::class.java)
            is ConnectException -> Gson().fromJson(JSONObject().apply {
                // Connection refused, code -1.
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.toString(), CompositionListBean::class.java)
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // First non-null of localized message, message and stack trace.
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", if (errorMsg.isNullOrBlank()) {
                            "数据解析异常"
                        } else {
                            if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errorMsg.length < 30) {
                                    "数据错误，请稍后重试：$errorMsg"
                                } else {
                                    if (errorMsg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                }.toString(), CompositionListBean::class.java)
            }
        }
    }

    /**
     * 获取作文作业答案统计
     * @param homeworkID 作业id
     * @param sheetDetailID 作业试卷ID
     * @param classNum 查询班级编号
     */
    suspend fun homeworkCompositeAnswerStatistic(
        homeworkID: Int,
        sheetDetailID: Long,
        classNum: String
    ): CompositeAnswerStatisticBean {
        return try {
            // Not cached; named arguments keep the two ID values in the right slots of the service
            // call.
            api.homeworkCompositeAnswerStatistic(
                homeworkID = homeworkID,
                sheetDetailID = sheetDetailID,
                classNum = classNum
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Failures are logged once in debug before mapping.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {//处理异常状态码
                is HttpException -> {
                    try {//异常情况使用try防止二次异常
                        val error = e.response()
                        val errorBodyStr = error?.errorBody()?.string()//获取错误的json数据
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBodyStr ?: "No json")
                        // return leaves the function from inside the when with the mapped bean.
                        return if (!errorBodyStr.isNullOrBlank()) {
                            val jsonObj = JSONObject(errorBodyStr)
                            jsonObj.remove("data")//去除数据json域
                            val obj = Gson().fromJson(
                                jsonObj.toString(),
                                CompositeAnswerStatisticBean::class.java
                            )
                            // Example: msg "503 busy" gives the restart prompt; a 70-character msg
                            // gives the internal-error text.
                            obj.msg = when {
                                obj.msg.isNullOrBlank() -> "服务器内部错误"
                                obj.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                obj.msg!!.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {//防止意外情况再次崩溃
                            // Blank body: HTTP status and status message.
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObj.toString(),
                                CompositeAnswerStatisticBean::class.java
                            )
                        }
                    } catch (e1: Exception) {//防止意外情况再次崩溃
                        // Unparseable body: HTTP status kept, parse exception appended.
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        return Gson().fromJson(
                            jsonObj.toString(),
                            CompositeAnswerStatisticBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout, code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host, code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }

                is ConnectException -> {
                    // Connection refused, code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Non-null by the stack-trace fallback, then replaced by the display text.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "timeout" (7 characters) becomes the data-error text with "timeout"
                    // appended.
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }
            }
        }
    }

    /**
     * 获取作文作业答案判定
     * @param homeworkID 作业id
     * @param sheetDetailID 作业试卷ID
     * @param classNum 查询班级编号
     * @param title 标题
     */
    suspend fun homeworkCompositeCriteriaDetail(
        homeworkID: Int,
        sheetDetailID: Long,
        classNum: String,
        title: String?
    ): CompositionCriteriaDetailBean {
        // title may be null and then appears as "null", so a missing title and one that is
        // literally "null" share an entry.
        val key = "homeworkCompositeCriteriaDetail_" +
                "${homeworkID}_${sheetDetailID}_${classNum}_$title"
        return try {
            //缓存目标数据
            return if (cache[key]?.isSuccess() == true) {
                cache[key] as CompositionCriteriaDetailBean
            } else {
                // Fetched when there is no successful entry, then stored whatever its success
                // state.
                val data = api.homeworkCompositeCriteriaDetail(
                    homeworkID = homeworkID,
                    sheetDetailID = sheetDetailID,
                    classNum = classNum,
                    title = title
                )
                cache[key] = data
                data
            }
        } catch (e: Exception) {
            // Cancellation rethrown before mapping.
            if (e is CancellationException) throw e
            when (e) {//处理异常状态码
                is HttpException -> {
                    try {//异常情况使用try防止二次异常
                        val error = e.response()
                        val errorBodyStr = error?.errorBody()?.string()//获取错误的json数据
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBodyStr ?: "No json")
                        // A non-blank body is parsed with data removed and its msg rewritten for
                        // display.
                        return if (!errorBodyStr.isNullOrBlank()) {
                            val jsonObj = JSONObject(errorBodyStr)
                            jsonObj.remove("data")//去除数据json域
                            val obj = Gson().fromJson(
                                jsonObj.toString(),
                                CompositionCriteriaDetailBean::class.java
                            )
                            // Example: msg "" gives the internal-error text; "学生不存在" is kept.
                            obj.msg = when {
                                obj.msg.isNullOrBlank() -> "服务器内部错误"
                                obj.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                obj.msg!!.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {//防止意外情况再次崩溃
                            // Blank body: HTTP status and status message.
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObj.toString(),
                                CompositionCriteriaDetailBean::class.java
                            )
                        }
                    } catch (e1: Exception) {//防止意外情况再次崩溃
                        // Unparseable body: HTTP status kept, parse exception appended.
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        return Gson().fromJson(
                            jsonObj.toString(),
                            CompositionCriteriaDetailBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout, code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host, code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }

                is ConnectException -> {
                    // Connection refused, code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // First non-null of the three texts, then replaced by the chosen display text.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }
            }
        }
    }

    suspend fun mistakeReasonComment(
        homeworkID: Int,
        classNum: String,
        sheetDetailID: Long
    ): CommentMistakeReasonBean {
        // Key covers homework, class and sheet detail.
        val key = "mistakeReasonComment_${homeworkID}_${classNum}_${sheetDetailID}"
        return try {
            // Returns early only when a stored bean reports success.
            if (cache[key] != null && (cache[key] as BaseData).isSuccess())
                return cache[key] as CommentMistakeReasonBean
            // run stores the response and yields it, whether or not it reports success.
            api.mistakeReasonComment(homeworkID, classNum, sheetDetailID)
                .run {
                    cache[key] = this
                    this
                }
        } catch (e: Exception) {
            // Cancellation rethrown before mapping.
            if (e is CancellationException) throw e
            return if (e is HttpException) {
                try {
                    //200 以外走以下逻辑
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    // Blank body: HTTP status and status message.
                    if (errorBody.isNullOrBlank()) {
                        val ret = JSONObject()
                        ret.put("code", e.code())
                        ret.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
                    } else {
                        // data removed so only code and msg are mapped.
                        val json = JSONObject(errorBody)
                        json.remove("data")
                        Gson().fromJson(
                            json.toString(),
                            CommentMistakeReasonBean::class.java
                        ).apply {
                            // Example: a 53-character msg gives the internal-error text; "503" at
                            // the start gives the restart prompt.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                msg
                            }
                        }
                    }
                } catch (e1: Exception) {
                    //数据解析异常
                    val ret = JSONObject()
                    // Unparseable body: HTTP status kept, parse exception appended.
                    ret.put("code", e.code())
                    ret.put("msg", "服务器重启中，请稍后重试：${e1}")
                    Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // Timeout, code -1.
                val ret = JSONObject()
                ret.put("code", -1)
                ret.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            } else if (e is UnknownHostException) {
                // Unknown host, code -1.
                val ret = JSONObject()
                ret.put("code", -1)
                ret.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            } else if (e is ConnectException) {
                // Connection refused, code -1.
                val ret = JSONObject()
                ret.put("code", -1)
                ret.put("msg", "服务器正在重启中")
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Same first-non-null chain as the other methods, written with explicit null
                // checks, so errDes is never null.
                val errDes = if (e.localizedMessage != null)
                    e.localizedMessage!!
                else if (e.message != null)
                    e.message!!
                else
                    e.stackTraceToString()

                val ret = JSONObject()
                ret.put("code", -1)
                // Example: "Connection pool shut down unexpectedly" (38 characters) starts with
                // "Connection" and gets the server-restarting text.
                ret.put("msg", if (errDes.isNullOrBlank()) {
                    "数据解析异常"
                } else if (errDes.contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if (errDes.length < 30) {
                    "数据错误，请稍后重试：${errDes}"
                } else if (errDes.startsWith("Connection")) {
                    "服务器重启中"
                } else {
                    "数据解析异常"
                }
                )
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            }
        }
    }
}
