package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiQaManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiQa::class.java)

    // Request failures are not thrown; they come back as a BaseData carrying a user-facing message.
    suspend fun submitSuggestion(
        schoolName: String?,
        phone: String?,
        type: String?,
        content: String?,
        imgUrls: String?,
        schoolID: Int?,
        userID: Int?
    ): BaseData = try {
        // The whole call is wrapped so that any Exception, including one thrown inside the error
        // handling's own JSON or Gson work, is turned into a BaseData instead of reaching the
        // caller.
        api.submitSuggestion(
            bodyObj {
                put("content", content)
                put("image", imgUrls)
                put("type", type)
                // schoolId and userId are left out of the body when null rather than sent as null,
                // while the string fields are put even when null.
                schoolID?.let { put("schoolId", it) }
                userID?.let { put("userId", it) }
                put("schoolName", schoolName)
                put("phone", phone)
            }
        )
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                // If reading or parsing the error body throws, for example because it is not JSON,
                // the inner catch still returns the HTTP status as the code.
                try {
                    // errorBody().string() consumes the body, so it can be read only once. Keep
                    // this the single read.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    } else {
                        // "data" is removed before Gson parsing, so an error body whose data field
                        // does not fit BaseData's type still parses and keeps its code and msg.
                        JSONObject(json).apply { remove("data") }
                            .let { Gson().fromJson(it.toString(), BaseData::class.java) }.apply {
                            // Server messages are shown to the user only when short. A blank msg,
                            // one starting with "503", or one longer than 50 characters is
                            // replaced with a fixed text.
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (e1: Exception) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                }
            }

            is SocketTimeoutException -> JSONObject().apply {
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is UnknownHostException -> JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is ConnectException -> JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            else -> {
                // Everything logged here is gated on ClientUtil.isDebug(), so release builds log
                // nothing.
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg",
                        (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            // The branch order matters. A message containing "503" wins over the
                            // length rule, and a message under 30 characters is shown as is before
                            // the "Connection" prefix is checked. So "Connection" only applies to
                            // longer texts, for example a 40-character "Connection reset…" becomes
                            // "服务器重启中".
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    )
                }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
            }
        }
    }

    // Request failures are not thrown; they come back as a BaseData carrying a user-facing message.
    suspend fun getSMSVerifyCode(phone: String?, userId: Int = -1): BaseData = try {
        // userId defaults to -1 when the caller gives none, and it is passed through unchanged.
        api.getSMSVerifyCode(phone, userId)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // This error handling matches submitSuggestion step for step, so a change to
                    // one should be made in both.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    } else {
                        JSONObject(json).apply { remove("data") }
                            .let { Gson().fromJson(it.toString(), BaseData::class.java) }.apply {
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (e1: Exception) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                }
            }

            is SocketTimeoutException -> JSONObject().apply {
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is UnknownHostException -> JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is ConnectException -> JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg",
                        (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    )
                }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
            }
        }
    }

}
