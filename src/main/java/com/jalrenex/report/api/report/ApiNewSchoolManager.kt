/*
 * Fetches school-level exam report data (score overviews, subject-combination categories, class
 * averages, ratios, balance analyses, rank lists) from one Retrofit service and turns every
 * outcome into a typed bean. Every method except keyPointStu first checks the cache inherited from
 * ApiManager and returns a cached bean only when its isSuccess() is true; otherwise it calls the
 * server and stores the reply. Coroutine cancellation is rethrown, and other exceptions are
 * caught. They become a bean of the same return type: a small JSONObject holding code and msg is
 * built and mapped through Gson, so callers only ever inspect code and msg. HTTP errors keep the
 * status code, transport failures get -1, and any other exception has its message reduced to a
 * short user-facing text.
 */
package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.CombinationCategoryBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException
import com.jalrenex.report.bean.newncee.school.ScoreGeneralBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import com.jalrenex.report.bean.newncee.school.CombinationGeneralBean
import com.jalrenex.report.bean.newncee.school.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.school.ClassScoreAvgBean
import com.jalrenex.report.bean.newncee.school.CombinationGeneralUnionBean
import com.jalrenex.report.bean.newncee.school.ClassAvgDistUnionBean
import com.jalrenex.report.bean.newncee.school.RatioSituBean
import com.jalrenex.report.bean.newncee.school.BalanceCombinationBean
import com.jalrenex.report.bean.newncee.school.RatioUnionBean
import com.jalrenex.report.bean.newncee.school.BalanceAnalysisBean
import com.jalrenex.report.bean.newncee.school.BalanceSubjectBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.union.BalanceUnionBean
import com.jalrenex.report.bean.newncee.school.NceeHierarchyBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * A singleton, so the Retrofit proxy below and the cache reached through ApiManager are shared by
 * every caller; a bean cached by one screen is returned to the next caller using the same key.
 */
object ApiNewSchoolManager : ApiManager() {
    /**
     * Built once, when the object is first used; each suspend call on it throws HttpException for
     * a non-2xx reply, which is the case the first catch branch in every method handles.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiNewSchool::class.java)

    /** 新高考选科组合对应分类 */
    suspend fun newNCEECategory(statID: Int, classNum: String?): CombinationCategoryBean {
        // classNum is interpolated as is, so statID 12 with a null classNum gives the key
        // SchoolCombinationScoreGeneralCategory_12_null, cached apart from every real class
        // number.
        val cacheKey = "SchoolCombinationScoreGeneralCategory_${statID}_$classNum"
        try {
            // Only a cached bean whose isSuccess() is true skips the request; a missing entry or a
            // cached failure falls through to a fresh call. The cache is read once for the check
            // and again for the cast.
            if (cache.get(cacheKey)?.isSuccess() == true) return cache.get(cacheKey) as CombinationCategoryBean
            // Arguments are passed by name, so the order of the service method's parameters does
            // not matter here.
            val result = api.newNCEECategory(
                statID = statID,
                classNum = classNum
            )
            // The reply is stored whether it reports success or not; a stored failure is ignored
            // by the check above and replaced on the next call.
            cache.put(cacheKey, result)
            return result
        } catch (e: Exception) {
            // Cancellation has to propagate; if it were turned into an error bean like the other
            // exceptions, a cancelled coroutine would receive data instead of stopping.
            if (e is CancellationException) throw e
            // Every branch yields a CombinationCategoryBean rather than throwing, so this when is
            // the function's result on any failure.
            return when (e) {
                is HttpException -> try {
                    val ex: HttpException = e
                    // The error body is a one-shot stream, so it is read into a string once and
                    // that string serves both the log and the parse; it is null when there is no
                    // response or no error body.
                    val json = ex.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // A blank body would make the JSONObject constructor throw, so only a
                    // non-blank one is parsed; data is removed first so only the remaining
                    // top-level fields, such as code and msg, are mapped by Gson. A body that is
                    // not a JSON object, for example an HTML page, throws and lands in the inner
                    // catch.
                    if (!json.isNullOrBlank()) JSONObject(json).apply { remove("data") }
                        .let {
                            Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                                .apply {
                                    // The server's msg is normalised in order: blank becomes the
                                    // generic server-error text, a 503 prefix becomes the
                                    // restarting text, and more than 50 characters is replaced by
                                    // the generic text. A 12-character message is kept verbatim,
                                    // while a 60-character stack dump is hidden.
                                    msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                        }
                    else JSONObject().apply {
                        // With no body to map, the HTTP status itself, for example 502, becomes
                        // the bean's code, and Retrofit's status message is appended to the
                        // restarting text.
                        put("code", ex.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex.message())
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                } catch (ex: Exception) {
                    // Reached when reading or parsing the error body fails; e is still the
                    // HttpException, so its status code is kept and the parsing exception's
                    // toString goes into msg.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is UnknownHostException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is ConnectException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                else -> {
                    // In debug builds the full trace and both message forms are logged before they
                    // are reduced to a short user-facing text.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { msg ->
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    // The first non-null of localizedMessage, message and the
                                    // stack trace is tested in order: blank, contains 503, shorter
                                    // than 30 characters (appended verbatim), starts with
                                    // Connection. Because the length test comes first, "Connection
                                    // reset" (16 characters) is shown verbatim, and only messages
                                    // of 30 or more characters can reach the Connection case.
                                    msg.isBlank() -> "数据解析异常"
                                    msg.contains("503") -> "网络繁忙，请稍后再试"
                                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.let {
                            // Fields absent from the small JSON object are left unset by Gson, so
                            // an error bean carries only code and msg.
                            Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                        }
                    }
                }
            }
        }
    }

    /** 新高考选科组合对应分类汇总 */
    suspend fun newNCEECategoryUnion(
        statID: Int,
        schoolID: Int?,
        classNum: String?
    ): CombinationCategoryBean {
        // schoolID and classNum are both nullable and interpolated, so statID 5, schoolID null,
        // classNum "3" gives ..._5_null_3. The prefix differs from newNCEECategory's, so the union
        // and per-school results never overwrite each other.
        val cacheKey = "SchoolCombinationScoreGeneralCategoryUnion_${statID}_${schoolID}_$classNum"
        try {
            // Same rule as the per-school variant: a cached bean is served only while isSuccess()
            // holds.
            if (cache.get(cacheKey)?.isSuccess() == true) return cache.get(cacheKey) as CombinationCategoryBean
            val result = api.newNCEECategoryUnion(
                statID = statID,
                schoolID = schoolID,
                classNum = classNum
            )
            // Any reply from the server replaces the previous entry for this key, including one
            // that reports failure.
            cache.put(cacheKey, result)
            return result
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val ex: HttpException = e
                    // string() drains the body, so it is taken once here, before logging and
                    // parsing.
                    val json = ex.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // Null or blank bodies skip JSON parsing and go to the else branch below,
                    // which builds the bean from the status instead.
                    if (!json.isNullOrBlank()) JSONObject(json).apply { remove("data") }
                        .let {
                            Gson().fromJson(
                                it.toString(),
                                CombinationCategoryBean::class.java
                            ).apply {
                                // For example, msg "503 Service Unavailable" becomes the
                                // restarting text, a null msg becomes the generic error, and
                                // "invalid school" is kept.
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg!!.length > 50 -> "服务器内部错误"
                                    else -> msg
                                }
                            }
                        }
                    else JSONObject().apply {
                        // ex.code() is the HTTP status of the response, so a bodiless 404 produces
                        // a bean whose code is 404.
                        put("code", ex.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex.message())
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                } catch (ex: Exception) {
                    // Catches any failure of the block above, including a JSONException from a
                    // malformed body, and still reports the original status code.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    // A timed-out request and a failed send both raise SocketTimeoutException and
                    // both get this one message.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is UnknownHostException -> JSONObject().apply {
                    // Thrown when the host name cannot be resolved, for example with the network
                    // switched off.
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is ConnectException -> JSONObject().apply {
                    // Thrown when the connection is refused, which this code reports as the server
                    // restarting.
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                else -> {
                    // Anything not matched above, such as a Gson mapping error on a successful
                    // reply, is logged in debug builds and then classified by its message.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { msg ->
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    // For example, an 80-character message with no 503 and no
                                    // Connection prefix yields the generic parse-error text, while
                                    // a 20-character one is appended to the retry text.
                                    msg.isBlank() -> "数据解析异常"
                                    msg.contains("503") -> "网络繁忙，请稍后再试"
                                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                CombinationCategoryBean::class.java
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Defaults are classNum null, hasCate null and subjectID 0. All five values feed both the key
     * and the request, so omitting subjectID and passing 0 share one entry, while passing null
     * gets its own.
     */
    suspend fun newNCEECombination(
        statID: Int, categoryID: Int, classNum: String? = null, hasCate: Int? = null, subjectID: Int? = 0
    ): CombinationCategoryBean {
        // For example, statID 3, categoryID 1 and the defaults give
        // SchoolCombinationScoreGeneralCombination_3_1_null_null_0.
        val cacheKey = "SchoolCombinationScoreGeneralCombination_${statID}_${categoryID}_${classNum}_${hasCate}_${subjectID}"
        try {
            // Only successful responses are served from the cache
            if (cache[cacheKey] is BaseData && (cache[cacheKey] as BaseData).isSuccess()) return cache[cacheKey] as CombinationCategoryBean
            // The reply is written to the cache first and the return value is read back from the
            // cache under the same key.
            cache[cacheKey] =
                api.newNCEECombination(statID, categoryID, classNum, hasCate, subjectID)
            // The cast assumes the entry holds a CombinationCategoryBean, which the write just
            // above ensures.
            return cache[cacheKey] as CombinationCategoryBean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // apply keeps the nullable string as the value while logging it; inside
                        // the block, this is that string.
                        val body = e.response()?.errorBody()?.string().apply {
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", this ?: "No json")
                        }
                        // A non-blank body is parsed as a JSON object; any parse error is caught
                        // by the catch for se below.
                        if (!body.isNullOrBlank()) {
                            val jsonObject = JSONObject(body)
                            // Removing data before mapping keeps whatever the server put there out
                            // of the bean; only the other top-level fields are read.
                            jsonObject.remove("data")
                            Gson().fromJson(jsonObject.toString(), CombinationCategoryBean::class.java)
                                .apply {
                                    // it is the original msg; the else arm returns this.msg, the
                                    // same value, so messages of at most 50 characters without a
                                    // 503 prefix survive unchanged.
                                    msg = msg.let {
                                        when {
                                            it == null || it.isBlank() -> "服务器内部错误"
                                            it.startsWith("503") -> "服务器重启中，请稍后重试"
                                            it.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    }
                                }
                        } else {
                            // With no body, code comes from the HTTP status and msg carries
                            // Retrofit's status message.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                CombinationCategoryBean::class.java
                            )
                        }
                    } catch (se: Exception) {
                        // se is the failure from reading or parsing the body; e.code() still
                        // supplies the HTTP status.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$se")
                            }.toString(),
                            CombinationCategoryBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Each transport branch returns a bean with code -1 and a fixed message.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
                else -> {
                    // Debug-only logging of the raw exception before it is condensed.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                (e.localizedMessage ?: e.message
                                ?: (e.stackTraceToString())).let {
                                    // The nesting differs from the other methods but the outcome
                                    // is the same: 30 or more characters go to the inner when,
                                    // which tests only the Connection prefix, and shorter messages
                                    // fall to the last arm and are appended verbatim.
                                    when {
                                        it.isBlank() -> "数据解析异常"
                                        it.contains("503") -> "网络繁忙，请稍后再试"
                                        // For example, a 45-character "Connection closed by peer
                                        // ..." message gives the restarting text, while a
                                        // 45-character message with any other start gives the
                                        // parse-error text.
                                        it.length >= 30 -> {
                                            when {
                                                it.startsWith("Connection") -> "服务器重启中"
                                                else -> "数据解析异常"
                                            }
                                        }
                                        else -> "数据错误，请稍后重试：$it"
                                    }
                                }
                            )
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
            }
        }

    }

    /**
     * The key depends only on statID, so each statistic has a single cached overview.
     */
    suspend fun scoreGeneral(statID: Int): ScoreGeneralBean {
        // For example, statID 7 gives SchoolScoreGeneral_7.
        val cacheKey = "SchoolScoreGeneral_${statID}"
        try {
            // Only successful responses are served from the cache
            if (cache[cacheKey] is BaseData && (cache[cacheKey] as BaseData).isSuccess()) return cache[cacheKey] as ScoreGeneralBean
            // Stored before the cast below reads it back, so a failing reply also occupies the key
            // until the next call replaces it.
            cache[cacheKey] =
                api.scoreGeneral(statID)
            return cache[cacheKey] as ScoreGeneralBean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The body string is captured once; the apply block only logs it in debug
                        // builds.
                        val body = e.response()?.errorBody()?.string().apply {
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", this ?: "No json")
                        }
                        // Blank means null, empty or whitespace only; all three skip parsing and
                        // use the status code instead.
                        if (!body.isNullOrBlank()) {
                            val jsonObject = JSONObject(body)
                            jsonObject.remove("data")
                            Gson().fromJson(jsonObject.toString(), ScoreGeneralBean::class.java)
                                .apply {
                                    msg = msg.let {
                                        when {
                                            // Checks run in order: null or blank, then a 503
                                            // prefix, then length; a message of exactly 50
                                            // characters is kept and one of 51 is replaced.
                                            it == null || it.isBlank() -> "服务器内部错误"
                                            it.startsWith("503") -> "服务器重启中，请稍后重试"
                                            it.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    }
                                }
                        } else {
                            // e.message() is the HTTP status text, appended to the restarting
                            // text.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                ScoreGeneralBean::class.java
                            )
                        }
                    } catch (se: Exception) {
                        // Used when the error body exists but cannot be read or parsed as a JSON
                        // object.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$se")
                            }.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // code -1 tells the caller that no server answer was received.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                else -> {
                    // Logging happens only in debug builds; the bean built below is the same
                    // either way.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                (e.localizedMessage ?: e.message
                                ?: (e.stackTraceToString())).let {
                                    when {
                                        // A message containing 503 anywhere, not only as a prefix,
                                        // maps to the busy text in this branch, unlike the HTTP
                                        // branch, which checks only the prefix.
                                        it.isBlank() -> "数据解析异常"
                                        it.contains("503") -> "网络繁忙，请稍后再试"
                                        it.length >= 30 -> {
                                            when {
                                                it.startsWith("Connection") -> "服务器重启中"
                                                else -> "数据解析异常"
                                            }
                                        }
                                        else -> "数据错误，请稍后重试：$it"
                                    }
                                }
                            )
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
            }
        }

    }

    suspend fun scoreDistUnion(
        statID: Int,
        schoolID: Int,
        subjectID: Int?,
        source: Int,
        categoryID: Int,
        high: Double?,
        low: Double?,
        interval: Double?
    ): ScoreDistUnionBean {
        // All eight parameters appear, with doubles in Kotlin's default form, so high 150.0 with
        // low and interval null gives ..._150.0_null_null. Requests that differ in any bound,
        // including an omitted one, are cached separately.
        val key = "SchoolScoreDistNewUnion_${statID}_${schoolID}_${subjectID}_${source}_${categoryID}_${high}_${low}_${interval}"
        try {
            // A successful cached response is served without a network call
            cache[key]?.also { if (it.isSuccess()) return it as ScoreDistUnionBean }
            // The request body is built through bodyObj; high, low and interval are added only
            // when non-null, so an omitted bound is left out rather than passed, while put is
            // called with subjectID even when it is null.
            val body = bodyObj {
                // The body uses the server's field names: statID goes out as id, source as
                // dataSource and categoryID as eleccateSubjectId.
                put("id", statID)
                put("subjectId", subjectID)
                put("dataSource", source)
                put("eleccateSubjectId", categoryID)
                high?.also { put("high", it) }
                low?.also { put("low", it) }
                interval?.also { put("interval", it) }
            }
            // schoolID is passed apart from the body; the reply is cached by also before it is
            // returned, whatever its success state.
            return api.scoreDistUnion(schoolID, body).also { cache[key] = it }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once; a null response or body gives null here.
                        val jsonStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", jsonStr ?: "No json")
                        }
                        // The checks are inverted compared with the other methods: an empty body
                        // returns early with the status code, and the parse path follows without
                        // an else.
                        if (jsonStr.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                        }
                        // A body that is not a JSON object throws here and goes to the catch
                        // below.
                        val json = JSONObject(jsonStr).also { it.remove("data") }
                        Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java).also {
                            // Order: blank, then the 503 prefix, then up to 50 characters kept;
                            // anything longer becomes the generic server-error text.
                            it.msg = when {
                                it.msg.isNullOrBlank() -> "服务器内部错误"
                                it.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                it.msg!!.length <= 50 -> it.msg
                                else -> "服务器内部错误"
                            }
                        }
                    } catch (ex: Exception) {
                        // ex is the read or parse failure; the HTTP status from e is still
                        // reported as the code.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${ex}")
                        return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Each transport failure returns at once with code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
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
                    // localizedMessage is tried first, then message, and the stack trace only when
                    // both are null, so the text classified below is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", errMsg)
                    Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                }
            }
        }
    }

    /**
     * Unlike the category union, schoolID is required here and always part of the key.
     */
    suspend fun scoreGeneralUnion(statID: Int, schoolID: Int): ScoreGeneralUnionBean {
        // For example, statID 4 and schoolID 88 give SchoolScoreGeneralNewUnion_4_88.
        val s = "SchoolScoreGeneralNewUnion_${statID}_${schoolID}"
        // The try is an expression: its value is the fresh reply on success, or the bean produced
        // by the when in the catch.
        return try {
            val cacheData = cache[s]

            // A cached entry is returned only when it reports success; a cached failure is ignored
            // and refetched.
            if (cacheData != null) {
                if (cacheData.isSuccess()) return cacheData as ScoreGeneralUnionBean
            }

            // A non-2xx reply throws HttpException here, so nothing is cached for it.
            val response = api.scoreGeneralUnion(statID, schoolID)

            // A reply reporting failure in its body is still cached, but the check above skips it
            // next time.
            cache[s] = response

            response
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        // Read once, because the response body can be consumed only a single time.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // Only a non-blank body is parsed; otherwise the else branch uses the HTTP
                        // status.
                        if (!errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorJson)
                            // Removing data keeps its contents, whatever their shape, out of the
                            // Gson mapping.
                            jsonObject.remove("data")
                            val gson = Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                            val msg = gson.msg
                            // A non-blank message is kept when it is at most 50 characters and
                            // does not start with 503; for example "503 restarting" becomes the
                            // restarting text.
                            gson.msg = if (!msg.isNullOrBlank()) {
                                if (msg.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (msg.length > 50)
                                    "服务器内部错误"
                                else
                                    msg
                            } else {
                                "服务器内部错误"
                            }
                            gson
                        } else {
                            // No body to map, so code is the HTTP status, for example 500.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                        }
                    } catch (httpError: Exception) {
                        // This catch uses an explicit return, which leaves the function directly;
                        // the other branches yield their bean as the value of the when.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${httpError}")
                        return Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Transport failures share code -1 and differ only in the message.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The first non-null of the three texts is classified; the stack trace is used
                    // only when both messages are null.
                    val local = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "timeout" (7 characters) has no 503 and is under 30, so it is
                    // appended verbatim to the retry text.
                    val error = when {
                        local.isBlank() -> "数据解析异常"

                        local.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        local.length < 30 -> {
                            "数据错误，请稍后重试：$local"
                        }

                        local.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", error)
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }
            }
        }
    }

    /**
     * optionIDs is passed through unchanged and used in the key as is, so the same options in a
     * different order form a different key.
     */
    suspend fun combinationScoreGeneral(statID: Int, optionIDs: String, hasCategory: Int): CombinationGeneralBean {
        // For example, statID 2, optionIDs "1,3" and hasCategory 1 give
        // SchoolCombinationScoreGeneral_2_1,3_1.
        val s = "SchoolCombinationScoreGeneral_${statID}_${optionIDs}_${hasCategory}"
        return try {
            val cacheData = cache[s]

            // Only a successful cached bean avoids the request.
            if (cacheData != null) {
                if (cacheData.isSuccess()) return cacheData as CombinationGeneralBean
            }

            // The three arguments are passed positionally, so their order must match the service
            // declaration.
            val response = api.combinationScoreGeneral(statID, optionIDs, hasCategory)

            // Cached even when the body reports failure; the success check above decides whether
            // it is reused.
            cache[s] = response

            response
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        // The body string is the only chance to read the error payload, so it is
                        // kept for both logging and parsing.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (!errorJson.isNullOrBlank()) {
                            // JSONObject throws on text that is not a JSON object, and the catch
                            // below then reports the status code instead.
                            val jsonObject = JSONObject(errorJson)
                            jsonObject.remove("data")
                            val gson = Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                            val msg = gson.msg
                            // Null or blank gives the generic error, a 503 prefix gives the
                            // restarting text, and over 50 characters gives the generic error; for
                            // example a 70-character SQL error text is replaced.
                            gson.msg = if (!msg.isNullOrBlank()) {
                                if (msg.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (msg.length > 50)
                                    "服务器内部错误"
                                else
                                    msg
                            } else {
                                "服务器内部错误"
                            }
                            gson
                        } else {
                            // Used when the server sent an error status without a body.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                        }
                    } catch (httpError: Exception) {
                        // Returns directly from the function, with the HTTP status and the read or
                        // parse failure's text.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${httpError}")
                        return Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // code -1 marks a failure before any HTTP status was received.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }

                else -> {
                    // The trace and messages are logged only in debug builds.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The stack trace is the last resort and is usually long, so when both
                    // messages are null the result is the parse-error text unless the trace starts
                    // with Connection.
                    val local = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Blank first, then 503 anywhere, then under 30 characters appended, then the
                    // Connection prefix, else the parse-error text.
                    val error = when {
                        local.isBlank() -> "数据解析异常"

                        local.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        local.length < 30 -> {
                            "数据错误，请稍后重试：$local"
                        }

                        local.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", error)
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }
            }
        }
    }

    //获取全校选考组合成绩
    suspend fun combinationScoreGeneralUnion(
        statID: Int, schoolID: Int, categoryID: Int, combinationID: Int
    ): CombinationGeneralUnionBean {
        // All four IDs are in the key, so each combination within a category is cached separately,
        // for example CombinationGeneralNewUnion_1_9_2_15.
        val cacheKey = "CombinationGeneralNewUnion_${statID}_${schoolID}_${categoryID}_${combinationID}"
        return try {
            // The entry is read twice, and the !! relies on the first read having returned
            // non-null.
            if (cache[cacheKey] != null && cache[cacheKey]!!.isSuccess) {
                return cache[cacheKey] as CombinationGeneralUnionBean
            }
            // The reply is kept in the cache whatever its success state; only a successful one is
            // reused.
            val bean = api.combinationScoreGeneralUnion(statID, schoolID, categoryID, combinationID)
            cache[cacheKey] = bean
            bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        // 通过response获取错误信息
                        val errorBody = e.response()?.errorBody()
                        val errorString = errorBody?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorString ?: "No json")
                        // return@combinationScoreGeneralUnion leaves the whole function from
                        // inside the try, so a bodiless error returns its status-code bean at
                        // once.
                        if (errorString.isNullOrBlank()) return@combinationScoreGeneralUnion Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), CombinationGeneralUnionBean::class.java
                        )

                        // Reaching here means the body is non-blank; malformed JSON throws into
                        // the catch for e1.
                        val json = JSONObject(errorString)
                        json.remove("data")
                        // data has already been removed, so Gson maps only the remaining top-level
                        // fields.
                        val dataBean =
                            Gson().fromJson(json.toString(), CombinationGeneralUnionBean::class.java)
                        //针对msg做预先处理
                        val msg = dataBean.msg
                        // Up to 50 characters without a 503 prefix is kept as sent; longer text
                        // becomes the generic server-error text.
                        dataBean.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length <= 50 -> dataBean.msg
                            else -> "服务器内部错误"
                        }
                        return@combinationScoreGeneralUnion dataBean
                    } catch (e1: Exception) {
                        // e1 is the parse failure while e remains the HttpException, so the bean
                        // keeps e's status code.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        return@combinationScoreGeneralUnion Gson().fromJson(
                            json.toString(), CombinationGeneralUnionBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Each transport branch returns immediately with code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(
                        json.toString(), CombinationGeneralUnionBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(
                        json.toString(), CombinationGeneralUnionBean::class.java
                    )
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(
                        json.toString(), CombinationGeneralUnionBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text classified below comes from the first non-null of localizedMessage,
                    // message and the stack trace.
                    val finalMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val result = JSONObject()
                    result.put("code", -1)
                    result.put(
                        "msg", finalMsg.run {
                            // Same order as elsewhere: blank, 503, under 30 characters appended,
                            // Connection prefix, else the parse-error text; this inside run is
                            // finalMsg.
                            if (finalMsg.isBlank()) "数据解析异常"
                            else if (finalMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (finalMsg.length < 30) "数据错误，请稍后重试：$finalMsg"
                            else if (this.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    )
                    return Gson().fromJson(
                        result.toString(), CombinationGeneralUnionBean::class.java
                    )
                }
            }
        }
    }

    //全校各班平均分
    suspend fun classScoreAvg(statID: Int): ClassScoreAvgBean {
        // The key depends only on statID, for example SchoolClassScoreAvg_10.
        val cacheKey = "SchoolClassScoreAvg_$statID"
        return try {
            // Returns early only for a cached successful bean; a cached failure is refetched.
            if (cache[cacheKey] != null && cache[cacheKey]!!.isSuccess) {
                return cache[cacheKey] as ClassScoreAvgBean
            }
            // A non-2xx reply throws here before anything is cached.
            val bean = api.classScoreAvg(statID)
            // A reply whose body reports failure is cached but skipped by the check above next
            // time.
            cache[cacheKey] = bean
            bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        // 通过response获取错误信息
                        val errorBody = e.response()?.errorBody()
                        // The body is read once; a missing response or body gives null.
                        val errorString = errorBody?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorString ?: "No json")
                        // A blank body returns at once with the HTTP status as code.
                        if (errorString.isNullOrBlank()) return@classScoreAvg Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ClassScoreAvgBean::class.java
                        )

                        // A malformed body throws here and is handled by the catch for e1.
                        val json = JSONObject(errorString)
                        json.remove("data")
                        val dataBean =
                            Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                        //针对msg做预先处理
                        val msg = dataBean.msg
                        // Messages of at most 50 characters without a 503 prefix are kept; null,
                        // blank or longer ones become the generic server-error text.
                        dataBean.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length <= 50 -> dataBean.msg
                            else -> "服务器内部错误"
                        }
                        return@classScoreAvg dataBean
                    } catch (e1: Exception) {
                        // Keeps the HTTP status and appends the parse failure's text.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        return@classScoreAvg Gson().fromJson(
                            json.toString(), ClassScoreAvgBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Transport failures: code -1 with a fixed message per exception type.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // First non-null of the three texts; never null here.
                    val finalMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val result = JSONObject()
                    result.put("code", -1)
                    result.put(
                        "msg", finalMsg.run {
                            // For example, "Unable to parse" (15 characters) is appended verbatim,
                            // while a 40-character text with no 503 and no Connection prefix gives
                            // the parse-error text.
                            if (finalMsg.isBlank()) "数据解析异常"
                            else if (finalMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (finalMsg.length < 30) "数据错误，请稍后重试：$finalMsg"
                            else if (this.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    )
                    return Gson().fromJson(result.toString(), ClassScoreAvgBean::class.java)
                }
            }
        }
    }

    /**
     * The return type is inferred: the cast in the try and every catch branch produce
     * ClassAvgDistUnionBean.
     */
    suspend fun classAvgDistUnion(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
    ) = try {
        // The key joins all three IDs, so each (statID, schoolID, categoryID) triple is cached on
        // its own. A failed call throws out of getOrPut before anything is stored, and a bean
        // reporting failure is removed again, so only successful beans stay cached.
        cache.getOrPut(
            key = "SchoolClassAvgDistNewUnion_${statID}_${schoolID}_${categoryID}",
            defaultValue = {
                api.classAvgDistUnion(
                    statID,
                    schoolID,
                    categoryID
                )
            }
        ).also { if (!it.isSuccess()) cache.remove("SchoolClassAvgDistNewUnion_${statID}_${schoolID}_${categoryID}") } as ClassAvgDistUnionBean
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation is never mistaken for a failed request.
        if (e is CancellationException) throw e
        when (e) {
            //HTTP异常
            is HttpException -> try {
                // The body is read once; a null response or body gives null.
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) {
                    Log.e("BeanError", "type -> HttpException")
                    Log.e("BeanError", json ?: "No json")
                }
                // Only a non-blank body is parsed; a malformed one throws into the catch below.
                if (!json.isNullOrBlank()) {
                    val jsonObject = JSONObject(json)
                    jsonObject.remove("data")
                    val bean = Gson().fromJson(jsonObject.toString(), ClassAvgDistUnionBean::class.java)
                    // Inside run, this is the old msg; the innermost branch returns bean.msg, the
                    // same value, so messages of at most 50 characters without a 503 prefix are
                    // kept.
                    bean.msg = bean.msg.run {
                        if (this.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (this.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (this.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            }
                        }
                    }
                    bean
                } else {
                    // With no body, the HTTP status becomes the code and its status text is
                    // appended to msg.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.run {
                        Gson().fromJson(
                            this.toString(),
                            ClassAvgDistUnionBean::class.java
                        )
                    }
                }
            } catch (exception: Exception) {
                // The parsing failure's toString is appended, while e still provides the status
                // code.
                JSONObject().apply {
                    put("code", e.code())
                    put("msg", "服务器重启中，请稍后重试：${exception}")
                }.run {
                    Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
                }
            }
            //超时
            is SocketTimeoutException -> JSONObject().apply {
                // Transport failures get code -1; the branch comments above each one name its
                // cause.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.run {
                Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
            }
            //无法连接
            is UnknownHostException -> JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.run {
                Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
            }
            //服务器没启动
            is ConnectException -> JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.run {
                Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
            }
            //其他异常
            else -> {
                // All three debug logs sit in one guard, with the same output as the separate
                // guards in other methods.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }
                JSONObject().apply {
                    // The nested ifs keep the usual order: blank, 503, under 30 characters
                    // appended, Connection prefix, else the parse-error text.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    put("code", -1)
                    put(
                        "msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (msg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (msg.length < 30) {
                                    "数据错误，请稍后重试：$msg"
                                } else {
                                    if (msg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                }.run {
                    Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
                }
            }
        }
    }

    /**
     * Keyed only by statID; getOrPut calls the server only when the key is absent, and a bean
     * reporting failure is removed right after, so the next call retries instead of serving it.
     */
    suspend fun ratioSitu(statID: Int) = try {
        cache.getOrPut(
            key = "SchoolRatioSitu_${statID}",
            defaultValue = { api.ratioSitu(statID) }
        ).also { if (!it.isSuccess()) cache.remove("SchoolRatioSitu_${statID}") } as RatioSituBean
    } catch (e: Exception) {
        // Cancellation is rethrown before any classification.
        if (e is CancellationException) throw e
        when (e) {
            //HTTP异常
            is HttpException -> try {
                // The error body is consumed here once.
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) {
                    Log.e("BeanError", "type -> HttpException")
                    Log.e("BeanError", json ?: "No json")
                }
                // A non-blank body is parsed and its data removed before mapping; a malformed one
                // goes to the catch below.
                if (!json.isNullOrBlank()) {
                    val jsonObject = JSONObject(json)
                    jsonObject.remove("data")
                    val bean = Gson().fromJson(jsonObject.toString(), RatioSituBean::class.java)
                    // For example, a null msg becomes the generic server-error text, and "503"
                    // becomes the restarting text.
                    bean.msg = bean.msg.run {
                        if (this.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (this.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (this.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            }
                        }
                    }
                    bean
                } else {
                    // Used for an error status without a body: the code is the HTTP status.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.run {
                        Gson().fromJson(
                            this.toString(),
                            RatioSituBean::class.java
                        )
                    }
                }
            } catch (exception: Exception) {
                // Any read or parse failure keeps the HTTP status and appends the exception's
                // text.
                JSONObject().apply {
                    put("code", e.code())
                    put("msg", "服务器重启中，请稍后重试：${exception}")
                }.run {
                    Gson().fromJson(this.toString(), RatioSituBean::class.java)
                }
            }
            //超时
            is SocketTimeoutException -> JSONObject().apply {
                // code -1 with a fixed message for each transport failure.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.run {
                Gson().fromJson(this.toString(), RatioSituBean::class.java)
            }
            //无法连接
            is UnknownHostException -> JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.run {
                Gson().fromJson(this.toString(), RatioSituBean::class.java)
            }
            //服务器没启动
            is ConnectException -> JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.run {
                Gson().fromJson(this.toString(), RatioSituBean::class.java)
            }
            //其他异常
            else -> {
                // Logging happens only in debug builds.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }
                JSONObject().apply {
                    // The message is chosen inside the apply block; a 25-character text without
                    // 503 is appended verbatim to the retry text.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    put("code", -1)
                    put(
                        "msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (msg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (msg.length < 30) {
                                    "数据错误，请稍后重试：$msg"
                                } else {
                                    if (msg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                }.run {
                    Gson().fromJson(this.toString(), RatioSituBean::class.java)
                }
            }
        }
    }

    suspend fun ratioUnion(statID: Int, schoolID: Int, categoryID: Int): RatioUnionBean {
        // Built by concatenation; statID 1, schoolID 2, categoryID 3 give
        // SchoolRatioNewUnion_1_2_3.
        val key = "SchoolRatioNewUnion_$statID"+"_$schoolID"+"_$categoryID"
        return try {
            // Serves a cached bean only when it reports success; otherwise it asks the server.
            if (cache[key]?.isSuccess == true) {
                cache[key] as RatioUnionBean
            } else {
                // The reply is cached before being returned, whether or not it reports success.
                val receiver = api.ratioUnion(statID, schoolID, categoryID)
                cache[key] = receiver
                receiver
            }
        } catch (exception: Exception) {
            // Cancellation must propagate rather than become an error bean.
            if (exception is CancellationException) throw exception
            // 先看看这是不是个传来了 json 的 HttpException
            lateinit var bean: RatioUnionBean
            // typeException stays true only for HttpException, whose try and catch both assign
            // bean; else sets it false, which sends every other exception to the chain below. So
            // bean is assigned on every path before it is read at the end.
            var typeException = true
            if (exception is HttpException)
                try {
                    val body = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                    // A non-blank body is parsed with data removed; a blank one builds the bean
                    // from the status code.
                    bean = if (!body.isNullOrBlank())
                        JSONObject(body).also { it.remove("data") }
                            .run { Gson().fromJson(this.toString(), RatioUnionBean::class.java) }
                            .apply {
                                // newMsg starts as the generic server-error text and is replaced
                                // only for a non-blank oldMsg, by the restarting text for a 503
                                // prefix or by oldMsg itself when it has at most 50 characters.
                                val oldMsg = msg
                                var newMsg = "服务器内部错误"
                                if (!oldMsg.isNullOrBlank()) {
                                    if (oldMsg.startsWith("503"))
                                        newMsg = "服务器重启中，请稍后重试"
                                    else if (oldMsg.length <= 50)
                                        newMsg = oldMsg
                                }
                                msg = newMsg
                            }
                    else {
                        // With no body, code is the HTTP status and msg carries its status text.
                        JSONObject().run {
                            put("code", exception.code())
                            val errMsg = "服务器重启中，请稍后重试：${exception.message()}"
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                        }
                    }
                } catch (ex: Exception) {
                    // Assigns bean when reading or parsing the body fails, so the lateinit value
                    // is still set on this path.
                    bean = JSONObject().run {
                        put("code", exception.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                }
            else typeException = false
            // Runs only for non-HTTP exceptions.
            if (!typeException) {
                // Each transport failure maps to code -1 and a fixed message.
                bean = if (exception is SocketTimeoutException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                else if (exception is UnknownHostException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                else if (exception is ConnectException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                    // First non-null of localizedMessage, message and the stack trace.
                    val errorText = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    // A blank text skips the chain and goes straight to the parse-error text in
                    // the final else.
                    if (!errorText.isBlank()) {
                        // Order: 503 anywhere, under 30 characters appended, Connection prefix,
                        // else parse error; for example "Connection refused" is under 30
                        // characters, so it is appended verbatim.
                        val errMsg: String = if (
                            errorText.contains("503")
                        ) "网络繁忙，请稍后再试"
                        else if (errorText.length < 30)
                            "数据错误，请稍后重试：$errorText"
                        else if (errorText.startsWith("Connection"))
                            "服务器重启中"
                        else "数据解析异常"
                        JSONObject().run {
                            put("code", -1)
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                        }
                    } else JSONObject().run {
                        // Used when the exception text is blank.
                        put("code", -1)
                        put("msg", "数据解析异常")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                }
            }
            // bean has been assigned on every path above, so reading the lateinit value cannot
            // fail here.
            bean
        }
    }

    /**
     * classNums is a string used as is in both the request and the key.
     */
    suspend fun balanceCombination(statID: Int, classNums: String): BalanceCombinationBean {
        // For example, statID 6 and classNums "1,2" give SchoolBalanceCombination_6_1,2.
        val key = "SchoolBalanceCombination_$statID"+"_$classNums"
        return try {
            // Only a successful cached bean is returned without a request.
            if (cache[key]?.isSuccess == true) {
                cache[key] as BalanceCombinationBean
            } else {
                // Stored before returning, so a reply reporting failure is also kept until
                // replaced.
                val receiver = api.balanceCombination(statID, classNums)
                cache[key] = receiver
                receiver
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown before the error handling below.
            if (exception is CancellationException) throw exception
            // 先看看这是不是个传来了 json 的 HttpException
            lateinit var bean: BalanceCombinationBean
            // true means the HttpException path has already assigned bean; false hands the
            // exception to the transport and message chain.
            var typeException = true
            if (exception is HttpException)
                try {
                    val body = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                    // A non-blank body is parsed with data removed; a JSONException from malformed
                    // text is caught below.
                    bean = if (!body.isNullOrBlank())
                        JSONObject(body).also { it.remove("data") }
                            .run { Gson().fromJson(this.toString(), BalanceCombinationBean::class.java) }
                            .apply {
                                // Kept only when non-blank, without a 503 prefix and at most 50
                                // characters; otherwise msg becomes the restarting or generic
                                // text.
                                val oldMsg = msg
                                var newMsg = "服务器内部错误"
                                if (!oldMsg.isNullOrBlank()) {
                                    if (oldMsg.startsWith("503"))
                                        newMsg = "服务器重启中，请稍后重试"
                                    else if (oldMsg.length <= 50)
                                        newMsg = oldMsg
                                }
                                msg = newMsg
                            }
                    else {
                        // Used for an empty body: the HTTP status becomes code.
                        JSONObject().run {
                            put("code", exception.code())
                            val errMsg = "服务器重启中，请稍后重试：${exception.message()}"
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                        }
                    }
                } catch (ex: Exception) {
                    // Assigns bean when reading or parsing fails, keeping the HTTP status.
                    bean = JSONObject().run {
                        put("code", exception.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                }
            else typeException = false
            // Non-HTTP exceptions are classified here.
            if (!typeException) {
                // Timeouts, unknown hosts and refused connections each get code -1 with their own
                // message.
                bean = if (exception is SocketTimeoutException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                else if (exception is UnknownHostException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                else if (exception is ConnectException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                    // The text used for classification is never null.
                    val errorText = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    // Non-blank text goes through the 503, length and Connection tests; blank text
                    // gets the parse-error text below.
                    if (!errorText.isBlank()) {
                        val errMsg: String = if (
                            errorText.contains("503")
                        ) "网络繁忙，请稍后再试"
                        else if (errorText.length < 30)
                            "数据错误，请稍后重试：$errorText"
                        else if (errorText.startsWith("Connection"))
                            "服务器重启中"
                        else "数据解析异常"
                        JSONObject().run {
                            put("code", -1)
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                        }
                    } else JSONObject().run {
                        // A blank exception text produces the parse-error text.
                        put("code", -1)
                        put("msg", "数据解析异常")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                }
            }
            // Every path above assigns bean before this read.
            bean
        }
    }

    /**
     * classNums and combinationIDs are passed as strings and used verbatim in the key.
     */
    suspend fun balanceSubject(
        statID: Int,
        classNums: String,
        combinationIDs: String
    ): BalanceSubjectBean {
        // For example, statID 2, classNums "3" and combinationIDs "5,6" give
        // SchoolBalanceSubject_2_3_5,6.
        val key =
            "SchoolBalanceSubject_${statID}_${classNums}_${combinationIDs}"
        try {
            // Returns only a successful cached bean; a cached failure falls through to a new
            // request.
            cache[key]?.let {
                if (it.isSuccess()) {
                    return it as BalanceSubjectBean
                }
            }
            // Named arguments pass the three values to the service.
            return api.balanceSubject(
                statID = statID,
                classNums = classNums,
                combinationIDs = combinationIDs
            ).also {
                // Cached before return, whatever the success state.
                cache[key] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // A non-2xx reply from Retrofit arrives here; the body is read once below.
            if (e is HttpException) {
                return try {
                    // The body is read once; null when there is no response or no body.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    // A blank body cannot be parsed, so the HTTP status and its text are used.
                    if (json.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }
                        Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
                    } else {
                        // Malformed JSON throws here and is handled by the catch for e1.
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(
                            jsonObject.toString(), BalanceSubjectBean::class.java
                        )
                        // Null or blank gives the generic text, a 503 prefix gives the restarting
                        // text, and at most 50 characters is kept; for example a 50-character
                        // message is kept and a 51-character one is not.
                        bean.msg = if (bean.msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else if (bean.msg!!.startsWith("503")) {
                            "服务器重启中，请稍后重试"
                        } else if (bean.msg!!.length <= 50) {
                            bean.msg
                        } else {
                            "服务器内部错误"
                        }
                        bean
                    }
                } catch (e1: Exception) {
                    // The parse failure's text is appended, with code still the HTTP status.
                    val jsonObject = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // code -1 for each transport failure, with a fixed message by type.
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            } else if (e is ConnectException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // First non-null of the three texts.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Blank gives the parse-error text; otherwise 503, then under 30 characters
                // appended, then the Connection prefix.
                val msg = if (message.isBlank()) {
                    "数据解析异常"
                } else {
                    if (message.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (message.length < 30) {
                        "数据错误，请稍后重试：$message"
                    } else {
                        if (message.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            }
        }
    }

    /**
     * categoryID is nullable and is passed as null when absent; the other four values are always
     * sent.
     */
    suspend fun balanceAnalysis(
        statID: Int,
        subjectID: Int,
        categoryID: Int?,
        combinationIDs: String,
        classNums: String
    ): BalanceAnalysisBean {
        // The key lists combinationIDs before categoryID, unlike the parameter order; a null
        // categoryID shows as null, for example SchoolBalanceAnalysis_1_2_7_null_3.
        val key =
            "SchoolBalanceAnalysis_${statID}_${subjectID}_${combinationIDs}_${categoryID}_${classNums}"
        try {
            // Only a successful cached bean skips the request.
            cache[key]?.let {
                if (it.isSuccess()) {
                    return it as BalanceAnalysisBean
                }
            }
            // Named arguments keep the values matched to the service parameters whatever their
            // order.
            return api.balanceAnalysis(
                statID = statID,
                classNums = classNums,
                combinationIDs = combinationIDs,
                categoryID = categoryID,
                subjectID = subjectID
            ).also {
                // The reply is stored before being returned.
                cache[key] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // A non-2xx reply from Retrofit arrives here; the body is read once below.
            if (e is HttpException) {
                return try {
                    // The error body is consumed once here.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    // An empty body means the HTTP status is the only information available.
                    if (json.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }
                        Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
                    } else {
                        // data is removed before mapping so its contents never reach the bean.
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(
                            jsonObject.toString(), BalanceAnalysisBean::class.java
                        )
                        // A message such as "503 Service Temporarily Unavailable" becomes the
                        // restarting text; a null one becomes the generic text.
                        bean.msg = if (bean.msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else if (bean.msg!!.startsWith("503")) {
                            "服务器重启中，请稍后重试"
                        } else if (bean.msg!!.length <= 50) {
                            bean.msg
                        } else {
                            "服务器内部错误"
                        }
                        bean
                    }
                } catch (e1: Exception) {
                    // Used when the body cannot be read or parsed; the HTTP status is kept.
                    val jsonObject = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // Transport failures return code -1.
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            } else if (e is ConnectException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // Never null: the stack trace is the final fallback.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // For example, a 35-character text starting with Connection gives the restarting
                // text, while a 35-character text with any other start gives the parse-error text.
                val msg = if (message.isBlank()) {
                    "数据解析异常"
                } else {
                    if (message.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (message.length < 30) {
                        "数据错误，请稍后重试：$message"
                    } else {
                        if (message.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            }
        }
    }

    /**
     * 均衡联考
     * @param categoryID 文理科 1理科 2文科
     * @param subjectID 学科 总成绩为空
     * @param isAllClass 是否全校 0否 1是
     */
    suspend fun balanceUnion(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
        classNums: String?,
        subjectID: Int?,
        isAllClass: Int?
    ): BalanceUnionBean {
        // All six values form the key, so a per-class query and a whole-school query (isAllClass
        // 1) are cached separately; nulls appear as null.
        val cacheKey =
            "SchoolBalanceUnion_${statID}_${schoolID}_${categoryID}_${classNums}_${subjectID}_${isAllClass}"
        return try {
            // The entry is checked through this local variable, and the return below reads the
            // cache again.
            val cacheBean = cache[cacheKey]
            if (cacheBean?.isSuccess() == true) {
                return cache[cacheKey] as BalanceUnionBean
            }
            // A non-2xx reply throws here before anything is cached.
            val data =
                api.balanceUnion(statID, schoolID, categoryID, classNums, subjectID, isAllClass)
            // Stored whatever its success state; only a successful entry is reused.
            cache.put(cacheKey, data)
            data
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        // The body is read once.
                        val response = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", response ?: "No json")
                        }
                        // A non-blank body is parsed; a malformed one goes to the catch for exc.
                        if (!response.isNullOrBlank()) {
                            val jd = JSONObject(response)
                            jd.remove("data")
                            val bean = Gson().fromJson<BalanceUnionBean>(
                                jd.toString(),
                                BalanceUnionBean::class.java
                            )
                            // A non-blank msg is kept when it has at most 50 characters and no 503
                            // prefix; otherwise it becomes the restarting or generic text.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (bean.msg.length <= 50) {
                                        bean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        } else {
                            // With no body, code is the HTTP status.
                            val jd = JSONObject()
                            jd.put("code", e.code())
                            jd.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val bean = Gson().fromJson<BalanceUnionBean>(
                                jd.toString(),
                                BalanceUnionBean::class.java
                            )
                            bean
                        }
                    } catch (exc: Exception) {
                        // exc is the read or parse failure; code is still the HTTP status.
                        val jd = JSONObject()
                        jd.put("code", e.code())
                        jd.put("msg", "服务器重启中，请稍后重试：$exc")
                        val bean = Gson().fromJson<BalanceUnionBean>(
                            jd.toString(),
                            BalanceUnionBean::class.java
                        )
                        bean
                    }
                }
                is SocketTimeoutException -> {
                    // code -1 and a fixed message for each transport failure.
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "网络异常，请求发送失败或者请求超时")
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
                is UnknownHostException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "访问异常，请检查链接和网络开关")
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
                is ConnectException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "服务器正在重启中")
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The first non-null of the three texts is classified.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put(
                        "msg", error.let {
                            // The short-message arm appends error, which is the same string as it.
                            if (it.isBlank()) {
                                "数据解析异常"
                            } else if (it.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (it.length < 30) {
                                "数据错误，请稍后重试：$error"
                            } else if (it.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    )
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
            }
        }
    }

    /**
     * 学科投档
     * @param statID 统计ID
     * @param subjectID 统计学科ID
     * @param schoolID 学校ID
     */
    suspend fun keyPointStu(
        statID: Int,
        subjectID: Int,
        schoolID: Int?
    ): RankAnalysisBean {
        // No cache: every call reaches the server and the reply is returned as received.
        return try {
            api.keyPointStu(statID, subjectID, schoolID)
        } catch (e: Exception) {
            // Cancellation is rethrown before any logging.
            if (e is CancellationException) throw e
            // Logged under RequestError before branching, so in debug builds HTTP and other
            // failures also appear under BeanError below, while transport failures appear only
            // here.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once.
                        val response = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", response ?: "No json")
                        }
                        // A non-blank body is parsed with data removed; malformed text is caught
                        // below.
                        if (!response.isNullOrBlank()) {
                            val jd = JSONObject(response)
                            jd.remove("data")
                            val bean = Gson().fromJson<RankAnalysisBean>(
                                jd.toString(),
                                RankAnalysisBean::class.java
                            )
                            // For example, msg "503" becomes the restarting text, a blank msg
                            // becomes the generic text, and "no data" is kept.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (bean.msg.length <= 50) {
                                        bean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        } else {
                            // Used for an error status without a body.
                            val jd = JSONObject()
                            jd.put("code", e.code())
                            jd.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val bean = Gson().fromJson<RankAnalysisBean>(
                                jd.toString(),
                                RankAnalysisBean::class.java
                            )
                            bean
                        }
                    } catch (exc: Exception) {
                        // Keeps the HTTP status when the body cannot be read or parsed.
                        val jd = JSONObject()
                        jd.put("code", e.code())
                        jd.put("msg", "服务器重启中，请稍后重试：$exc")
                        val bean = Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                        bean
                    }
                }
                is SocketTimeoutException -> {
                    // Transport failures each give code -1.
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "网络异常，请求发送失败或者请求超时")
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
                is UnknownHostException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "访问异常，请检查链接和网络开关")
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
                is ConnectException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "服务器正在重启中")
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The stack trace is used only when both message forms are null.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put(
                        "msg", error.let {
                            // Order: blank, 503 anywhere, under 30 characters appended, Connection
                            // prefix, else the parse-error text.
                            if (it.isBlank()) {
                                "数据解析异常"
                            } else if (it.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (it.length < 30) {
                                "数据错误，请稍后重试：$error"
                            } else if (it.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    )
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
            }
        }
    }

    suspend fun nceeHierarchy(statID: Int, categoryID: Int?): NceeHierarchyBean {
        // categoryID is nullable, so statID 8 with no category gives SchoolNceeHierarchy_8_null.
        val key = "SchoolNceeHierarchy_${statID}_${categoryID}"
        try {
            // A cached successful response is reused instead of calling the server again
            val cached = cache.get(key)
            // A cached bean is reused only when it reports success; the return reads the cache
            // again.
            return if (cached?.isSuccess() == true) {
                cache.get(key) as NceeHierarchyBean
            } else {
                // also stores the fresh bean before it is returned, so a reply reporting failure
                // occupies the key until a later call replaces it.
                api.nceeHierarchy(statID, categoryID).also { cache.put(key, it) }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Each branch returns explicitly, so the function always ends with a bean here.
            when (e) {
                is HttpException -> {
                    return try {
                        // The error body is read once; null when there is no response or no body.
                        val errorContent = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorContent ?: "No json")
                        }

                        // Blank or missing body: code is the HTTP status and msg appends its
                        // status text.
                        if (errorContent.isNullOrBlank()) {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(), NceeHierarchyBean::class.java
                            )
                        } else {
                            // data is removed before Gson maps the rest; malformed text throws
                            // into the catch for inner.
                            JSONObject(errorContent)
                                .apply { remove("data") }
                                .run {
                                    Gson().fromJson(
                                        toString(), NceeHierarchyBean::class.java
                                    )
                                }.apply {
                                    val current = msg
                                    // Blank gives the generic text, a 503 prefix gives the
                                    // restarting text, and over 50 characters gives the generic
                                    // text; for example a 64-character exception dump is hidden.
                                    msg = when {
                                        current.isNullOrBlank() -> "服务器内部错误"
                                        current.startsWith("503") -> "服务器重启中，请稍后重试"
                                        current.length > 50 -> "服务器内部错误"
                                        else -> current
                                    }
                                }
                        }
                    } catch (inner: Exception) {
                        // inner is the read or parse failure; e.code() is still the HTTP status.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$inner")
                            }.toString(), NceeHierarchyBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Transport failures return code -1 with a fixed message by type.
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(), NceeHierarchyBean::class.java
                    )
                }

                is UnknownHostException -> {
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(), NceeHierarchyBean::class.java
                    )
                }

                is ConnectException -> {
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(), NceeHierarchyBean::class.java
                    )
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

                    // Never null: the stack trace is the last fallback.
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg", if (msg.isBlank()) {
                                    "数据解析异常"
                                } else {
                                    // A non-blank text is tested for 503 first, then for a length
                                    // under 30 (appended), then for the Connection prefix; for
                                    // example "Read error" is appended verbatim to the retry text.
                                    when {
                                        msg.contains("503") -> "网络繁忙，请稍后再试"
                                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                                        msg.startsWith("Connection") -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                }
                            )
                        }.toString(), NceeHierarchyBean::class.java
                    )
                }
            }
        }
    }
}
