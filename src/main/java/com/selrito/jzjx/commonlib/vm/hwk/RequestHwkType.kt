/*
 * Fetches the homework question types for a level and subject and posts the result to
 * hwkQuTypeData. When the request throws, it still posts a HwkQuTypeBean, built from JSON so that
 * only fields such as code and msg are set. The message depends on the kind of exception: HTTP
 * errors reuse the server's error body where there is one, timeouts, unknown hosts and refused
 * connections get fixed texts with code -1, and anything else is sorted by its message text.
 * Observers therefore see failures as beans carrying an error code and message rather than as
 * exceptions.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.HwkQuTypeBean
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * 请求作业题型
 */
suspend fun HwkViewModel.loadHwkType(levelID: Int, subjectID: Int) {
    try {
        val result = ApiLibResourceImpl.hwkQuType(levelID, subjectID)
        hwkQuTypeData.postValue(result)
    } catch (e: Exception) {
        //根据异常类型构造错误提示数据
        hwkQuTypeData.postValue(
            when (e) {
                is HttpException -> {
                    try {
                        // Reading the body consumes its stream, so the string is kept here and
                        // used for both logging and parsing.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorBody)
                            // Removing data before Gson parsing means the error payload's data,
                            // whatever its shape, is never mapped into the bean.
                            jsonObject.remove("data")
                            val json = jsonObject.toString()
                            val bean = Gson().fromJson(json, HwkQuTypeBean::class.java)
                            val errorMsg = bean.msg
                            // Blank messages, messages starting with 503 and messages over 50
                            // characters are replaced. For example, a 60-character server trace
                            // becomes the internal-error text, while a short readable message is
                            // kept.
                            bean.msg = when {
                                errorMsg.isNullOrBlank() -> "服务器内部错误"
                                errorMsg.startsWith("503") -> "服务器重启中，请稍后重试"
                                errorMsg.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        } else {
                            //错误体为空时，按状态码构造错误数据
                            val jsonObject = JSONObject().apply {
                                // When there is no body, the HTTP status code becomes the bean's
                                // code and the status message is appended to the restart text.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(jsonObject.toString(), HwkQuTypeBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val jsonObject = JSONObject().apply {
                            // This branch runs when reading or parsing the body throws, for
                            // instance when the body is not JSON; the HTTP status is still used as
                            // the code, and the inner exception's text is appended.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(jsonObject.toString(), HwkQuTypeBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), HwkQuTypeBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(jsonObject.toString(), HwkQuTypeBean::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(jsonObject.toString(), HwkQuTypeBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The localized message is tried first, then the plain message, then the stack
                    // trace, so msg falls back to the trace text when both messages are null.
                    val msg = e.localizedMessage
                        ?: e.message
                        ?: e.stackTraceToString()
                    // Cases are checked in order, so the length test comes before the Connection
                    // test. For example, "HTTP 503" maps to the busy text, while "Connection
                    // reset" (16 characters) is shown as a data error with its text. Only a
                    // Connection message of 30 characters or more gets the restart text, and other
                    // long messages get the parse-error text.
                    val errorMsg = when {
                        msg.isNullOrBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorMsg)
                    }
                    Gson().fromJson(jsonObject.toString(), HwkQuTypeBean::class.java)
                }
            }
        )
    }
}

// HwkViewModel calls it in this form.
suspend fun fetchHwkType(levelID: Int, subjectID: Int, vm: HwkViewModel) = vm.loadHwkType(levelID, subjectID)
