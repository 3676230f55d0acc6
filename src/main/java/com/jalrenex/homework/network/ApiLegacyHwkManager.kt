/*
 * Calls the legacy homework task list endpoint and always hands back a HwkTaskBean instead of
 * throwing. The Retrofit service is built once when this object is first used and shared by every
 * call. The bean is built from the server reply on success. On failure a substitute bean is built
 * from a small JSON object holding a code and a message, with the message chosen by exception
 * type. In debug builds the error is also written to the log.
 */
package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.legacy.HwkTaskBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every failure is turned into a HwkTaskBean carrying a code and a user-facing msg, so callers of
 * this object get a bean back and never an exception from the request, except cancellation of the
 * calling coroutine, which is passed on.
 */
object ApiLegacyHwkManager : ApiManager() {

    /**
     * Created through the shared RetrofitClient instance when the object is first accessed, then
     * reused by every request.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiLegacyHwk::class.java)

    suspend fun hwkTaskList(
        status: Int,
        level: Int?,
        gradeID: Int?,
        subjectID: Int?,
        classNum: String?,
        type: Int?,
        page: Int,
        limit: Int
    ): HwkTaskBean {
        // Every path below assigns this, from the reply or from a substitute bean, so the return
        // needs no null check.
        var data: HwkTaskBean
        try {
            data = api.hwkTaskList(
                status, level, gradeID, subjectID, classNum, type, page, limit
            )
        } catch (e: Exception) {
            // Rethrown so that a cancelled coroutine stops instead of being turned into an error
            // bean and carrying on.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            val msg: String?
            when (e) {
                is HttpException -> {
                    try {
                        // May be null when there is no response or error body; OkHttp's string()
                        // consumes the body, so it is read once here and reused.
                        val errorJson = e.response()?.errorBody()?.string()
                        val json: JSONObject
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorJson ?: "No json")
                        }
                        if (!errorJson.isNullOrBlank()) {
                            json = JSONObject(errorJson)
                            // Only top-level fields such as code and msg are mapped, so a data
                            // payload shaped differently from the bean's data field cannot break
                            // the Gson mapping.
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(),
                                HwkTaskBean::class.java
                            )
                            msg = errorBean.msg
                            // The server message is kept only if it is non-blank, does not start
                            // with "503" and is at most 50 characters. For example, a 20-character
                            // message is kept, while a 60-character one is replaced by the generic
                            // message.
                            errorBean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length <= 50) {
                                    errorBean.msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                            data = errorBean
                        } else {
                            // With an empty body the HTTP status is copied as the code, so a 502
                            // with no body yields code 502 with the status text appended to the
                            // message.
                            json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            data = Gson().fromJson(
                                json.toString(),
                                HwkTaskBean::class.java
                            )
                        }
                    } catch (parseError: Exception) {
                        // Reached when the error body is not valid JSON, such as an HTML error
                        // page. The HTTP status is still used as the code, and the parse error
                        // text is appended.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${parseError}")
                        data = Gson().fromJson(
                            json.toString(),
                            HwkTaskBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // This case and the two below use code -1 with a fixed message each, so
                    // callers can tell them from HTTP failures, which carry the real status.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    data = Gson().fromJson(json.toString(), HwkTaskBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    data = Gson().fromJson(json.toString(), HwkTaskBean::class.java)
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    data = Gson().fromJson(json.toString(), HwkTaskBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // stackTraceToString never returns null, so msg is always set here, though it
                    // may still be blank.
                    msg = e.localizedMessage
                        ?: e.message
                        ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    // Checks run in order. For example, "Connection refused" (18 characters) hits
                    // the length check and is shown with a prefix. "Connection reset by peer
                    // happened" (33 characters) passes it and reaches the startsWith check. A long
                    // text with neither marker gets the parse message.
                    json.put(
                        "msg", if (msg.isNullOrBlank()) {
                            "数据解析异常"
                        } else if (msg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    )
                    data = Gson().fromJson(json.toString(), HwkTaskBean::class.java)
                }
            }
        }
        return data // 返回最终数据
    }

}
