/*
 * Wraps two suspend Retrofit calls of the ApiQa service, one sending a registration SMS code and
 * one changing a password, so that callers receive a BaseData instead of an exception. Each method
 * calls the shared api instance. On any Exception it builds a replacement BaseData from a default
 * one serialized to JSON, choosing a branch by failure type: HTTP error, timeout, unknown host,
 * refused connection, or anything else. Each branch writes a Chinese user-facing text into "msg",
 * and a last check fills an empty msg from the code field.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiQaManager : ApiManager() {
    companion object {
        /**
         * Held in the companion object, so the Retrofit service proxy is created once and shared
         * by every ApiQaManager instance.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    // Failed requests are turned into a BaseData carrying a user-facing message.
    suspend fun sendRegisterSmsCode(
        phone: String,
        userID: Int
    ): BaseData {
        // Both the normal return and the catch block yield a BaseData, so the whole try expression
        // is the method's result.
        return try {
            api.sendRegisterSmsCode(phone, userID)
        } catch (e: Exception) {
            // A default BaseData serialized into a JSONObject serves as a template. Every fallback
            // bean below is this template with only "msg" replaced, so its other fields keep
            // BaseData's defaults.
            val obj = JSONObject(Gson().toJson(BaseData()))
            val data = if (e is HttpException) {
                Log.i("BeanError", "HttpException")

                // The error body is read once here. When it is null or blank, the HTTP reason
                // phrase is used instead.
                val message = e.response()?.errorBody()?.string()
                val errorData = if (!message.isNullOrBlank()) {
                    try {
                        val jsonObject = JSONObject(message)
                        // The server's msg is kept only if it is short. A msg such as "503 Service
                        // Unavailable" becomes a restart notice, and one longer than 30 characters
                        // becomes a generic server-error text.
                        jsonObject.put(
                            "msg",
                            if (jsonObject.getString("msg")
                                    .startsWith("503")
                            ) "服务器重启中，请稍后重试" else if (jsonObject.getString(
                                    "msg"
                                ).length > 30
                            ) "服务器错误，请稍后重试" else jsonObject.getString("msg")
                        )
                        val bean = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        bean
                    } catch (e1: Exception) {
                        // Reached when the body is not a JSON object or has no "msg" key, because
                        // getString throws. The template then has a blank msg, which the
                        // status-code check below fills.
                        Gson().fromJson(obj.toString(), BaseData::class.java)
                    }
                } else {
                    // Here e.message() is the HTTP reason phrase. Long phrases, or ones containing
                    // "503", are replaced by the status code. For example, a 500 with phrase
                    // "Internal Server Error" (21 chars) gets that phrase appended instead.
                    obj.put(
                        "msg",
                        if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else (if (e.message()
                                .contains("503")
                        ) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}")
                    )
                    val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
                    bean
                }

                // A msg is replaced only when it is blank. Statuses 401, 403 and 426 get fixed
                // texts, while any other status uses the code field of errorData, not the HTTP
                // status.
                if (errorData.msg.isNullOrBlank()) {
                    errorData.msg =
                        when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${errorData.code}"
                        }
                }
                errorData
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                obj.put("msg", "网络异常，请求发送失败或者请求超时")
                val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
                bean
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                obj.put("msg", "网络异常，请检查网络")
                val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
                bean
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                obj.put("msg", "服务器正在重启中")
                val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
                bean
            } else {
                // Logs the full stack trace and both message forms before a text is chosen.
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The length test runs before the "Connection" test. So "Connection reset" (16
                // chars) gets the data-error text with the message appended. Only messages of 30
                // or more characters that start with "Connection" get the restart text, and other
                // long ones get a parse-error text.
                obj.put(
                    "msg", if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else {
                        if (e.localizedMessage?.contains("503") == true) "网络繁忙，请稍后再试"
                        else (if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}"
                        else (if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                                )
                    }
                )
                val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
                bean
            }

            // Final guard so the caller never sees a blank msg, whichever branch built data.
            if (data.msg.isNullOrBlank()) {
                data.msg = "数据错误：${data.code}"
            }

            data
        }
    }

    /**
     * Same failure handling as sendRegisterSmsCode, written as an expression body. The branch
     * comments there apply here unchanged.
     */
    suspend fun editPasswordDirect(
        encryptedPassword: String,
        userID: Int
    ): BaseData = try {
        api.editPasswordDirect(encryptedPassword, userID)
    } catch (e: Exception) {
        val obj = JSONObject(Gson().toJson(BaseData()))
        val data = if (e is HttpException) {
            Log.i("BeanError", "HttpException")

            val message = e.response()?.errorBody()?.string()
            val errorData = if (!message.isNullOrBlank()) {
                try {
                    val jsonObject = JSONObject(message)
                    jsonObject.put(
                        "msg",
                        if (jsonObject.getString("msg")
                                .startsWith("503")
                        ) "服务器重启中，请稍后重试" else if (jsonObject.getString("msg").length > 30) "服务器错误，请稍后重试" else jsonObject.getString(
                            "msg"
                        )
                    )
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                } catch (e1: Exception) {
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
            } else {
                obj.put(
                    "msg",
                    if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else (if (e.message()
                            .contains("503")
                    ) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}")
                )
                Gson().fromJson(obj.toString(), BaseData::class.java)
            }

            // When errorData came from the template, its code is BaseData's default, so the
            // fallback text shows that default rather than the HTTP status.
            if (errorData.msg.isNullOrBlank()) {
                errorData.msg =
                    when (e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：${errorData.code}"
                    }
            }
            errorData
        } else if (e is SocketTimeoutException) {
            Log.i("BeanError", "SocketTimeoutException")
            obj.put("msg", "网络异常，请求发送失败或者请求超时")
            val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
            bean
        } else if (e is UnknownHostException) {
            Log.i("BeanError", "UnknownHostException")
            obj.put("msg", "网络异常，请检查网络")
            val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
            bean
        } else if (e is ConnectException) {
            Log.i("BeanError", "ConnectException")
            obj.put("msg", "服务器正在重启中")
            val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
            bean
        } else {
            Log.i("BeanError", e.stackTraceToString())
            Log.i("BeanError", e.localizedMessage ?: "")
            Log.i("BeanError", e.message ?: "")
            // Same ordering as above: any message under 30 characters is shown with a data-error
            // prefix before the "Connection" check is reached.
            obj.put(
                "msg", if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else {
                    if (e.localizedMessage?.contains("503") == true) "网络繁忙，请稍后再试"
                    else (if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}"
                    else (if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                            )
                }
            )
            val bean = Gson().fromJson(obj.toString(), BaseData::class.java)
            bean
        }

        // As in the other method, this runs after every branch, so a blank msg is never returned.
        if (data.msg.isNullOrBlank()) {
            data.msg = "数据错误：${data.code}"
        }

        data
    }
}
