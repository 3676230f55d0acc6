package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.QualityRoleBean
import com.jalrenex.lib.bean.qa.QualityTaskBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Each call here returns a bean even when the request fails, so callers read the code and msg
 * fields instead of catching exceptions.
 */
object ApiQaManager : ApiManager() {
    /** qa 接口类 */
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /** 质检任务清单 */
    suspend fun qualityTaskList(): QualityTaskBean {
        // Any Exception from the request or from parsing its body lands in the catch block below
        // and becomes an error bean.
        return try {
            api.qualityTaskList()
        } catch (throwable: Exception) {
            var dataBean: QualityTaskBean
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", throwable.toString())
            }
            when (throwable) {
                is HttpException -> {
                    try {
                        // The error body is read as one string here, and that string is reused for
                        // both logging and parsing.
                        val json = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // An empty error body gives no server message, so the bean takes the HTTP
                        // status as its code, plus a fixed notice with the status text appended.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject().apply {
                                put("code", throwable.code())
                                put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                            }
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityTaskBean::class.java
                            )
                        } else {
                            // A body that is not a JSON object throws here, and the inner catch
                            // turns that into a status-code bean.
                            val errorJson = JSONObject(json)
                            // The data field is dropped so only the error fields of the body, such
                            // as code and msg, are mapped into the bean.
                            errorJson.remove("data")
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityTaskBean::class.java
                            )
                            // 推翻提示
                            dataBean.msg = if (dataBean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else if (dataBean.msg!!.startsWith("503"))
                                "服务器重启中，请稍后重试"
                            else if (dataBean.msg!!.length <= 50)
                                // Server messages are kept only when they are 1 to 50 characters
                                // long and do not start with "503". A 60-character message becomes
                                // the generic internal-error text.
                                dataBean.msg
                            else
                                "服务器内部错误"
                        }
                    } catch (throwable2: Exception) {
                        // This fallback covers any failure while reading or parsing the error
                        // body. The code is still the HTTP status, and the nested exception text
                        // is appended to msg.
                        val errorJson = JSONObject().apply {
                            put("code", throwable.code())
                            put("msg", "服务器重启中，请稍后重试：$throwable2")
                        }
                        dataBean = Gson().fromJson(
                            errorJson.toString(),
                            QualityTaskBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Here -1 marks a failure with no HTTP response, which keeps it apart from
                    // real status codes set in the HttpException branch.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时") // 网络寄了：发不出去exc 请求连接失败
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }

                is UnknownHostException -> {
                    // This case means the host name could not be resolved.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关") // 设备没网
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }

                is ConnectException -> {
                    // This case means the host resolved but the connection was refused or could
                    // not be opened.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中") // 服务器没反应
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.message ?: "")
                    }

                    // 非网络服务相关异常
                    val msg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()

                    // The checks below run in order. "503" anywhere wins first. Then any message
                    // under 30 characters is shown as-is with a prefix. The "Connection" prefix is
                    // reached only for messages of 30 characters or more, so "Connection reset"
                    // (16 characters) gets the short-message text.
                    var errMsg = "数据解析异常" // 本地数据异常
                    // A blank message keeps the default parse-error text.
                    if (msg.isNotBlank()) {
                        errMsg = if (msg.contains("503")) "网络繁忙，请稍后再试" // 服务器繁忙
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg" // 错误信息长度30内为受控异常，展示给用户
                        else if (msg.startsWith("Connection")) "服务器重启中" // 服务器挂了
                        else "数据解析异常" // 未知异常
                    }

                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }

                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }
            }
            // Every branch of the when assigns dataBean, so it is always set here.
            dataBean
        }
    }

    /** 质检角色清单 */
    suspend fun qualityRoleList(taskID: Int): QualityRoleBean {
        // This method uses the same error mapping as qualityTaskList, but builds a
        // QualityRoleBean.
        return try {
            api.qualityRoleList(taskID)
        } catch (throwable: Exception) {
            var dataBean: QualityRoleBean
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", throwable.toString())
            }
            when (throwable) {
                is HttpException -> {
                    try {
                        val json = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject().apply {
                                put("code", throwable.code())
                                put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                            }
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityRoleBean::class.java
                            )
                        } else {
                            // A non-JSON body throws here, and the inner catch handles it.
                            val errorJson = JSONObject(json)
                            // The data field is removed so only the error fields are mapped into
                            // the bean.
                            errorJson.remove("data")
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityRoleBean::class.java
                            )
                            // 推翻提示
                            dataBean.msg = if (dataBean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else if (dataBean.msg!!.startsWith("503"))
                                "服务器重启中，请稍后重试"
                            else if (dataBean.msg!!.length <= 50)
                                // Server messages of 1 to 50 characters that do not start with
                                // "503" are kept as they are.
                                dataBean.msg
                            else
                                "服务器内部错误"
                        }
                    } catch (throwable2: Exception) {
                        // If reading or parsing the error body fails, the HTTP status code is
                        // still returned.
                        val errorJson = JSONObject().apply {
                            put("code", throwable.code())
                            put("msg", "服务器重启中，请稍后重试：$throwable2")
                        }
                        dataBean = Gson().fromJson(
                            errorJson.toString(),
                            QualityRoleBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时") // 网络寄了：发不出去exc 请求连接失败
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关") // 设备没网
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }

                is ConnectException -> {
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中") // 服务器没反应
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.message ?: "")
                    }

                    // 非网络服务相关异常
                    val msg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()

                    // The order of checks matters, as in qualityTaskList: "503" first, then length
                    // under 30, then the "Connection" prefix.
                    var errMsg = "数据解析异常" // 本地数据异常
                    if (msg.isNotBlank()) {
                        errMsg = if (msg.contains("503")) "网络繁忙，请稍后再试" // 服务器繁忙
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg" // 错误信息长度30内为受控异常，展示给用户
                        else if (msg.startsWith("Connection")) "服务器重启中" // 服务器挂了
                        else "数据解析异常" // 未知异常
                    }

                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }

                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }
            }
            dataBean
        }
    }

}
