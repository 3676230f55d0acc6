/*
 * Builds JSON request bodies for exam knowledge-point analysis queries and sends them through one
 * Retrofit service instance, returning the parsed beans. Each method copies only its non-null
 * filter arguments into a JSONObject under the server's field names, passes it through body, and
 * calls the matching ApiAnaly endpoint. examPointKnowledgeList and examKnowledgeGrasp let any
 * exception reach the caller. examKngQuList, getMistakeQuList and examKngDetail catch failures and
 * turn them into a bean of the expected type that carries a user-facing msg. examKngDetail also
 * stores fetched beans in cache under a key built from its arguments and can answer from that
 * cache.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.local.ExamKngGraspBean
import com.selrito.jzjx.commonlib.data.server.ExamKngDetailBean
import com.selrito.jzjx.commonlib.data.server.ExamKngQuListBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamPointKnowledgeBean
import com.selrito.jzjx.commonlib.network.api.ApiAnaly

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Being a Kotlin object, it has exactly one instance, so every caller shares the same api field
 * and the cache entries written by examKngDetail.
 */
object ApiAnalyManager : ApiManager() {
    /**
     * This is evaluated once, when the object is first accessed, and every method below sends its
     * request through this one ApiAnaly instance.
     */
    val api: ApiAnaly = RetrofitClient.getInstance().getServer(ApiAnaly::class.java)

    /**
     * Nothing here is caught, so HTTP errors, network failures, JSON errors and coroutine
     * cancellation all propagate to the caller unchanged.
     */
    suspend fun examPointKnowledgeList(
        levelID: Int?,
        year: Int?,
        gradeID: Int?,
        classType: Int?,
        classNum: String?,
        subjectID: Int?,
        studentID: Int?,
        timeID: Int?,
        rangeID: Int?,
        type: Int?,
        knowledgeLevel: Int?,
        sortType: Int,
        sortOrder: Int,
        scoreRateMax: Double,
        scoreRateMin: Double,
        page: Int,
        limit: Int
    ): ExamPointKnowledgeBean {
        // A null filter is left out of the body rather than being sent as JSON null, but the sort
        // settings and both score-rate bounds are always sent.
        val data = JSONObject()
        levelID?.let { data.put("level", it) }
        year?.let { data.put("year", it) }
        gradeID?.let { data.put("gradeId", it) }
        classType?.let { data.put("classType", it) }
        classNum?.let { data.put("classNum", it) }
        studentID?.let { data.put("studentId", it) }
        subjectID?.let { data.put("subjectId", it) }
        // The server names differ from the argument names here: timeID goes out as timeRange and
        // rangeID as flag, and every method in this object uses the same mapping.
        timeID?.let { data.put("timeRange", it) }
        rangeID?.let { data.put("flag", it) }
        type?.let { data.put("type", it) }
        knowledgeLevel?.let { data.put("knowledgeLevel", it) }
        data.put("sortType", sortType)
        data.put("sortOrder", sortOrder)
        data.put("scoreRateMax", scoreRateMax)
        data.put("scoreRateMin", scoreRateMin)
        // Paging travels as separate arguments to examKngList rather than inside the JSON body,
        // unlike examKngQuList and getMistakeQuList, which put current and size into the body.
        return api.examKngList(body(data), page, limit)
    }

    /**
     * Takes the same filters as examPointKnowledgeList plus exam paper ids, a knowledge id and a
     * question type, and returns one page of matching questions.
     */
    suspend fun examKngQuList(
        levelID: Int?,
        year: Int?,
        gradeID: Int?,
        classType: Int?,
        clsNum: String?,
        subjectID: Int?,
        timeID: Int?,
        rangeID: Int?,
        type: Int?,
        studentID: Int?,
        examPaperIDs: String?,
        knowledgeID: String?,
        sortType: Int,
        sortOrder: Int,
        quType: String?,
        scoreRateMin: Double,
        scoreRateMax: Double,
        page: Int,
        limit: Int
    ): ExamKngQuListBean {
        // Every exception but coroutine cancellation, including parse failures in the request
        // body, is converted into a returned bean instead of being rethrown, so callers check
        // the bean rather than catching.
        try {
            val data = JSONObject()
            levelID?.let { data.put("level", it) }
            year?.let { data.put("year", it) }
            gradeID?.let { data.put("gradeId", it) }
            classType?.let { data.put("classType", it) }
            clsNum?.let { data.put("classNum", it) }
            subjectID?.let { data.put("subjectId", it) }
            timeID?.let { data.put("timeRange", it) }
            rangeID?.let { data.put("flag", it) }
            type?.let { data.put("type", it) }
            studentID?.let { data.put("studentId", it) }
            examPaperIDs?.let { data.put("examPaperIds", it) }
            knowledgeID?.let { data.put("knowledgeId", it) }
            data.put("sortType", sortType)
            data.put("sortOrder", sortOrder)
            // The question type is optional and is sent under quesType, while the score-rate
            // bounds are always sent.
            quType?.let { data.put("quesType", it) }
            data.put("scoreRateMin", scoreRateMin)
            data.put("scoreRateMax", scoreRateMax)
            // The page number and page size go into the body as current and size, so page 2 with
            // limit 20 adds "current":2 and "size":20.
            data.put("current", page)
            data.put("size", limit)
            return api.examKngQuList(body(data))
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine actually stops instead of resuming with an
            // error bean.
            if (e is CancellationException) throw e
            // The default BaseData is serialized to JSON here, so that each fallback bean below
            // starts from BaseData's default field values and differs only in msg.
            val baseObj = JSONObject(Gson().toJson(BaseData()))
            val baseData = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // The error body can only be read once; it is null when there is no response or no
                // error body.
                val error = e.response()?.errorBody()?.string()
                if (!error.isNullOrBlank()) {
                    try {
                        // If the error body is not valid JSON, or has no "msg" key, the
                        // constructor or getString throws, and the inner catch builds the bean
                        // from baseObj instead.
                        val errorJson = JSONObject(error)
                        // For example, "503 Service Unavailable" becomes the restart text, a
                        // 40-character message becomes the generic server-error text, and a short
                        // message such as a parameter error is kept as it is.
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorJson.getString("msg").length > 30) {
                                "服务器错误，请稍后重试"
                            } else {
                                errorJson.getString("msg")
                            }
                        )
                        // Gson maps every field of the server's error JSON onto the bean, so
                        // fields such as code come from the server rather than from BaseData.
                        Gson().fromJson(errorJson.toString(), ExamKngQuListBean::class.java)
                    } catch (ej: Exception) {
                        // This fallback bean has BaseData's defaults and no msg yet, which leaves
                        // msg for the status-code mapping below.
                        Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
                    }
                } else {
                    // With an empty error body the HTTP status text is used instead; over 30
                    // characters, or containing "503", it is replaced by the status code, e.g. a
                    // 502 becomes the message ending in "502". A blank status text leaves msg
                    // blank for the status-code mapping below.
                    if (e.message().isNotBlank()) baseObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            "服务器错误，请稍后重试：${e.message()}"
                        }
                    )
                    Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
                }.apply {
                    // This runs only when msg is still blank after the branches above, for example
                    // when the server JSON has an empty "msg" or the status text was blank; 401,
                    // 403 and 426 get fixed texts, other codes fall back to the bean's code field
                    // rather than the HTTP code.
                    if (msg.isNullOrBlank()) {
                        msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：$code"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                // These exceptions come from the network layer, not from a received response, so
                // each gets a fixed message and logs only the exception type.
                Log.i("BeanError", "SocketTimeoutException")
                baseObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                baseObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                baseObj.put("msg", "服务器正在重启中")
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            } else {
                // This branch catches everything else, including JSON or Gson conversion failures
                // and runtime errors. The full stack trace is logged before a message is chosen.
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The order of the checks matters: a 20-character message without "503" is shown
                // to the user, while "Connection" is only tested on messages of 30 or more
                // characters. For example, a 45-character "Connection reset..." gives the restart
                // text, and any other long message gives the parse-failure text.
                baseObj.put(
                    "msg", if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (e.localizedMessage!!.length < 30) {
                        "数据错误，请稍后重试：${e.localizedMessage}"
                    } else if (e.localizedMessage!!.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            }
            if (baseData.msg.isNullOrBlank()) {
                baseData.msg = "数据错误：${baseData.code}"
            }
            // The caller always receives an ExamKngQuListBean, and on failure its msg can be shown
            // to the user directly.
            return baseData
        }
    }

    /**
     * Fetches one page of questions for the mistake list. Its error handling is the same as
     * examKngQuList, so failures come back as an ExamKngQuListBean with msg set.
     */
    suspend fun getMistakeQuList(
        gradeID: Int? = null,
        studentID: Int? = null,
        isCorrect: Int = 0,
        subjectID: Int? = null,
        sortOrder: Int = 1,
        scoreRateMax: Double? = null,
        scoreRateMin: Double? = null,
        questType: String? = null,
        type: Int?,
        flag: Int?,
        sortType: Int,
        timeID: Int,
        page: Int,
        limit: Int,
    ): ExamKngQuListBean {
        try {
            val data = JSONObject()
            // Unlike examKngQuList, the score-rate bounds are optional here and are left out when
            // null.
            scoreRateMax?.let { data.put("scoreRateMax", it) }
            scoreRateMin?.let { data.put("scoreRateMin", it) }
            gradeID?.let { data.put("gradeId", it) }
            subjectID?.let { data.put("subjectId", it) }
            studentID?.let { data.put("studentId", it) }
            questType?.let { data.put("quesType", it) }
            type?.let { data.put("type", it) }
            flag?.let { data.put("flag", it) }
            // isCorrect and timeRange are always sent, and isCorrect defaults to 0 when the caller
            // does not pass it.
            data.put("isCorrect", isCorrect)
            data.put("timeRange", timeID)

            data.put("sortOrder", sortOrder)
            data.put("sortType", sortType)
            data.put("current", page)
            data.put("size", limit)

            return api.getMistakeQuList(body(data))
        } catch (e: Exception) {
            // The code from here on converts exceptions exactly as examKngQuList does, and the
            // message texts and their thresholds are the same.
            if (e is CancellationException) throw e
            val baseObj = JSONObject(Gson().toJson(BaseData()))
            val baseData = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val error = e.response()?.errorBody()?.string()
                if (!error.isNullOrBlank()) {
                    try {
                        val errorJson = JSONObject(error)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorJson.getString("msg").length > 30) {
                                "服务器错误，请稍后重试"
                            } else {
                                errorJson.getString("msg")
                            }
                        )
                        Gson().fromJson(errorJson.toString(), ExamKngQuListBean::class.java)
                    } catch (ej: Exception) {
                        Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
                    }
                } else {
                    if (e.message().isNotBlank()) baseObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            "服务器错误，请稍后重试：${e.message()}"
                        }
                    )
                    Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
                }.apply {
                    if (msg.isNullOrBlank()) {
                        msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：$code"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                baseObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                baseObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                baseObj.put("msg", "服务器正在重启中")
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                baseObj.put(
                    "msg", if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (e.localizedMessage!!.length < 30) {
                        "数据错误，请稍后重试：${e.localizedMessage}"
                    } else if (e.localizedMessage!!.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(baseObj.toString(), ExamKngQuListBean::class.java)
            }
            if (baseData.msg.isNullOrBlank()) {
                baseData.msg = "数据错误：${baseData.code}"
            }
            return baseData
        }
    }

    /**
     * Returns the knowledge-point detail for the given filters and can reuse an earlier successful
     * answer when isCache is true. Failures are converted to an ExamKngDetailBean in the same way
     * as in examKngQuList.
     */
    suspend fun examKngDetail(
        levelID: Int?,
        year: Int?,
        gradeID: Int?,
        classType: Int?,
        clsNum: String?,
        subjectID: Int?,
        timeID: Int?,
        rangeID: Int?,
        studentID: Int?,
        examPaperIDs: String?,
        knowledgeID: String?,
        isCache: Boolean = false
    ): ExamKngDetailBean {
        // A null argument appears as the text "null" in the key, so levelID 1 with all other
        // filters null gives "AnalyExamKngDetail,1,null,null,...". A clsNum of "null" therefore
        // shares the key with a null clsNum.
        val key = "AnalyExamKngDetail," +
                "$levelID,$year,$gradeID,$classType," +
                "${clsNum},$subjectID,$rangeID,$timeID," +
                "$studentID,${examPaperIDs},$knowledgeID"
        try {
            // With caching enabled, a previously successful result is returned without a request
            if (isCache) {
                // The key is built from every filter argument, so calls differing in any of them
                // use separate cache entries.
                val cacheBean = cache[key]
                // An entry is reused only if it reports success, so a stored failure leads to a
                // fresh request.
                if (cacheBean != null && cacheBean.isSuccess()) {
                    // The entry is read again and cast. If something other than an
                    // ExamKngDetailBean were stored under this key, the cast would throw and be
                    // handled by the generic catch branch below.
                    return cache[key] as ExamKngDetailBean
                }
            }
            val data = JSONObject()
            levelID?.let { data.put("level", it) }
            year?.let { data.put("year", it) }
            gradeID?.let { data.put("gradeId", it) }
            classType?.let { data.put("classType", it) }
            clsNum?.let { data.put("classNum", it) }
            subjectID?.let { data.put("subjectId", it) }
            timeID?.let { data.put("timeRange", it) }
            rangeID?.let { data.put("flag", it) }
            studentID?.let { data.put("studentId", it) }
            examPaperIDs?.let { data.put("examPaperIds", it) }
            knowledgeID?.let { data.put("knowledgeId", it) }
            // Only a bean that arrives without an exception is stored; error beans built in the
            // catch block never enter the cache.
            val dataBean = api.examKngDetail(body(data))
            // The result is stored even when isCache is false, so a later call with caching
            // enabled can reuse it.
            cache[key] = dataBean
            return dataBean
        } catch (e: Exception) {
            // The error mapping here is the same as in examKngQuList, but the fallback beans are
            // built as ExamKngDetailBean.
            if (e is CancellationException) throw e
            val baseObj = JSONObject(Gson().toJson(BaseData()))
            val baseData = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val error = e.response()?.errorBody()?.string()
                if (!error.isNullOrBlank()) {
                    try {
                        val errorJson = JSONObject(error)
                        errorJson.put(
                            "msg",
                            if (errorJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorJson.getString("msg").length > 30) {
                                "服务器错误，请稍后重试"
                            } else {
                                errorJson.getString("msg")
                            }
                        )
                        Gson().fromJson(errorJson.toString(), ExamKngDetailBean::class.java)
                    } catch (ej: Exception) {
                        Gson().fromJson(baseObj.toString(), ExamKngDetailBean::class.java)
                    }
                } else {
                    if (e.message().isNotBlank()) baseObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            "服务器错误，请稍后重试：${e.message()}"
                        }
                    )
                    Gson().fromJson(baseObj.toString(), ExamKngDetailBean::class.java)
                }.apply {
                    if (msg.isNullOrBlank()) {
                        msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：$code"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                baseObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(baseObj.toString(), ExamKngDetailBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                baseObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(baseObj.toString(), ExamKngDetailBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                baseObj.put("msg", "服务器正在重启中")
                Gson().fromJson(baseObj.toString(), ExamKngDetailBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                baseObj.put(
                    "msg", if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (e.localizedMessage!!.length < 30) {
                        "数据错误，请稍后重试：${e.localizedMessage}"
                    } else if (e.localizedMessage!!.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(baseObj.toString(), ExamKngDetailBean::class.java)
            }
            if (baseData.msg.isNullOrBlank()) {
                baseData.msg = "数据错误：${baseData.code}"
            }
            return baseData
        }
    }

    @Throws(JSONException::class)
    suspend fun examKnowledgeGrasp(
        levelID: Int?,
        gradeID: Int?,
        year: Int?,
        classType: Int?,
        clsNum: String?,
        subjectID: Int?,
        timeID: Int?,
        rangeID: Int?,
        studentID: Int?,
        knowledgeID: String?
    ): ExamKngGraspBean {
        // With every argument null, the body is an empty JSON object and the request carries no
        // filters.
        val data = JSONObject()
        levelID?.let { data.put("level", it) }
        gradeID?.let { data.put("gradeId", it) }
        classType?.let { data.put("classType", it) }
        clsNum?.let { data.put("classNum", it) }
        subjectID?.let { data.put("subjectId", it) }
        timeID?.let { data.put("timeRange", it) }
        studentID?.let { data.put("studentId", it) }
        knowledgeID?.let { data.put("knowledgeId", it) }
        rangeID?.let { data.put("flag", it) }
        year?.let { data.put("year", it) }
        // The server's response is returned as parsed, with no check on its contents and no
        // caching.
        return api.examKnowledgeGrasp(body(data))
    }
}
