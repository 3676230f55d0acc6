/*
 * Wraps each approval endpoint of the ApiApprove Retrofit service in a suspend function that
 * returns a response bean instead of throwing. Each method forwards its arguments, or a JSON body
 * it builds, through the shared api proxy. On failure it rebuilds a bean of the same type from a
 * small JSONObject via Gson, so callers read code and msg the same way on success and on failure.
 * HTTP errors keep the status code and a cleaned server message, while transport and other errors
 * get code -1 and a fixed user-facing text. Coroutine cancellation is rethrown, and only
 * classApproveQuestionList reads and writes the shared cache.
 */
package com.jalrenex.homework.network

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.homework.bean.approve.ApproveClassBean
import com.jalrenex.homework.bean.approve.ApproveClassQuestionBean
import com.jalrenex.homework.bean.approve.ApproveQuestionBean
import com.jalrenex.homework.bean.approve.ApproveStudentBean
import com.jalrenex.homework.bean.approve.ObjectiveAnswerGroupBean
import com.jalrenex.homework.bean.approve.SubjectiveAnswerGroupBean
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * A single shared instance, initialized on first access, so every caller goes through the same
 * Retrofit service proxy and the same cache map.
 */
object ApiApproveImpl : ApiManager() {

    /**
     * Built once when the object is initialized; every method below calls through this one proxy
     * rather than creating its own.
     */
    private val api = RetrofitClient.instance.getServer(ApiApprove::class.java)

    /**
     * Fetches the class list for one homework. On success the server bean is returned unchanged.
     * Every failure path below builds an ApproveClassBean holding only code and msg, so callers
     * branch on those fields rather than catching exceptions. Each later method repeats this catch
     * structure with its own bean type.
     */
    suspend fun classApproveList(homeworkID: Int): ApproveClassBean {
        return try {
            // Anything thrown here lands in the single catch below, including an IO failure, a
            // non-2xx status or a response Gson cannot map.
            api.classApproveList(homeworkID = homeworkID)
        } catch (exception: Exception) {
            // Rethrown before any mapping. Swallowing it would turn a cancelled coroutine into a
            // normal return carrying an error bean, and the enclosing scope would not see the
            // cancellation.
            if (exception is CancellationException) throw exception
            // Logging is gated on the debug flag, so in release builds the failure is visible only
            // through the returned msg.
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            // The four typed branches cannot overlap. HttpException is Retrofit's unchecked error
            // for a non-2xx response, and the other three are unrelated IOException subclasses, so
            // their order does not decide which branch wins. Any other exception, such as a
            // mapping error on a successful body, falls to else.
            when (exception) {
                is HttpException -> {
                    // This inner try guards the error-body handling itself. Reading the body,
                    // JSONObject parsing or Gson mapping can each throw, and the catch below still
                    // yields a bean that carries the HTTP status.
                    try {
                        // An OkHttp response body can be consumed only once, so it is read a
                        // single time into errorJson and reused for logging and parsing.
                        // response() may be null, which also gives null here.
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        // Null or blank bodies skip parsing, because JSONObject throws on empty
                        // input. They go to the else branch, which synthesizes code and msg from
                        // the exception.
                        if (!errorJson.isNullOrBlank()) {
                            // Throws JSONException when the body is not a JSON object, for example
                            // an HTML gateway page. Control then drops to the catch below, and the
                            // HTTP code is kept.
                            val json = JSONObject(errorJson)
                            // Removing data first means only the envelope fields reach Gson. An
                            // error payload whose data has a different shape from the bean's data
                            // field therefore cannot make the mapping fail.
                            json.remove("data")
                            // Round-trips through a string so Gson decides the field mapping. The
                            // resulting code comes from the server body, not from
                            // exception.code().
                            val listBean = Gson().fromJson(json.toString(), ApproveClassBean::class.java)
                            // apply returns listBean itself, so this bean, with msg rewritten in
                            // place, is the value of the branch and of the method.
                            listBean.apply {
                                // The order of these checks matters. The blank check must run
                                // first so that the later msg calls cannot see null. A message
                                // starting with "503" gets the restart text. Any other message
                                // over 50 characters is replaced with a generic one so long server
                                // text is not shown.
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            // With no body, the HTTP status becomes code, and Retrofit's status
                            // message is appended after the restart text. For example, a 502 with
                            // reason Bad Gateway yields that text followed by Bad Gateway.
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            // Every failure bean is created through Gson from a JSONObject, the
                            // same way a parsed response is. Only code and msg are set, and the
                            // other fields stay as Gson leaves them when absent.
                            Gson().fromJson(json.toString(), ApproveClassBean::class.java)
                        }
                    } catch (e: Exception) {
                        // Here the parsing failure e is appended through its toString, not the
                        // HttpException. msg names what went wrong while reading the body, and
                        // code still carries the HTTP status, for example 502 followed by a
                        // JSONException description.
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), ApproveClassBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeouts use code -1, which no HTTP status can take. Callers can tell
                    // transport failures from server responses by code alone.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), ApproveClassBean::class.java)
                }

                is UnknownHostException -> {
                    // UnknownHostException is raised when the host name cannot be resolved, so it
                    // gets its own fixed text, again with code -1.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), ApproveClassBean::class.java)
                }
                is ConnectException -> {
                    // ConnectException means no TCP connection could be made to the host. This
                    // code reports that case as the server restarting.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), ApproveClassBean::class.java)
                }

                else -> {
                    // Three debug logs show the full trace and both message forms, because the
                    // user-facing msg built below may replace the raw text entirely.
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    // Tries localizedMessage, then message, then the stack trace text, so str is
                    // never null. The stack trace is used only when both messages are null.
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    // Checks run top to bottom. An NPE message of 12 characters gets the
                    // data-error prefix plus the raw text. Connection reset, 16 characters, also
                    // hits the length check before the Connection check. Only messages of 30 or
                    // more characters starting with Connection reach the restart text, such as
                    // Connection closed by peer during read, which has 37. Text containing 503
                    // anywhere wins over both.
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), ApproveClassBean::class.java)
                }
            }

        }
    }

    /**
     * Loads one class's question list for a homework, optionally from the shared cache. With
     * isCache false the cache is never read but is still refreshed, so a later cached call sees
     * the newest response.
     */
    suspend fun classApproveQuestionList(
        homeworkID: Int, classNum: String, isCache: Boolean = false
    ): ApproveClassQuestionBean {
        // The key combines the method name, homework and class. homeworkID 12 with classNum 3
        // gives classApproveQuestionList_12_3, so different classes or homeworks never share an
        // entry.
        val urlValue = "classApproveQuestionList_${homeworkID}_$classNum"
        return try {
            // A cached entry is used only when it reports isSuccess. A stored unsuccessful
            // response is not served; the call refetches and overwrites it.
            if (isCache && (cache[urlValue]?.isSuccess == true)) {
                // The cast assumes only this method writes keys with this prefix. The stored
                // object is returned as is, so a caller mutating it also changes what later cached
                // calls receive.
                cache[urlValue] as ApproveClassQuestionBean
            } else {
                val dataBean = api.classApproveQuestionList(
                    homeworkID = homeworkID, classNum = classNum
                )
                // Stored before returning, whatever its isSuccess. Only thrown failures skip this
                // line, which leaves the previous entry in place, so the error beans built in the
                // catch are never cached.
                cache[urlValue] = dataBean
                dataBean
            }
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            // Mapping matches classApproveList, with ApproveClassQuestionBean as the result type.
            // No catch path touches the cache.
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            val listBean = Gson().fromJson(json.toString(), ApproveClassQuestionBean::class.java)
                            listBean.apply {
                                // Worked case: a body with code 500 and msg 503 upstream maps to
                                // code 500, and msg becomes the restart text because it starts
                                // with 503. A 60-character msg becomes the generic error text. A
                                // 10-character msg passes through unchanged.
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), ApproveClassQuestionBean::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), ApproveClassQuestionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), ApproveClassQuestionBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), ApproveClassQuestionBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), ApproveClassQuestionBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), ApproveClassQuestionBean::class.java)
                }
            }

        }
    }

    /**
     * Fetches the question numbers to approve for a homework, limited to the given classes and
     * AI-rate range. The nullable rate bounds are forwarded as they are.
     */
    suspend fun approveQuestionNum(
        homeworkID: Int,
        isObjective: Boolean,
        classNums: String,
        minAiRate: Int?,
        maxAiRate: Int?,
    ): ApproveQuestionBean {
        return try {
            // isObjective becomes the endpoint's numeric type: 0 for objective questions, 1 for
            // everything else.
            api.approveQuestionNum(
                homeworkID = homeworkID,
                type = if (isObjective) 0 else 1,
                classNums = classNums,
                minAiRate = minAiRate,
                maxAiRate = maxAiRate
            )
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            // Logged before branching, so every failure kind appears under RequestError in debug
            // builds. The branches then add their own BeanError detail.
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            // The bean type changes per method but the envelope handling is the
                            // same, so an ApproveQuestionBean built here carries none of the
                            // removed data.
                            val listBean = Gson().fromJson(json.toString(), ApproveQuestionBean::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), ApproveQuestionBean::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), ApproveQuestionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), ApproveQuestionBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), ApproveQuestionBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), ApproveQuestionBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    // localizedMessage defaults to message on plain exceptions, so the second
                    // fallback matters only when the first is null. The stack trace covers the
                    // case where both are null.
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), ApproveQuestionBean::class.java)
                }
            }

        }
    }

    /**
     * Fetches the grouped answers for objective questions. isHandle is passed through as an Int
     * flag. sheetDetailID may be null here, unlike in subjectiveAnswerGroup where it is required.
     */
    suspend fun objectiveAnswerGroup(
        homeworkID: Int,
        isHandle: Int,
        sheetDetailID: Int?,
        classNums: String,
        minAiRate: Int?,
        maxAiRate: Int?
    ): ObjectiveAnswerGroupBean {
        return try {
            // Arguments are forwarded by name, so a change in the ApiApprove parameter order
            // cannot silently swap same-typed values such as minAiRate and maxAiRate.
            api.objectiveAnswerGroup(
                homeworkID = homeworkID,
                isHandle = isHandle,
                sheetDetailID = sheetDetailID,
                classNums = classNums,
                minAiRate = minAiRate,
                maxAiRate = maxAiRate
            )
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            // Failure beans are ObjectiveAnswerGroupBean, so the caller's result
                            // type is the same on every path and no cast or null check is needed
                            // before reading code.
                            val listBean = Gson().fromJson(json.toString(), ObjectiveAnswerGroupBean::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            // Only code and msg are set on this bean, so any group list it holds
                            // is whatever Gson leaves for a missing field.
                            Gson().fromJson(json.toString(), ObjectiveAnswerGroupBean::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), ObjectiveAnswerGroupBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), ObjectiveAnswerGroupBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), ObjectiveAnswerGroupBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), ObjectiveAnswerGroupBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), ObjectiveAnswerGroupBean::class.java)
                }
            }

        }
    }

    /**
     * Lists the students who gave one objective answer text, with paging. The defaults ask for
     * page 1 with 100 per page unless the caller overrides them; later pages need an increasing
     * page value.
     */
    suspend fun objectiveStudentList(
        homeworkID: Int,
        answerText: String,
        isHandle: Int,
        sheetDetailID: Int?,
        classNums: String,
        minAiRate: Int?,
        maxAiRate: Int?,
        page: Int = 1,
        limit: Int = 100,
    ): ApproveStudentBean {
        return try {
            // All nine values go through unchanged. answerText and classNums are plain strings, so
            // an empty string is sent as empty rather than omitted.
            api.objectiveStudentList(
                homeworkID = homeworkID,
                answerText = answerText,
                isHandle = isHandle,
                sheetDetailID = sheetDetailID,
                classNums = classNums,
                minAiRate = minAiRate,
                maxAiRate = maxAiRate,
                page = page,
                limit = limit
            )
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            // Objective and subjective student lists share ApproveStudentBean, so
                            // this error path and the one in subjectiveStudentList produce the
                            // same shape.
                            val listBean = Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    // Example: an IllegalStateException whose message is a 120-character sentence
                    // without 503 and not starting with Connection ends in the parse-error text.
                    // The raw message then reaches only the debug log.
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }
            }

        }
    }

    /**
     * Sends one objective question's new answer and option count as a one-element JSON array. The
     * body is built inside the try, so a failure while building it is mapped like a request
     * failure.
     */
    suspend fun editObjectiveAnswer(
        question: QuestionNumEntity,
        answer: String,
        optionCount: Int,
    ): BaseData {
        return try {
            // bodyArray's block appends to an array. Exactly one object is put, so the server
            // receives a list of length one.
            val body = bodyArray {
                put(JSONObject().apply {
                    // id, questionNum, answerType, selectType and sheetUuid are copied from the
                    // entity as they are, so the edit targets whichever question those values
                    // identify.
                    put("id", question.id)
                    put("questionNum", question.questionNum)
                    put("answerType", question.answerType)
                    put("selectType", question.selectType)
                    // score is filled from fullScore, the question's full mark, not from any
                    // student's score.
                    put("score", question.fullScore)
                    put("sheetUuid", question.sheetUuid)
                    // answer and optionCount are the only values supplied by the caller, and they
                    // replace nothing else in the entity.
                    put("answer", answer)
                    put("optionCount", optionCount)
                })
            }
            // The BaseData from the server is returned unchanged on success, and callers check its
            // code and msg as they would for an error bean.
            api.editObjectiveAnswer(body)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            val listBean = Gson().fromJson(json.toString(), BaseData::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }

        }
    }

    /**
     * Fetches grouped answers for a subjective question. It follows the same flow as
     * objectiveAnswerGroup, but sheetDetailID is a non-null Int, so a sheet detail must already be
     * chosen.
     */
    suspend fun subjectiveAnswerGroup(
        homeworkID: Int,
        isHandle: Int,
        sheetDetailID: Int,
        classNums: String,
        minAiRate: Int?,
        maxAiRate: Int?
    ): SubjectiveAnswerGroupBean {
        return try {
            // Returns SubjectiveAnswerGroupBean directly. The try has no cache step, so every call
            // reaches the network.
            api.subjectiveAnswerGroup(
                homeworkID = homeworkID,
                isHandle = isHandle,
                sheetDetailID = sheetDetailID,
                classNums = classNums,
                minAiRate = minAiRate,
                maxAiRate = maxAiRate
            )
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            // A blank msg in the error body, such as an empty string, is replaced
                            // by the generic server-error text before the bean is returned.
                            val listBean = Gson().fromJson(json.toString(), SubjectiveAnswerGroupBean::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), SubjectiveAnswerGroupBean::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), SubjectiveAnswerGroupBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), SubjectiveAnswerGroupBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), SubjectiveAnswerGroupBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), SubjectiveAnswerGroupBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), SubjectiveAnswerGroupBean::class.java)
                }
            }

        }
    }

    /**
     * Lists students for a subjective question, filtered by class, score range, content text and
     * AI rate, with paging. scoreMin and scoreMax are nullable Doubles and, like the rate bounds,
     * are forwarded as given.
     */
    suspend fun subjectiveStudentList(
        homeworkID: Int,
        isHandle: Int,
        sheetDetailID: Int,
        classNums: String,
        scoreMin: Double?,
        scoreMax: Double?,
        content: String,
        minAiRate: Int?,
        maxAiRate: Int?,
        page: Int = 1,
        limit: Int = 100,
    ): ApproveStudentBean {
        return try {
            // page and limit default to 1 and 100, the same as in objectiveStudentList, so both
            // lists page the same way unless callers override them.
            api.subjectiveStudentList(
                homeworkID = homeworkID,
                isHandle = isHandle,
                sheetDetailID = sheetDetailID,
                classNums = classNums,
                scoreMin = scoreMin,
                scoreMax = scoreMax,
                content = content,
                minAiRate = minAiRate,
                maxAiRate = maxAiRate,
                page = page,
                limit = limit
            )
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            // Student-list failures reuse ApproveStudentBean, so a screen can show
                            // msg from either list the same way.
                            val listBean = Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), ApproveStudentBean::class.java)
                }
            }

        }
    }

    /**
     * Submits marking results for one question for a list of students. One JSON object per student
     * is built, its answer or score field chosen by question type, and the array then goes to the
     * objective or subjective endpoint. The body is built before the try, so an exception while
     * building it reaches the caller instead of becoming an error bean.
     */
    suspend fun submit(
        question: QuestionNumEntity,
        homeworkID: Int,
        studentList: List<StudentEntity>
    ): BaseData {
        // Each student adds one object, in list order. An empty studentList produces an empty
        // array, which is still sent.
        val body = bodyArray {
            studentList.forEach { student ->
                put(JSONObject().apply {
                    // Exactly one answer field is written per student: answerText for OBJECTIVE,
                    // recognitionContent for MARK, and answerScore for every other type.
                    when (question.questionType) {
                        ApproveQuestionType.OBJECTIVE -> put("answerText", student.studentAnswer)
                        // The score goes in its string form, so 8 becomes "8", or "8.0" if the
                        // score is held as a Double. A null score puts null, which Android's
                        // JSONObject treats as removing the key.
                        ApproveQuestionType.MARK -> put(
                            "recognitionContent", student.studentScore?.toString()
                        )

                        else -> put("answerScore", when {
                            // With scoreMode 0, a non-composite score is divided by 100 to five
                            // decimal places, rounding half up: 85 becomes 0.85, and 12.3456
                            // becomes 0.123456, rounded to 0.12346. Composite questions and other
                            // modes send the score unchanged. Going through the score's string
                            // form gives BigDecimal the digits as printed, not the exact binary
                            // value of a double.
                            question.scoreMode == 0 && question.questionType != ApproveQuestionType.COMPOSITE -> student.studentScore?.let {
                                BigDecimal(it.toString()).divide(BigDecimal.valueOf(100), 5, RoundingMode.HALF_UP).toDouble()
                            }
                            else -> student.studentScore
                        })
                    }
                    // These five fields are written for every student whatever the type. id is the
                    // record-student id, and hwRecordId is the record id, so both must come from
                    // the same StudentEntity.
                    put("hwId", homeworkID)
                    put("hwRecordId", student.recordID)
                    put("id", student.recordStudentID)
                    put("questionExceptionStatus", student.expStatus)
                    put("sheetDetailIds", student.sheetDetailIDs)
                })
            }
        }
        return try {
            // Only OBJECTIVE goes to objectiveSubmit. MARK, COMPOSITE and every other type use
            // subjectiveSubmit, which matches the field choice made above.
            if (question.questionType == ApproveQuestionType.OBJECTIVE) {
                api.objectiveSubmit(body)
            } else {
                api.subjectiveSubmit(body)
            }
        } catch (e: Exception) {
            // The outer exception is named e here, so the nested catch uses e2 to keep e, the
            // HttpException, in reach for e.code().
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            // Written across several lines but the same in effect as the envelope
                            // parsing in the other methods: data is removed, and code and msg come
                            // from the body.
                            val listBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    } catch (e2: Exception) {
                        // e2 is the failure while reading or parsing the body, and e is still the
                        // HttpException. code keeps the HTTP status, and msg ends with e2's
                        // description.
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e2")
                        }
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val str =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The same ladder as elsewhere. A submit failing with a 25-character message
                    // gets the data-error prefix with that message appended, while a blank message
                    // gets the parse-error text.
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Requests an AI comment for one student record and returns it in a StringBean. A failed call
     * still returns a StringBean, with code and msg describing the failure.
     */
    suspend fun aiComment(recordStudentID: Int): StringBean {
        return try {
            // recordStudentID is passed positionally as the only argument.
            api.aiComment(recordStudentID)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            // A body with code 400, a 10-character msg and a null data field keeps
                            // its msg unchanged. The msg is non-blank, does not start with 503 and
                            // is within 50 characters; data is dropped before mapping anyway.
                            val listBean = Gson().fromJson(json.toString(), StringBean::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            // The bean's string payload is not set on this path, so callers should
                            // read it only after checking code.
                            Gson().fromJson(json.toString(), StringBean::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), StringBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
            }

        }
    }

    /**
     * Asks the server to rotate the images of the given homework records. The IDs are copied into
     * a JSON array, then sent in one object, so recordIDs 101 and 102 give hwRecordIds [101,102]
     * with page 0 and type 1.
     */
    suspend fun rotateImage(recordIDs: List<Int>): BaseData {
        // Uses the fully qualified org.json.JSONArray because only JSONObject is imported.
        // Building it outside the try means it happens before any mapping, and an empty list sends
        // an empty array.
        val processedIDs = org.json.JSONArray().apply {
            recordIDs.forEach { this.put(it) }
        }
        return try {
            val body = bodyObj {
                put("hwRecordIds", processedIDs)
                // page and type are fixed constants here and in exchangeOrder, so the two calls
                // send the same body shape and differ only in endpoint.
                put("page", 0)
                put("type", 1)
            }
            // The response is BaseData, so success carries only the envelope, with no rotated data
            // returned to the caller.
            api.rotateImage(body)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            val listBean = Gson().fromJson(json.toString(), BaseData::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    // The explicit return leaves the function with this bean, the same value the
                    // other branches yield as the value of return try.
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }

        }
    }

    /**
     * Posts the given record IDs to the exchangeOrder endpoint, with the same body as rotateImage,
     * and maps failures the same way.
     */
    suspend fun exchangeOrder(recordIDs: List<Int>): BaseData {
        val processedIDs = org.json.JSONArray().apply {
            recordIDs.forEach { this.put(it) }
        }
        return try {
            val body = bodyObj {
                put("hwRecordIds", processedIDs)
                put("page", 0)
                put("type", 1)
            }
            // An empty recordIDs list still produces a request with an empty hwRecordIds array;
            // nothing here returns early.
            api.exchangeOrder(body)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
            when (exception) {
                is HttpException -> {
                    try {
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", errorJson ?: "No json")
                        }

                        if (!errorJson.isNullOrBlank()) {
                            val json = JSONObject(errorJson)
                            json.remove("data")
                            val listBean = Gson().fromJson(json.toString(), BaseData::class.java)
                            listBean.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg.length > 50 -> "服务器内部错误"
                                    else -> listBean.msg
                                }
                            }
                        } else {
                            val json = JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                            }
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    } catch (e: Exception) {
                        val json = JSONObject().apply {
                            put("code", exception.code())
                            put("msg", "服务器重启中，请稍后重试：${e}")
                        }
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                    val str = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    val msg = when {
                        str.isBlank() -> "数据解析异常"
                        str.contains("503") -> "网络繁忙，请稍后再试"
                        str.length < 30 -> "数据错误，请稍后重试：$str"
                        str.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    // As in rotateImage, this branch returns directly, so the bean built from code
                    // -1 and the chosen msg is the function's result.
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }

        }
    }
}
