package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.QualityClassBean
import com.jalrenex.lib.bean.qa.QualityStuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Quality-check requests; when a request fails, a bean carrying a fallback
// code and message is returned instead of throwing.
object ApiQaManager : ApiManager() {
    /**
     * Built once when this object is first accessed and shared by all requests below.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Any Exception from the request or parsing is turned into a QualityClassBean with code and
     * msg, so callers check code instead of catching.
     */
    suspend fun qualityClassList(taskID: Int): QualityClassBean {
        val gson = Gson()
        try {
            return api.qualityClassList(taskID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            
            return when (e) {
                is HttpException -> {
                    // 服务器报错
                    try {
                        // The error body can be read only once, so it is read into json here and
                        // reused below.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // With no error body, the HTTP status code becomes the bean's code and the
                        // status message is appended to the restart text.
                        if (json.isNullOrBlank()) {
                            val errorObj = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                        } else {
                            // The "data" field is dropped before parsing, so an error body whose
                            // "data" has a different shape than the bean expects cannot break
                            // parsing; only fields like code and msg are kept.
                            gson.fromJson(JSONObject(json).apply { remove("data") }.toString(), QualityClassBean::class.java)
                                .also { res ->
                                    val msg = res.msg
                                    // Server messages are kept only when short and not about a
                                    // restart. A blank msg or one over 50 characters becomes the
                                    // generic internal-error text, and one starting with "503"
                                    // becomes the restart text. A 40-character msg is shown as is;
                                    // an 80-character one is replaced.
                                    res.msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                        }
                    } catch (e1: Exception) {
                        // Reached when the error body is not valid JSON or Gson cannot map it. The
                        // HTTP status is still reported as code, and the parse exception text is
                        // appended to msg.
                        val errorObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val errorObj = JSONObject().apply {
                        // -1 marks a failure raised on the client side, as opposed to the HTTP
                        // status codes used in the HttpException branch.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
                is UnknownHostException -> {
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
                is ConnectException -> {
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
                else -> {
                    // 本地报错
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    
                    // Falls back from the localized message to the plain message, then to the
                    // stack trace, so msg is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order matters here. "503" is checked before length, so a short "HTTP 503"
                    // gets the busy text rather than the short-message text. The "Connection"
                    // prefix is only reached for messages of 30 characters or more. A 20-character
                    // message is shown after the retry prefix.
                    val toastMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", toastMsg)
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
            }
        }
    }

    /**
     * Same fallback handling as qualityClassList. subjectID has no default, so callers must pass
     * it explicitly, even if they pass null.
     */
    suspend fun qualityStuList(
        taskID: Int,
        tchRole: Int = 2,
        isMarked: Int? = null,
        classNum: String? = null,
        keyword: String? = null,
        subjectID: Int?
    ): QualityStuBean {
        val gson = Gson()
        try {
            // Parameters are renamed for the request body: taskID is sent as "id", tchRole as
            // "teacherRole", isMarked as "isMark", keyword as "name" and subjectID as "subjectId".
            val body = bodyObj {
                put("id", taskID)
                put("teacherRole", tchRole)
                // Optional filters are added to the body only when non-null, so a null leaves the
                // key out instead of sending a null value.
                isMarked?.let { put("isMark", isMarked) }
                classNum?.let { put("classNum", classNum) }
                keyword?.let { put("name", keyword) }
                subjectID?.let { put("subjectId", subjectID) }
            }
            return api.qualityStuList(body)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            
            return when (e) {
                is HttpException -> {
                    // 服务器报错
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) {
                            val errorObj = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                        } else {
                            gson.fromJson(JSONObject(json).apply { remove("data") }.toString(), QualityStuBean::class.java)
                                .also { res ->
                                    val msg = res.msg
                                    res.msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                        }
                    } catch (e1: Exception) {
                        val errorObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
                is UnknownHostException -> {
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
                is ConnectException -> {
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
                else -> {
                    // 本地报错
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val toastMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", toastMsg)
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
            }
        }
    }

}
