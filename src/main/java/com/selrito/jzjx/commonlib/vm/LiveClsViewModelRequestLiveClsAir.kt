/*
 * Fetches one page of live-class entries from ApiQaManager, passing page and limit through
 * unchanged, and posts a LiveClsBean to liveClsAirData. A failure never escapes: the exception
 * type selects a message, which is stored in a default BaseData template and parsed into
 * LiveClsBean, so observers always receive a bean. The call suspends, so it needs a coroutine.
 */
package com.selrito.jzjx.commonlib.vm

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

internal suspend fun LiveClsViewModel.loadLiveClsAir(page: Int, limit: Int) {
    try {
        val res = ApiQaManager.api.getLiveClsAir(page, limit)
        liveClsAirData.postValue(res)
    } catch (e: Exception) {
        // Only msg is set on this template, so every other field of the failure bean comes from
        // BaseData's defaults.
        val temp = JSONObject(Gson().toJson(BaseData()))
        var data: LiveClsBean
        // HTTP错误
        if (e is HttpException) {
            Log.i("BeanError", "HttpException")
            val err = e.response()?.errorBody()?.string()
            // Example: a blank status message stores "", which the 401/403/426 mapping below then
            // replaces. A 40-character message is replaced by the numeric status code.
            if (err.isNullOrBlank()) {
                data = Gson().fromJson(
                    temp.put(
                        "msg",
                        if (e.message().isBlank()) "" else if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            "服务器错误，请稍后重试：${e.message()}"
                        }
                    ).toString(), LiveClsBean::class.java
                )
            } else {
                try {
                    // A body whose msg starts with "503" becomes the restart notice. A msg over 30
                    // characters becomes generic text. A shorter one is kept verbatim.
                    val temp = JSONObject(err)
                    temp.put(
                        "msg",
                        if (temp.getString("msg").startsWith("503")) {
                            "服务器重启中，请稍后重试"
                        } else {
                            if (temp.getString("msg").length > 30) {
                                "服务器错误，请稍后重试"
                            } else {
                                temp.getString("msg")
                            }
                        }
                    )
                    data = Gson().fromJson(temp.toString(), LiveClsBean::class.java)
                } catch (_: Exception) {
                    // Here temp is the outer template again, because the inner one exists only in
                    // the try block.
                    data = Gson().fromJson(temp.toString(), LiveClsBean::class.java)
                }
            }

            //如果错误消息为空
            if (data.msg.isNullOrBlank()) {
                // Any status other than 401, 403 or 426 shows data.code, which may differ from the
                // HTTP status.
                data.msg = when (e.code()) {
                    401 -> "登录已过期，请重新登录"
                    403 -> "没有权限"
                    426 -> "用户名或密码错误"
                    else -> "服务器错误，请稍后重试：${data.code}"
                }
            }

        } else if (e is SocketTimeoutException) { //请求超时
            Log.i("BeanError", "SocketTimeoutException")
            data = Gson().fromJson(
                temp.put("msg", "网络异常，请求发送失败或者请求超时").toString(),
                LiveClsBean::class.java
            )
        } else if (e is UnknownHostException) { //无法解析主机
            Log.i("BeanError", "UnknownHostException")
            data = Gson().fromJson(
                temp.put("msg", "网络异常，请检查网络").toString(),
                LiveClsBean::class.java
            )
        } else if (e is ConnectException) { //服务器重启中
            Log.i("BeanError", "ConnectException")
            data = Gson().fromJson(
                temp.put("msg", "服务器正在重启中").toString(),
                LiveClsBean::class.java
            )
        } else { // 数据错误
            // Example: "Expected BEGIN_OBJECT" is under 30 characters, so it is appended to the
            // data-error prefix.
            Log.i("BeanError", "${e}")
            data = Gson().fromJson(
                temp.put(
                    "msg",
                    if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (e.localizedMessage.orEmpty().contains("503")) {
                        "服务器内部错误"
                    } else if ((e.localizedMessage?.length ?: 0) < 30) {
                        "数据错误，请稍后重试：${e.localizedMessage}"
                    } else {
                        "数据解析异常"
                    }
                ).toString(), LiveClsBean::class.java
            )
        }

        if (data.msg.isNullOrBlank()) {
            data.msg = "数据错误：${data.code}"
        }

        // Success and failure both end here, so observers must read msg to tell them apart.
        liveClsAirData.postValue(data)
    }
}
