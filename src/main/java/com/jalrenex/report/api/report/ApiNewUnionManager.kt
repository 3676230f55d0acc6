/*
 * Fetches union-statistics report data through the ApiNewUnion Retrofit service and hands each
 * caller a typed bean instead of an exception. Each bean-returning suspend method builds a cache
 * key from all of its arguments and reuses a cached bean only when its isSuccess() is true.
 * Otherwise it calls the service, stores the result and returns it. Any exception other than
 * coroutine cancellation is turned into a bean of the same type carrying a code and a readable
 * msg. The cache and the single service instance are shared by all methods, and balanceAnalysisStr
 * alone skips both the cache and the error mapping.
 */
package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.CombinationCategoryBean
import com.jalrenex.report.bean.newncee.union.BalanceUnionBean
import com.jalrenex.report.bean.newncee.union.ClassCompeteBean
import com.jalrenex.report.bean.newncee.union.CombinationCompeteBean
import com.jalrenex.report.bean.newncee.union.SubjectCompeteBean
import com.jalrenex.report.bean.normal.union.HighScoreMassBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Being a Kotlin object, it has a single instance, so the service field and the cache it reads and
 * writes are shared by every caller in the process.
 */
object ApiNewUnionManager : ApiManager() {

    /**
     * Built once, when the object is first used, from RetrofitClient's shared instance; every
     * method below sends its request through this one service.
     */
    private val api: ApiNewUnion = RetrofitClient.getInstance().getServer(ApiNewUnion::class.java)

    /**
     * 联合统计 - 组合分析
     */
    suspend fun combinationUnion(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
        classNum: String?,
        subjectID: Int?,
        hasCate: Int? = 0
    ): CombinationCategoryBean {
        // Every argument goes into the key, so each filter combination is cached on its own, and
        // null values show up as the text null. For example, statID 1, schoolID 2, categoryID 3,
        // classNum null, subjectID null and hasCate 0 give
        // GetCombinationNewUnion_1_2_3_null_null_0. The prefix keeps these entries apart from the
        // other methods' entries.
        val cacheKey = "GetCombinationNewUnion_${statID}_${schoolID}_${categoryID}_${classNum}_${subjectID}_${hasCate}"
        return try {
            val res = cache[cacheKey]
            // A cached bean is reused only when it reports success. A cache miss or a stored
            // failure both fall through to a fresh request, so an earlier error does not block a
            // retry.
            if (res?.isSuccess() == true) {
                // The cast relies on this key prefix being written only by this method, which
                // always stores a CombinationCategoryBean under it.
                res as CombinationCategoryBean
            } else {
                // The service takes hasCate before subjectID, the reverse of this method's own
                // parameter order. These positional arguments must follow ApiNewUnion's
                // declaration, not the signature above.
                val result: CombinationCategoryBean = api.combinationUnion(
                    statID,
                    schoolID,
                    categoryID,
                    classNum,
                    hasCate,
                    subjectID
                )
                // The result is stored whether or not it succeeded. A failed result is replaced on
                // the next call because the lookup above skips it.
                cache.put(cacheKey, result)
                result
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine actually stops. Catching it here
            // would turn a cancelled request into an error bean and let the coroutine carry on.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    var jsonObject: JSONObject? = null
                    // This try/catch is an expression: whichever branch runs produces the bean,
                    // and the non-null assertion after it applies to that value.
                    try {
                        // Reads the non-2xx response's error body as a string. It is null when
                        // there is no response or no body, and may also be empty.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (!errStr.isNullOrBlank()) {
                            // Parsing throws if the body is not JSON, such as an HTML error page.
                            // That case falls into the catch below, which still builds a bean
                            // carrying the HTTP status code.
                            jsonObject = JSONObject(errStr)
                            // Removing data before Gson maps the object means only fields such as
                            // code and msg are read. A data field shaped differently from the
                            // bean's is never deserialised into it.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                CombinationCategoryBean::class.java
                            )
                            val errMsg = bean.msg
                            // A msg starting with 503 becomes the restart notice, and a msg of at
                            // most 50 characters is kept as sent. A longer or blank msg becomes
                            // the generic internal-error text. For example, a 60-character server
                            // message is replaced by 服务器内部错误.
                            bean.msg = if (!errMsg.isNullOrBlank()) {
                                if (errMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (errMsg.length <= 50) bean.msg else "服务器内部错误"
                            } else "服务器内部错误"
                            bean
                        } else {
                            // With a blank error body, the bean is built from the HTTP status
                            // code, for example 502, with Retrofit's status message appended to
                            // the restart notice.
                            jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(),
                                CombinationCategoryBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // Reached when reading or parsing the error body fails. The HTTP code is
                        // still kept, and the caught exception's text is appended to the msg.
                        jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObject.toString(), CombinationCategoryBean::class.java)
                    }!!
                }
                is SocketTimeoutException -> {
                    // Timeout, unknown host and refused connection are separate IOException
                    // subtypes, none a subtype of another, so each gets its own fixed message
                    // whatever the branch order.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), CombinationCategoryBean::class.java)!!
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            // Code -1 marks a failure with no HTTP status, which sets these beans
                            // apart from the HttpException ones that carry the real status code.
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }
                    Gson().fromJson(jsonObject.toString(), CombinationCategoryBean::class.java)!!
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            // A ConnectException is reported to the user as the server restarting,
                            // with no detail from the exception.
                            put("msg", "服务器正在重启中")
                        }
                    Gson().fromJson(jsonObject.toString(), CombinationCategoryBean::class.java)!!
                }
                else -> {
                    // In debug builds only, the stack trace and both message forms are logged
                    // under the BeanError tag before the message is mapped.
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // localizedMessage is tried first, then message, then the stack trace text, so
                    // err is never null here.
                    var err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The checks run in order, and the order matters. A short message such as
                    // Connection refused (18 characters) matches the length rule first and becomes
                    // 数据错误，请稍后重试：Connection refused. The Connection rule therefore only sees
                    // messages of 30 or more characters that contain no 503.
                    err = when {
                        err.isNullOrBlank() -> "数据解析异常"
                        err.contains("503") -> "网络繁忙，请稍后再试"
                        err.length < 30 -> "数据错误，请稍后重试：$err"
                        err.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // The error bean is built by passing a JSON object through Gson, so it is
                    // created the same way as a parsed server response, with code -1 and the
                    // mapped msg.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", err)
                    }
                    Gson().fromJson(jsonObject.toString(), CombinationCategoryBean::class.java)!!
                }
            }
        }
    }

    /**
     * 联合统计 - 分分段详情数据
     */
    suspend fun scoreDist(
        statID: Int,
        schoolID: Int,
        subjectID: Int?,
        source: Int,
        categoryID: Int,
        high: Int,
        low: Int,
        interval: Int
    ): ScoreDistUnionBean {
        // All eight arguments are in the key. Two calls that differ only in interval, for example
        // 10 versus 5, are fetched and cached separately.
        val cacheKey = "ScoreDistNewUnion_${statID}_${schoolID}_${subjectID}_${source}_${categoryID}_${high}_${low}_${interval}"
        return try {
            val res = cache[cacheKey]
            if (res?.isSuccess() == true) {
                res as ScoreDistUnionBean
            } else {
                // Unlike the other methods, this request sends its filters as a JSON body built by
                // bodyObj, with schoolID passed separately. statID is sent as id, source as
                // dataSource and categoryID as eleccateSubjectId.
                val jsonBody = bodyObj {
                    put("id", statID)
                    put("subjectId", subjectID)
                    put("dataSource", source)
                    put("eleccateSubjectId", categoryID)
                    put("high", high)
                    put("low", low)
                    put("interval", interval)
                }
                // The body fields above must match what the server expects for score-distribution
                // queries. Renaming a key here changes the request, not just the cache key.
                val result: ScoreDistUnionBean = api.scoreDist(schoolID, jsonBody)
                // Stored even when unsuccessful. The isSuccess check on the next lookup skips such
                // entries and requests again.
                cache.put(cacheKey, result)
                result
            }
        } catch (e: Exception) {
            // Rethrown for the same reason as in combinationUnion: a cancelled coroutine must not
            // receive an error bean.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    var jsonObject: JSONObject? = null
                    try {
                        // Same error-body handling as combinationUnion, deserialised into
                        // ScoreDistUnionBean. The body string is read once and reused for logging
                        // and parsing.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException") //捕获Http异常
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (!errStr.isNullOrBlank()) {
                            jsonObject = JSONObject(errStr)
                            // Dropping data keeps Gson from mapping an error payload's data into
                            // the score-distribution fields.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                ScoreDistUnionBean::class.java
                            )
                            val errMsg = bean.msg
                            // Same normalisation: a 503 prefix becomes the restart notice,
                            // messages of up to 50 characters are kept, and anything longer or
                            // blank becomes the generic text.
                            bean.msg = if (!errMsg.isNullOrBlank()) {
                                if (errMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (errMsg.length <= 50) bean.msg else "服务器内部错误"
                            } else "服务器内部错误"
                            bean
                        } else {
                            jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(),
                                ScoreDistUnionBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // Any failure while reading or parsing the error body still yields a bean
                        // carrying the HTTP status code.
                        jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObject.toString(), ScoreDistUnionBean::class.java)
                    }!!
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    // A timeout gives code -1 and a fixed message, so callers can show it without
                    // inspecting the exception.
                    Gson().fromJson(jsonObject.toString(), ScoreDistUnionBean::class.java)!!
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }
                    Gson().fromJson(jsonObject.toString(), ScoreDistUnionBean::class.java)!!
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }
                    Gson().fromJson(jsonObject.toString(), ScoreDistUnionBean::class.java)!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace text, so err
                    // always holds some text.
                    var err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A message containing 503 anywhere maps to the busy notice before the length
                    // check. For example, a 40-character message with 503 in it becomes
                    // 网络繁忙，请稍后再试.
                    err = when {
                        err.isNullOrBlank() -> "数据解析异常"
                        err.contains("503") -> "网络繁忙，请稍后再试"
                        err.length < 30 -> "数据错误，请稍后重试：$err"
                        err.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", err)
                    }
                    // Returned as a ScoreDistUnionBean with code -1 so the caller's handling of
                    // failed responses also covers client-side errors.
                    Gson().fromJson(jsonObject.toString(), ScoreDistUnionBean::class.java)!!
                }
            }
        }
    }


    /**
     * 联合统计 - 组合竞争
     */
    suspend fun combinationCompete(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
        combinationID: Int
    ): CombinationCompeteBean {
        // The key combines statID, schoolID, categoryID and combinationID. For example, 1, 2, 3, 4
        // give CombinationCompeteNewUnion_1_2_3_4.
        val cacheKey = "CombinationCompeteNewUnion_${statID}_${schoolID}_${categoryID}_${combinationID}"
        return try {
            val res = cache[cacheKey]
            if (res?.isSuccess() == true) {
                // Cached entries under this prefix are written only by this method, so the cast
                // matches the stored type.
                res as CombinationCompeteBean
            } else {
                // The four arguments go to the service in the same order as this method's
                // parameters.
                val result: CombinationCompeteBean = api.combinationCompete(
                    statID,
                    schoolID,
                    categoryID,
                    combinationID
                )
                // The entry is overwritten by the next fetch if it did not report success.
                cache.put(cacheKey, result)
                result
            }
        } catch (e: Exception) {
            // Cancellation is let through before any error mapping runs.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    var jsonObject: JSONObject? = null
                    try {
                        // The HTTP error path mirrors the other methods, deserialising into
                        // CombinationCompeteBean.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException") //捕获Http异常
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (!errStr.isNullOrBlank()) {
                            jsonObject = JSONObject(errStr)
                            // Without this removal, Gson would also try to map the error payload's
                            // data into this bean's fields.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                CombinationCompeteBean::class.java
                            )
                            val errMsg = bean.msg
                            // Messages longer than 50 characters are replaced, so a 51-character
                            // server message becomes 服务器内部错误 while a 50-character one is kept.
                            bean.msg = if (!errMsg.isNullOrBlank()) {
                                if (errMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (errMsg.length <= 50) bean.msg else "服务器内部错误"
                            } else "服务器内部错误"
                            bean
                        } else {
                            jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(),
                                CombinationCompeteBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        jsonObject = JSONObject()
                        // The HTTP status code survives even when the error body could not be
                        // parsed.
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObject.toString(), CombinationCompeteBean::class.java)
                    }!!
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), CombinationCompeteBean::class.java)!!
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }
                    // An unknown host gives code -1 and a message pointing at the link and the
                    // network switch.
                    Gson().fromJson(jsonObject.toString(), CombinationCompeteBean::class.java)!!
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }
                    Gson().fromJson(jsonObject.toString(), CombinationCompeteBean::class.java)!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    ) //捕获其它异常，比如JSONException等
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // err is derived from the exception's message forms, and only the mapped text
                    // below reaches the bean.
                    var err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    err = when {
                        err.isNullOrBlank() -> "数据解析异常"
                        // The 503 check comes before the length check, so a short message
                        // containing 503 still maps to the busy notice rather than being echoed.
                        err.contains("503") -> "网络繁忙，请稍后再试"
                        err.length < 30 -> "数据错误，请稍后重试：$err"
                        err.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", err)
                    }
                    // The result has code -1, so isSuccess on it is expected to be false and it
                    // will not be reused from the cache.
                    Gson().fromJson(jsonObject.toString(), CombinationCompeteBean::class.java)!!
                }
            }
        }
    }

    /**
     * 联合统计 - 选科竞争
     */
    suspend fun subjectCompete(
        statID: Int,
        schoolID: Int,
        subjectID: Int
    ): SubjectCompeteBean {
        // The key uses statID, schoolID and subjectID only, so every category shares one cached
        // entry per subject.
        val cacheKey = "SubjectCompeteNewUnion_${statID}_${schoolID}_${subjectID}"
        return try {
            val res = cache[cacheKey]
            // A cached SubjectCompeteBean is reused only when it reports success.
            if (res?.isSuccess() == true) {
                res as SubjectCompeteBean
            } else {
                // The service receives the three arguments in signature order.
                val result: SubjectCompeteBean = api.subjectCompete(
                    statID,
                    schoolID,
                    subjectID
                )
                // Cached regardless of outcome; a failed entry is skipped on the next lookup.
                cache.put(cacheKey, result)
                result
            }
        } catch (e: Exception) {
            // Rethrows cancellation so structured concurrency still works for callers.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    var jsonObject: JSONObject? = null
                    try {
                        // The HttpException branch reads the error body into SubjectCompeteBean in
                        // the same way as the methods above.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException") //捕获Http异常
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (!errStr.isNullOrBlank()) {
                            jsonObject = JSONObject(errStr)
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                SubjectCompeteBean::class.java
                            )
                            val errMsg = bean.msg
                            // Blank or over-long messages become 服务器内部错误, and 503-prefixed ones
                            // become the restart notice.
                            bean.msg = if (!errMsg.isNullOrBlank()) {
                                if (errMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (errMsg.length <= 50) bean.msg else "服务器内部错误"
                            } else "服务器内部错误"
                            bean
                        } else {
                            jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(),
                                SubjectCompeteBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        // The catch keeps the status code and appends the parsing failure's text
                        // to the restart notice.
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObject.toString(), SubjectCompeteBean::class.java)
                    }!!
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), SubjectCompeteBean::class.java)!!
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }
                    Gson().fromJson(jsonObject.toString(), SubjectCompeteBean::class.java)!!
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }
                    // A refused connection maps to the server-restarting message with code -1.
                    Gson().fromJson(jsonObject.toString(), SubjectCompeteBean::class.java)!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    ) //捕获其它异常，比如JSONException等
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // localizedMessage wins over message when both are set.
                    var err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    err = when {
                        err.isNullOrBlank() -> "数据解析异常"
                        err.contains("503") -> "网络繁忙，请稍后再试"
                        // Messages under 30 characters are shown with a prefix. For example, a
                        // 12-character message is appended after 数据错误，请稍后重试：.
                        err.length < 30 -> "数据错误，请稍后重试：$err"
                        err.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", err)
                    }
                    Gson().fromJson(jsonObject.toString(), SubjectCompeteBean::class.java)!!
                }
            }
        }
    }


    /**
     * 联合统计 - 班级竞争
     */
    suspend fun classCompete(
        statID: Int,
        schoolID: Int,
        categoryID: Int
    ): ClassCompeteBean {
        // The key uses statID, schoolID and categoryID. For example, 1, 2, 3 give
        // ClassCompeteNewUnion_1_2_3.
        val cacheKey = "ClassCompeteNewUnion_${statID}_${schoolID}_${categoryID}"
        return try {
            val res = cache[cacheKey]
            // Only a successful cached ClassCompeteBean short-circuits the request.
            if (res?.isSuccess() == true) {
                res as ClassCompeteBean
            } else {
                // Arguments are passed in signature order.
                val result: ClassCompeteBean = api.classCompete(
                    statID,
                    schoolID,
                    categoryID
                )
                // The cached entry may be a failure; the isSuccess check above keeps it from being
                // served.
                cache.put(cacheKey, result)
                result
            }
        } catch (e: Exception) {
            // Cancellation bypasses the error mapping.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    var jsonObject: JSONObject? = null
                    try {
                        // The error body is parsed as ClassCompeteBean after data is removed,
                        // matching the other methods.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException") //捕获Http异常
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (!errStr.isNullOrBlank()) {
                            jsonObject = JSONObject(errStr)
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                ClassCompeteBean::class.java
                            )
                            val errMsg = bean.msg
                            bean.msg = if (!errMsg.isNullOrBlank()) {
                                // The 503 prefix is tested first, so a long message starting with
                                // 503 still becomes the restart notice rather than the generic
                                // text.
                                if (errMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (errMsg.length <= 50) bean.msg else "服务器内部错误"
                            } else "服务器内部错误"
                            bean
                        } else {
                            jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(),
                                ClassCompeteBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        // The fallback bean keeps e.code() from the HTTP response.
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObject.toString(), ClassCompeteBean::class.java)
                    }!!
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    // A timeout gives a fixed message and code -1.
                    Gson().fromJson(jsonObject.toString(), ClassCompeteBean::class.java)!!
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }
                    Gson().fromJson(jsonObject.toString(), ClassCompeteBean::class.java)!!
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }
                    Gson().fromJson(jsonObject.toString(), ClassCompeteBean::class.java)!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    ) //捕获其它异常，比如JSONException等
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The message is chosen from the exception's message forms, falling back to
                    // the stack trace.
                    var err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    err = when {
                        err.isNullOrBlank() -> "数据解析异常"
                        err.contains("503") -> "网络繁忙，请稍后再试"
                        err.length < 30 -> "数据错误，请稍后重试：$err"
                        // Reached only for messages of 30 or more characters without 503 that
                        // begin with Connection.
                        err.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", err)
                    }
                    Gson().fromJson(jsonObject.toString(), ClassCompeteBean::class.java)!!
                }
            }
        }
    }


    /**
     * 联合统计 -平衡性分析 Json请求
     */
    suspend fun balanceAnalysis(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
        classNums: String?,
        isAllClass: Int?,
        subjectID: Int?
    ): BalanceUnionBean {
        // classNums and isAllClass are both nullable and both part of the key. isAllClass null
        // renders as null and 0 as 0, so those two calls are cached separately.
        val cacheKey = "BalanceAnalysisNewUnion_${statID}_${schoolID}_${categoryID}_${classNums}_${isAllClass}_${subjectID}"
        return try {
            val res = cache[cacheKey]
            if (res?.isSuccess() == true) {
                // A cached bean is returned only when it reports success.
                res as BalanceUnionBean
            } else {
                // Unlike combinationUnion, the arguments go to the service in the same order as
                // this method's parameters.
                val result = api.balanceAnalysis(
                    statID,
                    schoolID,
                    categoryID,
                    classNums,
                    isAllClass,
                    subjectID,
                )
                // The result is stored even on failure, and a later call replaces it.
                cache.put(cacheKey, result)
                result
            }
        } catch (e: Exception) {
            // Cancellation propagates instead of becoming an error bean.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    var jsonObject: JSONObject? = null
                    try {
                        // The HttpException handling deserialises into BalanceUnionBean.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException") //捕获Http异常
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (!errStr.isNullOrBlank()) {
                            jsonObject = JSONObject(errStr)
                            // Removing data limits the mapped bean to the error's code and msg
                            // fields.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                BalanceUnionBean::class.java
                            )
                            val errMsg = bean.msg
                            // The same 503, 50-character and blank rules shape the msg shown to
                            // the user.
                            bean.msg = if (!errMsg.isNullOrBlank()) {
                                if (errMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (errMsg.length <= 50) bean.msg else "服务器内部错误"
                            } else "服务器内部错误"
                            bean
                        } else {
                            jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(),
                                BalanceUnionBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        // When the error body cannot be parsed, the bean still carries the HTTP
                        // code and the parse failure's text.
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObject.toString(), BalanceUnionBean::class.java)
                    }!!
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), BalanceUnionBean::class.java)!!
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }
                    // Code -1 with the link-and-network message for an unresolved host.
                    Gson().fromJson(jsonObject.toString(), BalanceUnionBean::class.java)!!
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }
                    Gson().fromJson(jsonObject.toString(), BalanceUnionBean::class.java)!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The derived message is mapped by the rules below before reaching the bean.
                    var err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    err = when {
                        err.isNullOrBlank() -> "数据解析异常"
                        err.contains("503") -> "网络繁忙，请稍后再试"
                        // A short message is echoed behind a prefix; longer ones fall through to
                        // the Connection check or the generic parse-error text.
                        err.length < 30 -> "数据错误，请稍后重试：$err"
                        err.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", err)
                    }
                    Gson().fromJson(jsonObject.toString(), BalanceUnionBean::class.java)!!
                }
            }
        }
    }

    /**
     * 联合统计 -平衡性分析 Json源码返回
     */
    suspend fun balanceAnalysisStr(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
        classNums: String?,
        isAllClass: Int?,
        subjectID: Int?
    ): String {
        // Uses the same query as balanceAnalysis but returns the raw response text. It has no
        // cache and no bean mapping, so repeated calls always hit the server.
        return try {
            api.balanceAnalysisStr(
                statID,
                schoolID,
                categoryID,
                classNums,
                isAllClass,
                subjectID
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // On failure the exception's toString, its class name plus message, is returned in
            // place of the body. Callers that parse the result as JSON must expect this text
            // instead.
            e.toString()
        }
    }


    /**
     * 获取联合统计尖子生人数
     */
    suspend fun highScoreMass(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
        rank: Int
    ): HighScoreMassBean {
        // rank is part of the key, so each rank threshold is cached separately. For example, ranks
        // 50 and 100 give two entries.
        val cacheKey = "HighScoreMassNewUnion_${statID}_${schoolID}_${categoryID}_${rank}"
        return try {
            val res = cache[cacheKey]
            // A cached HighScoreMassBean is reused only when it reports success.
            if (res?.isSuccess() == true) {
                res as HighScoreMassBean
            } else {
                // The four arguments go to the service in signature order.
                val result = api.highScoreMass(
                    statID,
                    schoolID,
                    categoryID,
                    rank
                )
                // Cached regardless of outcome; unsuccessful entries are refetched on the next
                // call.
                cache.put(cacheKey, result)
                result
            }
        } catch (e: Exception) {
            // Cancellation is rethrown before the error mapping.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    var jsonObject: JSONObject? = null
                    try {
                        // The error body is turned into a HighScoreMassBean with data removed, as
                        // in the other methods.
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException") //捕获Http异常
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (!errStr.isNullOrBlank()) {
                            jsonObject = JSONObject(errStr)
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                HighScoreMassBean::class.java
                            )
                            val errMsg = bean.msg
                            bean.msg = if (!errMsg.isNullOrBlank()) {
                                // A message starting with 503 becomes the restart notice, even if
                                // it is short.
                                if (errMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (errMsg.length <= 50) bean.msg else "服务器内部错误"
                            } else "服务器内部错误"
                            bean
                        } else {
                            jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(),
                                HighScoreMassBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        // The status code is kept when the body is unusable.
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObject.toString(), HighScoreMassBean::class.java)
                    }!!
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), HighScoreMassBean::class.java)!!
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }
                    Gson().fromJson(jsonObject.toString(), HighScoreMassBean::class.java)!!
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }
                    // A refused connection is reported as the server restarting, with code -1.
                    Gson().fromJson(jsonObject.toString(), HighScoreMassBean::class.java)!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // err always has text, since the stack trace is the final fallback.
                    var err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    err = when {
                        err.isNullOrBlank() -> "数据解析异常"
                        err.contains("503") -> "网络繁忙，请稍后再试"
                        // A message under 30 characters is echoed after the data-error prefix
                        // unless it contains 503.
                        err.length < 30 -> "数据错误，请稍后重试：$err"
                        err.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", err)
                    }
                    // The resulting bean has code -1 and the mapped message, matching every other
                    // method's client-side failure shape.
                    Gson().fromJson(jsonObject.toString(), HighScoreMassBean::class.java)!!
                }
            }
        }
    }
}
