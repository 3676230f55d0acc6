package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.StuHomeworkCmtDetailBean
import com.jalrenex.homework.bean.comment.StuCmtQuestionDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil.isDebug
import org.json.JSONObject
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Homework comment requests. Each one calls the server and, when the call fails, turns the
// failure into a bean that carries a message.
object ApiHomeworkManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiHomework::class.java)

    /**
     * Fetches the comment detail for one student's homework. It never throws an ordinary
     * Exception: any failure comes back as a bean whose code and msg describe it.
     */
    suspend fun stuHomeworkCmtDetail(homeworkCode: String, classNum: String, studentID: Int, isAll: Int?): StuHomeworkCmtDetailBean {
        return try {
            api.stuHomeworkCmtDetail(homeworkCode, classNum, studentID, isAll)
        } catch (e: Exception) {
            if (isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    val responseBody = e.response()?.errorBody()
                    // An error body can only be read once, so the string is kept here and reused
                    // for both logging and parsing.
                    val string = responseBody?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", string ?: "No json")
                    // An empty body still yields a bean with the HTTP status as its code.
                    if (string.isNullOrBlank()) {
                        val jObject = JSONObject()
                        jObject.put("code", e.code())
                        jObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(
                            jObject.toString(), StuHomeworkCmtDetailBean::class.java
                        )
                    } else {
                        val jObject = JSONObject(string)
                        // The error body's "data" field is dropped before parsing, so only code
                        // and msg shape the bean. A data value with an unexpected type then cannot
                        // break the Gson parse.
                        jObject.remove("data")
                        val myBean = Gson().fromJson(
                            jObject.toString(), StuHomeworkCmtDetailBean::class.java
                        )
                        val message = myBean?.msg
                        // The order matters. Blank is tested first so that startsWith and length
                        // run on a real string. A message starting with "503" is replaced even
                        // when it is short. Any other message over 50 characters, such as a raw
                        // stack line, becomes the generic text.
                        val mBean = when {
                            message.isNullOrBlank() -> "服务器内部错误"
                            message.startsWith("503") -> "服务器重启中，请稍后重试"
                            message.length > 50 -> "服务器内部错误"
                            else -> myBean.msg
                        }
                        myBean.msg = mBean
                        myBean
                    }
                } catch (E: Exception) {
                    val jObject = JSONObject()
                    jObject.put("code", e.code())
                    jObject.put("msg", "服务器重启中，请稍后重试：" + E)
                    Gson().fromJson(
                        jObject.toString(), StuHomeworkCmtDetailBean::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                val jObject = JSONObject()
                // -1 marks failures that never got an HTTP status from the server.
                jObject.put("code", -1)
                jObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            } else if (e is UnknownHostException) {
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            } else if (e is java.net.ConnectException) {
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            } else {
                if (isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                // stackTraceToString is never null, so message is always a string, though it may
                // be blank.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // The checks run in order. "503" anywhere wins. Then any message under 30
                // characters is shown with its text, so "Connection reset" (16 characters) gets
                // the retry text with the message attached. The "Connection" prefix is only tested
                // for messages of 30 characters or more.
                val aMessage = when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", aMessage)
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            }
        }
    }

    /**
     * Fetches one question's comment detail for a student. Failures map to a bean exactly as in
     * stuHomeworkCmtDetail.
     */
    suspend fun stuHomeworkCmtQuestionDetail(homeworkID: Int, sheetDetailID: Long, studentID: Int): StuCmtQuestionDetailBean {
        return try { api.stuHomeworkCmtQuestionDetail(homeworkID, sheetDetailID, studentID) }
        catch (e: Exception) {
            if (isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    val responseBody = e.response()?.errorBody()
                    val string = responseBody?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", string ?: "No json")
                    if (string.isNullOrBlank()) {
                        val jObject = JSONObject()
                        jObject.put("code", e.code())
                        jObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(
                            jObject.toString(), StuCmtQuestionDetailBean::class.java
                        )
                    } else {
                        val jObject = JSONObject(string)
                        // Dropping "data" keeps a mismatched data type from failing the parse;
                        // only code and msg are used.
                        jObject.remove("data")
                        val myBean = Gson().fromJson(
                            jObject.toString(), StuCmtQuestionDetailBean::class.java
                        )
                        val message = myBean?.msg
                        // The order is blank, then the "503" prefix, then longer than 50
                        // characters. Each test assumes the ones before it have failed.
                        val mBean = when {
                            message.isNullOrBlank() -> "服务器内部错误"
                            message.startsWith("503") -> "服务器重启中，请稍后重试"
                            message.length > 50 -> "服务器内部错误"
                            else -> myBean.msg
                        }
                        myBean.msg = mBean
                        myBean
                    }
                } catch (E: Exception) {
                    val jObject = JSONObject()
                    jObject.put("code", e.code())
                    jObject.put("msg", "服务器重启中，请稍后重试：" + E)
                    Gson().fromJson(
                        jObject.toString(), StuCmtQuestionDetailBean::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            } else if (e is UnknownHostException) {
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            } else if (e is java.net.ConnectException) {
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            } else {
                if (isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                // This is never null, because stackTraceToString is the last fallback.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // The "503" check comes before the length check, and "Connection" is only seen on
                // messages of 30 characters or more.
                val aMessage = when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", aMessage)
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            }
        }
    }
}
