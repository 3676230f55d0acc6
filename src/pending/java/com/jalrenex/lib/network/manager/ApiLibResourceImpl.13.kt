package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.resources.MistakeBucketBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiLibResourceImpl : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * Never throws for a failed request: every exception is turned into a MistakeBucketBean whose
     * code and msg describe the failure, so callers must check code rather than catch.
     */
    suspend fun mistakeInBucket(bucketID: Int): MistakeBucketBean = try {
        api.mistakeInBucket(bucketID = bucketID)
    } catch (e: Exception) {
        // Logging is limited to debug builds; release builds report failures only through the
        // returned bean.
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // The error body can be read only once, so it is kept in json and reused for
                    // logging and parsing.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // With no error body there is nothing to map, so a bean is built from the HTTP
                    // status code and reason phrase alone.
                    if (json.isNullOrBlank()) {
                        // 生成一个MistakeBucketBean
                        // 返回一个默认的MistakeBucketBean实例，例如请求失败的提示信息
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), MistakeBucketBean::class.java
                        )
                    } else {
                        // The "data" field is removed before mapping because an error body may
                        // carry a data value whose shape does not match the bean, and Gson would
                        // then throw for the whole body.
                        JSONObject(json).apply {
                            // 去掉data字段后再转Bean
                            remove("data")
                        }.let {
                            Gson().fromJson(it.toString(), MistakeBucketBean::class.java)
                        }.apply {
                            // Any server msg starting with "503" or longer than 50 characters is
                            // replaced by a fixed text, so a raw error page or stack dump never
                            // reaches the user; a short message of up to 50 characters passes
                            // through unchanged.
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
                } catch (ex: Exception) {
                    // Reached when the error body cannot be read or is not a JSON object; the HTTP
                    // status code is still kept as the bean's code.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), MistakeBucketBean::class.java
                    )
                }
            }
            is SocketTimeoutException -> {
                // Every network-level failure uses code -1, which no HTTP status can take, so
                // callers can tell a transport failure from a server reply.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), MistakeBucketBean::class.java
                )
            }
            is UnknownHostException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), MistakeBucketBean::class.java
                )
            }
            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), MistakeBucketBean::class.java
                )
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                    // The order of checks matters: "503" is tested before the length rule, and any
                    // text under 30 characters is shown as is, so the "Connection" prefix only
                    // takes effect for longer messages.
                    if (it.isBlank()) {
                        "数据解析异常"
                    } else if (it.contains("503")) {
                        // 网络繁忙，请稍后再试
                        "网络繁忙，请稍后再试"
                    } else if (it.length < 30) {
                        ("数据错误，请稍后重试：$it")
                    } else if (it.startsWith("Connection")) {
                        // 服务器重启中
                        "服务器重启中"
                    } else {
                        // 数据解析异常
                        "数据解析异常"
                    }
                }.let { msg ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(), MistakeBucketBean::class.java
                    )
                }
            }
        }
    }

    /**
     * examPaperID 试卷ID
     * bucketID 错题箱ID
     * questionID 试题ID
     * sourceType 来源类型
     */
    suspend fun addMistakeToBucket(examPaperID: Int, bucketID: Int, questionID: Int, sourceType: Int): IntBean = try {
        val body = bodyObj {
            put("examPaperId", examPaperID)
            // The server field for the bucket is named planId, so bucketID is sent under that key.
            put("planId", bucketID)
            put("questionId", questionID)
            put("sourceType", sourceType)
        }
        api.addMistakeToBucket(body = body)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        // 生成一个IntBean
                        // 返回一个默认的IntBean实例，例如请求失败的提示信息
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), IntBean::class.java
                        )
                    } else {
                        JSONObject(json).apply {
                            // 去掉data字段后再转Bean
                            remove("data")
                        }.let {
                            Gson().fromJson(it.toString(), IntBean::class.java)
                        }.apply {
                            // Same rule as for mistakeInBucket: blank, "503"-prefixed or
                            // over-50-character messages are replaced, and other messages are
                            // kept.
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
                } catch (ex: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), IntBean::class.java
                    )
                }
            }
            is SocketTimeoutException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), IntBean::class.java
                )
            }
            is UnknownHostException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), IntBean::class.java
                )
            }
            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), IntBean::class.java
                )
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                    // Same check order as for mistakeInBucket: blank, then "503", then any text
                    // under 30 characters shown directly, then the "Connection" prefix.
                    if (it.isBlank()) {
                        "数据解析异常"
                    } else if (it.contains("503")) {
                        // 网络繁忙，请稍后再试
                        "网络繁忙，请稍后再试"
                    } else if (it.length < 30) {
                        ("数据错误，请稍后重试：$it")
                    } else if (it.startsWith("Connection")) {
                        // 服务器重启中
                        "服务器重启中"
                    } else {
                        // 数据解析异常
                        "数据解析异常"
                    }
                }.let { msg ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(), IntBean::class.java
                    )
                }
            }
        }
    }
}
