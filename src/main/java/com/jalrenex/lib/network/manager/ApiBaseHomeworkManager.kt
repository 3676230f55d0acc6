/*
 * Fetches the homework role list and turns every Exception except coroutine cancellation into a
 * HomeworkRoleBean built from a JSON object holding a code and a user-facing msg. HTTP errors
 * reuse the server's error body when it parses, and otherwise fall back to the status code.
 * Timeouts, unknown hosts and refused connections map to code -1 with fixed texts. Any other
 * failure gets a msg chosen from the exception text. Callers therefore check code and msg on the
 * result rather than catching.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.homework.HomeworkRoleBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiBaseHomework
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * 跟获取作业信息相关的网络请求管理类
 */
object ApiBaseHomeworkManager : ApiManager() {

    /**
     * Service proxy created once, when the object is first initialised, from the shared Retrofit
     * client.
     */
    private val api: ApiBaseHomework =
        RetrofitClient.getInstance().getServer(ApiBaseHomework::class.java)

    suspend fun roleList(): HomeworkRoleBean {
        //兼容后端的网络http报错和应用异常报错造成的返回，此处做拦截
        return try {
            api.roleList()
        } catch (e: Exception) {
            // Rethrows cancellation so that a cancelled coroutine stops instead of receiving an
            // error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) {
                Log.e("RequestError", e.toString())
            }
            //看下是不是http请求报错，比如400啊404啊，或者是503服务器无响应啊这样
            if (e is HttpException) {
                try {
                    //错误信息
                    val errorJson: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug) {
                        Log.e("BeanError", errorJson ?: "No json")
                    }
                    // Example: a 503 with an empty body gives code 503 and the restart text with
                    // HttpException.message() appended.
                    if (errorJson.isNullOrBlank()) {
                        val data = JSONObject()
                        data.put("code", e.code())
                        data.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(data.toString(), HomeworkRoleBean::class.java)
                    } else {
                        // An error body that is not a JSON object throws here and drops to the
                        // catch below, which reports e.code() with the parse exception text.
                        val data = JSONObject(errorJson)
                        //错误返回中不解析data字段
                        data.remove("data")
                        // The code and the other fields come from the server body; only msg is
                        // rewritten by the rules below.
                        val temp = Gson().fromJson(data.toString(), HomeworkRoleBean::class.java)
                        temp.msg = if (temp.msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            //以503开头的消息按服务器重启处理，过长的消息不直接展示
                            if (temp.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                // Example: a 60-character server message is replaced by the
                                // generic internal-error text, while a 20-character one is kept as
                                // is.
                                if (temp.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    temp.msg
                                }
                            }
                        }
                        temp
                    }
                } catch (exception: Exception) {
                    val data = JSONObject()
                    data.put("code", e.code())
                    data.put("msg", "服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(data.toString(), HomeworkRoleBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // Network failures carry code -1 rather than an HTTP status.
                val data = JSONObject()
                data.put("code", -1)
                data.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(data.toString(), HomeworkRoleBean::class.java)
            } else if (e is UnknownHostException) {
                val data = JSONObject()
                data.put("code", -1)
                data.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(data.toString(), HomeworkRoleBean::class.java)
            } else if (e is ConnectException) {
                val data = JSONObject()
                data.put("code", -1)
                data.put("msg", "服务器正在重启中")
                Gson().fromJson(data.toString(), HomeworkRoleBean::class.java)
            } else {
                if (ClientUtil.isDebug) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug) {
                    Log.i("BeanError", e.message ?: "")
                }
                // Falls back from the localized message to the plain message and then to the stack
                // trace, so msg is non-null but may still be blank.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val data = JSONObject()
                data.put("code", -1)
                data.put(
                    "msg",
                    if (msg.isBlank()) {
                        "数据解析异常"
                    } else {
                        // The checks run in order: blank, contains 503, then length. Example: a
                        // 40-character text starting with Connection becomes the restart text, any
                        // other 40-character text becomes the parse-failure text, and a
                        // 12-character text is shown after the prefix.
                        if (msg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (msg.length >= 30) {
                                if (msg.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            } else {
                                "数据错误，请稍后重试：${msg}"
                            }
                        }
                    }
                )
                Gson().fromJson(data.toString(), HomeworkRoleBean::class.java)
            }
        }
    }

}
