/*
 * Loads one page of live class sign-ups and posts either the server's bean or a built error bean
 * to liveClsSignUpData. Each failure is mapped to a LiveClsBean. It starts from the default
 * BaseData turned into JSON, sets a "msg" chosen by exception type, and converts the result with
 * Gson. HTTP failures prefer the server's error body, and a blank message is filled from the
 * status code.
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

suspend fun LiveClsViewModel.loadLiveClsRecord(page: Int, limit: Int) {
    try {
        val result = ApiQaManager.api.getLiveClsRecord(page, limit)
        // postValue lets this suspend call finish on any dispatcher. Observers still receive the
        // value on the main thread.
        liveClsRecordData.postValue(result)
    } catch (e: Exception) {
        // The Gson round trip gives a JSON template whose keys are BaseData's fields, so each
        // branch only overwrites "msg" before converting.
        val beanError = JSONObject(Gson().toJson(BaseData()))
        val beanWill = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // The error body can only be read once
                val errorBody = e.response()?.errorBody()?.string()
                // With no body, long or 503-bearing HTTP messages are replaced by the status code;
                // shorter messages are shown as they are, and a blank one is left to the status
                // mapping below.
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
                        // A body that is not JSON, or that has no "msg" key, makes getString
                        // throw. The catch then returns the template with BaseData's default msg,
                        // which the status mapping below fills if blank.
                        val jsonObject = JSONObject(errorBody)
                        // A msg starting with "503" becomes the restarting notice. One longer than
                        // 30 characters becomes the generic error, and a 12-character msg passes
                        // through unchanged.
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
                    // Only a blank msg is replaced. For 401, 403 and 426 the status picks the
                    // text. Any other status appends the bean's own code field, not e.code().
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
                // Covers every other exception, such as a Gson parse failure. A message of 29
                // characters or fewer is shown after the prefix, but one of exactly 30 gets the
                // generic parse text. In the HTTP branch, 30 still passes.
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
        // Errors reach observers through the same LiveData as real results.
        liveClsRecordData.postValue(beanWill)
    }
}
