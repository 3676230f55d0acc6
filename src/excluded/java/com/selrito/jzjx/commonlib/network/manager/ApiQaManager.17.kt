/*
 * Wraps two suspend QA calls, starting a homework correction and committing its score, so that any
 * exception becomes a returned result bean instead of propagating. Both methods share one Retrofit
 * service and the same recovery path. An HttpException's error body is parsed and its msg
 * shortened. Network exceptions get fixed messages. Anything else is mapped by its localized
 * message. A last step guarantees the returned bean's msg is non-blank on every failure path.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.hwk.HwkStartCorrectBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// QA calls that start and commit a homework correction; failures are turned into
// a result bean carrying a readable message.
object ApiQaManager : ApiManager() {

    /**
     * Created once when the object is first used, then shared by both methods.
     */
    private val api: ApiQa = RetrofitClient
        .instance
        .getServer(ApiQa::class.java)

    /**
     * The result is the API response on success, otherwise a HwkStartCorrectBean whose msg has
     * been filled in.
     */
    suspend fun hwkStartCorrect(id: Int, order: Int) = try {
        api.hwkStartCorrect(id, order)
    } catch (ex: Exception) {
        val failed = BaseData()
        // Serializing a default BaseData gives a template object. Gson skips null fields by
        // default, so this holds only BaseData's non-null defaults, and fallback beans get the
        // same shape with just msg changed.
        val json = JSONObject(Gson().toJson(failed))
        failed.run {
            when (ex) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body can be consumed only once, so it is read here a single time
                    // and reused below.
                    val errorString = ex.response()?.errorBody()?.string()

                    if (!errorString.isNullOrBlank()) {
                        try {
                            val errorJson = JSONObject(errorString)
                            // A server msg starting with "503" becomes a restart notice. One over
                            // 30 characters becomes a generic error, and shorter ones pass
                            // through; a 12-character msg is kept as is. A missing msg makes
                            // getString throw, which falls to the catch below.
                            errorJson.put("msg", if (errorJson.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (errorJson.getString("msg").length > 30) "服务器错误，请稍后重试" else errorJson.getString("msg"))
                            Gson().fromJson(errorJson.toString(), HwkStartCorrectBean::class.java)
                        } catch (_: Exception) {
                            // An error body that is not JSON or lacks msg yields the template bean
                            // with no message yet.
                            Gson().fromJson(json.toString(), HwkStartCorrectBean::class.java)
                        }
                    } else {
                        // HttpException.message() is the HTTP reason phrase. If it is over 30
                        // characters or contains "503", only the status code is appended.
                        // Otherwise the phrase itself is appended, so "Not Found" shows after the
                        // colon.
                        json.put("msg", if (ex.message().length > 30) "服务器错误，请稍后重试：${ex.code()}" else if (ex.message().contains("503")) "服务器错误，请稍后重试：${ex.code()}" else "服务器错误，请稍后重试：${ex.message()}")
                        Gson().fromJson(json.toString(), HwkStartCorrectBean::class.java)
                    }.apply {
                        // This runs only if the text is still blank, such as a server body with an
                        // empty msg. Known statuses then get specific texts and others get a
                        // generic one with the bean's code.
                        if (msg.isNullOrBlank()) {
                            msg = when (ex.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：$code"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), HwkStartCorrectBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    json.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(json.toString(), HwkStartCorrectBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), HwkStartCorrectBean::class.java)
                }
                else -> {
                    Log.i("BeanError", ex.stackTraceToString())
                    Log.i("BeanError", ex.localizedMessage ?: "")
                    Log.i("BeanError", ex.message ?: "")
                    // The checks run in order, so the "Connection" test is reached only for
                    // messages of 30 or more characters that do not contain "503". A 20-character
                    // message is appended to the data-error text.
                    json.put("msg", if (ex.localizedMessage.isNullOrBlank()) "数据解析异常" else if (ex.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试" else if (ex.localizedMessage!!.length < 30) "数据错误，请稍后重试：${ex.localizedMessage}" else if (ex.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                    Gson().fromJson(json.toString(), HwkStartCorrectBean::class.java)
                }
            }
        }.apply {
            // This is the final guard for every failure branch, so callers can always show msg.
            if (msg.isNullOrBlank()) {
                msg = "数据错误：$code"
            }
        }
    }

    /**
     * The request body carries the correction id and studentScore keys and is converted with
     * body() before the call.
     */
    suspend fun hwkCommitCorrect(correctID: Int, score: Double) = try {
        val json = JSONObject()
        json.put("id", correctID)
        json.put("studentScore", score)
        api.hwkCommitCorrect(json.body())
    } catch (ex: Exception) {
        // The recovery logic matches hwkStartCorrect, except that failures are parsed into plain
        // BaseData.
        val failed = BaseData()
        val json = JSONObject(Gson().toJson(failed))
        failed.run {
            when (ex) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorString = ex.response()?.errorBody()?.string()

                    if (!errorString.isNullOrBlank()) {
                        try {
                            val errorJson = JSONObject(errorString)
                            // The same 503 and 30-character rules apply to the commit error's msg.
                            errorJson.put("msg", if (errorJson.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (errorJson.getString("msg").length > 30) "服务器错误，请稍后重试" else errorJson.getString("msg"))
                            Gson().fromJson(errorJson.toString(), BaseData::class.java)
                        } catch (_: Exception) {
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    } else {
                        json.put("msg", if (ex.message().length > 30) "服务器错误，请稍后重试：${ex.code()}" else if (ex.message().contains("503")) "服务器错误，请稍后重试：${ex.code()}" else "服务器错误，请稍后重试：${ex.message()}")
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }.apply {
                        if (msg.isNullOrBlank()) {
                            // This applies only when msg is still blank after parsing. For
                            // example, a 401 with an empty body message gets the login-expired
                            // text.
                            msg = when (ex.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：$code"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    json.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                else -> {
                    Log.i("BeanError", ex.stackTraceToString())
                    Log.i("BeanError", ex.localizedMessage ?: "")
                    Log.i("BeanError", ex.message ?: "")
                    // The same ordered message rules are used as for the start call.
                    json.put("msg", if (ex.localizedMessage.isNullOrBlank()) "数据解析异常" else if (ex.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试" else if (ex.localizedMessage!!.length < 30) "数据错误，请稍后重试：${ex.localizedMessage}" else if (ex.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
        }.apply {
            // Guarantees that a failed commit never returns a blank msg.
            if (msg.isNullOrBlank()) {
                msg = "数据错误：$code"
            }
        }
    }

}
