package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.report.bean.HomeworkCommentBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// The homework comment detail request returns a cached result when one is valid, otherwise
// it fetches the result and stores it, and it turns failures into a fallback bean.
object ApiCommentManager : ApiManager() {
    private val api: ApiComment =
        RetrofitClient.instance.getServer(ApiComment::class.java)

    suspend fun homeworkCommentDetail(homeworkID: Int, classNum: String, isCache: Boolean): HomeworkCommentBean =
        try {
            // The cache key is unique per homework and class, so each pair is cached separately.
            val `class` = "HomeworkCommentDetail_${homeworkID}_${classNum}"

            // A cached entry is reused only if it reports success, so a stored failure is always
            // fetched again.
            if (isCache && cache[`class`]?.isSuccess() == true) {// 从缓存拿数据
                cache[`class`] as HomeworkCommentBean
            } else {// 从服务器拿数据
                val bean: HomeworkCommentBean = api.homeworkCommentDetail(homeworkID, classNum)

                // Every server result is stored, including unsuccessful ones. A request that
                // throws stores nothing and leaves the previous entry in place.
                cache[`class`] = bean // 保存于缓存

                bean
            }
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    var bean: HomeworkCommentBean?
                    try {
                        val body = e.response()?.errorBody()?.string()

                        debug { Log.e("BeanError", "type -> HttpException") }
                        debug { Log.e("BeanError", body ?: "No json") }

                        // With no body to parse, the HTTP status code is kept and the exception's
                        // message is shown.
                        if (body.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            bean = Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                        } else {
                            val json = JSONObject(body)

                            // "data" is dropped before parsing so that an error body whose data
                            // has a different shape cannot break conversion into the bean.
                            json.remove("data")

                            bean = Gson().fromJson(
                                json.toString(),
                                HomeworkCommentBean::class.java
                            )

                            var msg: String? = bean.msg
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                // Checked before length, so a "503…" message gets the restart text
                                // even when it is longer than 50 characters.
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            }

                            bean.msg = msg
                        }
                    } catch (e1: java.lang.Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        bean = Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                    }
                    // Every path above assigns bean, so this never throws.
                    return bean!!
                }
                is SocketTimeoutException -> {
                    // Network failures carry code -1 because no HTTP status exists.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
                else -> {
                    debug {
                        Log.i(
                            "BeanError",
                            e.stackTraceToString()
                        )
                    }
                    debug {
                        Log.i(
                            "BeanError",
                            e.localizedMessage ?: ""
                        )
                    }
                    debug {
                        Log.i(
                            "BeanError",
                            e.message ?: ""
                        )
                    }

                    // Prefers the localized message, then the plain message, then the whole stack
                    // trace. A stack trace is usually long and so falls to the last branches.
                    var msg = e.localizedMessage
                    if (msg == null) {
                        msg = e.message ?: e.stackTraceToString()
                    }

                    msg = when {
                        msg.isNullOrBlank() -> {
                            "数据解析异常"
                        }
                        // Checked first, so any message containing "503" becomes the busy text,
                        // whatever its length.
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        // Placed before the "Connection" test, so a short message like "Connection
                        // reset" (16 characters) gets the data-error text with the message
                        // appended. Only messages of 30 characters or more reach the restart
                        // branch.
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }

                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)

                    return Gson().fromJson(json.toString(), HomeworkCommentBean::class.java)
                }
            }
        }
}
