/*
 * Fetches resource-region data through a shared Retrofit service and turns any failure into a
 * ResourceRegionBean carrying a user-facing msg, so neither method throws. Each method returns the
 * API result directly on success. On an exception it starts from a JSON copy of a default
 * BaseData, picks a message by exception type (HTTP, timeout, unknown host, refused connection or
 * anything else), and deserializes that JSON into a ResourceRegionBean. A last pass fills msg if
 * every branch left it blank. The two methods share this mapping and differ only in which endpoint
 * they call.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.hwk.ResourceRegionBean
import com.selrito.jzjx.commonlib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiResourceManager : ApiManager() {

    companion object {
        /**
         * A single service instance lives in the companion, so it is created once when the class
         * initialises and is shared by every ApiResourceManager.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiResource::class.java)
    }


    /*资源包*/
    suspend fun resourceRegion(): ResourceRegionBean {
        // The result is never an exception; callers tell failure from success only by the fields
        // of the returned bean.
        try {
            return api.resourceRegion()
        } catch (e: Exception) {
            // The template carries BaseData's default fields, so each error bean gets those
            // defaults plus whichever msg a branch puts in.
            val jo: JSONObject = JSONObject(Gson().toJson(BaseData()))
            val baseObj = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // OkHttp's errorBody().string() consumes the body, so it is read once here and
                // reused.
                val responseBody = e.response()?.errorBody()?.string()
                if (!responseBody.isNullOrBlank()) {
                    try {
                        // If the body is not JSON, or has no "msg" key, getString throws and the
                        // inner catch falls back to the default template.
                        val errorJson: JSONObject = JSONObject(responseBody)
                        errorJson.put(
                            "msg",
                            errorJson.getString("msg").let {
                                // For example, a server msg of "503 Service Unavailable" becomes
                                // the restarting text, and a 40-character msg becomes the generic
                                // server-error text. A short msg is passed through unchanged.
                                when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    errorJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> errorJson.getString("msg")
                                }
                            })
                        Gson().fromJson(
                            errorJson.toString(),
                            ResourceRegionBean::class.java
                        )
                    } catch (ee: Exception) {
                        // This fallback bean has no msg from the server, so the apply block below
                        // chooses one from the HTTP status.
                        Gson().fromJson(
                            jo.toString(),
                            ResourceRegionBean::class.java
                        )
                    }
                } else {
                    // The reason phrase is replaced by the status code when it is long or mentions
                    // 503. For example, "Not Found" (9 characters) yields the server-error text
                    // ending in "Not Found".
                    if (e.message().length > 30) {
                        jo.put("msg", "服务器错误，请稍后重试：" + e.code())
                    } else if (e.message().contains("503")) {
                        jo.put("msg", "服务器错误，请稍后重试：" + e.code())
                    } else {
                        jo.put("msg", "服务器错误，请稍后重试：${e.message()}")
                    }
                    Gson().fromJson(
                        jo.toString(),
                        ResourceRegionBean::class.java
                    )
                }.apply {
                    // This only runs when msg is still blank, mainly after the JSON fallback. 401,
                    // 403 and 426 get fixed texts; the else branch interpolates `code`, not
                    // e.code().
                    if (msg.isNullOrBlank())
                        msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${code}"
                        }
                }
            } else if (e is SocketTimeoutException) {
                // Timeouts, unknown hosts and refused connections each get one fixed message.
                // Their order matters only if the exception types overlap.
                Log.i("BeanError", "SocketTimeoutException")
                // 网络异常，请求发送失败或者请求超时
                jo.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                // 网络异常，请检查网络
                jo.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                // 服务器正在重启中
                jo.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            } else {
                // This branch catches everything else, such as parsing failures thrown while the
                // response is read.
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage?.toString() ?: "")
                Log.i("BeanError", e.message?.toString() ?: "")
                if (e.localizedMessage.isNullOrBlank()) {
                    jo.put("msg", "数据解析异常")
                } else {
                    if (e.localizedMessage?.contains("503") == true) {
                        jo.put("msg", "网络繁忙，请稍后再试")
                    } else {
                        // The length test comes before the "Connection" test, so a 20-character
                        // message starting with "Connection" gets the detailed data-error text,
                        // not the restarting text.
                        if (e.localizedMessage?.length
                                ?: 0 < 30
                        ) {
                            jo.put("msg", "数据错误，请稍后重试：${e.localizedMessage}")
                        } else if (e.localizedMessage?.startsWith("Connection") == true) {
                            jo.put("msg", "服务器重启中")
                        } else {
                            jo.put("msg", "数据解析异常")
                        }
                    }
                }
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            }.apply {
                /*处理未处理的消息*/
                if (msg.isNullOrBlank()) {
                    // This safety net covers any branch whose bean still has no msg, such as a
                    // server error JSON with an empty msg.
                    msg = "数据错误：" + code
                }
            }
            // baseObj is the already-patched bean, because apply returns its receiver.
            return baseObj
        }
    }

    /*资源包*/

    suspend fun resourceRegionJyeoo(): ResourceRegionBean {
        // Uses the same failure-to-bean mapping as resourceRegion, but for the resourceRegionJyeoo
        // endpoint. Any change to message rules must be made in both methods to keep them
        // consistent.
        try {
            return api.resourceRegionJyeoo()
        } catch (e: Exception) {
            val jo: JSONObject = JSONObject(Gson().toJson(BaseData()))
            val baseObj = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // The error body is read once here, as in resourceRegion, because it cannot be
                // read a second time.
                val responseBody = e.response()?.errorBody()?.string()
                if (!responseBody.isNullOrBlank()) {
                    try {
                        val errorJson: JSONObject = JSONObject(responseBody)
                        errorJson.put(
                            "msg",
                            errorJson.getString("msg").let {
                                when {
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    errorJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> errorJson.getString("msg")
                                }
                            })
                        // Any msg from the server has already been rewritten by the when above
                        // before it is deserialized.
                        Gson().fromJson(
                            errorJson.toString(),
                            ResourceRegionBean::class.java
                        )
                    } catch (ee: Exception) {
                        Gson().fromJson(
                            jo.toString(),
                            ResourceRegionBean::class.java
                        )
                    }
                } else {
                    if (e.message().length > 30) {
                        jo.put("msg", "服务器错误，请稍后重试：" + e.code())
                    } else if (e.message().contains("503")) {
                        jo.put("msg", "服务器错误，请稍后重试：" + e.code())
                    } else {
                        jo.put("msg", "服务器错误，请稍后重试：${e.message()}")
                    }
                    Gson().fromJson(
                        jo.toString(),
                        ResourceRegionBean::class.java
                    )
                }.apply {
                    if (msg.isNullOrBlank())
                        // Status-based texts apply only when neither the server body nor the
                        // reason-phrase branch supplied a msg.
                        msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${code}"
                        }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                // 网络异常，请求发送失败或者请求超时
                jo.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                // 网络异常，请检查网络
                jo.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                // 服务器正在重启中
                jo.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage?.toString() ?: "")
                Log.i("BeanError", e.message?.toString() ?: "")
                if (e.localizedMessage.isNullOrBlank()) {
                    jo.put("msg", "数据解析异常")
                } else {
                    if (e.localizedMessage?.contains("503") == true) {
                        jo.put("msg", "网络繁忙，请稍后再试")
                    } else {
                        // The elvis operator binds tighter than <, so a null message counts as
                        // length 0. Here the message is known to be non-blank anyway.
                        if (e.localizedMessage?.length
                                ?: 0 < 30
                        ) {
                            jo.put("msg", "数据错误，请稍后重试：${e.localizedMessage}")
                        } else if (e.localizedMessage?.startsWith("Connection") == true) {
                            jo.put("msg", "服务器重启中")
                        } else {
                            jo.put("msg", "数据解析异常")
                        }
                    }
                }
                Gson().fromJson(
                    jo.toString(),
                    ResourceRegionBean::class.java
                )
            }.apply {
                /*处理未处理的消息*/
                if (msg.isNullOrBlank()) {
                    // This final default uses the data-error prefix plus `code`, matching
                    // resourceRegion.
                    msg = "数据错误：" + code
                }
            }
            return baseObj
        }
    }
}
