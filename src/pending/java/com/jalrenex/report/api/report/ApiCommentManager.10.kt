package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.HomeworkCommentBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Singleton: every caller shares the one Retrofit service and the inherited cache, so cached
 * entries outlive any single screen.
 */
object ApiCommentManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiComment::class.java)

    /**
     * 获取作业评论
     */
    suspend fun homeworkCommentDetailV3(
        homeworkID: Int,
        classNum: String?,
        isCache: Boolean
    ): HomeworkCommentBean {
        // classNum is interpolated as is, so a null class number yields its own key, distinct from
        // every real class.
        val key = "HomeworkCommentDetail_${homeworkID}_${classNum}"
        return try {
            if (isCache) {
                val bean = cache[key]
                // Only successful beans are served from cache; a cached failure falls through to a
                // fresh request.
                if (bean != null && bean.isSuccess()) {
                    return cache[key] as HomeworkCommentBean
                }
            }
            // The response is cached even when isCache is false, so a later cached call can reuse
            // it.
            api.homeworkCommentDetailV3(homeworkID, classNum).also { cache[key] = it }
        } catch (e: Exception) {
            // No exception escapes; every failure becomes a bean with a code and message.
            return handleError(e)
        }
    }

    /**
     * Turns a failed request into a bean carrying an error code and a user-facing message.
     */
    private fun handleError(e: Exception): HomeworkCommentBean {
        val bean: HomeworkCommentBean = when (e) {
            is HttpException -> try {
                val errorBody = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                if (errorBody.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }
                } else {
                    // The error body's data field is dropped before parsing, so only code and msg
                    // reach the bean.
                    JSONObject(errorBody).apply { remove("data") }.let {
                        Gson().fromJson(it.toString(), HomeworkCommentBean::class.java).apply {
                            // Server messages longer than 50 characters are replaced with a
                            // generic one; a message starting with 503 becomes the restart notice.
                            msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                        }
                    }
                }
            } catch (e2: Exception) {
                JSONObject().apply {
                    put("code", e.code())
                    put("msg", "服务器重启中，请稍后重试：${e2}")
                }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }
            }

            is SocketTimeoutException -> JSONObject().apply {
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }

            is UnknownHostException -> JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }

            is ConnectException -> JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                // Falls back to the stack trace so err is never null.
                val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val msg = when {
                    err.isBlank() -> "数据解析异常"
                    // The 503 check runs before the length check, so a short message containing
                    // 503 still gets the busy notice.
                    err.contains("503") -> "网络繁忙，请稍后再试"
                    err.length < 30 -> "数据错误，请稍后重试：${err}"
                    err.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.let { Gson().fromJson(it.toString(), HomeworkCommentBean::class.java) }
            }
        }
        return bean
    }

}
