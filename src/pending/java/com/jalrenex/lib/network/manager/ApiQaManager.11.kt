package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.HwkReportBean
import com.jalrenex.lib.bean.qa.HwkReportDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Homework report requests; each returns the bean, or an error bean built from the failure.
object ApiQaManager : ApiManager() {
    /**
     * The service is created once, when the object is first used, and is shared by both requests.
     */
    private val api = RetrofitClient.instance.getServer(ApiQa::class.java)

    suspend fun getHwkReport(
        id: Int,
        clsNum: String?,
        gradeID: Int?,
        schoolID: Int?,
        studentID: Int?
    ): HwkReportBean {
        // Callers always get a bean back, because any Exception from the call is turned into an
        // error bean and never rethrown.
        return try {
            api.getHwkReport(
                id,
                clsNum,
                gradeID,
                schoolID,
                studentID
            )
        } catch (e: Exception) {
            // The exception is logged only in debug builds, and the mapping below runs the same in
            // every build.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "$e")
            }
            @Suppress("UNCHECKED_CAST")
            return when (e) {
                is HttpException -> {
                    // Any failure while reading or parsing the error body falls back to a bean
                    // that carries the HTTP status code and the failure's text.
                    try {
                        // The body string is read once here and then reused for both logging and
                        // parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            // The "data" field is dropped before parsing, so only top-level fields
                            // such as code and msg reach the bean, and a differently shaped error
                            // payload cannot break the parse.
                            JSONObject(json).apply { remove("data") }.let {
                                val reportBean = Gson().fromJson(it.toString(), HwkReportBean::class.java)
                                // Server text is kept only if it is non-blank, does not start with
                                // "503" and is at most 50 characters. For example, a 120-character
                                // message is replaced with the generic text.
                                @Suppress("USELESS_ELVIS") reportBean.msg = when {
                                    reportBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    reportBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    reportBean.msg!!.length <= 50 -> reportBean.msg!!
                                    else -> "服务器内部错误"
                                }
                                reportBean
                            }
                        } else JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                    } catch (e1: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    // Code -1 marks failures where no HTTP response arrived, which keeps them
                    // apart from real status codes set in the HttpException branch.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                is UnknownHostException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                is ConnectException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from the localized message to the raw message and then to the
                    // stack trace, so errorMsg is never null.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order of these checks matters. "503" anywhere wins first, then any
                    // message under 30 characters is shown with its text, so the "Connection"
                    // prefix is only tested for messages of 30 characters or more.
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                }
            }
        }
    }

    /**
     * This request maps failures exactly as getHwkReport does, only parsing into
     * HwkReportDetailBean instead.
     */
    suspend fun getHwkReportDetail(
        id: Int,
        order: Int,
        clsNum: String?,
        gradeID: Int,
        schoolID: Int? = null,
        studentID: Int? = null
    ): HwkReportDetailBean {
        return try {
            api.getHwkReportDetail(
                id,
                order,
                clsNum,
                gradeID,
                schoolID,
                studentID
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "$e")
            }
            return when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            // As in getHwkReport, "data" is removed so only code and msg are
                            // parsed from the error body.
                            JSONObject(json).apply { remove("data") }.let {
                                val reportBean = Gson().fromJson(it.toString(), HwkReportDetailBean::class.java)
                                // The same rules apply here: non-blank, not starting with "503",
                                // and at most 50 characters, or else the generic text replaces it.
                                @Suppress("USELESS_ELVIS") reportBean.msg = when {
                                    reportBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    reportBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    reportBean.msg!!.length <= 50 -> reportBean.msg!!
                                    else -> "服务器内部错误"
                                }
                                reportBean
                            }
                        } else JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                    } catch (e1: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                is UnknownHostException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                is ConnectException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The same check order applies as in getHwkReport. A short message beats the
                    // "Connection" prefix test.
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                }
            }
        }
    }
}
