/*
 * Sends survey and feedback submissions through a Retrofit service and turns any caught Exception
 * into a BaseData whose msg is a user-facing Chinese message. Both methods return the service
 * call's result on success. On failure they run the same mapping, kept as two identical copies:
 * HTTP errors take their message from the server's error body or the status, the three network
 * exceptions get fixed texts, and other exceptions are classified by their localized message.
 * Shared state is only the single api instance.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.param.SurveyParam
import com.selrito.jzjx.commonlib.network.api.ApiQa
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiQaManager : ApiManager() {

    /**
     * Built once, when the object is first accessed, from the RetrofitClient singleton, and shared
     * by both submit methods.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(service = ApiQa::class.java)

    /**
     * 提交问卷调查
     */
    suspend fun submitSurvey(params: SurveyParam) = try {
        // The survey parameters are serialized to a JSON string with Gson before being handed to
        // the inherited body helper.
        api.submitSurvey(body(Gson().toJson(params)))
    } catch (e: Exception) {
        // Every branch below starts from a default BaseData serialized to JSON, so its fields
        // (such as code) carry through and only "msg" is overwritten.
        val errorJson = JSONObject(Gson().toJson(BaseData()))
        val data: BaseData = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // Reading the error body consumes it. A null or blank body sends control to the
                // reason-phrase path below instead of JSON parsing.
                val str: String? = e.response()?.errorBody()?.string()
                if (!str.isNullOrBlank()) {
                    try {
                        val getJson = JSONObject(str)
                        // The server's msg is rewritten. If it starts with "503" it becomes the
                        // restart notice. If it is over 30 characters it becomes a generic server
                        // error. Otherwise it is kept. A body that is not JSON, or has no "msg"
                        // key, throws here and falls to the default errorJson in the catch.
                        getJson.put(
                            "msg", if (getJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (getJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    getJson.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(getJson.toString(), BaseData::class.java)
                    } catch (je: Exception) {
                        Gson().fromJson(errorJson.toString(), BaseData::class.java)
                    }
                } else {
                    // Here the message comes from e.message(), the HTTP reason phrase. For
                    // example, "Not Found" is 9 characters with no "503", so it becomes the
                    // generic text plus "Not Found". A phrase over 30 characters, or one
                    // containing "503", gets the numeric status code appended instead.
                    errorJson.put(
                        "msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                    )
                    Gson().fromJson(errorJson.toString(), BaseData::class.java)
                }.apply {
                    // This fills msg only when it is still blank, for example a server body with
                    // "msg": "". The HTTP status chooses the text, but the fallback case appends
                    // BaseData's own code field, not the HTTP status.
                    if (this.msg.isNullOrBlank()) {
                        this.msg = when (e.code()) {
                            401 -> {
                                "登录已过期，请重新登录"
                            }
                            403 -> {
                                "没有权限"
                            }
                            426 -> {
                                "用户名或密码错误"
                            }
                            else -> {
                                "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }
            }
            is SocketTimeoutException -> {
                // The network cases are tested in this order, and the when takes the first match,
                // so each exception gets exactly one fixed message.
                Log.i("BeanError", "SocketTimeoutException")
                errorJson.put(
                    "msg", "网络异常，请求发送失败或者请求超时"
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                errorJson.put(
                    "msg", "网络异常，请检查网络"
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                errorJson.put(
                    "msg", "服务器正在重启中"
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
            else -> {
                // Unclassified exceptions are logged in full before being reduced to a short
                // message.
                Log.i("BeanError",e.stackTraceToString())
                Log.i("BeanError",e.localizedMessage?:"")
                Log.i("BeanError",e.message?:"")
                // The decision ladder runs in order: a blank message gives a parse error; one
                // containing "503" gives "network busy"; under 30 characters it is shown with a
                // prefix; 30 or more characters starting with "Connection" gives a restart notice;
                // anything else gives a parse error. For example, a 40-character Gson
                // type-mismatch message ends as "数据解析异常".
                errorJson.put(
                    "msg", if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        if (e.localizedMessage?.contains("503") == true) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if ((e.localizedMessage?.length ?: 0) < 30) {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            } else {
                                if (e.localizedMessage?.startsWith("Connection") == true) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    }
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
        }
        // This is a final guard so the caller never sees a blank msg. A default BaseData with no
        // message ends up as "数据错误：" followed by its code.
        if (data.msg.isNullOrBlank()) {
            data.msg = "数据错误：${data.code}"
        }
        data
    }

    /**
     * 提交意见反馈
     */
    suspend fun submitSuggestion(type:String?,content:String?,imgUrls:String?,schoolID:Int?,userID:Int?) = try {
        // The request JSON holds only content, image (taken from imgUrls) and type. org.json's put
        // with a null value removes the key, so null arguments are left out of the body.
        val suggestionParam = JSONObject().apply {
            put("content",content)
            put("image",imgUrls)
            put("type",type)
        }
        // The JSONObject is passed to body directly, unlike submitSurvey, which passes a Gson
        // string.
        api.submitSuggestion(body(suggestionParam))
    } catch (e: Exception) {
        // The error handling from here on repeats submitSurvey's step for step, so a message
        // change made in one method must be copied to the other to keep both screens consistent.
        val errorJson = JSONObject(Gson().toJson(BaseData()))
        val data: BaseData = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                val str: String? = e.response()?.errorBody()?.string()
                if (!str.isNullOrBlank()) {
                    try {
                        // As in the survey path, a non-JSON body or a missing "msg" key throws
                        // here and falls back to the default errorJson.
                        val getJson = JSONObject(str)
                        getJson.put(
                            "msg", if (getJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (getJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    getJson.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(getJson.toString(), BaseData::class.java)
                    } catch (je: Exception) {
                        Gson().fromJson(errorJson.toString(), BaseData::class.java)
                    }
                } else {
                    errorJson.put(
                        "msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                    )
                    Gson().fromJson(errorJson.toString(), BaseData::class.java)
                }.apply {
                    // HTTP statuses 401, 403 and 426 get fixed texts only when the server's msg is
                    // blank. Other statuses show BaseData's code.
                    if (this.msg.isNullOrBlank()) {
                        this.msg = when (e.code()) {
                            401 -> {
                                "登录已过期，请重新登录"
                            }
                            403 -> {
                                "没有权限"
                            }
                            426 -> {
                                "用户名或密码错误"
                            }
                            else -> {
                                "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }
            }
            is SocketTimeoutException -> {
                Log.i("BeanError", "SocketTimeoutException")
                errorJson.put(
                    "msg", "网络异常，请求发送失败或者请求超时"
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                errorJson.put(
                    "msg", "网络异常，请检查网络"
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                errorJson.put(
                    "msg", "服务器正在重启中"
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
            else -> {
                Log.i("BeanError",e.stackTraceToString())
                Log.i("BeanError",e.localizedMessage?:"")
                Log.i("BeanError",e.message?:"")
                errorJson.put(
                    "msg", if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        if (e.localizedMessage?.contains("503") == true) {
                            "网络繁忙，请稍后再试"
                        } else {
                            // The cutoff is strictly under 30 here, while the HTTP path uses
                            // strictly over 30. A message of exactly 30 characters therefore skips
                            // the prefixed form and goes on to the "Connection" check.
                            if ((e.localizedMessage?.length ?: 0) < 30) {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            } else {
                                if (e.localizedMessage?.startsWith("Connection") == true) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    }
                )
                Gson().fromJson(errorJson.toString(), BaseData::class.java)
            }
        }
        // This is the same last-resort message as in submitSurvey, built from the BaseData code.
        if (data.msg.isNullOrBlank()) {
            data.msg = "数据错误：${data.code}"
        }
        data
    }
}
