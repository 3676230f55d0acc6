/*
 * Wraps two SMS-code requests on a shared Retrofit service so that exceptions are returned as a
 * BaseData instead of reaching the caller. Each suspend method calls the service inside try. On
 * failure, it serializes a default BaseData into a JSONObject template, picks a message by
 * exception type, and rebuilds a BaseData from that JSON through Gson. HTTP errors prefer the
 * server's own error body and fall back to status-code messages, network errors get fixed
 * messages, and anything else is classified by its localized message. A last step on the failure
 * path fills msg whenever it is still blank.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiQaManager : ApiManager() {
    companion object {
        /**
         * Created once, when the companion is first used, and shared by every ApiQaManager
         * instance; both methods below go through it.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    /**
     * On success the service result is returned unchanged, so only the catch path below shapes
     * msg.
     */
    suspend fun getSMSVerifyCode(phone: String, userId: Int): BaseData = try {
        api.getSMSVerifyCode(phone, userId)
    } catch (thrown: Exception) {
        // A failed request is turned into a BaseData carrying a readable message
        val defaultJson = JSONObject(Gson().toJson(BaseData()))
        val bean = when (thrown) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // errorBody().string() consumes the OkHttp body, so it is read once here and the
                // string is reused below.
                val bodyString = thrown.response()?.errorBody()?.string()
                // With no usable body, msg comes from the HTTP status text. Texts longer than 30
                // chars or containing 503 are replaced by the numeric code. For example, a 502
                // whose text is 40 characters long yields the fixed message ending in 502.
                if (bodyString.isNullOrBlank()) {
                    defaultJson.put("msg", if (thrown.message().length > 30) {
                        "服务器错误，请稍后重试：${thrown.code()}"
                    } else if (thrown.message().contains("503")) {
                        "服务器错误，请稍后重试：${thrown.code()}"
                    } else {
                        "服务器错误，请稍后重试：${thrown.message()}"
                    })
                    Gson().fromJson(defaultJson.toString(), BaseData::class.java)
                } else {
                    try {
                        // A body that isn't JSON, or has no msg field, makes JSONObject or
                        // getString throw. The catch below then falls back to the template, which
                        // has no msg set.
                        JSONObject(bodyString).apply {
                            put(
                                "msg",
                                when {
                                    // Server messages that start with 503 or run longer than 30
                                    // chars are swapped for fixed texts. For example, a
                                    // 45-character message becomes the generic server-error text,
                                    // while a 10-character one is kept as sent.
                                    getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"

                                    getString("msg").length > 30 -> "服务器错误，请稍后重试"

                                    else -> getString("msg")
                                }
                            )
                        }.let {
                            // Converting the whole server body keeps any other fields it carries,
                            // such as code, next to the replaced msg.
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                    } catch (e: Exception) {
                        Gson().fromJson(defaultJson.toString(), BaseData::class.java)
                    }
                }.apply {
                    // Reached when the server gave no msg or parsing fell back to the template.
                    // Statuses 401, 403 and 426 get their own messages, and any other status gets
                    // a generic one built from the bean's code field.
                    if (msg.isNullOrBlank()) {
                        msg = when (thrown.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${this.code}"
                        }
                    }
                }
            }

            is SocketTimeoutException -> {
                // Timeouts, unknown hosts and refused connections each get one fixed message. None
                // of these types extends another, so their order here doesn't matter, but they
                // must stay above the catch-all else.
                Log.i("BeanError", "SocketTimeoutException")
                defaultJson.apply {
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }

            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                defaultJson.apply {
                    put("msg", "网络异常，请检查网络")
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }

            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                defaultJson.apply {
                    put("msg", "服务器正在重启中")
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }

            else -> {
                // Every other exception is logged in full, then classified by localizedMessage in
                // this order: blank, contains 503, shorter than 30 chars (shown inline), starts
                // with Connection, otherwise a parse-error text. For example, a 50-character
                // message beginning with Connection gets the fixed server text, while a
                // 12-character one is appended to the data-error text.
                Log.i("BeanError", thrown.stackTraceToString())
                Log.i("BeanError", thrown.localizedMessage ?: "")
                Log.i("BeanError", thrown.message ?: "")
                defaultJson.apply {
                    put(
                        "msg",
                        if (thrown.localizedMessage.isNullOrBlank()) "数据解析异常"
                        else if ((thrown.localizedMessage ?: "").contains("503")) "网络繁忙，请稍后再试"
                        else if ((thrown.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${thrown.localizedMessage}"
                        else if (thrown.localizedMessage?.startsWith("Connection") == true) "服务器重启中"
                        else "数据解析异常"
                    )
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }
        }
        // Final guard over all branches: a still-blank msg becomes a data-error text carrying the
        // bean's code.
        bean.apply {
            if (msg.isNullOrBlank()) {
                msg = "数据错误：${this.code}"
            }
        }
    }

    /**
     * Same flow as getSMSVerifyCode but keyed by phone alone. Its catch block repeats that
     * method's classification step for step, so any change to the messages or thresholds has to be
     * made in both.
     */
    suspend fun getSMSCodeDirectly(phone: String): BaseData = try {
        api.getSMSCodeDirectly(phone)
    } catch (thrown: Exception) {
        // A failed request is turned into a BaseData carrying a readable message
        val defaultJson = JSONObject(Gson().toJson(BaseData()))
        val bean = when (thrown) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // Read once for the same reason as in getSMSVerifyCode; a second string() call on
                // this body would fail.
                val bodyString = thrown.response()?.errorBody()?.string()
                if (bodyString.isNullOrBlank()) {
                    defaultJson.put("msg", if (thrown.message().length > 30) {
                        "服务器错误，请稍后重试：${thrown.code()}"
                    } else if (thrown.message().contains("503")) {
                        "服务器错误，请稍后重试：${thrown.code()}"
                    } else {
                        "服务器错误，请稍后重试：${thrown.message()}"
                    })
                    Gson().fromJson(defaultJson.toString(), BaseData::class.java)
                } else {
                    try {
                        JSONObject(bodyString).apply {
                            put(
                                "msg",
                                when {
                                    // These two checks run in order, so a long message that starts
                                    // with 503 gets the restart text, not the generic one.
                                    getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"

                                    getString("msg").length > 30 -> "服务器错误，请稍后重试"

                                    else -> getString("msg")
                                }
                            )
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                    } catch (e: Exception) {
                        Gson().fromJson(defaultJson.toString(), BaseData::class.java)
                    }
                }.apply {
                    if (msg.isNullOrBlank()) {
                        msg = when (thrown.code()) {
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
                defaultJson.apply {
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }

            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                defaultJson.apply {
                    put("msg", "网络异常，请检查网络")
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }

            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                defaultJson.apply {
                    put("msg", "服务器正在重启中")
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }

            else -> {
                Log.i("BeanError", thrown.stackTraceToString())
                Log.i("BeanError", thrown.localizedMessage ?: "")
                Log.i("BeanError", thrown.message ?: "")
                defaultJson.apply {
                    put(
                        "msg",
                        if (thrown.localizedMessage.isNullOrBlank()) "数据解析异常"
                        else if ((thrown.localizedMessage ?: "").contains("503")) "网络繁忙，请稍后再试"
                        else if ((thrown.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${thrown.localizedMessage}"
                        else if (thrown.localizedMessage?.startsWith("Connection") == true) "服务器重启中"
                        else "数据解析异常"
                    )
                }.let {
                    Gson().fromJson(it.toString(), BaseData::class.java)
                }
            }
        }
        // As above, this guarantees a non-blank msg on the failure path only; the successful
        // response from api is never touched.
        bean.apply {
            if (msg.isNullOrBlank()) {
                msg = "数据错误：${this.code}"
            }
        }
    }

}
