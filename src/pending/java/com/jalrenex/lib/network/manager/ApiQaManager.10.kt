package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.qa.WorkshopHomeworkBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Singleton wrapper for the QA endpoints. Every exception from a call is turned into a response
 * bean carrying a code and a user-facing msg, so callers read failures from the bean instead of
 * catching.
 */
object ApiQaManager : ApiManager() {

    /**
     * Built once, when the object is first accessed, and shared by all calls.
     */
    private val api: ApiQa =
        RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * 获取作业评论信息
     */
    suspend fun homeworkCmtWorkshop(): WorkshopHomeworkBean {
        return try {
            return api.homeworkCmtWorkshop()
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is kept in json and reused
                        // for both logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            // The data field is dropped before mapping so that an error payload
                            // whose data shape differs from the bean cannot make Gson fail. Only
                            // code and msg matter here.
                            jo.remove("data")
                            val obj = Gson().fromJson(
                                jo.toString(),
                                WorkshopHomeworkBean::class.java
                            )

                            val msg = obj.msg
                            // Server text is shown only when it is short. A null or blank msg, or
                            // one longer than 50 characters, becomes a generic message, and
                            // anything starting with 503 becomes a restart notice. For example, a
                            // 120-character stack dump is replaced, while "参数错误" is kept as is.
                            obj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {
                            // When there is no error body, the HTTP status code and reason phrase
                            // are used instead.
                            val jo = JSONObject()
                            jo.put("code", e.code())
                            jo.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(
                                jo.toString(),
                                WorkshopHomeworkBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val jo = JSONObject()
                        jo.put("code", e.code())
                        jo.put("msg", "服务器重启中，请稍后重试：${e1}")

                        Gson().fromJson(
                            jo.toString(),
                            WorkshopHomeworkBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jo = JSONObject()
                    // Client-side failures use -1, which never collides with an HTTP status code.
                    jo.put("code", -1)
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
                is ConnectException -> {
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "服务器正在重启中")

                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.localizedMessage ?: ""}")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.message ?: ""}")
                    }
                    // Falls back through localizedMessage, then message, then the stack trace, so
                    // msg is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 布置作业
     */
    suspend fun hwkAssign(params: HwkAssignParams): IntBean {
        return try {
            // A null id means a new assignment and goes to the create endpoint. Any id routes the
            // same JSON body to the edit endpoint.
            if (params.id == null) {
                api.hwkAssign(
                    bodyFromString(Gson().toJson(params))
                )
            } else {
                api.hwkAssignEdit(
                    bodyFromString(Gson().toJson(params))
                )
            }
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
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            jo.remove("data")
                            // The data field was removed above, so the returned IntBean carries
                            // only code and msg from the error body.
                            val obj = Gson().fromJson(
                                jo.toString(),
                                IntBean::class.java
                            )

                            val msg = obj.msg
                            // Same msg rules as the homework comment call: blank or longer than 50
                            // characters becomes generic, and a 503 prefix becomes a restart
                            // notice.
                            obj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {
                            val jo = JSONObject()
                            jo.put("code", e.code())
                            jo.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(
                                jo.toString(),
                                IntBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val jo = JSONObject()
                        jo.put("code", e.code())
                        jo.put("msg", "服务器重启中，请稍后重试：${e1}")

                        Gson().fromJson(
                            jo.toString(),
                            IntBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
                is ConnectException -> {
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "服务器正在重启中")

                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.localizedMessage ?: ""}")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.message ?: ""}")
                    }
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            // Short exception messages are shown to the user with a prefix. Longer
                            // ones are either mapped to a fixed text or hidden behind "数据解析异常".
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
            }
        }
    }
}
