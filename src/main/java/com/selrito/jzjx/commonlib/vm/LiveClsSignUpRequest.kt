/*
 * Fetches one page of live class sign-ups and posts either the server's bean or a built error bean
 * to liveClsSignUpData. On any exception, the default BaseData is turned into JSON, "msg" is set
 * according to the exception type, and Gson converts it to a LiveClsBean. HTTP errors read the
 * server's error body first and fall back to status-code messages.
 */
package com.selrito.jzjx.commonlib.vm

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

suspend fun LiveClsViewModel.loadLiveClsSignUp(page: Int, limit: Int) {
    try {
        val result = ApiQaManager.api.getLiveClsSignUp(page, limit)
        // postValue lets this call run on any dispatcher.
        liveClsSignUpData.postValue(result)
    } catch (e: Exception) {
        // The template carries BaseData's default fields, so the branches only need to change
        // "msg".
        val beanError = JSONObject(Gson().toJson(BaseData()))
        val beanWill = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // The error body can only be read once
                val errorBody = e.response()?.errorBody()?.string()
                // With no body, a reason phrase over 30 characters or containing "503" is replaced
                // by the status code. A shorter one, such as "Not Found", is appended as it is. A
                // blank one is left for the status mapping.
                if (errorBody.isNullOrBlank()) {
                    if (e.message().isNotBlank()) beanError.put(
                        "msg", if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message().contains(
                                "503"
                            )
                        ) "服务器错误，请稍后重试：${e.code()}"
                        else "服务器错误，请稍后重试：${e.message()}"
                    )
                    Gson().fromJson(beanError.toString(), LiveClsBean::class.java)
                } else {
                    try {
                        // Invalid JSON or a missing "msg" key throws here. The catch then falls
                        // back to the template.
                        val jsonObject = JSONObject(errorBody)
                        jsonObject.put(
                            "msg",
                            if (jsonObject.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                            else if (jsonObject.getString("msg").length > 30) "服务器错误，请稍后重试" else jsonObject.getString(
                                "msg"
                            )
                        )
                        Gson().fromJson(jsonObject.toString(), LiveClsBean::class.java)
                    } catch (err: Exception) {
                        Gson().fromJson(beanError.toString(), LiveClsBean::class.java)
                    }
                }.apply {
                    // Fills only a blank msg. The statuses 401, 403 and 426 have fixed texts, and
                    // any other status shows the bean's code field.
                    if (this.msg.isNullOrBlank()) {
                        this.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${code}"
                        }
                    }
                }
            }

            is SocketTimeoutException -> {
                Log.i("BeanError", "SocketTimeoutException")
                beanError.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(beanError.toString(), LiveClsBean::class.java)
            }

            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                beanError.put("msg", "网络异常，请检查网络")
                Gson().fromJson(beanError.toString(), LiveClsBean::class.java)
            }

            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                beanError.put("msg", "服务器正在重启中")
                Gson().fromJson(beanError.toString(), LiveClsBean::class.java)
            }

            else -> {
                // A message under 30 characters is shown with a prefix. One containing "503", or a
                // null, blank or long message, gets a fixed text.
                Log.i("BeanError", e.toString())
                beanError.put(
                    "msg",
                    if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if ((e.localizedMessage
                            ?: "").contains("503")
                    ) "服务器内部错误"
                    else if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}"
                    else "数据解析异常"
                )
                Gson().fromJson(beanError.toString(), LiveClsBean::class.java)
            }
        }
        if (beanWill.msg.isNullOrBlank()) {
            beanWill.msg = "数据错误：${beanWill.code}"
        }
        // Success and failure share this LiveData, so observers must tell them apart from the
        // bean's contents.
        liveClsSignUpData.postValue(beanWill)
    }
}
