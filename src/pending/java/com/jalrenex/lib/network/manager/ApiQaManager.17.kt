package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.QualityDetailBean
import com.jalrenex.lib.bean.qa.QualityStuStatBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Quality student-statistics and quality-detail requests, with error handling
// that turns failures into result beans.
object ApiQaManager : ApiManager() {

    /**
     * A single service proxy is created with the object and shared by every request in this
     * manager.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * 学生质量学习成果列表
     */
    suspend fun qualityStuStatList(
        taskID: Int, sort: Int, classNum: String? = null, keyword: String? = null,
        page: Int, limit: Int
    ): QualityStuStatBean {
        // Failures of type Exception are not rethrown here. They are returned as a
        // QualityStuStatBean carrying code and msg, so callers check code instead of catching.
        try {
            val body = bodyObj {
                put("id", taskID)
                put("sort", sort)
                // classNum and keyword are left out of the body when null, rather than sent as
                // JSON nulls.
                classNum?.let { put("classNum", classNum) }
                keyword?.let { put("keyword", keyword) }
            }
            return api.qualityStuStatList(body, page, limit)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // HttpException is matched first, because only it carries a response with a status and
            // an error body.
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once into json. Both the debug log and the parse
                        // reuse this string.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val obj = JSONObject(json)
                            // The "data" field is dropped before parsing so that an error body
                            // whose "data" has a different shape than the bean expects cannot
                            // break deserialisation. Only fields such as code and msg are kept.
                            obj.remove("data")
                            val data = Gson().fromJson(obj.toString(), QualityStuStatBean::class.java)
                            data.apply {
                                val message = msg
                                // The order matters. A blank message is checked first, so
                                // startsWith and length never run on a null. A "503" prefix wins
                                // over the length rule.
                                val msg1 = when {
                                    message.isNullOrBlank() -> "服务器内部错误"
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    // Server messages over 50 characters are replaced with a
                                    // generic text, so long server output such as stack traces is
                                    // not shown to the user.
                                    message.length > 50 -> "服务器内部错误"
                                    else -> message
                                }
                                msg = msg1
                            }
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    // With an empty error body, the HTTP status and its reason
                                    // phrase are the only information available.
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                QualityStuStatBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            QualityStuStatBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            // -1 marks failures where no HTTP response arrived, so there is no
                            // status code to report.
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
                else -> {
                    // The full exception is logged only in debug builds. In release builds, only
                    // the mapped msg reaches the caller.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // stackTraceToString() never returns null, so msg1 is always non-null. The
                    // blank check below only catches empty or whitespace messages.
                    val msg1 = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg2 = when {
                        msg1.isNullOrBlank() -> "数据解析异常"
                        // The checks run in order. "503" anywhere wins first. Any message under 30
                        // characters is shown as a data error, even one starting with
                        // "Connection". The "Connection" rule only applies to messages of 30 or
                        // more characters.
                        msg1.contains("503") -> "网络繁忙，请稍后再试"
                        msg1.length < 30 -> "数据错误，请稍后重试：$msg1"
                        msg1.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg2)
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 质量学习成果详情
     */
    suspend fun qualityDetail(taskID: Int, role: Int): QualityDetailBean {
        try {
            // Failures are converted the same way as in qualityStuStatList, but into a
            // QualityDetailBean.
            return api.qualityDetail(taskID, role)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A blank or missing error body falls to the else branch, which builds the
                        // bean from the HTTP status code.
                        if (!json.isNullOrBlank()) {
                            val obj = JSONObject(json)
                            obj.remove("data")
                            val data = Gson().fromJson(obj.toString(), QualityDetailBean::class.java)
                            data.apply {
                                val message = msg
                                val msg1 = when {
                                    message.isNullOrBlank() -> "服务器内部错误"
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length > 50 -> "服务器内部错误"
                                    else -> message
                                }
                                msg = msg1
                            }
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                QualityDetailBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            QualityDetailBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg1 = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg2 = when {
                        msg1.isNullOrBlank() -> "数据解析异常"
                        msg1.contains("503") -> "网络繁忙，请稍后再试"
                        msg1.length < 30 -> "数据错误，请稍后重试：$msg1"
                        msg1.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg2)
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
            }
        }
    }

}
