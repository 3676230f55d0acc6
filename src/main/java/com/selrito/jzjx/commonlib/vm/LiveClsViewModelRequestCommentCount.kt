/*
 * Loads the comment count for one live session from ApiQaManager and posts a CommentCountBean to
 * commentCountData, on both success and failure. On failure, the exception type picks a
 * user-facing message. That message is written into a JSON copy of a default BaseData and parsed
 * back into the bean. It must run inside a coroutine because the API call suspends.
 */
package com.selrito.jzjx.commonlib.vm

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.CommentCountBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

internal suspend fun LiveClsViewModel.loadCommentCount(liveID: Int) {
    try {
        val res = ApiQaManager.api.getCommentCount(liveID)
        commentCountData.postValue(res)
    } catch (e: Exception) {
        // Serializing a fresh BaseData gives a JSON template; each branch replaces only msg, so
        // the other fields keep BaseData's defaults when the template is parsed as
        // CommentCountBean.
        val temp = JSONObject(Gson().toJson(BaseData()))
        var data: CommentCountBean
        // HTTP错误
        if (e is HttpException) {
            Log.i("BeanError", "HttpException")
            val err = e.response()?.errorBody()?.string()
            // With no error body, the status message is used: "Not Found" becomes "服务器错误，请稍后重试：Not
            // Found". A message over 30 characters or containing 503 is replaced by the status
            // code. A blank one stores "" so the code mapping below fills it.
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
                    ).toString(), CommentCountBean::class.java
                )
            } else {
                try {
                    // This temp shadows the template. If the body is not JSON or lacks msg,
                    // getString throws and the catch parses the untouched outer template instead.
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
                    data = Gson().fromJson(temp.toString(), CommentCountBean::class.java)
                } catch (_: Exception) {
                    data = Gson().fromJson(temp.toString(), CommentCountBean::class.java)
                }
            }

            //如果错误消息为空
            if (data.msg.isNullOrBlank()) {
                // data.code here comes from the server body, or from the template default if that
                // body failed to parse.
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
                CommentCountBean::class.java
            )
        } else if (e is UnknownHostException) { //无法解析主机
            Log.i("BeanError", "UnknownHostException")
            data = Gson().fromJson(
                temp.put("msg", "网络异常，请检查网络").toString(),
                CommentCountBean::class.java
            )
        } else if (e is ConnectException) { //服务器重启中
            Log.i("BeanError", "ConnectException")
            data = Gson().fromJson(
                temp.put("msg", "服务器正在重启中").toString(),
                CommentCountBean::class.java
            )
        } else { // 数据错误
            // The 503 check comes first; after it, a message of 30 or more characters gets the
            // same generic text as a blank one.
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
                ).toString(), CommentCountBean::class.java
            )
        }

        // Final guard so every posted error bean carries a non-blank msg.
        if (data.msg.isNullOrBlank()) {
            data.msg = "数据错误：${data.code}"
        }

        // Errors share the channel used for successful responses.
        commentCountData.postValue(data)
    }
}
