/*
 * Wraps the ApiQa Retrofit service so that request failures reach the caller as a returned bean
 * instead of an exception. On success each call returns the server's bean unchanged. On an
 * Exception it serializes a default BaseData into a JSONObject, puts a user-facing msg into it,
 * and parses it back with Gson into the expected type. For HTTP errors the msg comes from the
 * error body's JSON msg, the status code or the HTTP message. Network exceptions get fixed texts,
 * and anything else is judged by its localized message.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Failed requests are turned into a bean whose msg tells the user what went wrong.
object ApiQaManager : ApiManager() {

    /**
     * The service proxy is fetched once, when the object is first used, and both calls share it.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Exceptions from the request are caught here, so callers read msg (and code) instead of
     * catching.
     */
    suspend fun getUserDetail(): UserDetailBean {
        try {
            return api.getUserDetail()
        } catch (it: Exception) {
            // Template for the failure branches: it starts with BaseData's default fields and
            // holds no msg until a branch puts one.
            val jsonBean = JSONObject(Gson().toJson(BaseData()))
            val data = when (it) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Reading the error body consumes it. A missing response or body gives null,
                    // which takes the blank-body branch.
                    val msgBody = it.response()?.errorBody()?.string()
                    val retryMsg = "服务器错误，请稍后重试："
                    // When the body is blank, an HTTP message longer than 30 chars is replaced by
                    // the status code. A shorter one containing 503 also shows the code, and any
                    // other is appended as is. For example, 404 with "Not Found" gives the retry
                    // prefix plus "Not Found".
                    val httpData = if (msgBody.isNullOrBlank()) {
                        jsonBean.put(
                            "msg", if (it.message().length > 30) {
                                "${retryMsg}${it.code()}"
                            } else {
                                if (it.message().contains("503")) "$retryMsg${it.code()}" else "$retryMsg${it.message()}"
                            }
                        )
                        Gson().fromJson(jsonBean.toString(), UserDetailBean::class.java)
                    } else {
                        val jsonError = try {
                            val jsonData = JSONObject(msgBody)
                            // getString throws if the body isn't JSON or lacks msg. The catch
                            // below then returns the template without a msg, and the status-code
                            // check further down fills it in.
                            val msgErrInfo = if (jsonData.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                // A server msg starting with 503 becomes a restart notice, one
                                // over 30 chars becomes a generic server error, and any other is
                                // kept. The body's other fields carry into the bean through Gson.
                                if (jsonData.getString("msg").length > 30) "服务器错误，请稍后重试" else jsonData.getString(
                                    "msg"
                                )
                            }
                            jsonData.put(
                                "msg", msgErrInfo
                            )
                            Gson().fromJson(jsonData.toString(), UserDetailBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(jsonBean.toString(), UserDetailBean::class.java)
                        }
                        jsonError
                    }
                    // A blank msg here means the body gave none. 401, 403 and 426 get fixed texts,
                    // and any other status gets the retry prefix plus the bean's own code field,
                    // not the HTTP status.
                    if (httpData.msg.isNullOrBlank()) {
                        httpData.msg = when (it.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "$retryMsg${httpData.code}"
                        }
                    }
                    httpData
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonBean.toString(), UserDetailBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonBean.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(jsonBean.toString(), UserDetailBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonBean.toString(), UserDetailBean::class.java)
                }
                else -> {
                    Log.i("BeanError", it.stackTraceToString())
                    Log.i("BeanError", it.localizedMessage ?: "")
                    Log.i("BeanError", it.message ?: "")
                    // Checks run in order: blank message, then contains 503, then shorter than 30
                    // (echoed after the prefix), then starts with "Connection". A 45-char message
                    // starting "Connection" gives the restart text, while a 20-char one is echoed.
                    jsonBean.put(
                        "msg",
                        if (it.localizedMessage.isNullOrBlank()) "数据解析异常" else if (it.localizedMessage?.contains(
                                "503"
                            ) == true
                        ) "网络繁忙，请稍后再试" else if (it.localizedMessage?.length ?: 0 < 30) "数据错误，请稍后重试：${it.localizedMessage}" else if (it.localizedMessage?.startsWith(
                                "Connection"
                            ) == true
                        ) "服务器重启中" else "数据解析异常"
                    )
                    Gson().fromJson(jsonBean.toString(), UserDetailBean::class.java)
                }
            }
            // Last guard before returning, so the bean leaves with a non-blank msg built from its
            // code if nothing else set one.
            if (data.msg.isNullOrBlank()) {
                data.msg = "数据错误：${data.code}"
            }
            return data
        }
    }

    /**
     * Same contract as getUserDetail, returning a plain BaseData.
     */
    suspend fun editUserAvatar(avatar: String): BaseData {
        try {
            // The request body is a JSON object with the single key avatar, passed through the
            // inherited body helper.
            val jsonObject = JSONObject().apply {
                put("avatar", avatar)
            }
            return api.editUserAvatar(body(jsonObject))
        } catch (it: Exception) {
            // From here the handling matches getUserDetail branch for branch, only parsing into
            // BaseData.
            val jsonBean = JSONObject(Gson().toJson(BaseData()))
            val data = when (it) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val msgBody = it.response()?.errorBody()?.string()
                    val retryMsg = "服务器错误，请稍后重试："
                    val httpData = if (msgBody.isNullOrBlank()) {
                        jsonBean.put(
                            "msg", if (it.message().length > 30) {
                                "${retryMsg}${it.code()}"
                            } else {
                                if (it.message().contains("503")) "$retryMsg${it.code()}" else "$retryMsg${it.message()}"
                            }
                        )
                        Gson().fromJson(jsonBean.toString(), BaseData::class.java)
                    } else {
                        // As above, a body that isn't JSON or lacks msg falls back to the msg-less
                        // template.
                        val jsonError = try {
                            val jsonData = JSONObject(msgBody)
                            val msgErrInfo = if (jsonData.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (jsonData.getString("msg").length > 30) "服务器错误，请稍后重试" else jsonData.getString(
                                    "msg"
                                )
                            }
                            jsonData.put(
                                "msg", msgErrInfo
                            )
                            Gson().fromJson(jsonData.toString(), BaseData::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(jsonBean.toString(), BaseData::class.java)
                        }
                        jsonError
                    }
                    // This code field comes from the parsed bean, not from the HTTP status.
                    if (httpData.msg.isNullOrBlank()) {
                        httpData.msg = when (it.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "$retryMsg${httpData.code}"
                        }
                    }
                    httpData
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonBean.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonBean.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(jsonBean.toString(), BaseData::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonBean.toString(), BaseData::class.java)
                }
                else -> {
                    Log.i("BeanError", it.stackTraceToString())
                    Log.i("BeanError", it.localizedMessage ?: "")
                    Log.i("BeanError", it.message ?: "")
                    // The 503 test comes before the length test, so a short message containing 503
                    // gets the busy text rather than being echoed.
                    jsonBean.put(
                        "msg",
                        if (it.localizedMessage.isNullOrBlank()) "数据解析异常" else if (it.localizedMessage?.contains(
                                "503"
                            ) == true
                        ) "网络繁忙，请稍后再试" else if (it.localizedMessage?.length ?: 0 < 30) "数据错误，请稍后重试：${it.localizedMessage}" else if (it.localizedMessage?.startsWith(
                                "Connection"
                            ) == true
                        ) "服务器重启中" else "数据解析异常"
                    )
                    Gson().fromJson(jsonBean.toString(), BaseData::class.java)
                }
            }
            // Falls back to the bean's code so the returned BaseData always carries a msg.
            if (data.msg.isNullOrBlank()) {
                data.msg = "数据错误：${data.code}"
            }
            return data
        }
    }

}
