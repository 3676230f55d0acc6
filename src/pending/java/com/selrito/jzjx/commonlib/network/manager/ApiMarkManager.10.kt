package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkAvgBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkedClassicBeanV2
import com.selrito.jzjx.commonlib.network.api.ApiMark
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Wraps ApiMark calls so callers always receive a bean, never an exception: failures come back as
 * a bean whose code and msg describe the error.
 */
object ApiMarkManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiMark::class.java)

    // Any request failure is turned into a bean carrying a code and a user-facing message.
    @Suppress("DuplicatedCode")
    suspend fun markClassicListV2(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        sortType: Int? = null,
        maxScore: Double? = null,
        minScore: Double? = null,
        page: Int,
        limit: Int
    ): MarkedClassicBeanV2 {
        return try {
            api.markClassicListV2(
                examPaperID,
                questionNum,
                role,
                sheetDetailID,
                sortType,
                maxScore,
                minScore,
                page,
                limit
            )
        } catch (e: Exception) {
            // Logging happens only in debug builds. The exception text may include request
            // details.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // The order of the branches matters only if one exception type extends another; each
            // branch sets code -1 except HttpException, which keeps the server's status code.
            when (e) {
                is HttpException -> {
                    val data = try {
                        // The error body can be read only once, so it is read here and reused for
                        // both logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A missing or blank error body gets a bean built from the HTTP status
                        // code and reason phrase alone.
                        if (json.isNullOrBlank()) {
                            val errorBean = JSONObject()
                            errorBean.put("code", e.code())
                            errorBean.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorBean.toString(),
                                MarkedClassicBeanV2::class.java
                            )
                        } else {
                            val obj = JSONObject(json)
                            // The error body's "data" is dropped before Gson maps the rest, so a
                            // payload whose shape doesn't match the bean's data field can't break
                            // the mapping.
                            obj.remove("data")
                            val errorBean = Gson().fromJson(
                                obj.toString(),
                                MarkedClassicBeanV2::class.java
                            )
                            // The server message is kept only when it is non-blank, doesn't start
                            // with "503" and has at most 50 characters; otherwise a fixed text
                            // replaces it. A 51-character message falls back to the generic text.
                            var msg = "服务器内部错误"
                            errorBean.msg?.let { m ->
                                if (m.isNotBlank()) {
                                    if (m.startsWith("503")) {
                                        msg = "服务器重启中，请稍后重试"
                                    } else if (m.length <= 50) {
                                        msg = m
                                    }
                                }
                            }
                            errorBean.msg = msg
                            errorBean
                        }
                    } catch (ex: Exception) {
                        val errorBean = JSONObject()
                        errorBean.put("code", e.code())
                        errorBean.put(
                            "msg",
                            "服务器重启中，请稍后重试：$ex"
                        )
                        Gson().fromJson(
                            errorBean.toString(),
                            MarkedClassicBeanV2::class.java
                        )
                    }
                    // Every path inside the inner try yields a bean, so the non-null assertion
                    // only covers Gson's platform-typed return.
                    data!!
                }
                is SocketTimeoutException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
                is UnknownHostException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
                is ConnectException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from the localized message to the plain message and then to the
                    // stack trace, so msg is never null.
                    val msg = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    var txt = "数据解析异常"
                    // The checks run in order: "503" anywhere wins first, then any message under
                    // 30 characters is shown to the user, and the "Connection" prefix is tested
                    // only for longer messages. A 25-character message starting with "Connection"
                    // therefore shows as a data error.
                    if (!msg.isBlank()) {
                        if (msg.contains("503")) {
                            txt = "网络繁忙，请稍后再试"
                        } else if (msg.length < 30) {
                            txt = "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            txt = "服务器重启中"
                        }
                    }
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", txt)
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
            }
        }
    }

    /**
     * Same failure mapping as markClassicListV2, producing a MarkAvgBean instead.
     */
    @Suppress("DuplicatedCode")
    suspend fun markAvg(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int
    ): MarkAvgBean {
        return try {
            api.markAvg(examPaperID, questionNum, role, sheetDetailID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    val data = try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) {
                            val errorBean = JSONObject()
                            errorBean.put("code", e.code())
                            errorBean.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorBean.toString(),
                                MarkAvgBean::class.java
                            )
                        } else {
                            val obj = JSONObject(json)
                            // Removing "data" keeps a mismatched error payload from failing the
                            // mapping into MarkAvgBean.
                            obj.remove("data")
                            val errorBean = Gson().fromJson(
                                obj.toString(),
                                MarkAvgBean::class.java
                            )
                            // Same message rule as markClassicListV2: a non-blank server message
                            // of at most 50 characters that doesn't start with "503" is kept as it
                            // is.
                            var msg = "服务器内部错误"
                            errorBean.msg?.let { m ->
                                if (m.isNotBlank()) {
                                    if (m.startsWith("503")) {
                                        msg = "服务器重启中，请稍后重试"
                                    } else if (m.length <= 50) {
                                        msg = m
                                    }
                                }
                            }
                            errorBean.msg = msg
                            errorBean
                        }
                    } catch (ex: Exception) {
                        val errorBean = JSONObject()
                        errorBean.put("code", e.code())
                        errorBean.put(
                            "msg",
                            "服务器重启中，请稍后重试：$ex"
                        )
                        Gson().fromJson(
                            errorBean.toString(),
                            MarkAvgBean::class.java
                        )
                    }
                    data!!
                }
                is SocketTimeoutException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
                is UnknownHostException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
                is ConnectException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    var txt = "数据解析异常"
                    // "503" anywhere is checked before the 30-character length test, and the
                    // "Connection" prefix is checked only after it.
                    if (!msg.isBlank()) {
                        if (msg.contains("503")) {
                            txt = "网络繁忙，请稍后再试"
                        } else if (msg.length < 30) {
                            txt = "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            txt = "服务器重启中"
                        }
                    }
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", txt)
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
            }
        }
    }

}
