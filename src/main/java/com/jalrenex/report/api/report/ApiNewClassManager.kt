/*
 * Fetches class-level report data from the server through a Retrofit service and returns each
 * report as a typed bean, one suspend method per report. Each method builds a string key from all
 * of its arguments and returns the cached bean under that key when its isSuccess() is true.
 * Otherwise it calls the service, with either a bodyObj JSON body or plain arguments, and stores
 * the reply. Any failure other than coroutine cancellation becomes a bean of the same type with a
 * code and a user-facing msg, built as JSON and read back with Gson, so callers check success on
 * the bean rather than catching. These fallback beans are never put in the cache.
 */
package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil.isDebug
import com.jalrenex.report.bean.newncee.cls.NceeHierarchyBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.cls.RatioDistBean
import com.jalrenex.report.bean.newncee.cls.RatioDistUnionBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.cls.StuBigTableBean
import com.jalrenex.report.bean.newncee.cls.SubjectAvgDistBean
import com.jalrenex.report.bean.newncee.cls.SubjectAvgDistUnionBean
import com.jalrenex.report.bean.newncee.cls.TopStuBean
import com.jalrenex.report.bean.newncee.cls.TopStuUnionBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * A Kotlin object, so one instance holds the service proxy and every method reads and writes the
 * same cache. The key prefixes are the only thing that keeps each report's entries apart.
 */
object ApiNewClassManager : ApiManager() {
    /**
     * Created once, when the object is first used; every request below goes through this single
     * ApiNewClass proxy from the shared RetrofitClient.
     */
    private val api: ApiNewClass = RetrofitClient.getInstance().getServer(ApiNewClass::class.java)
    /**
     * Overall score summary for one class. Subject, category and combination IDs go into both the
     * cache key and the request body, so each change of filter is fetched and stored on its own.
     */
    suspend fun scoreGeneral(statID: Int, classNum: String, subjectID: Int, categoryID: Int, combinationID:Int): ScoreGeneralBean {
        // Example: statID 12, classNum "3", subjectID 5, categoryID 0 and combinationID 0 give
        // ClassScoreGeneral_12_3_5_0_0. Every argument sent to the server must also appear here,
        // or two different filters would return the same cached bean.
        val key = "ClassScoreGeneral_${statID}_${classNum}_${subjectID}_${categoryID}_$combinationID"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                // The reply is reused only when isSuccess() is true. A reply the server marked
                // unsuccessful is still stored below, but it fails this test, so the next call
                // asks the server again.
                return cache.get(key) as ScoreGeneralBean
            }
            // The body uses the server's field names, such as eleccateSubjectId for the category
            // and resEleccombId for the combination. Renaming a key here changes what the server
            // receives, not how the result is cached.
            val bodyObj = bodyObj {
                put("id", statID)
                put("classNum", classNum)
                put("subjectId", subjectID)
                put("eleccateSubjectId", categoryID)
                put("resEleccombId", combinationID)
            }
            // Suspends until the reply has been parsed. A non-2xx status arrives as HttpException
            // and network failures as the socket exceptions below, and in either case the
            // cache.put is skipped.
            val bean = api.scoreGeneral(bodyObj)
            // Stored whether or not the bean reports success; the isSuccess check above decides
            // whether it is ever reused.
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            // Cancellation has to keep propagating so the calling coroutine actually stops.
            // Without this rethrow, a cancelled request would be returned as an ordinary error
            // bean.
            if (e is CancellationException) throw e
            // The four named arms match unrelated exception types, so their order does not change
            // which arm runs. Anything else, including parse errors and failed casts, goes to the
            // else arm.
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        // errorBody().string() reads and consumes the body, so it can be read only
                        // once. Both the debug log and the parse below use this one string, which
                        // is null when there is no response or no body.
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        // With no usable error body, the HTTP status becomes the code and the
                        // status text from e.message() is appended to the restart notice. For
                        // example, a bare 502 gives code 502 and the notice followed by the reason
                        // phrase.
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), ScoreGeneralBean::class.java)
                        } else {
                            // The error body is parsed as JSON in the same envelope as a normal
                            // reply. data is removed so that Gson maps the rest without it, since
                            // its shape in an error reply need not match the bean's typed data.
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    ScoreGeneralBean::class.java
                                ).apply {
                                    // Server text is shown only when it is short and not a 503
                                    // notice. The order matters: anything starting with 503
                                    // becomes the restart notice regardless of length, text of up
                                    // to 50 characters passes unchanged, and blank or longer text
                                    // becomes the generic internal-error message. Example: "503
                                    // Service Unavailable" becomes the restart notice, and an
                                    // 80-character stack excerpt is replaced.
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        // Reached when the error body is not JSON (an HTML gateway page makes
                        // JSONObject throw, for instance) or when reading or mapping it fails. The
                        // HTTP status is still the code, and the inner exception's text follows
                        // the restart notice.
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), ScoreGeneralBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Client-side failures all use code -1, which keeps them apart from the real
                    // HTTP statuses used in the arm above.
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), ScoreGeneralBean::class.java)
                }

                is UnknownHostException -> {
                    // The host name could not be resolved, usually because there is no
                    // connectivity or the base address is wrong, so the message asks the user to
                    // check the link and the network switch.
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), ScoreGeneralBean::class.java)
                }

                is ConnectException -> {
                    // The TCP connection was refused or could not be made, which this code reports
                    // as the server restarting.
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), ScoreGeneralBean::class.java)
                }

                else -> {
                    // These logs appear only when isDebug() is true, and at info level, while HTTP
                    // failures above log at error level.
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    // Takes the first non-null of localizedMessage, message and the full stack
                    // trace, so msg is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        // The first matching test wins. Example: "Connection reset by peer" has 24
                        // characters, so it meets the under-30 test and is shown after the
                        // data-error prefix. The Connection test only sees messages of 30 or more
                        // characters that contain no 503, and blank or other long text becomes the
                        // data-parsing notice.
                        put(
                            "msg", if (msg.isBlank()) "数据解析异常"
                            else if (msg.contains("503")) "网络繁忙，请稍后再试"
                            else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                            else if (msg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        )
                    }
                    // Gson builds the bean from just code and msg, so its data stays unset and
                    // callers must check the code before reading it.
                    Gson().fromJson(obj.toString(), ScoreGeneralBean::class.java)
                }
            }
        }
    }

    /**
     * Works like scoreGeneral with two more inputs, schoolID and source, sent as viewSchoolId and
     * dataSource. The prefix scoreGeneralNewUnion keeps these entries apart from the single-school
     * summary.
     */
    suspend fun scoreGeneralUnion(statID: Int,schoolID: Int , classNum: String, subjectID: Int, categoryID: Int, combinationID:Int, source: Int): ScoreGeneralUnionBean {
        // Example: statID 12, schoolID 7, classNum "3", subjectID 5, categoryID 0, combinationID 0
        // and source 1 give scoreGeneralNewUnion_12_7_3_5_0_0_1. A different school or data source
        // therefore never reuses another's bean.
        val key = "scoreGeneralNewUnion_${statID}_${schoolID}_${classNum}_${subjectID}_${categoryID}_${combinationID}_${source}"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                // The cast assumes the value under this prefix was stored by this method. If it
                // was not, the ClassCastException is caught and turned into an error bean by the
                // else arm.
                return cache.get(key) as ScoreGeneralUnionBean
            }
            val bodyObj = bodyObj {
                put("id", statID)
                put("viewSchoolId", schoolID)
                put("classNum", classNum)
                put("subjectId", subjectID)
                put("eleccateSubjectId", categoryID)
                put("resEleccombId", combinationID)
                put("dataSource", source)
            }
            // Only this success path writes the cache, so the fallback beans from the catch arms
            // are rebuilt on every failure and a later call retries the server.
            val bean = api.scoreGeneralUnion(bodyObj)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), ScoreGeneralUnionBean::class.java)
                        } else {
                            // If the body still carries code and msg after data is removed, those
                            // reach the caller through Gson, so the server's own status code is
                            // kept rather than the HTTP one.
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    ScoreGeneralUnionBean::class.java
                                ).apply {
                                    // The 50-character limit is inclusive: a server msg of exactly
                                    // 50 characters is kept and one of 51 becomes the
                                    // internal-error text.
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        // Uses e.code() again, not the local code, because the failure may have
                        // happened before that line ran.
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), ScoreGeneralUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), ScoreGeneralUnionBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), ScoreGeneralUnionBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), ScoreGeneralUnionBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg", if (msg.isBlank()) "数据解析异常"
                            else if (msg.contains("503")) "网络繁忙，请稍后再试"
                            else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                            else if (msg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        )
                    }
                    Gson().fromJson(obj.toString(), ScoreGeneralUnionBean::class.java)
                }
            }
        }
    }

    /**
     * Subject average distribution for one class. Unlike the summary methods, it passes statID,
     * classNum and subjectID to the service as separate arguments instead of a bodyObj, and it has
     * no category or combination filter.
     */
    suspend fun subjectAvg(statID: Int, classNum: String, subjectID: Int): SubjectAvgDistBean {
        // Example: statID 12, classNum "3" and subjectID 5 give ClassSubjectAvg_12_3_5.
        val key = "ClassSubjectAvg_${statID}_${classNum}_${subjectID}"
        try {

            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as SubjectAvgDistBean
            }
            // The three values go to the service as separate arguments in this order; keep the
            // call and the key in step when one of them changes.
            val bean = api.subjectAvg(statID, classNum, subjectID)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            // As in every method here, this check must come before the when, or cancellation would
            // fall into the else arm and be reported as a data error.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), SubjectAvgDistBean::class.java)
                        } else {
                            // A non-JSON error body throws here and is handled by the inner catch
                            // with the HTTP status as the code.
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    SubjectAvgDistBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), SubjectAvgDistBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    // For an exception with no message at all, msg is the stack trace, which is
                    // long and not blank, so unless it contains 503 the user sees the data-parsing
                    // notice.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistBean::class.java)
                }
            }
        }
    }

    /**
     * Multi-school subject averages, keyed on statID, schoolID and classNum only. There is no
     * subject argument, so one cached bean covers the whole class at that school.
     */
    suspend fun subjectAvgDistUnion(statID: Int,schoolID: Int , classNum: String): SubjectAvgDistUnionBean {
        // Example: statID 12, schoolID 7 and classNum "3" give subjectAvgDistNewUnion_12_7_3.
        val key = "subjectAvgDistNewUnion_${statID}_${schoolID}_${classNum}"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as SubjectAvgDistUnionBean
            }
            // Passes plain arguments like subjectAvg, with the school ID inserted second.
            val bean = api.subjectAvgDistUnion(statID, schoolID, classNum)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            // A status with an empty body, such as 404, gives a bean with code 404
                            // and the restart notice with the status text.
                            Gson().fromJson(obj.toString(), SubjectAvgDistUnionBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    SubjectAvgDistUnionBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), SubjectAvgDistUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistUnionBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistUnionBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistUnionBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    // The same message chain runs for every method, so a change to these texts or
                    // thresholds should be made in all eleven copies to keep the messages
                    // consistent.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), SubjectAvgDistUnionBean::class.java)
                }
            }
        }
    }

    /**
     * combinationID defaults to 0, so a call that leaves it out shares both the key and the sent
     * resEleccombId with a call passing 0 explicitly.
     */
    suspend fun ratioDist(statID: Int, classNum: String, subjectID: Int, categoryID: Int, combinationID:Int=0): RatioDistBean {
        // Example: statID 12, classNum "3", subjectID 5 and categoryID 2 with the default
        // combination give RatioDist_12_3_5_2_0. Unlike most keys here, this prefix has no Class
        // in front.
        val key = "RatioDist_${statID}_${classNum}_${subjectID}_${categoryID}_$combinationID"
        try {

            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as RatioDistBean
            }
            // Same body fields as scoreGeneral, so both reports can be driven by one set of filter
            // values.
            val bodyObj = bodyObj {
                put("id", statID)
                put("classNum", classNum)
                put("subjectId", subjectID)
                put("eleccateSubjectId", categoryID)
                put("resEleccombId", combinationID)
            }
            // The bean is returned as the service produced it; nothing here checks its code before
            // caching.
            val bean = api.ratioDist(bodyObj)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), RatioDistBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    RatioDistBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), RatioDistBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), RatioDistBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), RatioDistBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), RatioDistBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), RatioDistBean::class.java)
                }
            }
        }
    }
    /**
     * Multi-school ratio distribution. It sends the same seven fields as scoreGeneralUnion, but
     * unlike ratioDist it has no default, so combinationID must always be passed.
     */
    suspend fun ratioDistUnion(statID: Int,schoolID: Int , classNum: String, subjectID: Int, categoryID: Int, combinationID:Int, source: Int): RatioDistUnionBean {
        // Example: statID 12, schoolID 7, classNum "3", subjectID 5, categoryID 2, combinationID 0
        // and source 1 give ratioDistNewUnion_12_7_3_5_2_0_1.
        val key = "ratioDistNewUnion_${statID}_${schoolID}_${classNum}_${subjectID}_${categoryID}_${combinationID}_${source}"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as RatioDistUnionBean
            }
            val bodyObj = bodyObj {
                put("id", statID)
                put("viewSchoolId", schoolID)
                put("classNum", classNum)
                put("subjectId", subjectID)
                put("eleccateSubjectId", categoryID)
                put("resEleccombId", combinationID)
                put("dataSource", source)
            }
            // A reply with isSuccess() false still replaces any earlier entry under this key.
            val bean = api.ratioDistUnion(bodyObj)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), RatioDistUnionBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    RatioDistUnionBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), RatioDistUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), RatioDistUnionBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), RatioDistUnionBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), RatioDistUnionBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    // A message containing 503 anywhere, even in a long stack trace, becomes the
                    // network-busy notice, because that test comes before the length tests.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), RatioDistUnionBean::class.java)
                }
            }
        }
    }

    /**
     * Top students of one class in one subject, fetched with plain arguments. The key ignores
     * category and combination because none are sent.
     */
    suspend fun topStudent(statID: Int, classNum: String, subjectID: Int): TopStuBean {
        // Example: statID 12, classNum "3" and subjectID 5 give TopStudent_12_3_5.
        val key = "TopStudent_${statID}_${classNum}_${subjectID}"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as TopStuBean
            }
            // On success this bean is stored and then served from the cache for the rest of the
            // object's life, since nothing here removes entries.
            val bean = api.topStudent(statID, classNum, subjectID)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), TopStuBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    TopStuBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), TopStuBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), TopStuBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), TopStuBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), TopStuBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), TopStuBean::class.java)
                }
            }
        }
    }

    /**
     * Multi-school top students with a data source. Its key prefix, frontNewUnion, does not follow
     * the method name, and it must stay unique among the prefixes used here.
     */
    suspend fun topStudentUnion(statID: Int,schoolID: Int , classNum: String, subjectID: Int, source: Int): TopStuUnionBean {
        // Example: statID 12, schoolID 7, classNum "3", subjectID 5 and source 1 give
        // frontNewUnion_12_7_3_5_1.
        val key = "frontNewUnion_${statID}_${schoolID}_${classNum}_${subjectID}_${source}"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as TopStuUnionBean
            }
            // Argument order is statID, schoolID, classNum, subjectID, source, the same order as
            // in the key.
            val bean = api.topStudentUnion(statID, schoolID, classNum, subjectID, source)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), TopStuUnionBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    TopStuUnionBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), TopStuUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), TopStuUnionBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), TopStuUnionBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), TopStuUnionBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    // The same chain as elsewhere: a message under 30 characters is shown to the
                    // user in full after the data-error prefix, so short exception texts reach the
                    // screen.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), TopStuUnionBean::class.java)
                }
            }
        }
    }

    /**
     * Rank analysis for one class. schoolID may be null and is passed to the service as is.
     */
    suspend fun rankAnalysis(statID: Int, schoolID: Int?, classNum: String, subjectID: Int): RankAnalysisBean {
        // A null schoolID is written as null in the key. Example: statID 12, null school, classNum
        // "3" and subjectID 5 give ClassRankAnalysis_12_null_3_5, which is kept separate from any
        // numeric school.
        val key = "ClassRankAnalysis_${statID}_${schoolID}_${classNum}_${subjectID}"
        try {

            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as RankAnalysisBean
            }
            // Plain-argument call. How a null schoolID is sent depends on the ApiNewClass
            // declaration, not on this method.
            val bean = api.rankAnalysis(statID, schoolID, classNum, subjectID)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), RankAnalysisBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    RankAnalysisBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), RankAnalysisBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), RankAnalysisBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), RankAnalysisBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), RankAnalysisBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), RankAnalysisBean::class.java)
                }
            }
        }
    }

    /**
     * Exam hierarchy data for a class, filtered by an optional categoryID. The key follows the
     * argument order: statID, categoryID, classNum.
     */
    suspend fun nceeHierarchy(statID: Int, categoryID: Int?, classNum: String): NceeHierarchyBean {
        // Example: statID 12, no category and classNum "3" give ClassNceeHierarchy_12_null_3,
        // while categoryID 2 gives ClassNceeHierarchy_12_2_3.
        val key = "ClassNceeHierarchy_${statID}_${categoryID}_${classNum}"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as NceeHierarchyBean
            }
            // The nullable categoryID is passed through unchanged; this method adds no default for
            // it.
            val bean = api.nceeHierarchy(statID, categoryID, classNum)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), NceeHierarchyBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    NceeHierarchyBean::class.java
                                ).apply {
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), NceeHierarchyBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), NceeHierarchyBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), NceeHierarchyBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), NceeHierarchyBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), NceeHierarchyBean::class.java)
                }
            }
        }
    }

    /**
     * Student detail table for one or more classes given in classNums, with an optional search
     * keyword that defaults to null.
     */
    suspend fun stuBigTable(statID: Int, schoolID: Int?, classNums: String, subjectID: Int, keyword: String? = null): StuBigTableBean {
        // The keyword is the last part of the key, so each search term is cached separately. With
        // no keyword, statID 12, schoolID 7, classNums "3" and subjectID 5 give
        // ClassStuBigTable_12_7_3_5_null.
        val key = "ClassStuBigTable_${statID}_${schoolID}_${classNums}_${subjectID}_$keyword"
        try {
            // 如果已经有缓存的话，直接读取缓存
            if (cache.get(key)!= null && cache.get(key)?.isSuccess() == true) {
                return cache.get(key) as StuBigTableBean
            }
            // Every filter, including the keyword, is passed through to the service; the key above
            // has to keep all of them so that cached tables match the query.
            val bean = api.stuBigTable(statID, schoolID, classNums, subjectID, keyword)
            cache.put(key, bean)
            return bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        val code: Int = e.code()
                        val error: String? = e.response()?.errorBody()?.string()
                        if (isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (isDebug()) Log.e("BeanError", error ?: "No json")
                        if (error.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", code)
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), StuBigTableBean::class.java)
                        } else {
                            JSONObject(error).apply {
                                remove("data")
                            }.run {
                                Gson().fromJson(
                                    toString(),
                                    StuBigTableBean::class.java
                                ).apply {
                                    // This is the same rewrite as in the other methods: blank
                                    // becomes internal error, a 503 prefix becomes the restart
                                    // notice, and text of 50 characters or fewer is kept.
                                    msg =
                                        if (msg.isNullOrBlank()) "服务器内部错误"
                                        else if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (msg!!.length <= 50) msg
                                        else "服务器内部错误"
                                }
                            }

                        }
                    } catch (ex: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(obj.toString(), StuBigTableBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), StuBigTableBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), StuBigTableBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), StuBigTableBean::class.java)
                }

                else -> {
                    if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (isDebug()) Log.i("BeanError", e.message ?: "")
                    // The last copy of the message chain. Any failure that is not one of the four
                    // named types and not a cancellation ends here with code -1.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常")
                    }
                    Gson().fromJson(obj.toString(), StuBigTableBean::class.java)
                }
            }
        }
    }
}
