package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.QuestionBean
import com.jalrenex.lib.bean.resources.ResourceRegionBean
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
     * Never rethrows an Exception; every failure becomes a ResourceRegionBean carrying only a code
     * and a msg. Network failures use code -1, and HTTP failures use the HTTP status code unless
     * the error body supplies its own code.
     */
    suspend fun resourceRegionJyeoo(): ResourceRegionBean =
        try { api.resourceRegionJyeoo() } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> try {
                    // The error body is read here once. A ResponseBody stream cannot be read a
                    // second time, so this value is reused below rather than fetched again.
                    val errorJson: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                    // An empty or missing error body still yields a bean, built from the HTTP
                    // status and its reason phrase.
                    val bean: ResourceRegionBean = if (errorJson.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                    } else {
                        val jsonObject = JSONObject(errorJson)
                        // The error payload's "data" may not match the bean's data type, so it is
                        // dropped and only code and msg are mapped.
                        jsonObject.remove("data")
                        val errBean = Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                        val msg = errBean.msg
                        // Precedence: a blank msg becomes the generic text, then a msg starting
                        // with "503" becomes the restart text, then a msg over 50 characters
                        // becomes the generic text. Anything else is kept as sent.
                        errBean.msg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errBean.msg
                                }
                            }
                        }
                        errBean
                    }
                    bean
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Prefers the localized message, then the plain message, then the stack trace,
                    // so the text is never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    // Checks run in this order: blank, then contains "503", then shorter than 30
                    // characters, then starts with "Connection". For example, "timeout" (7
                    // characters, no 503) becomes "数据错误，请稍后重试：timeout". A 40-character text
                    // starting with "Connection" becomes "服务器重启中".
                    jsonObject.put(
                        "msg", if (message.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (message.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (message.length < 30) {
                                    "数据错误，请稍后重试：$message"
                                } else {
                                    if (message.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else "数据解析异常"
                                }
                            }
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
            }
        }

    /**
     * Error handling mirrors resourceRegionJyeoo: failures are returned as a QuestionBean with a
     * code and msg instead of being thrown.
     */
    suspend fun question(
        questionID: Int,
        isCache: Boolean = false
    ): QuestionBean {
        return try {
            // The cache key is per question, for example "question_analysis_42" for questionID 42.
            val key = "question_analysis_$questionID"
            // A cached entry is served only when the caller asks for it and the entry reports
            // success. Otherwise the request always goes to the network.
            if (isCache && cache[key]?.isSuccess() == true)
                return cache[key] as QuestionBean
            val bean: QuestionBean = api.question(questionID)
            // Only beans returned by a completed api call are stored. Error beans built in the
            // catch block never reach the cache, but a returned bean is stored whatever its
            // success state.
            cache[key] = bean
            bean
        } catch (e: Exception) {
            when (e) {
                is HttpException -> try {
                    val errorJson: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                    val bean: QuestionBean = if (errorJson.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                    } else {
                        val jsonObject = JSONObject(errorJson)
                        // Same reason as above: "data" is removed so a mismatched error payload
                        // does not break mapping to QuestionBean.
                        jsonObject.remove("data")
                        val errBean = Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                        val msg = errBean.msg
                        errBean.msg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errBean.msg
                                }
                            }
                        }
                        errBean
                    }
                    bean
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put(
                        "msg", if (message.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (message.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (message.length < 30) {
                                    "数据错误，请稍后重试：$message"
                                } else {
                                    if (message.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else "数据解析异常"
                                }
                            }
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
            }
        }
    }

}
