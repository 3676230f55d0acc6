/*
 * Loads one question's detail by id and answers through the view model's quDetailData on both
 * success and failure. load calls hwkQuDetail in a try and posts the bean on success. On failure
 * the caught exception passes through a when that builds a HwkQuDetailBean holding only a code and
 * a message. HTTP errors take their code from the status or the error body, network failures get
 * -1 with a fixed text, and other exceptions get -1 with a text chosen from their message.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.HwkQuDetailBean
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

internal class HwkQuDetailLoader(
    private val quId: Int,
    private val viewModel: HwkViewModel
) {
    suspend fun load() {
        // The try block returns on success, so detailData is only ever the caught exception, never
        // a bean.
        val detailData = try {
            ApiLibResourceImpl.hwkQuDetail(quId).also {
                viewModel.quDetailData.postValue(it)
            }
            return
        } catch (exception: Exception) {
            exception
        }

        val data = when (detailData) {
            is HttpException -> {
                try {
                    // Reading the error body can throw, and so can parsing it below; either
                    // failure lands in the catch, which still keeps the HTTP status as code.
                    val jsonStr = detailData.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", jsonStr ?: "No json")
                    }
                    // An empty body yields the HTTP status as code, e.g. 502, with the restart
                    // message and the status text appended.
                    if (jsonStr.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code", detailData.code())
                            put("msg", "服务器重启中，请稍后重试：${detailData.message()}")
                        }
                        Gson().fromJson(jsonObject.toString(), HwkQuDetailBean::class.java)
                    } else {
                        // A body that is not a JSON object makes this constructor throw; removing
                        // data leaves only top-level fields such as code and msg for Gson to map.
                        val jsonObject = JSONObject(jsonStr).apply {
                            remove("data")
                        }
                        Gson().fromJson(jsonObject.toString(), HwkQuDetailBean::class.java).apply {
                            // Server text is shown only when short: blank text becomes the generic
                            // server error, text starting with 503 becomes the restart message, up
                            // to 50 characters passes as is, and longer text becomes the generic
                            // error.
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
                        put("code", detailData.code())
                        put("msg", "服务器重启中，请稍后重试：$e")
                    }
                    Gson().fromJson(jsonObject.toString(), HwkQuDetailBean::class.java)
                }
            }

            is SocketTimeoutException -> {
                // Network-level failures use code -1 instead of an HTTP status, with a fixed
                // message that ignores the exception text.
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObject.toString(), HwkQuDetailBean::class.java)
            }

            is UnknownHostException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObject.toString(), HwkQuDetailBean::class.java)
            }

            is ConnectException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonObject.toString(), HwkQuDetailBean::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", detailData.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", detailData.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", detailData.message ?: "")
                // localizedMessage normally falls back to message, so the stack trace text is used
                // only when both are null.
                val errMsg = detailData.localizedMessage ?: detailData.message ?: detailData.stackTraceToString()
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    // Order matters: a 503 anywhere wins over length. For example, "timeout" (7
                    // characters) is shown after a retry prefix, while a 40-character text
                    // starting with Connection gets the restart message.
                    put("msg", when {
                        errMsg.isBlank() -> "数据解析异常"
                        errMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errMsg.length < 30 -> "数据错误，请稍后重试：$errMsg"
                        else -> if (errMsg.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    })
                }
                Gson().fromJson(jsonObject.toString(), HwkQuDetailBean::class.java)
            }
        }

        // Reached only on failure, so both outcomes arrive on quDetailData as a HwkQuDetailBean.
        viewModel.quDetailData.postValue(data)
    }
}

// HwkViewModel calls it in this form.
internal suspend fun fetchQuDetail(quId: Int, vm: HwkViewModel) = HwkQuDetailLoader(quId, vm).load()
