package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.PaperCommentBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiCommentManager : ApiManager() {

    private val api: ApiComment = RetrofitClient.instance.getServer(ApiComment::class.java)

    suspend fun tempPaperCommentDetail(
        examID: Int,
        classNum: String?,
        questionNum: String?,
        subjectID: Int,
        sheetDetailID: Long,
        markInfoPointID: Int,
        type: Int,
    ): PaperCommentBean {

        // Cache key omits classNum, sheetDetailID, markInfoPointID and type, so calls differing
        // only in those share one cached result.
        val nativeApi = "tempPaperCommentDetail_${examID}_${subjectID}_${questionNum}"
        try {
            // Only a successful cached response is reused; a failed one falls through and is
            // fetched again, then overwritten.
            val rest = cache[nativeApi] as BaseData?
            if (rest?.isSuccess() == true) {
                return cache[nativeApi] as PaperCommentBean
            }
            val body = bodyObj {
                put("examId", examID)
                // classNum is sent only when non-null, while a null questionNum is still put.
                classNum?.let { put("classNum", classNum) }
                put("questionNum", questionNum)
                put("subjectId", subjectID)
                put("sheetDetailId", sheetDetailID)
                put("markInfoPointId", markInfoPointID)
                put("type", type)
            }
            val data = api.tempPaperCommentDetail(body)
            // The response is stored whatever its status; the success check happens on the next
            // read.
            cache[nativeApi] = data
            return data
        } catch (e: Exception) {
            // Every failure is turned into a PaperCommentBean carrying a code and msg, so this
            // function never throws to callers.
            val result: PaperCommentBean
            when (e) {
                is HttpException -> {
                    try {
                        val errMsg = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errMsg ?: "No json")
                        // An empty error body still yields a bean, using the HTTP status as code.
                        if (errMsg.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                        } else {
                            val json = JSONObject(errMsg)
                            // data is removed before parsing so a differently shaped error payload
                            // cannot break deserialisation into PaperCommentBean.
                            json.remove("data")
                            val obj = Gson().fromJson(
                                json.toString(),
                                PaperCommentBean::class.java
                            )
                            val msg = obj.msg
                            // Server text longer than 50 characters is replaced with a generic
                            // message; a msg starting with "503" becomes the restart notice.
                            obj.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else msg
                            result = obj
                        }
                    } catch (ee: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${ee}")
                        result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    // Transport failures use code -1, as they have no HTTP status.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError", e.message ?: ""
                    )
                    // Falls back to the stack trace text, so errR is rarely blank.
                    val errR = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order matters: "503" wins over length, and only texts of 30 characters or
                    // more reach the "Connection" check.
                    val message = if (errR.isBlank()) {
                        "数据解析异常"
                    } else if (errR.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errR.length < 30) {
                        "数据错误，请稍后重试：$errR"
                    } else if (errR.startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", message)
                    result = Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }
            }
            return result
        }
    }
}
