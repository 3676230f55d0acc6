/*
 * Calls ApiResourceV2.question and turns every failure except cancellation into a QuestionBean
 * with a user-facing msg instead of throwing. Each error branch copies a default BaseData into
 * JSON, sets msg, and has Gson parse that JSON into a QuestionBean. HTTP errors first try the
 * server's error body. A blank msg at the end gets a fallback built from the code.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.QuestionBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResourceV2
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

object ApiResourceManagerV2 : ApiManager() {
    /**
     * The service proxy is created once, on first access to this object.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiResourceV2::class.java)

    suspend fun question(
        questionID: Int,
    ): QuestionBean {
        return try {
            api.question(questionID)
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation propagates instead of becoming an error
            // bean.
            if (e is CancellationException) throw e
            // The template every error branch edits; its fields start at BaseData's defaults.
            val errObj = JSONObject(Gson().toJson(BaseData()))
            val questionBean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // A non-blank error body takes precedence over the HTTP status message.
                val errMsg = e.response()?.errorBody()?.string()
                if (!errMsg.isNullOrBlank()) {
                    try {
                        val json = JSONObject(errMsg)
                        // A server msg starting with "503" becomes a restart notice, and one
                        // longer than 30 characters becomes a generic server error. Any other msg
                        // is kept, so a 45-character msg is replaced while a 10-character one is
                        // shown as is.
                        json.put(
                            "msg",
                            if (json.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (json.getString("msg").length > 30) {
                                "服务器错误，请稍后重试"
                            } else {
                                json.getString("msg")
                            }
                        )
                        Gson().fromJson(json.toString(), QuestionBean::class.java)
                    } catch (e: Exception) {
                        // Reached when the body is not JSON or has no msg, in which case getString
                        // throws; the default template is used instead.
                        Gson().fromJson(errObj.toString(), QuestionBean::class.java)
                    }
                } else {
                    // With an empty body, the HTTP status message sets the text; a long message or
                    // one containing 503 shows only the status code. A blank message leaves msg
                    // blank for the status mapping below.
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                    )
                    Gson().fromJson(errObj.toString(), QuestionBean::class.java)
                }.also { errBean ->
                    if (errBean.msg.isNullOrBlank()) {
                        // Applies only while msg is still blank, for example after a blank status
                        // message with an empty body. 401, 403 and 426 get specific texts; other
                        // statuses show the bean's own code, not the HTTP status.
                        errBean.msg = when (e.code()) {
                            401 -> {
                                "登录已过期，请重新登录"
                            }
                            403 -> {
                                "没有权限"
                            }
                            426 -> {
                                "用户名或密码错误"
                            }
                            else -> {
                                "服务器错误，请稍后重试：" + errBean.code
                            }
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                // Timeouts during sending or waiting both map to this single network message.
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errObj.toString(), QuestionBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(errObj.toString(), QuestionBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                // A refused or failed connection is reported as the server restarting.
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(errObj.toString(), QuestionBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                errObj.put(
                    "msg",
                    if (!e.localizedMessage.isNullOrBlank()) {
                        // A message containing 503 is checked first, then one under 30 characters
                        // is shown appended. Longer messages yield the restart notice only when
                        // they start with "Connection", so a 50-character message starting
                        // "Connection" gives 服务器重启中.
                        if (e.localizedMessage!!.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(errObj.toString(), QuestionBean::class.java)
            }
            // Final guard: a still-blank msg is filled with the bean's code.
            if (questionBean.msg.isNullOrBlank()) {
                questionBean.msg = "数据错误：" + questionBean.code
            }
            questionBean
        }
    }
}
