/*
 * Wraps two homework-report service calls so that every failure other than cancellation comes back
 * as a report bean rather than an exception. Both methods use one shared service instance from the
 * companion and take the same path on error. They serialize a default BaseData into a JSON
 * template, choose a msg by the exception's type, and parse the result with Gson into the method's
 * own bean type. For HTTP errors the server's error body is used when it is JSON with a msg, after
 * long or "503" messages are swapped for fixed texts. A last check fills msg from the bean's code
 * if it is still blank.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.hwk.HwkReportBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkReportDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

// Homework report requests; a failed request comes back as a bean whose msg describes the error.
class ApiQaManager : ApiManager() {

    companion object {
        /**
         * One shared service instance serves every ApiQaManager; it is created when the companion
         * is first used.
         */
        private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    /**
     * Every filter except id defaults to null and is handed to the service unchanged.
     */
    suspend fun getHwkReport(
        id: Int,
        clsNum: String? = null,
        gradeID: Int? = null,
        schoolID: Int? = null,
        studentID: Int? = null
    ): HwkReportBean {
        // Any failure in the call becomes a bean of the same type instead of an exception, so
        // callers check msg and code rather than catching.
        return try {
            // Only exceptions thrown by this call are mapped; a response that returns normally is
            // passed through as is, whatever its own fields report.
            api.getHwkReport(id, clsNum, gradeID, schoolID, studentID)
        } catch (e: CancellationException) {
            // Caught ahead of Exception so a cancelled coroutine keeps cancelling instead of
            // receiving an error bean; kotlinx.coroutines' CancellationException is this same
            // class on the JVM.
            throw e
        } catch (e: Exception) {
            val baseRsp = BaseData()
            // The template is a serialized empty BaseData, so each fallback bean starts with
            // BaseData's default fields and only msg is set.
            val jo = JSONObject(Gson().toJson(baseRsp))
            // The branch is picked by the exception's runtime type, in the order written, and each
            // branch yields a bean of the return type.
            val rs = when (e) {
                is HttpException -> {
                    // Every branch logs under the BeanError tag before building its bean, so the
                    // log shows which path produced a msg.
                    Log.i("BeanError", "HttpException")
                    // response() may be null; then no body is read and the template path below is
                    // taken.
                    val response = e.response()
                    val error = response?.errorBody()
                    val errorString = if (response != null && error != null) {
                        // The error body can be read only once, so its text is kept in errorString
                        // and reused below.
                        error.string()
                    } else {
                        null
                    }
                    val data = if (errorString.isNullOrBlank()) {
                        // Order matters: a message over 30 characters or one containing "503"
                        // shows the HTTP code, and only a short message without "503" is shown
                        // itself.
                        jo.put("msg", if (e.message().length > 30) "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.code()}" else if (e.message().contains("503")) "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.code()}" else "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.message()}")
                        // Example: e.message() "Bad Gateway" (11 characters, no "503") gives the
                        // fixed prefix followed by "Bad Gateway", while a 40-character message
                        // gives the prefix followed by e.code(), such as 502.
                        Gson().fromJson(jo.toString(), HwkReportBean::class.java)
                    } else try {
                        // A body that is not JSON, or has no "msg" key, makes getString throw, and
                        // the catch below falls back to the template bean.
                        val rsJo = JSONObject(errorString)
                        // rsJsor is tested for a "503" start before the length rule, so a
                        // 45-character msg that starts with "503" gets the restart text, not the
                        // long-message text.
                        val rsJsor = rsJo.getString("msg")
                        // A server msg starting with "503" or longer than 30 characters is
                        // replaced with a fixed text; anything else is passed on unchanged.
                        rsJo.put(
                            "msg",
                            if (rsJsor.startsWith("503")) "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                            else if (rsJo.getString("msg").length > 30) "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                            else rsJo.getString("msg")
                        )
                        // The whole body is parsed, not the template, so any other fields the
                        // server sent, including code if present, reach the bean.
                        Gson().fromJson(rsJo.toString(), HwkReportBean::class.java)
                    } catch (_: Exception) {
                        // Here msg is whatever BaseData serializes by default, and the blank check
                        // below decides whether the status-code text replaces it.
                        Gson().fromJson(jo.toString(), HwkReportBean::class.java)
                    }
                    // The status-code texts apply only when neither the server body nor the
                    // template gave a non-blank msg, for example an empty "msg" in the body.
                    if (data.msg.isNullOrBlank()) {
                        // Example: a 401 whose body is {"msg":""} keeps the parsed body but gets
                        // the 401 text. Codes other than 401, 403 and 426 append data.code, the
                        // bean's field, not the HTTP status from e.code().
                        data.msg = when (e.code()) {
                            401 -> "\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"
                            403 -> "\u6ca1\u6709\u6743\u9650"
                            426 -> "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef"
                            else -> "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${data.code}"
                        }
                    }
                    data
                }

                is SocketTimeoutException -> {
                    // Timeouts, unknown hosts and refused connections each get one fixed msg that
                    // does not depend on the exception's text.
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u6c42\u53d1\u9001\u5931\u8d25\u6216\u8005\u8bf7\u6c42\u8d85\u65f6")
                    Gson().fromJson(jo.toString(), HwkReportBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
                    Gson().fromJson(jo.toString(), HwkReportBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "\u670d\u52a1\u5668\u6b63\u5728\u91cd\u542f\u4e2d")
                    Gson().fromJson(jo.toString(), HwkReportBean::class.java)
                }

                else -> {
                    // Anything not matched above lands here; the stack trace and both message
                    // forms are logged before a msg is chosen.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The checks run in order: blank message, then "503", then under 30
                    // characters, and only then the "Connection" prefix, so that prefix is tested
                    // only on messages of 30 or more characters. For example, a 12-character
                    // message gets the short-message text.
                    jo.put("msg", if (e.localizedMessage.isNullOrBlank()) "\u6570\u636e\u89e3\u6790\u5f02\u5e38" else if ((e.localizedMessage ?: "").contains("503")) "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5" else if ((e.localizedMessage?.length ?: 0) < 30) "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.localizedMessage}" else if (e.localizedMessage?.startsWith("Connection") == true) "\u670d\u52a1\u5668\u91cd\u542f\u4e2d" else "\u6570\u636e\u89e3\u6790\u5f02\u5e38")
                    // Example: "Connection reset by peer while reading" is 38 characters with no
                    // "503", so it reaches the prefix test and gets the restart text; a
                    // 40-character message without that prefix gets the same text as a blank
                    // message.
                    Gson().fromJson(jo.toString(), HwkReportBean::class.java)
                }
            }
            // This is the last guard, so every bean returned from the catch has a non-blank msg.
            if (rs.msg.isNullOrBlank()) {
                // For beans built from the template, code is BaseData's default, since only msg
                // was written.
                rs.msg = "\u6570\u636e\u9519\u8bef\uff1a${rs.code}"
            }
            rs
        }
    }

    /**
     * Same request-to-bean error mapping as getHwkReport, with gradeID required and order added.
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
            // Unlike getHwkReport, clsNum has no default, gradeID must be non-null, and order is
            // passed as well.
            api.getHwkReportDetail(id, order, clsNum, gradeID, schoolID, studentID)
        } catch (e: CancellationException) {
            // Rethrown ahead of the general catch, as in getHwkReport.
            throw e
        } catch (e: Exception) {
            val baseRsp = BaseData()
            // Same BaseData template as in getHwkReport, parsed into HwkReportDetailBean instead.
            val jo = JSONObject(Gson().toJson(baseRsp))
            // Each branch mirrors getHwkReport's and only the Gson target type differs, so a
            // change to one mapping must be made in both methods to keep their messages alike.
            val rs = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val response = e.response()
                    val error = response?.errorBody()
                    val errorString = if (response != null && error != null) {
                        // The error body is read once here and reused below.
                        error.string()
                    } else {
                        null
                    }
                    val data = if (errorString.isNullOrBlank()) {
                        // Same order as in getHwkReport: a long message or one with "503" shows
                        // the HTTP code.
                        jo.put("msg", if (e.message().length > 30) "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.code()}" else if (e.message().contains("503")) "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.code()}" else "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.message()}")
                        Gson().fromJson(jo.toString(), HwkReportDetailBean::class.java)
                    } else try {
                        // Non-JSON bodies, or bodies without "msg", fall back to the template
                        // bean.
                        val rsJo = JSONObject(errorString)
                        // As above, the "503" start is tested before length, so it wins for long
                        // messages too.
                        val rsJsor = rsJo.getString("msg")
                        rsJo.put(
                            "msg",
                            if (rsJsor.startsWith("503")) "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                            else if (rsJo.getString("msg").length > 30) "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                            else rsJo.getString("msg")
                        )
                        // Other fields in the server body are kept in the detail bean.
                        Gson().fromJson(rsJo.toString(), HwkReportDetailBean::class.java)
                    } catch (_: Exception) {
                        Gson().fromJson(jo.toString(), HwkReportDetailBean::class.java)
                    }
                    // The status-code texts are used only when msg is still blank after parsing.
                    if (data.msg.isNullOrBlank()) {
                        // The generic text again appends data.code from the bean, not the HTTP
                        // status.
                        data.msg = when (e.code()) {
                            401 -> "\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"
                            403 -> "\u6ca1\u6709\u6743\u9650"
                            426 -> "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef"
                            else -> "\u670d\u52a1\u5668\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${data.code}"
                        }
                    }
                    data
                }

                is SocketTimeoutException -> {
                    // The network branches set the same fixed texts as in getHwkReport.
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u6c42\u53d1\u9001\u5931\u8d25\u6216\u8005\u8bf7\u6c42\u8d85\u65f6")
                    Gson().fromJson(jo.toString(), HwkReportDetailBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
                    Gson().fromJson(jo.toString(), HwkReportDetailBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "\u670d\u52a1\u5668\u6b63\u5728\u91cd\u542f\u4e2d")
                    Gson().fromJson(jo.toString(), HwkReportDetailBean::class.java)
                }

                else -> {
                    // Unmatched exceptions are logged in full before the ordered message checks.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Same ordered checks as in getHwkReport; the "Connection" prefix is reached
                    // only for messages of 30 or more characters.
                    jo.put("msg", if (e.localizedMessage.isNullOrBlank()) "\u6570\u636e\u89e3\u6790\u5f02\u5e38" else if ((e.localizedMessage ?: "").contains("503")) "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5" else if ((e.localizedMessage?.length ?: 0) < 30) "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a${e.localizedMessage}" else if (e.localizedMessage?.startsWith("Connection") == true) "\u670d\u52a1\u5668\u91cd\u542f\u4e2d" else "\u6570\u636e\u89e3\u6790\u5f02\u5e38")
                    Gson().fromJson(jo.toString(), HwkReportDetailBean::class.java)
                }
            }
            // Guarantees a non-blank msg on every bean returned from the catch.
            if (rs.msg.isNullOrBlank()) {
                // code here is the bean's field, from the server body or from BaseData's defaults.
                rs.msg = "\u6570\u636e\u9519\u8bef\uff1a${rs.code}"
            }
            rs
        }
    }

}
