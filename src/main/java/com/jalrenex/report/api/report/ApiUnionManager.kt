/*
 * Every public function follows the same path: build a cache key from all of its arguments, return
 * a cached bean when that entry's isSuccess() is true, and otherwise call the shared Retrofit
 * service and store whatever comes back. Any Exception other than coroutine cancellation is turned
 * into a bean of the expected return type, which Gson builds from a small JSON object holding code
 * and msg, so callers always get one type back whether the request worked or failed. For an
 * HttpException the server's own error body is parsed when possible, and its msg is replaced by
 * fixed Chinese text when it is blank, starts with 503 or is longer than 50 characters. Timeout,
 * unknown-host and connect failures get code -1 and a fixed message, and any other exception gets
 * code -1 and a message chosen from the exception text. All functions share the cache inherited
 * from ApiManager, so each key prefix and argument set must stay distinct, or a hit would be cast
 * to the wrong bean type.
 */
package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.TchReportSubjectBean
import com.jalrenex.report.bean.normal.union.BalanceAnalysisBean
import com.jalrenex.report.bean.normal.union.ClassCompeteAvgBean
import com.jalrenex.report.bean.normal.union.ClassCompeteFrontBean
import com.jalrenex.report.bean.normal.union.ClassCompeteOnlineBean
import com.jalrenex.report.bean.normal.union.ClassCompeteRatioBean
import com.jalrenex.report.bean.normal.union.HighScoreMassBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import com.jalrenex.report.bean.normal.union.SubjectCompeteBean
import com.jalrenex.report.bean.normal.union.TotalCompeteBean
import com.jalrenex.report.bean.normal.union.UnionSchoolBean
import com.jalrenex.report.bean.normal.union.UnionTopInfoBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * A singleton, so the service proxy and the inherited cache exist once per process and every
 * caller reads and writes the same entries. All public functions are suspend functions and must
 * run inside a coroutine. None of them throws to the caller except CancellationException.
 */
object ApiUnionManager : ApiManager() {

    /**
     * Created on first access to the object from the shared RetrofitClient instance. Every request
     * below goes through this one proxy, so any change to an ApiUnion signature must be matched in
     * the calls here.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiUnion::class.java)

    /**
     * Loads the school list for one statistics ID. Passing isCache = false skips the cache read,
     * so the network is always hit, but the fresh result is still written back under the same key
     * and replaces the entry for later callers that do read the cache.
     */
    suspend fun unionSchool(statID: Int, isCache: Boolean = true): UnionSchoolBean {
        // One entry per statID: for example, statID 12 gives UnionSchool_12. No other function
        // here uses this prefix, so the cast on a cache hit matches the stored type.
        val KEY_NAME = "UnionSchool_$statID"
        return try {
            if (isCache) {
                // Only an entry whose isSuccess() is true is reused, so a stored failure never
                // blocks a retry. If the stored object had a different bean type, the cast would
                // throw ClassCastException, which the catch below reports through its else branch
                // with code -1.
                if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as UnionSchoolBean
            }
            // The service result is stored no matter what it contains, including a response whose
            // isSuccess() is false. Such an entry sits in the cache but is skipped by the check
            // above on the next call.
            api.unionSchool(statID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            // Cancellation must propagate for structured concurrency to work. If it were mapped to
            // an error bean like the other exceptions, a cancelled coroutine would carry on with a
            // result it should never see.
            if (e is CancellationException) throw e
            // The four matched types do not extend one another, so their order here does not
            // matter. Every other Exception, including a ClassCastException from the cache read,
            // goes to the else branch.
            when (e) {
                is HttpException -> {
                    // Retrofit throws HttpException for non-2xx responses. This branch tries to
                    // keep the server's own code and msg from the error body. Any failure inside,
                    // such as a body that is not JSON, drops to the inner catch below.
                    return try {
                        // errorBody().string() consumes the body, so it is read once and the text
                        // is kept in json for both logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        // These two logs run only when ClientUtil.isDebug() returns true, and they
                        // use error level, unlike the info level of the else branch.
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A null, empty or whitespace-only body cannot be parsed, so the else
                        // branch builds the bean from the HTTP status instead.
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            // Removing data means whatever the server put under that key is never
                            // mapped into the bean. The bean keeps only the other top-level fields
                            // of the body, and msg is then rewritten.
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), UnionSchoolBean::class.java).apply {
                                // msg is normalised for display. Blank becomes 服务器内部错误 (server
                                // internal error), a value starting with 503 becomes the
                                // restarting, retry-later text, and anything longer than 50
                                // characters becomes the internal-error text. For example, 503
                                // Service Unavailable maps to the restarting text.
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    // A non-blank message of at most 50 characters that does not
                                    // start with 503 passes through unchanged, so a short server
                                    // text reaches the user verbatim.
                                    msg
                                }
                            }
                        } else {
                            // With no usable body, code comes from the HTTP status, for example
                            // 502. msg appends Retrofit's status message after the restarting
                            // text.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), UnionSchoolBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Reached when the error body is not valid JSON, or when Gson cannot map
                        // it. code still carries the HTTP status of the outer exception e, not -1.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        // $e1 uses the exception's toString, so the class name and message of the
                        // parsing failure, for example a JSONException, end up in the user-facing
                        // msg.
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), UnionSchoolBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    // Code -1 marks a failure that has no HTTP status. Callers can tell these
                    // results apart from HttpException results, which carry the real status.
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), UnionSchoolBean::class.java)
                }
                is UnknownHostException -> {
                    // The host name could not be resolved, so the message asks the user to check
                    // the link and the network switch (访问异常，请检查链接和网络开关).
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), UnionSchoolBean::class.java)
                }
                is ConnectException -> {
                    // The connection could not be opened. The result reports it as the server
                    // restarting, with code -1 and no retry hint.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), UnionSchoolBean::class.java)
                }
                else -> {
                    // The stack trace, localized message and message are logged separately at info
                    // level, but only when ClientUtil.isDebug() returns true.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace text. The
                    // stack trace text always starts with the exception class name, so msg is
                    // blank only when a message exists but is blank.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The checks run top to bottom and the first match wins. A 16-character text
                    // such as Connection reset hits the length < 30 branch and becomes
                    // 数据错误，请稍后重试：Connection reset. The Connection branch therefore only sees texts
                    // of 30 or more characters. Any longer text that neither contains 503 nor
                    // starts with Connection becomes the parse-error text.
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        // This uses contains, not startsWith: 503 anywhere in the text selects the
                        // network-busy message, even in a text shorter than 30 characters.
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
                    // The result carries only code -1 and the chosen msg. Every other field is
                    // left as Gson leaves a key that is absent from the JSON.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), UnionSchoolBean::class.java)
                }
            }
        }
    }

    /**
     * Loads header information for one school within a statistics run. There is no isCache switch,
     * so a successful cached entry is always returned, and only a missing or unsuccessful one
     * triggers a request.
     */
    suspend fun unionInfo(statID: Int, schoolID: Int): UnionTopInfoBean {
        // Both IDs are part of the key: statID 12 and schoolID 305 give unionInfo_12_305, so each
        // school has its own entry.
        val KEY_NAME = "unionInfo_${statID}_${schoolID}"
        return try {
            // While a successful entry for these two IDs stays in the cache, this function never
            // reaches the network for them.
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as UnionTopInfoBean
            // put runs only after the service returns. When the call throws, the previous entry,
            // if any, is left as it was.
            api.unionInfo(statID, schoolID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            // This must stay the first statement in the catch. If the when came first,
            // CancellationException would reach its else branch, since it matches none of the
            // listed types.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        // Reading the error body can throw too, which is why the read sits inside
                        // the inner try instead of before it.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // JSONObject(json) throws JSONException for text that is not a JSON
                            // object, such as an HTML error page. The catch below then reports the
                            // HTTP status.
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), UnionTopInfoBean::class.java)
                                .apply {
                                    // A message of exactly 50 characters is kept, and one of 51 or
                                    // more is replaced. The 503 prefix is tested before the
                                    // length, so a 70-character text starting with 503 gets the
                                    // restarting message, not the internal-error one.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        // The msg!! assertions above are reached only after
                                        // isNullOrBlank has ruled out null, so they cannot throw
                                        // there.
                                        msg
                                    }
                                }
                        } else {
                            // e.code() is the HTTP status, for example 500, so even without a body
                            // the caller keeps the real status rather than -1.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), UnionTopInfoBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Any exception from reading, parsing or mapping the error body ends here.
                        // The outer e is still in scope, so its status is reused.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), UnionTopInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout, unknown-host and connect failures share code -1 and differ only in
                    // msg, which is the only way to tell them apart in the returned bean.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), UnionTopInfoBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), UnionTopInfoBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), UnionTopInfoBean::class.java)
                }
                else -> {
                    // The full stack trace is logged before the user text is chosen, so debug
                    // output shows the real cause even when the message shown is generic.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // When an exception has no message, the stack trace text becomes msg. It
                    // begins with the class name, so unless it contains 503 or is under 30
                    // characters, it ends in the final parse-error branch.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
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
                    // Built the same way as the network branches, with code -1. Only errMsg
                    // changes with the exception text.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), UnionTopInfoBean::class.java)
                }
            }
        }
    }

    /**
     * Loads a subject list. Every argument except statID may be null, and a null value is written
     * into the key as the text null. isCache = false forces a request but still overwrites the
     * stored entry.
     */
    suspend fun unionSubjectList(
        statID: Int,
        schoolID: Int?,
        classNum: String? = null,
        studentID: Int? = null,
        hasTotal: Int? = null,
        requestPage: Int? = null,
        isCache: Boolean = true
    ): TchReportSubjectBean {
        // With statID 12, schoolID 305 and all optionals null, the key is
        // UnionSubjectList_12_305_null_null_null_null. A call with classNum 3 and the rest null
        // gives UnionSubjectList_12_305_3_null_null_null, which is a separate entry.
        val KEY_NAME =
            "UnionSubjectList_${statID}_${schoolID}_${classNum}_${studentID}_${hasTotal}_${requestPage}"
        return try {
            if (isCache) {
                // With isCache true, a successful entry for the exact key is returned at once, so
                // requestPage 1 and requestPage 2 are cached separately.
                if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as TchReportSubjectBean
            }
            // The six request arguments go to the service in the same order as the key fields.
            // Null optionals are passed on as null, and how they are sent depends on the ApiUnion
            // declaration.
            api.unionSubjectList(statID, schoolID, classNum, studentID, hasTotal, requestPage)
                .apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Whitespace-only bodies also take the status-based fallback, because
                        // isNullOrBlank treats them as blank.
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            // Fields other than msg keep whatever the body held, apart from the
                            // removed data, so a server code such as 401 survives into the bean.
                            Gson().fromJson(jObj.toString(), TchReportSubjectBean::class.java)
                                .apply {
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            // e.message() is the HTTP reason phrase of the response and may be
                            // empty. In that case msg ends right after the full-width colon.
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), TchReportSubjectBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The 50-character limit applied to server messages is not applied here. A
                        // long exception text makes this msg as long as $e1 renders.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), TchReportSubjectBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), TchReportSubjectBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), TchReportSubjectBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), TchReportSubjectBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // A text of 29 characters or fewer is shown verbatim after the data-error
                        // prefix. At 30 characters the remaining checks decide.
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        // Reached only with 30 or more characters, for example a 45-character text
                        // starting with Connection, which shows 服务器重启中 (server restarting).
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    // The bean type changes with each function, but the JSON shape does not: only
                    // code and msg. Each bean used here must therefore accept these two keys.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), TchReportSubjectBean::class.java)
                }
            }
        }
    }

    /**
     * The only function here that sends a request body. statID, high, low and interval go into the
     * body, and schoolID is passed to the service separately.
     */
    suspend fun scoreDist(
        statID: Int,
        schoolID: Int,
        high: Int,
        low: Int,
        interval: Int
    ): ScoreDistUnionBean {
        // high, low and interval are all in the key, so changing any one makes a new entry. For
        // example, UnionScoreDist_12_305_150_0_10 and UnionScoreDist_12_305_150_0_5 differ only by
        // interval.
        val KEY_NAME = "UnionScoreDist_${statID}_${schoolID}_${high}_${low}_${interval}"
        return try {
            // A hit returns before the body is built, so cached calls do no body construction.
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as ScoreDistUnionBean
            // bodyObj comes from ApiManager and receives the four values under the keys shown. A
            // key renamed here changes what the service is sent, but the cache key does not
            // change.
            val body = bodyObj {
                // statID is sent under the key id, not statID.
                put("id", statID)
                put("high", high)
                put("low", low)
                put("interval", interval)
            }
            // schoolID is a separate service argument and is not in the body.
            api.scoreDist(schoolID, body)
                .apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        // When the server rejects the body, for example with a 400, its error text
                        // arrives here and is parsed like that of any other function.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            // Removing data keeps any partial distribution the server attached to
                            // an error out of the returned bean.
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), ScoreDistUnionBean::class.java)
                                .apply {
                                    // A blank server message, including whitespace only, is
                                    // replaced by 服务器内部错误 before the bean is returned.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            // This fallback bean has only code and msg, and its code is the HTTP
                            // status.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), ScoreDistUnionBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // code stays e.code(), the outer status, even though e1 is the exception
                        // that brought control here.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), ScoreDistUnionBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // A timeout leaves nothing from the server to read, so only the fixed text and
                    // -1 are returned.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), ScoreDistUnionBean::class.java)
                }
                is UnknownHostException -> {
                    // DNS resolution failures land here before any body is sent.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), ScoreDistUnionBean::class.java)
                }
                is ConnectException -> {
                    // A refused connection is reported with the restarting text but code -1,
                    // unlike HttpException results, which keep the server status.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), ScoreDistUnionBean::class.java)
                }
                else -> {
                    // Failures in building the body through bodyObj also end in this else branch,
                    // since they happen inside the same try.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        // A blank message becomes 数据解析异常 (data parsing error), the same text as
                        // the final default.
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // For example, an 18-character message becomes the data-error prefix
                        // followed by those 18 characters.
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        // This check comes after the length check, so a short Connection text
                        // never reaches it.
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    // Every path out of this catch returns a ScoreDistUnionBean, so the caller
                    // never sees a null result from the error handling.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), ScoreDistUnionBean::class.java)
                }
            }
        }
    }

    /**
     * Takes two IDs and has no isCache flag, so a successful result is reused for as long as the
     * cache holds it.
     */
    suspend fun totalCompete(statID: Int, schoolID: Int): TotalCompeteBean {
        // statID 12 and schoolID 305 give UnionTotalCompete_12_305.
        val KEY_NAME = "UnionTotalCompete_${statID}_${schoolID}"
        return try {
            // A stored bean whose isSuccess() is false does not satisfy this test, so the service
            // is called again.
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as TotalCompeteBean
            // apply returns the bean itself after put, so the value stored is also the value
            // returned.
            api.totalCompete(statID, schoolID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    // The value of this inner try/catch is returned directly, so nothing after the
                    // when runs for an HttpException.
                    return try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Only the body text is parsed. HTTP headers from the response are not
                            // consulted.
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), TotalCompeteBean::class.java)
                                .apply {
                                    // For example, msg 503 at the start of the text yields
                                    // 服务器重启中，请稍后重试, while a 40-character text without that prefix
                                    // is kept.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            // Reached when json is null or blank. For example, a 504 with an empty
                            // body returns code 504 and the restarting text plus Retrofit's status
                            // message.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), TotalCompeteBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // A body such as plain text like Bad Gateway fails JSONObject parsing and
                        // ends here.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), TotalCompeteBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Returns code -1 with 网络异常，请求发送失败或者请求超时 (network error, request failed or
                    // timed out).
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), TotalCompeteBean::class.java)
                }
                is UnknownHostException -> {
                    // Returns code -1 and the check-link-and-network text.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), TotalCompeteBean::class.java)
                }
                is ConnectException -> {
                    // Returns code -1 and 服务器正在重启中 (server is restarting).
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), TotalCompeteBean::class.java)
                }
                else -> {
                    // These logs run only when ClientUtil.isDebug() returns true, and they do not
                    // affect the returned bean.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // A 120-character mapping error text that neither contains 503 nor starts with
                    // Connection ends as 数据解析异常.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // The threshold is strict: exactly 30 characters is not below 30 and moves
                        // on to the next check.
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
                    // The JSON object is rebuilt for each failure, so no state is shared between
                    // error results.
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), TotalCompeteBean::class.java)
                }
            }
        }
    }

    /**
     * subjectID is part of both the request and the key, so each subject is cached on its own.
     */
    suspend fun subjectCompete(statID: Int, schoolID: Int, subjectID: Int): SubjectCompeteBean {
        // statID 12, schoolID 305 and subjectID 7 give UnionSubjectCompete_12_305_7.
        val KEY_NAME = "UnionSubjectCompete_${statID}_${schoolID}_${subjectID}"
        return try {
            // No isCache switch exists here, so a successful entry is always preferred over a new
            // request.
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as SubjectCompeteBean
            // The three IDs are passed to the service in the same order as they appear in the key.
            api.subjectCompete(statID, schoolID, subjectID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    // Any HTTP error for this subject request goes through the body-parsing path
                    // below.
                    return try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Body text that is a JSON array, not an object, also throws here and
                            // is caught below.
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), SubjectCompeteBean::class.java)
                                .apply {
                                    // After this apply, msg is never null in the returned bean on
                                    // this path.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            // Built only from the status, because the body was missing or blank.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), SubjectCompeteBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The parse-failure text includes the exception class name, so it can be
                        // long.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), SubjectCompeteBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    // The fixed timeout text is returned with code -1.
                    return Gson().fromJson(jObj.toString(), SubjectCompeteBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    // Unknown host: fixed access-error text with code -1.
                    return Gson().fromJson(jObj.toString(), SubjectCompeteBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    // Connect failure: fixed restarting text with code -1.
                    return Gson().fromJson(jObj.toString(), SubjectCompeteBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // localizedMessage is tried first, which for most exceptions returns the same
                    // text as message.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        // Tested before the length check, so a short text containing 503 gets the
                        // busy message rather than the data-error prefix.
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
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    // Returned with code -1, so callers cannot confuse it with an HTTP status.
                    return Gson().fromJson(jObj.toString(), SubjectCompeteBean::class.java)
                }
            }
        }
    }

    /**
     * Two-ID lookup with its own prefix, UnionClassCompeteAvg.
     */
    suspend fun classCompeteAvg(statID: Int, schoolID: Int): ClassCompeteAvgBean {
        // statID 3 and schoolID 41 give UnionClassCompeteAvg_3_41.
        val KEY_NAME = "UnionClassCompeteAvg_${statID}_${schoolID}"
        return try {
            // The cast assumes only this function writes keys with this prefix.
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as ClassCompeteAvgBean
            // Stored even when the returned bean reports failure, but never served from the cache
            // in that state.
            api.classCompeteAvg(statID, schoolID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    // The inner try means a second failure while handling the first still yields a
                    // bean, not an exception.
                    return try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Only a JSON object is accepted at the top level.
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), ClassCompeteAvgBean::class.java)
                                .apply {
                                    // The server text is replaced for display in three cases:
                                    // blank, a 503 prefix, or a length over 50.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            // The code here is whatever status Retrofit reported, for example 404.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), ClassCompeteAvgBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The status of the original response is preserved, even on this path.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), ClassCompeteAvgBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), ClassCompeteAvgBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), ClassCompeteAvgBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), ClassCompeteAvgBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The stack trace text is used only when both message getters return null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // For example, a 10-character text such as HTTP error is echoed after the
                        // prefix.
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
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    // The caller receives code -1 and the chosen errMsg.
                    return Gson().fromJson(jObj.toString(), ClassCompeteAvgBean::class.java)
                }
            }
        }
    }

    /**
     * Same lookup shape as the other two-ID functions, under the prefix UnionClassCompeteOnline.
     */
    suspend fun classCompeteOnline(statID: Int, schoolID: Int): ClassCompeteOnlineBean {
        // statID 3 and schoolID 41 give UnionClassCompeteOnline_3_41.
        val KEY_NAME = "UnionClassCompeteOnline_${statID}_${schoolID}"
        return try {
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as ClassCompeteOnlineBean
            // Any exception from the service call skips the put, so the cache is never written
            // with an error bean from this catch.
            api.classCompeteOnline(statID, schoolID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        // The body may be null when Retrofit has no error body. The safe calls
                        // then leave json null.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            // The key is removed whether or not it is present, since remove on a
                            // missing key does nothing.
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), ClassCompeteOnlineBean::class.java)
                                .apply {
                                    // The three fixed replacements apply before the bean reaches
                                    // the caller.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), ClassCompeteOnlineBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), ClassCompeteOnlineBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), ClassCompeteOnlineBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), ClassCompeteOnlineBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), ClassCompeteOnlineBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The order is localizedMessage, then message, then the stack trace.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // Short exception texts are considered readable enough to show directly.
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
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), ClassCompeteOnlineBean::class.java)
                }
            }
        }
    }

    /**
     * The prefix is classCompeteRatio, without the Union part used by several other functions, and
     * it must stay distinct from classCompeteFront.
     */
    suspend fun classCompeteRatio(statID: Int, schoolID: Int): ClassCompeteRatioBean {
        // statID 3 and schoolID 41 give classCompeteRatio_3_41.
        val KEY_NAME = "classCompeteRatio_${statID}_${schoolID}"
        return try {
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as ClassCompeteRatioBean
            // The fetched bean is written under the key before it is returned.
            api.classCompeteRatio(statID, schoolID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        // The body is read once, and the same string feeds both the logs and the
                        // parser.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            // Only the data key is removed from the error JSON.
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), ClassCompeteRatioBean::class.java)
                                .apply {
                                    // A message of 51 characters is replaced with 服务器内部错误.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), ClassCompeteRatioBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), ClassCompeteRatioBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), ClassCompeteRatioBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), ClassCompeteRatioBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), ClassCompeteRatioBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The first non-null of the three candidate texts becomes msg.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // The text is shown after the data-error prefix only when it is shorter
                        // than 30 characters.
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
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), ClassCompeteRatioBean::class.java)
                }
            }
        }
    }

    /**
     * The prefix classCompeteFront differs from classCompeteRatio only in its last word, which
     * keeps their entries and casts separate.
     */
    suspend fun classCompeteFront(statID: Int, schoolID: Int): ClassCompeteFrontBean {
        // statID 3 and schoolID 41 give classCompeteFront_3_41.
        val KEY_NAME = "classCompeteFront_${statID}_${schoolID}"
        return try {
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as ClassCompeteFrontBean
            // The two IDs go straight to the service, with no request body.
            api.classCompeteFront(statID, schoolID).apply { cache.put(KEY_NAME, this) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        // The error-body string is null when the response carries no body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), ClassCompeteFrontBean::class.java)
                                .apply {
                                    // The same three-way replacement of msg applies here as for
                                    // every other function.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), ClassCompeteFrontBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), ClassCompeteFrontBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), ClassCompeteFrontBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), ClassCompeteFrontBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), ClassCompeteFrontBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // msg is local to this branch and is used only to pick errMsg.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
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
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), ClassCompeteFrontBean::class.java)
                }
            }
        }
    }

    /**
     * classNums, isAllClass and subjectID may each be null. A null value appears in the key as
     * null, so an all-null call and a call with values are cached separately.
     */
    suspend fun balanceAnalysis(
        statID: Int,
        schoolID: Int,
        classNums: String?,
        isAllClass: Int?,
        subjectID: Int?
    ): BalanceAnalysisBean {
        // For example, statID 12, schoolID 305, classNums 1,2, isAllClass 0 and subjectID null
        // give balanceAnalysis_12_305_1,2_0_null.
        val KEY_NAME =
            "balanceAnalysis_${statID}_${schoolID}_${classNums}_${isAllClass}_${subjectID}"
        return try {
            // No isCache switch exists here, so a successful entry for the exact combination is
            // always reused.
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as BalanceAnalysisBean
            // The nullable values are passed to the service as given, and the service declaration
            // decides how nulls are sent.
            api.balanceAnalysis(statID, schoolID, classNums, isAllClass, subjectID).apply {
                cache.put(KEY_NAME, this)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        // Read inside the inner try, so a failing body read still produces a bean.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), BalanceAnalysisBean::class.java)
                                .apply {
                                    // For example, a msg of 503 Service Unavailable becomes the
                                    // restarting text.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            // Used when the error body is null or blank.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), BalanceAnalysisBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), BalanceAnalysisBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), BalanceAnalysisBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), BalanceAnalysisBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), BalanceAnalysisBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // When no message is available, the stack trace text is long and usually ends
                    // in the parse-error branch.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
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
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    return Gson().fromJson(jObj.toString(), BalanceAnalysisBean::class.java)
                }
            }
        }
    }

    /**
     * rank is part of both the request and the key, so each rank value is cached separately.
     */
    suspend fun highScoreMass(statID: Int, schoolID: Int, rank: Int): HighScoreMassBean {
        // statID 12, schoolID 305 and rank 50 give highScoreMass_12_305_50.
        val KEY_NAME = "highScoreMass_${statID}_${schoolID}_${rank}"
        return try {
            // Only a successful stored bean is returned. Anything else leads to a request.
            if (cache.get(KEY_NAME)?.isSuccess() == true) return cache.get(KEY_NAME) as HighScoreMassBean
            // The result is stored before it is returned, including an unsuccessful one.
            api.highScoreMass(statID, schoolID, rank).apply {
                cache.put(KEY_NAME, this)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    return try {
                        // An HttpException for this request is first tried through its error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            // The data key is removed so that only fields such as code and msg
                            // reach Gson.
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), HighScoreMassBean::class.java)
                                .apply {
                                    // After normalisation, the returned msg is either the server's
                                    // short text or one of two fixed texts.
                                    msg = if (msg.isNullOrBlank()) {
                                        "服务器内部错误"
                                    } else if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg
                                    }
                                }
                        } else {
                            // Status-based fallback: code is e.code() and msg includes the reason
                            // phrase.
                            val jObj = JSONObject()
                            jObj.put("code", e.code())
                            jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jObj.toString(), HighScoreMassBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Used when the error body cannot be parsed, and it still keeps the HTTP
                        // status.
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jObj.toString(), HighScoreMassBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jObj.toString(), HighScoreMassBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jObj.toString(), HighScoreMassBean::class.java)
                }
                is ConnectException -> {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jObj.toString(), HighScoreMassBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text used for classification comes from the exception itself, not from
                    // any server response.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // A text under 30 characters is shown after the data-error prefix.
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
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", errMsg)
                    // This is the last return path. Every exception other than cancellation has
                    // produced a HighScoreMassBean by this point.
                    return Gson().fromJson(jObj.toString(), HighScoreMassBean::class.java)
                }
            }
        }
    }
}
