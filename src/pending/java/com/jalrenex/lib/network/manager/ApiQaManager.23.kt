package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.CareerJumpBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject

object ApiQaManager : ApiManager() {
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    // Asks the server for a career jump and turns every kind of failure into a fallback
    // result with a readable message.
    suspend fun careerJump(schoolID: Int, account: String): CareerJumpBean {
        try {
            return api.careerJump(schoolID, account)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            return when (e) {
                is retrofit2.HttpException -> {
                    try {
                        // OkHttp's error body can be read only once, so it is read into a string
                        // here and reused below.
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                        // An empty or missing body gives no server message, so the bean is built
                        // from the HTTP status code alone.
                        if (jsonError.isNullOrBlank()) {
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                        }
                        else {
                            val jsonErrorData = JSONObject(jsonError)
                            // The "data" field is dropped before parsing, so a shape that does not
                            // match the bean cannot fail parsing; the returned bean never carries
                            // error data.
                            jsonErrorData.remove("data")
                            val errorData = Gson().fromJson(jsonErrorData.toString(), CareerJumpBean::class.java)
                            val message = errorData.msg
                            // Order matters: a blank message is replaced first, then a message
                            // starting with "503", then any message over 50 characters, so long
                            // server text is never shown.
                            errorData.msg = when {
                                message.isNullOrBlank() -> "服务器内部错误"
                                message.startsWith("503") -> "服务器重启中，请稍后重试"
                                message.length > 50 -> "服务器内部错误"
                                else -> errorData.msg
                            }
                            errorData
                        }
                    } catch (parseError: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$parseError")
                        }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                    }
                }
                is java.net.SocketTimeoutException -> {
                    JSONObject().apply {
                        // Failures on the client side use -1 as the code, which no HTTP status can
                        // take.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
                is java.net.UnknownHostException -> {
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
                is java.net.ConnectException -> {
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from the localized message to the plain message to the stack
                    // trace, so this value is never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    JSONObject().apply {
                        put("code", -1)
                        // Branch order matters: "503" anywhere wins over length, and the
                        // "Connection" prefix is only reached for messages of 30 characters or
                        // more.
                        put("msg", when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：${message}"
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
            }
        }
    }
}
