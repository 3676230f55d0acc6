/*
 * Wraps the report Retrofit service so that each request method hands back a response bean of its
 * own type, and most failures become an error bean rather than an exception. Each method calls
 * `api`. When the call throws, the exception is mapped to a JSON object holding `code` and `msg`,
 * and Gson turns that object into the method's bean type. When the failure is an HTTP error with a
 * body, that body is reused after its `data` field is removed. userClassList, examDetailInfo,
 * examSubjectClass and hierarchyStudent store results in the inherited `cache` map under prefixed
 * string keys, and a stored bean is served only while its isSuccess() holds. The clear methods
 * drop stored entries so that later calls go back to the server.
 */
package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.bean.ExamDetailInfoBean
import com.jalrenex.report.bean.UserClassBean
import com.jalrenex.report.bean.normal.stu.StuReportBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import com.jalrenex.lib.bean.exam.ExamManageBean
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.ExamInfoBean
import com.jalrenex.report.bean.ReportRoleBean
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.StringListBean
import com.jalrenex.report.bean.LevelRuleBean
import com.jalrenex.report.bean.AnswerSheetBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.CriticalStuBean
import com.jalrenex.report.bean.WeakSubjectBean
import com.jalrenex.report.bean.HierarchyStudentBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * A Kotlin object has a single instance, so `api` and every map below are shared by all callers
 * for the life of the process. Anything cached by one screen is therefore seen by the next caller
 * with the same key.
 */
object ApiReportManager : ApiManager() {
    /**
     * The service proxy is built once, when the object is first initialized, through the
     * RetrofitClient singleton. Every request method in this object goes through this one
     * instance.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiReport::class.java)

    /**
     * This map is keyed by String and holds BaseData values. Its only use in this object is being
     * emptied by clearCacheTempReport.
     */
    private val cacheTchReport = HashMap<String, BaseData>()
    /**
     * This map holds student report beans by string key. It is emptied only by
     * clearCacheStuReport.
     */
    private val cacheStuReport = HashMap<String, StuReportBean>()
    /**
     * This map holds exam detail beans by string key. It is emptied by clearCacheTempRank, which
     * also removes the matching entries from the inherited cache.
     */
    private val cacheExamDetailInfo = HashMap<String, ExamDetailInfoBean>()

    /**
     * Only the student report map is cleared. The inherited cache used by the request methods
     * below keeps all of its entries.
     */
    fun clearCacheStuReport() {
        cacheStuReport.clear()
    }

    /**
     * This clears cacheTchReport and also the whole inherited cache. As a result, every entry
     * stored by userClassList, examDetailInfo, examSubjectClass and hierarchyStudent is dropped,
     * not only report entries, and each of those methods will request again on its next call.
     */
    fun clearCacheTempReport() {
        cacheTchReport.clear()
        cache.clear()
    }

    /**
     * Removing through the keys view also removes the matching map entries. The prefix must match
     * the key built in examDetailInfo letter for letter, including its capital N. Entries stored
     * by userClassList, examSubjectClass and hierarchyStudent are left in place.
     */
    fun clearCacheTempRank() {
        cacheExamDetailInfo.clear()
        cache.keys.removeAll { it.startsWith("examDetailINfo_") }
    }

    /**
     * Returns the class list for one report screen. The result is memoized in the inherited cache.
     * Any failure, including a bad cast of a cached value, is turned into a UserClassBean whose
     * code and msg describe the error.
     */
    suspend fun userClassList(
        nav: TchReportNavKey?,
        examID: Int?,
        statID: Int?,
        schoolID: Int?,
        categoryID: Int?,
        subjectID: Int?
    ): UserClassBean {
        return try {
            // The screen is converted to the request page number 1 to 6. Any other value, null
            // included, gives null. That null is sent to the server as requestPage and also
            // appears as the text "null" in the cache key. For example, School with examID 7 and
            // every other argument null gives "userClassList_1_7_null_null_null_null".
            val navStr = when (nav) {
                TchReportNav.School -> 1
                TchReportNav.Research -> 2
                TchReportNav.HeadClass -> 3
                TchReportNav.Course -> 4
                TchReportNav.Comment -> 5
                TchReportNav.Student -> 6
                else -> null
            }

            // categoryID is sent to the server and is part of the key, so two calls that differ
            // only in category are cached apart.
            val cacheKey = "userClassList_${navStr}_${examID}_${statID}_${schoolID}_${categoryID}_${subjectID}"
            // The safe call makes a missing entry compare as not true, the same as a stored
            // failure. In both cases the code falls through to a fresh request.
            val check = cache[cacheKey]
            if (check?.isSuccess() == true) {
                // The unchecked cast trusts that only this method writes keys with this prefix. If
                // the cast fails, the ClassCastException is caught below and ends in the generic
                // else branch as a parse-error bean.
                cache[cacheKey] as UserClassBean
            } else {
                // The named arguments go to the service. The screen number is sent as requestPage,
                // and each nullable ID is passed through unchanged.
                val result = api.userClassList(
                    requestPage = navStr,
                    examID = examID,
                    statID = statID,
                    schoolID = schoolID,
                    categoryID = categoryID,
                    subjectID = subjectID
                )
                // Whatever the server returned is stored, even a bean whose isSuccess() is false.
                // Such an entry is never served, because the lookup above requires success. The
                // next call therefore requests again and overwrites it.
                cache[cacheKey] = result
                result
            }
        } catch (error: Exception) {
            // Coroutine cancellation is rethrown so that a cancelled caller stops instead of
            // receiving an error bean. This check must run before the when below, because the else
            // branch would otherwise swallow it.
            if (error is CancellationException) throw error
            when (error) {
                is HttpException -> {
                    try {
                        // An OkHttp response body can be read only once. The text is therefore
                        // kept in `json` and used for both the debug log and the parse below.
                        val json = error.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // An empty or missing body means there is nothing to reuse. The bean gets
                        // the HTTP status as code, for example 502, and the restarting message
                        // followed by the HTTP reason phrase from error.message().
                        if (json.isNullOrBlank()) {
                            val o = JSONObject()
                            o.put("code", error.code())
                            o.put("msg", "服务器重启中，请稍后重试：${error.message()}")
                            Gson().fromJson(o.toString(), UserClassBean::class.java)
                        } else {
                            // Removing `data` means Gson binds only the top-level fields of the
                            // error body, such as code and msg. No error payload ever lands in the
                            // bean's data.
                            val obj = JSONObject(json).apply { remove("data") }
                            Gson().fromJson(obj.toString(), UserClassBean::class.java).apply {
                                // The server's msg is normalized in this order. A blank msg
                                // becomes the internal-error text. A msg starting with "503"
                                // becomes the restarting text. A msg longer than 50 characters
                                // becomes the internal-error text. Anything else is kept. For
                                // example, "token expired" is shown unchanged, while a
                                // 120-character exception dump is hidden.
                                this.msg = when {
                                    this.msg.isNullOrBlank() -> "服务器内部错误"
                                    this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    this.msg!!.length > 50 -> "服务器内部错误"
                                    else -> this.msg
                                }
                            }
                        }

                    } catch (e2: Exception) {
                        // This branch is reached when the error body is not valid JSON, since the
                        // JSONObject constructor throws, or when Gson cannot bind it. The code
                        // stays the HTTP status, and msg appends the parse exception's toString().
                        val o = JSONObject()
                        o.put("code", error.code())
                        o.put("msg", "服务器重启中，请稍后重试：$e2")
                        // The `return` leaves userClassList directly. The body-parsing branch
                        // above instead yields its bean as the value of the inner try, which
                        // becomes the method's result.
                        return Gson().fromJson(o.toString(), UserClassBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Transport failures use code -1. Real HTTP statuses are positive, so callers
                    // can tell a network problem from a server status by the code alone.
                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }

                is UnknownHostException -> {
                    // An UnknownHostException means the host name could not be resolved. The
                    // message asks the user to check the link and the network switch.
                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }

                is ConnectException -> {
                    // A ConnectException means the connection was refused or could not be opened.
                    // The message is the plain restarting text, with no reason appended.
                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", "服务器正在重启中")
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }

                else -> {
                    /*如果出现异常且在调试模式，输出日志*/
                    if (ClientUtil.isDebug()) {
                        // In debug builds, any other exception is logged three ways: the full
                        // stack trace, the localized message and the plain message. Release builds
                        // skip all three.
                        Log.i("BeanError", error.stackTraceToString())
                        Log.i("BeanError", error.localizedMessage ?: "")
                        Log.i("BeanError", error.message ?: "")
                    }
                    // The fallback chain always ends in a non-null string, because
                    // stackTraceToString() never returns null. `msg` is therefore safe to test
                    // without null checks.
                    val msg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                    // The order of the rules decides the result. "Connection reset" is only 16
                    // characters, so it gets the data-error prefix and never reaches the
                    // startsWith("Connection") rule. That rule fires only for texts of 30 or more
                    // characters that do not contain "503". Any text containing "503" gives the
                    // busy message, whatever its length.
                    val resultError = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"

                    }

                    // The chosen text is wrapped with code -1 and deserialized into the method's
                    // return type, the same way as the transport branches.
                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", resultError)
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }
            }
        }
    }

    /**
     * 考试管理列表（非联考）：与 unionExamManageList 同一请求体，失败时同样返回带 code 与 msg 的 bean。
     */
    suspend fun examManageList(page: Int, size: Int): ExamManageBean =
        try {
            // The body carries the page number under "current" and the page size under "size".
            // Both are sent exactly as the caller gave them.
            api.examManageList(bodyObj {
                put("current", page)
                put("size", size)
            })
        } catch (e: Exception) {
            // Cancellation is rethrown first, so a cancelled coroutine is not turned into an error
            // bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Unlike the other methods, this mapper never reads the HTTP error body and never
            // inspects the exception text. An HttpException gives its status code and the
            // restarting text plus its reason phrase. Every other exception gives code -1 and a
            // fixed text chosen by its type.
            val error = JSONObject()
            error.put("code", if (e is HttpException) e.code() else -1)
            error.put(
                "msg", when (e) {
                    is HttpException -> "服务器重启中，请稍后重试：${e.message()}"
                    is SocketTimeoutException -> "网络异常，请求发送失败或者请求超时"
                    is UnknownHostException -> "访问异常，请检查链接和网络开关"
                    is ConnectException -> "服务器正在重启中"
                    else -> "数据解析异常"
                }
            )
            // Gson builds the bean from a JSON object holding only `code` and `msg`. Every other
            // field of ExamManageBean is left as Gson leaves it for absent keys.
            Gson().fromJson(error.toString(), ExamManageBean::class.java)
        }

    // A failed request yields a bean carrying an error code and a user-facing message.
    suspend fun unionExamManageList(examPaperIdStr: String? , page: Int, limit: Int): ExamManageBean =
        try {
            // examPaperIdStr is written only when it is non-null. A null leaves the key out of the
            // body entirely instead of sending a JSON null. The page size travels under "size",
            // even though the parameter is named limit.
            val body = bodyObj {
                if (null != examPaperIdStr) {
                    put("examPaperIdStr", examPaperIdStr)
                }
                put("current", page)
                put("size", limit)
            }
            // A successful response is returned as is. Nothing from this method is cached, so each
            // call goes to the server.
            api.unionExamManageList(body)
        } catch (e: Exception) {
            // Cancellation is rethrown before any logging or mapping, so the request coroutine
            // ends normally.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read into a string once and reused, because the
                        // response body cannot be read a second time.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", if (null == errorBody) "No json" else errorBody)
                        }
                        // isNullOrBlank treats a missing body and a whitespace-only body the same
                        // way. Both produce a bean from the HTTP status and reason phrase alone.
                        if (errorBody.isNullOrBlank()) {
                            val error = JSONObject()
                            error.put("code", e.code())
                            error.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(error.toString(), ExamManageBean::class.java)
                        } else {
                            // Removing `data` keeps Gson from binding whatever payload the error
                            // body carries into the bean. Only the top-level fields are taken.
                            val errorBodyObj = JSONObject(errorBody)
                            errorBodyObj.remove("data")
                            val bean = Gson().fromJson(errorBodyObj.toString(), ExamManageBean::class.java)
                            // The same msg rules as userClassList apply, in the same order. For
                            // example, a 51-character server message is replaced by the
                            // internal-error text, while one of exactly 50 characters is shown as
                            // is.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                bean.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                bean.msg!!.length > 50 -> {
                                    "服务器内部错误"
                                }
                                else -> {
                                    bean.msg
                                }
                            }
                            bean
                        }
                    } catch (jsonException: Exception) {
                        // This branch covers an error body that is not a JSON object or cannot be
                        // bound to ExamManageBean. The bean keeps the HTTP status, and the parse
                        // exception's text is appended to the message.
                        val error = JSONObject()
                        error.put("code", e.code())
                        error.put("msg", "服务器重启中，请稍后重试：$jsonException")
                        Gson().fromJson(error.toString(), ExamManageBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout failures get code -1 and the request-failed-or-timed-out message.
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(error.toString(), ExamManageBean::class.java)
                }
                is UnknownHostException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(error.toString(), ExamManageBean::class.java)
                }
                is ConnectException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "服务器正在重启中")
                    Gson().fromJson(error.toString(), ExamManageBean::class.java)
                }
                else -> {
                    // The three debug logs in this branch are guarded separately, but they have
                    // the same effect as one guarded block.
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.localizedMessage) "" else e.localizedMessage!!)
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.message) "" else e.message!!)
                    }
                    // This nested null check is the same chain as localizedMessage, then message,
                    // then stack trace. The trailing `!!` cannot fail, because the last fallback
                    // is never null.
                    val errorMsg =
                        if (null != e.localizedMessage) {
                            e.localizedMessage!!
                        } else {
                            if (null != e.message) {
                                e.message
                            } else {
                                e.stackTraceToString()
                            }
                        }!!
                    // The rules are checked in order: blank, contains "503", shorter than 30
                    // characters, then starts with "Connection". For example, "Unable to parse
                    // JSON" (20 characters) becomes the data-error prefix followed by that text.
                    val msg =
                        when {
                            errorMsg.isBlank() -> {
                                "数据解析异常"
                            }
                            errorMsg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            errorMsg.length < 30 -> {
                                "数据错误，请稍后重试：$errorMsg"
                            }
                            errorMsg.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    // The error bean is assembled from code -1 and the chosen text.
                    val bean = JSONObject()
                    bean.put("code", -1)
                    bean.put("msg", msg)
                    Gson().fromJson(bean.toString(), ExamManageBean::class.java)
                }
            }
        }

    // A failed request yields a bean carrying an error code and a user-facing message.
    suspend fun statInfo(statID: Int): StatInfoBean =
        try {
            // statID is passed straight to the service. This method does no caching, so every call
            // is a fresh request.
            api.statInfo(statID)
        } catch (e: Exception) {
            // Rethrowing cancellation here keeps a cancelled screen from receiving and showing an
            // error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is captured once as text for both the log and the parse
                        // that follows.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", if (null == errorBody) "No json" else errorBody)
                        }
                        // With no usable body, the bean is built from the HTTP status and the
                        // reason phrase. For example, a 504 with an empty body gives code 504.
                        if (errorBody.isNullOrBlank()) {
                            val error = JSONObject()
                            error.put("code", e.code())
                            error.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(error.toString(), StatInfoBean::class.java)
                        } else {
                            // The body is parsed with org.json first so that `data` can be removed
                            // before Gson binds the rest into StatInfoBean.
                            val errorBodyObj = JSONObject(errorBody)
                            errorBodyObj.remove("data")
                            val bean = Gson().fromJson(errorBodyObj.toString(), StatInfoBean::class.java)
                            // A blank msg becomes the internal-error text. A msg starting with
                            // "503" becomes the restarting text. A msg over 50 characters becomes
                            // the internal-error text. Any other msg is kept.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                bean.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                bean.msg!!.length > 50 -> {
                                    "服务器内部错误"
                                }
                                else -> {
                                    bean.msg
                                }
                            }
                            bean
                        }
                    } catch (jsonException: Exception) {
                        // Malformed JSON or a binding failure lands here. The code stays the HTTP
                        // status rather than -1, so the caller still sees which status the server
                        // sent.
                        val error = JSONObject()
                        error.put("code", e.code())
                        error.put("msg", "服务器重启中，请稍后重试：$jsonException")
                        Gson().fromJson(error.toString(), StatInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(error.toString(), StatInfoBean::class.java)
                }
                is UnknownHostException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(error.toString(), StatInfoBean::class.java)
                }
                is ConnectException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "服务器正在重启中")
                    Gson().fromJson(error.toString(), StatInfoBean::class.java)
                }
                else -> {
                    // In debug builds, the stack trace, localized message and message are logged.
                    // In release builds this branch only builds the bean.
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.localizedMessage) "" else e.localizedMessage!!)
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.message) "" else e.message!!)
                    }
                    // The message source falls back from localizedMessage to message to the stack
                    // trace. The result is never null.
                    val errorMsg =
                        if (null != e.localizedMessage) {
                            e.localizedMessage!!
                        } else {
                            if (null != e.message) {
                                e.message
                            } else {
                                e.stackTraceToString()
                            }
                        }!!
                    // The order matters here. A text containing "503" is checked before length, so
                    // "HTTP 503" gives the busy message, not the data-error prefix.
                    val msg =
                        when {
                            errorMsg.isBlank() -> {
                                "数据解析异常"
                            }
                            errorMsg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            errorMsg.length < 30 -> {
                                "数据错误，请稍后重试：$errorMsg"
                            }
                            errorMsg.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    // The final bean carries code -1 and the selected message. All its other
                    // fields are left unset by Gson.
                    val bean = JSONObject()
                    bean.put("code", -1)
                    bean.put("msg", msg)
                    Gson().fromJson(bean.toString(), StatInfoBean::class.java)
                }
            }
        }

    // A failed request is turned into an error bean whose msg describes the failure.
    suspend fun reportRole(statID: Int): ReportRoleBean {
        // The request and its success path fit on one line. Every exception from the call goes to
        // the catch and is mapped by its type.
        return try { api.reportRole(statID) } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // HttpException is tested first. The transport types follow, and all remaining
            // exceptions fall to the text-based else branch.
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once and logged in debug builds before it is
                        // parsed.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // The test here is the reverse of statInfo's, with a non-blank body
                        // handled first, but the outcomes are the same. A usable body is reused,
                        // and an empty one falls back to the HTTP status and reason phrase.
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val dataBean: ReportRoleBean = Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                            // The server message is kept only if it is non-blank, does not start
                            // with "503", and is at most 50 characters long. Otherwise it is
                            // replaced by the internal-error or restarting text.
                            dataBean.msg =
                                when {
                                    dataBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    dataBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg!!.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            dataBean
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("code",e.code())
                            jsonObject.put("msg","服务器重启中，请稍后重试：${e.message()}")
                            // This `return` leaves reportRole at once. The non-blank branch
                            // instead yields `dataBean` as the value of the try expression.
                            return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                        }
                    }catch (e2: Exception) {
                        // Reached when the body is not parseable JSON. The code is the HTTP status
                        // and the message carries the parse exception's text.
                        val jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：$e2")
                        return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The localized message is preferred, then the plain message, then the stack
                    // trace. The isNullOrBlank test below can only be true for a blank string,
                    // because this chain never yields null.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order is: blank gives the parse-error text, "503" gives the busy text,
                    // under 30 characters gives the data-error prefix, and a long text starting
                    // with "Connection" gives the restarting text. For example, "Connection closed
                    // by peer" has 25 characters, so it takes the data-error branch.
                    val msg =
                        when {
                            error.isNullOrBlank() -> "数据解析异常"
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg", msg)
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
            }
        }
    }

    suspend fun examInfo(examID: Int): ExamInfoBean {
        // The exam ID is passed straight to the service, and nothing is cached.
        return try { api.examInfo(examID) } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is consumed once here and then used for both logging and
                        // parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // The org.json round trip exists only to remove `data` before Gson
                            // binds code, msg and other top-level fields into ExamInfoBean.
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val dataBean: ExamInfoBean = Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                            // A blank msg is replaced. A msg with a "503" prefix becomes the
                            // restarting text, and one longer than 50 characters becomes the
                            // internal-error text. Short server messages pass through unchanged.
                            dataBean.msg =
                                when {
                                    dataBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    dataBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg!!.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            dataBean
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("code",e.code())
                            jsonObject.put("msg","服务器重启中，请稍后重试：${e.message()}")
                            // The explicit return leaves examInfo with a bean whose code is the
                            // HTTP status and whose message includes the reason phrase.
                            return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                        }
                    }catch (e2: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：$e2")
                        return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The message text used to classify the failure is never null, because the
                    // stack trace is the last fallback.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg =
                        when {
                            error.isNullOrBlank() -> "数据解析异常"
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    // The bean is assembled with code -1 and the chosen message, then deserialized
                    // into ExamInfoBean.
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg",msg)
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
            }
        }
    }

    // 考试班级信息数据
    suspend fun examDetailInfo(
        examID: Int,
        schoolID: Int? = null,
        subjectID: Int? = null,
        cache: Boolean = true
    ): ExamDetailInfoBean {
        // The Boolean parameter `cache` hides the inherited map of the same name. That is why the
        // map is reached through `this.cache` in this method. A true value reads and writes the
        // map, and a false value always requests.
        return if (cache) {
            // For example, examID 5 with no school or subject gives "examDetailINfo_5_null_null".
            // clearCacheTempRank removes entries by this exact prefix, so renaming it here would
            // leave those entries behind.
            val key = "examDetailINfo_${examID}_${schoolID}_$subjectID"
            try {
                // A missing entry or a stored failure both fall through to a new request. Only a
                // bean whose isSuccess() is true is served from the map.
                val bean = this.cache[key]
                if (bean != null && bean.isSuccess()) {
                    // The cast assumes that the value under this prefix is always an
                    // ExamDetailInfoBean. A failed cast is caught below and mapped by errorBean
                    // like any other exception.
                    this.cache[key] as ExamDetailInfoBean
                } else {
                    val beanData = api.examClassInfo(examID, schoolID, subjectID)
                    // Every result is stored, successful or not. A failed one is simply skipped on
                    // the next lookup and overwritten by the next request.
                    this.cache[key] = beanData
                    beanData
                }
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                // The cached path maps the failure through errorBean without the debug
                // RequestError log that the uncached path writes.
                errorBean(ex)
            }
        } else {
            // With cache set to false, the map is neither read nor written. An earlier stored
            // entry for the same arguments therefore survives this call.
            try {
                api.examClassInfo(examID, schoolID, subjectID)
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                if (ClientUtil.isDebug())
                    Log.e("RequestError", ex.toString())
                errorBean(ex)
            }
        }
    }

    // 考试科目的教学班列表; a failure comes back as a bean with errorBean's code and msg
    suspend fun examSubjectClass(examID: Int, subjectID: Int): StringListBean {
        // For example, exam 3 and subject 2 give "examSubjectClass_3_2". clearCacheTempRank does
        // not match this prefix, so only clearCacheTempReport removes these entries.
        val key = "examSubjectClass_${examID}_$subjectID"
        (cache[key] as? StringListBean)?.takeIf { it.isSuccess() }?.let { return it }
        return try {
            // The third argument is always 1 here. `also` stores the bean before it is returned,
            // including a failed one, which the safe-cast lookup above then ignores.
            api.examSubjectClass(examID, subjectID, 1).also { cache[key] = it }
        } catch (ex: Exception) {
            if (ex is CancellationException) throw ex
            // errorBean produces an ExamDetailInfoBean, so its code and msg are copied into a new
            // StringListBean built with a null list. The caller therefore gets the usual error
            // fields in its own type.
            errorBean(ex).let { e -> StringListBean(null).apply { code = e.code; msg = e.msg } }
        }
    }

    /**
     * 发生错误
     */
    private fun errorBean(ex: Exception): ExamDetailInfoBean {
        // This shared mapper is used by examDetailInfo and by examSubjectClass, which copies code
        // and msg out of the result. It applies the same HTTP, transport and text rules as the
        // inline mappers in the other methods.
        return when (ex) {
            is HttpException -> {
                // 与服务器响应错误
                try {
                    // The response may be absent. In that case `json` is null and the code falls
                    // to the status-only bean below.
                    val response = ex.response()
                    val json = response?.errorBody()?.string()
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", json ?: "No json")
                    // The comparison with true treats a null body and a blank body alike. Only
                    // real text goes on to the JSON parse.
                    if (json?.isNotBlank() == true) {
                        // Removing `data` before Gson runs keeps the returned bean free of any
                        // class or exam data that came with the error.
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val exception = Gson()
                            .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                        val msg = exception.msg
                        // The nested form is the same as the flat when in the other methods:
                        // blank, then the "503" prefix, then a length over 50. For example, "503
                        // upstream busy" becomes the restarting text even though it is short.
                        exception.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    // 当 msg 过长时不展示
                                    if (msg.length > 50)
                                        "服务器内部错误"
                                    else
                                        msg
                                }
                            }
                        exception
                    } else {
                        // A bean built from the HTTP status and reason phrase alone. This is used
                        // when the server sent no usable body.
                        val jsonObject = JSONObject().apply {
                            put("code", ex.code())
                            put("msg", "服务器重启中，请稍后重试：${ex.message()}")
                        }
                        val exception = Gson()
                            .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                        exception
                    }
                } catch (e: Exception) {
                    // This applies when the error body could not be parsed. The HTTP status is
                    // kept as code, and the parse exception's text is appended to the restarting
                    // message.
                    val jsonObject = JSONObject().apply {
                        put("code", ex.code())
                        put("msg", "服务器重启中，请稍后重试：$e")
                    }
                    val exception = Gson()
                        .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                    exception
                }
            }

            is SocketTimeoutException -> {
                // A socket timeout maps to code -1 with the timeout message. The same shape is
                // used for the other transport failures below.
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }

            is UnknownHostException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }

            is ConnectException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }
            // 数据解析异常
            else -> {
                if (ClientUtil.isDebug())
                    Log.i("BeanError", ex.stackTraceToString())
                if (ClientUtil.isDebug())
                    Log.i("BeanError", ex.localizedMessage ?: "")
                if (ClientUtil.isDebug())
                    Log.i("BeanError", ex.message ?: "")
                // The classification text is never null. Only its blankness is tested before the
                // rule chain.
                val message = ex.localizedMessage ?: ex.message ?: ex.stackTraceToString()
                // A blank text gives the parse-error message directly. Otherwise the rules apply
                // in order: "503" anywhere, then under 30 characters, then a "Connection" prefix.
                // For example, a 40-character text starting with "Connection timed out" reaches
                // the restarting message.
                val newMSG = if (message.isBlank()) {
                    "数据解析异常"
                } else {
                    when {
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> {
                            "数据解析异常"
                        }
                    }
                }
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", newMSG)
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }
        }
    }

    suspend fun levelRule(statID: Int, examID: Int, levelID: Int, schoolID: Int, year: Int): LevelRuleBean {
        return try {
            // All five IDs are passed positionally to the service, in the same order as the
            // parameters. Nothing is cached.
            api.levelRule(statID, examID, levelID, schoolID, year)
        } catch (e: Exception) {
            // Cancellation is rethrown before the failure is logged or mapped.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                        // No body, or only whitespace, gives a bean with the HTTP status as code
                        // and the reason phrase in msg.
                        if (jsonError.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), LevelRuleBean::class.java)
                        } else {
                            // `data` is removed, then Gson binds the rest. Inside `apply`, `msg`
                            // refers to the new bean's own field.
                            Gson().fromJson(JSONObject(jsonError).apply {
                                remove("data")
                            }.toString(), LevelRuleBean::class.java).apply {
                                // The test is the reverse of the other methods', but the results
                                // are the same: a non-blank message is kept if it does not start
                                // with "503" and is at most 50 characters. For example, 50
                                // characters are kept and 51 become the internal-error text. A
                                // blank msg always becomes the internal-error text.
                                msg = if (!msg.isNullOrBlank()) {
                                    if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg!!.length <= 50) msg else "服务器内部错误"
                                    }
                                } else "服务器内部错误"
                            }
                        }
                    } catch (ex: Exception) {
                        // The error body could not be parsed. The HTTP status is kept as code, and
                        // the parse exception's text goes into msg.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }.toString(), LevelRuleBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), LevelRuleBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), LevelRuleBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), LevelRuleBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.message ?: "")
                    // The message source falls back through localizedMessage and message to the
                    // stack trace, so it is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // The nested ifs apply the usual order: blank, then "503", then under 30
                        // characters, then a "Connection" prefix, then the parse-error default. A
                        // long "Connection …" text therefore reaches the restarting message only
                        // when it does not contain "503".
                        put("msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (msg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (msg.length < 30) {
                                    "数据错误，请稍后重试：${msg}"
                                } else {
                                    if (msg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        })
                    }.toString(), LevelRuleBean::class.java)
                }
            }
        }
    }

    suspend fun studentComposite(examID: Int, subjectID: Int, stuID: Int): IntBean {
        return try {
            // The exam, subject and student IDs are sent as given. The IntBean result is not
            // cached.
            api.studentComposite(examID, subjectID, stuID)
        } catch (e: Exception) {
            // Cancellation passes through unchanged so that the caller's scope can finish.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                        // An empty error body gives a status-only IntBean, for example code 500
                        // with the restarting message and reason phrase.
                        if (jsonError.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), IntBean::class.java)
                        } else {
                            // The server's own error JSON becomes the IntBean after its `data`
                            // entry is removed.
                            Gson().fromJson(JSONObject(jsonError).apply {
                                remove("data")
                            }.toString(), IntBean::class.java).apply {
                                // A non-blank message is kept unless it starts with "503" or is
                                // over 50 characters. A blank message gives the internal-error
                                // text.
                                msg = if (!msg.isNullOrBlank()) {
                                    if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg!!.length <= 50) msg else "服务器内部错误"
                                    }
                                } else "服务器内部错误"
                            }
                        }
                    } catch (ex: Exception) {
                        // This handles an error body that was not valid JSON. The HTTP status is
                        // kept together with the parse exception's text.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }.toString(), IntBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), IntBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), IntBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), IntBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.message ?: "")
                    // The text used to pick the message is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // Blank gives the parse-error text, "503" gives the busy text, under 30
                        // characters gives the data-error prefix, a long text with a "Connection"
                        // prefix gives the restarting text, and anything else gives the
                        // parse-error text.
                        put("msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (msg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (msg.length < 30) {
                                    "数据错误，请稍后重试：${msg}"
                                } else {
                                    if (msg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        })
                    }.toString(), IntBean::class.java)
                }
            }
        }
    }

    suspend fun answerSheet(statID: Int, subjectID: Int, stuID: Int): AnswerSheetBean {
        return try {
            // The answer sheet is requested by stat, subject and student ID, with no caching.
            api.answerSheet(statID, subjectID, stuID)
        } catch (e: Exception) {
            // Cancellation is rethrown before logging, so it never becomes an error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A non-blank body is reused after `data` is removed. An empty one falls
                        // to the status-only bean in the else branch.
                        if (!json.isNullOrBlank()) {
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            val data = Gson().fromJson(jsonObj.toString(), AnswerSheetBean::class.java)
                            // `apply` changes msg on the bean and returns the bean, which becomes
                            // the value of this branch. `data.msg` inside it is the same field as
                            // `msg`.
                            data.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg!!.length > 50 -> "服务器内部错误"
                                    else -> data.msg
                                }
                            }
                        } else {
                            // The code is the HTTP status, and the message is the restarting text
                            // plus the reason phrase.
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObj.toString(), AnswerSheetBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Reached when the error body fails to parse. The status is kept and the
                        // parse exception is shown in the message.
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObj.toString(), AnswerSheetBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }

                is UnknownHostException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }

                is ConnectException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The fallback chain from localizedMessage to message to stack trace always
                    // yields a string.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A non-blank text goes through the rule chain in order. A blank one gives the
                    // parse-error text. For example, "Expected BEGIN_OBJECT" (21 characters)
                    // becomes the data-error prefix followed by that text.
                    val data = if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", data)
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }
            }
        }
    }

    suspend fun rankAnalysisSchool(statID: Int, schoolID: Int?, classNum: String?, subjectID: Int): RankAnalysisBean {
        return try {
            // The school-level rank analysis is requested. schoolID and classNum may be null and
            // are passed through unchanged.
            api.rankAnalysisSchool(statID, schoolID, classNum, subjectID)
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled screen is not shown an error.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // The error body is used only when it holds text. Its `data` entry is
                        // removed before Gson binds it into RankAnalysisBean.
                        if (!json.isNullOrBlank()) {
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            val data = Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                            data.apply {
                                // The server message is kept unless it is blank, starts with
                                // "503", or runs past 50 characters. Each of those cases is
                                // replaced with a fixed text.
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg!!.length > 50 -> "服务器内部错误"
                                    else -> data.msg
                                }
                            }
                        } else {
                            // No body means the bean is built from the HTTP status and reason
                            // phrase alone.
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // A parse failure of the error body keeps the HTTP status and reports the
                        // parse exception.
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }

                is UnknownHostException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }

                is ConnectException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The classification text is never null, because the stack trace is the last
                    // fallback.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Blank text gives the parse-error message. Otherwise the first matching rule
                    // wins: "503", then under 30 characters, then a "Connection" prefix.
                    val data = if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", data)
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }
            }
        }
    }

    suspend fun weakSubjectSchool(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): WeakSubjectBean {
        return try {
            // The school-level weak-subject data is requested. The nullable school and class
            // arguments are passed through unchanged.
            api.weakSubjectSchool(statID, schoolID, classNum, subjectID)
        } catch (e: Exception) {
            // Cancellation is rethrown before the failure is mapped.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // This `return` leaves the method with the inner try's value, so the HTTP
                    // branch never falls through to the outer expression.
                    return try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // `data` is removed from the server's error JSON before Gson builds
                            // the bean from its remaining fields.
                            val obj = JSONObject(errorBody).apply { remove("data") }
                            Gson().fromJson(obj.toString(), WeakSubjectBean::class.java).apply {
                                // The if-else chain applies the same order as elsewhere: blank,
                                // "503" prefix, more than 50 characters, otherwise keep.
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else msg
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            // The bean is built from the status and reason phrase when the server
                            // sent no usable body.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), WeakSubjectBean::class.java)
                    } catch (ex: Exception) {
                        // The body was present but could not be parsed. The status is kept, and
                        // the parse exception's text becomes part of msg.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), WeakSubjectBean::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), WeakSubjectBean::class.java)

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), WeakSubjectBean::class.java)

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), WeakSubjectBean::class.java)

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The rule chain runs inline on the fallback text. For example, a 35-character
                    // text starting with "Connection refused" and without "503" gives the
                    // restarting message.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                                if (it.isBlank()) "数据解析异常" else if (it.contains("503"))
                                    "网络繁忙，请稍后再试"
                                else if (it.length < 30) "数据错误，请稍后重试：$it" else if (it.startsWith(
                                        "Connection"
                                    )
                                ) "服务器重启中" else "数据解析异常"
                            }
                        )
                    }.toString(), WeakSubjectBean::class.java)
                }
            }
        }
    }

    suspend fun criticalStuSchool(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): CriticalStuBean {
        return try {
            // The school-level critical-student list is requested. Nullable filters are passed
            // through unchanged, and nothing is cached.
            api.criticalStuSchool(statID, schoolID, classNum, subjectID)
        } catch (e: Exception) {
            // Cancellation is rethrown before logging, so the coroutine ends instead of returning
            // a bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // The `return` exits with whichever bean the inner try or its catch produced.
                    return try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // `data` is removed before the error JSON is bound into
                            // CriticalStuBean.
                            val obj = JSONObject(errorBody).apply { remove("data") }
                            Gson().fromJson(obj.toString(), CriticalStuBean::class.java).apply {
                                // Blank, a "503" prefix and more than 50 characters each replace
                                // the server message. Any other message is shown as sent.
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else msg
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            // With no usable body, the HTTP status and reason phrase make up the
                            // bean.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), CriticalStuBean::class.java)
                    } catch (ex: Exception) {
                        // An unparsable body keeps the HTTP status and appends the parse exception
                        // to the restarting text.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), CriticalStuBean::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), CriticalStuBean::class.java)

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), CriticalStuBean::class.java)

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), CriticalStuBean::class.java)

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The same text rules apply: blank gives parse-error, "503" gives busy, under
                    // 30 characters gives the data-error prefix, a "Connection" prefix gives
                    // restarting, and anything else gives parse-error.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                                if (it.isBlank()) "数据解析异常" else if (it.contains("503"))
                                    "网络繁忙，请稍后再试"
                                else if (it.length < 30) "数据错误，请稍后重试：$it" else if (it.startsWith(
                                        "Connection"
                                    )
                                ) "服务器重启中" else "数据解析异常"
                            }
                        )
                    }.toString(), CriticalStuBean::class.java)
                }
            }
        }
    }

    //newncee
    suspend fun rankAnalysisClass(
        statID: Int, schoolID: Int?, classNum: String?, subjectID: Int,
    ) = try {
        // The method's body is a try/catch expression, so its return type is inferred from the
        // service call together with the RankAnalysisBean values produced in the catch.
        api.rankAnalysisClass(statID, schoolID, classNum, subjectID)
    } catch (e: Exception) {
        // Cancellation is rethrown before any other handling.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // An empty body gives the status-only bean. A non-empty body is parsed in the
                    // else branch below.
                    if (json.isNullOrBlank()) {
                        val jsonObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                    } else {
                        // `data` is removed so that only top-level fields such as code and msg are
                        // bound.
                        val jsonObj = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java).apply {
                            // A non-blank message is kept when it is at most 50 characters and has
                            // no "503" prefix. Every other case is replaced with a fixed text.
                            this.msg = when {
                                !this.msg.isNullOrBlank() -> when {
                                    this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    this.msg!!.length <= 50 -> this.msg
                                    else -> "服务器内部错误"
                                }
                                else -> "服务器内部错误"
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // The error body failed to parse. The HTTP status is kept and the exception
                    // text is shown.
                    val jsonObj = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }
                    Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
            is UnknownHostException -> {
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
            is ConnectException ->{
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // The text used for classification is never null.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // For example, "timeout" (7 characters, no "503") gives the data-error prefix
                // followed by "timeout".
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                }
                Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
            }
        }
    }

    suspend fun weakSubjectClass(
        statID: Int, schoolID: Int?, classNum: String?, subjectID: Int
    ) = try {
        // As with rankAnalysisClass, the return type is inferred from the try and catch values.
        api.weakSubjectClass(statID, schoolID, classNum, subjectID)
    } catch (e: Exception) {
        // Cancellation is rethrown so that it is not mapped into a bean.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // No body, or a blank one, gives the HTTP status and reason phrase.
                    if (json.isNullOrBlank()) {
                        val jsonObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
                    } else {
                        // The error JSON loses its `data` entry before it becomes a
                        // WeakSubjectBean.
                        val jsonObj = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java).apply {
                            // The outer when separates blank from non-blank. The inner when then
                            // applies the "503" prefix and the 50-character limit in that order.
                            this.msg = when {
                                !this.msg.isNullOrBlank() -> when {
                                    this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    this.msg!!.length <= 50 -> this.msg
                                    else -> "服务器内部错误"
                                }
                                else -> "服务器内部错误"
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // A malformed error body still gives a bean with the HTTP status as code.
                    val jsonObj = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }
                    Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
            is UnknownHostException -> {
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
            is ConnectException ->{
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // The fallback ends in the stack trace, so msg is never null.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // The when picks the first matching rule. A text containing "503" wins over every
                // later rule, whatever its length.
                val jsonObj = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                }
                Gson().fromJson(jsonObj.toString(), WeakSubjectBean::class.java)
            }
        }
    }

    suspend fun criticalStuClass(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
    ): CriticalStuBean {
        return try {
            // The class-level critical-student list is requested with the same four arguments as
            // the school-level call. Nothing is cached.
            api.criticalStuClass(
                statID,
                schoolID,
                classNum,
                subjectID
            )
        } catch (e: Exception) {
            // Cancellation is rethrown first, before the failure is logged.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())

            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A body with text is reused after `data` is removed. A blank or missing
                        // body falls to the status-only bean.
                        if (!json.isNullOrBlank()) {
                            val jsonInfo = JSONObject(json)
                            jsonInfo.remove("data")
                            val retErrorBean = jsonInfo.toString()
                            val errorInfo = Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                            // A blank message becomes the internal-error text. Otherwise the "503"
                            // prefix and then the 50-character limit decide whether the server's
                            // message is kept.
                            errorInfo.msg = if (errorInfo.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                when {
                                    errorInfo.msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    errorInfo.msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }

                                    else -> {
                                        errorInfo.msg ?: "服务器内部错误"
                                    }
                                }

                            }
                            errorInfo
                        } else {
                            // The bean is built from the HTTP status and the restarting message
                            // plus the reason phrase.
                            val jsonInfo = JSONObject()
                            jsonInfo.put("code", e.code())
                            jsonInfo.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val retErrorBean = jsonInfo.toString()
                            Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // An unparsable error body keeps the status and reports the parse
                        // exception in msg.
                        val jsonInfo = JSONObject()
                        jsonInfo.put("code", e.code())
                        jsonInfo.put("msg", "服务器重启中，请稍后重试：$e1")
                        val retErrorBean = jsonInfo.toString()
                        Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "网络异常，请求发送失败或者请求超时")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "访问异常，请检查链接和网络开关")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }

                is ConnectException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "服务器正在重启中")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text is never null, because the stack trace is the last fallback.
                    val info = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Blank gives the parse-error message. Otherwise the rules are "503", then
                    // under 30 characters, then a "Connection" prefix, then the parse-error
                    // default.
                    val msg = if (info.isBlank()) {
                        "数据解析异常"
                    } else {
                        when {
                            info.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            info.length < 30 -> {
                                "数据错误，请稍后重试：${info}"
                            }
                            info.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", msg)
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }
            }

        }
    }

    suspend fun hierarchyStudent(
        statID: Int,
        categoryID: Int?,
        classNum: String?,
        type: Int,
    ): HierarchyStudentBean {
        // For example, stat 9, category null, class "3" and type 1 give
        // "hierarchyStudentList_9_null_3_1". clearCacheTempReport is the only method here that
        // removes this entry.
        val recordName = "hierarchyStudentList_${statID}_${categoryID}_${classNum}_${type}"
        return try {
            // A successful cached result is served without a new request
            val cacheData = cache.get(recordName)
            // A missing entry or a stored failure triggers a fresh request. Only a successful
            // stored bean is reused.
            if (cacheData == null || !cacheData.isSuccess()) {
                val bean = api.hierarchyStudent(statID, categoryID, classNum, type)
                // The new bean is stored whether or not it succeeded. A failed one is ignored by
                // the check above on the next call.
                cache.put(recordName, bean)
                bean
            } else {
                // The cast trusts that this key prefix is written only here. A failed cast is
                // caught below and becomes a parse-error bean.
                cache.get(recordName) as HierarchyStudentBean
            }
        } catch (e: Exception) {
            // Cancellation is rethrown. Unlike the other methods, this one writes no RequestError
            // log before mapping.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // `data` is removed before Gson binds the error JSON into
                            // HierarchyStudentBean.
                            val jsonInfo = JSONObject(json)
                            jsonInfo.remove("data")
                            val retErrorBean = jsonInfo.toString()
                            val errorInfo = Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                            // A blank message becomes the internal-error text. A message with a
                            // "503" prefix becomes the restarting text, one longer than 50
                            // characters becomes the internal-error text, and shorter ones are
                            // kept.
                            errorInfo.msg = if (errorInfo.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                when {
                                    errorInfo.msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    errorInfo.msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }

                                    else -> {
                                        errorInfo.msg ?: "服务器内部错误"
                                    }
                                }

                            }
                            errorInfo
                        } else {
                            // With no usable body, the HTTP status and reason phrase are the only
                            // content of the bean.
                            val jsonInfo = JSONObject()
                            jsonInfo.put("code", e.code())
                            jsonInfo.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val retErrorBean = jsonInfo.toString()
                            Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The error body could not be parsed. The status is kept, and the parse
                        // exception's text is added to msg.
                        val jsonInfo = JSONObject()
                        jsonInfo.put("code", e.code())
                        jsonInfo.put("msg", "服务器重启中，请稍后重试：$e1")
                        val retErrorBean = jsonInfo.toString()
                        Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "网络异常，请求发送失败或者请求超时")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "访问异常，请检查链接和网络开关")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }

                is ConnectException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "服务器正在重启中")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The classification text falls back to the stack trace and is never null.
                    val info = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // For example, "Connection reset by peer" has 24 characters and no "503", so
                    // it gets the data-error prefix rather than the restarting message.
                    val msg = if (info.isBlank()) {
                        "数据解析异常"
                    } else {
                        when {
                            info.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            info.length < 30 -> {
                                "数据错误，请稍后重试：${info}"
                            }
                            info.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", msg)
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }
            }

        }
    }
}
