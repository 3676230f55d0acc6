package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.NceeHierarchyBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@Suppress("unused")
object ApiNewSchoolManager : ApiManager() {
    private val api: ApiNewSchool = RetrofitClient.instance.getServer(ApiNewSchool::class.java)

    suspend fun nceeHierarchy(statID: Int, categoryID: Int?): NceeHierarchyBean {
        // A null categoryID becomes the text "null" in the key, so it is cached separately from
        // any real category.
        val key = "SchoolNceeHierarchy_${statID}_${categoryID}"
        try {
            // A cached successful response is reused instead of calling the server again
            val cached = cache.get(key) as BaseData?
            return if (cached?.isSuccess() == true) {
                cache.get(key) as NceeHierarchyBean
            } else {
                // The response is stored even when unsuccessful, but the success check above means
                // such an entry is ignored and the server is called again next time.
                api.nceeHierarchy(statID, categoryID).also { cache.put(key, it) }
            }
        } catch (e: Exception) {
            // Every failure is turned into a bean carrying code and msg instead of propagating;
            // network failures use code -1.
            when (e) {
                is HttpException -> {
                    // If reading or parsing the error body fails, a bean is still built from the
                    // HTTP status code, so this branch never throws.
                    return try {
                        // The error body is read here once and reused for logging and parsing.
                        val errorContent = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorContent ?: "No json")
                        }

                        if (errorContent.isNullOrBlank()) {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(), NceeHierarchyBean::class.java
                            )
                        } else {
                            // The server's "data" is dropped before mapping, so only code and msg
                            // from the error body reach the bean, whatever shape the error
                            // payload's data has.
                            JSONObject(errorContent)
                                .apply { remove("data") }
                                .run {
                                    Gson().fromJson(
                                        toString(), NceeHierarchyBean::class.java
                                    )
                                }.apply {
                                    val current = msg
                                    // Blank, "503"-prefixed or over-50-character messages are
                                    // replaced so raw server text is not shown to the user.
                                    msg = when {
                                        current.isNullOrBlank() -> "服务器内部错误"
                                        current.startsWith("503") -> "服务器重启中，请稍后重试"
                                        current.length > 50 -> "服务器内部错误"
                                        else -> current
                                    }
                                }
                        }
                    } catch (inner: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$inner")
                            }.toString(), NceeHierarchyBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(), NceeHierarchyBean::class.java
                    )
                }

                is UnknownHostException -> {
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(), NceeHierarchyBean::class.java
                    )
                }

                is ConnectException -> {
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(), NceeHierarchyBean::class.java
                    )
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

                    // Falls back from localized message to plain message to the full stack trace,
                    // so msg is never null.
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    return Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg", if (msg.isBlank()) {
                                    "数据解析异常"
                                } else {
                                    // Order matters: any message containing "503" wins first;
                                    // short messages under 30 characters are shown with their
                                    // text; the "Connection" prefix is only reached by messages of
                                    // 30 characters or more.
                                    when {
                                        msg.contains("503") -> "网络繁忙，请稍后再试"
                                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                                        msg.startsWith("Connection") -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                }
                            )
                        }.toString(), NceeHierarchyBean::class.java
                    )
                }
            }
        }
    }

}
