/*
 * Fetches several school report views through the Retrofit interface held in `api` and hands back
 * a bean for any `Exception`, so callers check the bean's `code` and `msg` rather than catching
 * errors. Every method builds a string key from its arguments and returns the cached bean when
 * that bean's `isSuccess()` is true. Otherwise it calls the server, stores the result under the
 * key and returns it. Failures are sorted by exception type into a bean of the method's own return
 * type, with a status or -1 code and a short message. The inherited `cache` is shared by all
 * methods of this one object, so each method uses its own key prefix.
 */
package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.normal.ReportTopInfoBean
import com.jalrenex.report.bean.normal.school.BalanceAnalysisBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgBean
import com.jalrenex.report.bean.normal.school.OnlineSituBean
import com.jalrenex.report.bean.normal.school.ScoreDistBean
import com.jalrenex.report.bean.normal.school.StuLevelDistBean
import com.jalrenex.report.bean.normal.school.SubjectScoreGeneralBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Kotlin creates one instance of this object, so `api` and the inherited `cache` are shared by
 * every caller and every method.
 */
object ApiSchoolManager: ApiManager() {
    /**
     * Built once when the object is first accessed. Every method calls through it, and a failed
     * call shows up as an exception that the method's own catch block turns into a bean.
     */
    private val api: ApiSchool = RetrofitClient.getInstance().getServer(ApiSchool::class.java)
    /**
     * Returns the top-info bean for one statistic id. The key is `SchoolTopInfo_` followed by the
     * id: statID 5 gives `SchoolTopInfo_5`. This cannot match an `unionSchoolReportInfo` key,
     * because those always carry a second segment, such as `SchoolTopInfo_5_null`.
     */
    suspend fun schoolReportInfo(statID: Int) : ReportTopInfoBean {
        val key = "SchoolTopInfo_$statID"
        try {
            // A cached entry is reused only when its `isSuccess()` is true. Anything else falls
            // through to a fresh request whose result overwrites the entry.
            val get = cache.get(key)
            // Reads the entry a second time and casts it to this method's bean type. If the key
            // held another type, the `ClassCastException` would reach the else branch below and
            // come back as a code -1 bean.
            if (get != null && get.isSuccess()) return cache.get(key) as ReportTopInfoBean
            val bean = api.schoolReportInfo(statID)
            // Stored whether or not it reports success. The `isSuccess()` check above is what
            // stops a stored failure from being served on the next call.
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            // Each exception type is tested in order and yields a bean of the same return type.
            // Only exceptions that match none of the four named types reach the else branch.
            return when (e) {
                is HttpException -> {
                    // Inner try, because reading the error body or parsing it as JSON can itself
                    // throw. That failure goes to the catch below, which still reports the HTTP
                    // status.
                    try {
                        // The body of a non-2xx response, read once into `json`. It is null when
                        // the response or its body is missing, and that case takes the status-only
                        // path further down.
                        val json = e.response()?.errorBody()?.string()
                        // These log calls run only when `ClientUtil.isDebug()` is true and never
                        // change the returned bean.
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Throws if the body is not a JSON object, for example an HTML error
                            // page. That sends control to the catch below.
                            val jsonObject = JSONObject(json)
                            // Drops `data` before mapping, so a `data` value in the error payload
                            // is not mapped onto the bean whatever its shape. Only the remaining
                            // fields, such as `code` and `msg`, are read.
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                ReportTopInfoBean::class.java
                            )
                            // Rules in order. A message starting with 503 becomes the
                            // restart-and-retry text. Any other message of at most 50 characters
                            // is kept as sent. A longer message, or a blank or missing one,
                            // becomes the generic internal-error text. So a 12-character message
                            // passes through unchanged and a 51-character one is replaced.
                            val msg = if (!result.msg.isNullOrBlank()) {
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            // Only `msg` is overwritten. `code` and any other fields keep the
                            // values Gson read from the error body.
                            result.msg = msg
                            result
                        } else {
                            // Blank or missing body. `code` is the HTTP status from `e.code()`,
                            // for example 502, and `msg` is the restart text followed by the
                            // reason phrase from `e.message()`.
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            // The bean is built by running a JSON object through Gson, the same
                            // way as in every other branch, so only the `code` and `msg` keys put
                            // above are supplied.
                            Gson().fromJson(
                                jsonObject.toString(),
                                ReportTopInfoBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // Reached when the body could not be read or parsed. `code` is still the
                        // HTTP status from the outer `e`, and `msg` ends with `ex.toString()`,
                        // which is the exception class name plus its message.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            ReportTopInfoBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // A timeout has no HTTP status, so `code` is -1, as in the other non-HTTP
                    // branches. The exception's own message is not included.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }

                is UnknownHostException -> {
                    // The host name could not be resolved, so the text asks the user to check the
                    // link and the network switch.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }

                is ConnectException -> {
                    // A refused or failed connection is reported with a fixed server-restarting
                    // text and code -1.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }
                else -> {
                    // Any other exception, including Gson parse errors and a failed cache cast, is
                    // logged in debug mode with its stack trace and both message forms.
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    // `localizedMessage` and `message` are logged separately because a subclass
                    // can override one without the other.
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // Takes the first non-null of `localizedMessage`, `message` and the stack
                    // trace text. The result is never null, but it can be blank when the exception
                    // carries an empty message.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Checked in order: a blank message gives the parse-error text, and a message
                    // containing 503 anywhere gives the busy text. Example: a stack trace that
                    // contains the line number 503 matches the 503 test.
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // The length test runs before the `Connection` prefix test. So "Connection
                        // reset", at 16 characters, gives the data-error text with the message
                        // appended, and only `Connection` messages of 30 or more characters map to
                        // the restart text.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    // Only `code` -1 and the chosen message are given. All other bean fields are
                    // left at whatever Gson's construction gives them.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }
            }
        }
    }
    /**
     * Same flow as `schoolReportInfo`, with an extra `schoolID` that may be null. A null prints as
     * the text null in the key, so calls (5, null) and (5, 3) are cached separately as
     * `SchoolTopInfo_5_null` and `SchoolTopInfo_5_3`.
     */
    suspend fun unionSchoolReportInfo(statID: Int, schoolID: Int?) : ReportTopInfoBean {
        // Shares the `SchoolTopInfo_` prefix with `schoolReportInfo`. Keys stay distinct only
        // because this one always adds `_` and the school segment.
        val key = "SchoolTopInfo_${statID}_$schoolID"
        try {
            val get = cache.get(key)
            // Casts to `ReportTopInfoBean`, the same type `schoolReportInfo` stores under its
            // shorter key.
            if (get != null && get.isSuccess()) return cache.get(key) as ReportTopInfoBean
            // `schoolID` is passed through unchanged, null included. How a null is encoded in the
            // request depends on the `ApiSchool` declaration.
            val bean = api.unionSchoolReportInfo(statID, schoolID)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            // The error mapping matches `schoolReportInfo` branch for branch, so a change to one
            // method's messages has to be copied to the other methods by hand.
            return when (e) {
                is HttpException -> {
                    try {
                        // An OkHttp response body can be consumed only once, so it is read a
                        // single time here and the string is reused for both the log and the
                        // parse.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A body of only whitespace counts as blank. It takes the status-based
                        // path instead of reaching `JSONObject`.
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                ReportTopInfoBean::class.java
                            )
                            // Example: a `msg` of "503 Service Unavailable" starts with 503 and
                            // becomes the restart text, whatever its length. "Token expired" is
                            // under 50 characters and is kept.
                            val msg = if (!result.msg.isNullOrBlank()) {
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            // If the body parsed but had no `msg`, as with `{}`, the bean ends up
                            // with the generic internal-error text and whatever `code` Gson left
                            // for a missing key.
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                // `e.message()` is the reason phrase of the HTTP status line. It
                                // can be empty, which leaves the text ending at the colon.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                ReportTopInfoBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // Uses `e.code()` from the outer `HttpException`, because `ex` is the
                            // read or parse failure and has no status of its own.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            ReportTopInfoBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Same fixed timeout text as in the other methods, so the message does not
                        // reveal which report failed.
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Resolution failure usually means no network or a wrong base address. The
                        // text points the user at both.
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Code -1 here, as in the other non-HTTP branches, keeps these failures
                        // apart from real HTTP statuses, which come from `e.code()`.
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }
                else -> {
                    // Debug logging uses `Log.i` in this branch and `Log.e` in the HTTP branch, so
                    // the two can be told apart in logcat.
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // Example: with both messages null, the stack trace text is used. It begins
                    // with the exception class name, is longer than 30 characters, and maps to the
                    // parse-error text unless it contains 503.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // Boundary: a 29-character message is appended to the data-error text. At
                        // exactly 30 characters it moves on to the `Connection` prefix test.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    // The bean is built only from this JSON, so it holds `code` -1 and the text
                    // chosen above.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ReportTopInfoBean::class.java
                    )
                }
            }
        }
    }
    /**
     * 总成绩分析-分数分布
     */
    suspend fun scoreDist(statID: Int, high: Double? = 90.0, low: Double? = 30.0, interval: Double? = 5.0): ScoreDistBean {
        // Every range argument appears in the key as Kotlin prints it. With statID 12 and the
        // defaults the key is `scoreDistSchool_12_90.0_30.0_5.0`. Passing null for `high` gives
        // `scoreDistSchool_12_null_30.0_5.0`, which is a separate entry.
        val key = "scoreDistSchool_${statID}_${high}_${low}_$interval"
        try {
            val ca = cache.get(key)
            // The cached entry is read again for the return and cast to `ScoreDistBean`.
            if (ca != null && ca.isSuccess()) return cache.get(key) as ScoreDistBean
            // `id` is always in the body. Each range value is added only when non-null, so a null
            // leaves the field out instead of sending the client default.
            val body = bodyObj {
                put("id", statID)
                if (high != null) put("high", high)
                if (low != null) put("low", low)
                // `interval` is sent independently of `high` and `low`. Any mix of the three can
                // be present.
                if (interval != null) put("interval", interval)
            }
            // Unlike the top-info calls, this endpoint takes the assembled body object rather than
            // separate arguments.
            val bean = api.scoreDist(body)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // Logged only in debug mode, under the tag `BeanError`.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // Same as in the other methods: `data` is removed so only the error
                            // fields reach the `ScoreDistBean`.
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                ScoreDistBean::class.java
                            )
                            // Example: an error body `{"code":400,"msg":"bad range"}` gives a bean
                            // with code 400 and msg "bad range", which is under 50 characters and
                            // so kept.
                            val msg = if (!result.msg.isNullOrBlank()) {
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                // No body: the bean's code is the real HTTP status, not -1, so
                                // callers can still tell server errors from network failures.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                ScoreDistBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // `$ex` embeds the parse or read exception's `toString()`, so the
                            // shown text can include a class name.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            ScoreDistBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Fixed text and code -1. Nothing from the timeout exception is passed on.
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }
                else -> {
                    // Full stack trace printed first in debug mode, before the two message forms.
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // Falls back to the stack trace only when both messages are null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // Example: "Unexpected end of input" has 23 characters, so the bean's msg
                        // is the data-error text followed by that message.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }
            }
        }
    }
    /**
     * 学校分数分布-联考
     */
    suspend fun unionScoreDist(
        statID: Int, schoolID: Int? = null,
        high: Double? = 90.0, low: Double? = 30.0, interval: Double? = 5.0
    ): ScoreDistBean {
        // Adds `schoolID` to the key after `statID`. `unionScoreDist(12)` with all defaults gives
        // `unionScoreDistSchool_12_null_90.0_30.0_5.0`.
        val key = "unionScoreDistSchool_${statID}_${schoolID}_${high}_${low}_$interval"
        try {
            val ca = cache.get(key)
            // Reuses a cached `ScoreDistBean` only when it reports success, as in the other
            // methods.
            if (ca != null && ca.isSuccess()) return cache.get(key) as ScoreDistBean
            val body = bodyObj {
                put("id", statID)
                // The school id is sent under the field name `viewSchoolId`, and only when
                // non-null. `scoreDist` never sends it.
                if (schoolID != null) put("viewSchoolId", schoolID)
                if (high != null) put("high", high)
                if (low != null) put("low", low)
                if (interval != null) put("interval", interval)
            }
            // A separate endpoint from `scoreDist`, though it returns the same bean type.
            val bean = api.unionScoreDistSchool(body)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // Reads the error body once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A whitespace-only or missing body skips JSON parsing.
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                ScoreDistBean::class.java
                            )
                            val msg = if (!result.msg.isNullOrBlank()) {
                                // A message of exactly 50 characters is kept. At 51 it becomes the
                                // generic internal-error text.
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                // The reason phrase from `e.message()` follows the restart text
                                // after the full-width colon.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                ScoreDistBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // If `JSONObject` rejected the body, this text carries that
                            // exception's description.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            ScoreDistBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Resolution failure: code -1 with the check-link text.
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Connection failure: code -1 with the server-restarting text.
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // The first non-null message form wins. An empty `localizedMessage` is taken
                    // as is, and then counts as blank below.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // Messages under 30 characters are shown with the raw text appended.
                        // Longer ones are replaced unless they start with `Connection`.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ScoreDistBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 各科成绩全貌
     */
    suspend fun scoreGeneral(statID: Int, schoolID: Int?, subjectID: Int) : SubjectScoreGeneralBean {
        // Key built from statistic, school and subject, for example `subjectScoreGeneral_12_3_4`.
        // A null `schoolID` gives `subjectScoreGeneral_12_null_4`.
        val key = "subjectScoreGeneral_${statID}_${schoolID}_$subjectID"
        try {
            val get = cache.get(key)
            // The cast target is `SubjectScoreGeneralBean`. Keys with this prefix are written only
            // by this method.
            if (get != null && get.isSuccess()) return cache.get(key) as SubjectScoreGeneralBean
            // Arguments go straight to the interface with no body object, `subjectID` being
            // required and `schoolID` optional.
            val bean = api.scoreGeneral(statID, schoolID, subjectID)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is consumed here and not read again.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Parsing fails for non-JSON text and is handled by the inner catch.
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                SubjectScoreGeneralBean::class.java
                            )
                            val msg = if (!result.msg.isNullOrBlank()) {
                                // A 503-prefixed server message is replaced even when short,
                                // because the 503 test comes before the length test.
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                // Status code kept, with the reason phrase appended to the restart
                                // text.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                SubjectScoreGeneralBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // `ex` describes why the error body could not be used, and `e.code()`
                            // still gives the status.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            SubjectScoreGeneralBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Code -1 with the fixed timeout text.
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        SubjectScoreGeneralBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        SubjectScoreGeneralBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        SubjectScoreGeneralBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Blank messages map straight to the parse-error text without reaching the
                    // length or prefix tests.
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // A message of 30 or more characters that does not start with `Connection`
                        // ends as the parse-error text, with the raw message dropped.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        SubjectScoreGeneralBean::class.java
                    )
                }
            }
        }
    }
    /**
     * 各科班级平均分分析
     */
    suspend fun classScoreAvg(statID: Int, schoolID: Int?, subjectID: Int, classType: Int?) : ClassSituAvgBean {
        // `classType` is the last key segment, so a null and a value are cached apart:
        // `classSituAvg_12_3_4_null` versus `classSituAvg_12_3_4_1`.
        val key = "classSituAvg_${statID}_${schoolID}_${subjectID}_$classType"
        try {
            val get = cache.get(key)
            // The entry is cast to `ClassSituAvgBean` on reuse.
            if (get != null && get.isSuccess()) return cache.get(key) as ClassSituAvgBean
            // All four arguments are passed directly. The two nullable ones go through unchanged.
            val bean = api.classScoreAvg(statID, schoolID, subjectID, classType)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once, then reused for logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                ClassSituAvgBean::class.java
                            )
                            val msg = if (!result.msg.isNullOrBlank()) {
                                // Messages starting with 503 become the restart text, and others
                                // up to 50 characters are kept.
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                // No body: the HTTP status plus the restart text and the reason
                                // phrase.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                ClassSituAvgBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // Read or parse failure: the status is kept and the exception text is
                            // appended.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            ClassSituAvgBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        // Timeout gives code -1 with the fixed network text.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ClassSituAvgBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ClassSituAvgBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ClassSituAvgBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // Message choice for the fallback bean: `localizedMessage`, then `message`,
                    // then the stack trace.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // The 30-character test runs before the `Connection` test, so short
                        // `Connection` messages keep their text.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        ClassSituAvgBean::class.java
                    )
                }
            }
        }
    }
    /**
     * Takes the same four arguments as `classScoreAvg` but caches under a different prefix. The
     * same argument tuple therefore occupies two independent entries, one per bean type.
     */
    suspend fun onlineSitu(statID: Int, schoolID: Int?, subjectID: Int, classType: Int?) : OnlineSituBean {
        // Example: statID 12, schoolID 3, subjectID 4, classType null gives
        // `onlineSituSchool_12_3_4_null`.
        val key = "onlineSituSchool_${statID}_${schoolID}_${subjectID}_$classType"
        try {
            val ca = cache.get(key)
            // Cast to `OnlineSituBean` when the cached entry reports success.
            if (ca != null && ca.isSuccess()) return cache.get(key) as OnlineSituBean
            // A direct call with no body object. The nullable arguments pass through unchanged.
            val bean = api.onlineSitu(statID, schoolID, subjectID, classType)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body string, or null when there is no response or body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // Drops `data` so only the error fields populate the `OnlineSituBean`.
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                OnlineSituBean::class.java
                            )
                            val msg = if (!result.msg.isNullOrBlank()) {
                                // A message of 50 characters or fewer, not starting with 503,
                                // reaches the caller verbatim.
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                OnlineSituBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // The fallback message includes the parse exception text, and the code
                            // is the HTTP status.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            OnlineSituBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        OnlineSituBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Code -1 with the check-link text.
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        OnlineSituBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Code -1 with the server-restarting text.
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        OnlineSituBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // Never null here, because the stack trace is the last fallback.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // Example: a 45-character message starting with "Connection closed" maps
                        // to the server-restarting text.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        OnlineSituBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 各科人数比例情况分析
     */
    suspend fun ratioSitu(statID: Int, schoolID: Int?, subjectID: Int, classType: Int?) : StuLevelDistBean {
        // The prefix starts with a capital S, and keys are compared as exact strings. Statistic,
        // school, subject and class type are the segments.
        val key = "SchoolRatioSitu_${statID}_${schoolID}_${subjectID}_$classType"
        try {
            val data = cache.get(key)
            // Reused only on success, and cast to `StuLevelDistBean`.
            if (data != null && data.isSuccess()) return cache.get(key) as StuLevelDistBean
            // Four arguments passed directly, as in `onlineSitu` and `classScoreAvg`.
            val bean = api.ratioSitu(statID, schoolID, subjectID, classType)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // Reads the error body once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                StuLevelDistBean::class.java
                            )
                            val msg = if (!result.msg.isNullOrBlank()) {
                                // The 503 test uses `startsWith`, so a 503 later in the message
                                // does not trigger it. That message is then judged by length
                                // alone.
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                // The code comes from the HTTP status, because there is no body to
                                // read one from.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                StuLevelDistBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // Reached when `JSONObject` or Gson throws on the error body.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            StuLevelDistBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Code -1 with the fixed timeout text.
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        StuLevelDistBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        StuLevelDistBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        StuLevelDistBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // Picks the first non-null message form for the fallback bean.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // Short messages under 30 characters are appended after the data-error
                        // text. Others depend on the `Connection` prefix.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        StuLevelDistBean::class.java
                    )
                }
            }
        }
    }
    /**
     * 各班均衡性分析
     */
    suspend fun balanceAnalysis(statID: Int, classType: Int?, classNums: String?,
                                subjectIDs: String?, isAllClass: Int?, isAllSubject: Int?) :
            BalanceAnalysisBean {
        // The key puts `classNums` before `classType`, unlike the parameter order. Example: statID
        // 12, classType 1, classNums "1,2", subjectIDs null, isAllClass 1, isAllSubject 0 gives
        // `SchoolBalanceAnalysis_12_1,2_1_null_1_0`.
        val key = "SchoolBalanceAnalysis_${statID}_${classNums}_${classType}_${subjectIDs}_$isAllClass" +
                "_$isAllSubject"
        try {
            val data = cache.get(key)
            // Cast to `BalanceAnalysisBean` when the cached entry reports success.
            if (data != null && data.isSuccess()) return cache.get(key) as BalanceAnalysisBean
            // `id` is always sent, and `classType`, `classNums`, `isAllClass` and `isAllSubject`
            // are added only when non-null.
            val body = bodyObj {
                put("id", statID)
                if (classType != null) put("classType", classType)
                // `classNums` is a single string, sent as given without being split.
                if (classNums != null) put("classNums", classNums)
                // `subjectIds` has no null check. Its value, null included, goes to `bodyObj` as
                // given, while the other optional fields are skipped when null.
                put("subjectIds", subjectIDs)
                if (isAllClass != null) put("isAllClass", isAllClass)
                if (isAllSubject != null) put("isAllSubject", isAllSubject)
            }
            // Body-based endpoint, like `scoreDist`.
            val bean = api.balanceAnalysis(body)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is consumed here, once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                BalanceAnalysisBean::class.java
                            )
                            val msg = if (!result.msg.isNullOrBlank()) {
                                // The 503 prefix and the 50-character limit decide whether the
                                // server's message reaches the caller.
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                // Empty body: the HTTP status with the restart text and reason
                                // phrase.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                BalanceAnalysisBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // Parse failure: the HTTP status with the exception text.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            BalanceAnalysisBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order: blank, then contains 503, then length, then the `Connection` prefix.
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // A 30-character boundary, so a message of exactly 30 characters is not
                        // appended.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }
            }
        }
    }
    /**
     * 各班均衡性分析-联考
     */
    suspend fun unionBalanceAnalysis(statID: Int, schoolID: Int?, classNums: String?, subjectIDs: String?,
                                     isAllClass: Int, isAllSubject: Int) :
            BalanceAnalysisBean {
        // This uses its own "unionSchoolBalanceAnalysis_" prefix, and the second field is
        // schoolID instead of classNums, so it never shares an entry with balanceAnalysis.
        val key = "unionSchoolBalanceAnalysis_${statID}_${schoolID}_${classNums}_${subjectIDs}_$isAllClass" +
                "_$isAllSubject"
        // Same cache flow as `balanceAnalysis`, under the separate key built above.
        try {
            val data = cache.get(key)
            // Cast to `BalanceAnalysisBean` when the entry reports success.
            if (data != null && data.isSuccess()) return cache.get(key) as BalanceAnalysisBean
            // The school goes in as `viewSchoolId` when non-null. `classType` is not part of this
            // body.
            val body = bodyObj {
                put("id", statID)
                // Optional school: left out of the body entirely when null.
                if (schoolID != null) put("viewSchoolId", schoolID)
                if (classNums != null) put("classNums", classNums)
                put("subjectIds", subjectIDs)
                // `isAllClass` and `isAllSubject` are non-null `Int` here, so both are always put,
                // unlike `balanceAnalysis`, where they are optional.
                put("isAllClass", isAllClass)
                put("isAllSubject", isAllSubject)
            }
            // A separate endpoint that returns the same bean type as `balanceAnalysis`.
            val bean = api.unionBalanceAnalysis(body)
            cache.put(key, bean)
            return bean
        }
        catch (e:Exception){
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once, and reused for the log and the parse.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val result = Gson().fromJson(
                                jsonObject.toString(),
                                BalanceAnalysisBean::class.java
                            )
                            val msg = if (!result.msg.isNullOrBlank()) {
                                // Messages starting with 503 become the restart text, and others
                                // over 50 characters become the internal-error text.
                                if (result.msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (result.msg!!.length <= 50) result.msg
                                else "服务器内部错误"
                            } else {
                                "服务器内部错误"
                            }
                            result.msg = msg
                            result
                        } else {
                            val jsonObject = JSONObject().apply {
                                put("code", e.code())
                                // The code is the HTTP status, and the reason phrase is appended
                                // to the restart text.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                BalanceAnalysisBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            // `ex` is the read or parse failure. The status still comes from `e`.
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            BalanceAnalysisBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.message ?: ""
                    )
                    // `localizedMessage` first, then `message`, then the stack trace text.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val newMsg = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // Under 30 characters the raw message is appended. At 30 or more only a
                        // `Connection` prefix avoids the parse-error text.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", newMsg)
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BalanceAnalysisBean::class.java
                    )
                }
            }
        }
    }
}
