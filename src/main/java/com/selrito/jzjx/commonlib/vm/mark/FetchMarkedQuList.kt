/*
 * Loads one page of already-marked questions for MarkTaskVM through ApiMarkManager.markedQuListV2.
 * It publishes the records and the total via markedListData and markedTotalData. A non-success
 * response toasts the server message and empties the list. A thrown exception also empties the
 * list, builds a MarkedQuBeanV2 whose code and message depend on the exception type, and toasts
 * the exception's message.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkedQuBeanV2
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal suspend fun MarkTaskVM.loadMarkedQuList(
    examID: Int,
    quNumber: String,
    role: Int,
    sheetDetailID: Int,
    sort: Int?,
    max: Double?,
    min: Double?,
    page: Int          // 页码
) {
    // The page size is fixed at 30. The sort, max and min filters may be null.
    try {
        // 获取新版本的试题
        ApiMarkManager.markedQuListV2(
            examID,
            quNumber,
            role,
            sheetDetailID,
            sort,
            max,
            min,
            page,
            30
        ).also { bean ->
            if (bean.isSuccess()) {
                // Null entries in records are dropped. A missing data or records gives an empty
                // list, and a missing total gives 0.
                markedListData.postValue(bean.data?.records?.filterNotNull() ?: emptyList())
                markedTotalData.postValue(bean.data?.total ?: 0)
            } else {
                ToastCompose.showShort(getApplication(), bean.msg ?: "请求失败，请稍后再试")
                // Emptying the list means observers see no rows left over from an earlier request.
                markedListData.postValue(emptyList())
            }
        }
    } catch (err: Exception) {
        // The list is cleared before any error mapping, so every exception path ends with an empty
        // list.
        markedListData.postValue(emptyList())
        if (err is HttpException) {
            try {
                // The OkHttp error body can be read only once, so its string is captured here and
                // reused.
                with(err.response()?.errorBody()?.string()) {
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", this ?: "No json")
                    if (!this.isNullOrBlank()) {
                        JSONObject(this).apply {
                            // data is removed before parsing, so only top-level fields such as
                            // code and msg reach Gson.
                            remove("data")
                        }.run {
                            Gson().fromJson(this.toString(), MarkedQuBeanV2::class.java)
                        }.also { bd ->
                            bd.msg = bd.msg?.let {
                                // The checks run in order. A blank message becomes the generic
                                // server error, and one starting with 503 becomes the restarting
                                // message. One longer than 50 characters becomes generic, and
                                // anything else is kept. For example, "503 Service Unavailable"
                                // gives the restarting message.
                                if (it.isBlank()) {
                                    "服务器内部错误"
                                } else if (it.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (it.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bd.msg
                                }
                            } ?: "服务器内部错误"
                        }
                    } else {
                        // 没有错误内容时按状态码生成
                        JSONObject().apply {
                            // With an empty body, the HTTP status code and its reason phrase build
                            // the bean instead.
                            put("code", err.code())
                            put("msg", "服务器重启中，请稍后重试：${err.message()}")
                        }.run {
                            Gson().fromJson(this.toString(), MarkedQuBeanV2::class.java)
                        }
                    }
                }
            } catch (e: Exception) {
                // If reading or parsing the body throws, the same fallback is built from the
                // caught exception's text.
                JSONObject().apply {
                    put("code", err.code())
                    put("msg", "服务器重启中，请稍后重试：$e")
                }.run {
                    Gson().fromJson(this.toString(), MarkedQuBeanV2::class.java)
                }
            }
        } else if (err is SocketTimeoutException) {
            // 网络错误, 请求发送失败或者请求超时
            JSONObject().apply {
                // Timeouts, unknown hosts and refused connections each get code -1 and a fixed
                // message.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.run {
                Gson().fromJson(this.toString(), MarkedQuBeanV2::class.java)
            }
        } else if (err is UnknownHostException) {
            // 服务器异常，访问异常
            JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.run {
                Gson().fromJson(this.toString(), MarkedQuBeanV2::class.java)
            }
        } else if (err is ConnectException) {
            // 服务器异常，访问异常
            JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.run {
                Gson().fromJson(this.toString(), MarkedQuBeanV2::class.java)
            }
        } else {
            // Other exceptions are logged only in debug builds.
            if (ClientUtil.isDebug()) {
                Log.i("BeanError", err.stackTraceToString())
            }
            if (ClientUtil.isDebug()) {
                Log.i("BeanError", err.localizedMessage ?: "")
            }
            if (ClientUtil.isDebug()) {
                Log.i("BeanError", err.message ?: "")
            }
            // 其他异常
            JSONObject().apply {
                put("code", -1)
                put(
                    "msg",
                    (err.localizedMessage
                        ?: err.message
                            ?: err.stackTraceToString()).let {
                        // The text comes from localizedMessage, then message, then the stack
                        // trace. The checks run in order, so startsWith("Connection") is reached
                        // only for texts of 30 or more characters. For example, "Expected
                        // BEGIN_OBJECT" (21 characters) becomes the prefixed data-error message.
                        if (it.isBlank()) {
                            "数据解析异常"
                        } else if (it.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (it.length < 30) {
                            "数据错误，请稍后重试：$it"
                        } else if (it.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                )
            }.run {
                Gson().fromJson(this.toString(), MarkedQuBeanV2::class.java)
            }
        }.also {
            // Every exception type toasts err.message.
            ToastUtils.showShort(err.message)
        }
    }
}
