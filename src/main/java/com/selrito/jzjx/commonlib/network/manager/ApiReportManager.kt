/*
 * Wraps calls to the ApiReport Retrofit service for exam report and homework data so that callers
 * get a response bean instead of an exception. All but tempQuAnalysisV2 follow one path: build the
 * request from a bodyObj block or direct arguments, await the service call, and on failure turn
 * the exception into a bean of the same type whose code and msg describe the error. They rethrow
 * CancellationException rather than converting it. Failures are sorted into three groups: HTTP
 * errors, whose error body is parsed when possible; three network failure kinds mapped to code -1
 * with fixed messages; and anything else, mapped by inspecting its message text. homeworkClassList
 * also checks the shared cache, keyed by its filters, and reuses an earlier result only if that
 * result reports success.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.hwk.NewHwkClassBean
import com.selrito.jzjx.commonlib.data.server.hwk.NewHwkPageBean
import com.selrito.jzjx.commonlib.data.server.hwk.VacationHwkPageBean
import com.selrito.jzjx.commonlib.data.server.report.ReportExamListBean
import com.selrito.jzjx.commonlib.data.server.report.ReportGoingExamBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuPaperBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempCommentAnlsBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2
import com.selrito.jzjx.commonlib.network.api.ApiReport
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Singleton, so the service proxy and the cache entries it reads are shared by every caller in the
 * process.
 */
object ApiReportManager : ApiManager() {
    /**
     * Built once, when the object is first accessed, from the Retrofit client instance; every
     * request method below goes through this one proxy.
     */
    val api = RetrofitClient.getInstance().getServer(ApiReport::class.java)

    /**
     * Loads the first page, of ten items, of exams matching the given filters. Each filter is
     * optional, and a null filter is left out of the body instead of being sent. For example,
     * passing only subjectID = 3 gives a body with examSubjectId, current and size.
     */
    suspend fun tempExamList(
        name: String? = null,
        type: Int? = null,
        mode: Int? = null,
        levelID: Int? = null,
        subjectID: Int? = null,
        year: Int? = null,
        roleType: Int? = null,
    ): ReportGoingExamBean {
        // Anything thrown while building the body or awaiting the call lands in the catch below
        // and becomes a ReportGoingExamBean. So this method returns normally on every failure
        // except cancellation.
        try {
            val body = bodyObj {
                name?.let { put("examName", it) }
                type?.let { put("examType", it) }
                mode?.let { put("examMode", it) }
                levelID?.let { put("examLevel", it) }
                subjectID?.let { put("examSubjectId", it) }
                year?.let { put("examYear", it) }
                roleType?.let { put("roleType", it) }
                // Paging is fixed here at current 1 and size 10, so callers cannot page through
                // this list; reportExamList takes page and limit instead.
                put("current", 1)
                put("size", 10)
            }
            return api.tempExamList(body)
        } catch (e: Exception) {
            // Rethrown so a cancelled coroutine stays cancelled; turning it into an error bean
            // would let the caller carry on as if the request had merely failed.
            if (e is CancellationException) throw e
            // Logged only when ClientUtil.isDebug() returns true; the bean built below is returned
            // either way.
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    // Reading the error body consumes it, so the text is kept in json and reused
                    // for both the log line and the parse. It is null when there is no response or
                    // no error body.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    return if (!json.isNullOrBlank()) {
                        // JSONObject throws if the body is not a JSON object, for example an HTML
                        // error page. That lands in the inner catch, which falls back to the HTTP
                        // status code.
                        val obj = JSONObject(json)
                        // The data field is dropped so that only the body's other top-level
                        // fields, such as code and msg, reach the bean; whatever shape data had in
                        // the error response, it is not parsed.
                        obj.remove("data")
                        Gson().fromJson(obj.toString(), ReportGoingExamBean::class.java).apply {
                            // Cleans up the server message. A blank or missing message becomes a
                            // generic server error text, one starting with "503" gets the restart
                            // text, one of up to 50 characters is kept as is, and longer ones are
                            // replaced. For example, a 20-character message is shown unchanged,
                            // while a 51-character one becomes the generic text.
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        // Empty or blank error body: the bean is built from scratch, with code set
                        // to the HTTP status (for example 502) and msg joining a fixed text with
                        // the exception's status message.
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), ReportGoingExamBean::class.java)
                    }
                } catch (err: Exception) {
                    // Covers a body that failed to parse or convert. e is still the HttpException
                    // here, so code stays the HTTP status and msg carries the parse error's text.
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), ReportGoingExamBean::class.java)
                }

                is SocketTimeoutException -> {
                    // The three network branches below use code -1, since no HTTP status is
                    // available; only msg differs between them.
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Building the bean through Gson from a two-key JSON object leaves every other
                    // field, data included, at whatever Gson assigns to absent keys.
                    return Gson().fromJson(obj.toString(), ReportGoingExamBean::class.java)
                }

                is UnknownHostException -> {
                    // The host name could not be resolved, which this branch reports with its own
                    // fixed message.
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), ReportGoingExamBean::class.java)
                }

                is ConnectException -> {
                    // The socket connection itself failed, for example when it was refused, before
                    // any HTTP exchange.
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), ReportGoingExamBean::class.java)
                }

                else -> {
                    // Any other failure ends here, for instance a failure to convert a response
                    // body. In debug builds the stack trace and both messages are logged before a
                    // message is picked.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text to classify comes from localizedMessage, then message, then the
                    // full stack trace when both are null, so it is never null.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        // Checks run in order and the first match wins. "HTTP 503" contains 503
                        // and gets the busy text even though it is short. "Connection reset" (16
                        // characters) is under 30, so it is shown with the data error prefix. Only
                        // a Connection message of 30 or more characters without 503 reaches the
                        // restart text.
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), ReportGoingExamBean::class.java)
                }
            }
        }
    }

    /**
     * Unlike the other request methods, this one has no catch, so HTTP, network and parse failures
     * propagate to the caller. Its return type is whatever the service method declares.
     */
    suspend fun tempQuAnalysisV2(examID: Int, classNum: String, quID: String, subjectID: Int, quIndex: Int, markID: Int, quType: Int) =
        api.tempQuAnalysisV2(bodyObj {
            put("examId", examID)
            put("classNum", classNum)
            put("questionNum", quID)
            put("subjectId", subjectID)
            // The keys do not follow the parameter names: quIndex is sent as sheetDetailId and
            // markID as markInfoPointId, while quID goes as questionNum.
            put("sheetDetailId", quIndex)
            put("markInfoPointId", markID)
            put("type", quType)
        })

    /**
     * Fetches question analysis for one exam question and subject. Failures come back as a
     * ReportTempCommentAnlsBean carrying code and msg rather than as an exception.
     */
    suspend fun tempQuAnalysis(examID: Int, clsNumber: String?, quNumber: String?, subjectID: Int): ReportTempCommentAnlsBean {
        try {
            val body = bodyObj {
                put("examId", examID)
                // classNum and questionNum are put with no null check, unlike the optional key in
                // tempScoreRateStatV2; how a null value is stored is up to the bodyObj builder.
                put("classNum", clsNumber)
                put("questionNum", quNumber)
                put("subjectId", subjectID)
            }
            return api.tempQuAnalysis(body)
        } catch (e: Exception) {
            // Cancellation must reach the coroutine machinery, so it is rethrown before any
            // logging or mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    // e.response() can be null, in which case json is null and the else branch
                    // below builds the bean from the status code alone.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    return if (!json.isNullOrBlank()) {
                        val obj = JSONObject(json)
                        obj.remove("data")
                        // Gson fills the bean from the remaining JSON, and the msg fix-up then
                        // runs on the parsed instance. The caller therefore sees the code from the
                        // server body but a possibly replaced msg.
                        Gson().fromJson(obj.toString(), ReportTempCommentAnlsBean::class.java).apply {
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    // A server msg of exactly 50 characters is kept; at 51 it
                                    // becomes the generic server error text.
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), ReportTempCommentAnlsBean::class.java)
                    }
                } catch (err: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    // $err inserts err's toString, which includes its class name, for example a
                    // JSONException together with its message.
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), ReportTempCommentAnlsBean::class.java)
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(obj.toString(), ReportTempCommentAnlsBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), ReportTempCommentAnlsBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), ReportTempCommentAnlsBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // A blank message maps to the data-parse text. A message such as "bad value"
                    // (9 characters, no 503) becomes the data error prefix followed by "bad
                    // value".
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    // code -1 marks a client-side failure here, the same code the network branches
                    // use, so callers cannot tell these cases apart by code alone.
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), ReportTempCommentAnlsBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches score-rate statistics for one subject of an exam, for the given class. quNumber is
     * optional, and when it is null its key is omitted from the body.
     */
    suspend fun tempScoreRateStatV2(
        examID: Int,
        clsNumber: String?,
        subjectID: Int,
        quNumber: String? = null,
    ): ReportTempScoreRateBeanV2 {
        try {
            val body = bodyObj {
                put("examId", examID)
                put("classNum", clsNumber)
                put("subjectId", subjectID)
                // Only this key is conditional; examId, classNum and subjectId are always put.
                quNumber?.let { put("questionNum", quNumber) }
            }
            return api.tempScoreRateStatV2(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // A body made only of whitespace counts as no body, so it takes the
                    // status-code branch instead of failing in the JSONObject parser.
                    return if (!json.isNullOrBlank()) {
                        val obj = JSONObject(json)
                        obj.remove("data")
                        Gson().fromJson(obj.toString(), ReportTempScoreRateBeanV2::class.java).apply {
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val obj = JSONObject()
                        // e.code() is the HTTP status code, for example 500. e.message() is the
                        // status message from the response, which may be empty.
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), ReportTempScoreRateBeanV2::class.java)
                    }
                } catch (err: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), ReportTempScoreRateBeanV2::class.java)
                }

                is SocketTimeoutException -> {
                    // Timeout while connecting or reading; no server reply was parsed, so code is
                    // -1.
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(obj.toString(), ReportTempScoreRateBeanV2::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), ReportTempScoreRateBeanV2::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), ReportTempScoreRateBeanV2::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), ReportTempScoreRateBeanV2::class.java)
                }
            }
        }
    }

    /**
     * Loads one page of the report exam list. page and limit are required and go to current and
     * size, while each null filter is left out of the body. The filter keys are the same as in
     * tempExamList.
     */
    suspend fun reportExamList(
        levelID: Int? = null, subjectID: Int? = null,
        examMode: Int? = null, examType: Int? = null, examName: String? = null,
        year: Int? = null, roleType: Int? = null,
        page: Int, limit: Int
    ): ReportExamListBean {
        try {
            val body = bodyObj {
                levelID?.let { put("examLevel", it) }
                subjectID?.let { put("examSubjectId", it) }
                examMode?.let { put("examMode", it) }
                examType?.let { put("examType", it) }
                examName?.let { put("examName", it) }
                year?.let { put("examYear", it) }
                roleType?.let { put("roleType", it) }
                // page is sent as is; tempExamList asks for current 1 as its first page.
                put("current", page)
                put("size", limit)
            }
            return api.reportExamList(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    return if (!json.isNullOrBlank()) {
                        val obj = JSONObject(json)
                        obj.remove("data")
                        Gson().fromJson(obj.toString(), ReportExamListBean::class.java).apply {
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), ReportExamListBean::class.java)
                    }
                } catch (err: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), ReportExamListBean::class.java)
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(obj.toString(), ReportExamListBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), ReportExamListBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), ReportExamListBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Because contains("503") is tested before the length rule, a short message
                    // such as "code 503" gets the busy text, not the data error prefix.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), ReportExamListBean::class.java)
                }
            }
        }
    }

    /**
     * Passes its arguments straight to the service instead of building a body. classType and
     * classNum may be null and are forwarded as null.
     */
    suspend fun reportStuPapers(
        id: Int,
        classType: Int?,
        classNum: String?,
        subjectID: Int,
    ): ReportStuPaperBean {
        try {
            // Only the service call is inside try here, so the catch handles failures of this one
            // call.
            return api.reportStuPapers(id, classType, classNum, subjectID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    return if (!json.isNullOrBlank()) {
                        val obj = JSONObject(json)
                        obj.remove("data")
                        Gson().fromJson(obj.toString(), ReportStuPaperBean::class.java).apply {
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), ReportStuPaperBean::class.java)
                    }
                } catch (err: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    // If reading or parsing the error body throws, the msg built here embeds that
                    // second error, not the original HTTP failure.
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), ReportStuPaperBean::class.java)
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(obj.toString(), ReportStuPaperBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), ReportStuPaperBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), ReportStuPaperBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), ReportStuPaperBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches one page of homework with the given filters. Every filter defaults to null, which
     * leaves page and limit as the only required arguments.
     */
    suspend fun tchHomeworkPage(
        schoolID: Int? = null, sortType: Int? = null,
        role: Int? = null, level: Int? = null,
        subject: Int? = null, year: Int? = null,
        classNums: String? = null, time: String? = null,
        type: Int? = null, verify: Int? = null, keyword: String? = null,
        page: Int, limit: Int
    ): NewHwkPageBean {
        // classNums is passed on as classNum, while the other arguments keep their names.
        try {
            // Named arguments keep the mapping explicit.
            return api.tchHomeworkPage(
                sortType = sortType, role = role,
                level = level, subject = subject,
                year = year, classNum = classNums, time = time,
                type = type, verify = verify,
                keyword = keyword, schoolID = schoolID,
                page = page, limit = limit
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    return if (!json.isNullOrBlank()) {
                        val obj = JSONObject(json)
                        obj.remove("data")
                        Gson().fromJson(obj.toString(), NewHwkPageBean::class.java).apply {
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), NewHwkPageBean::class.java)
                    }
                } catch (err: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), NewHwkPageBean::class.java)
                }

                is SocketTimeoutException -> {
                    // These network branches return code -1 with a fixed msg and carry no response
                    // data.
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(obj.toString(), NewHwkPageBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), NewHwkPageBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), NewHwkPageBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), NewHwkPageBean::class.java)
                }
            }
        }
    }

    /**
     * Follows the same pattern as tchHomeworkPage, for vacation homework and with fewer filters:
     * there is no sortType, role, classNum, time or verify here.
     */
    suspend fun vacationHomeworkPage(
        schoolID: Int? = null, level: Int? = null,
        subject: Int? = null, year: Int? = null,
        type: Int? = null, keyword: String? = null,
        page: Int, limit: Int
    ): VacationHwkPageBean {
        // On success the service result is returned unchanged, with no caching or post-processing.
        try {
            // Parameters map one-to-one onto pageVacation.
            return api.pageVacation(
                level = level, subject = subject, year = year,
                type = type, keyword = keyword,
                schoolID = schoolID, page = page, limit = limit
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    return if (!json.isNullOrBlank()) {
                        val obj = JSONObject(json)
                        obj.remove("data")
                        Gson().fromJson(obj.toString(), VacationHwkPageBean::class.java).apply {
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), VacationHwkPageBean::class.java)
                    }
                } catch (err: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), VacationHwkPageBean::class.java)
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(obj.toString(), VacationHwkPageBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), VacationHwkPageBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), VacationHwkPageBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), VacationHwkPageBean::class.java)
                }
            }
        }
    }

    /**
     * Returns the class list for a level, year and subject. It uses the shared cache, so repeated
     * calls with the same filters skip the network once a successful answer is stored.
     */
    suspend fun homeworkClassList(level: Int?, year: Int?, subject: Int?): NewHwkClassBean {
        // The key is built from the raw values, so null shows up as the text null. For example,
        // level 2, year null and subject 5 give SmartHomeworkClass_2_null_5, and only the same
        // three values hit the same entry.
        val key = "SmartHomeworkClass_${level}_${year}_${subject}"
        try {
            // An entry is reused only when its isSuccess() returns true; an entry that reports
            // failure is ignored and the request is sent again.
            cache[key]?.let { if (it.isSuccess()) return cache[key] as NewHwkClassBean }
            val result = api.homeworkClassList(level, year, subject)
            // Stored before returning, whether or not it reports success; a stored failure is
            // replaced on the next call because of the isSuccess check above. Error beans built in
            // the catch block are never stored.
            cache[key] = result
            return result
        } catch (e: Exception) {
            // Unlike the other wrappers, this method logs no RequestError line before the mapping;
            // the BeanError logging below still applies.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    return if (!json.isNullOrBlank()) {
                        val obj = JSONObject(json)
                        obj.remove("data")
                        Gson().fromJson(obj.toString(), NewHwkClassBean::class.java).apply {
                            msg = msg.let {
                                if (it.isNullOrBlank()) "服务器内部错误"
                                else when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length <= 50 -> it
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    } else {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), NewHwkClassBean::class.java)
                    }
                } catch (err: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$err")
                    return Gson().fromJson(obj.toString(), NewHwkClassBean::class.java)
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(obj.toString(), NewHwkClassBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(obj.toString(), NewHwkClassBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    return Gson().fromJson(obj.toString(), NewHwkClassBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // A cache hit returns before any network call, so only a failed or fresh
                    // request reaches this mapping.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                        when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    return Gson().fromJson(obj.toString(), NewHwkClassBean::class.java)
                }
            }
        }
    }
}
