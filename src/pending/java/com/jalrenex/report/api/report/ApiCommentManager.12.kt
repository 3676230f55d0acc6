package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticBean
import com.jalrenex.lib.bean.homework.CompositionListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Each request method returns a bean rather than throwing: network, HTTP and parsing failures are
 * all turned into a bean whose code and msg describe the failure, so callers check the bean
 * instead of catching.
 */
object ApiCommentManager : ApiManager() {
    private val api: ApiComment = RetrofitClient.getInstance().getServer(ApiComment::class.java)

    suspend fun examComposite(
        examPaperID: Int,
        sheetDetailID: Long,
        classNum: String,
        isTechClass: Boolean
    ): CompositeAnswerStatisticBean = try {
        // The key joins all four arguments, so any change in paper, sheet detail, class or the
        // tech-class flag gets its own cache entry; e.g. 12, 34, "3", true gives
        // "examComposite_12_34_3_true".
        val key = "examComposite_${examPaperID}_${sheetDetailID}_${classNum}_${isTechClass}"
        // A successful cached response is reused instead of requesting again
        val cacheData = cache[key] as BaseData?
        if (cacheData?.isSuccess() == true) {
            // Only a bean whose isSuccess() is true is reused; a failed or missing entry falls
            // through to a fresh request, and that result overwrites the entry whether it
            // succeeded or not.
            cache[key] as CompositeAnswerStatisticBean
        } else {
            // The API takes the tech-class flag as an integer, 1 for true and 0 for false.
            api.examComposite(examPaperID, sheetDetailID, classNum, if (isTechClass) 1 else 0)
                .also {
                    cache[key] = it
                }
        }
    } catch (e: Exception) {
        // Failure beans are built by serializing a JSONObject and parsing it with Gson, so they
        // have the same type the caller expects on success.
        when (e) {
            is HttpException -> {
                try {
                    // The error body can be read only once, so it is kept in json and reused for
                    // logging and parsing.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // With no error body the HTTP status code becomes the bean's code, and the
                    // exception message is appended to the text.
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), CompositeAnswerStatisticBean::class.java)
                    } else {
                        // The data field is removed before parsing, so an error body whose data
                        // has a different shape cannot make Gson fail; only code and msg-like
                        // fields are kept.
                        val data = Gson().fromJson(JSONObject(json).also { it.remove("data") }.toString(), CompositeAnswerStatisticBean::class.java)
                        val msg = data.msg
                        // A server message reaches the user only when it is non-blank, does not
                        // start with "503" and is at most 50 characters; a 51-character message is
                        // replaced by the generic text.
                        data.msg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length <= 50) {
                                    msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        }
                        data
                    }
                } catch (e1: Exception) {
                    // Reading or parsing the error body failed; the HTTP status is still reported,
                    // with the parsing exception appended to the text.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), CompositeAnswerStatisticBean::class.java)
                }
            }
            is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                // Transport failures carry code -1, since there is no HTTP status to report.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.toString(), CompositeAnswerStatisticBean::class.java)
            is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.toString(), CompositeAnswerStatisticBean::class.java)
            is ConnectException -> Gson().fromJson(JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.toString(), CompositeAnswerStatisticBean::class.java)
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // The fallback chain never yields null: if both messages are null, the stack trace
                // text is used.
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", if (errorMsg.isNullOrBlank()) {
                            "数据解析异常"
                        } else {
                            // A "503" anywhere in the message wins over the length rule below.
                            if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                // A message under 30 characters is shown after the prefix; e.g. a
                                // 12-character message is shown, a 30-character one is not.
                                if (errorMsg.length < 30) {
                                    "数据错误，请稍后重试：$errorMsg"
                                } else {
                                    // Long messages starting with "Connection" are reported as a
                                    // restart; other long messages become the generic parse error.
                                    if (errorMsg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                }.toString(), CompositeAnswerStatisticBean::class.java)
            }
        }
    }

    /**
     * Unlike examComposite, this list is never cached: every call makes a request.
     */
    suspend fun homeworkCompositeQuestionList(homeworkID: Int): CompositionListBean = try {
        api.homeworkCompositeQuestionList(homeworkID)
    } catch (e: Exception) {
        // Every failure is logged once in debug builds before the type-specific handling.
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), CompositionListBean::class.java)
                    } else {
                        val data = Gson().fromJson(JSONObject(json).also { it.remove("data") }.toString(), CompositionListBean::class.java)
                        val msg = data.msg
                        data.msg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length <= 50) {
                                    msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        }
                        data
                    }
                } catch (e1: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), CompositionListBean::class.java)
                }
            }
            is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.toString(), CompositionListBean::class.java)
            is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.toString(), CompositionListBean::class.java)
            is ConnectException -> Gson().fromJson(JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.toString(), CompositionListBean::class.java)
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", if (errorMsg.isNullOrBlank()) {
                            "数据解析异常"
                        } else {
                            if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errorMsg.length < 30) {
                                    "数据错误，请稍后重试：$errorMsg"
                                } else {
                                    if (errorMsg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                    )
                }.toString(), CompositionListBean::class.java)
            }
        }
    }

}
