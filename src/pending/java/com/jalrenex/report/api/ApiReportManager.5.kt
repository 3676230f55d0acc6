package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.LevelRuleBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Each request helper here never throws for an ordinary Exception: any failure is turned into a
 * bean of the expected type whose code and msg describe it, so callers branch on code instead of
 * catching.
 */
object ApiReportManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiReport::class.java)


    suspend fun levelRule(statID: Int, examID: Int, levelID: Int, schoolID: Int, year: Int): LevelRuleBean {
        return try {
            // Only a thrown exception reaches the mapping below; a response that parses but
            // carries an error code is returned as is.
            api.levelRule(statID, examID, levelID, schoolID, year)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is read here and reused for
                        // both logging and parsing.
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                        // An empty or missing error body still yields a bean, carrying the HTTP
                        // status code (for example 503) and the status message.
                        if (jsonError.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), LevelRuleBean::class.java)
                        } else {
                            // The "data" field is dropped before parsing, so an error payload
                            // whose data does not match the bean's data type cannot fail parsing;
                            // only code and msg survive.
                            Gson().fromJson(JSONObject(jsonError).apply {
                                remove("data")
                            }.toString(), LevelRuleBean::class.java).apply {
                                // Server messages starting with "503" are replaced; others are
                                // kept only up to 50 characters, so a 51-character message or a
                                // blank one becomes the generic internal-error text.
                                msg = if (!msg.isNullOrBlank()) {
                                    if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg!!.length <= 50) msg else "服务器内部错误"
                                    }
                                } else "服务器内部错误"
                            }
                        }
                    } catch (ex: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }.toString(), LevelRuleBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        // Network failures that never produced an HTTP status use -1 as the code,
                        // so callers can tell them apart from server-side statuses.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), LevelRuleBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), LevelRuleBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), LevelRuleBean::class.java)
                }
                else -> {
                    // Exceptions not matched above, such as parsing failures of a successful
                    // response, land here.
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.message ?: "")
                    // Falls back from localized message to message to stack trace, so msg is never
                    // null; a blank value is still possible and is handled below.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            // Checks run in this order: "503" anywhere wins first; then messages
                            // under 30 characters are shown with their text; longer ones map by
                            // prefix. A 29-character message is shown in full, a 30-character one
                            // is not.
                            if (msg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (msg.length < 30) {
                                    "数据错误，请稍后重试：${msg}"
                                } else {
                                    if (msg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        })
                    }.toString(), LevelRuleBean::class.java)
                }
            }
        }
    }

    /**
     * Same failure mapping as levelRule, with IntBean as the result type.
     */
    suspend fun studentComposite(examID: Int, subjectID: Int, stuID: Int): IntBean {
        return try {
            api.studentComposite(examID, subjectID, stuID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                        if (jsonError.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), IntBean::class.java)
                        } else {
                            // As in levelRule, "data" is removed before parsing, so only code and
                            // msg come from the error body.
                            Gson().fromJson(JSONObject(jsonError).apply {
                                remove("data")
                            }.toString(), IntBean::class.java).apply {
                                msg = if (!msg.isNullOrBlank()) {
                                    if (msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else {
                                        if (msg!!.length <= 50) msg else "服务器内部错误"
                                    }
                                } else "服务器内部错误"
                            }
                        }
                    } catch (ex: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }.toString(), IntBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), IntBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), IntBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), IntBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError",
                        e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (msg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                // Messages shorter than 30 characters are appended to the
                                // user-facing text; longer ones are replaced by a fixed message.
                                if (msg.length < 30) {
                                    "数据错误，请稍后重试：${msg}"
                                } else {
                                    if (msg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        })
                    }.toString(), IntBean::class.java)
                }
            }
        }
    }

}
