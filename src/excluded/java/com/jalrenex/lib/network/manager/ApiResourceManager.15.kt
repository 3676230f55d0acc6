/*
 * Calls the two resource endpoints of the ApiResource service and turns any exception into a
 * returned bean with a readable message instead of letting it reach the caller. Both methods share
 * one flow: call the API, and on failure log the error and start from a JSON copy of a default
 * BaseData. They then write a "msg" chosen by the exception type and let Gson deserialize that
 * JSON into the expected bean type. A last step fills msg if it is still blank, so callers tell
 * success from failure by the bean's own fields.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HwkResourceSourceBean
import com.jalrenex.lib.bean.resources.ResourceRegionBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiResourceManager : ApiManager() {

    companion object {
        /**
         * Created once, when the companion object is first initialized, and shared by every
         * ApiResourceManager instance.
         */
        private val api: ApiResource =
            RetrofitClient.getInstance().getServer(ApiResource::class.java)
    }

    /**
     * 作业资源来源
     */
    suspend fun resourceSource(
        levelID: Int,
        subjectID: Int
    ): HwkResourceSourceBean {
        // On success the server's bean is returned unchanged; the catch branch builds a substitute
        // bean of the same type.
        return try {
            api.resourceSource(levelID, subjectID)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            // Each branch below puts its own "msg" into this object, and Gson maps the remaining
            // BaseData defaults onto the target bean.
            val jsonObject = JSONObject(Gson().toJson(BaseData()))
            val resultData: HwkResourceSourceBean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Null when there is no response or no error body; reading it with string()
                    // consumes the body.
                    val responseBody = e.response()?.errorBody()?.string()
                    if (!responseBody.isNullOrBlank()) {
                        // 将错误响应体转为Json对象，按“msg”的值改写提示；解析失败时使用默认数据
                        try {
                            // getString throws when "msg" is missing or the body is not a JSON
                            // object, which falls into the inner catch. For example, "503 Service
                            // Unavailable" becomes the restart notice, any msg over 30 characters
                            // becomes the generic error, and shorter text is kept as sent.
                            JSONObject(responseBody).let { responseJsonBody ->
                                responseJsonBody.put(
                                    "msg",
                                    if (responseJsonBody.getString("msg")
                                            .startsWith("503")
                                    ) "服务器重启中，请稍后重试"
                                    else if (responseJsonBody.getString("msg").length > 30) "服务器错误，请稍后重试"
                                    else responseJsonBody.getString("msg")
                                )
                                Gson().fromJson(
                                    responseJsonBody.toString(),
                                    HwkResourceSourceBean::class.java
                                )
                            }
                        } catch (e: Exception) {
                            // The inner catch shadows e, and this bean carries no msg, so the
                            // apply block below supplies one from the status code.
                            Gson().fromJson(
                                jsonObject.toString(),
                                HwkResourceSourceBean::class.java
                            )
                        }
                    } else {
                        // 无响应体时，按状态信息生成提示
                        jsonObject.put(
                            "msg",
                            if (e.message().length > 30
                            ) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            ) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                        )
                        // With no body, the message comes from the HTTP status text: a 9-character
                        // "Not Found" is appended as is, while text over 30 characters or
                        // containing "503" is replaced by the numeric status code.
                        Gson().fromJson(
                            jsonObject.toString(),
                            HwkResourceSourceBean::class.java
                        )
                    }.apply {
                        // Runs on whichever bean the if/else produced and only when msg is blank;
                        // 401, 403 and 426 get fixed texts, other statuses end with the value of
                        // code.
                        if (msg.isNullOrBlank()) {
                            msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：$code"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    // When branches are tested in order; these three network exceptions do not
                    // subclass one another, so each gets its own fixed message.
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkResourceSourceBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), HwkResourceSourceBean::class.java)
                }
                is ConnectException -> {
                    // ConnectException is reported as a server restart rather than a client
                    // network fault.
                    Log.i("BeanError", "ConnectException")
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkResourceSourceBean::class.java)
                }
                else -> {
                    // Every other exception, including JSON parsing failures, lands here after its
                    // trace and both message forms are logged.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    jsonObject.put(
                        "msg",
                        (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            // The checks run in order: blank text, then "503", then length under
                            // 30, then a "Connection" prefix. So "Connection reset" (16
                            // characters) yields the "数据错误" text with the message appended. A
                            // 40-character message starting with "Connection" yields the restart
                            // notice.
                            if (it.isBlank()) "数据解析异常" else if (it.contains("503")) "网络繁忙，请稍后再试" else if (it.length < 30) "数据错误，请稍后重试：$it" else if (it.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), HwkResourceSourceBean::class.java)
                }
            }
            // Final guard for any branch whose bean still has a blank msg; it uses the code value
            // visible inside apply.
            resultData.apply {
                if (msg.isNullOrBlank()) {
                    msg = "数据错误：$code"
                }
            }
        }
    }

    /**
     * 获取资源所属区域
     */
    suspend fun resourceRegion(): ResourceRegionBean {
        // Same recovery flow as resourceSource, producing a ResourceRegionBean instead.
        return try {
            api.resourceRegion()
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            val jsonObject = JSONObject(Gson().toJson(BaseData()))
            val resultData = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // As above, an absent response or error body sends control to the status-text
                    // branch.
                    val responseBody = e.response()?.errorBody()?.string()
                    if (!responseBody.isNullOrBlank()) {
                        // 将错误响应体转为Json对象，按“msg”的值改写提示；解析失败时使用默认数据
                        try {
                            // A "msg" starting with "503" or longer than 30 characters is
                            // rewritten before deserializing; a missing "msg" drops to the
                            // default-data catch.
                            JSONObject(responseBody).let { responseJsonBody ->
                                responseJsonBody.put(
                                    "msg",
                                    if (responseJsonBody.getString("msg")
                                            .startsWith("503")
                                    ) "服务器重启中，请稍后重试"
                                    else if (responseJsonBody.getString("msg").length > 30) "服务器错误，请稍后重试"
                                    else responseJsonBody.getString("msg")
                                )
                                Gson().fromJson(
                                    responseJsonBody.toString(),
                                    ResourceRegionBean::class.java
                                )
                            }
                        } catch (e: Exception) {
                            // Default data without msg; the status-code mapping below fills it in.
                            Gson().fromJson(
                                jsonObject.toString(),
                                ResourceRegionBean::class.java
                            )
                        }
                    } else {
                        // 无响应体时，按状态信息生成提示
                        jsonObject.put(
                            "msg",
                            if (e.message().length > 30
                            ) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                    .contains("503")
                            ) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                        )
                        // The status text or numeric status code was appended to the message just
                        // before this conversion.
                        Gson().fromJson(
                            jsonObject.toString(),
                            ResourceRegionBean::class.java
                        )
                    }.apply {
                        // Only a blank msg is replaced here, so a message taken from the server
                        // body survives.
                        if (msg.isNullOrBlank()) {
                            msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：$code"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    // A timeout keeps the default BaseData fields plus this fixed message.
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    jsonObject.put(
                        "msg",
                        (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            // Same ordered checks as in resourceSource: a short message is shown
                            // to the user, and a long one is reduced to a fixed text.
                            if (it.isBlank()) "数据解析异常" else if (it.contains("503")) "网络繁忙，请稍后再试" else if (it.length < 30) "数据错误，请稍后重试：$it" else if (it.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
            }
            // Ensures the returned bean always reaches the caller with a non-blank msg, falling
            // back to the code value.
            resultData.apply {
                if (msg.isNullOrBlank()) {
                    msg = "数据错误：$code"
                }
            }
        }
    }

}
