/*
 * Wraps two suspend calls to the quality-assessment API and turns any exception into a bean of the
 * expected type rather than letting it reach the caller. Every failure path starts from a JSON
 * copy of a default BaseData, sets a "msg" field chosen by exception type and message content,
 * then has Gson parse that JSON into QualityClassBean or QualityStuBean. HTTP errors first try to
 * reuse the server's own error body, so its other fields carry over into the bean. Both methods
 * end with the same last check, so the returned bean always has a non-blank msg.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.quality.QualityClassBean
import com.selrito.jzjx.commonlib.data.server.quality.QualityStuBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Quality-assessment queries; any failure is turned into a bean carrying a user-facing message.
object ApiQaManager : ApiManager() {

    /**
     * Built once when the object is first used, from the shared RetrofitClient instance, and
     * reused by both methods.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Returns the server's bean on success; on failure, returns a bean whose msg is chosen by the
     * catch logic below.
     */
    suspend fun qualityClassList(taskID: Int): QualityClassBean {
        return try {
            api.qualityClassList(taskID)
        } catch (e: Exception) {
            // Round-tripping a default BaseData through Gson gives a JSONObject with the base
            // fields, so each branch only has to add "msg" before parsing it into the target bean.
            val data = JSONObject(Gson().toJson(BaseData()))
            val result = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body is read as a string here and used only inside this branch.
                    val errorMsg = e.response()?.errorBody()?.string()
                    if (!errorMsg.isNullOrBlank()) {
                        try {
                            // If the body is not JSON or has no "msg" key, getString throws and
                            // the catch below falls back to the default data, losing the body's
                            // contents.
                            val errorData = JSONObject(errorMsg)
                            // Server messages starting with "503" or longer than 30 characters are
                            // replaced with fixed texts; shorter ones are kept as sent.
                            errorData.put(
                                "msg",
                                if (errorData.getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (errorData.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    errorData.getString("msg")
                                }
                            )
                            // Parsing the edited error body keeps whatever other fields the server
                            // returned, such as code, in the bean.
                            Gson().fromJson(errorData.toString(), QualityClassBean::class.java)
                        } catch (parseError: Exception) {
                            Gson().fromJson(data.toString(), QualityClassBean::class.java)
                        }
                    } else {
                        // With no usable body, the HTTP status message decides the text: over 30
                        // characters or containing "503" shows the status code instead, so a 500
                        // with a long message ends with "：500".
                        data.put(
                            "msg", if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        )
                        Gson().fromJson(data.toString(), QualityClassBean::class.java)
                    }.apply {
                        // The message stays blank if, for example, an empty msg is kept from the
                        // server body; in that case 401, 403 and 426 get fixed texts, and any
                        // other code gets a text ending in the bean's own code, not the HTTP
                        // status.
                        if (this.msg.isNullOrBlank()) {
                            this.msg = when (e.code()) {
                                HttpURLConnection.HTTP_UNAUTHORIZED -> "登录已过期，请重新登录"
                                HttpURLConnection.HTTP_FORBIDDEN -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    // Timeouts, unknown hosts and refused connections each get one fixed message;
                    // no exception detail is added.
                    data.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(data.toString(), QualityClassBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    data.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(data.toString(), QualityClassBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    data.put("msg", "服务器正在重启中")
                    Gson().fromJson(data.toString(), QualityClassBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The checks run in order, so the "Connection" prefix is reached only when the
                    // message is 30 or more characters long and has no "503"; a 12-character
                    // message without "503" is shown after the data-error prefix.
                    data.put("msg", if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (e.localizedMessage!!.length < 30) {
                        "数据错误，请稍后重试：${e.localizedMessage}"
                    } else if(e.localizedMessage?.startsWith("Connection") == true) {
                        "服务器重启中"
                    }else {
                        "数据解析异常"
                    })
                    Gson().fromJson(data.toString(), QualityClassBean::class.java)
                }
            }
            // Last guard for every branch: a still-blank msg becomes a data-error text ending in
            // the bean's code.
            if (result.msg.isNullOrBlank()) {
                result.msg = "数据错误：${result.code}"
            }
            result
        }
    }

    /**
     * Optional filters are sent only when non-null; tchRole is always sent and defaults to 2.
     */
    suspend fun qualityStuList(
        taskID: Int,
        tchRole: Int = 2,
        isMarked: Int? = null,
        classNum: String? = null,
        keyword: String? = null,
        subjectID: Int? = null
    ): QualityStuBean {
        return try {
            // The JSON keys differ from the parameter names, for example keyword is sent as "name"
            // and isMarked as "isMark".
            val requestData = JSONObject().apply {
                put("id", taskID)
                put("teacherRole", tchRole)
                // Omitting null filters leaves those keys out of the body rather than sending them
                // as null.
                isMarked?.let { put("isMark", isMarked) }
                classNum?.let { put("classNum", classNum) }
                keyword?.let { put("name", keyword) }
                subjectID?.let { put("subjectId", subjectID) }
            }
            // The request object goes through body() from ApiManager; an exception thrown while
            // building it is caught by the same handler as a network failure.
            api.qualityStuList(
                requestData.body()
            )
        } catch (e: Exception) {
            // This handler repeats the one in qualityClassList step for step, with QualityStuBean
            // as the parse target, so any change to one should be made to both.
            val data = JSONObject(Gson().toJson(BaseData()))
            val result = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Same rule as above: an error body that is present but not JSON, or has no
                    // "msg", falls back to the default bean.
                    val errorMsg = e.response()?.errorBody()?.string()
                    if (!errorMsg.isNullOrBlank()) {
                        try {
                            val errorData = JSONObject(errorMsg)
                            errorData.put(
                                "msg",
                                if (errorData.getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (errorData.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    errorData.getString("msg")
                                }
                            )
                            Gson().fromJson(errorData.toString(), QualityStuBean::class.java)
                        } catch (parseError: Exception) {
                            // Fallback bean built from the default data alone; the apply block
                            // below then chooses its msg from the HTTP status.
                            Gson().fromJson(data.toString(), QualityStuBean::class.java)
                        }
                    } else {
                        data.put(
                            "msg", if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        )
                        Gson().fromJson(data.toString(), QualityStuBean::class.java)
                    }.apply {
                        if (this.msg.isNullOrBlank()) {
                            // For example, a 401 whose error body has a blank "msg" ends up with
                            // the login-expired text.
                            this.msg = when (e.code()) {
                                HttpURLConnection.HTTP_UNAUTHORIZED -> "登录已过期，请重新登录"
                                HttpURLConnection.HTTP_FORBIDDEN -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    data.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(data.toString(), QualityStuBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    data.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(data.toString(), QualityStuBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    data.put("msg", "服务器正在重启中")
                    Gson().fromJson(data.toString(), QualityStuBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Same ordered checks as qualityClassList: blank or long messages that are not
                    // connection-related show the generic parse-error text.
                    data.put("msg", if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (e.localizedMessage!!.length < 30) {
                        "数据错误，请稍后重试：${e.localizedMessage}"
                    } else if(e.localizedMessage?.startsWith("Connection") == true) {
                        "服务器重启中"
                    }else {
                        "数据解析异常"
                    })
                    Gson().fromJson(data.toString(), QualityStuBean::class.java)
                }
            }
            // Guarantees a non-blank msg on every failure path before returning.
            if (result.msg.isNullOrBlank()) {
                result.msg = "数据错误：${result.code}"
            }
            result
        }
    }

}
