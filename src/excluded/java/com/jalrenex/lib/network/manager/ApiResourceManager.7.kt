/*
 * Wraps four ApiResource calls on one shared Retrofit service. sendEmail and textbookList turn any
 * non-cancellation exception into a returned result object carrying a readable msg.
 * textbookChapter and knowledgePoint return the raw string and let exceptions escape to the
 * caller. Both mapping methods follow the same path: log the error, seed a JSON object from a
 * default BaseData, pick a message by exception type, deserialize into the return type, and then
 * make sure msg is not blank.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.TextBookListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every call is wrapped in the same error mapping, so any exception from the request becomes a
 * result object with a user-facing msg.
 */
class ApiResourceManager : ApiManager() {
    companion object {
        /**
         * Shared by all instances; the service is created when the companion object is first
         * accessed.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiResource::class.java)
    }

    /**
     * On success the server's BaseData is returned untouched. On failure a constructed BaseData
     * comes back whose msg describes the error and whose other fields come from the error body or
     * from BaseData defaults.
     */
    suspend fun sendEmail(
        title: String,
        email: String,
        path: String
    ): BaseData {
        // Assigned only inside the catch block; the success path returns straight from the try.
        var data: BaseData
        try {
            return api.sendEmail(title, email, path)
        } catch (e: Exception) {
            // Cancellation must be rethrown before any mapping. Turning it into an ordinary error
            // result would stop coroutine cancellation from reaching the caller's scope.
            if (e is CancellationException) throw e
            Log.e("RequestError", e.toString())
            // Starting from a default BaseData serialized to JSON keeps its default fields (such
            // as code) in every error result; only "msg" is overwritten.
            val obj = JSONObject(Gson().toJson(BaseData()))
            // Every failure is turned into a returned BaseData instead of a thrown exception, so
            // callers must check msg and code rather than catching.
            data = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body can be read only once; the string is kept and reused below.
                    val str = e.response()?.errorBody()?.string()
                    // A missing or blank error body leaves the HTTP status line as the only source
                    // of text.
                    val result = if (str.isNullOrBlank()) {
                        // The status line's message goes into the text only when it is 30
                        // characters or shorter and has no "503"; otherwise the numeric code is
                        // shown instead, e.g. "…：502".
                        val message = if (e.message().length > 30) {
                            "服务器错误，请稍后重试："+e.code()
                        } else if (e.message().contains("503")){
                            "服务器错误，请稍后重试："+e.code()
                        }else{
                            "服务器错误，请稍后重试："+e.message()
                        }
                        obj.put("msg", message)
                        Gson().fromJson(obj.toString(), BaseData::class.java)
                    } else {
                        // The body is expected to be JSON carrying a "msg" field. Any parse
                        // failure falls to the catch, which returns the default-based object, so
                        // the status-code fallback below can still fill msg.
                        try {
                            val json = JSONObject(str)
                            // getString throws when "msg" is absent, which also routes to the
                            // catch below.
                            val errorMsg = json.getString("msg")
                            // Worked example: a msg of "503 Service" becomes the restart notice, a
                            // 40-character msg becomes the generic notice, and a 12-character msg
                            // passes through unchanged. The other body fields, such as code,
                            // survive because the whole edited body is deserialized.
                            json.put(
                                "msg", if (errorMsg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (json.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    json.getString("msg")
                                }
                            )
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        } catch (e: Exception) {
                            // This inner e shadows the outer exception, but the status-code
                            // fallback after this block still reads the outer HttpException's
                            // code.
                            Gson().fromJson(obj.toString(), BaseData::class.java)
                        }
                    }
                    // Fall back to a message derived from the HTTP status code
                    if (result.msg.isNullOrBlank()) {
                        result.msg = when (e.code()) {
                            // A msg from the error body wins, so these status texts apply only
                            // when the body gave none or was not JSON with a "msg".
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试："+result.code
                        }
                    }
                    // The when branch evaluates to result, which becomes data for the final
                    // blank-msg check.
                    result
                }

                is SocketTimeoutException -> {
                    // SocketTimeoutException, UnknownHostException and ConnectException are
                    // unrelated IOException subclasses, so the order of these three branches does
                    // not change which one is taken.
                    Log.i("BeanError", "SocketTimeoutException")
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    // Connection refusals map to a fixed restart message, with no detail from the
                    // exception.
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                else -> {
                    // Catches every remaining exception type, for example a parse exception thrown
                    // while converting a successful response body.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // localizedMessage is tried first, then message, and the stack trace last, so
                    // errStr is never null.
                    val errStr = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // Branch order matters: a blank message, then "503", then length under 30, are
                    // tested before the "Connection" prefix, so a short "Connection reset" message
                    // takes the "数据错误" branch and only long ones reach "服务器重启中".
                    obj.put(
                        "msg", if (errStr.isBlank()) {
                            "数据解析异常"
                        } else if (errStr.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errStr.length < 30) {
                            "数据错误，请稍后重试：$errStr"
                        } else  if (errStr.startsWith("Connection"))  {
                            "服务器重启中"
                        } else  {
                            "数据解析异常"
                        }
                    )
                    // Worked example: an exception message "timeout" is 7 characters, so msg
                    // becomes "数据错误，请稍后重试：timeout".
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
            }
            // Last guarantee that callers always get a non-blank msg, built from the code carried
            // over from the default BaseData when every branch left it blank.
            if (data.msg.isNullOrBlank()) {
                data.msg = "数据错误："+data.code
            }
        }
        // Reached only after the catch path has assigned data, so the value is always a mapped
        // error result.
        return data
    }

    /**
     * Same error mapping as sendEmail, but every result is deserialized into TextBookListBean, so
     * that type must expose msg and code the same way BaseData does.
     */
    suspend fun textbookList(levelID: Int, subjectID: Int, editionID: Int): TextBookListBean {
        var data: TextBookListBean
        try {
            return api.textbookList(levelID, subjectID, editionID)
        } catch (e: Exception) {
            // Rethrown for the same reason as in sendEmail, so cancellation is never reported as a
            // data error.
            if (e is CancellationException) throw e
            Log.e("RequestError", e.toString())
            // The error object is built from BaseData, not TextBookListBean, so only the fields
            // the two share carry over; the remaining list fields stay at whatever Gson gives
            // missing values.
            val obj = JSONObject(Gson().toJson(BaseData()))
            data = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body is read once and reused, since Retrofit's error body stream
                    // cannot be read twice.
                    val str = e.response()?.errorBody()?.string()
                    val result = if (str.isNullOrBlank()) {
                        val message = if (e.message().length > 30) {
                            "服务器错误，请稍后重试："+e.code()
                        } else if (e.message().contains("503")){
                            "服务器错误，请稍后重试："+e.code()
                        }else{
                            "服务器错误，请稍后重试："+e.message()
                        }
                        obj.put("msg", message)
                        Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                    } else {
                        try {
                            val json = JSONObject(str)
                            val errorMsg = json.getString("msg")
                            json.put(
                                "msg", if (errorMsg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (json.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    json.getString("msg")
                                }
                            )
                            // Deserializing the edited error body keeps any list fields the server
                            // sent alongside msg.
                            Gson().fromJson(json.toString(), TextBookListBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                        }
                    }
                    // Fall back to a message derived from the HTTP status code
                    if (result.msg.isNullOrBlank()) {
                        result.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试："+result.code
                        }
                    }
                    result
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    val errStr = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    obj.put(
                        "msg", if (errStr.isBlank()) {
                            "数据解析异常"
                        } else if (errStr.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errStr.length < 30) {
                            "数据错误，请稍后重试：$errStr"
                        } else  if (errStr.startsWith("Connection"))  {
                            "服务器重启中"
                        } else  {
                            "数据解析异常"
                        }
                    )
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }
            }
            if (data.msg.isNullOrBlank()) {
                // Ensures callers of textbookList also always see a non-blank msg on failure.
                data.msg = "数据错误："+data.code
            }
        }
        return data
    }

    /**
     * Unlike the methods above, errors are not mapped here; any exception from the request reaches
     * the caller.
     */
    suspend fun textbookChapter(textBookID: Int): String {
        // Returns the response as a raw string, so any parsing is left to the caller.
        return api.textbookChapter(textBookID)
    }

    /**
     * Exceptions propagate to the caller, as in textbookChapter.
     */
    suspend fun knowledgePoint(levelID: Int, subjectID: Int): String {
        // Also returns a raw string; the level and subject ids are passed through unchanged.
        return api.knowledgePoint(levelID, subjectID)
    }
}
