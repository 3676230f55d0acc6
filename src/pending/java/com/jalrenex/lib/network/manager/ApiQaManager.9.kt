package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Registration request calls (SMS code and student sign-up) and their error-to-response mapping.
object ApiQaManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    //学生注册-发送短信验证码【登录】
    suspend fun sendRegisterSmsCode(
        phone: String?,
        userID: Int
    ): BaseData {
        return try {
            // Every failure is caught and turned into a BaseData, so callers never see an
            // exception; this also catches coroutine cancellation and returns it as an error
            // response.
            api.sendRegisterSmsCode(phone, userID)
        } catch (th: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", th.toString())
            when (th) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, and it is logged and parsed from
                        // this same string.
                        val json = th.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // An empty or missing body still yields a response carrying the HTTP
                        // status as code, so the caller can tell server errors apart from the -1
                        // local failures.
                        if (json.isNullOrBlank()) {
                            JSONObject()
                                .apply {
                                    put("code", th.code())
                                    put("msg", "服务器重启中，请稍后重试：${th.message()}")
                                }.let {
                                    Gson().fromJson(it.toString(), BaseData::class.java)
                                }
                        } else {
                            JSONObject(json).apply {
                                // "data" is dropped before Gson parses the body, so an error
                                // payload whose data shape differs from the bean cannot break
                                // parsing; the error result never carries data.
                                remove("data")
                            }.let {
                                Gson().fromJson(it.toString(), BaseData::class.java)
                            }.apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    when {
                                        // Checked before the length rule, so a "503..." message of
                                        // any length gets the restart text instead of the generic
                                        // one.
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        // Messages over 50 characters are swapped for a generic
                                        // text; a message of exactly 50 characters is passed
                                        // through unchanged.
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Reached when the error body is not valid JSON or Gson rejects it; the
                        // HTTP status is kept as code and the parse exception text is appended to
                        // the message.
                        JSONObject()
                            .apply {
                                put("code", th.code())
                                put("msg", "服务器重启中，请稍后重试：$e")
                            }.let {
                                Gson().fromJson(it.toString(), BaseData::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
                is UnknownHostException -> {
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
                is ConnectException -> {
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.message ?: "")
                    // localizedMessage is tried first and the stack trace is the last fallback, so
                    // reason is never null, though it may be blank.
                    val reason =
                        th.localizedMessage ?: th.message ?: th.stackTraceToString()
                    val showMsg = if (reason.isBlank()) "数据解析异常" else {
                        // Order matters: a short reason containing "503" gets the busy text, not
                        // the short-reason text. Any reason under 30 characters is shown verbatim,
                        // so the "Connection" rule only applies to reasons of 30 or more
                        // characters, for example "Connection reset by peer while reading".
                        if (reason.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (reason.length < 30) {
                            "数据错误，请稍后重试：$reason"
                        } else if (reason.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    // Every local failure uses code -1, which is different from any HTTP status
                    // code.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", showMsg)
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
            }
        }
    }

    //学生注册-注册【登录】
    suspend fun submitRegisterStudent(
        confirmPassword: String?,
        password: String?,
        examNumber: String?,
        phone: String?,
        name: String?,
        studentId: Int
    ): StringBean {
        return try {
            // Null arguments are passed to put as they are; how bodyObj handles a null value
            // depends on its code.
            val body = bodyObj {
                put("confirmPassword", confirmPassword)
                put("examNumber", examNumber)
                put("name", name)
                put("password", password)
                put("phone", phone)
                put("studentId", studentId)
            }
            // The student registration call; its failures are mapped the same way as the SMS code
            // call, except that the result type is StringBean.
            api.submitRegisterStudent(body)
        } catch (th: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", th.toString())
            when (th) {
                is HttpException -> {
                    try {
                        val json = th.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) {
                            JSONObject()
                                .apply {
                                    put("code", th.code())
                                    put("msg", "服务器重启中，请稍后重试：${th.message()}")
                                }.let {
                                    Gson().fromJson(it.toString(), StringBean::class.java)
                                }
                        } else {
                            JSONObject(json).apply {
                                remove("data")
                            }.let {
                                Gson().fromJson(it.toString(), StringBean::class.java)
                            }.apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    when {
                                        // The 503 prefix rule comes before the 50-character limit,
                                        // as in the SMS code call.
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        JSONObject()
                            .apply {
                                put("code", th.code())
                                put("msg", "服务器重启中，请稍后重试：$e")
                            }.let {
                                Gson().fromJson(it.toString(), StringBean::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
                is UnknownHostException -> {
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
                is ConnectException -> {
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.message ?: "")
                    val reason =
                        th.localizedMessage ?: th.message ?: th.stackTraceToString()
                    val showMsg = if (reason.isBlank()) "数据解析异常" else {
                        // The rules apply in the same order as the SMS code call: "503" first,
                        // then a reason shorter than 30 characters shown verbatim, then the
                        // "Connection" prefix.
                        if (reason.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (reason.length < 30) {
                            "数据错误，请稍后重试：$reason"
                        } else if (reason.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", showMsg)
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
            }
        }
    }

}
