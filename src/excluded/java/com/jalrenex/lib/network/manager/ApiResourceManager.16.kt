/*
 * Wraps two suspend calls on the Retrofit ApiResource service and turns any exception they throw
 * into a bean of the expected result type that carries a user-facing msg, so callers get a bean
 * back instead of an exception. Both methods use the same mapping. A JSONObject built from a
 * default BaseData gets a "msg" chosen by exception type, and Gson then deserializes it into
 * ResourceRegionBean or QuestionBean. question also reads and writes the cache under a key built
 * from the question ID. The service proxy is created once in the companion object and shared by
 * every instance.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.QuestionBean
import com.jalrenex.lib.bean.resources.ResourceRegionBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiResourceManager : ApiManager() {
    companion object {
        /**
         * Created when the companion is first used, so every ApiResourceManager shares this one
         * proxy obtained from RetrofitClient.instance.
         */
        private val api = RetrofitClient.instance.getServer(ApiResource::class.java)
    }

    /**
     * On success, returns the server's bean unchanged. On any Exception, returns a bean whose msg
     * describes the failure, so callers check the bean rather than catch.
     */
    suspend fun resourceRegionJyeoo(): ResourceRegionBean {
        return try {
            api.resourceRegionJyeoo()
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            // 解析错误
            val badData = JSONObject(Gson().toJson(BaseData<Any>()))
            var badBean: ResourceRegionBean
            when (e) {
                // http 的请求失败
                is HttpException -> {
                    // 访问可能出了失败
                    Log.i("BeanError", "HttpException")
                    // The error body the server sent with the non-2xx response. It is null when
                    // there is no response or body.
                    val errorData = e.response()?.errorBody()?.string()
                    if (errorData.isNullOrBlank()) {
                        // With no body, the text comes from the HTTP reason phrase. A phrase over
                        // 30 chars, or one containing 503, is replaced by the numeric code; any
                        // other phrase is appended. For example, reason "Not Found" (9 chars) is
                        // appended as is.
                        val m = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                        badData.put("msg", m)
                        badBean = Gson().fromJson(badData.toString(), ResourceRegionBean::class.java)
                    } else {
                        try {
                            // The body is expected to be JSON with a string msg. If parsing or
                            // getString fails, the catch below falls back to the default template.
                            val errorDataJson = JSONObject(errorData)
                            val errorMsg = errorDataJson.getString("msg")
                            // A msg starting with 503 becomes a restart notice, and a msg longer
                            // than 30 chars becomes a generic server error. Any other msg is kept
                            // as sent, and the body's other fields pass into the bean too.
                            errorDataJson.put("msg", if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (errorDataJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    errorDataJson.getString("msg")
                                }
                            })
                            badBean = Gson().fromJson(errorDataJson.toString(), ResourceRegionBean::class.java)
                        } catch (e: Exception) {
                            badBean = Gson().fromJson(badData.toString(), ResourceRegionBean::class.java)
                        }
                    }
                    // If msg is still blank, the HTTP status picks the text: 401, 403 and 426 have
                    // fixed texts. Any other status shows badBean.code, which comes from the body
                    // or the template, not from the HTTP status.
                    if (badBean.msg.isNullOrBlank()) {
                        badBean.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${badBean.code}"
                        }
                    }
                }
                is SocketTimeoutException -> {
                    // Timeouts, unknown hosts and refused connections each map to one fixed
                    // message, with no further checks on the exception.
                    Log.i("BeanError", "SocketTimeoutException")
                    badData.put("msg", "网络异常，请求发送失败或者请求超时")
                    badBean = Gson().fromJson(badData.toString(), ResourceRegionBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    badData.put("msg", "访问异常，请检查链接和网络开关")
                    badBean = Gson().fromJson(badData.toString(), ResourceRegionBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    badData.put("msg", "服务器正在重启中")
                    badBean = Gson().fromJson(badData.toString(), ResourceRegionBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Prefers the localized message, then message, then the stack trace, so m is
                    // never null.
                    val m = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (m.isNotBlank()) {
                        // The checks run in order: containing 503 wins, then text under 30 chars
                        // is shown inline, then a Connection prefix. For example, "Expected
                        // BEGIN_OBJECT" (21 chars, no 503) gives the inline data error with that
                        // text, while a 60-char message without 503 or that prefix gives the
                        // parse-error text.
                        val m2 = if (m.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (m.length < 30) {
                            "数据错误，请稍后重试：$m"
                        } else if (m.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                        badData.put("msg", m2)
                    } else {
                        badData.put("msg", "数据解析异常")
                    }
                    badBean = Gson().fromJson(badData.toString(), ResourceRegionBean::class.java)
                }
            }
            // Final guard so the returned bean always has a non-blank msg, built from the bean's
            // code.
            if (badBean.msg.isNullOrBlank()) {
                badBean.msg = "数据错误：${badBean.code}"
            }
            badBean
        }
    }

    /**
     * Fetches the analysis for one question and caches each successful response. With isCache
     * true, a cached entry whose isSuccess() holds is returned before any request is made.
     */
    suspend fun question(questionID: Int, isCache: Boolean = false): QuestionBean {
        // For questionID 42 the key is question_analysis_42. The cache read and the cache write
        // below both use this key.
        val key = "question_analysis_$questionID"
        return try {
            if (isCache) {
                //读取缓存
                val cacheData = cache.get(key) as BaseData<*>?
                if (cacheData != null && cacheData.isSuccess()) {
                    // Returning here skips both the network call and the cache write.
                    return cache.get(key) as QuestionBean
                }
            }
            val data = api.question(questionID)
            // Stored before returning, so a later call with isCache true can be served from the
            // cache.
            cache.put(key, data)
            data
        } catch (e: Exception) {
            // 解析错误
            val badData = JSONObject(Gson().toJson(BaseData<Any>()))
            var badBean: QuestionBean
            when (e) {
                // http 的请求失败
                is HttpException -> {
                    // 访问可能出了失败
                    Log.i("BeanError", "HttpException")
                    val errorData = e.response()?.errorBody()?.string()
                    if (errorData.isNullOrBlank()) {
                        val m = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                        badData.put("msg", m)
                        badBean = Gson().fromJson(badData.toString(), QuestionBean::class.java)
                    } else {
                        try {
                            val errorDataJson = JSONObject(errorData)
                            val errorMsg = errorDataJson.getString("msg")
                            // A 503-prefixed msg becomes the restart notice, over 30 chars the
                            // generic error, and anything else is kept unchanged.
                            errorDataJson.put("msg", if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (errorDataJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    errorDataJson.getString("msg")
                                }
                            })
                            badBean = Gson().fromJson(errorDataJson.toString(), QuestionBean::class.java)
                        } catch (e: Exception) {
                            badBean = Gson().fromJson(badData.toString(), QuestionBean::class.java)
                        }
                    }
                    if (badBean.msg.isNullOrBlank()) {
                        // Applies only when neither the error body nor the template supplied a
                        // msg.
                        badBean.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${badBean.code}"
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    badData.put("msg", "网络异常，请求发送失败或者请求超时")
                    badBean = Gson().fromJson(badData.toString(), QuestionBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    badData.put("msg", "访问异常，请检查链接和网络开关")
                    badBean = Gson().fromJson(badData.toString(), QuestionBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    badData.put("msg", "服务器正在重启中")
                    badBean = Gson().fromJson(badData.toString(), QuestionBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The fallback order means a blank message still yields the stack trace, which
                    // the length and prefix checks below then classify.
                    val m = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (m.isNotBlank()) {
                        val m2 = if (m.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (m.length < 30) {
                            "数据错误，请稍后重试：$m"
                        } else if (m.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                        badData.put("msg", m2)
                    } else {
                        badData.put("msg", "数据解析异常")
                    }
                    badBean = Gson().fromJson(badData.toString(), QuestionBean::class.java)
                }
            }
            // Ensures the returned QuestionBean always carries a non-blank msg.
            if (badBean.msg.isNullOrBlank()) {
                badBean.msg = "数据错误：${badBean.code}"
            }
            badBean
        }
    }
}
