/*
 * Turns calls to the ApiQa Retrofit service into response beans, so callers usually get a message
 * instead of a thrown exception. Both methods call the shared service held in the companion object
 * and return its result directly when the call succeeds. On failure, each method serializes a
 * default BaseData to JSON and picks a message from the exception type, the HTTP error body or the
 * length of the exception text. It then uses Gson to turn that JSON into the method's own return
 * type. A last check makes sure msg is never left blank.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.BindPhoneData
import com.selrito.jzjx.commonlib.data.server.RegisterChangeSheetBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiQaManager : ApiManager() {


    /**
     * The service proxy is built once, when the companion is first used, and is shared by every
     * ApiQaManager instance.
     */
    companion object {
        // 服务器
        private val api: ApiQa =
            RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    //获取下一个学号答题卡
    suspend fun getStudentAnswerSheetNext(
        index: Int,
        stuID: Int,
        examNumber: String
    ): RegisterChangeSheetBean {
        // The try expression is the method's value, so a successful call returns the server bean
        // untouched and only failures go through the mapping below.
        return try {
            api.getStudentAnswerSheetNext(index, stuID, examNumber)
        } catch (e: Exception) {
            val baseData = BaseData()
            // The fallback fields come from BaseData's defaults. Any branch that does not use the
            // server's error body keeps those defaults and changes only msg.
            val jsonObject = JSONObject(Gson().toJson(baseData))
            var result: RegisterChangeSheetBean
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body can be read only once, so it is kept in this local and reused
                    // for the parsing below.
                    val responseBody = e.response()?.errorBody()?.string()
                    if (!responseBody.isNullOrBlank()) {
                        try {
                            val json = JSONObject(responseBody)
                            // Rewrites the server's msg. For example, a msg beginning with "503"
                            // becomes the restart notice. A 31-character msg becomes the generic
                            // server error. A short msg such as "token invalid" is kept as it is.
                            json.put(
                                "msg",
                                if (json.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (json.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else json.getString("msg")
                            )
                            // The server's own fields, such as code, come through into the bean,
                            // not the BaseData defaults.
                            result =
                                Gson().fromJson(json.toString(), RegisterChangeSheetBean::class.java)
                        } catch (exception: Exception) {
                            // Used when the body is not JSON or has no "msg" key, because
                            // getString throws in that case. The bean then holds only BaseData
                            // defaults, and the status-code mapping below supplies the message.
                            result =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    RegisterChangeSheetBean::class.java
                                )
                        }
                    } else {
                        // Used when there is no error body. e.message() is Retrofit's HTTP status
                        // message. When it is longer than 30 characters or contains "503", the
                        // status code is shown instead of the text.
                        jsonObject.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else
                                if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else
                                    "服务器错误，请稍后重试：${e.message()}"
                        )
                        result =
                            Gson().fromJson(
                                jsonObject.toString(),
                                RegisterChangeSheetBean::class.java
                            )
                    }
                    // Only reached for HTTP errors. This sets msg from the status code when the
                    // server's msg was blank, or when parsing fell back to defaults.
                    if (result.msg.isNullOrBlank()) {
                        // The else text shows the bean's code field, not e.code(). That field
                        // comes from the error body or from BaseData's default.
                        result.msg = when (e.code()) {
                            403 -> {
                                "没有权限"
                            }
                            401 -> {
                                "登录已过期，请重新登录"
                            }
                            426 -> {
                                "用户名或密码错误"
                            }
                            else -> {
                                "服务器错误，请稍后重试：${result.code}"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout, unknown host and connection refusal each get a fixed message. All
                    // other bean fields keep BaseData's defaults.
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    result =
                        Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "网络异常，请检查网络")
                    result =
                        Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObject.put("msg", "服务器正在重启中")
                    result =
                        Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                else -> {
                    // The stack trace and both message forms are logged before mapping, so the
                    // original text can still be seen when the user gets a generic message.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The checks run in order: blank text, then containing "503", then shorter
                    // than 30 characters (shown with the text), then starting with "Connection".
                    // So a 45-character "Connection reset by peer ..." maps to the restart notice.
                    // A 45-character text of any other kind maps to the parse error.
                    jsonObject.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else
                            if (e.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试" else
                                if (e.localizedMessage!!.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else
                                    if (e.localizedMessage!!.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    )
                    result =
                        Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
            }
            // This is the final guard for every branch, so the caller always sees a non-blank msg.
            // For example, a msg that is still blank with code 0 becomes "数据错误：0".
            if (result.msg.isNullOrBlank()) {
                result.msg = "数据错误：${result.code}"
            }
            // The built bean is returned as the value of the catch, and the exception is not
            // rethrown.
            result
        }
    }

    //获取绑定手机
    suspend fun getBindPhone(userName: String): BindPhoneData {
        // Follows the same handling as getStudentAnswerSheetNext, but deserializes into
        // BindPhoneData, so the same msg and code fields must exist on that type.
        return try {
            api.getBindPhone(userName)
        } catch (e: Exception) {
            val baseData = BaseData()
            // The same defaults are used here, so code and the other fields match what the first
            // method produces for the same failure.
            val jsonObject = JSONObject(Gson().toJson(baseData))
            var result: BindPhoneData
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // This is a single read of the error body, the same as in the first method.
                    val responseBody = e.response()?.errorBody()?.string()
                    if (!responseBody.isNullOrBlank()) {
                        try {
                            val json = JSONObject(responseBody)
                            // The same rules apply as above. A msg starting with "503" or longer
                            // than 30 characters is replaced, and shorter ones are passed through.
                            json.put(
                                "msg",
                                if (json.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (json.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else json.getString("msg")
                            )
                            result =
                                Gson().fromJson(json.toString(), BindPhoneData::class.java)
                        } catch (exception: Exception) {
                            // A body that is not JSON or has no msg falls back to defaults, and
                            // the status-code mapping fills in the message.
                            result =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    BindPhoneData::class.java
                                )
                        }
                    } else {
                        // With no error body, the message uses the status code when the reason
                        // text is long or mentions 503. Otherwise it uses the text itself.
                        jsonObject.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else
                                if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else
                                    "服务器错误，请稍后重试：${e.message()}"
                        )
                        result =
                            Gson().fromJson(jsonObject.toString(), BindPhoneData::class.java)
                    }
                    // 403, 401 and 426 get their own messages. Any other status falls back to the
                    // bean's code field.
                    if (result.msg.isNullOrBlank()) {
                        result.msg = when (e.code()) {
                            403 -> {
                                "没有权限"
                            }
                            401 -> {
                                "登录已过期，请重新登录"
                            }
                            426 -> {
                                "用户名或密码错误"
                            }
                            else -> {
                                "服务器错误，请稍后重试：${result.code}"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    result =
                        Gson().fromJson(jsonObject.toString(), BindPhoneData::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "网络异常，请检查网络")
                    result =
                        Gson().fromJson(jsonObject.toString(), BindPhoneData::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObject.put("msg", "服务器正在重启中")
                    result =
                        Gson().fromJson(jsonObject.toString(), BindPhoneData::class.java)
                }
                else -> {
                    // Any other exception, such as a Gson parse failure on a successful response,
                    // ends up here with its details logged.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // This is the same ordered decision as in the first method, so the
                    // "Connection" check only applies to texts of 30 or more characters.
                    jsonObject.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else
                            if (e.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试" else
                                if (e.localizedMessage!!.length < 30) "数据错误，请稍后重试：${e.localizedMessage}" else
                                    if (e.localizedMessage!!.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    )
                    result =
                        Gson().fromJson(jsonObject.toString(), BindPhoneData::class.java)
                }
            }
            // This guarantees a non-blank msg in the returned BindPhoneData.
            if (result.msg.isNullOrBlank()) {
                result.msg = "数据错误：${result.code}"
            }
            result
        }
    }

}
