/*
 * Wraps two quality API calls in suspend functions that turn a caught Exception into a bean of the
 * expected type carrying a readable error message. Each function builds its request and calls the
 * ApiQa service held by this singleton. On failure it starts from a JSON copy of a default
 * BaseData, picks a message by exception type, and converts that JSON to the target bean with
 * Gson. For HTTP errors the server's own error body is preferred when it parses and has a msg. A
 * final step fills any still-blank msg using the bean's code.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.quality.QualityDetailBean
import com.selrito.jzjx.commonlib.data.server.quality.QualityStuStatBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiQaManager : ApiManager() {
    /**
     * Created once, when the object is first used, and shared by both functions below.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * 学生统计列表（分页）
     */
    suspend fun qualityStuStatList(
        taskID: Int, sort: Int,
        classNum: String?, keyword: String?,
        page: Int, limit: Int
    ) =
        try {
            // id and sort are always sent, while classNum and keyword are added only when
            // non-null, so an empty string is still sent as a value.
            val json = JSONObject().apply {
                put("id", taskID)
                put("sort", sort)
                classNum?.let { put("classNum", classNum) }
                keyword?.let { put("keyword", keyword) }
            }
            // The JSON goes through the inherited body helper, and paging travels as separate
            // arguments.
            api.qualityStuStatList(body(json), page, limit)
        } catch (e: Exception) {
            // Serialising a fresh BaseData gives the error template, so every fallback bean keeps
            // BaseData's default fields and only msg is overwritten below.
            val backError = JSONObject(Gson().toJson(BaseData()))
            val bean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Null when there is no response or no error body, which routes to the else
                    // branch.
                    val info = e.response()?.errorBody()?.string()
                    if (!info.isNullOrBlank()) {
                        try {
                            // getString throws when msg is absent, sending control to the catch
                            // below instead of using a half-read body.
                            JSONObject(info).let {
                                it.put(
                                    "msg", when {
                                        // For example, "503 Service Unavailable" becomes the
                                        // restart text, a 40-character message becomes the generic
                                        // server text, and shorter messages pass through
                                        // unchanged.
                                        it.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                        it.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                        else -> it.getString("msg") // 此处不做扩展处理
                                    }
                                )
                                // The whole server JSON is mapped, so code and other fields come
                                // from the server rather than from the template.
                                Gson().fromJson(it.toString(), QualityStuStatBean::class.java)
                            }
                        } catch (jsonException: java.lang.Exception) {
                            // The body was not JSON or lacked msg, so the template is used and the
                            // apply block below may supply a message from the HTTP status.
                            Gson().fromJson(backError.toString(), QualityStuStatBean::class.java)
                        }
                    } else {
                        // A message longer than 30 characters or containing "503" is replaced by
                        // the status code; for example "Not Found" gives the generic text ending
                        // in "Not Found".
                        backError.put(
                            "msg",
                            if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else
                                "服务器错误，请稍后重试：${e.message()}"
                        )
                        Gson().fromJson(backError.toString(), QualityStuStatBean::class.java)
                    }.apply {
                        // 对于上面未捕获的错误信息进行扩展
                        if (this.msg.isNullOrBlank()) {
                            // Runs only when msg is still blank: 401, 403 and 426 get specific
                            // texts, and any other status falls back to the bean's own code, not
                            // the HTTP status.
                            this.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    backError.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(backError.toString(), QualityStuStatBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    backError.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(backError.toString(), QualityStuStatBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    backError.put("msg", "服务器正在重启中")
                    Gson().fromJson(backError.toString(), QualityStuStatBean::class.java)
                }
                else -> {
                    // Every other exception ends up here, including failures while reading the
                    // response data.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The checks run in order: blank gives the parse-error text, "503" gives the
                    // busy text, and under 30 characters the message is appended. Only longer
                    // messages reach the "Connection" check, so a 20-character "Connection reset"
                    // message is appended rather than mapped to the restart text.
                    backError.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank())
                            "数据解析异常"
                        else if (e.localizedMessage?.contains("503") == true)
                            "网络繁忙，请稍后再试"
                        else if ((e.localizedMessage?.length ?: 0) < 30)
                            "数据错误，请稍后重试：${e.localizedMessage}"
                        else if (e.localizedMessage?.startsWith("Connection") == true)
                            "服务器重启中"
                        else
                            "数据解析异常"
                    )
                    Gson().fromJson(backError.toString(), QualityStuStatBean::class.java)
                }
            }.apply { if (this.msg.isNullOrBlank()) this.msg = "数据错误：${this.code}" }
            // On failure this bean is the value of the try expression, so callers read success and
            // failure from the same kind of object.
            bean
        }

    /**
     * 质量详情
     */
    suspend fun qualityDetail(taskID: Int, role: Int) =
        try {
            // Task and role are passed directly as arguments with no JSON body; the failure
            // handling below repeats the same steps for QualityDetailBean.
            api.qualityDetail(taskID, role)
        } catch (e: Exception) {
            // Same template as above: BaseData defaults with msg filled in per branch.
            val backError = JSONObject(Gson().toJson(BaseData()))
            val bean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val info = e.response()?.errorBody()?.string()
                    if (!info.isNullOrBlank()) {
                        try {
                            // As above, a missing msg key or a body that is not JSON falls through
                            // to the template in the catch.
                            JSONObject(info).let {
                                it.put(
                                    "msg", when {
                                        it.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                        it.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                        else -> it.getString("msg") // 此处不做扩展处理
                                    }
                                )
                                Gson().fromJson(it.toString(), QualityDetailBean::class.java)
                            }
                        } catch (jsonException: java.lang.Exception) {
                            Gson().fromJson(backError.toString(), QualityDetailBean::class.java)
                        }
                    } else {
                        // The same rules as the list call: over 30 characters or containing "503"
                        // shows the status code, otherwise the message.
                        backError.put(
                            "msg",
                            if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else
                                "服务器错误，请稍后重试：${e.message()}"
                        )
                        Gson().fromJson(backError.toString(), QualityDetailBean::class.java)
                    }.apply {
                        // 对于上面未捕获的错误信息进行扩展
                        if (this.msg.isNullOrBlank()) {
                            // Applied to both the server-body bean and the template bean whenever
                            // msg is still blank after the branch above.
                            this.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    backError.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(backError.toString(), QualityDetailBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    backError.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(backError.toString(), QualityDetailBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    backError.put("msg", "服务器正在重启中")
                    Gson().fromJson(backError.toString(), QualityDetailBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Same ordered checks as the list call, so short messages are appended before
                    // the "Connection" prefix is ever tested.
                    backError.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank())
                            "数据解析异常"
                        else if (e.localizedMessage?.contains("503") == true)
                            "网络繁忙，请稍后再试"
                        else if ((e.localizedMessage?.length ?: 0) < 30)
                            "数据错误，请稍后重试：${e.localizedMessage}"
                        else if (e.localizedMessage?.startsWith("Connection") == true)
                            "服务器重启中"
                        else
                            "数据解析异常"
                    )
                    Gson().fromJson(backError.toString(), QualityDetailBean::class.java)
                }
            }.apply { if (this.msg.isNullOrBlank()) this.msg = "数据错误：${this.code}" }
            // The bean's blank msg has already been replaced with the data-error text plus its
            // code, so the returned message is not blank.
            bean
        }
}
