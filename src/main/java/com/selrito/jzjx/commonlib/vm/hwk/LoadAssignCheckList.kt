/*
 * Fetches the teachers for a level, subject and year from ApiCmsManager and posts them to
 * hwkCheckTeacherData. If the call throws, it builds a HwkCheckTchBean with Gson from a small
 * JSONObject holding code and msg, and posts that to the same holder. Observers therefore get one
 * bean type whether the call worked or failed. The exception type picks the message: HTTP errors
 * read the server's error body, the three network errors get code -1 with a fixed text, and
 * anything else is sorted by its message text.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.HwkCheckTchBean
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

suspend fun HwkViewModel.loadAssignCheckList(levelID: Int?, subjectID: Int?, year: String?) {
    try {
        // The nullable filters are passed on unchanged.
        val teachers = ApiCmsManager.getTeacherBySchool(levelID, subjectID, year)
        hwkCheckTeacherData.postValue(teachers)
    } catch (e: Exception) {
        // Turn the failure into a bean carrying a user-facing message
        val newData = when (e) {
            is HttpException -> {
                // Any failure while reading or parsing the error body drops to the inner catch.
                // That catch builds the bean from the HTTP status and the inner exception's text,
                // so data is set on either path.
                val data: HwkCheckTchBean? = try {
                    val resp = e.response()
                    val json = resp?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // With a missing or blank body, the bean gets the HTTP status code plus
                    // e.message() appended to a fixed text.
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), HwkCheckTchBean::class.java)
                    } else {
                        val jObj = JSONObject(json)
                        // "data" is removed before Gson maps the body, so the bean is built from
                        // the remaining top-level fields only.
                        jObj.remove("data")
                        val temp = Gson().fromJson(jObj.toString(), HwkCheckTchBean::class.java)!!
                        // The server's msg is kept only if it is non-blank, does not start with
                        // "503" and is at most 50 characters long. For example, a 60-character
                        // message becomes the generic internal-error text, and "503 ..." becomes
                        // the restart text.
                        temp.msg = when {
                            temp.msg.isNullOrBlank() -> "服务器内部错误"
                            temp.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            temp.msg!!.length <= 50 -> temp.msg
                            else -> "服务器内部错误"
                        }
                        temp
                    }
                } catch (e1: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), HwkCheckTchBean::class.java)
                }
                data!!
            }

            is SocketTimeoutException -> {
                // These network cases use code -1 instead of an HTTP status.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HwkCheckTchBean::class.java)!!
            }

            is UnknownHostException -> {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HwkCheckTchBean::class.java)!!
            }

            is ConnectException -> {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), HwkCheckTchBean::class.java)!!
            }

            else -> {
                if (ClientUtil.isDebug()) e.stackTraceToString()
                    .let { Log.i("BeanError", it) }
                if (ClientUtil.isDebug()) e.localizedMessage.orEmpty().let { Log.i("BeanError", it) }
                if (ClientUtil.isDebug()) e.message.orEmpty().let { Log.i("BeanError", it) }
                // The fallback runs localizedMessage, then message, then the stack trace, so msg
                // is never null.
                val msg = e.localizedMessage
                    ?: e.message
                    ?: e.stackTraceToString()
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    // The branches are checked in order. A "503" anywhere in msg wins first. Next,
                    // any message under 30 characters is shown with the raw text appended. Only
                    // after that is a "Connection" prefix checked, so "Connection reset" (16
                    // characters) takes the short-message branch.
                    put("msg", if (msg.isBlank()) "数据解析异常" else {
                        when {
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    })
                }.toString(), HwkCheckTchBean::class.java)!!
            }
        }
        // Failures go to the same holder as successful results.
        hwkCheckTeacherData.postValue(newData)
    }

}

// HwkViewModel calls it in this form.
suspend fun fetchHwkAssignCheckList(levelID: Int?, subjectID: Int?, year: String?, vm: HwkViewModel) = vm.loadAssignCheckList(levelID, subjectID, year)
