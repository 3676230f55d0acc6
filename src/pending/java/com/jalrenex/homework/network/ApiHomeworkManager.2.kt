package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.HomeworkBean
import com.jalrenex.homework.bean.HwkDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiHomeworkManager : ApiManager() {
    /**
     * The service proxy is created once, when this object is first accessed, and is shared by
     * every call.
     */
    private val api = RetrofitClient.instance.getServer(ApiHomework::class.java)

    // Request failures are turned into a bean carrying an error code and a user-facing message
    suspend fun tchHomeworkList(
        status: Int, level: Int?, gradeID: Int?, subjectID: Int?, classNum: String?, type: Int?, page: Int, limit: Int
    ): HomeworkBean = try {
        api.tchHomeworkList(
            status,
            level,
            gradeID,
            subjectID,
            classNum,
            type,
            page,
            limit
        )
    } catch (e: Exception) {
        // Failures are logged only in debug builds. Release builds just return the error bean.
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // The error body stream can be read only once, so it is read into a string
                    // here and that string is reused for logging and parsing.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    if (!errorBody.isNullOrBlank()) {
                        val json = JSONObject(errorBody)
                        // The "data" field is dropped before parsing, so a payload of the wrong
                        // shape cannot break reading "code" and "msg" from an error body.
                        json.remove("data")
                        val data =
                            Gson().fromJson(json.toString(), HomeworkBean::class.java)
                        val msg = data.msg
                        // Server text is shown only when it is usable. Blank becomes a generic
                        // server error, text starting with "503" becomes a restart notice, and
                        // anything over 50 characters becomes the generic error. A 60-character
                        // stack dump is therefore never shown.
                        data.msg = if (msg.isNullOrBlank()) "服务器内部错误"
                        else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                        else if (msg.length > 50) "服务器内部错误" else msg
                        data
                    } else {
                        // An empty or missing error body still returns the HTTP status code,
                        // paired with the response's status message.
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), HomeworkBean::class.java)
                    }
                } catch (e_: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$e_")
                    Gson().fromJson(obj.toString(), HomeworkBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                val obj = JSONObject()
                // -1 marks a failure on the client side, where no HTTP status exists. It is kept
                // apart from real status codes.
                obj.put("code", -1)
                obj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
            is UnknownHostException -> {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
            is ConnectException -> {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "服务器正在重启中")
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // stackTraceToString never returns null, so err is always non-null. Only the blank
                // check below can apply.
                val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // The order matters. A "503" anywhere wins first, and any message under 30
                // characters is shown verbatim. A "Connection..." prefix is only matched for
                // longer messages, for example a 40-character "Connection reset..." text.
                val message = if (err.isNullOrBlank()) "数据解析异常"
                else if (err.contains("503")) "网络繁忙，请稍后再试"
                else if (err.length < 30) "数据错误，请稍后重试：$err"
                else if (err.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", message)
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
        }
    }

    /**
     * Failures follow the same mapping as tchHomeworkList, producing an HwkDetailBean with a code
     * and message instead of throwing.
     */
    suspend fun tchDetail(hwkID: Int): HwkDetailBean = try {
        api.tchHomeworkDetail(hwkID)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    if (!errorBody.isNullOrBlank()) {
                        val json = JSONObject(errorBody)
                        json.remove("data")
                        val data =
                            Gson().fromJson(json.toString(), HwkDetailBean::class.java)
                        val msg = data.msg
                        data.msg = if (msg.isNullOrBlank()) "服务器内部错误"
                        else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                        else if (msg.length > 50) "服务器内部错误" else msg
                        data
                    } else {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
                    }
                } catch (e_: Exception) {
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$e_")
                    Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
            is UnknownHostException -> {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
            is ConnectException -> {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "服务器正在重启中")
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val message = if (err.isNullOrBlank()) "数据解析异常"
                else if (err.contains("503")) "网络繁忙，请稍后再试"
                else if (err.length < 30) "数据错误，请稍后重试：$err"
                else if (err.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", message)
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
        }
    }

}
