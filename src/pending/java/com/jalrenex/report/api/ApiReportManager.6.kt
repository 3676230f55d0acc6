package com.jalrenex.report.api

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.AnswerSheetBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiReportManager : ApiManager() {
    /**
     * A single service instance is created when this object is first used and is shared by every
     * request.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiReport::class.java)

    suspend fun answerSheet(statID: Int, subjectID: Int, stuID: Int): AnswerSheetBean {
        return try {
            api.answerSheet(statID, subjectID, stuID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Order matters here: HttpException is checked before the plain network exceptions,
            // and anything unmatched falls through to the generic message mapping below.
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObj = JSONObject(json)
                            // The "data" field is dropped before parsing, so only code and msg
                            // from the error body reach the bean; an error payload whose data
                            // shape does not match the bean cannot break the Gson parse.
                            jsonObj.remove("data")
                            val data = Gson().fromJson(jsonObj.toString(), AnswerSheetBean::class.java)
                            data.apply {
                                // A blank msg, one starting with "503", or one over 50 characters
                                // is swapped for a fixed text; anything else is kept as the server
                                // sent it.
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg!!.length > 50 -> "服务器内部错误"
                                    else -> data.msg
                                }
                            }
                        } else {
                            // With no error body, a bean is built from the HTTP status code and
                            // Retrofit's status message instead.
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObj.toString(), AnswerSheetBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObj.toString(), AnswerSheetBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsObj = JSONObject()
                    // -1 marks a client-side failure with no HTTP status, unlike the HttpException
                    // branch, which keeps the server's status code.
                    jsObj.put("code", -1)
                    jsObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }

                is UnknownHostException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }

                is ConnectException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace, so err is
                    // only blank if all of them are empty.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val data = if (err.isNotBlank()) {
                        when {
                            // "503" anywhere in the text wins over the length and prefix checks
                            // below.
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            // Short messages are passed through to the user as-is; longer ones are
                            // replaced by a fixed text so raw exception output is not shown.
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            // Only reached when the message is 30 characters or longer and has no
                            // "503", since the shorter-message rule above is tested first.
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", data)
                    Gson().fromJson(jsObj.toString(), AnswerSheetBean::class.java)
                }
            }
        }
    }

    /**
     * Same error mapping as answerSheet; schoolID and classNum may be null and are passed to the
     * API unchanged.
     */
    suspend fun rankAnalysisSchool(statID: Int, schoolID: Int?, classNum: String?, subjectID: Int): RankAnalysisBean {
        return try {
            api.rankAnalysisSchool(statID, schoolID, classNum, subjectID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            val data = Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                            data.apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg!!.length > 50 -> "服务器内部错误"
                                    else -> data.msg
                                }
                            }
                        } else {
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObj.toString(), RankAnalysisBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }

                is UnknownHostException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }

                is ConnectException -> {
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val data = if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    val jsObj = JSONObject()
                    jsObj.put("code", -1)
                    jsObj.put("msg", data)
                    Gson().fromJson(jsObj.toString(), RankAnalysisBean::class.java)
                }
            }
        }
    }

}
