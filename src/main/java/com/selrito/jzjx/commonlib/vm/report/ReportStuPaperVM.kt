/*
 * Loads per-student answer-sheet data for report screens and exposes it through three LiveData
 * fields that the UI observes. quAnalStuPaper reshapes an already-fetched comment bean locally.
 * requestStuPaper fetches the student paper list and can narrow and reorder it to a given set of
 * students with per-question scores. reportMarkedAnswerSheet fetches one marked sheet URL tagged
 * with the caller's list position. Every method runs in viewModelScope, and in the two network
 * methods each caught exception becomes a posted value rather than being thrown.
 */
package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentStu
import com.selrito.jzjx.commonlib.data.server.report.ReportStuPaperBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuPaperData
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import com.selrito.jzjx.commonlib.vm.AbstractViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Holds no state besides the three LiveData fields; each call starts its own coroutine, so
 * overlapping calls may post their results in any order.
 */
class ReportStuPaperVM(app: Application) : AbstractViewModel(app) {

    /**
     * Receives the paper list from requestStuPaper on success and on failure alike; on failure the
     * bean is built from only a code and a msg in the catch block.
     */
    val stuPaperData = MutableLiveData<ReportStuPaperBean>()
    /**
     * Filled only by quAnalStuPaper, with one entry per student per question.
     */
    val quAnalData = MutableLiveData<List<ReportStuPaperData>>()
    /**
     * First is the position passed to reportMarkedAnswerSheet, second the sheet URL, or an empty
     * string when the request fails. Because postValue is used, several replies arriving before
     * the main thread runs may be merged so that only the last pair is delivered.
     */
    val markedUrlData = MutableLiveData<Pair<Int,String>>()

    fun quAnalStuPaper(bean: ReportCommentBean) {
        viewModelScope.launch {
            val list = mutableListOf<ReportCommentStu>()
            // Null questionAnswerVOS, null entries and null student lists all add nothing, so an
            // empty bean posts an empty list. A student listed under two questions is added twice,
            // since no de-duplication is done.
            bean.data?.questionAnswerVOS?.forEach {
                list.addAll(it?.studentList ?: emptyList())
            }
            val mapList = list.map {
                // Missing fields fall back to score 0.0, id -1 and an empty name; quScore is taken
                // from the same score, so both fields are equal here.
                ReportStuPaperData(
                    answerSheetUrl = it.answerSheetUrl,
                    score = it.score ?: 0.0,
                    studentId = it.studentId ?: -1,
                    studentName = it.studentName ?: "",
                    quScore = it.score ?: 0.0,
                )
            }
            quAnalData.postValue(mapList)
        }
    }

    fun requestStuPaper(
        id: Int,
        classType: Int?,
        classNum: String,
        subjectID: Int,
        singleScore: List<Pair<Int, Double>> = emptyList()
    ) {

        viewModelScope.launch {
            try {
                val bean = ApiReportManager.reportStuPapers(id, classType, classNum, subjectID)
                if (bean.isSuccess) {
                    // An empty singleScore means no filtering: the server bean is posted
                    // unchanged.
                    if (singleScore.isEmpty()) {
                        stuPaperData.postValue(bean)
                    } else {
                        // keep only the listed students, ordered as in singleScore
                        val finalBean = bean.data.map {
                            // This local shadows the parameter only inside this map lambda; the
                            // filter and sortedBy lambdas below still use the parameter list.
                            // Students not in the list get -1.0 here, but the filter then removes
                            // them.
                            val singleScore = singleScore.firstOrNull { s ->
                                s.first == it.studentId
                            }?.second ?: -1.0
                            ReportStuPaperData(
                                answerSheetUrl = it.answerSheetUrl,
                                score = it.score,
                                studentId = it.studentId,
                                studentName = it.studentName,
                                quScore = singleScore
                            )
                        }.filter { stuP ->
                            singleScore.any { s ->
                                s.first == stuP.studentId
                            }
                        }.sortedBy {
                            // Example: with singleScore [(7, 3.0), (2, 5.0)] and server students
                            // 2, 5 and 7, map gives quScore 5.0, -1.0 and 3.0, the filter drops
                            // student 5, and sorting by index gives 7 then 2. An id listed twice
                            // in singleScore is matched by its first occurrence in both lookups.
                            singleScore.indexOfFirst { s ->
                                s.first == it.studentId
                            }
                        }
                        // Only the filtered data and code 0 are set on the new bean; msg and any
                        // other fields of the server response are not passed on.
                        val b = ReportStuPaperBean(finalBean).apply {
                            code = 0
                        }
                        stuPaperData.postValue(b)
                    }
                } else {
                    // Non-success responses are posted as received, so observers read their code
                    // and msg directly.
                    stuPaperData.postValue(bean)
                }
            } catch (e: Exception) {
                // Each branch builds a JSON object with code and msg and has Gson turn it into the
                // same bean type, so observers handle network failures and server errors through
                // one LiveData and the same fields.
                val bean = if (e is HttpException) {
                    try {
                        // The error body is read once here; the inner catch covers a failure to
                        // read it or to parse it as JSON.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // With no body, code is the HTTP status and msg ends with the HTTP reason
                        // phrase.
                        if (json.isNullOrBlank()) {
                            val map = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(map.toString(), ReportStuPaperBean::class.java)
                        } else {
                            // The data field is removed before Gson parses the body, so only code,
                            // msg and the other top-level fields reach the bean.
                            val map = JSONObject(json).apply {
                                remove("data")
                            }
                            val data = Gson().fromJson(
                                map.toString(), ReportStuPaperBean::class.java
                            )
                            // Rules apply in order: a blank msg becomes the generic server-error
                            // text, one starting with "503" becomes the restart text, one longer
                            // than 50 characters becomes the generic text, and anything else is
                            // kept. For example "503 Service Unavailable" shows the restart text.
                            data.msg = if (data.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (data.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (data.msg!!.length > 50) {
                                "服务器内部错误"
                            } else {
                                data.msg
                            }
                            data
                        }
                    } catch (ex: Exception) {
                        // Reached, among other cases, when the body is not valid JSON; the HTTP
                        // status stays as code and the exception's text is appended to msg.
                        val map = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(map.toString(), ReportStuPaperBean::class.java)
                    }
                } else if (e is SocketTimeoutException) {
                    // Timeout, unknown host and refused connection each use code -1 with their own
                    // fixed message.
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(map.toString(), ReportStuPaperBean::class.java)
                } else if (e is UnknownHostException) {
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(map.toString(), ReportStuPaperBean::class.java)
                } else if (e is ConnectException) {
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(map.toString(), ReportStuPaperBean::class.java)
                } else {
                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The first non-null of localized message, message and stack trace is used, so
                    // message is never null.
                    var message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Checks run in order, so a short message containing "503" gets the busy text
                    // rather than the prefixed form, and a message starting with "Connection" gets
                    // the restart text only if it has at least 30 characters. For example
                    // "timeout" (7 characters) becomes the retry text followed by "timeout".
                    message = if (message.isBlank()) {
                        "数据解析异常"
                    } else {
                        if (message.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (message.length < 30) {
                                "数据错误，请稍后重试：$message"
                            } else {
                                if (message.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    }
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", message)
                    }
                    Gson().fromJson(map.toString(), ReportStuPaperBean::class.java)
                }
                // Every exception branch ends here, so each failed request posts one value to
                // stuPaperData.
                stuPaperData.postValue(bean)
            }
        }
    }

    // 获取单份阅卷
    fun reportMarkedAnswerSheet(position: Int, statID: Int, subjectID: Int,stuID:Int) {
        // position is not sent to the server; it is echoed back in markedUrlData so the observer
        // can tell which row the URL belongs to, since replies to several calls may arrive in any
        // order.
        viewModelScope.launch {
            try {
                val bean = ApiReportManager.api.reportMarkedAnswerSheet(statID,subjectID,stuID)
                if (bean.isSuccess) {
                    // A success with null data is posted as an empty string, the same value used
                    // for failures, so an empty URL covers both cases.
                    markedUrlData.postValue(Pair(position,bean.data ?: ""))
                } else {
                    markedUrlData.postValue(Pair(position,""))
                }
            } catch (e: Exception) {
                // The branches below follow the same mapping rules as in requestStuPaper, applied
                // to StringBean.
                if (e is HttpException) {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (json.isNullOrBlank()) {
                            val map = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(
                                map.toString(), StringBean::class.java
                            )
                        } else {
                            val map = JSONObject(json).apply {
                                remove("data")
                            }
                            val data = Gson().fromJson(
                                map.toString(), StringBean::class.java
                            )
                            data.msg = if (data.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (data.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (data.msg!!.length > 50) {
                                "服务器内部错误"
                            } else {
                                data.msg
                            }
                            data
                        }
                    } catch (ex: Exception) {
                        val map = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(map.toString(), StringBean::class.java)
                    }
                } else if (e is SocketTimeoutException) {
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(map.toString(), StringBean::class.java)
                } else if (e is UnknownHostException) {
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(map.toString(), StringBean::class.java)
                } else if (e is ConnectException) {
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(map.toString(), StringBean::class.java)
                } else {
                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    var message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    message = if (message.isBlank()) {
                        "数据解析异常"
                    } else {
                        if (message.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (message.length < 30) {
                                "数据错误，请稍后重试：$message"
                            } else {
                                if (message.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    }
                    val map = JSONObject().apply {
                        put("code", -1)
                        put("msg", message)
                    }
                    Gson().fromJson(map.toString(), StringBean::class.java)
                }
                // Whichever branch ran above, the observer receives this position paired with an
                // empty URL.
                markedUrlData.postValue(Pair(position, ""))
            }
        }
    }
}
