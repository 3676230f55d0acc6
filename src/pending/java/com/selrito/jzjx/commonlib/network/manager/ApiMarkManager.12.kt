package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.network.api.ApiMark

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Singleton holding one ApiMark service built from the shared RetrofitClient. Both calls turn
 * every Exception into a returned bean instead of throwing.
 */
object ApiMarkManager: ApiManager() {
    private val api: ApiMark = RetrofitClient.instance.getServer(ApiMark::class.java)

    /**
     * 提交阅卷预警
     */
    suspend fun markWarning(examPaperID: Int = 0,
                                 quNumber: String = "0",
                                 studentID: Int = 0,
                                 type: Int = 1,
                                 sheetDetailID: Int = 0): BaseData {
        // Callers always get a BaseData back. A failure shows as the HTTP status code for
        // HttpException, or -1 for the other cases, with a user-facing msg.
        return try {
            // The request body is built from all five fields every time, so the defaults are sent
            // when the caller omits them.
            val body = bodyObj {
                put("examPaperId", examPaperID)
                put("questionNum", quNumber)
                put("studentId", studentID)
                put("type", type)
                put("sheetDetailId", sheetDetailID)
            }
            api.markWarning(body)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val data = e.response()
                        // An OkHttp error body can be read only once, so it is kept in json and
                        // reused for logging and parsing.
                        val json = data?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // An empty error body still yields a bean: the HTTP status code plus a
                        // restart hint with the HTTP reason phrase appended.
                        if (json.isNullOrBlank()) {
                            val ex = JSONObject()
                            ex.put("code", e.code())
                            ex.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(ex.toString(), BaseData::class.java)
                        } else {
                            val j = JSONObject(json)
                            // Only code and msg are wanted here. Dropping "data" first keeps a
                            // data value of an unexpected shape from making Gson fail on BaseData.
                            j.remove("data")
                            val bean = Gson().fromJson(j.toString(), BaseData::class.java)
                            var msg = "服务器内部错误"
                            if (!bean.msg.isNullOrBlank()) {
                                // A server msg starting with "503" is replaced by the restart
                                // hint. A msg of up to 50 chars is shown as is. A longer one falls
                                // back to the generic internal-error text, as does a null or blank
                                // msg.
                                msg = when {
                                    bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    bean.msg!!.length <= 50 -> bean.msg!!
                                    else -> msg
                                }
                            }
                            bean.msg = msg
                            bean
                        }
                    } catch (e1: Exception) {
                        val ex = JSONObject()
                        ex.put("code", e.code())
                        ex.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(ex.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> { //网络超时
                    val ex = JSONObject()
                    // -1 marks failures where no HTTP status exists, so callers can tell them
                    // apart from server codes.
                    ex.put("code", -1)
                    ex.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(ex.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(ex.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "服务器正在重启中")
                    Gson().fromJson(ex.toString(), BaseData::class.java)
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
                    // The message falls back to the full stack trace, so error is blank only when
                    // a message exists but is blank.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (error.isBlank()) {
                        val msgError = "数据解析异常"
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), BaseData::class.java)
                    } else {
                        // The order of branches matters. Any text containing "503" wins first.
                        // Otherwise a text under 30 chars is shown with a prefix, so "Connection
                        // reset" (16 chars) gets "数据错误…" and not "服务器重启中". Only texts of 30 chars
                        // or more reach the "Connection" check.
                        val msgError: String = when {
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), BaseData::class.java)
                    }
                }
            }
        }
    }

    /**
     * 手动旋转图片
     */
    suspend fun markRotateImg(url: String,
                                  degree: Int = 180): StringBean {
        // Same error mapping as markWarning, but it builds a StringBean so callers of this
        // endpoint keep a single return type.
        return try {
            api.markRotateImg(url, degree)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val data = e.response()
                        val json = data?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (json.isNullOrBlank()) {
                            val ex = JSONObject()
                            ex.put("code", e.code())
                            ex.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(ex.toString(), StringBean::class.java)
                        } else {
                            // As in markWarning, "data" is removed before parsing so only code and
                            // msg reach the StringBean.
                            val j = JSONObject(json)
                            j.remove("data")
                            val bean = Gson().fromJson(j.toString(), StringBean::class.java)
                            var msg = "服务器内部错误"
                            if (!bean.msg.isNullOrBlank()) {
                                msg = when {
                                    bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    bean.msg!!.length <= 50 -> bean.msg!!
                                    else -> msg
                                }
                            }
                            bean.msg = msg
                            bean
                        }
                    } catch (e1: Exception) {
                        val ex = JSONObject()
                        ex.put("code", e.code())
                        ex.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(ex.toString(), StringBean::class.java)
                    }
                }
                is SocketTimeoutException -> { //网络超时
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(ex.toString(), StringBean::class.java)
                }
                is UnknownHostException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(ex.toString(), StringBean::class.java)
                }
                is ConnectException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "服务器正在重启中")
                    Gson().fromJson(ex.toString(), StringBean::class.java)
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
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (error.isBlank()) {
                        val msgError = "数据解析异常"
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), StringBean::class.java)
                    } else {
                        // The branch order is the same as in markWarning: "503" first, then short
                        // texts, then the "Connection" prefix, then the generic parse-error text.
                        val msgError: String = when {
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), StringBean::class.java)
                    }
                }
            }
        }
    }
}
