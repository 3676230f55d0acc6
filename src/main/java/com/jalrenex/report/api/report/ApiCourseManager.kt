/*
 * Fetches report data for a given statID, school, class and subject through a Retrofit service and
 * returns each result as a typed bean. scoreGeneral, knowledgeAnalysis, stuLevelDist and
 * schoolFrontDist first check the cache inherited from ApiManager and reuse an entry only when its
 * isSuccess is true. The other three call the service on each invocation. Coroutine cancellation
 * is rethrown, and any other Exception goes through one mapping repeated per method: HTTP errors
 * become a bean built from the error body or status code, known network exceptions get fixed
 * messages with code -1, and the rest are classified by message text.
 */
package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.CriticalStuBean
import com.jalrenex.report.bean.WeakSubjectBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.normal.cls.KnowledgeAnalysisBean
import com.jalrenex.report.bean.normal.cls.ScoreGeneralBean
import com.jalrenex.report.bean.normal.cls.StuLevelDistBean
import com.jalrenex.report.bean.normal.cls.TopStuBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Being a Kotlin object, there is a single instance, so the api service and the cache inherited
 * from ApiManager are shared by every caller of these methods; a bean stored by one caller can be
 * returned to another that passes the same arguments.
 */
object ApiCourseManager : ApiManager() {
    /**
     * Created once, when the object is first accessed, and reused by all seven methods. getServer
     * is given the ApiCourse interface, whose suspend methods are called below with named
     * arguments.
     */
    private val api = RetrofitClient.getInstance()
            .getServer(ApiCourse::class.java)

    /**
     * Returns a cached ScoreGeneralBean for the same four arguments when a successful one is
     * stored, otherwise asks the server. On failure it returns a ScoreGeneralBean carrying code
     * and msg instead of throwing, unless the coroutine was cancelled.
     */
    suspend fun scoreGeneral(
            statID: Int,
            schoolID: Int?,
            classNum: String?,
            subjectID: Int
    ): ScoreGeneralBean {
        // The key is the endpoint prefix plus all four arguments joined by underscores, and nulls
        // print as the text null. For example, statID 12, schoolID null, classNum "3" and
        // subjectID 5 give ClassScoreGeneral_12_null_3_5. Any argument left out of the key would
        // let different requests share one entry.
        val cacheKey = "ClassScoreGeneral_${statID}_${schoolID}_${classNum}_${subjectID}"
        return try {
            // The return inside let leaves scoreGeneral at once with the stored bean. A missing
            // entry, or one whose isSuccess is false, falls through to a fresh request, so a
            // failed response is retried on the next call rather than served again.
            cache[cacheKey]?.let {
                if (it.isSuccess)
                    // The cast relies on this key prefix being written only by scoreGeneral.
                    return cache[cacheKey] as ScoreGeneralBean
            }
            // Suspends until Retrofit returns the parsed body. A non-2xx status surfaces as
            // HttpException and I/O failures as their own exceptions; both are handled in the
            // catch.
            api.scoreGeneral(
                    statID = statID,
                    schoolID = schoolID,
                    classNum = classNum,
                    subjectID = subjectID
            ).also {
                // Stores the bean whether or not it reports success; the isSuccess check on the
                // next lookup is what keeps failed responses from being reused. Beans built in the
                // catch below are not stored.
                cache[cacheKey] = it
            }
        } catch (e: Exception) {
            // Cancellation must escape so the coroutine machinery sees the cancel. Without this
            // line, a cancelled request would fall to the final else branch and come back as an
            // error bean with code -1.
            if (e is CancellationException) throw e
            // Retrofit throws HttpException for a non-2xx status from a suspend call that returns
            // the body type; its status code and error body drive this branch.
            return if (e is HttpException) { //HTTP请求异常
                try {
                    // An OkHttp response body can be read only once, so it is read here into
                    // jsonStr and reused for both logging and parsing. A missing response or body
                    // gives null.
                    val jsonStr = e.response()?.errorBody()?.string()
                    // Both logs run only when ClientUtil.isDebug() is true. They print the raw
                    // error body, or No json when there is none.
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    // An empty or whitespace-only body takes the else branch, where the bean is
                    // built from the HTTP status instead.
                    if (!jsonStr.isNullOrBlank()) {
                        //后端错误返回的信息
                        val err = JSONObject(jsonStr).apply {
                            // Drops the data field before Gson sees it, so the bean is filled from
                            // the remaining fields such as code and msg, and never from whatever
                            // the error body carries under data.
                            remove("data")
                        }
                        Gson().fromJson(
                                err.toString(),
                                ScoreGeneralBean::class.java
                        ).apply {
                            // Rewrites msg. Text starting with 503, for example 503 Service
                            // Unavailable, becomes the restarting message. Text of at most 50
                            // characters is kept as sent, so a 50-character msg survives while a
                            // 51-character one is replaced. Longer text, and a null or blank msg,
                            // become the generic server-error message.
                            msg = when {
                                !msg.isNullOrBlank() -> {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        // Without a usable body, the bean is synthesized here: code is the HTTP
                        // status, for example 502, and msg is the restarting text followed by the
                        // status message Retrofit recorded on the exception.
                        val err = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(
                                err.toString(),
                                ScoreGeneralBean::class.java
                        )
                    }
                } catch (ie: Exception) {
                    // Reached when the body is not valid JSON, for example an HTML error page, or
                    // when reading or mapping it throws. code still comes from the outer
                    // HttpException, and msg ends with ie's toString, which includes the exception
                    // class name.
                    val err = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ie")
                    }
                    Gson().fromJson(
                            err.toString(),
                            ScoreGeneralBean::class.java
                    )
                }
            } else {
                //是非常规问题
                if (e is SocketTimeoutException) {
                    // The three checks below test exception types that are not subclasses of one
                    // another, so their order does not change which branch runs. Each uses code
                    // -1, which keeps these client-side cases apart from the HTTP branch, whose
                    // code is the status.
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                            err.toString(),
                            ScoreGeneralBean::class.java
                    )
                } else if (e is UnknownHostException) {
                    // UnknownHostException is raised when the server host name cannot be resolved,
                    // as happens with no network or a mistyped address.
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                            err.toString(),
                            ScoreGeneralBean::class.java
                    )
                } else if (e is ConnectException) {
                    // ConnectException means the connection could not be opened, for example
                    // because it was refused; this code reports that as the server restarting.
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                            err.toString(),
                            ScoreGeneralBean::class.java
                    )
                } else {
                    // The stack trace and both messages are logged only when ClientUtil.isDebug()
                    // is true, since the bean keeps at most a short message.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The elvis chain ends in stackTraceToString(), which returns a non-null
                    // string, so msg is never null here. The null-or-blank check below can
                    // therefore only match a blank string.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val err = JSONObject().apply {
                        put("code", -1)
                        // The lambda is invoked immediately, so the nested when can be written
                        // inline as the value put under msg.
                        put("msg", {
                            if (msg.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                when {
                                    msg!!.contains("503") -> "网络繁忙，请稍后再试"
                                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            }
                        }.invoke())
                    }
                    // Gson builds the bean from the two-key JSON. Fields other than those
                    // receiving code and msg are not filled from it, so an error bean carries no
                    // report data.
                    Gson().fromJson(
                            err.toString(),
                            ScoreGeneralBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Same flow as scoreGeneral, but for KnowledgeAnalysisBean under its own cache prefix; only
     * the key text and the bean type differ.
     */
    suspend fun knowledgeAnalysis(
            statID: Int,
            schoolID: Int?,
            classNum: String?,
            subjectID: Int
    ): KnowledgeAnalysisBean {
        // The prefix must differ from the other methods' prefixes because the cache is shared: an
        // entry stored under another method's key would be cast to KnowledgeAnalysisBean below.
        // For example, statID 7, schoolID 301, classNum null and subjectID 2 give
        // knowledgeAnalysis_7_301_null_2.
        val cacheKey = "knowledgeAnalysis_${statID}_${schoolID}_${classNum}_${subjectID}"
        return try {
            cache[cacheKey]?.let {
                if (it.isSuccess)
                    return cache[cacheKey] as KnowledgeAnalysisBean
            }
            api.knowledgeAnalysis(
                    statID = statID,
                    schoolID = schoolID,
                    classNum = classNum,
                    subjectID = subjectID
            ).also {
                // Overwrites any earlier unsuccessful entry for this key, so the map holds one
                // bean per argument set.
                cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return if (e is HttpException) { //HTTP请求异常
                try {
                    // string() reads the whole error body into memory. An IOException while
                    // reading it is caught by the inner catch below, which still produces a bean
                    // with the HTTP status.
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        //后端错误返回的信息
                        val err = JSONObject(jsonStr).apply {
                            // With data removed, an error body like
                            // {"code":500,"msg":"x","data":{}} reaches Gson as
                            // {"code":500,"msg":"x"}.
                            remove("data")
                        }
                        Gson().fromJson(
                                err.toString(),
                                KnowledgeAnalysisBean::class.java
                        ).apply {
                            msg = when {
                                !msg.isNullOrBlank() -> {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val err = JSONObject().apply {
                            put("code", e.code())
                            // e.message() is the status message stored on the HttpException, for
                            // example Bad Gateway for a 502, so msg reads as the restarting text
                            // followed by that phrase.
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(
                                err.toString(),
                                KnowledgeAnalysisBean::class.java
                        )
                    }
                } catch (ie: Exception) {
                    val err = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ie")
                    }
                    Gson().fromJson(
                            err.toString(),
                            KnowledgeAnalysisBean::class.java
                    )
                }
            } else {
                //是非常规问题
                if (e is SocketTimeoutException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                            err.toString(),
                            KnowledgeAnalysisBean::class.java
                    )
                } else if (e is UnknownHostException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                            err.toString(),
                            KnowledgeAnalysisBean::class.java
                    )
                } else if (e is ConnectException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                            err.toString(),
                            KnowledgeAnalysisBean::class.java
                    )
                } else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // A NullPointerException with no message has null for both localizedMessage
                    // and message, so it falls back to its stack trace text. That text is longer
                    // than 30 characters, so it ends in the data-parsing text unless it contains
                    // 503 somewhere.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", {
                            if (msg.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                when {
                                    msg!!.contains("503") -> "网络繁忙，请稍后再试"
                                    msg!!.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg!!.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            }
                        }.invoke())
                    }
                    Gson().fromJson(
                            err.toString(),
                            KnowledgeAnalysisBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Returns a StuLevelDistBean for the four arguments, reusing a successful cached bean and
     * otherwise calling api.stuLevelDist. Failures are mapped to a StuLevelDistBean as in
     * scoreGeneral.
     */
    suspend fun stuLevelDist(
            statID: Int,
            schoolID: Int?,
            classNum: String?,
            subjectID: Int
    ): StuLevelDistBean {
        // For example, statID 4, schoolID 10, classNum "2" and subjectID 0 give
        // stuLevelDist_4_10_2_0; a subjectID of 0 is keyed like any other number.
        val cacheKey = "stuLevelDist_${statID}_${schoolID}_${classNum}_${subjectID}"
        return try {
            cache[cacheKey]?.let {
                if (it.isSuccess)
                    return cache[cacheKey] as StuLevelDistBean
            }
            api.stuLevelDist(
                    statID = statID,
                    schoolID = schoolID,
                    classNum = classNum,
                    subjectID = subjectID
            ).also {
                // The bean is written to the cache before it is returned, so a later call with the
                // same arguments can reuse it as soon as this one completes, provided isSuccess is
                // true.
                cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return if (e is HttpException) { //HTTP请求异常
                try {
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        //后端错误返回的信息
                        val err = JSONObject(jsonStr).apply {
                            remove("data")
                        }
                        Gson().fromJson(
                                err.toString(),
                                StuLevelDistBean::class.java
                        ).apply {
                            msg = when {
                                !msg.isNullOrBlank() -> {
                                    when {
                                        // A server msg starting with 503 is replaced even when it
                                        // is short, because this test runs before the length test.
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val err = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(
                                err.toString(),
                                StuLevelDistBean::class.java
                        )
                    }
                } catch (ie: Exception) {
                    // Inside this catch, e is still the HttpException, so e.code() stays available
                    // even though reading or parsing the body failed.
                    val err = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ie")
                    }
                    Gson().fromJson(
                            err.toString(),
                            StuLevelDistBean::class.java
                    )
                }
            } else {
                //是非常规问题
                if (e is SocketTimeoutException) {
                    // Only SocketTimeoutException and its subclasses match here. IOException types
                    // not listed in these three checks go to the message-based branch at the end.
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                            err.toString(),
                            StuLevelDistBean::class.java
                    )
                } else if (e is UnknownHostException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                            err.toString(),
                            StuLevelDistBean::class.java
                    )
                } else if (e is ConnectException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                            err.toString(),
                            StuLevelDistBean::class.java
                    )
                } else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // When localizedMessage is set, that text is used as is. For example,
                    // IllegalArgumentException("bad id") gives msg bad id, which is under 30
                    // characters, so the result is the data-error text followed by bad id.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", {
                            if (msg.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                when {
                                    msg!!.contains("503") -> "网络繁忙，请稍后再试"
                                    msg!!.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg!!.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            }
                        }.invoke())
                    }
                    Gson().fromJson(
                            err.toString(),
                            StuLevelDistBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Loads a TopStuBean through api.schoolFrontDist, cached under the schoolFrontDist prefix,
     * with the same lookup, store and failure mapping as scoreGeneral.
     */
    suspend fun schoolFrontDist(
            statID: Int,
            schoolID: Int?,
            classNum: String?,
            subjectID: Int
    ): TopStuBean {
        // Because classNum is a String, the key keeps it exactly as given: "03" and "3" produce
        // different keys and therefore separate cache entries.
        val cacheKey = "schoolFrontDist_${statID}_${schoolID}_${classNum}_${subjectID}"
        return try {
            cache[cacheKey]?.let {
                if (it.isSuccess)
                    return cache[cacheKey] as TopStuBean
            }
            api.schoolFrontDist(
                    statID = statID,
                    schoolID = schoolID,
                    classNum = classNum,
                    subjectID = subjectID
            ).also {
                cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return if (e is HttpException) { //HTTP请求异常
                try {
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    // A body such as {} is not blank, so it still goes through Gson. Having no
                    // msg, it gets the generic server-error text and whatever code Gson leaves on
                    // the bean.
                    if (!jsonStr.isNullOrBlank()) {
                        //后端错误返回的信息
                        val err = JSONObject(jsonStr).apply {
                            remove("data")
                        }
                        Gson().fromJson(
                                err.toString(),
                                TopStuBean::class.java
                        ).apply {
                            msg = when {
                                !msg.isNullOrBlank() -> {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val err = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(
                                err.toString(),
                                TopStuBean::class.java
                        )
                    }
                } catch (ie: Exception) {
                    val err = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ie")
                    }
                    Gson().fromJson(
                            err.toString(),
                            TopStuBean::class.java
                    )
                }
            } else {
                //是非常规问题
                if (e is SocketTimeoutException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                            err.toString(),
                            TopStuBean::class.java
                    )
                } else if (e is UnknownHostException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                            err.toString(),
                            TopStuBean::class.java
                    )
                } else if (e is ConnectException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                            err.toString(),
                            TopStuBean::class.java
                    )
                } else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // A message containing 503 anywhere, even at its end, is reported as busy
                    // regardless of its length, since that test comes first.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", {
                            if (msg.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                when {
                                    msg!!.contains("503") -> "网络繁忙，请稍后再试"
                                    msg!!.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg!!.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            }
                        }.invoke())
                    }
                    Gson().fromJson(
                            err.toString(),
                            TopStuBean::class.java
                    )
                }
            }
        }
    }

    //以下几个接口不缓存
    suspend fun rankAnalysis(
            statID: Int,
            schoolID: Int?,
            classNum: String?,
            subjectID: Int
    ): RankAnalysisBean {
        // Goes straight to the service with no cache lookup or store, so each call issues a
        // request and no result, successful or failed, is kept by this object.
        return try {
            api.rankAnalysis(
                    statID = statID,
                    schoolID = schoolID,
                    classNum = classNum,
                    subjectID = subjectID
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Unlike the cached methods, the three uncached ones log each non-cancellation
            // exception under RequestError before mapping it, again only when ClientUtil.isDebug()
            // is true.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return if (e is HttpException) { //HTTP请求异常
                try {
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        //后端错误返回的信息
                        val err = JSONObject(jsonStr).apply {
                            remove("data")
                        }
                        Gson().fromJson(
                                err.toString(),
                                RankAnalysisBean::class.java
                        ).apply {
                            msg = when {
                                !msg.isNullOrBlank() -> {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val err = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(
                                err.toString(),
                                RankAnalysisBean::class.java
                        )
                    }
                } catch (ie: Exception) {
                    val err = JSONObject().apply {
                        put("code", e.code())
                        // Here msg is the restarting text followed by ie, for example a
                        // JSONException raised because the body was plain text rather than JSON.
                        put("msg", "服务器重启中，请稍后重试：$ie")
                    }
                    Gson().fromJson(
                            err.toString(),
                            RankAnalysisBean::class.java
                    )
                }
            } else {
                //是非常规问题
                if (e is SocketTimeoutException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                            err.toString(),
                            RankAnalysisBean::class.java
                    )
                } else if (e is UnknownHostException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                            err.toString(),
                            RankAnalysisBean::class.java
                    )
                } else if (e is ConnectException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                            err.toString(),
                            RankAnalysisBean::class.java
                    )
                } else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", {
                            // This blank case is reached only when localizedMessage is an empty or
                            // whitespace string. A null localizedMessage falls through to message
                            // and then to the stack trace.
                            if (msg.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                when {
                                    msg!!.contains("503") -> "网络繁忙，请稍后再试"
                                    msg!!.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg!!.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            }
                        }.invoke())
                    }
                    Gson().fromJson(
                            err.toString(),
                            RankAnalysisBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Uncached request for a WeakSubjectBean. Whatever isSuccess the returned bean reports, it is
     * handed back unchanged; only thrown exceptions are mapped.
     */
    suspend fun weakSubject(
            statID: Int,
            schoolID: Int?,
            classNum: String?,
            subjectID: Int
    ): WeakSubjectBean {
        return try {
            api.weakSubject(
                    statID = statID,
                    schoolID = schoolID,
                    classNum = classNum,
                    subjectID = subjectID
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return if (e is HttpException) { //HTTP请求异常
                try {
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        //后端错误返回的信息
                        val err = JSONObject(jsonStr).apply {
                            remove("data")
                        }
                        Gson().fromJson(
                                err.toString(),
                                WeakSubjectBean::class.java
                        ).apply {
                            // When the error JSON has no msg key, msg is not set from it, and a
                            // null or blank msg maps to the generic server-error text.
                            msg = when {
                                !msg.isNullOrBlank() -> {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val err = JSONObject().apply {
                            put("code", e.code())
                            // code comes from e.code(), so in the HTTP branch it is the real
                            // status, such as 500 or 404, rather than -1.
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(
                                err.toString(),
                                WeakSubjectBean::class.java
                        )
                    }
                } catch (ie: Exception) {
                    val err = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ie")
                    }
                    Gson().fromJson(
                            err.toString(),
                            WeakSubjectBean::class.java
                    )
                }
            } else {
                //是非常规问题
                if (e is SocketTimeoutException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                            err.toString(),
                            WeakSubjectBean::class.java
                    )
                } else if (e is UnknownHostException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                            err.toString(),
                            WeakSubjectBean::class.java
                    )
                } else if (e is ConnectException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                            err.toString(),
                            WeakSubjectBean::class.java
                    )
                } else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", {
                            if (msg.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                when {
                                    msg!!.contains("503") -> "网络繁忙，请稍后再试"
                                    // With msg Unexpected char (15 characters, no 503), the result
                                    // is the data-error text followed by Unexpected char.
                                    msg!!.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg!!.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            }
                        }.invoke())
                    }
                    Gson().fromJson(
                            err.toString(),
                            WeakSubjectBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Uncached request for a CriticalStuBean, mapped on failure like the others. The seven methods
     * repeat the same mapping, so a change to it has to be made in each of them.
     */
    suspend fun criticalStu(
            statID: Int,
            schoolID: Int?,
            classNum: String?,
            subjectID: Int
    ): CriticalStuBean {
        return try {
            api.criticalStu(
                    statID = statID,
                    schoolID = schoolID,
                    classNum = classNum,
                    subjectID = subjectID
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return if (e is HttpException) { //HTTP请求异常
                try {
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        //后端错误返回的信息
                        val err = JSONObject(jsonStr).apply {
                            // remove has no effect when the error body has no data key.
                            // JSONObject(jsonStr) throws for a body that is not a JSON object,
                            // such as an array, which sends control to the inner catch.
                            remove("data")
                        }
                        Gson().fromJson(
                                err.toString(),
                                CriticalStuBean::class.java
                        ).apply {
                            msg = when {
                                !msg.isNullOrBlank() -> {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val err = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(
                                err.toString(),
                                CriticalStuBean::class.java
                        )
                    }
                } catch (ie: Exception) {
                    val err = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ie")
                    }
                    Gson().fromJson(
                            err.toString(),
                            CriticalStuBean::class.java
                    )
                }
            } else {
                //是非常规问题
                if (e is SocketTimeoutException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                            err.toString(),
                            CriticalStuBean::class.java
                    )
                } else if (e is UnknownHostException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                            err.toString(),
                            CriticalStuBean::class.java
                    )
                } else if (e is ConnectException) {
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                            err.toString(),
                            CriticalStuBean::class.java
                    )
                } else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val err = JSONObject().apply {
                        put("code", -1)
                        put("msg", {
                            if (msg.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                when {
                                    msg!!.contains("503") -> "网络繁忙，请稍后再试"
                                    msg!!.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg!!.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            }
                        }.invoke())
                    }
                    // This is the last fallback: the two-key JSON is turned into a
                    // CriticalStuBean, which the function returns to the caller just as it would a
                    // server response.
                    Gson().fromJson(
                            err.toString(),
                            CriticalStuBean::class.java
                    )
                }
            }
        }
    }
}
