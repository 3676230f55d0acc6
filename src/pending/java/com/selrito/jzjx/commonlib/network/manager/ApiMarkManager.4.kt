package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiMark
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Marking requests; any failure is turned into a bean carrying an error code and a user-facing message.
object ApiMarkManager : ApiManager() {

    /**
     * The Retrofit service is created once, when this object is first used, and shared by every
     * call.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiMark::class.java)


    /**
     * Loads the detail of a question to mark. On any failure it returns a bean with an error code
     * and a user-facing message instead of throwing. stuID is passed through as given, including
     * null.
     */
    suspend fun markQuDetail(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        stuID: Int?
    ): MarkQuDetailBean {
        return try {
            api.markQuDetail(examPaperID, questionNum, role, sheetDetailID, stuID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once into json here and reused below, since an
                        // OkHttp body can be consumed only once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        return if (!json.isNullOrBlank()) {
                            val resultJson = JSONObject(json)
                            // The error body's data field is dropped before mapping, so the bean
                            // is built from its code and msg fields only.
                            resultJson.remove("data")
                            val bean = Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                            val msg = bean.msg
                            bean.msg = when {
                                msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                // Here 503 must open the message, while the generic branch below
                                // matches 503 anywhere in it.
                                msg.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                // Server messages of up to 50 characters are shown as they are. A
                                // 51-character message is replaced by the generic internal-error
                                // text.
                                msg.length <= 50 -> {
                                    msg
                                }
                                else -> "服务器内部错误"
                            }
                            return bean
                        } else {
                            // With no usable body, the bean gets the HTTP status as its code and
                            // Retrofit's status message appended to the text.
                            val resultJson = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val resultJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val resultJson = JSONObject().apply {
                        // -1 marks failures where no HTTP response arrived, keeping them apart
                        // from real status codes.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is ConnectException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                else -> {
                    // Full exception details are logged only in debug builds, and the user sees
                    // only the mapped message below.
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The stack trace is the last fallback, so msg is only blank when the
                    // exception's own message is a blank string.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // Order matters: any message under 30 characters lands here first. A
                        // 16-character "Connection reset" gets this text, and only messages of 30
                        // or more characters starting with "Connection" reach the next branch.
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：${msg}"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
            }
        }
    }

    /**
     * Loads the already-marked question at the given index. Its failure handling matches
     * markQuDetail, so a change to one should be made to both.
     */
    suspend fun markedQuestionIndex(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        index: Int
    ): MarkQuDetailBean {
        return try {
            api.markedQuestionIndex(examPaperID, questionNum, role, sheetDetailID, index)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        return if (!json.isNullOrBlank()) {
                            val resultJson = JSONObject(json)
                            resultJson.remove("data")
                            val bean = Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                            val msg = bean.msg
                            bean.msg = when {
                                msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                msg.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                msg.length <= 50 -> {
                                    msg
                                }
                                else -> "服务器内部错误"
                            }
                            return bean
                        } else {
                            val resultJson = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val resultJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is ConnectException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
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
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：${msg}"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
            }
        }
    }

}
