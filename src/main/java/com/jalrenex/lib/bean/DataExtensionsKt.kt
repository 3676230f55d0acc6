/*
 * Turns an exception from a request into a BaseData subtype T carrying a code and a user-facing
 * msg, always by building a JSONObject and parsing it with Gson into T. HTTP errors reuse the
 * server's error body when it has one and otherwise use the HTTP code. Timeout, unknown host and
 * connect failures map to fixed messages with code -1. Any other exception gets code -1 and a
 * message chosen from its text. Details are logged under "BeanError" only in debug builds.
 */
@file:JvmName("DataExtensionsKt")

package com.jalrenex.lib.bean

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * T must be reified because T::class.java is passed to Gson, and msg must be writable on BaseData
 * since it is reassigned.
 */
inline fun <reified T : BaseData> Exception.toExceptionBean(): T {
    // Rethrown so cancelling a coroutine is not turned into an error bean.
    if (this is CancellationException) throw this
    return when (this) {
        is HttpException -> {
            return try {
                val error =
                    response()?.errorBody()?.string()
                if(ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if(ClientUtil.isDebug()) Log.e("BeanError", error ?: "No json")
                if(!error.isNullOrBlank()) {
                    val jsonObject = JSONObject(error)
                    // Drops the data field so only the remaining fields, such as code and msg, are
                    // mapped onto T.
                    jsonObject.remove("data")
                    Gson().fromJson(jsonObject.toString(), T::class.java).also { data ->
                        data.msg = data.msg.let {
                            when{
                                it.isNullOrBlank() -> "服务器内部错误"
                                it.startsWith("503") -> "服务器重启中，请稍后重试"
                                it.length <= 50 -> data.msg
                                else -> "服务器内部错误"
                            }
                        }
                    }
                } else {
                    JSONObject()
                        .put("code", this.code())
                        .put("msg", "服务器重启中，请稍后重试：" + this.message())
                        .toString()
                        .let {
                            Gson().fromJson(it, T::class.java)
                        }
                }
            } catch (e: Exception) {
                // Reached when reading or parsing the body fails, for example when a non-JSON body
                // makes JSONObject throw; the HTTP code is kept and the exception text is
                // appended.
                JSONObject()
                    .put("code", this.code())
                    .put("msg", "服务器重启中，请稍后重试：$e")
                    .toString()
                    .let {
                        Gson().fromJson(it, T::class.java)
                    }
            }
        }

        is SocketTimeoutException ->
            JSONObject()
                .put("code", -1)
                .put("msg", "网络异常，请求发送失败或者请求超时")
                .toString()
            .let {
            Gson().fromJson(it, T::class.java)
        }

        is UnknownHostException ->
            JSONObject()
                .put("code", -1)
                .put("msg", "访问异常，请检查链接和网络开关")
                .toString()
                .let {
            Gson().fromJson(it, T::class.java)
        }

        is ConnectException ->
            JSONObject()
                .put("code", -1)
                .put("msg", "服务器正在重启中")
                .toString()
                .let {
            Gson().fromJson(it, T::class.java)
        }

        else -> {
            if(ClientUtil.isDebug())
                this.stackTraceToString().also { Log.i("BeanError", it) }
            if(ClientUtil.isDebug())
                (this.localizedMessage ?: "").also { Log.i("BeanError", it) }
            if(ClientUtil.isDebug())
                (this.message ?: "").also { Log.i("BeanError", it) }
            // Falls back from localizedMessage to message to the full stack trace, so ret is never
            // null.
            val ret =
                this.localizedMessage ?: this.message ?: this.stackTraceToString()
            JSONObject()
                .put("code", -1)
                .put("msg", when{
                    // Order matters: "timeout 503" hits the 503 rule before the length check,
                    // "Connection reset" (16 characters) gets the short-message text, and only a
                    // "Connection..." text of 30 or more characters reaches the restart rule.
                    ret.isBlank() -> "数据解析异常"
                    ret.contains("503") -> "网络繁忙，请稍后再试"
                    ret.length < 30 -> "数据错误，请稍后重试：$ret"
                    ret.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                })
                .toString()
                .let {
                Gson().fromJson(it, T::class.java)
            }
        }
    }
}
