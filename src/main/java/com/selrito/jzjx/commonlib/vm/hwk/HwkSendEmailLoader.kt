/*
 * Calls sendEmail with a title, an email address and a path, and reports the outcome on the view
 * model's pdfSendData. On success the BaseData result is logged in debug builds, posted, and send
 * returns. On an exception the error is logged, mapped to a BaseData holding a code and a message,
 * and posted to the same field. HTTP errors keep a status or server code, network failures get -1
 * with a fixed text, and other exceptions get -1 with a text picked from their message.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

internal class HwkSendEmailLoader(
    private val title: String,
    private val email: String,
    private val path: String,
    private val viewModel: HwkViewModel
) {
    suspend fun send() {
        // The early return on success means sendData below is always the caught exception.
        val sendData = try {
            ApiLibResourceImpl.sendEmail(title, email, path).also {
                if (ClientUtil.isDebug()) {
                    Log.i("PDFPreview", "sendEmail result:$it")
                }
                viewModel.pdfSendData.postValue(it)
            }
            return
        } catch (exception: Exception) {
            if (ClientUtil.isDebug()) {
                Log.i("PDFPreview", "sendEmail e:$exception")
            }
            exception
        }

        val data = when (sendData) {
            is HttpException -> {
                try {
                    // Any throw while reading or parsing the error body drops into the catch,
                    // which falls back to the status code and the exception text.
                    val jsonStr = sendData.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", jsonStr ?: "No json")
                    }
                    // For example, a 500 with an empty body becomes code 500 plus the restart text
                    // and the status message.
                    if (jsonStr.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code", sendData.code())
                            put("msg", "服务器重启中，请稍后重试：${sendData.message()}")
                        }
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    } else {
                        // Dropping data before mapping means only top-level fields such as code
                        // and msg reach the BaseData; a body that is not a JSON object throws into
                        // the catch.
                        val jsonObject = JSONObject(jsonStr).apply {
                            remove("data")
                        }
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java).apply {
                            // For example, a 60-character server message is replaced by the
                            // generic server error, while "503 busy" becomes the restart message.
                            msg = msg.let { message ->
                                when {
                                    message.isNullOrBlank() -> "服务器内部错误"
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length <= 50 -> message
                                    else -> "服务器内部错误"
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    val jsonObject = JSONObject().apply {
                        put("code", sendData.code())
                        put("msg", "服务器重启中，请稍后重试：$e")
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            }

            is SocketTimeoutException -> {
                // Timeout, unknown host and refused connection each map to -1 with a fixed
                // message, whatever the exception text says.
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            }

            is UnknownHostException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            }

            is ConnectException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", sendData.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", sendData.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", sendData.message ?: "")
                // Takes the first non-null of localizedMessage and message, with the stack trace
                // text as the last fallback, so errMsg is rarely blank.
                val errMsg = sendData.localizedMessage ?: sendData.message ?: sendData.stackTraceToString()
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    // Checks run in order. For example, "bad json" (8 characters, no 503) gets the
                    // retry prefix plus that text, while a long text starting with Connection gets
                    // the restart message and any other long text the parse-error message.
                    put("msg", when {
                        errMsg.isBlank() -> "数据解析异常"
                        errMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errMsg.length < 30 -> "数据错误，请稍后重试：$errMsg"
                        else -> if (errMsg.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    })
                }
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            }
        }

        // Failure path only; pdfSendData receives a BaseData either way, with an error code and
        // message on this path.
        viewModel.pdfSendData.postValue(data)
    }
}

// HwkViewModel calls it in this form.
internal suspend fun sendEmailData(title: String, email: String, path: String, vm: HwkViewModel) = HwkSendEmailLoader(title, email, path, vm).send()
