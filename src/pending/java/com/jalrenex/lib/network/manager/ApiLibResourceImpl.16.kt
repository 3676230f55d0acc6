package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.MistakeRecordBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Singleton. The Retrofit service below is created once, on first access to this object.
 */
object ApiLibResourceImpl : ApiManager() {

    private val api: ApiLibResource =
        RetrofitClient.instance.getServer(ApiLibResource::class.java)

    /**
     * Export Mistake Record.
     */
    suspend fun exportMistakeRecord(subjectID: Int): MistakeRecordBean {
        // Failures are never thrown to the caller. Every exception becomes a MistakeRecordBean
        // whose code and msg describe the error, so callers must check code instead of catching.
        val result = try {
            api.exportMistakeRecord(subjectID)
        } catch (e: Exception) {
            // Logging happens only in debug builds. Release builds fail silently apart from the
            // returned bean.
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")

            when (e) {
                is HttpException -> {
                    try {
                        // errorBody().string() consumes the body, so it is read once here and
                        // reused below.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (!errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorJson)
                            // Drop "data" before mapping. An error payload's data can have a
                            // different shape than the bean's field, which would make Gson fail
                            // and send the flow to the catch below.
                            jsonObject.remove("data")
                            val errorBase = Gson().fromJson(jsonObject.toString(),
                                MistakeRecordBean::class.java)
                            var extraInfo = "服务器内部错误"
                            if (!errorBase.msg.isNullOrBlank()) {
                                // Server messages starting with "503" are replaced. Other messages
                                // are shown only when they are 50 characters or fewer; longer ones
                                // fall back to the generic internal-error text.
                                if (errorBase.msg!!.startsWith("503"))
                                    extraInfo = "服务器重启中，请稍后重试"
                                else if (errorBase.msg!!.length <= 50)
                                    extraInfo = errorBase.msg!!
                            }
                            errorBase.apply { msg = extraInfo }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                // HTTP failures keep the real status code. The network and other
                                // branches below always use -1.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), MistakeRecordBean::class.java)
                        }
                    } catch (jsonException: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$jsonException")
                        }.toString(), MistakeRecordBean::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), MistakeRecordBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), MistakeRecordBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), MistakeRecordBean::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    var extraInfo: String? = null
                    e.localizedMessage?.let {
                        // Branch order matters here. A short message is caught by the length check
                        // before the "Connection" test, so "Connection reset" (16 chars) becomes
                        // "数据错误，请稍后重试：Connection reset". Only messages of 30 or more characters
                        // can reach the "Connection" branch.
                        extraInfo = when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    // Every branch above yields non-blank text. This fallback therefore runs only
                    // when localizedMessage was null.
                    if (extraInfo.isNullOrBlank()) {
                        e.message?.let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    // Reached only when both localizedMessage and message were null. A stack trace
                    // is rarely under 30 characters, so this usually ends in the "503" or
                    // parse-error text.
                    if (extraInfo.isNullOrBlank()) {
                        e.stackTraceToString().let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // The "数据解析异常" default applies only if no branch assigned extraInfo.
                        put("msg", extraInfo ?: "数据解析异常")
                    }.toString(), MistakeRecordBean::class.java)
                }
            }
        }
        return result
    }

    /**
     * Delete Export Mistake Record.
     */
    suspend fun exportMistakeDelete(id: Int): BaseData {
        // Same contract as exportMistakeRecord: errors come back as a BaseData with code and msg,
        // and are never thrown.
        val result = try {
            api.exportMistakeDelete(id)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")

            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (!errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorJson)
                            // Removing "data" keeps an error payload of unexpected shape from
                            // breaking the BaseData mapping.
                            jsonObject.remove("data")
                            val errorBase = Gson().fromJson(jsonObject.toString(),
                                BaseData::class.java)
                            var extraInfo = "服务器内部错误"
                            if (!errorBase.msg.isNullOrBlank()) {
                                // A "503" prefix is replaced. Messages over 50 characters are
                                // replaced with the generic text; shorter ones are passed through.
                                if (errorBase.msg!!.startsWith("503"))
                                    extraInfo = "服务器重启中，请稍后重试"
                                else if (errorBase.msg!!.length <= 50)
                                    extraInfo = errorBase.msg!!
                            }
                            errorBase.apply { msg = extraInfo }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), BaseData::class.java)
                        }
                    } catch (jsonException: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$jsonException")
                        }.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), BaseData::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), BaseData::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), BaseData::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    var extraInfo: String? = null
                    e.localizedMessage?.let {
                        // The length check precedes the "Connection" test, so short connection
                        // messages are labelled as data errors.
                        extraInfo = when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    // Runs only when localizedMessage was null, because every branch above sets
                    // non-blank text.
                    if (extraInfo.isNullOrBlank()) {
                        e.message?.let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    // Last fallback, used only when both exception messages were null.
                    if (extraInfo.isNullOrBlank()) {
                        e.stackTraceToString().let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", extraInfo ?: "数据解析异常")
                    }.toString(), BaseData::class.java)
                }
            }
        }
        return result
    }

}
