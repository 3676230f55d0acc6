/*
 * Wraps two ApiResource requests in suspend functions that return the server's response on success
 * and, when the call throws, a fallback bean whose msg holds a Chinese user-facing error text.
 * Each fallback starts from a default BaseData turned into a JSONObject. Its "msg" is set
 * according to the exception type, and the result is read back by Gson into the method's return
 * type. For an HttpException with a non-blank error body, that body's JSON is used in place of the
 * default template. Both methods share one static api client and end with the same guard that
 * fills a blank msg from the bean's code.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.MistakeRecordBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiResourceManager() : ApiManager() {

    companion object {
        /**
         * Built once, when the companion object initializes, and shared by every
         * ApiResourceManager instance.
         */
        private val api: ApiResource = RetrofitClient.instance.getServer(ApiResource::class.java)
    }

    // On failure, returns a bean whose msg describes the error instead of throwing.
    suspend fun exportMistakeRecord(subjectID: Int): MistakeRecordBean {
        try {
            return api.exportMistakeRecord(subjectID)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            var bean: MistakeRecordBean
            // Serializing a default BaseData and reparsing it gives a mutable template that keeps
            // the default fields while the branches below overwrite only "msg".
            val beans = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // OkHttp's ResponseBody.string() consumes the body, so it is read once here and
                // reused.
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody?.isNotBlank() == true) {
                    try {
                        // If the body is not JSON or has no "msg" key, getString throws
                        // JSONException and the catch below falls back to the default template,
                        // leaving msg to the status-code mapping.
                        val errorJson = JSONObject(errorBody)
                        errorJson.put(
                            "msg", when {
                                // The "503" prefix test runs before the length test, so "503
                                // Service Unavailable" becomes the restart text. Any other msg
                                // longer than 30 characters is replaced with the generic server
                                // error, and shorter ones pass through unchanged.
                                errorJson.getString("msg").startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }

                                errorJson.getString("msg").length > 30 -> {
                                    "服务器错误，请稍后重试"
                                }

                                else -> {
                                    errorJson.getString("msg")
                                }
                            }
                        )
                        // Fields in the error body that match MistakeRecordBean, such as code, are
                        // carried into the returned bean.
                        bean = Gson().fromJson(errorJson.toString(), MistakeRecordBean::class.java)
                    } catch (_: Exception) {
                        bean = Gson().fromJson(beans.toString(), MistakeRecordBean::class.java)
                    }
                } else {
                    beans.put(
                        "msg", when {
                            // Both of the first two branches append the status code, and the
                            // length test runs first. A short reason such as "Not Found" therefore
                            // ends up as the generic text plus "Not Found".
                            e.message().length > 30 -> "服务器错误，请稍后重试：" + e.code()
                            e.message().contains("503") -> "服务器错误，请稍后重试：" + e.code()
                            else -> "服务器错误，请稍后重试：" + e.message()
                        }
                    )
                    bean = Gson().fromJson(beans.toString(), MistakeRecordBean::class.java)
                }
                // This mapping only runs when no usable msg came back. The else text appends
                // bean.code from the body or template, not the HTTP status.
                if (bean.msg.isNullOrBlank()) {
                    bean.msg = when (e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：" + bean.code
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                beans.put("msg", "网络异常，请求发送失败或者请求超时")
                bean = Gson().fromJson(beans.toString(), MistakeRecordBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                beans.put("msg", "访问异常，请检查链接和网络开关")
                bean = Gson().fromJson(beans.toString(), MistakeRecordBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                beans.put("msg", "服务器正在重启中")
                bean = Gson().fromJson(beans.toString(), MistakeRecordBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // Takes the first non-null of the localized message, the plain message and the
                // stack trace, so the when below always has a string to test.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Branch order matters. "Connection reset" has 16 characters and is caught by the
                // length < 30 branch. The "Connection" prefix branch is therefore only reached for
                // messages of 30 or more characters that contain no "503".
                beans.put("msg", when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                })
                bean = Gson().fromJson(beans.toString(), MistakeRecordBean::class.java)
            }
            // Final guard shared by every branch, so a blank msg is never returned. A template
            // whose code is 0 would give "数据错误：0".
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            return bean
        }
    }

    /**
     * Uses the same error mapping as exportMistakeRecord, but every fallback path deserializes
     * into BaseData.
     */
    suspend fun exportMistakeDelete(id: Int): BaseData {
        try {
            return api.exportMistakeDelete(id)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            var bean: BaseData
            val beans = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody?.isNotBlank() == true) {
                    try {
                        val errorJson = JSONObject(errorBody)
                        errorJson.put(
                            "msg", when {
                                errorJson.getString("msg").startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }

                                errorJson.getString("msg").length > 30 -> {
                                    "服务器错误，请稍后重试"
                                }

                                else -> {
                                    errorJson.getString("msg")
                                }
                            }
                        )
                        // Only BaseData fields are kept from the error body. Any extra keys in the
                        // JSON are dropped by Gson.
                        bean = Gson().fromJson(errorJson.toString(), BaseData::class.java)
                    } catch (_: Exception) {
                        bean = Gson().fromJson(beans.toString(), BaseData::class.java)
                    }
                } else {
                    beans.put(
                        "msg", when {
                            e.message().length > 30 -> "服务器错误，请稍后重试：" + e.code()
                            e.message().contains("503") -> "服务器错误，请稍后重试：" + e.code()
                            else -> "服务器错误，请稍后重试：" + e.message()
                        }
                    )
                    bean = Gson().fromJson(beans.toString(), BaseData::class.java)
                }
                if (bean.msg.isNullOrBlank()) {
                    // Statuses 401, 403 and 426 get fixed texts. Any other status shows bean.code,
                    // which may differ from e.code().
                    bean.msg = when (e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：" + bean.code
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                beans.put("msg", "网络异常，请求发送失败或者请求超时")
                bean = Gson().fromJson(beans.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                beans.put("msg", "访问异常，请检查链接和网络开关")
                bean = Gson().fromJson(beans.toString(), BaseData::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                beans.put("msg", "服务器正在重启中")
                bean = Gson().fromJson(beans.toString(), BaseData::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The message precedence is the same as in exportMistakeRecord, so the same input
                // exception produces the same msg text here.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                beans.put("msg", when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                })
                bean = Gson().fromJson(beans.toString(), BaseData::class.java)
            }
            // The return value is always a populated BaseData, so callers must check its code or
            // msg to tell a failure from a real response.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            return bean
        }
    }

}
