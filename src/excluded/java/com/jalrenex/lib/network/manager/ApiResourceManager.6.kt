/*
 * Wraps two suspend calls on a Retrofit resource service so that callers get a bean back instead
 * of an exception. Each function makes its call and, on any Exception, logs it and starts from the
 * JSON of a default BaseData. It then picks a message by exception type and deserializes that JSON
 * with Gson into the function's own return type. Both functions apply the same message rules, so a
 * change to a branch in one should be mirrored in the other. The service instance is created once,
 * when the object is first used, and both calls share it.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.ExamPdfData
import com.jalrenex.lib.bean.resources.HwkQuTypeBean
import com.jalrenex.lib.bean.resources.LocalExamPdfParams
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Request functions call the API and turn failures into a bean carrying a user-facing message.
object ApiResourceManager : ApiManager() {
    /**
     * 应用 Api
     * 资源Api接口实例
     */
    private val api: ApiResource =
        RetrofitClient.getInstance().getServer(ApiResource::class.java)

    /**
     * Fetches question types for a level and subject; on success the service's bean is returned
     * unchanged, and only failures go through the mapping below.
     */
    suspend fun hwkQuType(levelID: Int, subjectID: Int): HwkQuTypeBean {
        return try {
            api.hwkQuType(levelID, subjectID)
        } catch (error: Exception) {
            Log.e("RequestError", error.toString())
            // Built fresh for each call; serializing a default BaseData supplies the base fields
            // and defaults that every fallback bean starts from, and the branches overwrite only
            // "msg".
            val errorJson = JSONObject(Gson().toJson(BaseData()))
            val errorData: HwkQuTypeBean = when (error) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // OkHttp lets a response body be consumed only once, so it is read here a
                    // single time; the value is null when there is no response or no error body.
                    val errorBody = error.response()?.errorBody()?.string()
                    val bean = if (!errorBody.isNullOrBlank()) {
                        try {
                            val jsonObject = JSONObject(errorBody)
                            // getString throws when "msg" is absent or the body is not a JSON
                            // object, which lands in the catch below and yields the default bean
                            // without a message.
                            val originMsg = jsonObject.getString("msg")
                            // A server msg starting with "503" becomes a restart notice, and one
                            // longer than 30 characters becomes a generic server error; any other
                            // msg is kept as sent.
                            jsonObject.put(
                                "msg",
                                if (originMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (jsonObject.getString("msg").length > 30)
                                    "服务器错误，请稍后重试"
                                else
                                    jsonObject.getString("msg")
                            )
                            // Other fields of the error body, such as code, carry over onto the
                            // bean.
                            Gson().fromJson(jsonObject.toString(), HwkQuTypeBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(errorJson.toString(), HwkQuTypeBean::class.java)
                        }
                    } else {
                        // With no body, the text comes from the HTTP status message: a
                        // 19-character "Service Unavailable" has no "503" and is not over 30
                        // characters, so it is appended verbatim; a longer message is replaced by
                        // the status code.
                        errorJson.put(
                            "msg",
                            if (error.message().length > 30) "服务器错误，请稍后重试：${error.code()}"
                            else if (error.message().contains("503")) "服务器错误，请稍后重试：${error.code()}"
                            else "服务器错误，请稍后重试：${error.message()}"
                        )
                        Gson().fromJson(errorJson.toString(), HwkQuTypeBean::class.java)
                    }
                    // Fires only when the body path left msg empty. Statuses 401, 403 and 426 get
                    // fixed texts, and any other status falls back to the bean's code field rather
                    // than the HTTP status.
                    if (bean.msg.isNullOrBlank())
                        bean.msg = when (error.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${bean.code}"
                        }
                    bean
                }

                is SocketTimeoutException -> {
                    // Timeouts, unknown hosts and refused connections each get one fixed message,
                    // whatever the exception's details.
                    Log.i("BeanError", "SocketTimeoutException")
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorJson.toString(), HwkQuTypeBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    errorJson.put(
                        "msg", "访问异常，请检查链接和网络开关"
                    )
                    Gson().fromJson(errorJson.toString(), HwkQuTypeBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    errorJson.put(
                        "msg", "服务器正在重启中"
                    )
                    Gson().fromJson(errorJson.toString(), HwkQuTypeBean::class.java)
                }

                else -> {
                    Log.i("BeanError", error.stackTraceToString())
                    Log.i("BeanError", error.localizedMessage ?: "")
                    Log.i("BeanError", error.message ?: "")
                    // Prefers the localized message, then the plain message, and finally the full
                    // stack trace, so msg is never null.
                    val msg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                    errorJson.put(
                        "msg", if (msg.isBlank()) "数据解析异常" else {
                            if (msg.contains("503")) "网络繁忙，请稍后再试"
                            else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                            else if (msg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    )
                    Gson().fromJson(errorJson.toString(), HwkQuTypeBean::class.java)
                }
            }
            // Final guard for every branch: any bean still without a message gets one built from
            // its code.
            if (errorData.msg.isNullOrBlank()) errorData.msg = "数据错误：${errorData.code}"
            errorData
        }
    }

    /**
     * Applies the same failure mapping as hwkQuType but returns ExamPdfData; the params object is
     * serialized to JSON and wrapped as the request body.
     */
    suspend fun hwkPDF(params: LocalExamPdfParams): ExamPdfData {
        return try {
            api.hwkPDF(bodyFromString(Gson().toJson(params)))
        } catch (error: Exception) {
            Log.e("RequestError", error.toString())
            val errorJson = JSONObject(Gson().toJson(BaseData()))
            val errorData: ExamPdfData = when (error) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorBody = error.response()?.errorBody()?.string()
                    val bean = if (!errorBody.isNullOrBlank()) {
                        try {
                            val jsonObject = JSONObject(errorBody)
                            val originMsg = jsonObject.getString("msg")
                            jsonObject.put(
                                "msg",
                                if (originMsg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (jsonObject.getString("msg").length > 30)
                                    "服务器错误，请稍后重试"
                                else
                                    jsonObject.getString("msg")
                            )
                            Gson().fromJson(jsonObject.toString(), ExamPdfData::class.java)
                        } catch (e: Exception) {
                            // As in hwkQuType, a body without a readable "msg" falls back to the
                            // default bean, and the status-code check below then fills its
                            // message.
                            Gson().fromJson(errorJson.toString(), ExamPdfData::class.java)
                        }
                    } else {
                        errorJson.put(
                            "msg",
                            if (error.message().length > 30) "服务器错误，请稍后重试：${error.code()}"
                            else if (error.message().contains("503")) "服务器错误，请稍后重试：${error.code()}"
                            else "服务器错误，请稍后重试：${error.message()}"
                        )
                        Gson().fromJson(errorJson.toString(), ExamPdfData::class.java)
                    }
                    // These status texts match the ones in hwkQuType, so users see the same
                    // wording from both calls.
                    if (bean.msg.isNullOrBlank())
                        bean.msg = when (error.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${bean.code}"
                        }
                    bean
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorJson.toString(), ExamPdfData::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    errorJson.put(
                        "msg", "访问异常，请检查链接和网络开关"
                    )
                    Gson().fromJson(errorJson.toString(), ExamPdfData::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    errorJson.put(
                        "msg", "服务器正在重启中"
                    )
                    Gson().fromJson(errorJson.toString(), ExamPdfData::class.java)
                }

                else -> {
                    Log.i("BeanError", error.stackTraceToString())
                    Log.i("BeanError", error.localizedMessage ?: "")
                    Log.i("BeanError", error.message ?: "")
                    // Same fallback chain as above, so msg is always non-null before the checks
                    // below.
                    val msg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                    errorJson.put(
                        "msg", if (msg.isBlank()) "数据解析异常" else {
                            // The checks follow the same order as in hwkQuType: "503" first, then
                            // length under 30, then the "Connection" prefix.
                            if (msg.contains("503")) "网络繁忙，请稍后再试"
                            else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                            else if (msg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    )
                    Gson().fromJson(errorJson.toString(), ExamPdfData::class.java)
                }
            }
            // Same final guard: a blank message becomes one built from the bean's code.
            if (errorData.msg.isNullOrBlank()) errorData.msg = "数据错误：${errorData.code}"
            errorData
        }
    }

}
