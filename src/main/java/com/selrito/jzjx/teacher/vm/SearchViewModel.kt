/*
 * Loads live-class teacher pages and knowledge-point search results, and posts each to a LiveData
 * that the UI observes. Both calls run in viewModelScope and also post a result when they fail: a
 * bean built from the exception replaces the server data, so observers read its msg instead of
 * getting an error. Teacher errors go through BaseViewModel.handleException. Knowledge-point
 * errors are mapped inline by exception type.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.jalrenex.lib.bean.exam.SearchKnowledgeData
import com.jalrenex.lib.network.manager.ApiExamManager
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.LiveTeacherData

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.HttpException

class SearchViewModel(app: Application) : BaseViewModel(app) {
    val knowledgePointData = MutableLiveData<SearchKnowledgeData>()
    val liveTeacherData = MutableLiveData<LiveTeacherData>()

    /**
     * One page of the teachers a live class can name, filtered by the search text when given.
     */
    fun getLiveTeacherList(content: String?, pageIndex: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                liveTeacherData.postValue(httpRepository.service.getLiveTeacherList(content, pageIndex, limit))
            } catch (e: Exception) {
                // handleException turns the exception into a LiveTeacherData, so observers get the
                // same type on success and on failure.
                liveTeacherData.postValue(handleException(e, LiveTeacherData::class.java))
            }
        }
    }

    fun getKnowledgePoint(gradeID: Int, subjectID: Int, input: String? = null) {
        viewModelScope.launch {
            // pointData is whatever the try or the matching catch branch yields. Every branch ends
            // in a SearchKnowledgeData, so the single postValue at the end serves every outcome.
            val pointData = try {
                ApiExamManager.getKnowledgePoint(gradeID, subjectID, input)
            } catch (e: Exception) {
                if (e is HttpException) {
                    try {
                        // The error body can be read only once. A missing response or body gives
                        // null, which is handled below as blank.
                        val errorBodyStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBodyStr ?: "No json")
                        // With no body, the HTTP status becomes code and msg is the restart notice
                        // plus the exception's message. For example, a 502 gives code 502 and its
                        // reason text.
                        if (errorBodyStr.isNullOrBlank()) {
                            val obj = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString()
                            Gson().fromJson(obj, SearchKnowledgeData::class.java)
                        } else {
                            val jsonObject = JSONObject(errorBodyStr)
                            // The server's data field is removed before Gson maps the rest, so the
                            // error payload's data never reaches the bean.
                            jsonObject.remove("data")
                            val base = Gson().fromJson<SearchKnowledgeData>(
                                jsonObject.toString(), SearchKnowledgeData::class.java
                            )
                            // The server msg is kept only if it is short. A blank msg gives the
                            // internal-error notice, and a leading 503 gives the restart notice.
                            // Anything over 50 characters, such as a 120-character stack dump,
                            // also falls back to the internal-error notice.
                            base.msg = if (base.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (base.msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (base.msg.length <= 50) {
                                        base.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            }
                            base
                        }
                    } catch (e1: Exception) {
                        // Reached when the body is not valid JSON or Gson fails. The status code
                        // is kept and e1's text is appended to the restart notice.
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString()
                        Gson().fromJson(obj, SearchKnowledgeData::class.java)
                    }
                } else if (e is SocketTimeoutException) {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString()
                    Gson().fromJson(obj, SearchKnowledgeData::class.java)
                } else if (e is UnknownHostException) {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString()
                    Gson().fromJson(obj, SearchKnowledgeData::class.java)
                } else if (e is ConnectException) {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString()
                    Gson().fromJson(obj, SearchKnowledgeData::class.java)
                } else {
                    // Any other exception is logged in debug builds only.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Takes the first non-null of localizedMessage, message or the stack trace
                    // text, so errMsg is never null.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The checks run in order: blank, then contains 503, then under 30 characters,
                    // which is shown verbatim. For example, "timeout" becomes the data-error
                    // notice followed by "timeout". The Connection prefix is tested only for
                    // messages of 30 or more characters, and all others become the parse-error
                    // notice.
                    val errResText = if (errMsg.isBlank()) "数据解析异常" else
                        if (errMsg.contains("503")) "网络繁忙，请稍后再试" else
                            if (errMsg.length < 30) "数据错误，请稍后重试：$errMsg"
                            else
                                if (errMsg.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", errResText)
                    }.toString()
                    Gson().fromJson(obj, SearchKnowledgeData::class.java)
                }
            }
            // One post covers success and every mapped failure.
            knowledgePointData.postValue(pointData)
        }
    }
}
