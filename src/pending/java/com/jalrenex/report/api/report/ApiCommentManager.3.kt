package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.KeyPointCommentQuestionBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiCommentManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiComment::class.java)

    suspend fun keyPointCommentQuestion(
        statID: Int, schoolID: Int? = null, classNum: String? = null,
        subjectID: Int, classType: Int? = null
    ): KeyPointCommentQuestionBean {
        // Every Exception is turned into a bean carrying a code and msg, so callers get a result
        // instead of an exception.
        return try {
            // Null arguments become the text "null" in the key. For example, statID 5 and
            // subjectID 2 with the rest null give "keyPointCommentQuestion_5_null_null_2_null".
            val key = "keyPointCommentQuestion_$statID" +
                    "_$schoolID" +
                    "_$classNum" +
                    "_$subjectID" +
                    "_$classType"
            // A cached entry is reused only when it reports success, so a failed result is fetched
            // again on the next call.
            if ((cache.get(key) as BaseData?)?.isSuccess() == true) {
                cache.get(key) as KeyPointCommentQuestionBean
            } else {
                api.keyPointCommentQuestion(statID, schoolID, classNum, subjectID, classType).also {
                    cache.put(key, it)
                }
            }
        } catch (err: Exception) {
            when (err) {
                is HttpException -> {
                    try {
                        val errMsg = err.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errMsg ?: "No json")
                        if (!errMsg.isNullOrBlank()) {
                            val result = JSONObject(errMsg)
                            // Only code and msg are needed from the error body; dropping "data"
                            // keeps Gson from failing when that field does not match the bean's
                            // type.
                            result.remove("data")
                            val resultBean = Gson().fromJson(
                                result.toString(),
                                KeyPointCommentQuestionBean::class.java
                            )
                            // A blank msg or one over 50 characters is replaced by a generic
                            // message, and one starting with "503" by a restart notice. Other
                            // messages pass through unchanged.
                            resultBean.msg =
                                if (resultBean.msg.isNullOrBlank()) "服务器内部错误" else if (resultBean.msg!!.startsWith(
                                        "503"
                                    )
                                ) "服务器重启中，请稍后重试" else if (resultBean.msg!!.length > 50) "服务器内部错误" else resultBean.msg
                            resultBean
                        } else {
                            // With no error body, the bean is built from the HTTP status code
                            // alone.
                            val errJson = JSONObject()
                            errJson.put("code", err.code())
                            errJson.put("msg", "服务器重启中，请稍后重试：${err.message()}")
                            Gson().fromJson(
                                errJson.toString(),
                                KeyPointCommentQuestionBean::class.java
                            )
                        }
                    } catch (e: Exception) {
                        // Reached when the error body cannot be parsed; the HTTP code is kept and
                        // the exception text goes into msg.
                        val errJson = JSONObject()
                        errJson.put("code", err.code())
                        errJson.put("msg", "服务器重启中，请稍后重试：$e")
                        Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val errJson = JSONObject()
                    // -1 marks failures that have no HTTP status.
                    errJson.put("code", -1)
                    errJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
                is UnknownHostException -> {
                    val errJson = JSONObject()
                    errJson.put("code", -1)
                    errJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
                is ConnectException -> {
                    val errJson = JSONObject()
                    errJson.put("code", -1)
                    errJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", err.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", err.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", err.message ?: "")
                    val errMSG =
                        err.localizedMessage ?: err.message ?: err.stackTraceToString()
                    // Order matters here. "503" is checked before length, and the "Connection"
                    // branch is only reached by messages of 30 or more characters, since shorter
                    // ones are shown directly.
                    val msg =
                        if (errMSG.isBlank()) "数据解析异常"
                        else if (errMSG.contains("503")) "网络繁忙，请稍后再试"
                        else if (errMSG.length < 30) "数据错误，请稍后重试：$errMSG"
                        else if (errMSG.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    val errJson = JSONObject()
                    errJson.put("code", -1)
                    errJson.put("msg", msg)
                    Gson().fromJson(errJson.toString(), KeyPointCommentQuestionBean::class.java)
                }
            }
        }
    }

}
