/*
 * Fetches seven kinds of student report data from a Retrofit service. For six of them it keeps a
 * per-parameter cache and turns failures into a bean of the expected type. Each bean method builds
 * a key from its own prefix and the three ids. It returns a cached entry only when that entry
 * reports success; otherwise it calls the service and stores whatever comes back under that key.
 * Any caught Exception other than coroutine cancellation is mapped to a bean carrying a code and a
 * user-facing msg, so callers check the bean rather than catch. microCourse skips the cache and
 * returns a raw String.
 */
package com.jalrenex.report.api.stu

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.stu.ExamPointAnalysisBean
import com.jalrenex.report.bean.newncee.stu.HistoryScoreBean
import com.jalrenex.report.bean.newncee.stu.PaperClipBean
import com.jalrenex.report.bean.newncee.stu.QuestionScoreDetailBean
import com.jalrenex.report.bean.newncee.stu.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.stu.SubjectRadarBean
import com.jalrenex.report.bean.newncee.stu.TrainingQuestionBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * As a Kotlin object this is a single shared instance, so every caller reads and writes the same
 * inherited cache map through the methods below.
 */
object ApiNewStuManager : ApiManager() {
    /**
     * Created once, on first access to the object, and used by every method below for the actual
     * network calls.
     */
    private val api = RetrofitClient.instance.getServer(ApiNewStu::class.java)

    /**
     * Follows a fixed sequence: cache lookup, then the service call, then the cache write. If any
     * of these throws, the error is mapped by exception type into a ScoreGeneralBean instead of
     * propagating. The other five bean methods repeat this body with only the key prefix, service
     * call and bean class changed, so an edit here usually has to be made in all six.
     */
    suspend fun scoreGeneral(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): ScoreGeneralBean {
        // A null stuID is rendered as the text "null" by the string template. For example, statID
        // 12, subjectID 3 and stuID null give "ScoreGeneral_12_3_null", a different entry from the
        // same ids with stuID 0.
        val cacheKey = "ScoreGeneral_${statID}_${subjectID}_${stuID}"
        try {
            val cache = cache[cacheKey]
            // A missing entry and an entry whose isSuccess() is not true both fall through to a
            // fresh request, so an unsuccessful result is never served twice from the cache.
            if (cache?.isSuccess() == true)
                // The unchecked cast is valid only because this key prefix is used by this method
                // alone, so every entry stored under it came from api.scoreGeneral.
                return cache as ScoreGeneralBean
            // The response is stored whether or not it reports success. Because of the isSuccess
            // check above, a stored failure just gets replaced on the next call.
            return api.scoreGeneral(statID, subjectID, stuID).also {
                this@ApiNewStuManager.cache[cacheKey] = it
            }
        } catch (e: Exception) {
            // Kotlin coroutines signal cancellation with this exception. Returning a bean here
            // would swallow the cancel and let the cancelled caller carry on as if it had an
            // answer, so it is rethrown before any mapping.
            if (e is CancellationException) throw e
            // Retrofit raises HttpException for non-2xx responses. The three java.net types cover
            // failures before any response arrives: timeout, DNS lookup and refused connection.
            // These types do not inherit from one another, so the branch order only matters for
            // the catch-all else.
            return when (e) {
                is HttpException -> {
                    try {
                        // Reads the whole error body as text. An OkHttp response body can be
                        // consumed only once, so this string is the single copy that both the log
                        // and the parse below use.
                        val jsonObject = e.response()?.errorBody()?.string()
                        // Both logs run only when ClientUtil.isDebug is true, and they use the tag
                        // BeanError.
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", jsonObject ?: "No json")
                        // A null body and an empty or whitespace-only body both skip parsing and
                        // get the synthetic bean built from the HTTP status below.
                        if (!jsonObject.isNullOrBlank()) {
                            val json = JSONObject(jsonObject)
                            // Drops the data field so that only the remaining keys are mapped onto
                            // the bean. An error body whose data has an unexpected shape then
                            // cannot make Gson fail on it.
                            json.remove("data")
                            val bean = Gson().fromJson(
                                json.toString(),
                                ScoreGeneralBean::class.java
                            )
                            // Rewrites the server text before it reaches the user. Blank becomes
                            // "server internal error". Text starting with "503" becomes "server
                            // restarting, please retry later". Anything over 50 characters becomes
                            // the generic internal error, and shorter text is kept as is. For
                            // example, "503 Service Unavailable" gives the restart text, while a
                            // 120-character exception dump gives the generic one.
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length > 50) {
                                "服务器内部错误"
                            } else bean.msg
                            bean
                        } else Gson().fromJson(
                            JSONObject().apply {
                                // e.code() is the HTTP status, for example 502, so this branch
                                // keeps the real status, unlike the -1 used for network failures.
                                put("code", e.code())
                                // e.message() is the HTTP reason phrase from the response,
                                // appended after the restart notice.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            ScoreGeneralBean::class.java
                        )
                    } catch (e1: Exception) {
                        // This catches anything thrown while handling the error body, such as a
                        // JSONException on a non-JSON body or a Gson mapping failure. It still
                        // reports the outer HttpException's status, not a status from e1.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                // Interpolating e1 uses its toString, which gives the exception
                                // class name followed by its message.
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Fires when the request was sent but no reply came within the client's
                    // timeout. The user is told the request failed or timed out.
                    Gson().fromJson(
                        JSONObject().apply {
                            // -1 is used for every failure that has no HTTP response, so a caller
                            // can tell it apart from a real status code.
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                is UnknownHostException -> {
                    // Fires when the host name cannot be resolved, typically with no network or a
                    // wrong address. The message asks the user to check the link and the network
                    // switch.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                is ConnectException -> {
                    // Fires when the host resolved but the connection was refused, which this code
                    // reports as the server restarting.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                else -> {
                    // Only this catch-all branch logs the stack trace, and only in debug builds.
                    // The three logs show the trace, the localized message and the plain message,
                    // which may differ.
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // stackTraceToString never returns null, so text is always non-null. It can
                    // still be empty when localizedMessage is an empty string, because the elvis
                    // operator only skips null.
                    val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The checks run top-down and the first match wins. Blank text gives "data
                    // parse error". Text containing "503" anywhere gives "network busy". Text
                    // under 30 characters is shown after "data error, please retry:". For example,
                    // "Connection reset by peer" is 24 characters, so it lands in that branch
                    // rather than the restart one. Only text of 30 characters or more that starts
                    // with "Connection" gives "server restarting", and everything else gives the
                    // parse error.
                    val msg = if (text.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (text.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (text.length < 30) {
                        "数据错误，请稍后重试：${text}"
                    } else if (text.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    // The bean is built by serialising a two-key JSON object and parsing it with
                    // Gson, so it is filled the same way as a server error body.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Same flow as scoreGeneral, but the cache, cast and fallback beans all use HistoryScoreBean.
     */
    suspend fun scoreHistory(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): HistoryScoreBean {
        // The ScoreHistory prefix keeps these entries apart from the other methods' entries for
        // the same three ids. Without it, the cast below could receive another method's bean.
        val cacheKey = "ScoreHistory_${statID}_${subjectID}_${stuID}"
        try {
            val cache = cache[cacheKey]
            if (cache?.isSuccess() == true)
                return cache as HistoryScoreBean
            // Only a bean returned by the service is stored. The fallback beans built in the catch
            // block are returned directly and never cached, so the next call retries the network.
            return api.scoreHistory(statID, subjectID, stuID).also {
                this@ApiNewStuManager.cache[cacheKey] = it
            }
        } catch (e: Exception) {
            // The rethrow has to stay the first statement in the catch. Any mapping placed before
            // it would turn a cancelled request into an ordinary error bean.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val jsonObject = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", jsonObject ?: "No json")
                        if (!jsonObject.isNullOrBlank()) {
                            val json = JSONObject(jsonObject)
                            // Gson only sees the keys left after removal, so a bean field with no
                            // matching key keeps the default Gson gives it.
                            json.remove("data")
                            val bean = Gson().fromJson(
                                json.toString(),
                                HistoryScoreBean::class.java
                            )
                            // The 50-character limit applies to server-supplied text. The
                            // catch-all branch uses a separate 30-character limit for local
                            // exception text.
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length > 50) {
                                "服务器内部错误"
                            } else bean.msg
                            bean
                        } else Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            HistoryScoreBean::class.java
                        )
                    } catch (e1: Exception) {
                        // Reached when the error body is not valid JSON, for example an HTML error
                        // page from a proxy, whose parse throws here.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            HistoryScoreBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        HistoryScoreBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        HistoryScoreBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        HistoryScoreBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // For an exception thrown with no message at all, both message calls return
                    // null, so the first line of text is the class name, as printed by the stack
                    // trace.
                    val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (text.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (text.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (text.length < 30) {
                        "数据错误，请稍后重试：${text}"
                    } else if (text.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(),
                        HistoryScoreBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Same flow as scoreGeneral, producing a SubjectRadarBean for the same three ids.
     */
    suspend fun subjectRadar(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): SubjectRadarBean {
        // For example, statID 7, subjectID 2 and stuID 45 give "SubjectRadar_7_2_45".
        val cacheKey = "SubjectRadar_${statID}_${subjectID}_${stuID}"
        try {
            val cache = cache[cacheKey]
            if (cache?.isSuccess() == true)
                return cache as SubjectRadarBean
            // The returned bean is also the one stored in the cache, so any change a caller makes
            // to it is seen by later cache hits for the same key.
            return api.subjectRadar(statID, subjectID, stuID).also {
                this@ApiNewStuManager.cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val jsonObject = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", jsonObject ?: "No json")
                        if (!jsonObject.isNullOrBlank()) {
                            val json = JSONObject(jsonObject)
                            // Removing a key that is absent is a no-op in JSONObject, so error
                            // bodies without data pass through unchanged.
                            json.remove("data")
                            val bean = Gson().fromJson(
                                json.toString(),
                                SubjectRadarBean::class.java
                            )
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length > 50) {
                                "服务器内部错误"
                            } else bean.msg
                            bean
                        } else Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            SubjectRadarBean::class.java
                        )
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            SubjectRadarBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // The message contains no exception detail, so every timeout reads the same to
                    // the user whatever the endpoint.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        SubjectRadarBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        SubjectRadarBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        SubjectRadarBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // localizedMessage is tried first. By default it returns the same text as
                    // message, so the later elvis steps matter only when it is null.
                    val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (text.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (text.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (text.length < 30) {
                        "数据错误，请稍后重试：${text}"
                    } else if (text.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(),
                        SubjectRadarBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Same flow as scoreGeneral, producing a QuestionScoreDetailBean.
     */
    suspend fun questionScoreDetail(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): QuestionScoreDetailBean {
        // The key includes all three parameters, so changing any one of them bypasses earlier
        // cached results.
        val cacheKey = "QuestionScoreDetail_${statID}_${subjectID}_${stuID}"
        try {
            val cache = cache[cacheKey]
            if (cache?.isSuccess() == true)
                return cache as QuestionScoreDetailBean
            // Suspends until the service call completes. A non-2xx reply surfaces here as
            // HttpException and goes to the catch block.
            return api.questionScoreDetail(statID, subjectID, stuID).also {
                this@ApiNewStuManager.cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val jsonObject = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", jsonObject ?: "No json")
                        if (!jsonObject.isNullOrBlank()) {
                            val json = JSONObject(jsonObject)
                            // Gson parses the remaining JSON text again, because the bean class is
                            // mapped by Gson rather than by JSONObject.
                            json.remove("data")
                            val bean = Gson().fromJson(
                                json.toString(),
                                QuestionScoreDetailBean::class.java
                            )
                            // msg is reassigned on the parsed bean, so the server's original text
                            // is lost after this point except in the debug log above.
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length > 50) {
                                "服务器内部错误"
                            } else bean.msg
                            bean
                        } else Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            QuestionScoreDetailBean::class.java
                        )
                    } catch (e1: Exception) {
                        // This fallback runs inside the outer catch. If it threw in turn, that
                        // exception would leave the method uncaught.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            QuestionScoreDetailBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        QuestionScoreDetailBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        QuestionScoreDetailBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        QuestionScoreDetailBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // For text such as "HTTP 503" from any non-HttpException error, the later
                    // contains("503") check wins before the length check, so the user sees
                    // "network busy".
                    val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (text.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (text.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (text.length < 30) {
                        "数据错误，请稍后重试：${text}"
                    } else if (text.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(),
                        QuestionScoreDetailBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Same flow as scoreGeneral, producing an ExamPointAnalysisBean.
     */
    suspend fun examPointAnalysis(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): ExamPointAnalysisBean {
        // Keys never expire in this code, so a successful entry stays in use for as long as the
        // cache keeps it.
        val cacheKey = "ExamPointAnalysis_${statID}_${subjectID}_${stuID}"
        try {
            val cache = cache[cacheKey]
            if (cache?.isSuccess() == true)
                return cache as ExamPointAnalysisBean
            // The three ids are passed to the service unchanged, including a null stuID.
            return api.examPointAnalysis(statID, subjectID, stuID).also {
                this@ApiNewStuManager.cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val jsonObject = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", jsonObject ?: "No json")
                        if (!jsonObject.isNullOrBlank()) {
                            val json = JSONObject(jsonObject)
                            // After removal, the parsed bean carries no data from the error
                            // response, only the remaining keys such as msg.
                            json.remove("data")
                            val bean = Gson().fromJson(
                                json.toString(),
                                ExamPointAnalysisBean::class.java
                            )
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length > 50) {
                                "服务器内部错误"
                            } else bean.msg
                            bean
                        } else Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                // When the body is blank, e.message() supplies the reason phrase.
                                // The catch below instead uses e1, the exception raised while
                                // handling the body.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            ExamPointAnalysisBean::class.java
                        )
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            ExamPointAnalysisBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        ExamPointAnalysisBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        ExamPointAnalysisBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        ExamPointAnalysisBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // A message 30 or more characters long that neither contains "503" nor starts
                    // with "Connection", for example a long Gson type-mismatch message, ends up as
                    // "data parse error".
                    val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (text.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (text.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (text.length < 30) {
                        "数据错误，请稍后重试：${text}"
                    } else if (text.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(),
                        ExamPointAnalysisBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Same flow as scoreGeneral, producing a PaperClipBean.
     */
    suspend fun paperClip(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): PaperClipBean {
        // The PaperClip prefix plus the ids identify one entry, and a later success for that key
        // overwrites the earlier value.
        val cacheKey = "PaperClip_${statID}_${subjectID}_${stuID}"
        try {
            val cache = cache[cacheKey]
            if (cache?.isSuccess() == true)
                return cache as PaperClipBean
            // Any Exception from this call, including a Gson mapping failure on a 2xx body, is
            // handled by the catch below; only a non-Exception Throwable or a
            // CancellationException leaves this method.
            return api.paperClip(statID, subjectID, stuID).also {
                this@ApiNewStuManager.cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val jsonObject = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", jsonObject ?: "No json")
                        if (!jsonObject.isNullOrBlank()) {
                            val json = JSONObject(jsonObject)
                            // The remove happens on a JSONObject parsed from the body, not on the
                            // body string itself, so the logged text above still shows data.
                            json.remove("data")
                            val bean = Gson().fromJson(
                                json.toString(),
                                PaperClipBean::class.java
                            )
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length > 50) {
                                "服务器内部错误"
                            } else bean.msg
                            bean
                        } else Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            PaperClipBean::class.java
                        )
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            PaperClipBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        PaperClipBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        PaperClipBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        PaperClipBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Because "503" is checked with contains rather than startsWith, any long
                    // message with those digits anywhere, even inside a number, gives the busy
                    // text.
                    val msg = if (text.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (text.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (text.length < 30) {
                        "数据错误，请稍后重试：${text}"
                    } else if (text.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(),
                        PaperClipBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Same flow as scoreGeneral, producing a TrainingQuestionBean.
     */
    suspend fun trainingQuestion(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): TrainingQuestionBean {
        // The stuID segment separates entries per student, and "null" forms its own entry.
        val cacheKey = "TrainingQuestion_${statID}_${subjectID}_${stuID}"
        try {
            val cache = cache[cacheKey]
            if (cache?.isSuccess() == true)
                return cache as TrainingQuestionBean
            // There is no retry. A failed call returns its mapped bean once, and the next call
            // goes straight back to the service because nothing was cached.
            return api.trainingQuestion(statID, subjectID, stuID).also {
                this@ApiNewStuManager.cache[cacheKey] = it
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val jsonObject = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", jsonObject ?: "No json")
                        if (!jsonObject.isNullOrBlank()) {
                            val json = JSONObject(jsonObject)
                            // With data gone, a successful-looking error body still maps only the
                            // remaining keys, so its data portion is absent from the bean.
                            json.remove("data")
                            val bean = Gson().fromJson(
                                json.toString(),
                                TrainingQuestionBean::class.java
                            )
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length > 50) {
                                "服务器内部错误"
                            } else bean.msg
                            bean
                        } else Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            TrainingQuestionBean::class.java
                        )
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            TrainingQuestionBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        TrainingQuestionBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        TrainingQuestionBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        TrainingQuestionBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The text is never null here, so the isNullOrBlank check below only ever
                    // matches empty or whitespace text.
                    val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (text.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (text.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (text.length < 30) {
                        "数据错误，请稍后重试：${text}"
                    } else if (text.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(),
                        TrainingQuestionBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Returns the service's String directly, with no cache and no bean mapping. A call with the
     * same ids always goes back to the network.
     */
    suspend fun microCourse(
        statID: Int,
        subjectID: Int,
        stuID: Int?
    ): String {
        try {
            // The service result is returned exactly as the service supplied it.
            return api.microCourse(statID, subjectID, stuID)
        } catch (e: Exception) {
            // Cancellation is rethrown here too, so a cancelled caller does not receive an error
            // string.
            if (e is CancellationException) throw e
            // On failure, the exception's toString, which is the class name plus its message, is
            // returned in place of the content. Error and success therefore share the String type
            // and the same return path.
            return e.toString()
        }
    }
}
