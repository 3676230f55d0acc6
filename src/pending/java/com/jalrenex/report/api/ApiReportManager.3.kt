package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.ExamInfoBean
import com.jalrenex.report.bean.ReportRoleBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Single shared instance, so every caller goes through the same Retrofit service created once at
 * first use.
 */
object ApiReportManager : ApiManager() {

    private val api: ApiReport = RetrofitClient.instance.getServer(ApiReport::class.java)

    // A failed request is turned into an error bean whose msg describes the failure.
    suspend fun reportRole(statID: Int): ReportRoleBean {
        return try { api.reportRole(statID) } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read only once here. Any failure while reading or
                        // parsing it falls through to the catch below, which still keeps the HTTP
                        // status code.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // The data field is dropped before parsing so that only the remaining
                            // fields, such as code and msg, are mapped into the bean; a data value
                            // shaped differently from the bean's own data type therefore cannot
                            // break parsing.
                            jsonObject.remove("data")
                            val dataBean: ReportRoleBean = Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                            dataBean.msg =
                                when {
                                    // The blank check must stay first, because the two branches
                                    // below use msg!! and rely on it being non-null here.
                                    dataBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    dataBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    // Messages over 50 characters are replaced with a generic
                                    // text. A message starting with "503" is caught by the line
                                    // above even if it is long.
                                    dataBean.msg!!.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            dataBean
                        } else {
                            val jsonObject = JSONObject()
                            // With an empty error body, only the HTTP status code and the status
                            // message are left to report.
                            jsonObject.put("code",e.code())
                            jsonObject.put("msg","服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                        }
                    }catch (e2: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：$e2")
                        return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    // Code -1 marks a failure with no HTTP response at all, so it can be told
                    // apart from real status codes.
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
                else -> {
                    // The stack trace and messages are logged only in debug builds. The user sees
                    // only the mapped msg.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The chain always ends in a non-null string, so error is never null. It can
                    // still be blank.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg =
                        when {
                            error.isNullOrBlank() -> "数据解析异常"
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            // Short raw texts are shown to the user as they are; for example, a
                            // 12-character message is appended after the prefix.
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg", msg)
                    return Gson().fromJson(jsonObject.toString(), ReportRoleBean::class.java)
                }
            }
        }
    }

    /**
     * Same failure mapping as reportRole, applied to ExamInfoBean: every failure returns a bean
     * with code and msg set instead of throwing.
     */
    suspend fun examInfo(examID: Int): ExamInfoBean {
        return try { api.examInfo(examID) } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // Removed for the same reason as in reportRole, so a mismatched data
                            // field cannot affect parsing of code and msg.
                            jsonObject.remove("data")
                            val dataBean: ExamInfoBean = Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                            dataBean.msg =
                                when {
                                    // The blank check guards the msg!! uses in the next two
                                    // branches.
                                    dataBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    dataBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg!!.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            dataBean
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("code",e.code())
                            jsonObject.put("msg","服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                        }
                    }catch (e2: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：$e2")
                        return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg","服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg =
                        when {
                            error.isNullOrBlank() -> "数据解析异常"
                            // Same ordering rule as in reportRole: "503" wins over length, and the
                            // "Connection" test only sees texts of 30 or more characters.
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    val jsonObject = JSONObject()
                    jsonObject.put("code",-1)
                    jsonObject.put("msg",msg)
                    return Gson().fromJson(jsonObject.toString(), ExamInfoBean::class.java)
                }
            }
        }
    }

}
