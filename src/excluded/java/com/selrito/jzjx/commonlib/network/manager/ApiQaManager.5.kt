/*
 * Wraps two calls of the `ApiQa` Retrofit service so that suspend callers get a bean back instead
 * of a thrown `Exception`. Each method calls the shared `api` proxy. On failure it serializes a
 * fresh `BaseData` to a `JSONObject`, puts a user-facing "msg" into it and deserializes that with
 * Gson into the method's return type. HTTP errors prefer the "msg" from the server's error body,
 * three network exceptions get fixed messages, and any other exception is classified by its
 * `localizedMessage`. The two catch blocks are line-for-line parallel.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.MsgDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiQaManager : ApiManager() {

    companion object {
        /**
         * Held in the companion, so every `ApiQaManager` instance shares one Retrofit proxy,
         * created when the class is first initialized.
         */
        private val api =
            RetrofitClient.instance.getServer(ApiQa::class.java)
    }

    /**
     * Returns the server's bean on success. Any `Exception` becomes a `MsgDetailBean` whose msg is
     * never blank; `Error`s are not caught.
     */
    suspend fun msgDetail(type: Int, id: Int): MsgDetailBean {
        return try {
            api.msgDetail(type, id)
        } catch (e: Exception) {
            val baseData: MsgDetailBean
            // A new base is built for each failure, so the `put` calls below never leak a message
            // into a later call. Fields other than msg keep `BaseData`'s defaults, such as its
            // default code.
            val defaultErrData = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // `string()` reads the whole error body. The result is null when the exception
                // carries no response or no body.
                val errStr = e.response()?.errorBody()?.string()
                if (errStr == null || errStr.isBlank()) {
                    // With no usable body, a status message longer than 30 characters is replaced
                    // by the numeric code. For example, a 502 with a long reason phrase gives the
                    // retry text ending in "502".
                    baseData = if (e.message().length > 30) {
                        defaultErrData.put("msg", "服务器错误，请稍后重试：${e.code()}")
                        Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
                    } else {
                        // A short message mentioning 503 also shows the code. Any other short
                        // message is appended as-is.
                        if (e.message().contains("503")) {
                            defaultErrData.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
                        } else {
                            defaultErrData.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
                        }
                    }
                } else {
                    // `JSONObject` throws on a non-JSON body, and `getString` throws when "msg" is
                    // absent; both fall to the catch below and use the default data.
                    baseData = try {
                        val errJson = JSONObject(errStr)
                        val msg = errJson.getString("msg")
                        // A "503…" message becomes the restart notice. One longer than 30
                        // characters (for example, 45) becomes the generic retry text. Anything
                        // else is written back unchanged, so an empty "msg" stays empty.
                        if (msg.startsWith("503")) {
                            errJson.put("msg", "服务器重启中，请稍后重试")
                        } else if (errJson.getString("msg").length > 30) {
                            errJson.put("msg", "服务器错误，请稍后重试")
                        } else {
                            errJson.put("msg", errJson.getString("msg"))
                        }
                        Gson().fromJson(errJson.toString(), MsgDetailBean::class.java)
                    } catch (e: Exception) {
                        Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
                    }
                }
                // Reached with a blank msg only when the body held an empty or blank "msg". The
                // HTTP status picks the text: 401 gives login expired, 403 gives no permission,
                // 426 gives wrong credentials.
                if (baseData.msg.isNullOrBlank()) {
                    when (e.code()) {
                        401 -> {
                            baseData.msg = "登录已过期，请重新登录"
                        }

                        403 -> {
                            baseData.msg = "没有权限"
                        }

                        426 -> {
                            baseData.msg = "用户名或密码错误"
                        }

                        else -> {
                            // This uses `baseData.code`, the code parsed from the body or the
                            // default, not the HTTP status.
                            baseData.msg = "服务器错误，请稍后重试：${baseData.code}"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                // The timeout, unknown-host and connect-failure cases each get a fixed message and
                // never consult the server.
                Log.i("BeanError", "SocketTimeoutException")
                defaultErrData.put("msg", "网络异常，请求发送失败或者请求超时")
                baseData = Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                defaultErrData.put("msg", "网络异常，请检查网络")
                baseData = Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                defaultErrData.put("msg", "服务器正在重启中")
                baseData = Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
            } else {
                // Any other exception, for example a Gson parsing failure, has its stack trace and
                // both message forms logged before classification.
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The checks run in order: a blank message gives the parse-error text, then "503"
                // anywhere gives the busy text, then under 30 characters is appended. For example,
                // the 12-character "Bad response" yields the data-error text ending in that
                // phrase.
                val errStr = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else if (e.localizedMessage.orEmpty().contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if ((e.localizedMessage?.length ?: 0) < 30) {
                    "数据错误，请稍后重试：${e.localizedMessage}"
                } else if (e.localizedMessage != null) {
                    // Only messages of 30 or more characters without "503" get here. A leading
                    // "Connection" is shown as a restart.
                    if (e.localizedMessage!!.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                defaultErrData.put("msg", errStr)
                baseData = Gson().fromJson(defaultErrData.toString(), MsgDetailBean::class.java)
            }
            // This is the last guard for every branch. A blank msg is replaced with a data-error
            // text carrying the bean's code.
            if (baseData.msg.isNullOrBlank()) {
                baseData.msg = "数据错误：${baseData.code}"
            }
            baseData
        }
    }

    /**
     * Uses the same error mapping as `msgDetail`, but the fallback beans are plain `BaseData`.
     */
    suspend fun msgIsRead(type: Int): BaseData {
        return try {
            api.msgIsRead(type)
        } catch (e: Exception) {
            val baseData: BaseData
            val defaultErrData = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // If the error body cannot be read, the resulting exception escapes this catch and
                // reaches the caller.
                val errStr = e.response()?.errorBody()?.string()
                if (errStr == null || errStr.isBlank()) {
                    baseData = if (e.message().length > 30) {
                        defaultErrData.put("msg", "服务器错误，请稍后重试：${e.code()}")
                        Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
                    } else {
                        if (e.message().contains("503")) {
                            defaultErrData.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
                        } else {
                            defaultErrData.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
                        }
                    }
                } else {
                    // An error body such as {"msg":"503 upstream"} becomes the restart notice. A
                    // body without "msg" falls back to the default data.
                    baseData = try {
                        val errJson = JSONObject(errStr)
                        val msg = errJson.getString("msg")
                        if (msg.startsWith("503")) {
                            errJson.put("msg", "服务器重启中，请稍后重试")
                        } else if (errJson.getString("msg").length > 30) {
                            errJson.put("msg", "服务器错误，请稍后重试")
                        } else {
                            errJson.put("msg", errJson.getString("msg"))
                        }
                        Gson().fromJson(errJson.toString(), BaseData::class.java)
                    } catch (e: Exception) {
                        Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
                    }
                }
                // The status code only decides the text when the body's own "msg" ended up blank.
                if (baseData.msg.isNullOrBlank()) {
                    when (e.code()) {
                        401 -> {
                            baseData.msg = "登录已过期，请重新登录"
                        }

                        403 -> {
                            baseData.msg = "没有权限"
                        }

                        426 -> {
                            baseData.msg = "用户名或密码错误"
                        }

                        else -> {
                            baseData.msg = "服务器错误，请稍后重试：${baseData.code}"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                defaultErrData.put("msg", "网络异常，请求发送失败或者请求超时")
                baseData = Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                defaultErrData.put("msg", "网络异常，请检查网络")
                baseData = Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                defaultErrData.put("msg", "服务器正在重启中")
                baseData = Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The classification runs in the same order as in `msgDetail`: blank, then
                // containing "503", then under 30 characters, then a "Connection" prefix.
                val errStr = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else if (e.localizedMessage.orEmpty().contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if ((e.localizedMessage?.length ?: 0) < 30) {
                    "数据错误，请稍后重试：${e.localizedMessage}"
                } else if (e.localizedMessage != null) {
                    if (e.localizedMessage!!.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                defaultErrData.put("msg", errStr)
                baseData = Gson().fromJson(defaultErrData.toString(), BaseData::class.java)
            }
            // For example, if `BaseData`'s default msg were blank and the code were 0, this would
            // give the data-error text followed by 0.
            if (baseData.msg.isNullOrBlank()) {
                baseData.msg = "数据错误：${baseData.code}"
            }
            baseData
        }
    }

}
