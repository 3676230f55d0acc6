/*
 * Fetches class-level report data from a Retrofit service: score overviews, ratio distributions,
 * top students and rank analysis, each in a plain form and a union form that can also name a
 * viewing school. There are seven suspend methods, and all of them follow the same path. Each
 * builds a cache key from every input and returns the cached bean if that entry reports success.
 * Otherwise it sends the request, stores the response in the inherited cache and returns it. Any
 * failure other than coroutine cancellation becomes a bean of the method's own return type,
 * carrying a code and a user-facing msg, so callers check the returned bean's status instead of
 * catching network errors.
 */
package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.cls.RatioDistBean
import com.jalrenex.report.bean.newncee.cls.RatioDistUnionBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.cls.TopStuBean
import com.jalrenex.report.bean.newncee.cls.TopStuUnionBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Because this is a Kotlin object, there is one instance. Its api proxy and the inherited cache
 * and bodyObj helper are shared by every caller of these methods.
 */
object ApiNewCourseManager : ApiManager() {
    /**
     * The service proxy is obtained once, when the object is first initialized, and all seven
     * methods reuse it.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiNewCourse::class.java)

    suspend fun scoreGeneral(
        statID: Int,
        classType: Int,
        classNum: String,
        subjectID: Int,
        categoryID: Int? = null,
        combinationID: Int? = null,
        source: Int? = null
    ): ScoreGeneralBean {
        // The key holds every field of the request, so another statistic, class type or data
        // source gets its own cache entry. A null ID is written as "null" in the key.
        val cacheKey =
            "ClassScoreGeneral_${
                statID
            }_${
                classType
            }_${
                classNum
            }_${
                subjectID
            }_${
                categoryID
            }_${
                combinationID
            }_$source"
        // The try covers both the cache read and the network call. If the cast on a cached entry
        // fails, that exception is also caught and turned into an error bean by the else branch
        // below.
        return try {
            // A cached entry is served only when its isSuccess() returns true, so a stored failure
            // is skipped and fetched again. The entry is looked up twice, once for the test and
            // once for the cast.
            if (cache.get(cacheKey)?.isSuccess() == true) {
                cache.get(cacheKey) as ScoreGeneralBean
            } else {
                // The body always carries id, classType, classNum and subjectId. eleccateSubjectId
                // and resEleccombId are put with whatever value they hold, null included.
                // dataSource is added only when source is set.
                val body = bodyObj {
                    put("id", statID)
                    put("classType", classType)
                    put("classNum", classNum)
                    put("subjectId", subjectID)
                    put("eleccateSubjectId", categoryID)
                    put("resEleccombId", combinationID)
                    if (source != null) {
                        put("dataSource", source)
                    }
                }
                // Retrofit's suspend call returns the parsed bean for a 2xx response and throws
                // HttpException for any other status. Network-level failures surface as the I/O
                // exceptions handled below.
                val rsp = api.scoreGeneral(body)
                // The response is stored whatever its status. Because the check above needs
                // isSuccess(), a failed response stays in the cache but is never served, and the
                // next call overwrites it with a new fetch.
                cache.put(cacheKey, rsp)
                rsp
            }
        } catch (e: Exception) {
            // Cancellation must propagate so the calling coroutine actually stops. Without this
            // rethrow, a cancelled request would come back as a normal error bean and the caller
            // would keep running.
            if (e is CancellationException) throw e
            // Every branch builds a small JSON object holding code and msg and parses it with Gson
            // into ScoreGeneralBean. Success and failure therefore return the same type. The HTTP
            // branch keeps the status code, and the other branches use -1.
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once into json. Both the debug logging and the
                        // parsing below use that string rather than reading the body again.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // With no usable body, the bean gets the HTTP status code and a 'server
                        // restarting, retry later' text with e.message() appended. For example, a
                        // 502 with an empty body yields code 502 and that text followed by the
                        // response's status message.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorJson.toString(),
                                ScoreGeneralBean::class.java
                            )
                        } else {
                            // A body that is not a JSON object, such as an HTML error page, makes
                            // this constructor throw. Control then goes to the inner catch below.
                            val errorJson = JSONObject(json)
                            // Dropping data means Gson maps only the top-level fields such as code
                            // and msg. An error payload whose data has a different shape from the
                            // bean's data field therefore cannot make the parse fail.
                            errorJson.remove("data")
                            Gson().fromJson(
                                errorJson.toString(),
                                ScoreGeneralBean::class.java
                            ).apply {
                                // The server's msg is rewritten in order. A blank msg becomes
                                // 'server internal error'. A msg starting with "503" becomes the
                                // restarting text. Any other msg of up to 50 characters is kept.
                                // Longer ones are replaced by 'server internal error'.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    // This is tested before the length rule. A short msg such as
                                    // "503 Service Unavailable" therefore gets the restarting text
                                    // instead of being shown as is.
                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    // The cutoff is inclusive. A 50-character server message is
                                    // shown unchanged, while a 51-character one, such as a long
                                    // stack excerpt, becomes the generic internal-error text.
                                    msg.length <= 50 -> {
                                        msg
                                    }

                                    else -> {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // This is reached when the body is not JSON or Gson cannot map it. The
                        // code is still the HTTP status, and msg is the restarting text followed
                        // by e1's toString, meaning its class name and message.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            errorJson.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }!!
                }

                is SocketTimeoutException -> {
                    // A timeout while sending or waiting maps to code -1 with a 'network error,
                    // send failed or timed out' message.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralBean::class.java
                    )!!
                }

                is UnknownHostException -> {
                    // A host name that cannot be resolved maps to code -1 and asks the user to
                    // check the link and the network switch.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralBean::class.java
                    )!!
                }

                is ConnectException -> {
                    // A refused or failed TCP connection maps to code -1 with a 'server is
                    // restarting' message.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralBean::class.java
                    )!!
                }

                else -> {
                    // These logs, and the ones in the HTTP branch, are written only when
                    // ClientUtil.isDebug() is true. The mapping that follows runs either way.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // stackTraceToString() never returns null, so errorNameOrigin always holds
                    // text, even when the exception has no message.
                    val errorNameOrigin = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // The branches are tested top to bottom, and the first match wins. For
                    // example, "Connection reset" has 16 characters and contains no "503", so it
                    // is shown as 'data error, retry later:' followed by the original text.
                    val errorName = when {
                        errorNameOrigin.isBlank() -> {
                            "数据解析异常"
                        }

                        // This check looks for "503" anywhere in the text, unlike the HTTP
                        // branch's startsWith. A message like "HTTP 503" therefore becomes the
                        // 'network busy' text, whatever its length.
                        errorNameOrigin.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        // This rule shows short raw messages of up to 29 characters to the user,
                        // appended after the 'data error' prefix.
                        errorNameOrigin.length < 30 -> {
                            "数据错误，请稍后重试：$errorNameOrigin"
                        }

                        // Only texts of 30 or more characters reach this test, because shorter
                        // ones were taken by the branch above. So only a long "Connection…"
                        // message gets the restarting text.
                        errorNameOrigin.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                    // Every failure in this branch gets code -1, matching the network branches
                    // above.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", errorName)
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralBean::class.java
                    )!!
                }
            }
        }
    }

    suspend fun ratioDist(
        statID: Int,
        classType: Int,
        classNum: String,
        subjectID: Int,
        categoryID: Int? = null,
        combinationID: Int? = null,
        source: Int? = null
    ): RatioDistBean {
        // Like the class score key, this key holds every field of the request.
        val cacheKey = "RatioDist_${
            statID
        }_${
            classType
        }_${
            classNum
        }_${
            subjectID
        }_${
            categoryID
        }_${
            combinationID
        }_$source"
        // The flow matches scoreGeneral: first a cache read, then a fetch. Only the bean type and
        // the body rules differ.
        return try {
            // An entry is served only while it reports success. A failed response stored earlier
            // is bypassed, and the request is sent again.
            if (cache.get(cacheKey)?.isSuccess() == true) {
                cache.get(cacheKey) as RatioDistBean
            } else {
                // The body has the same four fixed fields as scoreGeneral's.
                val body = bodyObj {
                    put("id", statID)
                    put("classType", classType)
                    put("classNum", classNum)
                    put("subjectId", subjectID)
                    // Unlike scoreGeneral, eleccateSubjectId is added only when categoryID is
                    // non-null, so a missing ID leaves the field out of the body.
                    categoryID?.let {
                        put("eleccateSubjectId", it)
                    }
                    // resEleccombId is likewise left out when combinationID is null.
                    combinationID?.let {
                        put("resEleccombId", it)
                    }
                    if (source != null) {
                        put("dataSource", source)
                    }
                }
                // A non-2xx status throws HttpException, which the catch below converts into a
                // RatioDistBean.
                val rsp = api.ratioDist(body)
                // As in scoreGeneral, the response is stored even when it is a failure. It is
                // replaced on the next call because the read above requires isSuccess().
                cache.put(cacheKey, rsp)
                rsp
            }
        } catch (e: Exception) {
            // This rethrow comes before the mapping so that cancellation is never turned into an
            // error bean.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The body string is captured once and used for both logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A missing or blank body gives the status code plus the restarting text
                        // and e.message(), parsed as RatioDistBean.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorJson.toString(),
                                RatioDistBean::class.java
                            )
                        } else {
                            // JSONObject throws here if the body is not a JSON object, which sends
                            // control to the fallback at the inner catch.
                            val errorJson = JSONObject(json)
                            // Removing data keeps Gson from mapping an error payload into
                            // RatioDistBean's data field.
                            errorJson.remove("data")
                            Gson().fromJson(
                                errorJson.toString(),
                                RatioDistBean::class.java
                            ).apply {
                                // This is the same msg rewrite as in scoreGeneral: blank becomes
                                // internal error, a "503" prefix becomes restarting, up to 50
                                // characters is kept, and anything longer becomes internal error.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    msg.length <= 50 -> {
                                        msg
                                    }

                                    else -> {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // The fallback keeps the HTTP status as code and appends the parsing
                        // exception's text to the restarting message.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            errorJson.toString(),
                            RatioDistBean::class.java
                        )
                    }!!
                }

                is SocketTimeoutException -> {
                    // Timeout maps to code -1 and the network-error text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistBean::class.java
                    )!!
                }

                is UnknownHostException -> {
                    // Name-resolution failure maps to code -1 and the link-check text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistBean::class.java
                    )!!
                }

                is ConnectException -> {
                    // Connection failure maps to code -1 and the server-restarting text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistBean::class.java
                    )!!
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text to classify is the localized message, falling back to the message
                    // and then to the full stack trace.
                    val errorNameOrigin = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // The classification order matters here as well. A blank text becomes 'data
                    // parsing error', any "503" means busy, under 30 characters is shown with a
                    // prefix, and a long "Connection" text means restarting. Everything else
                    // becomes 'data parsing error'.
                    val errorName = when {
                        errorNameOrigin.isBlank() -> {
                            "数据解析异常"
                        }

                        errorNameOrigin.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        // For example, a 20-character message without "503" is shown after the
                        // 'data error, retry later' prefix, and a 40-character one falls through
                        // to the later tests.
                        errorNameOrigin.length < 30 -> {
                            "数据错误，请稍后重试：$errorNameOrigin"
                        }

                        // This can match only texts of at least 30 characters, because the shorter
                        // ones were handled above.
                        errorNameOrigin.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                    // The final bean carries code -1 and the chosen text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", errorName)
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistBean::class.java
                    )!!
                }
            }
        }
    }

    /**
     * Unlike the body-based methods, this one passes its inputs straight to the service method. It
     * has no classType, category or source inputs.
     */
    suspend fun topStudent(
        statID: Int,
        classNum: String,
        subjectID: Int
    ): TopStuBean {
        // The key holds only statID, classNum and subjectID, in that order. For example, stat 9,
        // class "4" and subject 3 give "TopStudent_9_4_3".
        val cacheKey = "TopStudent_${
            statID
        }_${
            classNum
        }_$subjectID"
        return try {
            // A cached TopStuBean is returned only when it reports success. Otherwise the request
            // is made again.
            if (cache.get(cacheKey)?.isSuccess() == true) {
                cache.get(cacheKey) as TopStuBean
            } else {
                // The arguments go to the service as statID, subjectID and classNum, which is not
                // the order of this method's parameters. Any change to the service signature must
                // keep this call in step with it.
                val rsp = api.topStudent(statID, subjectID, classNum)
                // The response is stored unconditionally, and the success check on read decides
                // whether it is ever reused.
                cache.put(cacheKey, rsp)
                rsp
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine ends instead of returning an error
            // TopStuBean.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once and kept for logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Blank body: code is the HTTP status, and msg is the restarting text with
                        // the status message appended.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorJson.toString(),
                                TopStuBean::class.java
                            )
                        } else {
                            // A non-JSON body throws here and is handled by the fallback below.
                            val errorJson = JSONObject(json)
                            // The error's data is discarded so only top-level fields are mapped
                            // into TopStuBean.
                            errorJson.remove("data")
                            Gson().fromJson(
                                errorJson.toString(),
                                TopStuBean::class.java
                            ).apply {
                                // The server msg is kept only if it is non-blank, does not start
                                // with "503" and is at most 50 characters. Otherwise a fixed text
                                // replaces it.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    msg.length <= 50 -> {
                                        msg
                                    }

                                    else -> {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // The fallback for an unparsable body: HTTP status as code, with the parse
                        // exception's text appended to the restarting message.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            errorJson.toString(),
                            TopStuBean::class.java
                        )
                    }!!
                }

                is SocketTimeoutException -> {
                    // Timeouts map to code -1 with the network-error text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuBean::class.java
                    )!!
                }

                is UnknownHostException -> {
                    // Unresolvable hosts map to code -1 with the link-check text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuBean::class.java
                    )!!
                }

                is ConnectException -> {
                    // Connection failures map to code -1 with the restarting text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuBean::class.java
                    )!!
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The chain always yields text, because the stack trace is the last fallback.
                    val errorNameOrigin = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // A "503" anywhere wins over the length rule. For example, a 12-character
                    // "HTTP 503 err" becomes the busy text rather than being shown with the
                    // data-error prefix.
                    val errorName = when {
                        errorNameOrigin.isBlank() -> {
                            "数据解析异常"
                        }

                        errorNameOrigin.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        // Short texts are exposed to the user after a prefix. Longer ones are
                        // checked for the "Connection" prefix and otherwise become 'data parsing
                        // error'.
                        errorNameOrigin.length < 30 -> {
                            "数据错误，请稍后重试：$errorNameOrigin"
                        }

                        errorNameOrigin.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                    // The result is code -1 with the chosen message, parsed as TopStuBean.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", errorName)
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuBean::class.java
                    )!!
                }
            }
        }
    }

    /**
     * schoolID may be null. It is passed to the service and written into the key as is.
     */
    suspend fun rankAnalysis(
        statID: Int,
        schoolID: Int?,
        subjectID: Int,
        classNum: String
    ): RankAnalysisBean {
        // The key order is statID, schoolID, classNum, subjectID. A null school appears as "null",
        // so stat 4 with no school, class "2" and subject 1 gives "ClassRankAnalysis_4_null_2_1".
        val cacheKey = "ClassRankAnalysis_${
            statID
        }_${
            schoolID
        }_${
            classNum
        }_$subjectID"
        return try {
            // Only a successful cached RankAnalysisBean short-circuits the network call.
            if (cache.get(cacheKey)?.isSuccess() == true) {
                cache.get(cacheKey) as RankAnalysisBean
            } else {
                // The service receives statID, schoolID, subjectID and classNum, which is a
                // different order from both the parameters and the key.
                val rsp = api.rankAnalysis(statID, schoolID, subjectID, classNum)
                // The response is cached regardless of its status. A failure is refetched next
                // time because of the isSuccess() check.
                cache.put(cacheKey, rsp)
                rsp
            }
        } catch (e: Exception) {
            // Cancellation is rethrown before any mapping.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is captured once and used for both logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // No body: the HTTP status code is used, with the restarting text plus the
                        // status message.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorJson.toString(),
                                RankAnalysisBean::class.java
                            )
                        } else {
                            // A body that is not a JSON object throws here and lands in the inner
                            // fallback.
                            val errorJson = JSONObject(json)
                            // data is removed so Gson maps only code, msg and the other top-level
                            // fields into RankAnalysisBean.
                            errorJson.remove("data")
                            Gson().fromJson(
                                errorJson.toString(),
                                RankAnalysisBean::class.java
                            ).apply {
                                // The msg is replaced when blank, when it starts with "503" or
                                // when it is longer than 50 characters. Otherwise it is kept.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    msg.length <= 50 -> {
                                        msg
                                    }

                                    else -> {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // If the body cannot be parsed, the bean carries the HTTP status and the
                        // restarting text with the parse error appended.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            errorJson.toString(),
                            RankAnalysisBean::class.java
                        )
                    }!!
                }

                is SocketTimeoutException -> {
                    // Timeout gives code -1 and the network-error text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorJson.toString(),
                        RankAnalysisBean::class.java
                    )!!
                }

                is UnknownHostException -> {
                    // DNS failure gives code -1 and the link-check text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorJson.toString(),
                        RankAnalysisBean::class.java
                    )!!
                }

                is ConnectException -> {
                    // Connection failure gives code -1 and the restarting text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorJson.toString(),
                        RankAnalysisBean::class.java
                    )!!
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text comes from the localized message, then the message, then the stack
                    // trace, so it is never null.
                    val errorNameOrigin = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // The first matching rule chooses the message. A blank text becomes the
                    // parsing-error text, a "503" becomes the busy text, a short text is shown
                    // with a prefix, and a long "Connection…" text becomes the restarting text.
                    val errorName = when {
                        errorNameOrigin.isBlank() -> {
                            "数据解析异常"
                        }

                        errorNameOrigin.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        errorNameOrigin.length < 30 -> {
                            "数据错误，请稍后重试：$errorNameOrigin"
                        }

                        errorNameOrigin.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                    // The result is code -1 with the chosen message, returned as a
                    // RankAnalysisBean.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", errorName)
                    Gson().fromJson(
                        errorJson.toString(),
                        RankAnalysisBean::class.java
                    )!!
                }
            }
        }
    }

    /**
     * 班级学业情况
     */
    suspend fun scoreGeneralUnion(
        statID: Int,
        schoolID: Int?,
        classType: Int,
        classNum: String,
        subjectID: Int,
        categoryID: Int? = null,
        combinationID: Int? = null,
        source: Int? = null
    ): ScoreGeneralUnionBean {
        // This key holds scoreGeneral's fields and the viewing school under its own prefix, so
        // scoreGeneral's entry for the same class and subject is never read as this bean type.
        val cacheKey =
            "ClassScoreGeneralUnion_${
                statID
            }_${
                schoolID
            }_${
                classType
            }_${
                classNum
            }_${
                subjectID
            }_${
                categoryID
            }_${
                combinationID
            }_$source"
        // The structure matches scoreGeneral. The one difference is the optional viewing school,
        // which is carried in both the key and the body.
        return try {
            // A successful cached ScoreGeneralUnionBean is returned directly. A stored failure is
            // refetched.
            if (cache.get(cacheKey)?.isSuccess() == true) {
                cache.get(cacheKey) as ScoreGeneralUnionBean
            } else {
                val body = bodyObj {
                    // id, classType, classNum and subjectId are always sent.
                    put("id", statID)
                    // viewSchoolId is sent only when schoolID is set. The key above includes
                    // schoolID, so each school gets its own entry.
                    schoolID?.let {
                        put("viewSchoolId", it)
                    }
                    put("classType", classType)
                    put("classNum", classNum)
                    put("subjectId", subjectID)
                    // As in scoreGeneral, these two IDs are put with their values even when null.
                    // ratioDistUnion instead omits them when they are null.
                    put("eleccateSubjectId", categoryID)
                    put("resEleccombId", combinationID)
                    if (source != null) {
                        put("dataSource", source)
                    }
                }
                // A non-2xx status throws HttpException, which is mapped below into a
                // ScoreGeneralUnionBean.
                val rsp = api.scoreGeneralUnion(body)
                // Every response is stored, and the isSuccess() check on read decides reuse.
                cache.put(cacheKey, rsp)
                rsp
            }
        } catch (e: Exception) {
            // The rethrow keeps cancellation from becoming an error bean.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read into json once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A blank or absent body gives the HTTP status and the restarting text
                        // with the status message.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorJson.toString(),
                                ScoreGeneralUnionBean::class.java
                            )
                        } else {
                            // A non-JSON body makes this throw, which triggers the inner fallback.
                            val errorJson = JSONObject(json)
                            // Removing data stops an error payload's data from being mapped into
                            // the union bean's data field.
                            errorJson.remove("data")
                            Gson().fromJson(
                                errorJson.toString(),
                                ScoreGeneralUnionBean::class.java
                            ).apply {
                                // The same msg rules as the other methods apply, with a
                                // 50-character inclusive limit for showing the server's own text.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    msg.length <= 50 -> {
                                        msg
                                    }

                                    else -> {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // This fallback runs when the error body cannot be parsed. It keeps the
                        // HTTP code and appends the parse exception's text.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            errorJson.toString(),
                            ScoreGeneralUnionBean::class.java
                        )
                    }!!
                }

                is SocketTimeoutException -> {
                    // Timeout maps to code -1 and the network-error text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralUnionBean::class.java
                    )!!
                }

                is UnknownHostException -> {
                    // Unknown host maps to code -1 and the link-check text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralUnionBean::class.java
                    )!!
                }

                is ConnectException -> {
                    // Refused connection maps to code -1 and the restarting text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralUnionBean::class.java
                    )!!
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // errorNameOrigin always has a value, because the stack trace string is never
                    // null.
                    val errorNameOrigin = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // The rules are tested in order. For example, a 45-character message starting
                    // with "Connection" and containing no "503" gets the restarting text.
                    val errorName = when {
                        errorNameOrigin.isBlank() -> {
                            "数据解析异常"
                        }

                        errorNameOrigin.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        errorNameOrigin.length < 30 -> {
                            "数据错误，请稍后重试：$errorNameOrigin"
                        }

                        errorNameOrigin.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                    // Code -1 and the chosen message are parsed into ScoreGeneralUnionBean.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", errorName)
                    Gson().fromJson(
                        errorJson.toString(),
                        ScoreGeneralUnionBean::class.java
                    )!!
                }
            }
        }
    }

    suspend fun ratioDistUnion(
        statID: Int,
        schoolID: Int?,
        classType: Int,
        classNum: String,
        subjectID: Int,
        categoryID: Int? = null,
        combinationID: Int? = null,
        source: Int? = null
    ): RatioDistUnionBean {
        // This key holds ratioDist's fields and the viewing school under its own "RatioDistUnion_"
        // prefix. When source is null the key ends in "_null". For example, statID 5, school 7,
        // class type 2, class "3", subject 2 with no other IDs gives
        // "RatioDistUnion_5_7_2_3_2_null_null_null".
        val cacheKey =
            "RatioDistUnion_${
                statID
            }_${
                schoolID
            }_${
                classType
            }_${
                classNum
            }_${
                subjectID
            }_${
                categoryID
            }_${
                combinationID
            }_$source"
        // The flow is the same as in ratioDist, with the optional viewing school added to both the
        // key and the body.
        return try {
            // Only a cached bean that reports success is reused.
            if (cache.get(cacheKey)?.isSuccess() == true) {
                cache.get(cacheKey) as RatioDistUnionBean
            } else {
                val body = bodyObj {
                    // id, classType, classNum and subjectId are always present in the body.
                    put("id", statID)
                    // viewSchoolId is added to the body and to the key, so each school gets its
                    // own entry.
                    schoolID?.let {
                        put("viewSchoolId", it)
                    }
                    put("classType", classType)
                    put("classNum", classNum)
                    put("subjectId", subjectID)
                    // eleccateSubjectId is sent only when categoryID is non-null, as in ratioDist.
                    categoryID?.let {
                        put("eleccateSubjectId", it)
                    }
                    // resEleccombId is sent only when combinationID is non-null.
                    combinationID?.let {
                        put("resEleccombId", it)
                    }
                    if (source != null) {
                        put("dataSource", source)
                    }
                }
                // A non-2xx response throws HttpException, which is handled below.
                val rsp = api.ratioDistUnion(body)
                // Failed responses are also stored, but because of the read check above they are
                // never served.
                cache.put(cacheKey, rsp)
                rsp
            }
        } catch (e: Exception) {
            // Cancellation escapes unchanged so the calling coroutine can stop.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once into json.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // An empty body gives the HTTP status as code and the restarting text plus
                        // the status message.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorJson.toString(),
                                RatioDistUnionBean::class.java
                            )
                        } else {
                            // JSONObject throws for a non-JSON body, and control goes to the
                            // fallback.
                            val errorJson = JSONObject(json)
                            // data is removed so only the top-level error fields reach
                            // RatioDistUnionBean.
                            errorJson.remove("data")
                            Gson().fromJson(
                                errorJson.toString(),
                                RatioDistUnionBean::class.java
                            ).apply {
                                // The msg rewrite follows the same order as everywhere else:
                                // blank, then the "503" prefix, then the 50-character limit.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    msg.length <= 50 -> {
                                        msg
                                    }

                                    else -> {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // For an unparsable error body, the bean keeps the HTTP code and gets the
                        // restarting text with the parse error appended.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            errorJson.toString(),
                            RatioDistUnionBean::class.java
                        )
                    }!!
                }

                is SocketTimeoutException -> {
                    // Timeout maps to code -1 with the network-error text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistUnionBean::class.java
                    )!!
                }

                is UnknownHostException -> {
                    // DNS failure maps to code -1 with the link-check text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistUnionBean::class.java
                    )!!
                }

                is ConnectException -> {
                    // Connection failure maps to code -1 with the restarting text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistUnionBean::class.java
                    )!!
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The classified text falls back to the stack trace, so it is never null.
                    val errorNameOrigin = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // The first match wins. A short text is shown with the data-error prefix
                    // before the "Connection" rule is ever tested.
                    val errorName = when {
                        errorNameOrigin.isBlank() -> {
                            "数据解析异常"
                        }

                        errorNameOrigin.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        errorNameOrigin.length < 30 -> {
                            "数据错误，请稍后重试：$errorNameOrigin"
                        }

                        errorNameOrigin.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                    // The result is code -1 with the chosen text, returned as a
                    // RatioDistUnionBean.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", errorName)
                    Gson().fromJson(
                        errorJson.toString(),
                        RatioDistUnionBean::class.java
                    )!!
                }
            }
        }
    }

    /**
     * All inputs here are non-null, and source is required rather than optional.
     */
    suspend fun topStudentUnion(
        statID: Int,
        schoolID: Int,
        subjectID: Int,
        classNum: String,
        source: Int
    ): TopStuUnionBean {
        // The key order is statID, schoolID, classNum, subjectID, source, and no part can be
        // "null". For example, stat 5, school 7, class "3", subject 2 and source 1 give
        // "frontNewUnion_5_7_3_2_1".
        val cacheKey = "frontNewUnion_${
            statID
        }_${
            schoolID
        }_${
            classNum
        }_${
            subjectID
        }_$source"
        return try {
            // A cached TopStuUnionBean is returned only while it reports success.
            if (cache.get(cacheKey)?.isSuccess() == true) {
                cache.get(cacheKey) as TopStuUnionBean
            } else {
                // The arguments are passed as statID, schoolID, subjectID, classNum, source, which
                // puts subjectID before classNum unlike the key.
                val rsp = api.topStudentUnion(statID, schoolID, subjectID, classNum, source)
                // The response is stored even on failure. The success check on read forces a
                // refetch in that case.
                cache.put(cacheKey, rsp)
                rsp
            }
        } catch (e: Exception) {
            // Cancellation is rethrown before the error mapping.
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once and shared by the logging and the parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A missing body gives the HTTP status and the restarting text with the
                        // status message.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorJson.toString(),
                                TopStuUnionBean::class.java
                            )
                        } else {
                            // A non-JSON body throws here and is handled by the inner fallback.
                            val errorJson = JSONObject(json)
                            // data is removed so only top-level error fields are mapped into
                            // TopStuUnionBean.
                            errorJson.remove("data")
                            Gson().fromJson(
                                errorJson.toString(),
                                TopStuUnionBean::class.java
                            ).apply {
                                // The server msg survives only if it is non-blank, does not start
                                // with "503" and has at most 50 characters.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    msg.length <= 50 -> {
                                        msg
                                    }

                                    else -> {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // For an unparsable body, the HTTP code is kept and the restarting text
                        // gets the parse exception's text.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            errorJson.toString(),
                            TopStuUnionBean::class.java
                        )
                    }!!
                }

                is SocketTimeoutException -> {
                    // Timeout maps to code -1 with the network-error text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuUnionBean::class.java
                    )!!
                }

                is UnknownHostException -> {
                    // Unknown host maps to code -1 with the link-check text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuUnionBean::class.java
                    )!!
                }

                is ConnectException -> {
                    // Refused connection maps to code -1 with the restarting text.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuUnionBean::class.java
                    )!!
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text is the localized message, else the message, else the stack trace.
                    val errorNameOrigin = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // For example, a blank message becomes the parsing-error text, "503" anywhere
                    // becomes the busy text, and a 25-character message is shown with the
                    // data-error prefix.
                    val errorName = when {
                        errorNameOrigin.isBlank() -> {
                            "数据解析异常"
                        }

                        errorNameOrigin.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        errorNameOrigin.length < 30 -> {
                            "数据错误，请稍后重试：$errorNameOrigin"
                        }

                        errorNameOrigin.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                    // The final bean has code -1 and the chosen message, parsed as
                    // TopStuUnionBean.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", errorName)
                    Gson().fromJson(
                        errorJson.toString(),
                        TopStuUnionBean::class.java
                    )!!
                }
            }
        }
    }
}
