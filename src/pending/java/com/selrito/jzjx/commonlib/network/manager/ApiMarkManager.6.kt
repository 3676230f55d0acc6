package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiMark
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Mark API request helpers; any failure is turned into a fallback bean carrying a user-facing message.
object ApiMarkManager : ApiManager() {

    /**
     * The service is created once, when the object is initialised, and is shared by all calls.
     */
    private val api: ApiMark = RetrofitClient.getInstance().getServer(ApiMark::class.java)

    /**
     * Never throws for request failures; the caller tells success from failure by the bean's code
     * and msg. minScore and maxScore are passed by name and may be null.
     */
    suspend fun classicQuestion(
        examPaperID: Int, questionNum: String?, role: Int, sheetDetailID: Int,
        sortType: Int, index: Int, minScore: Double?, maxScore: Double?
    ): MarkQuDetailBean {
        // Assigned exactly once, either from the response or from the fallback built in the catch.
        var baseData: MarkQuDetailBean
        try {
            baseData = api.classicQuestion(
                examPaperID, questionNum, role, sheetDetailID,
                sortType, index, minScore = minScore, maxScore = maxScore
            )
        } catch (e: Exception) {
            // Logging happens only in debug builds; release builds get the fallback bean with no
            // log output.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Each branch builds the fallback bean by serialising a JSONObject and parsing it with
            // Gson, so it goes through the same mapping as a real response; fields other than code
            // and msg keep whatever Gson leaves for missing keys.
            baseData = when (e) {
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            // A code of -1 marks a client-side network failure; HTTP failures
                            // below carry the real status code instead.
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is HttpException -> {
                    // Any failure while reading or parsing the error body falls to the inner
                    // catch, so an HTTP error always yields a bean carrying the HTTP status code
                    // rather than escaping this function.
                    try {
                        // The error body can be consumed once; it is read here and reused for both
                        // logging and parsing.
                        val errorJSON = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJSON ?: "No json")
                        if (!errorJSON.isNullOrBlank()) {
                            // The "data" field is removed before mapping, so a server error
                            // payload whose data has an unexpected shape cannot make Gson fail;
                            // only the remaining fields such as code and msg are mapped.
                            val errorBean = Gson().fromJson(
                                JSONObject(errorJSON).apply { remove("data") }.toString(),
                                MarkQuDetailBean::class.java
                            )
                            // A server message is kept only if it is non-blank, does not start
                            // with "503" and is at most 50 characters; longer text, such as a
                            // stack dump, becomes a generic server-error message.
                            errorBean.msg = errorBean.msg.let { msg ->
                                if (!msg.isNullOrBlank()) {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg.length <= 50) {
                                        errorBean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                } else {
                                    "服务器内部错误"
                                }
                            }
                            errorBean
                        } else {
                            // If the error body is empty, the HTTP status code becomes the bean
                            // code and the HTTP reason phrase is appended to the message.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                MarkQuDetailBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + ex)
                            }.toString(),
                            MarkQuDetailBean::class.java
                        )
                    }
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the full stack trace, so msg
                    // is never null, though it can still be blank.
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    val errorMsg = if (msg.isNotBlank()) {
                        // The "503" check runs before the length check, so a short message
                        // containing 503 still gets the busy text instead of being echoed.
                        if (msg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            // Messages under 30 characters are shown to the user verbatim. For
                            // example, a 20-character parse error is appended after the prefix,
                            // while a 40-character one that does not start with "Connection"
                            // becomes the generic parse-error text.
                            if (msg.length < 30) {
                                "数据错误，请稍后重试：$msg"
                            } else {
                                if (msg.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    } else {
                        "数据解析异常"
                    }

                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errorMsg)
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }
            }
        }
        return baseData
    }

    /**
     * Uses the same error mapping as classicQuestion; only the request parameters differ.
     * originalID and originalScore may be null, and rowNum is passed by name.
     */
    suspend fun backQuestion(
        examPaperID: Int, questionNum: String?, role: Int, sheetDetailID: Int,
        originalID: Long?, originalScore: Double?, rowNum: Int
    ): MarkQuDetailBean {
        var baseData: MarkQuDetailBean
        try {
            baseData =
                api.backQuestion(
                    examPaperID,
                    questionNum,
                    role,
                    sheetDetailID,
                    originalID,
                    originalScore,
                    rowNum = rowNum
                )
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            baseData = when (e) {
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is HttpException -> {
                    try {
                        // The error body is read once here. A read or parse failure lands in the
                        // catch below, which still reports the HTTP status code.
                        val errorJSON = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJSON ?: "No json")
                        if (!errorJSON.isNullOrBlank()) {
                            // Dropping "data" keeps a mismatched error payload from breaking the
                            // Gson mapping.
                            val errorBean = Gson().fromJson(
                                JSONObject(errorJSON).apply { remove("data") }.toString(),
                                MarkQuDetailBean::class.java
                            )
                            // Same rule as classicQuestion: a message starting with "503", a blank
                            // message, or one longer than 50 characters is replaced.
                            errorBean.msg = errorBean.msg.let { msg ->
                                if (!msg.isNullOrBlank()) {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg.length <= 50) {
                                        errorBean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                } else {
                                    "服务器内部错误"
                                }
                            }
                            errorBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                MarkQuDetailBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$ex")
                            }.toString(),
                            MarkQuDetailBean::class.java
                        )
                    }
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // msg is never null, because the stack trace is the last fallback.
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    val errorMsg = if (msg.isNotBlank()) {
                        if (msg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            // Messages shorter than 30 characters are echoed to the user; longer
                            // ones become the server-restart text if they start with "Connection",
                            // and otherwise the generic parse-error text.
                            if (msg.length < 30) {
                                "数据错误，请稍后重试：$msg"
                            } else {
                                if (msg.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    } else {
                        "数据解析异常"
                    }

                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errorMsg)
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }
            }
        }
        return baseData
    }
}
