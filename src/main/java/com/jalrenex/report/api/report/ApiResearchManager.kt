/*
 * Fetches research-report data from the ApiResearch Retrofit service, most of it in a plain form
 * and in a union form that also takes a nullable schoolID. Every method follows one path: it
 * builds a string key from its arguments, returns the cached entry if that entry reports
 * isSuccess(), and otherwise calls the service, stores the response under the key and returns it.
 * Any exception other than coroutine cancellation becomes a bean of the method's return type whose
 * code and msg describe the failure, so callers check the bean instead of catching. Failure beans
 * are never stored, so a repeated call asks the server again.
 */
package com.jalrenex.report.api.report

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.normal.ReportTopInfoBean
import com.jalrenex.report.bean.normal.research.DiagnoseListBean
import com.jalrenex.report.bean.normal.research.PaperAnalysisBean
import com.jalrenex.report.bean.normal.research.QuestionDiagnoseBean
import com.jalrenex.report.bean.normal.research.TopStudentResearchBean
import com.jalrenex.report.bean.normal.school.ScoreDistBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * A singleton, so every method here shares the one cache and bodyObj helper inherited from
 * ApiManager. A response stored by one method stays visible to later calls of any method whose key
 * string matches, for as long as the cache keeps it.
 */
object ApiResearchManager : ApiManager() {
    /**
     * Built once, when the object is first initialised, by asking RetrofitClient.instance for an
     * implementation of the ApiResearch interface. All eleven request methods call through this
     * one instance, so nothing here creates a client per request.
     */
    private val api = run {
        RetrofitClient.instance.getServer(ApiResearch::class.java)
    }

    /**
     * Returns the report header for one stat and subject. On success the bean is the server's
     * response, possibly served from cache. On failure it is a locally built ReportTopInfoBean
     * whose code is the HTTP status, or -1 for network and other errors, and whose msg is a short
     * user-facing text.
     */
    suspend fun researchTopInfo(
        statID: Int,
        subjectID: Int,
    ): ReportTopInfoBean {
        // Each argument is rendered with toString, so statID 12 and subjectID 3 give
        // "ResearchTopInfo_12_3". A cached response is reused only for exactly the same pair.
        val key = "ResearchTopInfo_${statID}_${subjectID}"

        try {
            // The entry is looked up twice, once for the check and once for the return. A stored
            // entry whose isSuccess() is false falls through to a fresh request instead of being
            // returned. The unchecked cast assumes nothing of another bean type was stored under
            // this key.
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as ReportTopInfoBean
            }

            // A suspending Retrofit call that returns the parsed body for a successful response
            // and throws HttpException for a non-2xx status. Connection and timeout problems
            // surface as the IOException subclasses handled below.
            api.researchReportInfo(
                statID, subjectID
            ).let {
                // Every parsed response is stored, whether or not it reports success; the
                // isSuccess() check above is what keeps a stored failure from being served again.
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation working. Without this line a cancelled
            // request would be swallowed and returned as an error bean to a caller that is already
            // gone.
            if (e is CancellationException) throw e
            // The branches are checked top to bottom, and every branch ends in a bean of the
            // return type, so this method does not throw for any non-cancellation exception.
            return when (e) {
                is HttpException -> try {
                    // Reads the whole error body as text; an OkHttp response body can be consumed
                    // only once, so it is read here and the raw text is reused below. Either call
                    // in the chain may yield null, which leads to the fallback bean.
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // A null, empty or whitespace-only body skips parsing and goes straight to the
                    // bean built from the HTTP status.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        // Throws JSONException if the text is not a JSON object, such as an HTML
                        // error page; that is caught by the inner catch below, which still returns
                        // a bean carrying the HTTP status.
                        val temp = JSONObject(rawJson)
                        // Dropping "data" before Gson runs keeps an error payload whose shape may
                        // not match the bean's data field from breaking deserialisation, so only
                        // the envelope fields are mapped.
                        temp.remove("data")

                        // Gson fills the bean from the remaining top-level fields; code and msg
                        // come from the server's own error body here, not from the HTTP status.
                        val result = Gson().fromJson(
                            temp.toString(), ReportTopInfoBean::class.java
                        )
                        // The server text is kept only when it is present, does not start with
                        // "503" and has at most 50 characters. For example a 20-character msg is
                        // kept, an 80-character msg becomes the generic server-error text, and
                        // "503 Service Unavailable" becomes the restart-in-progress text.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        // This bean's code is whatever the error body held; if the body had no
                        // code field, the bean keeps its default.
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        // With no usable body, the HTTP status becomes the code, for example 502,
                        // and the status message from the response line is appended to the restart
                        // text.
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), ReportTopInfoBean::class.java)
                } catch (e1: Exception) {
                    // Reached when parsing the error body fails; the outer exception still
                    // supplies the HTTP status code and the parse exception's text is appended to
                    // the message.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), ReportTopInfoBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    // All three network cases use code -1, which is never an HTTP status, so
                    // callers can tell a local failure from a server reply by the code.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ReportTopInfoBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ReportTopInfoBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ReportTopInfoBean::class.java)
                else -> {
                    // Unrecognised exceptions, such as Gson parse errors on a successful body, are
                    // passed in full to ClientUtil.isDebugI before a bean is built.
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // The tested text is localizedMessage, else message, else the stack trace.
                        // Conditions run in order: blank gives the parse-error text, containing
                        // "503" gives the busy text, under 30 characters gives the data-error text
                        // with that text appended, and starting with "Connection" gives the
                        // restart text. Because length is tested first, "Connection reset" (16
                        // characters) takes the data-error branch, while the longer "Connection
                        // closed by peer during read" reaches the restart text.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), ReportTopInfoBean::class.java)
                }
            }
        }
    }

    /**
     * The annotation only silences the IDE's unused warning; the method is the union form of
     * researchTopInfo and differs from it only in also sending schoolID.
     */
    @Suppress("unused")
    suspend fun unionResearchTopInfo(
        statID: Int,
        schoolID: Int?,
        subjectID: Int,
    ): ReportTopInfoBean {
        // A null schoolID is rendered as "null", so statID 12, no school and subjectID 3 give
        // "ResearchTopInfo_12_null_3". That stays apart from the plain key "ResearchTopInfo_12_3"
        // because the segment counts differ.
        val key = "ResearchTopInfo_${statID}_${schoolID}_${subjectID}"

        try {
            // As in every method here, only an entry reporting isSuccess() short-circuits the
            // request.
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as ReportTopInfoBean
            }

            // schoolID is passed through as is, null included; how a null school is encoded into
            // the request is left to the ApiResearch declaration.
            api.unionResearchReportInfo(
                statID, schoolID, subjectID
            ).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation must escape before the when below, since none of its branches rethrows.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // Same body handling as researchTopInfo; a blank error body yields a bean
                    // whose code is the HTTP status, such as 500.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), ReportTopInfoBean::class.java
                        )
                        // Same trimming of server text: kept only when non-blank, not starting
                        // with "503", and no longer than 50 characters.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), ReportTopInfoBean::class.java)
                } catch (e1: Exception) {
                    // A malformed error body still yields a bean carrying the HTTP status, so the
                    // caller never sees the JSONException.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), ReportTopInfoBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ReportTopInfoBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ReportTopInfoBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ReportTopInfoBean::class.java)
                else -> {
                    // Logging happens before the message is chosen, so the full stack trace is
                    // passed to ClientUtil.isDebugI even when the user sees only the generic
                    // parse-error text.
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), ReportTopInfoBean::class.java)
                }
            }
        }
    }

    /**
     * Requests the score distribution for one stat and subject. high, low and interval default to
     * 90.0, 30.0 and 5.0, and any of them passed as null is left out of the request body entirely.
     */
    suspend fun scoreDist(
        statID: Int,
        subjectID: Int,
        high: Double? = 90.0,
        low: Double? = 30.0,
        interval: Double? = 5.0,
    ): ScoreDistBean {
        // Doubles render with a decimal point, so the defaults for statID 7 and subjectID 2 give
        // "scoreDistResearch_7_2_90.0_30.0_5.0". Passing 90 and 90.0 yields the same key, but
        // passing null yields "null" in that slot.
        val key = "scoreDistResearch_${statID}_${subjectID}_${high}_${low}_${interval}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as ScoreDistBean
            }

            // Unlike the other methods, this request sends a body assembled by the inherited
            // bodyObj helper from the puts in this block, rather than separate call arguments.
            api.scoreDist(bodyObj {
                put("id", statID)
                put("subjectId", subjectID)
                // also runs only for a non-null value, so a null high sends no "high" field at all
                // rather than a JSON null.
                high?.also {
                    put("high", high)
                }
                low?.also {
                    put("low", low)
                }
                interval?.also {
                    put("interval", interval)
                }
            }).let {
                // The key includes the three band values, so changing any one of them misses the
                // cache and triggers a new request.
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation is let through here too, so a screen leaving mid-request does not
            // receive a ScoreDistBean error.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // A blank error body produces a ScoreDistBean whose code is the HTTP status
                    // and whose msg carries the status message.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), ScoreDistBean::class.java
                        )
                        // An over-long server message, more than 50 characters, is replaced, so a
                        // stack trace sent back in msg never reaches the user.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), ScoreDistBean::class.java)
                } catch (e1: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), ScoreDistBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    // A timeout while sending or reading gives code -1 and the timeout text; the
                    // request is not retried here.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ScoreDistBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ScoreDistBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ScoreDistBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), ScoreDistBean::class.java)
                }
            }
        }
    }

    /**
     * The union form of scoreDist: the same band defaults and omissions, plus an optional school
     * added to the body as "viewSchoolId".
     */
    suspend fun unionScoreDist(
        statID: Int,
        schoolID: Int?,
        subjectID: Int,
        high: Double? = 90.0,
        low: Double? = 30.0,
        interval: Double? = 5.0,
    ): ScoreDistBean {
        // The prefix differs from scoreDist's, so union and plain distributions never share an
        // entry. statID 7 with no school and subjectID 2 gives
        // "UnionScoreDistResearch_7_null_2_90.0_30.0_5.0".
        val key =
            "UnionScoreDistResearch_${statID}_${schoolID}_${subjectID}_${high}_${low}_${interval}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as ScoreDistBean
            }

            api.unionScoreDist(bodyObj {
                put("id", statID)
                // With a null schoolID the field is omitted, while the cache key still records
                // "null" for it.
                schoolID?.also {
                    put("viewSchoolId", schoolID)
                }
                // subjectId is always sent, after the optional school; key order inside the body
                // does not matter to JSON parsing.
                put("subjectId", subjectID)
                high?.also {
                    put("high", high)
                }
                low?.also {
                    put("low", low)
                }
                interval?.also {
                    put("interval", interval)
                }
            }).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation is rethrown before any error mapping runs.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // A non-JSON error body, such as an HTML gateway page, throws in JSONObject
                    // and lands in the inner catch.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), ScoreDistBean::class.java
                        )
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), ScoreDistBean::class.java)
                } catch (e1: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), ScoreDistBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    // No HTTP status exists for these failures, hence the fixed -1.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ScoreDistBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ScoreDistBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ScoreDistBean::class.java)
                else -> {
                    // These three values go to ClientUtil.isDebugI whatever message is chosen
                    // afterwards.
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), ScoreDistBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches the paper analysis for one stat and subject, with the same cache-then-request path
     * and the same failure mapping as the other methods.
     */
    suspend fun paperAnalysis(
        statID: Int,
        subjectID: Int,
    ): PaperAnalysisBean {
        // statID 4 and subjectID 9 give "paperAnalysis_4_9".
        val key = "paperAnalysis_${statID}_${subjectID}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as PaperAnalysisBean
            }

            // A non-2xx reply throws before the put, so only parsed responses reach the cache.
            api.paperAnalysis(statID, subjectID).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation passes through untouched.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // A blank body falls to the status-based bean, code taken from e.code().
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), PaperAnalysisBean::class.java
                        )
                        // The server's msg is trimmed by the same 50-character and "503" rules.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), PaperAnalysisBean::class.java)
                } catch (e1: Exception) {
                    // Parsing failures keep the HTTP status as code and append the parse
                    // exception's text.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), PaperAnalysisBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), PaperAnalysisBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), PaperAnalysisBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), PaperAnalysisBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // If both messages are null the stack trace is tested instead; its text is
                        // long, so it reaches the later checks and the "503" test scans the whole
                        // trace.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), PaperAnalysisBean::class.java)
                }
            }
        }
    }

    /**
     * The union form of paperAnalysis, passing the nullable schoolID straight to the service.
     */
    suspend fun unionPaperAnalysis(
        statID: Int,
        schoolID: Int?,
        subjectID: Int,
    ): PaperAnalysisBean {
        // This shares the "paperAnalysis_" prefix with the plain method, but has three segments
        // instead of two: statID 4, school 15 and subject 9 give "paperAnalysis_4_15_9", while the
        // plain key for stat 4 and subject 9 is "paperAnalysis_4_9".
        val key = "paperAnalysis_${statID}_${schoolID}_${subjectID}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as PaperAnalysisBean
            }

            // As in the plain form, schoolID may be null here.
            api.unionPaperAnalysis(statID, schoolID, subjectID).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation escapes; every other exception becomes a PaperAnalysisBean.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // Only a non-blank body is parsed; otherwise the HTTP status drives the bean.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), PaperAnalysisBean::class.java
                        )
                        // Messages starting with "503" become the restart text even when they are
                        // short.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), PaperAnalysisBean::class.java)
                } catch (e1: Exception) {
                    // The outer HttpException still supplies the code here.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), PaperAnalysisBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), PaperAnalysisBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), PaperAnalysisBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), PaperAnalysisBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // Same five-way choice on the exception text, in the same order.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), PaperAnalysisBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches the diagnosis list for one stat and subject, cached per pair like the others.
     */
    suspend fun questionDiagnoseList(
        statID: Int,
        subjectID: Int,
    ): DiagnoseListBean {
        // statID 4 and subjectID 9 give "questionDiagnoseList_4_9".
        val key = "questionDiagnoseList_${statID}_${subjectID}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as DiagnoseListBean
            }

            // The response is stored before being returned, whether it reports success or not.
            api.questionDiagnoseList(statID, subjectID).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled scope does not get a DiagnoseListBean.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // Blank or missing bodies skip JSON parsing.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), DiagnoseListBean::class.java
                        )
                        // Server messages of 51 characters or more are replaced by the generic
                        // server-error text.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), DiagnoseListBean::class.java)
                } catch (e1: Exception) {
                    // If the error body is not a JSON object, the HTTP code plus the parse error's
                    // text is returned.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), DiagnoseListBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), DiagnoseListBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), DiagnoseListBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), DiagnoseListBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // A short message such as "closed" (6 characters) gives the data-error
                        // text with "closed" appended.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), DiagnoseListBean::class.java)
                }
            }
        }
    }

    /**
     * The union form of questionDiagnoseList, adding the nullable school to the request.
     */
    suspend fun unionQuestionDiagnoseList(
        statID: Int,
        schoolID: Int?,
        subjectID: Int,
    ): DiagnoseListBean {
        // With school 15 the key is "questionDiagnoseList_4_15_9". It shares a prefix with the
        // plain key but has one more segment.
        val key = "questionDiagnoseList_${statID}_${schoolID}_${subjectID}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as DiagnoseListBean
            }

            // schoolID goes to the service as is, null included.
            api.unionQuestionDiagnoseList(statID, schoolID, subjectID).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation is not converted.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // A blank body leads to the fallback bean carrying e.code().
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), DiagnoseListBean::class.java
                        )
                        // The same message rules apply as in the plain list method.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), DiagnoseListBean::class.java)
                } catch (e1: Exception) {
                    // A JSON parse failure keeps the HTTP code in the bean.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), DiagnoseListBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), DiagnoseListBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), DiagnoseListBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), DiagnoseListBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // The chosen text is recomputed for each condition; it is the same value
                        // each time, so the order of the conditions alone decides the branch.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), DiagnoseListBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches the diagnosis for one question. questionNum, point and classType are nullable, and
     * point defaults to null when omitted.
     */
    suspend fun questionDiagnose(
        statID: Int,
        subjectID: Int,
        questionNum: String?,
        point: String? = null,
        classType: Int?,
    ): QuestionDiagnoseBean {
        // Every argument is in the key, with nulls rendered as "null": stat 4, subject 9, question
        // "12", no point and class type 1 give "questionDiagnose_4_9_12_null_1".
        val key =
            "questionDiagnose_${statID}_${subjectID}_${questionNum}_${point}_${classType}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as QuestionDiagnoseBean
            }

            // The five values go to the service in the order declared; nulls are passed through
            // rather than replaced.
            api.questionDiagnose(
                statID, subjectID, questionNum, point, classType
            ).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation escapes before mapping.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // Non-blank bodies are parsed after "data" is removed; blank ones use the HTTP
                    // status.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), QuestionDiagnoseBean::class.java
                        )
                        // A server message kept here is at most 50 characters long.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), QuestionDiagnoseBean::class.java)
                } catch (e1: Exception) {
                    // The parse error is appended to the message while the HTTP code is kept.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), QuestionDiagnoseBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), QuestionDiagnoseBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), QuestionDiagnoseBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), QuestionDiagnoseBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // A text containing "503" anywhere, not only at the start, yields the busy
                        // text in this branch.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), QuestionDiagnoseBean::class.java)
                }
            }
        }
    }

    /**
     * The union form of questionDiagnose: it adds a nullable school and has no classType
     * parameter.
     */
    suspend fun unionQuestionDiagnose(
        statID: Int,
        schoolID: Int?,
        subjectID: Int,
        questionNum: String?,
        point: String? = null,
    ): QuestionDiagnoseBean {
        // This key also has five segments under the same prefix as questionDiagnose's key, so stat
        // 4, school 9, subject "12", question "null" and point 1 would print the same string as a
        // plain call with subject 9, question "12", point "null" and class type 1.
        val key =
            "questionDiagnose_${statID}_${schoolID}_${subjectID}_${questionNum}_${point}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as QuestionDiagnoseBean
            }

            // The argument order differs from the plain form: the school comes second and there is
            // no class type.
            api.unionQuestionDiagnose(
                statID, schoolID, subjectID, questionNum, point
            ).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation passes through.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // A blank body falls back to an HTTP-status bean.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), QuestionDiagnoseBean::class.java
                        )
                        // The message is kept only if it is non-blank, does not start with "503"
                        // and has 50 characters or fewer.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), QuestionDiagnoseBean::class.java)
                } catch (e1: Exception) {
                    // The HTTP code survives a parse failure.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), QuestionDiagnoseBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), QuestionDiagnoseBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), QuestionDiagnoseBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), QuestionDiagnoseBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // Unknown exceptions never carry an HTTP status, so the code is -1 here as
                        // well.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), QuestionDiagnoseBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches top students for one stat and subject, optionally narrowed by school and class type.
     * Both may be null, and there is no separate union form.
     */
    suspend fun topStudent(
        statID: Int,
        schoolID: Int?,
        subjectID: Int,
        classType: Int?,
    ): TopStudentResearchBean {
        // stat 4, no school, subject 9 and class type 2 give "topStudentResearch_4_null_9_2".
        val key = "topStudentResearch_${statID}_${schoolID}_${subjectID}_${classType}"

        try {
            if (cache[key]?.isSuccess() == true) {
                return cache[key] as TopStudentResearchBean
            }

            // The nullable values are passed straight through to the service.
            api.topStudent(
                statID, schoolID, subjectID, classType
            ).let {
                cache.put(key, it)

                return it
            }
        } catch (e: Exception) {
            // Cancellation is rethrown.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> try {
                    val rawJson = e.response()?.errorBody()?.string()
                    "type -> HttpException".run(ClientUtil::isDebugE)
                    (rawJson ?: "No json").run(ClientUtil::isDebugE)
                    // A blank error body gives a bean with the HTTP status as code.
                    if (rawJson != null && rawJson.isNotBlank()) {
                        val temp = JSONObject(rawJson)
                        temp.remove("data")

                        val result = Gson().fromJson(
                            temp.toString(), TopStudentResearchBean::class.java
                        )
                        // The same 50-character and "503" rules are applied to the server's
                        // message.
                        result.msg = when {
                            result.msg.isNullOrBlank() -> "服务器内部错误"
                            result.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            result.msg!!.length <= 50 -> result.msg
                            else -> "服务器内部错误"
                        }
                        result
                    } else Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), TopStudentResearchBean::class.java)
                } catch (e1: Exception) {
                    // Malformed error bodies still produce a bean carrying the HTTP code.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e1}")
                    }.toString(), TopStudentResearchBean::class.java)
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), TopStudentResearchBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), TopStudentResearchBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), TopStudentResearchBean::class.java)
                else -> {
                    e.stackTraceToString().run(ClientUtil::isDebugI)
                    (e.localizedMessage ?: "").run(ClientUtil::isDebugI)
                    (e.message ?: "").run(ClientUtil::isDebugI)
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // As in every method here, the final fallback is the generic parse-error
                        // text, so the user never sees a long raw exception message.
                        put("msg", when {
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).isBlank() -> "数据解析异常"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).contains("503") -> "网络繁忙，请稍后再试"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).length < 30 -> "数据错误，请稍后重试：${e.localizedMessage ?: e.message.run { e.message } ?: e.stackTraceToString()}"
                            (e.localizedMessage ?: e.message.run { e.message }
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.toString(), TopStudentResearchBean::class.java)
                }
            }
        }
    }
}
