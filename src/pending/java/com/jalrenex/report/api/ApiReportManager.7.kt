package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.CriticalStuBean
import com.jalrenex.report.bean.WeakSubjectBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// School-level weak-subject and critical-student requests; a failed request is turned
// into a bean carrying an error code and a user-facing message.
object ApiReportManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiReport::class.java)

    suspend fun weakSubjectSchool(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): WeakSubjectBean {
        // Any exception from the call is caught here, including parse failures of a successful
        // response, and is mapped to a WeakSubjectBean instead of being thrown.
        return try {
            api.weakSubjectSchool(statID, schoolID, classNum, subjectID)
        } catch (e: Exception) {
            // Logging runs only in debug builds; release builds map the error silently.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // A network failure becomes a bean with code -1, while an HTTP error keeps its status
            // or the server's own code. Callers tell the two apart by code, since no exception
            // escapes this method.
            when (e) {
                is HttpException -> {
                    // Reading or parsing the error body can itself throw, for example on a
                    // non-JSON body. The inner catch turns that into a bean with the HTTP status
                    // code, so this branch never rethrows.
                    return try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // The "data" field is dropped before mapping, so an error body whose
                            // data has a different shape than the success payload still parses
                            // into the bean; code and msg are kept from the server.
                            val obj = JSONObject(errorBody).apply { remove("data") }
                            Gson().fromJson(obj.toString(), WeakSubjectBean::class.java).apply {
                                // Server messages are replaced when blank, when they start with
                                // "503", or when longer than 50 characters. A short message such
                                // as "参数错误" is kept as sent.
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else msg
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            // There is no error body, so the HTTP status code becomes the bean
                            // code and the HTTP reason phrase is appended to the message.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), WeakSubjectBean::class.java)
                    } catch (ex: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), WeakSubjectBean::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), WeakSubjectBean::class.java)

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), WeakSubjectBean::class.java)

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), WeakSubjectBean::class.java)

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                                // The order of these checks decides the message. A text containing
                                // "503" is matched first, and any remaining text under 30
                                // characters is shown with a prefix. The "Connection" test is
                                // reached only for texts of 30 or more characters; everything else
                                // becomes a generic parse error.
                                if (it.isBlank()) "数据解析异常" else if (it.contains("503"))
                                    "网络繁忙，请稍后再试"
                                else if (it.length < 30) "数据错误，请稍后重试：$it" else if (it.startsWith(
                                        "Connection"
                                    )
                                ) "服务器重启中" else "数据解析异常"
                            }
                        )
                    }.toString(), WeakSubjectBean::class.java)
                }
            }
        }
    }

    /**
     * This method mirrors weakSubjectSchool step for step but builds a CriticalStuBean. A change
     * to the error mapping in one should be made in both.
     */
    suspend fun criticalStuSchool(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): CriticalStuBean {
        return try {
            api.criticalStuSchool(statID, schoolID, classNum, subjectID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    return try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            // As in weakSubjectSchool, "data" is removed so that only code and msg
                            // from the error body are mapped.
                            val obj = JSONObject(errorBody).apply { remove("data") }
                            Gson().fromJson(obj.toString(), CriticalStuBean::class.java).apply {
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else msg
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), CriticalStuBean::class.java)
                    } catch (ex: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), CriticalStuBean::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), CriticalStuBean::class.java)

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), CriticalStuBean::class.java)

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), CriticalStuBean::class.java)

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                                if (it.isBlank()) "数据解析异常" else if (it.contains("503"))
                                    "网络繁忙，请稍后再试"
                                else if (it.length < 30) "数据错误，请稍后重试：$it" else if (it.startsWith(
                                        "Connection"
                                    )
                                ) "服务器重启中" else "数据解析异常"
                            }
                        )
                    }.toString(), CriticalStuBean::class.java)
                }
            }
        }
    }
}
