/*
 * Wraps one Retrofit call that exports a student's mistake questions, sending all filter and
 * layout options as a single body built with bodyObj. Any Exception from the call is mapped by its
 * type to a MistakeExportBean, built from a serialized default BaseData plus a user-facing msg, so
 * failures reach callers as a bean rather than a thrown error. A last step fills msg from the
 * bean's code whenever the chosen branch left it blank.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.MistakeExportBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiResourceManager : ApiManager() {
    /**
     * The service proxy is created once, when the object initializes, and shared by every call.
     */
    private val api = RetrofitClient.instance.getServer(ApiResource::class.java)

    // Exports mistake questions; a failed request is turned into a MistakeExportBean carrying a readable message.
    suspend fun exportMistakeQu(examPaperIDs : String?, hwIDs : String?, levelID : Int, gradeID: Int?, classNum : String?, studentID : Int?, studentName : String?, status : Int?, subjectID : Int, sortType : Int, sortOrder : Int, timeRange : Int, rateMax : Double?, rateMin : Double?, quesType : String?, questionCount : Int, addAnswer : Int, answerPosition : Int, questionType : String?, fileType : Int) : MistakeExportBean {
        return try {
            api.exportMistakeQu(bodyObj {
                // Only examPaperIds, hwIds, gradeId and isCorrect are skipped when null; the other
                // nullable arguments go to put as they are.
                if (examPaperIDs != null) put("examPaperIds",examPaperIDs)
                if (hwIDs != null) put("hwIds",hwIDs)
                put("level",levelID)
                if (gradeID != null) put("gradeId",gradeID)
                put("classNum",classNum)
                put("studentId",studentID)
                put("username",studentName)
                if (status != null) put("isCorrect",status)
                put("subjectId",subjectID)
                put("sortType",sortType)
                put("sortOrder",sortOrder)
                put("timeRange",timeRange)
                put("scoreRateMax",rateMax)
                put("scoreRateMin",rateMin)
                put("quesType",quesType)
                put("size",questionCount)
                put("addAnswer",addAnswer)
                put("answerPosition",answerPosition)
                put("questionType",questionType)
                put("fileType",fileType)
                // Paging is fixed to the first page, and size carries questionCount.
                put("current",1)
            })
        } catch (e : Exception) {
            Log.e("RequestError", e.toString())
            val baseBean = BaseData()
            // Fallback JSON from a default BaseData; every branch except a successfully parsed
            // error body builds its result from this object plus a msg.
            val jaBase = JSONObject(Gson().toJson(baseBean))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // A null or blank error body means there is no server JSON to reuse, so the
                    // status line is used instead.
                    val jo = e.response()?.errorBody()?.string()
                    val data : MistakeExportBean = if (!jo.isNullOrBlank()) {
                        try {
                            JSONObject(jo).run {
                                // The server's msg is rewritten: one starting with 503 gets a
                                // restart notice, one longer than 30 characters gets a generic
                                // retry text, and shorter ones pass through. A body with no msg,
                                // or one that is not valid JSON, throws and falls back to the
                                // default bean.
                                put("msg",when {
                                    getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                    getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> getString("msg")
                                })
                                Gson().fromJson(this.toString(), MistakeExportBean::class.java)
                            }
                        } catch (ex : Exception) {
                            Gson().fromJson(jaBase.toString(), MistakeExportBean::class.java)
                        }
                    } else {
                        // The status text is appended only if it is at most 30 characters and
                        // lacks 503; otherwise the numeric code is appended. For example, code 404
                        // with the message "Not Found" appends "Not Found".
                        jaBase.put("msg","服务器错误，请稍后重试：" + if (e.message().length > 30) {
                            e.code()
                        } else {
                            if (!e.message().contains("503")) {
                                e.message()
                            } else {
                                e.code()
                            }
                        })
                        Gson().fromJson(jaBase.toString(), MistakeExportBean::class.java)
                    }
                    // This runs only when the resulting bean still has no msg. 401, 403 and 426
                    // get fixed texts, and any other status appends the bean's own code, not the
                    // HTTP status.
                    if (data.msg.isNullOrBlank()) {
                        data.msg = when (e.code()) {
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                "登录已过期，请重新登录"
                            }
                            HttpURLConnection.HTTP_FORBIDDEN -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> {
                                "服务器错误，请稍后重试：" + data.code
                            }
                        }
                    }
                    data
                }
                is SocketTimeoutException -> {
                    // Timeouts, unknown hosts and refused connections each get a fixed message,
                    // with no detail taken from the exception.
                    Log.i("BeanError", "SocketTimeoutException")
                    jaBase.put("msg","网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jaBase.toString(), MistakeExportBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jaBase.put("msg","访问异常，请检查链接和网络开关")
                    Gson().fromJson(jaBase.toString(), MistakeExportBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jaBase.put("msg","服务器正在重启中")
                    Gson().fromJson(jaBase.toString(), MistakeExportBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The message chain falls back to the stack trace, so the plain parse-error
                    // text is reached only if all three are blank. Checks run in order: contains
                    // 503, then under 30 characters (shown in full), then starts with Connection,
                    // else a parse-error text. For example, "Expected BEGIN_OBJECT" (21
                    // characters) is shown after the prefix.
                    jaBase.put("msg",if (!(e.localizedMessage ?: e.message ?: e.stackTraceToString()).isNullOrBlank()) {
                        (if ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains("503")) "网络繁忙，请稍后再试" else if ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).length < 30) "数据错误，请稍后重试：" + (e.localizedMessage ?: e.message ?: e.stackTraceToString()) else if ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).startsWith("Connection")) "服务器重启中" else "数据解析异常")
                    } else {
                        "数据解析异常"
                    })
                    Gson().fromJson(jaBase.toString(), MistakeExportBean::class.java)
                }
            }.apply {
                // This is the last guard over every branch: a msg that is still blank becomes a
                // data-error text followed by the bean's code.
                if (msg.isNullOrBlank()) {
                    msg = "数据错误：" + code
                }
            }
        }
    }
}
