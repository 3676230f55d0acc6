package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.HwkListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Homework list requests call the QA API and turn any failure into a HwkListBean
// carrying a readable message.
object ApiQaManager : ApiManager() {

    /**
     * Built once when the object is first used and shared by every request below.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Never throws an Exception subclass to the caller. Every failure comes back as a HwkListBean
     * whose code and msg describe it, so callers check the bean, not a try block.
     */
    suspend fun hwkTaskList(
        status: Int,
        page: Int,
        limit: Int,
        level: Int?,
        gradeID: Int?,
        subjectId: Int?,
        classNum: String?,
        hwkType: Int?
    ): HwkListBean = try {
        api.hwkTaskList(status, page, limit, level, gradeID, subjectId, classNum, hwkType)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        // Each branch below returns a bean. It is the value of the whole try expression.
        when (e) {
            is HttpException -> {
                try {
                    val respond = e.response()
                    // The error body can be read only once, so it is kept in errorMsg and reused
                    // for logging and parsing.
                    val errorMsg = respond?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                        Log.e("BeanError", errorMsg ?: "No json")
                    }
                    // An empty error body has nothing to parse, so the bean is built from the HTTP
                    // status code and the status message instead.
                    if (errorMsg.isNullOrBlank()) {
                        JSONObject()
                            .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：${e.message()}") }
                            .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                    } else {
                        val obj = JSONObject(errorMsg)
                        // The error payload's "data" can have a different shape than the bean's
                        // data field. Dropping it lets Gson map only code and msg.
                        obj.remove("data")
                        val errorBean = Gson().fromJson(obj.toString(), HwkListBean::class.java)
                        // A blank or null msg gets a generic text, and one starting with "503"
                        // gets a restart text. A msg over 50 characters is also replaced with the
                        // generic text. For example, a 60-character server message is never shown,
                        // while a 20-character one is kept as is.
                        errorBean.msg = errorBean.msg?.run {
                            if (isBlank()) {
                                "服务器内部错误"
                            } else {
                                if (startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (length > 50) {
                                    "服务器内部错误"
                                } else {
                                    this
                                }
                            }
                        } ?: "服务器内部错误"
                        errorBean
                    }
                } catch (e1: Exception) {
                    // Reached when the error body is not valid JSON or Gson cannot map it. The
                    // bean keeps the HTTP code and carries the parse exception text.
                    JSONObject()
                        .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：$e1") }
                        .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                }
            }
            is SocketTimeoutException -> {
                // Code -1 marks a failure before any HTTP status existed, so it cannot clash with
                // a real status code.
                JSONObject()
                    .apply { put("code", -1); put("msg", "网络异常，请求发送失败或者请求超时") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is UnknownHostException -> {
                JSONObject()
                    .apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is ConnectException -> {
                JSONObject()
                    .apply { put("code", -1); put("msg", "服务器正在重启中") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                JSONObject()
                    .apply {
                        put("code", -1)
                        put(
                            "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                                // The order of these checks decides the text. "503" wins over
                                // length. Any text under 30 characters is then shown with a
                                // prefix, so "startsWith(Connection)" only matches texts of 30
                                // characters or more. For example, "Connection reset" (16
                                // characters) gets the prefixed data-error text, not the restart
                                // text.
                                when {
                                    isBlank() -> {
                                        "数据解析异常"
                                    }

                                    contains("503") -> {
                                        "网络繁忙，请稍后再试"
                                    }

                                    length < 30 -> {
                                        "数据错误，请稍后重试：$this"
                                    }

                                    startsWith("Connection") -> {
                                        "服务器重启中"
                                    }

                                    else -> {
                                        "数据解析异常"
                                    }
                                }
                            }
                        )
                    }
                    .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
            }
        }
    }

    /**
     * Same failure-to-bean rules as hwkTaskList, so both lists show the same messages for the same
     * failures.
     */
    suspend fun hwkDraftList(
        page: Int,
        limit: Int
    ): HwkListBean = try {
        api.hwkDraftList(page, limit)
    } catch (e: Exception) {
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val respond = e.response()
                    // Read once, because the error body cannot be read a second time.
                    val errorMsg = respond?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                        Log.e("BeanError", errorMsg ?: "No json")
                    }
                    if (errorMsg.isNullOrBlank()) {
                        JSONObject()
                            .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：${e.message()}") }
                            .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                    } else {
                        val obj = JSONObject(errorMsg)
                        // Removes a "data" field whose shape may not match the bean.
                        obj.remove("data")
                        val errorBean = Gson().fromJson(obj.toString(), HwkListBean::class.java)
                        // Same rules as above: blank or null gives the generic text, a "503"
                        // prefix gives the restart text, and over 50 characters gives the generic
                        // text.
                        errorBean.msg = errorBean.msg?.run {
                            if (isBlank()) {
                                "服务器内部错误"
                            } else {
                                if (startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (length > 50) {
                                    "服务器内部错误"
                                } else {
                                    this
                                }
                            }
                        } ?: "服务器内部错误"
                        errorBean
                    }
                } catch (e1: Exception) {
                    // Reached when the error body is not valid JSON or cannot be mapped, and keeps
                    // the HTTP code.
                    JSONObject()
                        .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：$e1") }
                        .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                }
            }
            is SocketTimeoutException -> {
                JSONObject()
                    .apply { put("code", -1); put("msg", "网络异常，请求发送失败或者请求超时") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is UnknownHostException -> {
                JSONObject()
                    .apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is ConnectException -> {
                JSONObject()
                    .apply { put("code", -1); put("msg", "服务器正在重启中") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                JSONObject()
                    .apply {
                        put("code", -1)
                        put(
                            "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                                // The order matters: "503" is checked first, then the
                                // under-30-character prefix rule, then "Connection".
                                when {
                                    isBlank() -> {
                                        "数据解析异常"
                                    }

                                    contains("503") -> {
                                        "网络繁忙，请稍后再试"
                                    }

                                    length < 30 -> {
                                        "数据错误，请稍后重试：$this"
                                    }

                                    startsWith("Connection") -> {
                                        "服务器重启中"
                                    }

                                    else -> {
                                        "数据解析异常"
                                    }
                                }
                            }
                        )
                    }
                    .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
            }
        }
    }

}
