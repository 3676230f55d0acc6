package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiMark

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Network wrapper for marking endpoints. Its methods never rethrow an Exception, so callers always
 * get a bean back and must check its code and msg to tell failure from success.
 */
object ApiMarkManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiMark::class.java)

    suspend fun markOptionalQuDetail(
        examPaperID: Int,
        questionNum: String?,
        sheetDetailID: Int?,
        id: Int?,
        stuID: Int?,
        type: Int?,
        isSkip: Int?
    ): MarkOptionalDetailBean {
        // Any Exception from the call becomes a bean. Errors that are not Exceptions still
        // propagate.
        return try {
            api.markOptionalQuDetail(examPaperID, questionNum,sheetDetailID,id,stuID,type,isSkip)
        } catch (throwable: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", throwable.toString())
            val baseDataObject: MarkOptionalDetailBean = when (throwable) {
                is HttpException -> {
                    try {
                        // errorBody().string() reads the body stream, so it can only be read once.
                        // A second read here would come back empty.
                        val body = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                        // An HTTP error with no body has nothing to parse, so the bean is built
                        // from the HTTP status code and a fixed "server restarting" message.
                        if (body.isNullOrBlank()) {
                            val json = JSONObject()
                                .put("code", throwable.code())
                                .put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                                .toString()
                            Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                        } else {
                            val respData = JSONObject(body)
                            // The data field is dropped before parsing, because an error response
                            // may carry data in a shape that would make Gson fail on the bean's
                            // typed data field.
                            respData.remove("data")
                            val resultData =
                                Gson().fromJson(respData.toString(), MarkOptionalDetailBean::class.java)
                            // The order of checks matters. A blank msg falls to the generic text
                            // first. A msg starting with "503" is mapped next. Only after that
                            // does anything over 50 characters, such as a stack trace or HTML
                            // page, get replaced. For example, a 60-character msg beginning with
                            // "503" still reads as "server restarting".
                            resultData.msg = when {
                                resultData.msg.isNullOrBlank() -> "服务器内部错误"
                                resultData.msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                (resultData.msg?.length ?: 0) > 50 -> "服务器内部错误"
                                else -> resultData.msg
                            }
                            resultData
                        }
                    } catch (e: Exception) {
                        // This branch is reached when the error body is not valid JSON or Gson
                        // rejects it. The HTTP code is kept, and the parse exception is appended
                        // to the message.
                        val json = JSONObject()
                            .put("code", throwable.code())
                            .put("msg", "服务器重启中，请稍后重试：$e")
                            .toString()
                        Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // All non-HTTP failures use code -1, which keeps them apart from real HTTP
                    // status codes.
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "网络异常，请求发送失败或者请求超时")
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "访问异常，请检查链接和网络开关")
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "服务器正在重启中")
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.message ?: "")
                    // localizedMessage defaults to message, so the stack trace is only used when
                    // both are null. That means exceptionMsg is never null.
                    val exceptionMsg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()
                    // These checks run in order. A short message under 30 characters is shown
                    // verbatim unless it contains "503". The "Connection" prefix check only
                    // applies to messages of 30 characters or more. For example, "Connection
                    // reset" has 16 characters, so it is shown as "data error" with the text
                    // appended.
                    val showMsg = when {
                        exceptionMsg.isBlank() -> "数据解析异常"
                        exceptionMsg.contains("503") -> "网络繁忙，请稍后再试"
                        exceptionMsg.length < 30 -> "数据错误，请稍后重试：$exceptionMsg"
                        exceptionMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", showMsg)
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
            }
            // The result is the synthesized error bean, returned in place of the response.
            baseDataObject
        }
    }

    // 选填题新接口
    suspend fun markOptionalBlankListV2(
        examPaperID: Int,
        questionNum: String?,
        page: Int,
        limit: Int
    ): MarkOptionalBlankBeanV2 {
        // This has the same error-to-bean mapping as markOptionalQuDetail, but it builds a
        // MarkOptionalBlankBeanV2. Changes to the mapping rules should be applied to both methods.
        return try {
            api.markOptionalBlankListV2(examPaperID,questionNum,page,limit)
        }  catch (throwable: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", throwable.toString())
            val baseDataObject: MarkOptionalBlankBeanV2 = when (throwable) {
                is HttpException -> {
                    try {
                        // This reads the error body once. The stream is consumed afterwards.
                        val body = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                        if (body.isNullOrBlank()) {
                            val json = JSONObject()
                                .put("code", throwable.code())
                                .put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                                .toString()
                            Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                        } else {
                            val respData = JSONObject(body)
                            // The data field is removed so that a mismatched error payload cannot
                            // break parsing into the V2 bean.
                            respData.remove("data")
                            val resultData =
                                Gson().fromJson(respData.toString(), MarkOptionalBlankBeanV2::class.java)
                            // A blank msg, a msg with a "503" prefix, or a msg over 50 characters
                            // is replaced, in that order.
                            resultData.msg = when {
                                resultData.msg.isNullOrBlank() -> "服务器内部错误"
                                resultData.msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                (resultData.msg?.length ?: 0) > 50 -> "服务器内部错误"
                                else -> resultData.msg
                            }
                            resultData
                        }
                    } catch (e: Exception) {
                        val json = JSONObject()
                            .put("code", throwable.code())
                            .put("msg", "服务器重启中，请稍后重试：$e")
                            .toString()
                        Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "网络异常，请求发送失败或者请求超时")
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "访问异常，请检查链接和网络开关")
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "服务器正在重启中")
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.message ?: "")
                    // This falls back to the stack trace only if both messages are null, so
                    // exceptionMsg is always non-null.
                    val exceptionMsg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()
                    val showMsg = when {
                        exceptionMsg.isBlank() -> "数据解析异常"
                        exceptionMsg.contains("503") -> "网络繁忙，请稍后再试"
                        exceptionMsg.length < 30 -> "数据错误，请稍后重试：$exceptionMsg"
                        exceptionMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", showMsg)
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
            }
            baseDataObject
        }
    }
}
