package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.cms.CityBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Singleton wrapper around ApiCms that turns every request failure into a CityBean carrying a code
 * and a user-facing msg.
 */
object ApiCmsManager : ApiManager() {
    private val api: ApiCms =
        RetrofitClient.getInstance().getServer(ApiCms::class.java)

    /**
     * 城市列表
     *
     * @param provinceID 省份id
     */
    suspend fun cityList(provinceID: String): CityBean =
        try {
            // A CancellationException from the suspended call is also caught here and reaches the
            // else branch, so cancellation comes back as an error bean and is not propagated.
            api.cityList(provinceID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Every failure is turned into a CityBean rather than rethrown, so callers always get
            // a value and must check its code and msg. Network failures use code -1; HTTP failures
            // keep the status code.
            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is kept in a local for both
                        // the log and the parse.
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                jsonError ?: "No json"
                            )
                        }
                        // With no body there is nothing to map, so a bean is built from the HTTP
                        // status and reason phrase.
                        if (jsonError.isNullOrBlank()) {
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put(
                                "msg",
                                "服务器重启中，请稍后重试：${e.message()}"
                            )
                            Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                        } else {
                            // The body is parsed as a JSON object; a non-object or malformed body
                            // throws here and falls to the catch below, which keeps the HTTP
                            // status as code.
                            val jsonObj = JSONObject(jsonError)
                            // The payload is dropped before mapping so an error body whose data
                            // has an unexpected shape cannot make Gson fail; only code and msg
                            // survive.
                            jsonObj.remove("data")
                            val baseData =
                                Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                            val msg = baseData.msg
                            // Server text is shown only when it is short: a blank message or one
                            // over 50 characters becomes the generic server error, and one
                            // starting with "503" becomes the restart notice.
                            baseData.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            baseData
                        }
                    } catch (parseError: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$parseError")
                        Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Falls back from the localized message to the raw message and finally to the
                    // stack trace, so error is never null.
                    val error =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order matters: a "503" anywhere wins, then any message under 30 characters
                    // is shown as is, so the "Connection" prefix check only applies to longer
                    // messages. For example "Connection reset" (16 characters) hits the
                    // short-message branch, not the restart one.
                    val msg = when {
                        error.isBlank() -> "数据解析异常"
                        error.contains("503") -> "网络繁忙，请稍后再试"
                        error.length < 30 -> "数据错误，请稍后重试：$error"
                        error.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }
            }
        }

    /**
     * 城市列表
     *
     */
    suspend fun cityAllList(): CityBean =
        try {
            // Same error mapping as cityList; both copies must be kept in step when the messages
            // or thresholds change.
            api.cityAllList()
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                jsonError ?: "No json"
                            )
                        }
                        if (jsonError.isNullOrBlank()) {
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put(
                                "msg",
                                "服务器重启中，请稍后重试：${e.message()}"
                            )
                            Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                        } else {
                            val jsonObj = JSONObject(jsonError)
                            jsonObj.remove("data")
                            val baseData =
                                Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                            val msg = baseData.msg
                            baseData.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            baseData
                        }
                    } catch (parseError: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$parseError")
                        Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    val error =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = when {
                        error.isBlank() -> "数据解析异常"
                        error.contains("503") -> "网络繁忙，请稍后再试"
                        error.length < 30 -> "数据错误，请稍后重试：$error"
                        error.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }
            }
        }

}
