package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Suspending requests that like and unlike a paper; failures are mapped to a BaseData result.
object ApiLibResourceImpl : ApiManager() {
    /**
     * The Retrofit service is created once, when this object is first used, and is shared by both
     * requests.
     */
    private val api: ApiLibResource = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /** 论文点赞 */
    suspend fun paperLike(paperID: Int): BaseData {
        // Any exception from the call is turned into a BaseData result, so callers never see a
        // thrown network or parse error here.
        return try {
            api.paperLike(paperID)
        } catch (e: Exception) {
            // Logging happens only when ClientUtil.isDebug is set. The mapped result is the same
            // either way.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // An error body can be read only once, so it is read into a string here and
                    // reused for both logging and parsing.
                    val eJString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", eJString ?: "No json")
                    if (eJString.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                    } else {
                        JSONObject(eJString).apply {
                            // The "data" field is removed before mapping, so an error payload
                            // whose "data" does not fit BaseData cannot break the mapping; only
                            // code and msg matter here.
                            remove("data")
                        }.run {
                            Gson().fromJson(this.toString(), BaseData::class.java)
                        }.apply {
                            val msg = this.msg
                            // The order matters. The blank check runs first, so the later string
                            // checks never see null. A message starting with "503" is replaced
                            // even when it is short, and any message over 50 characters is
                            // replaced with a generic text instead of being shown.
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // This is reached when the error body is not valid JSON (the JSONObject
                    // constructor throws) or Gson fails. The HTTP status code is still kept as the
                    // result code.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex)
                    }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                }
            } else if (e is SocketTimeoutException) {
                JSONObject().apply {
                    // Here -1 marks a failure with no HTTP response, which keeps it apart from
                    // real HTTP status codes.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is UnknownHostException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is ConnectException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // stackTraceToString never returns null, so errorMessage always has text to
                // classify.
                val errorMessage = (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                    .run {
                        // These checks run in order, and the first match wins. A message
                        // containing "503" is caught before the length rule. Any message under 30
                        // characters, including one starting with "Connection", is shown inline: a
                        // 20-character message gives the data-error text followed by that message.
                        // Only longer messages reach the "Connection" check.
                        if (this.isBlank()) "数据解析异常"
                        else if (this.contains("503")) "网络繁忙，请稍后再试"
                        else if (this.length < 30) "数据错误，请稍后重试：$this"
                        else if (this.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    }
                JSONObject().apply {
                    put("code", -1)
                    put("msg", errorMessage)
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            }
        }
    }

    /** 论文点踩 */
    suspend fun paperUnlike(paperID: Int): BaseData {
        // The failure mapping is identical to paperLike, so any change to one branch must be made
        // in both methods.
        return try {
            api.paperUnlike(paperID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    val eJString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", eJString ?: "No json")
                    if (eJString.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                    } else {
                        JSONObject(eJString).apply {
                            remove("data")
                        }.run {
                            Gson().fromJson(this.toString(), BaseData::class.java)
                        }.apply {
                            val msg = this.msg
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (ex: Exception) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex)
                    }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                }
            } else if (e is SocketTimeoutException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is UnknownHostException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is ConnectException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                val errorMessage = (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                    .run {
                        if (this.isBlank()) "数据解析异常"
                        else if (this.contains("503")) "网络繁忙，请稍后再试"
                        else if (this.length < 30) "数据错误，请稍后重试：$this"
                        else if (this.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    }
                JSONObject().apply {
                    put("code", -1)
                    put("msg", errorMessage)
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            }
        }
    }
}
