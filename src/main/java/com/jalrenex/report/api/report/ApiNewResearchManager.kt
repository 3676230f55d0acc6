/*
 * Wraps the research-report endpoints of the ApiNewResearch Retrofit service in suspend functions
 * that each return a typed result bean. Every method except keyPointStu builds a string key from
 * its arguments and returns the bean stored under that key when it reports isSuccess. Otherwise it
 * calls the service and stores whatever comes back under the key. Any exception other than
 * CancellationException is caught and turned into a bean of the same type, carrying a code and a
 * Chinese user message, so callers inspect the bean instead of catching. The error handling is the
 * same in every method apart from the bean class it builds.
 */
package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgBean
import com.jalrenex.report.bean.newncee.research.RatioUnionBean
import com.jalrenex.report.bean.newncee.research.ScoreDistBean
import com.jalrenex.report.bean.newncee.research.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.research.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.research.TopStuBean
import com.jalrenex.report.bean.newncee.research.TopStuUnionBean
import com.jalrenex.report.bean.normal.research.PaperAnalysisBean
import com.jalrenex.report.bean.normal.research.QuestionDiagnoseBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * As a Kotlin object there is one instance per process, so the api proxy and the cache it reads
 * and writes are shared by every caller of these methods.
 */
object ApiNewResearchManager: ApiManager() {

    /**
     * Created once, when the object is first accessed. Each method below forwards to the
     * same-named method of this service proxy.
     */
    val api = RetrofitClient.getInstance().getServer(ApiNewResearch::class.java)

    /**
     * 成绩分布接口
     */
    suspend fun scoreDist(statID: Int, subjectID: Int, dataSource: Int, high: Int, low: Int, interval: Int): ScoreDistBean {
        // The key joins all six arguments. For example, statID 12, subjectID 3, dataSource 1, high
        // 150, low 0 and interval 10 give scoreDist_12_3_1_150_0_10, so any change to the range or
        // step is fetched and cached separately.
        val name = "scoreDist_${statID}_${subjectID}_${dataSource}_${high}_${low}_$interval"

        return try {
            // Looks up the response stored earlier for exactly these arguments, if there is one.
            val scoreDist = cache[name]
            // Only a successful stored bean is reused. A stored failure is ignored, so the request
            // is sent again. The cast relies on this key only ever holding a ScoreDistBean.
            if (scoreDist != null && scoreDist.isSuccess) {
                scoreDist as ScoreDistBean
            } else {
                // All six values go into the request body, with statID sent under the key id
                // rather than statID.
                val data = bodyObj {
                    put("id", statID)
                    put("subjectId", subjectID)
                    put("dataSource", dataSource)
                    put("high", high)
                    put("low", low)
                    put("interval", interval)
                }
                // Whatever the service returns, successful or not, is stored under the key. The
                // catch path skips this, so error beans built below are never stored.
                api.scoreDist(data).also {
                    cache[name] = it
                }
            }
        }catch (e: Exception) {
            // Rethrowing cancellation lets the coroutine stop. Handling it like the other
            // exceptions would return an error bean from a call that was cancelled.
            if (e is CancellationException) throw e
            // The first matching branch wins. Every branch yields a ScoreDistBean, so the caller
            // sees a transport failure the same way as a server-side error.
            when(e) {
                is HttpException -> {
                    try {
                        // The error body is consumed when read, so it is kept in a local and used
                        // for both logging and parsing.
                        val errorBody = e.response()?.errorBody()?.string()
                        // The two log lines run in debug builds only. They record the branch and
                        // the raw body, or No json when there is none.
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        // A non-blank body is treated as the server's JSON envelope. A null or
                        // blank body goes to the else branch instead.
                        if (!errorBody.isNullOrBlank()) {
                            // data is removed before mapping, so only envelope fields such as code
                            // and msg reach Gson, and a data value whose shape does not match the
                            // bean cannot break the conversion. A body that is not a JSON object
                            // throws here and is handled by the catch of e1.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()

                            // The server msg is rewritten before returning. Blank becomes a
                            // generic internal-error text, a msg starting with 503 becomes a
                            // restarting notice, and one longer than 50 characters is replaced by
                            // the generic text. For example, a 12-character msg passes through
                            // unchanged.
                            Gson().fromJson(jsonObj, ScoreDistBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // With no body to parse, the HTTP status code is kept and msg has
                            // Retrofit's status message appended, for example code 502 with Bad
                            // Gateway after the colon.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ScoreDistBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Reached when reading or parsing the body throws, for instance on a
                        // plain-text or HTML body. The code still comes from the outer
                        // HttpException e, and the text of the parse exception e1 is appended to
                        // msg.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ScoreDistBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeouts get code -1, which keeps them apart from real HTTP status codes in
                    // the returned bean.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), ScoreDistBean::class.java)
                }

                is UnknownHostException -> {
                    // Raised when the host name cannot be resolved, as with networking switched
                    // off. It also gets code -1.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), ScoreDistBean::class.java)
                }

                is ConnectException -> {
                    // A refused or unreachable connection gets code -1 with a restarting message.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), ScoreDistBean::class.java)
                }
                else -> {
                    // Any other exception type ends up in this branch. In debug builds its stack
                    // trace and both message forms are logged at info level.
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Takes the first non-null text. When the exception has no message at all, the
                    // whole stack trace is used, which is long and starts with a class name, so it
                    // usually falls to the default rule.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The message is classified in order: blank, then 503 anywhere, then under 30
                    // characters, then a Connection prefix, and finally the parse-error default.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            // This check uses contains, not startsWith, so 503 anywhere in the
                            // text matches, even inside a longer number such as 15030.
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                // Example: "Connection reset by peer" has 24 characters, so it is
                                // shown after the 数据错误 prefix and never reaches the Connection
                                // rule. That rule only sees messages of 30 characters or more.
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), ScoreDistBean::class.java)
                }
            }
        }
    }

    /**
     * 成绩分布联考接口
     */
    suspend fun scoreDistUnion(statID: Int, schoolID: Int, subjectID: Int, source: Int, high: Double?, low: Double?, interval: Double?): ScoreDistUnionBean {
        // The key has its own prefix and includes schoolID. A null high, low or interval is
        // written as the text null, so ResearchScoreDistNewUnion_12_5_3_1_null_null_null and a
        // call with explicit bounds are cached apart.
        val name = "ResearchScoreDistNewUnion_${statID}_${schoolID}_${subjectID}_${source}_${high}_${low}_$interval"

        return try {
            // Same reuse rule as the single-school version: a stored bean counts only if it
            // reports isSuccess.
            val scoreDist = cache[name]
            if (scoreDist != null && scoreDist.isSuccess) {
                scoreDist as ScoreDistUnionBean
            } else {
                // source is sent under the dataSource field, the same field name the single-school
                // body uses.
                val data = bodyObj {
                    put("id", statID)
                    put("subjectId", subjectID)
                    put("dataSource", source)
                    // Null bounds and step are left out of the body entirely rather than sent as
                    // null. Non-null Double values go out as numbers, for example 7.5.
                    high?.let { put("high", it) }
                    low?.let { put("low", it) }
                    interval?.let { put("interval", it) }
                }
                // schoolID travels as a separate service argument, not inside the body. The raw
                // result is then stored whether or not it succeeded.
                api.scoreDistUnion(schoolID, data).also {
                    cache[name] = it
                }
            }
        }catch (e: Exception) {
            // Cancellation has to be let through before the generic exception handling below.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        // The error body is read once into a local, then logged in debug builds
                        // and parsed into a ScoreDistUnionBean.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // Dropping data means that only the envelope fields are mapped onto
                            // the union bean.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()

                            // Here 503 is matched only at the start of the server msg, unlike the
                            // generic branch further down, which matches it anywhere.
                            Gson().fromJson(jsonObj, ScoreDistUnionBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // With a blank error body the HTTP status is kept, so a 500 with an
                            // empty body yields code 500.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ScoreDistUnionBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // e is still the HttpException here, not e1, so code() reports the HTTP
                        // status while msg carries the parse error text.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ScoreDistUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // The transport failures all report code -1, each with its own fixed message.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), ScoreDistUnionBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), ScoreDistUnionBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), ScoreDistUnionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // errMsg is never null, because the last fallback always produces text.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                // A 29-character message is shown with the 数据错误 prefix. From 30
                                // characters on, only a Connection prefix avoids the parse-error
                                // default.
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), ScoreDistUnionBean::class.java)
                }
            }
        }
    }


    /**
     * 单校成绩概括接口
     */
    suspend fun scoreGeneral(statID: Int, subjectID: Int): ScoreGeneralBean {
        // The key is built from statID and subjectID only. There is no request body: both values
        // are passed straight to the service.
        val name = "scoreGeneral_${statID}_${subjectID}"
        return try {
            val score = cache[name]
            // A stored unsuccessful result is bypassed and fetched again.
            if (score != null && score.isSuccess) {
                score as ScoreGeneralBean
            } else {
                // The raw service result is stored, including a non-success one, which the check
                // above will skip next time.
                api.scoreGeneral(statID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation is rethrown so the error bean is built only for real failures.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // The server envelope is mapped onto ScoreGeneralBean without its
                            // data. Fields not present in the JSON are left as Gson creates them.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // msg is normalised with the same three rules as the other methods:
                            // blank, 503 prefix, and longer than 50 characters.
                            Gson().fromJson(jsonObj, ScoreGeneralBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // A blank error body still yields a bean whose code is the HTTP
                            // status.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ScoreGeneralBean::class.java)
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ScoreGeneralBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout, unknown host and refused connection each map to code -1 with a
                    // fixed message. None of these types is a subclass of another, so branch order
                    // among them does not matter.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), ScoreGeneralBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), ScoreGeneralBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), ScoreGeneralBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The message falls back from localizedMessage to message to the full stack
                    // trace, so the rules below always see some text.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), ScoreGeneralBean::class.java)
                }
            }
        }
    }

    /**
     * 联考成绩概括接口
     */
    suspend fun scoreGeneralUnion(statID: Int, schoolID: Int, subjectID: Int): ScoreGeneralUnionBean {
        // The key adds schoolID between statID and subjectID, for example
        // ScoreGeneralResearchNewUnion_12_5_3.
        val name = "ScoreGeneralResearchNewUnion_${statID}_${schoolID}_${subjectID}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                score as ScoreGeneralUnionBean
            } else {
                // All three identifiers go to the service as separate arguments, and the returned
                // bean is stored as is.
                api.scoreGeneralUnion(statID, schoolID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation is let through and never converted into a bean.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // A body that is not a JSON object makes this constructor throw, which
                            // routes to the e1 fallback with the HTTP code kept.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // The parsed envelope becomes a ScoreGeneralUnionBean whose msg is
                            // then tidied for display.
                            Gson().fromJson(jsonObj, ScoreGeneralUnionBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // With an empty error body, only the HTTP code and Retrofit's status
                            // message are available.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ScoreGeneralUnionBean::class.java)
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ScoreGeneralUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // A socket timeout is reported with code -1 and a message about send failure
                    // or timeout.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), ScoreGeneralUnionBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), ScoreGeneralUnionBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), ScoreGeneralUnionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // If neither message form is present, the stack trace string is used. Since it
                    // usually starts with the exception class name, it usually ends as the
                    // parse-error text.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), ScoreGeneralUnionBean::class.java)
                }
            }
        }
    }

    /**
     * 试卷分析联考接口
     */
    suspend fun paperAnalysisUnion(statID: Int, schoolID: Int, subjectID: Int): PaperAnalysisBean {
        // The key is built from statID, schoolID and subjectID.
        val name = "paperAnalysisNewUnion_${statID}_${schoolID}_${subjectID}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                score as PaperAnalysisBean
            } else {
                // The result is stored even when unsuccessful. Only a later successful fetch for
                // the same key will be reused.
                api.paperAnalysisUnion(statID, schoolID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation propagates. Every other failure becomes a PaperAnalysisBean.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // Removing data leaves the envelope fields for Gson to map onto
                            // PaperAnalysisBean.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // The server msg is kept only when it is non-blank, does not start
                            // with 503 and has at most 50 characters, for example a 20-character
                            // validation message.
                            Gson().fromJson(jsonObj, PaperAnalysisBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // With a blank body, code carries the HTTP status, for example 404,
                            // and msg ends with Retrofit's status message.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), PaperAnalysisBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // A parse failure on the error body still yields a bean, with the
                        // exception text appended after the colon.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), PaperAnalysisBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), PaperAnalysisBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), PaperAnalysisBean::class.java)
                }

                is ConnectException -> {
                    // A refused connection is reported as a server restart with code -1.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), PaperAnalysisBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Chooses the text that decides which of the fixed messages the bean carries.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), PaperAnalysisBean::class.java)
                }
            }
        }
    }

    /**
     * 单题诊断接口
     */
    suspend fun questionDiagnoseUnion(statID: Int, schoolID: Int, subjectID: Int, questionNum: String?, point: String?): QuestionDiagnoseBean {
        // questionNum and point join the key as text, and a null one is written as null, so asking
        // about all questions and asking about a specific one are cached under different keys.
        val name = "paperAnalysisNewUnion_${statID}_${schoolID}_${subjectID}_${questionNum}_${point}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                score as QuestionDiagnoseBean
            } else {
                // questionNum and point are passed on to the service unchanged, including null,
                // and the result is stored under the key.
                api.questionDiagnoseUnion(statID, schoolID, subjectID, questionNum, point).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation must escape the catch, or cancelled requests would return an error
            // bean.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // Only the envelope fields survive into QuestionDiagnoseBean, because
                            // data is removed first.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // A 60-character server msg is replaced by the generic internal-error
                            // text, while one of 50 characters or fewer is shown as sent.
                            Gson().fromJson(jsonObj, QuestionDiagnoseBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), QuestionDiagnoseBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The HTTP status from e is kept even when the body could not be parsed.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), QuestionDiagnoseBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), QuestionDiagnoseBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), QuestionDiagnoseBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), QuestionDiagnoseBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // localizedMessage is tried before message, and the stack trace is used only
                    // when both are null.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            // Any message containing 503 anywhere is shown as a busy-network
                            // notice, ahead of the length rule.
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), QuestionDiagnoseBean::class.java)
                }
            }
        }
    }


    /**
     * 班级科目平均分接口
     */
    suspend fun classSubjectAvg(statID: Int, subjectID: Int): ClassSubjectAvgBean {
        // The single-school class average is keyed by statID and subjectID.
        val name = "classSubjectAvg_${statID}_${subjectID}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                // The stored entry is reused only when it reports success. The cast assumes the
                // key always holds a ClassSubjectAvgBean.
                score as ClassSubjectAvgBean
            } else {
                // The result is stored whatever its status.
                api.classSubjectAvg(statID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation is rethrown. All other failures become a ClassSubjectAvgBean.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // The envelope without data is mapped onto the same bean type as a
                            // successful call.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            Gson().fromJson(jsonObj, ClassSubjectAvgBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // An empty error body leaves only the status code and Retrofit's
                            // status message to report.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ClassSubjectAvgBean::class.java)
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ClassSubjectAvgBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), ClassSubjectAvgBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), ClassSubjectAvgBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), ClassSubjectAvgBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The resulting text feeds the ordered rules: blank, 503, short, Connection
                    // prefix, then the default.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), ClassSubjectAvgBean::class.java)
                }
            }
        }
    }

    /**
     * 班级科目平均分联考接口
     */
    suspend fun classSubjectAvgUnion(statID: Int, schoolID: Int, subjectID: Int): ClassSubjectAvgBean {
        // The union variant uses its own key prefix, so a single-school result with equal statID
        // and subjectID is never returned here.
        val name = "ResearchClassSubjectAvgNewUnion_${statID}_${schoolID}_${subjectID}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                // Both the union and single-school class-average methods produce
                // ClassSubjectAvgBean, but they read and write different keys.
                score as ClassSubjectAvgBean
            } else {
                // schoolID is passed as a separate service argument, and the raw bean is stored.
                api.classSubjectAvgUnion(statID, schoolID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation passes straight through.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // A server msg starting with 503 becomes the restarting notice. One
                            // longer than 50 characters becomes the generic internal-error text.
                            Gson().fromJson(jsonObj, ClassSubjectAvgBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // For an empty error body, the bean keeps the HTTP status as its code.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ClassSubjectAvgBean::class.java)
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ClassSubjectAvgBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), ClassSubjectAvgBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), ClassSubjectAvgBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), ClassSubjectAvgBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                // A message of fewer than 30 characters is shown after the 数据错误
                                // prefix. Longer ones become either the restart text or the
                                // parse-error default.
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), ClassSubjectAvgBean::class.java)
                }
            }
        }
    }

    /**
     * 比例情况联考接口
     */
    suspend fun ratioSituUnion(statID: Int, schoolID: Int, subjectID: Int): RatioUnionBean {
        // The key is built from statID, schoolID and subjectID under a ratio-specific prefix.
        val name = "ResearchRatioNewUnion_${statID}_${schoolID}_${subjectID}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                // A stored bean is returned only when it reports success.
                score as RatioUnionBean
            } else {
                // The raw service result is stored, including an unsuccessful one.
                api.ratioSituUnion(statID, schoolID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation is rethrown before any error mapping.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // data is removed before Gson maps the envelope onto RatioUnionBean.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // msg is adjusted so the caller always gets a short, non-blank text.
                            Gson().fromJson(jsonObj, RatioUnionBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), RatioUnionBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // If reading or parsing the error body throws, this fallback still reports
                        // the HTTP code.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), RatioUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), RatioUnionBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), RatioUnionBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), RatioUnionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            // 503 anywhere in the text gives the busy-network message.
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), RatioUnionBean::class.java)
                }
            }
        }
    }

    /**
     * 单科前列学生接口
     */
    suspend fun topStudent(statID: Int, subjectID: Int): TopStuBean {
        // The key for top students is built from statID and subjectID only.
        val name = "ResearchTopStudent_${statID}_${subjectID}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                // A stored bean is returned only if it succeeded; otherwise a fresh request is
                // made.
                score as TopStuBean
            } else {
                // The service result is stored even when it is not a success.
                api.topStudent(statID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation is let through.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // data is dropped, so a missing or differently shaped data value
                            // cannot stop the envelope from mapping onto TopStuBean.
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // The server msg is passed through unless it is blank, starts with 503
                            // or exceeds 50 characters.
                            Gson().fromJson(jsonObj, TopStuBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), TopStuBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Parse problems with the error body still produce a TopStuBean carrying
                        // the HTTP code.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), TopStuBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), TopStuBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), TopStuBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), TopStuBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Picks the message text used to choose what the user is shown.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), TopStuBean::class.java)
                }
            }
        }
    }

    /**
     * 前列学生联考接口
     */
    suspend fun frontUnion(statID: Int, schoolID: Int, subjectID: Int): TopStuUnionBean {
        // The key for the union top students is built from statID, schoolID and subjectID.
        val name = "ResearchFrontNewUnion_${statID}_${schoolID}_${subjectID}"
        return try {
            val score = cache[name]
            if (score != null && score.isSuccess) {
                // A stored bean is reused only when it succeeded.
                score as TopStuUnionBean
            } else {
                // The three identifiers go to the service, and the result is stored whatever its
                // status.
                api.frontUnion(statID, schoolID, subjectID).also {
                    cache.put(name, it)
                }
            }
        }catch (e: Exception) {
            // Cancellation escapes. Everything else becomes a TopStuUnionBean.
            if (e is CancellationException) throw e
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // The envelope is mapped without data, and its msg is then rewritten
                            // for display.
                            Gson().fromJson(jsonObj, TopStuUnionBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), TopStuUnionBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The HTTP code is kept when the error body cannot be parsed.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), TopStuUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), TopStuUnionBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), TopStuUnionBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), TopStuUnionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                // For example, a 40-character message beginning with Connection
                                // gives the restart text, while a 40-character message without
                                // that prefix gives the parse-error text.
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), TopStuUnionBean::class.java)
                }
            }
        }
    }

    /**
     * 重点学生排名接口（不缓存）
     */
    suspend fun keyPointStu(statID: Int, schoolID: Int?, subjectID: Int): RankAnalysisBean {
        // No key and no cache: every call goes to the server, and nothing returned here is stored.
        return try {
            // schoolID may be null and is passed to the service as is.
            api.keyPointStu(statID, schoolID, subjectID)
        }catch (e: Exception) {
            // Cancellation is rethrown before the logging, so cancelled calls are never logged.
            if (e is CancellationException) throw e
            // Unlike the cached methods, every caught exception is first logged under RequestError
            // in debug builds.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when(e) {
                is HttpException -> {
                    try {
                        // The error body is read once and then logged and parsed into a
                        // RankAnalysisBean.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            val jsonObj = JSONObject(errorBody).apply {
                                this.remove("data")
                            }.toString()
                            // The envelope without data becomes the result, with msg normalised by
                            // the same rules as the cached methods.
                            Gson().fromJson(jsonObj, RankAnalysisBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg.length > 50) "服务器内部错误" else msg
                                    }
                                }
                            }
                        } else {
                            // With a blank error body, the HTTP status becomes the code, and msg
                            // carries Retrofit's status message.
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), RankAnalysisBean::class.java)
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), RankAnalysisBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Transport failures report code -1 here too, so callers can tell them from
                    // HTTP statuses.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), RankAnalysisBean::class.java)
                }

                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), RankAnalysisBean::class.java)
                }

                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), RankAnalysisBean::class.java)
                }
                else -> {
                    // Any unmatched exception is logged at info level in debug builds before being
                    // classified.
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Falls back to the stack trace only when the exception carries no message at
                    // all.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (errMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                // Short messages of under 30 characters are shown after the 数据错误
                                // prefix. Longer ones become the restart text only when they start
                                // with Connection.
                                if (errMsg.length < 30) "数据错误，请稍后重试：${errMsg}"
                                else if (errMsg.startsWith("Connection")) "服务器重启中"
                                else "数据解析异常"
                            }
                        })
                    }.toString(), RankAnalysisBean::class.java)
                }
            }
        }
    }

}
