/*
 * Loads one page of 30 classic-list records for an exam question through
 * ApiMarkManager.markClassicListV2 and posts the records and the total to classicListData and
 * classicTotalData. It suspends on the network call, so it must run inside a coroutine. A
 * non-success response shows the server message as a toast and clears only the list. Any thrown
 * exception also clears the list, then builds an error bean according to the exception type, and
 * ends by toasting the exception's own message.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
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

internal suspend fun MarkTaskVM.loadMarkClassicList(
    examID: Int,
    quNumber: String,
    role: Int,
    sheetDetailID: Int,
    sort: Int?,
    max: Double?,
    min: Double?,
    page: Int
) {
    try {
        ApiMarkManager.markClassicListV2(
            examPaperID = examID, questionNum = quNumber, role = role, sheetDetailID = sheetDetailID,
            sortType = sort, maxScore = max, minScore = min, page = page, limit = 30
        ).also { data ->
            if (data.isSuccess) {
                // A null data or records value becomes an empty list and null entries are dropped,
                // so observers always get a non-null list of non-null records.
                classicListData.postValue(data.data?.records?.filterNotNull() ?: emptyList())
                classicTotalData.postValue(data.data?.total ?: 0)
            } else {
                // Only the list is reset here, so classicTotalData keeps whatever total it held
                // before.
                ToastCompose.showShort(getApplication<Application>(), data.msg ?: "请求失败，请稍后再试")
                classicListData.postValue(emptyList())
            }
        }
    } catch (e: Exception) {
        // Posted before the exception is classified, so the list is cleared for every exception
        // type.
        classicListData.postValue(emptyList())
        // The error beans built below are not used; the toast shows the raw exception message.
        when (e) {
            is HttpException -> {
                var data: MarkedQuBeanV2? = null
                try {
                    // The error body is read once into errorJson and reused for logging and
                    // parsing, because an OkHttp response body can only be consumed once.
                    val errorJson = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorJson ?: "No json")
                    }
                    // With no usable body, the bean is built only from the HTTP status code.
                    if(errorJson.isNullOrBlank()){
                        data = Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), MarkedQuBeanV2::class.java)
                    }
                    else {
                        // This local e shadows the caught exception within the else block.
                        // Removing "data" means Gson parses only the top-level fields, whatever
                        // "data" contains.
                        val e = JSONObject(errorJson)
                        e.remove("data")
                        val parsed = Gson().fromJson(e.toString(), MarkedQuBeanV2::class.java)
                        val msg = parsed.msg
                        var tip = "服务器内部错误"
                        // Tip choice: a blank msg gives the generic text, a msg starting with
                        // "503" gives the restart notice, and a msg of at most 50 characters is
                        // shown as-is. A 60-character message that does not start with "503" keeps
                        // the generic text.
                        if (msg.isNullOrBlank()) {
                            tip = "服务器内部错误"
                        } else {
                            if (msg.startsWith("503")) tip = "服务器重启中，请稍后重试"
                            else if (msg.length <= 50) {
                                tip = msg
                            }
                        }
                        parsed.msg = tip
                        data = parsed
                    }
                } catch (parseError: Exception) {
                    // Any JSON or Gson failure above lands here, and e again refers to the
                    // HttpException, so its status code is kept.
                    data = Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${parseError}")
                    }.toString(), MarkedQuBeanV2::class.java)
                }
            }

            is SocketTimeoutException -> {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), MarkedQuBeanV2::class.java)
            }

            is UnknownHostException -> {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), MarkedQuBeanV2::class.java)
            }

            is ConnectException -> {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), MarkedQuBeanV2::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // stackTraceToString never returns null, so localized is never null and the blank
                // check below can only match an empty or whitespace string.
                val localized = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                var msg = "数据解析异常"
                if (localized.isNullOrBlank()) {
                    msg = "数据解析异常"
                } else {
                    // The order of checks matters. For example, "Connection reset" has 16
                    // characters, so it takes the length-under-30 branch. The "Connection" prefix
                    // is only reached for messages of 30 or more characters.
                    if (localized.contains("503")) msg = "网络繁忙，请稍后再试"
                    else if (localized.length < 30) msg = "数据错误，请稍后重试：$localized"
                    else if (localized.startsWith("Connection")) msg = "服务器重启中"
                }
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), MarkedQuBeanV2::class.java)
            }
        }
        ToastUtils.showShort(e.message)
    }
}
