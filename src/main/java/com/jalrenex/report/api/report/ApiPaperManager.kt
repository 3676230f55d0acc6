/*
 * Fetches per-class exam report data from the ApiPaper Retrofit service and hands each result back
 * as a typed bean instead of throwing when a request fails. Most methods build a string key from
 * their arguments, return a cached bean that reports success, and otherwise call the API and store
 * whatever it returns in the cache. The two methods that send a JSON body build it with body()
 * first; tempClassScoreRate skips the cache entirely. Every method ends in the same catch:
 * coroutine cancellation is rethrown, and any other exception becomes a user-facing Chinese msg.
 * That msg is written into a JSON copy of a default BaseData, and Gson deserializes the result
 * into the method's bean type.
 */
package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.report.bean.ClassCommentBean
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.DifficultyAnalysisBean
import com.jalrenex.report.bean.EvolutionAreaBean
import com.jalrenex.report.bean.PaperCommentBean
import com.jalrenex.report.bean.TempClassScoreRateBean
import com.jalrenex.report.bean.TrainingQuestionBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * As a Kotlin object there is a single instance, so api and the cache reached by every method here
 * are shared by all callers in the process.
 */
object ApiPaperManager : ApiManager() {
    /**
     * Created once, when the object is first accessed, from the RetrofitClient singleton; every
     * method below calls through this same instance.
     */
    private val api =
        RetrofitClient
            .getInstance()
            .getServer(ApiPaper::class.java)

    /**
     * Result for one statistic, school, class and subject: a cached successful bean, or a fresh
     * API result, or on failure a bean of the same type whose msg explains what went wrong.
     */
    suspend fun difficultyAnalysis(
        statID: Int,
        schoolID: Int?,
        classNum: String,
        subjectID: Int
    ): DifficultyAnalysisBean {
        // schoolID is nullable and is interpolated as the text null when absent. For example,
        // statID 12, no school, class "3" and subject 5 give difficultyAnalysis_12_null_3_5, an
        // entry separate from any call that names a school.
        val key =
            "difficultyAnalysis_${statID}_${schoolID}_${classNum}_${subjectID}"
        return try {
            // The safe call plus == true treats a missing entry like a failed one: both fall
            // through to a new request, whose result then replaces the entry.
            if (cache[key]?.isSuccess() == true)
                // Within this object only this method writes keys with this prefix, and it stores
                // DifficultyAnalysisBean, so the cast matches; if it ever threw, the else branch
                // of the catch would turn it into an error bean.
                cache[key] as DifficultyAnalysisBean
            else
                (api.difficultyAnalysis(
                    statID, schoolID, classNum, subjectID
                ).also {
                    // Stored even when the returned bean reports failure. The check above never
                    // reuses such an entry, and the next call's result overwrites it.
                    cache[key] = it
                })
        } catch (e: Exception) {
            // Must come first. Catching Exception would otherwise turn a cancelled coroutine into
            // an ordinary error bean and let the caller carry on.
            if (e is CancellationException) throw e
            // Template for every failure bean. Each branch adds a msg to it and Gson deserializes
            // it into the bean type, so the remaining fields hold BaseData's defaults.
            val result = JSONObject(Gson().toJson(BaseData()))
            // Assigned on every path through the when below, which is what lets the final msg
            // check read it.
            var resultBean: DifficultyAnalysisBean
            // Order matters only within the when. Each network case is a separate IOException
            // subclass. Everything else caught by Exception, including parse errors, falls to the
            // else branch; coroutine cancellation is rethrown above.
            when (e) {

                is HttpException -> {
                    // All branches log under the BeanError tag, but only the else branch logs the
                    // exception itself; the others log just the exception's class name.
                    Log.i("BeanError", "HttpException")
                    // The raw error body as text, or null when the response or body is absent. It
                    // is parsed as JSON only in the non-blank case below.
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // With no error body, the text comes from the HTTP status message. A message
                    // over 30 characters, or one containing "503", is replaced by the status code.
                    // For example, status 404 "Not Found" gives "服务器错误，请稍后重试：Not Found", and a 503
                    // gives "服务器错误，请稍后重试：503". A blank status message leaves msg blank for
                    // the status-code mapping below.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        // At this point msg is either the status-text mapping or absent; when
                        // absent, the status-code mapping further down fills it.
                        resultBean =
                            Gson().fromJson(
                                result.toString(),
                                DifficultyAnalysisBean::class.java
                            )
                    } else try {
                        val errorJson = JSONObject(errorJsonStr)
                        // The server's msg is rewritten before deserializing. For example,
                        // {"code":500,"msg":"503 restarting"} gets the restarting text, a msg of
                        // 31 or more characters gets the generic server-error text, and a shorter
                        // msg is shown as the server wrote it.
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        // Deserializing the edited body, rather than the template, lets any other
                        // fields it carries, such as code, reach the bean.
                        resultBean =
                            Gson().fromJson(
                                errorJson.toString(),
                                DifficultyAnalysisBean::class.java
                            )
                    } catch (e: java.lang.Exception) {
                        // A body that is not JSON, or has no string msg, lands here. The template
                        // has no msg, so the status mapping below supplies one. This catch's e
                        // shadows the HttpException only inside the block, so e.code() below still
                        // reads the HTTP status.
                        resultBean =
                            Gson().fromJson(
                                result.toString(),
                                DifficultyAnalysisBean::class.java
                            )
                    }
                    // Runs after any of the three HTTP sub-paths. 401, 403 and 426 get fixed
                    // texts; any other status gets the generic text plus resultBean.code, the code
                    // field from the error body or BaseData's default rather than e.code().
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }

                is SocketTimeoutException -> {
                    // None of the three network cases below looks at the exception text; each gets
                    // a fixed msg over the same template.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), DifficultyAnalysisBean::class.java)
                }
                is UnknownHostException -> {
                    // Raised when the host name cannot be resolved, which typically happens with
                    // no network, hence the check-your-network text.
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), DifficultyAnalysisBean::class.java)
                }
                is ConnectException -> {
                    // A refused or failed connection is reported to the user as the server
                    // restarting.
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), DifficultyAnalysisBean::class.java)
                }
                else -> {
                    // Everything else lands here, such as parse failures of a successful response
                    // or a failed cache cast, and its toString is logged.
                    Log.i("BeanError", e.toString())
                    // localizedMessage is tested in order: null or blank, then contains "503",
                    // then under 30 characters. A 29-character message is shown after the prefix,
                    // but one of exactly 30 gets the generic parse text. The HTTP branch, by
                    // contrast, keeps a 30-character status message.
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                    resultBean =
                        Gson().fromJson(result.toString(), DifficultyAnalysisBean::class.java)
                }
            }
            // Last guard so no bean returned from here has a blank msg; code is whatever the
            // deserialized bean holds.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            // Returns straight from the function. Failure beans are never written to the cache, so
            // the next call sends the request again.
            return resultBean
        }
    }

    // 班级试卷评语捕获到的异常
    suspend fun classComment(
        statID: Int,
        schoolID: Int?,
        classNum: String,
        subjectID: Int
    ): ClassCommentBean {
        // Same lookup as difficultyAnalysis under its own prefix: a ClassCommentBean that reports
        // success for these four arguments is served without a request.
        val key =
            "classComment_${statID}_${schoolID}_${classNum}_${subjectID}"
        // Any exception from the cache read, the API call or the cast leaves the try and is turned
        // into a ClassCommentBean below.
        return try {
            if (cache[key]?.isSuccess() == true)
                cache[key] as ClassCommentBean
            else
                (api.classComment(
                    statID, schoolID, classNum, subjectID
                ).also {
                    // Stores the response as returned, success or not; only the isSuccess() check
                    // above decides whether it is reused later.
                    cache[key] = it
                })
        } catch (e: Exception) {
            // Kept ahead of all mapping so that cancelling the caller's scope stops here instead
            // of producing a bean.
            if (e is CancellationException) throw e
            // Fresh template for this call; the branches below change msg on it and nothing else.
            val result = JSONObject(Gson().toJson(BaseData()))
            var resultBean: ClassCommentBean
            // HttpException is Retrofit's exception for a non-2xx response, so it carries a status
            // code and maybe a body. The three network cases arise before any response exists.
            when (e) {

                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // Blank or missing body: the status message decides msg. For example, status
                    // 500 with "Internal Server Error" (21 characters, no "503") gives the
                    // server-error prefix followed by that text.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        resultBean =
                            Gson().fromJson(result.toString(), ClassCommentBean::class.java)
                    } else try {
                        // A body that is valid JSON but lacks msg makes getString throw
                        // JSONException, so the nested catch uses the template and the status
                        // mapping then supplies msg, e.g. 403 gives the no-permission text.
                        val errorJson = JSONObject(errorJsonStr)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        // Any msg rewrite above is already in errorJson when it is deserialized,
                        // so the bean never sees the server's raw long or 503 text.
                        resultBean =
                            Gson().fromJson(errorJson.toString(), ClassCommentBean::class.java)
                    } catch (e: java.lang.Exception) {
                        resultBean =
                            Gson().fromJson(result.toString(), ClassCommentBean::class.java)
                    }
                    // Example: a 401 whose body parsed but carried a blank msg ends with the
                    // login-expired text, since only blank msgs are remapped.
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }

                is SocketTimeoutException -> {
                    // Fixed text for a send failure or timeout, whatever the request was.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), ClassCommentBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), ClassCommentBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), ClassCommentBean::class.java)
                }
                else -> {
                    // Reached by anything that is not an HTTP or one of the three network
                    // exceptions; the full exception is logged for diagnosis.
                    Log.i("BeanError", e.toString())
                    // Example: a parse failure such as "Expected BEGIN_OBJECT but was STRING" is
                    // 36 characters, so the user sees the generic parse text instead of the
                    // English message.
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )
                    resultBean =
                        Gson().fromJson(result.toString(), ClassCommentBean::class.java)
                }
            }
            // Same final guard as the other methods; a bean leaving this catch has a non-blank
            // msg.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            return resultBean
        }
    }

    // 班级试卷得分率捕获到的异常
    suspend fun classScoreRate(
        statID: Int,
        schoolID: Int?,
        classNum: String,
        subjectID: Int
    ): ClassScoreRateBean {
        // Key from the four query arguments under this method's own prefix, so score-rate entries
        // never collide with comment entries for the same class.
        val key =
            "classScoreRate_${statID}_${schoolID}_${classNum}_${subjectID}"
        return try {
            // Reuse requires the stored bean to report success, so an earlier failed response does
            // not block a retry.
            if (cache[key]?.isSuccess() == true)
                cache[key] as ClassScoreRateBean
            else
                (api.classScoreRate(
                    statID, schoolID, classNum, subjectID
                ).also {
                    // Replaces any previous entry for this key, including a successful one, with
                    // the latest response.
                    cache[key] = it
                })
        } catch (e: Exception) {
            // Cancellation passes through untouched; every other exception is mapped below.
            if (e is CancellationException) throw e
            val result = JSONObject(Gson().toJson(BaseData()))
            // Declared without a value; each branch of the when assigns it exactly once, or twice
            // in the HTTP path when msg is remapped.
            var resultBean: ClassScoreRateBean
            when (e) {

                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // Example: a status message of 31 characters on a 502 becomes the server-error
                    // prefix plus 502, since long English text is replaced by the code.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        resultBean =
                            Gson().fromJson(result.toString(), ClassScoreRateBean::class.java)
                    } else try {
                        // The two 503 tests differ: a status message is searched anywhere for
                        // "503", while the body's msg must start with it.
                        val errorJson = JSONObject(errorJsonStr)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        resultBean =
                            Gson().fromJson(errorJson.toString(), ClassScoreRateBean::class.java)
                    } catch (e: java.lang.Exception) {
                        resultBean =
                            Gson().fromJson(result.toString(), ClassScoreRateBean::class.java)
                    }
                    // Only fills an empty msg; a msg taken from the server's body or status text
                    // is kept as set above.
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }

                is SocketTimeoutException -> {
                    // A timeout yields the same text whether it happened while sending or while
                    // waiting for the reply.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), ClassScoreRateBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), ClassScoreRateBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), ClassScoreRateBean::class.java)
                }
                else -> {
                    // The else branch also catches exceptions raised by the cache cast and by the
                    // API call's response conversion.
                    Log.i("BeanError", e.toString())
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                    resultBean =
                        Gson().fromJson(result.toString(), ClassScoreRateBean::class.java)
                }
            }
            // Ensures a non-blank msg, falling back to the bean's code field.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            return resultBean
        }
    }

    // 临时班级试卷得分率
    suspend fun tempClassScoreRate(
        examID: Int,
        classNum: String?,
        subjectID: Int,
        questionNum: String?=null,
        markInfoPointID: Int?,
        sheetDetailID: Int?,
        type:Int?,
    ): TempClassScoreRateBean {
        // Not cached: every call builds a JSON body and sends a new request, so there is no key
        // and nothing to store.
        return try {
            // Optional arguments are written only when non-null, so an absent one is left out of
            // the body rather than sent as null. For example, examID 7, subjectID 2 and type 1
            // with the rest null give {"examId":7,"subjectId":2,"type":1}.
            val data = JSONObject()
            data.put("examId", examID)
            classNum?.let { data.put("classNum", it) }
            data.put("subjectId", subjectID)
            questionNum?.let { data.put("questionNum", it) }
            markInfoPointID?.let { data.put("markInfoPointId", it) }
            sheetDetailID?.let { data.put("sheetDetailId", it) }
            type?.let { data.put("type", it) }
            // Built inside the try, so a failure while building the body is mapped into an error
            // bean like a failed request.
            val body = this.body(data)//封装成json格式
            // Returned as is, whether or not the response reports success.
            api.tempClassScoreRate(body)
        } catch (e: Exception) {
            // The catch covers both building the body and sending it; cancellation is rethrown
            // first.
            if (e is CancellationException) throw e
            // Template for the TempClassScoreRateBean returned on failure.
            val result = JSONObject(Gson().toJson(BaseData()))
            var resultBean: TempClassScoreRateBean
            // Same exception mapping as the cached methods; only the bean type differs.
            when (e) {

                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // With no body, the HTTP status message is the only text available for msg.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        resultBean =
                            Gson().fromJson(result.toString(), TempClassScoreRateBean::class.java)
                    } else try {
                        // Parsing the error body may fail for a non-JSON page; the nested catch
                        // then falls back to the template.
                        val errorJson = JSONObject(errorJsonStr)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        resultBean =
                            Gson().fromJson(errorJson.toString(), TempClassScoreRateBean::class.java)
                    } catch (e: java.lang.Exception) {
                        resultBean =
                            Gson().fromJson(result.toString(), TempClassScoreRateBean::class.java)
                    }
                    // A status outside 401, 403 and 426 gets the generic text with the bean's own
                    // code field.
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }

                is SocketTimeoutException -> {
                    // Network failures carry no server data, so msg is the only meaningful field
                    // in the resulting bean.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), TempClassScoreRateBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), TempClassScoreRateBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), TempClassScoreRateBean::class.java)
                }
                else -> {
                    // Logs the exception's toString, then chooses a msg from its localized text.
                    Log.i("BeanError", e.toString())
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                    resultBean =
                        Gson().fromJson(result.toString(), TempClassScoreRateBean::class.java)
                }
            }
            // Guarantees msg is filled before the bean is returned to the caller.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            return resultBean
        }
    }

    //查询考试班级统计分析报告详细评语

    suspend fun paperCommentDetail(
        statID: Int,
        schoolID: Int?,
        classNum: String,
        subjectID: Int,
        isObjective: Int,
        statClassID: Int,
        statSchoolID: Int,
        statUnionID: Int?,
        type: Int,
    ): PaperCommentBean {
        // The key uses every query argument, so calls that differ in any of them get separate
        // cache entries.
        val key =
            "paperCommentDetail_${statID}_${schoolID}_${classNum}_${subjectID}_${isObjective}_${statClassID}_${statSchoolID}_${statUnionID}_${type}"
        return try {
            // A successful entry under this key is returned without sending the request.
            if (cache[key]?.isSuccess() == true)
                // Within this object this prefix is written only by this method with
                // PaperCommentBean, so the cast matches what was stored.
                cache[key] as PaperCommentBean
            else
                (api.paperCommentDetail(
                    statID,
                    schoolID,
                    classNum,
                    subjectID,
                    isObjective,
                    statClassID,
                    statSchoolID,
                    statUnionID,
                    type
                ).also {
                    // Stored under the full key, so it replaces whatever bean any earlier call
                    // with the same arguments stored.
                    cache[key] = it
                })
        } catch (e: Exception) {
            // Rethrowing keeps structured cancellation working for callers of this suspend
            // function.
            if (e is CancellationException) throw e
            // Default BaseData as JSON; the msg chosen below is added to it.
            val result = JSONObject(Gson().toJson(BaseData()))
            // Assigned by every branch below before the final blank-msg check reads it.
            var resultBean: PaperCommentBean
            // Branches are checked top to bottom and exactly one runs for each exception.
            when (e) {

                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // An error body that is null, empty or whitespace counts as missing, and the
                    // status message is used instead.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        resultBean =
                            Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                    } else try {
                        // A non-blank body is trusted to be JSON with a msg; if not, the inner
                        // catch takes over.
                        val errorJson = JSONObject(errorJsonStr)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        resultBean =
                            Gson().fromJson(errorJson.toString(), PaperCommentBean::class.java)
                    } catch (e: java.lang.Exception) {
                        resultBean =
                            Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                    }
                    // The HTTP path always ends with a non-blank msg, from the body, the status
                    // text or this code mapping.
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }
                is SocketTimeoutException -> {
                    // Timeouts from connecting, writing or reading all map to this one message.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
                else -> {
                    // Covers non-HTTP, non-network failures, such as a response that could not be
                    // converted into PaperCommentBean.
                    Log.i("BeanError", e.toString())
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
            }
            // Falls back to "数据错误" plus the bean's code only if msg is still blank here.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            // The error bean goes straight to the caller and is not cached.
            return resultBean
        }
    }

    // 班级临时试卷评语捕获到的异常
    suspend fun tempPaperCommentDetail(
        examID: Int,
        classNum:String?,
        questionNum: String,
        subjectID: Int,
        sheetDetailID:Int,
        markInfoPointID:Int,
    ): PaperCommentBean {
        // The key uses every argument, so calls that differ in classNum, sheetDetailID or
        // markInfoPointID get separate cached entries.
        val key = "tempPaperCommentDetail_${examID}_${classNum}_${subjectID}_${questionNum}_${sheetDetailID}_${markInfoPointID}"
        // Unlike tempClassScoreRate, this body-based request is cached, and the JSON body is built
        // only on a cache miss.
        return try {
            // Hit only when the stored PaperCommentBean reports success; otherwise a new request
            // is sent.
            if (cache[key]?.isSuccess() == true)
                cache[key] as PaperCommentBean
            else {
                // The body is assembled field by field; only classNum is optional.
                val data = JSONObject()
                data.put("examId", examID)
                // A null classNum leaves the field out of the body, but the key still records it
                // as the text null.
                classNum?.let { data.put("classNum", it) }
                // questionNum, sheetDetailId and markInfoPointId are sent unconditionally here,
                // since these arguments are non-null in this method.
                data.put("questionNum", questionNum)
                data.put("subjectId", subjectID)
                data.put("sheetDetailId", sheetDetailID)
                data.put("markInfoPointId", markInfoPointID)

                // The body is created only after every field is set, so all of them reach the
                // request.
                val body = this.body(data)//封装成json格式
                (api.tempPaperCommentDetail(
                    body
                ).also {
                    // Cached under the full key, whether or not the bean reports success.
                    cache[key] = it
                })
            }
        } catch (e: Exception) {
            // Cancellation escapes the catch; nothing is cached or returned for it.
            if (e is CancellationException) throw e
            // Template bean content for every failure path of this method.
            val result = JSONObject(Gson().toJson(BaseData()))
            var resultBean: PaperCommentBean
            // Same mapping as paperCommentDetail, so both comment methods report failures with
            // identical texts.
            when (e) {

                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // Falls back to the status message when the server sent no usable body.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        resultBean =
                            Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                    } else try {
                        // The server's msg is kept only when it is at most 30 characters and does
                        // not start with "503".
                        val errorJson = JSONObject(errorJsonStr)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        resultBean =
                            Gson().fromJson(errorJson.toString(), PaperCommentBean::class.java)
                    } catch (e: java.lang.Exception) {
                        resultBean =
                            Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                    }
                    // Example: a 426 with an unparseable body ends with the
                    // wrong-username-or-password text.
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }
                is SocketTimeoutException -> {
                    // Fixed text; the timeout's own message is not shown.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
                else -> {
                    // The exception's full string goes to the log while the user sees one of three
                    // short texts.
                    Log.i("BeanError", e.toString())
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                    resultBean =
                        Gson().fromJson(result.toString(), PaperCommentBean::class.java)
                }
            }
            // Ensures the returned bean has a msg even if every branch above left it blank.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            return resultBean
        }
    }

    /**
     * Same cache-then-request pattern and error mapping as difficultyAnalysis, returning a
     * TrainingQuestionBean.
     */
    suspend fun trainingQuestion(
        statID: Int,
        schoolID: Int?,
        classNum: String,
        subjectID: Int
    ): TrainingQuestionBean {
        // Includes the nullable schoolID, written as null when absent, so a school-less request
        // has its own entry.
        val key =
            "trainingQuestion_${statID}_${schoolID}_${classNum}_${subjectID}"
        return try {
            // Only a bean that reports success short-circuits the request.
            if (cache[key]?.isSuccess() == true)
                cache[key] as TrainingQuestionBean
            else
                (api.trainingQuestion(
                    statID, schoolID, classNum, subjectID
                ).also {
                    // Stored unconditionally after a normal return; a failed bean is replaced on
                    // the next call.
                    cache[key] = it
                })
        } catch (e: Exception) {
            // Lets cancellation propagate instead of producing a bean.
            if (e is CancellationException) throw e
            // Default BaseData serialized to JSON as the base for the failure bean.
            val result = JSONObject(Gson().toJson(BaseData()))
            var resultBean: TrainingQuestionBean
            // Exactly one branch builds the failure bean for this exception.
            when (e) {

                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // Blank body: msg comes from the status message, or is left for the
                    // status-code mapping when that message is blank too.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        resultBean =
                            Gson().fromJson(result.toString(), TrainingQuestionBean::class.java)
                    } else try {
                        // Parsing the body keeps the server's code and other fields in the
                        // resulting bean.
                        val errorJson = JSONObject(errorJsonStr)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        resultBean =
                            Gson().fromJson(errorJson.toString(), TrainingQuestionBean::class.java)
                    } catch (e: java.lang.Exception) {
                        resultBean =
                            Gson().fromJson(result.toString(), TrainingQuestionBean::class.java)
                    }
                    // Fills msg from the HTTP status only when neither the body nor the status
                    // text produced one.
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }

                is SocketTimeoutException -> {
                    // The timeout message is the same in every method of this object.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), TrainingQuestionBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), TrainingQuestionBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), TrainingQuestionBean::class.java)
                }
                else -> {
                    // A message containing "503" anywhere becomes the internal-server-error text,
                    // whatever its length.
                    Log.i("BeanError", e.toString())
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )//格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                    resultBean =
                        Gson().fromJson(result.toString(), TrainingQuestionBean::class.java)
                }
            }
            // Final fallback for a blank msg, using the bean's code field.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            return resultBean
        }
    }

    // 变革域
    suspend fun evolutionArea(
        statID: Int,
        classNum: String,
        subjectID: Int
    ): EvolutionAreaBean {
        // No school argument: the key and the request use only statID, classNum and subjectID, so
        // one entry serves every school for those three values.
        val key =
            "evolutionArea_${statID}_${classNum}_${subjectID}"
        return try {
            // A successful EvolutionAreaBean for this key is returned without a request.
            if (cache[key]?.isSuccess() == true)
                cache[key] as EvolutionAreaBean
            else
                (api.evolutionArea(
                    statID, classNum, subjectID
                ).also {
                    // Stores the latest response under the three-part key, replacing any earlier
                    // one.
                    cache[key] = it
                })
        } catch (e: Exception) {
            // Cancellation must not be converted, so it is rethrown before mapping.
            if (e is CancellationException) throw e
            // Fresh template per call, so no msg from an earlier failure carries over.
            val result = JSONObject(Gson().toJson(BaseData()))
            var resultBean: EvolutionAreaBean
            // Same order of cases as every other method in this object.
            when (e) {

                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorJsonStr = e.response()?.errorBody()?.string()
                    // When the server sent no body, only the HTTP status message and code remain
                    // to build msg.
                    if (errorJsonStr.isNullOrBlank()) {
                        if (e.message().isNotBlank()) result.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            )
                                "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                        resultBean =
                            Gson().fromJson(result.toString(), EvolutionAreaBean::class.java)
                    } else try {
                        // A body msg longer than 30 characters is replaced by the short generic
                        // text, without the code.
                        val errorJson = JSONObject(errorJsonStr)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试"
                            else if (errorJson.getString("msg")
                                    .length > 30
                            ) "服务器错误，请稍后重试"
                            else errorJson.getString("msg")
                        )
                        resultBean =
                            Gson().fromJson(errorJson.toString(), EvolutionAreaBean::class.java)
                    } catch (e: java.lang.Exception) {
                        resultBean =
                            Gson().fromJson(result.toString(), EvolutionAreaBean::class.java)
                    }
                    // Example: a 403 with a body whose msg was empty ends with the no-permission
                    // text.
                    if (resultBean.msg.isNullOrBlank())
                        when (e.code()) {
                            401 -> resultBean.msg = "登录已过期，请重新登录"
                            403 -> resultBean.msg = "没有权限"
                            426 -> resultBean.msg = "用户名或密码错误"
                            else -> resultBean.msg =
                                "服务器错误，请稍后重试：${resultBean.code}"
                        }
                }

                is SocketTimeoutException -> {
                    // Fixed user text for a timeout.
                    Log.i("BeanError", "SocketTimeoutException")
                    result.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultBean =
                        Gson().fromJson(result.toString(), EvolutionAreaBean::class.java)
                }
                is UnknownHostException -> {
                    // Fixed user text for an unresolvable host.
                    Log.i("BeanError", "UnknownHostException")
                    result.put("msg", "网络异常，请检查网络")
                    resultBean =
                        Gson().fromJson(result.toString(), EvolutionAreaBean::class.java)
                }
                is ConnectException -> {
                    // Fixed user text for a failed connection.
                    Log.i("BeanError", "ConnectException")
                    result.put("msg", "服务器正在重启中")
                    resultBean =
                        Gson().fromJson(result.toString(), EvolutionAreaBean::class.java)
                }
                else -> {
                    // Any remaining exception is logged in full before a short msg is chosen for
                    // it.
                    Log.i("BeanError", e.toString())
                    result.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage.contains(
                                "503"
                            )
                        )
                            "服务器内部错误" else if (e.localizedMessage.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                    )// 格因为数据错误引起的异常消息是英文，需要对其捕获，限制在30个字以内的才适合显示
                    resultBean =
                        Gson().fromJson(result.toString(), EvolutionAreaBean::class.java)
                }
            }
            // Makes sure msg is non-blank before returning.
            if (resultBean.msg.isNullOrBlank()) resultBean.msg = "数据错误：${resultBean.code}"
            // Returned directly from the catch; the cache is left untouched, so the next call
            // retries the request.
            return resultBean
        }
    }
}
