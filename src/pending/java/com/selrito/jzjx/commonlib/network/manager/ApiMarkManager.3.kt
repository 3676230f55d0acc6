package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkBackBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskCountBean
import com.selrito.jzjx.commonlib.network.api.ApiMark
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Mark requests; failures are turned into beans carrying a code and a user-facing message.
object ApiMarkManager : ApiManager() {
    private val api =
        RetrofitClient.instance.getServer(ApiMark::class.java)

    /**
     * Never throws for an Exception from the request: every failure becomes a MarkTaskCountBean
     * whose code is the HTTP status, or -1 for network and other errors, and whose msg is text for
     * the user.
     */
    suspend fun markTaskCount(): MarkTaskCountBean {
        return try {
            api.markTaskCount()
        } catch (e: Exception) {
            // Logs are written only in debug builds; the result returned is the same either way.
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError", e.toString()
                )
            }
            // SocketTimeoutException is matched before ConnectException and UnknownHostException
            // so each network failure gets its own message; non-HTTP failures always use code -1.
            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is captured here and reused
                        // for logging and parsing.
                        val errorJson: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        // With no usable body only the HTTP status code and Retrofit's status
                        // message are available, so both are put into a locally built bean.
                        if (errorJson.isNullOrBlank()) {
                            // Beans are built by passing JSON through Gson, so only fields named
                            // "code" and "msg" in the bean are filled and everything else keeps
                            // Gson's defaults.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            // "data" is dropped before parsing so an error body whose data field
                            // has a different shape than the success payload cannot make Gson
                            // fail; the bean keeps only code and msg.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(), MarkTaskCountBean::class.java
                            )

                            val msg = bean.msg
                            // Order matters: a blank message is caught before startsWith and
                            // length are read, and a "503" prefix wins over the 50-character cap.
                            // Example: a 60-character message starting with "503" becomes the
                            // restart text, not the internal-error text.
                            val newMsg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            // The rewritten message replaces the server's own text, so callers see
                            // a short message in place of a raw or oversized one.
                            bean.msg = newMsg
                            bean
                        }

                    } catch (e1: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.message ?: ""
                        )
                    }
                    // The stack trace is the last resort, so newMsg is never null; it can still be
                    // blank when the message is an empty string.
                    val newMsg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // Checks run in order, so a message containing "503" is mapped to the busy
                    // text even when it is under 30 characters. Any message starting with
                    // "Connection" that is 30 characters or longer hits the restart branch; a
                    // shorter one is shown verbatim after the retry prefix.
                    val msg = when {
                        newMsg.isBlank() -> "数据解析异常"
                        newMsg.contains("503") -> "网络繁忙，请稍后再试"
                        newMsg.length < 30 -> "数据错误，请稍后重试：$newMsg"
                        newMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", msg)
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }
            }
        }
    }

    /**
     * Handles failures the same way as markTaskCount, returning a MarkBackBeanV2 and never
     * throwing for an Exception. sortType defaults to 1; the nullable filters maxScore, minScore
     * and sign are passed to the API unchanged.
     */
    suspend fun markBackListV2(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sortType: Int = 1,
        maxScore: Double? = null,
        minScore: Double? = null,
        sign: Int? = null,
        page: Int,
        limit: Int
    ): MarkBackBeanV2 {
        return try {
            api.markBackListV2(
                examPaperID, questionNum, role, sortType, maxScore, minScore, sign, page, limit
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError", e.toString()
                )
            }
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        if (errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            // Same reason as in markTaskCount: removing "data" stops a mismatched
                            // error payload from breaking the parse into MarkBackBeanV2.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(), MarkBackBeanV2::class.java
                            )

                            val msg = bean.msg
                            // The blank check comes first so that startsWith and length never run
                            // on a null or blank message.
                            val newMsg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean.msg = newMsg
                            bean
                        }

                    } catch (e1: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.message ?: ""
                        )
                    }
                    // Falls back to the stack trace, which is always non-empty, so that the when
                    // below always has text to classify.
                    val newMsg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    val msg = when {
                        newMsg.isBlank() -> "数据解析异常"
                        newMsg.contains("503") -> "网络繁忙，请稍后再试"
                        newMsg.length < 30 -> "数据错误，请稍后重试：$newMsg"
                        newMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", msg)
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }
            }
        }
    }

}
