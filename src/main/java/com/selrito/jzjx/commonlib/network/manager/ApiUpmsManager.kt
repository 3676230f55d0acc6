/*
 * Calls two social-account endpoints, bind and unbind, on a Retrofit service and never lets a
 * network or parsing failure escape; the one exception still thrown is coroutine cancellation.
 * Each method returns the service result directly on success. On any other exception it starts
 * from a JSON copy of a default BaseData, picks a user-facing msg based on the exception type, and
 * converts the JSON with Gson into the method's own return type. The two methods use identical
 * branch logic and differ only in the target class, so callers must inspect code and msg to tell
 * success from failure.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.login.WechatBindBean
import com.selrito.jzjx.commonlib.network.api.ApiUpms
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

object ApiUpmsManager : ApiManager() {

    /**
     * Built once, when this object is first accessed, from the shared RetrofitClient instance.
     */
    private val api: ApiUpms = RetrofitClient.getInstance().getServer(ApiUpms::class.java)

    suspend fun bindSocial(code: String, state: String = "WX"): WechatBindBean {
        return try {
            api.bindSocial(code, state)
        } catch (e: Exception) {
            // Rethrown so that cancelling the calling coroutine still cancels it, rather than
            // being reported as an error bean.
            if (e is CancellationException) throw e
            // Turn the failure into a bean whose msg tells the user what went wrong
            val error = JSONObject(Gson().toJson(BaseData()))
            val errorInfo = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Null when there is no response or no error body. A blank result sends
                    // control to the status-message path.
                    val error1 = e.response()?.errorBody()?.string()
                    val data = if (error1.isNullOrBlank()) {
                        // Without a body, the status message picks the text: over 30 characters or
                        // containing "503" shows only the numeric code; otherwise the message
                        // itself is appended. For example, "Not Found" (9 characters) is appended.
                        // A blank status message leaves the template's msg unchanged.
                        if (e.message().isNotBlank()) error.put(
                            "msg", when {
                                e.message().length > 30 -> "服务器错误，请稍后重试：${e.code()}"
                                else -> when {
                                    e.message().contains(("503")) -> "服务器错误，请稍后重试：${e.code()}"
                                    else -> "服务器错误，请稍后重试：${e.message()}"
                                }
                            }
                        )
                        Gson().fromJson(error.toString(), WechatBindBean::class.java)
                    } else {
                        try {
                            // getString throws when "msg" is absent and JSONObject throws on a
                            // non-JSON body; both cases fall to the catch, which uses the template
                            // instead.
                            val errorJson = JSONObject(error1)
                            errorJson.put("msg", when {
                                // A body msg starting with "503" or longer than 30 characters is
                                // replaced by fixed text. Shorter messages pass through unchanged.
                                errorJson.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                errorJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                else -> errorJson.getString("msg")
                            })
                            Gson().fromJson(errorJson.toString(), WechatBindBean::class.java)
                        } catch (_: Exception) {
                            Gson().fromJson(error.toString(), WechatBindBean::class.java)
                        }
                    }
                    // Covers a body whose msg was blank, no body with a blank status message, or
                    // parsed fields that left msg null; the HTTP status then picks the text.
                    if (data.msg.isNullOrBlank()) {
                        // Only 401, 403 and 426 get dedicated texts. Any other status falls to the
                        // last text, which shows the bean's code field rather than the HTTP
                        // status.
                        data.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${data.code}"
                        }
                    }
                    data
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    error.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(error.toString(), WechatBindBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    error.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(error.toString(), WechatBindBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    error.put("msg", "服务器正在重启中")
                    Gson().fromJson(error.toString(), WechatBindBean::class.java)
                }

                else -> {
                    // Reached by anything not matched above, for example a response that fails to
                    // deserialize. The stack trace and both message forms are logged before msg is
                    // chosen.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    error.put(
                        "msg", when {
                            // The checks run in order, so length is tested before the "Connection"
                            // prefix. For example, "Connection refused" (18 characters) has fewer
                            // than 30 characters and is appended as is. The restart text is used
                            // only for messages of 30 or more characters that start with
                            // "Connection" and contain no "503".
                            e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            else -> when {
                                e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                                e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                                else -> e.localizedMessage!!.startsWith("Connection").let {
                                    when (it) {
                                        true -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                    Gson().fromJson(error.toString(), WechatBindBean::class.java)
                }
            }
            // Last guard for any branch that still left msg blank, such as a body whose msg was an
            // empty string after parsing.
            if (errorInfo.msg.isNullOrBlank()) errorInfo.msg = "数据错误：${errorInfo.code}"
            errorInfo
        }
    }

    /**
     * Same failure handling as bindSocial, with BaseData as the target type. encryptPassword and
     * type are passed to the service unchanged.
     */
    suspend fun unbindSocial(encryptPassword: String, type: Int = 1): BaseData {
        return try {
            api.unbindSocial(encryptPassword, type)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Turn the failure into a bean whose msg tells the user what went wrong
            val error = JSONObject(Gson().toJson(BaseData()))
            val errorInfo = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Consumed here once, then reused through error1 for both the blank check and
                    // the parse.
                    val error1 = e.response()?.errorBody()?.string()
                    val data = if (error1.isNullOrBlank()) {
                        if (e.message().isNotBlank()) error.put(
                            "msg", when {
                                e.message().length > 30 -> "服务器错误，请稍后重试：${e.code()}"
                                else -> when {
                                    e.message().contains(("503")) -> "服务器错误，请稍后重试：${e.code()}"
                                    else -> "服务器错误，请稍后重试：${e.message()}"
                                }
                            }
                        )
                        Gson().fromJson(error.toString(), BaseData::class.java)
                    } else {
                        try {
                            val errorJson = JSONObject(error1)
                            errorJson.put("msg", when {
                                // Body msg rewriting matches bindSocial: a "503" prefix or more
                                // than 30 characters is replaced, anything else is kept.
                                errorJson.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                errorJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                else -> errorJson.getString("msg")
                            })
                            Gson().fromJson(errorJson.toString(), BaseData::class.java)
                        } catch (_: Exception) {
                            Gson().fromJson(error.toString(), BaseData::class.java)
                        }
                    }
                    if (data.msg.isNullOrBlank()) {
                        // The fallback text uses data.code from the parsed bean, not e.code().
                        data.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${data.code}"
                        }
                    }
                    data
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    error.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(error.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    error.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(error.toString(), BaseData::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    error.put("msg", "服务器正在重启中")
                    Gson().fromJson(error.toString(), BaseData::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    error.put(
                        "msg", when {
                            e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            else -> when {
                                e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                                e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                                else -> e.localizedMessage!!.startsWith("Connection").let {
                                    when (it) {
                                        true -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                    Gson().fromJson(error.toString(), BaseData::class.java)
                }
            }
            // Guarantees every returned error bean has a non-blank msg.
            if (errorInfo.msg.isNullOrBlank()) errorInfo.msg = "数据错误：${errorInfo.code}"
            errorInfo
        }
    }


}
