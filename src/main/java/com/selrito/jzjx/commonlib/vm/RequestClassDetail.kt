/*
 * Fetches a live class's detail by id and posts it to classDetailData. On any exception it posts a
 * LiveClsDetailBean instead, carrying a message chosen by exception type, so observers of that
 * field get one value either way. Failure beans start as JSON from a default BaseData, get their
 * "msg" set, and are converted with Gson.
 */
package com.selrito.jzjx.commonlib.vm

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Returns nothing: both the result and any failure reach callers only through classDetailData.
 */
internal suspend fun LiveClsViewModel.loadClassDetail(id: Int) {
    try {
        val bean = ApiQaManager.api.getLiveClsDetail(id)
        classDetailData.postValue(bean)
    } catch (e: Exception) {
        // Turn the failure into a bean that carries a user-facing message
        val info_local = JSONObject(Gson().toJson(BaseData()))
        val data = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // string() reads the error body once. A null response or body gives null and takes
                // the blank branch below.
                val errorJsonString = e.response()?.errorBody()?.string()
                if (errorJsonString.isNullOrBlank()) {
                    val errorMessage = when {
                        // Long status texts are replaced by the numeric code. For example, a
                        // 19-character text without "503" falls to the else branch and is shown as
                        // it is.
                        e.message().length > 30 -> "服务器错误，请稍后重试：${e.code()}"
                        e.message().contains("503") -> "服务器错误，请稍后重试：${e.code()}"
                        else -> "服务器错误，请稍后重试：${e.message()}"
                    }
                    // A blank status text leaves msg unset here, so the also block below fills it
                    // from the status code.
                    if (e.message().isNotBlank()) info_local.put("msg", errorMessage)
                    Gson().fromJson(info_local.toString(), LiveClsDetailBean::class.java)
                } else {
                    try {
                        // The server's error body is kept whole and only its "msg" is rewritten.
                        // getString throws when "msg" is missing or the body is not a JSON object,
                        // which sends control to the catch below.
                        JSONObject(errorJsonString).apply {
                            put(
                                "msg", when {
                                    getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                    getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> getString("msg")
                                }
                            )
                        }.run {
                            Gson().fromJson(this.toString(), LiveClsDetailBean::class.java)
                        }
                    } catch (e2: Exception) {
                        Gson().fromJson(info_local.toString(), LiveClsDetailBean::class.java)
                    }
                }.also {
                    if (it.msg.isNullOrBlank()) {
                        // Keyed on the HTTP status; for example, 401 gives the login-expired text.
                        // Other statuses quote the bean's own code field, which comes from the
                        // error body or the BaseData defaults.
                        it.msg = when (e.code()) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：${it.code}"
                        }
                    }
                }
            }

            is SocketTimeoutException -> {
                Log.i("BeanError", "SocketTimeoutException")
                info_local.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(info_local.toString(), LiveClsDetailBean::class.java)
            }

            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                info_local.put("msg", "网络异常，请检查网络")
                Gson().fromJson(info_local.toString(), LiveClsDetailBean::class.java)
            }

            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                info_local.put("msg", "服务器正在重启中")
                Gson().fromJson(info_local.toString(), LiveClsDetailBean::class.java)
            }

            else -> {
                Log.i("BeanError", e.toString())
                info_local.put(
                    "msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        e.localizedMessage.orEmpty().contains("503") -> "服务器内部错误"
                        e.localizedMessage?.length ?: 0 < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(info_local.toString(), LiveClsDetailBean::class.java)
            }
        }
        // Last guard for every branch: a msg that is still blank becomes a message quoting
        // data.code.
        data.msg.run {
            if (isNullOrBlank()) {
                data.msg = "数据错误：${data.code}"
            }
        }
        classDetailData.postValue(data)
    }
}
