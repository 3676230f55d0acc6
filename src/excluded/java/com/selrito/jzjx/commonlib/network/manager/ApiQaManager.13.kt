/*
 * Wraps two QA api calls, one fetching the workshop homework comments and one creating or editing
 * a homework assignment, so that each returns a bean instead of throwing. A successful call
 * returns the Retrofit result unchanged. Any exception is caught and classified by type, and the
 * matching branch writes a user-facing msg into a JSON copy of a default BaseData, which Gson then
 * reads as the method's bean type. Both methods repeat the same classification, so a change to one
 * message rule must be made in both. The api proxy is the only state this object declares.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.local.hwk.HwkAssignParams
import com.selrito.jzjx.commonlib.data.server.HwkAssignBean
import com.selrito.jzjx.commonlib.data.server.hwk.WorkshopHomeworkBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Requests of the QA api; a failed call is turned into a bean carrying a readable message.
object ApiQaManager : ApiManager() {
    /**
     * Built once, when the object is first accessed, from the RetrofitClient singleton; both
     * methods call through this proxy.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(
        ApiQa::class.java
    )

    /**
     * Returns the server bean on success. On failure it returns a WorkshopHomeworkBean whose msg
     * explains the error and whose code comes from the BaseData defaults or the server's error
     * body.
     */
    suspend fun homeworkCmtWorkshop(): WorkshopHomeworkBean {//工坊作品下的评论
        try {
            return api.homeworkCmtWorkshop()
        } catch (e: Exception) {
            // Serializing a default BaseData gives a JSON object with the field names Gson
            // expects, so after a msg is put in it can be read back as the target bean. A fresh
            // object is built for each failure.
            val json = JSONObject(Gson().toJson(BaseData()))
            val bean = when (e) {
                //处理异常
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body can be read only once; null or blank means the server sent no
                    // JSON to reuse.
                    val errorText = e.response()?.errorBody()?.string()
                    Gson().fromJson(
                        if (errorText.isNullOrBlank()) {
                            // With no body, msg is built from the HTTP status text. Text longer
                            // than 30 characters, or text containing 503, gives the status code
                            // instead; otherwise the text is appended as is, so a status text of
                            // Bad Gateway ends the message with Bad Gateway.
                            json.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else {
                                    if (e.message().contains("503")) {
                                        "服务器错误，请稍后重试：${e.code()}"
                                    } else {
                                        "服务器错误，请稍后重试：${e.message()}"
                                    }
                                }
                            )
                            json.toString()
                        } else {
                            // The server's error JSON is kept whole so its code and other fields
                            // reach the bean; only msg is rewritten.
                            try {
                                val errorJson = JSONObject(errorText)
                                val msg =
                                    errorJson.getString("msg")
                                // A msg starting with 503 becomes a restart notice, and one over
                                // 30 characters becomes a generic server error, so a 12-character
                                // msg passes through unchanged.
                                errorJson.put(
                                    "msg",
                                    if (msg.startsWith("503")) "服务器重启中，请稍后重试" else {
                                        if (errorJson.getString("msg").length > 30) "服务器错误，请稍后重试" else {
                                            errorJson.getString("msg")
                                        }
                                    }
                                )
                                errorJson.toString()
                            } catch (ex: Exception) {
                                // Non-JSON text or a missing msg key lands here. The default
                                // BaseData JSON is used with no msg added, which leaves msg for
                                // the status-code step below.
                                json.toString()
                            }
                        },
                        WorkshopHomeworkBean::class.java
                    ).also {
                        // Fills a blank msg from the HTTP status: 401 gives login expired, 403 no
                        // permission and 426 wrong user name or password. Any other status shows
                        // the bean's own code, not the HTTP one, so a 500 with no usable body
                        // shows the BaseData default code.
                        if (it.msg.isNullOrBlank()) {
                            it.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${it.code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    // Network-level failures get fixed messages and no status code, since no
                    // response arrived.
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put(
                        "msg",
                        "网络异常，请求发送失败或者请求超时"
                    )
                    // Gson builds the bean from the default fields plus this msg, so its code is
                    // whatever BaseData sets by default.
                    Gson().fromJson(
                        json.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    json.put(
                        "msg",
                        "网络异常，请检查网络"
                    )
                    Gson().fromJson(
                        json.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    json.put(
                        "msg",
                        "服务器正在重启中"
                    )
                    Gson().fromJson(
                        json.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }

                else -> {
                    // Any other exception is logged with its stack trace and both message forms
                    // before a message is chosen.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The localized message decides the text. Blank gives a parse-error note, and
                    // containing 503 gives a busy notice. Under 30 characters, it is shown after a
                    // data-error prefix. Longer and starting with Connection, it gives a restart
                    // notice. For example, a 45-character message not starting with Connection
                    // becomes the parse-error note.
                    json.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else {
                            if (e.localizedMessage?.contains("503") == true) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if ((e.localizedMessage?.length ?: 0) < 30) {
                                    "数据错误，请稍后重试：${e.localizedMessage}"
                                } else {
                                    if (e.localizedMessage?.startsWith("Connection") == true) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                    Gson().fromJson(
                        json.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
            }
            // Last guard so the returned bean never has a blank msg; in that case it shows the
            // bean's code.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：${bean.code}"
            }
            return bean
        }
    }

    /**
     * Sends the assignment and returns the server bean. On failure it returns an HwkAssignBean
     * built by the same error rules as homeworkCmtWorkshop.
     */
    suspend fun hwkAssign(params: HwkAssignParams): HwkAssignBean {
        try {
            // A null id means a new assignment and goes to hwkAssign; any id selects
            // hwkAssignEdit. Gson serializes the whole params object as the body for either call.
            return if (params.id == null) {
                val body = body(Gson().toJson(params))
                api.hwkAssign(body)
            } else {
                val body = body(Gson().toJson(params))
                api.hwkAssignEdit(body)
            }
        } catch (e: Exception) {
            val json = JSONObject(Gson().toJson(BaseData()))

            val bean = when (e) {
                //处理异常
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Same one-shot read as above; the branches below mirror homeworkCmtWorkshop
                    // and differ only in producing an HwkAssignBean.
                    val errorText = e.response()?.errorBody()?.string()
                    Gson().fromJson(
                        if (errorText.isNullOrBlank()) {
                            json.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else {
                                    if (e.message().contains("503")) {
                                        "服务器错误，请稍后重试：${e.code()}"
                                    } else {
                                        "服务器错误，请稍后重试：${e.message()}"
                                    }
                                }
                            )
                            json.toString()
                        } else {
                            try {
                                val errorJson = JSONObject(errorText)
                                val msg =
                                    errorJson.getString("msg")
                                errorJson.put(
                                    "msg",
                                    if (msg.startsWith("503")) "服务器重启中，请稍后重试" else {
                                        if (errorJson.getString("msg").length > 30) "服务器错误，请稍后重试" else {
                                            errorJson.getString("msg")
                                        }
                                    }
                                )
                                errorJson.toString()
                            } catch (ex: Exception) {
                                json.toString()
                            }
                        },
                        HwkAssignBean::class.java
                    ).also {
                        if (it.msg.isNullOrBlank()) {
                            // The status mapping matches the one above, and the fallback still
                            // uses the parsed bean's code rather than e.code().
                            it.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${it.code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put(
                        "msg",
                        "网络异常，请求发送失败或者请求超时"
                    )
                    Gson().fromJson(
                        json.toString(),
                        HwkAssignBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    json.put(
                        "msg",
                        "网络异常，请检查网络"
                    )
                    Gson().fromJson(
                        json.toString(),
                        HwkAssignBean::class.java
                    )
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    json.put(
                        "msg",
                        "服务器正在重启中"
                    )
                    Gson().fromJson(
                        json.toString(),
                        HwkAssignBean::class.java
                    )
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Same localized-message chain as above, with the same 30-character split and
                    // the same 503 and Connection checks.
                    json.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else {
                            if (e.localizedMessage?.contains("503") == true) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if ((e.localizedMessage?.length ?: 0) < 30) {
                                    "数据错误，请稍后重试：${e.localizedMessage}"
                                } else {
                                    if (e.localizedMessage?.startsWith("Connection") == true) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                    Gson().fromJson(
                        json.toString(),
                        HwkAssignBean::class.java
                    )
                }
            }
            // Same final guard: a blank msg becomes a data-error text carrying the bean's code.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：${bean.code}"
            }
            return bean
        }
    }
}
