package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.CommentMistakeReasonBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiCommentManager : ApiManager() {

    private val api: ApiComment = RetrofitClient.getInstance().getServer(ApiComment::class.java)

    suspend fun mistakeReasonComment(
        homeworkID: Int,
        classNum: String,
        sheetDetailID: Long
    ): CommentMistakeReasonBean {
        // The key combines all three arguments, so each sheet detail is cached separately; for
        // example 5, "3", 100 gives "mistakeReasonComment_5_3_100".
        val key = "mistakeReasonComment_${homeworkID}_${classNum}_${sheetDetailID}"
        return try {
            // Only a cached response that reports success is reused; otherwise the request is sent
            // again and the new result replaces the cache entry.
            if (cache[key] != null && (cache[key] as BaseData).isSuccess())
                return cache[key] as CommentMistakeReasonBean
            api.mistakeReasonComment(homeworkID, classNum, sheetDetailID)
                .run {
                    // Every parsed response is cached, failed ones too, but the success check
                    // above stops a failed one from being reused.
                    cache[key] = this
                    this
                }
        } catch (e: Exception) {
            // No exception leaves this function. Every failure becomes a bean: HTTP errors keep
            // the status code, and network or other errors use -1.
            return if (e is HttpException) {
                try {
                    //200 以外走以下逻辑
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    // A blank error body cannot be parsed, so the bean is built from the HTTP
                    // status code alone.
                    if (errorBody.isNullOrBlank()) {
                        val ret = JSONObject()
                        ret.put("code", e.code())
                        ret.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
                    } else {
                        val json = JSONObject(errorBody)
                        // "data" is dropped before parsing, so an unexpected shape there cannot
                        // break parsing of code and msg.
                        json.remove("data")
                        Gson().fromJson(
                            json.toString(),
                            CommentMistakeReasonBean::class.java
                        ).apply {
                            // An empty message or one over 50 characters is shown as a generic
                            // server error, and one starting with "503" as a restart notice.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                msg
                            }
                        }
                    }
                } catch (e1: Exception) {
                    //数据解析异常
                    val ret = JSONObject()
                    // If the error body cannot be parsed, the HTTP status code is still kept.
                    ret.put("code", e.code())
                    ret.put("msg", "服务器重启中，请稍后重试：${e1}")
                    Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val ret = JSONObject()
                ret.put("code", -1)
                ret.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            } else if (e is UnknownHostException) {
                val ret = JSONObject()
                ret.put("code", -1)
                ret.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            } else if (e is ConnectException) {
                val ret = JSONObject()
                ret.put("code", -1)
                ret.put("msg", "服务器正在重启中")
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Falls back from localizedMessage to message to the stack trace, so errDes is
                // never null.
                val errDes = if (e.localizedMessage != null)
                    e.localizedMessage!!
                else if (e.message != null)
                    e.message!!
                else
                    e.stackTraceToString()

                val ret = JSONObject()
                ret.put("code", -1)
                // The order of checks matters. "503" is tested first. A message under 30
                // characters is shown with a prefix. The "Connection" check only sees messages of
                // 30 characters or more.
                ret.put("msg", if (errDes.isNullOrBlank()) {
                    "数据解析异常"
                } else if (errDes.contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if (errDes.length < 30) {
                    "数据错误，请稍后重试：${errDes}"
                } else if (errDes.startsWith("Connection")) {
                    "服务器重启中"
                } else {
                    "数据解析异常"
                }
                )
                Gson().fromJson(ret.toString(), CommentMistakeReasonBean::class.java)
            }
        }
    }
}
