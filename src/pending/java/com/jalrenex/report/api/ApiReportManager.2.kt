package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.exam.ExamManageBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.StatInfoBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Singleton wrapper around the report endpoints that never lets a request exception escape. Every
 * failure is turned into a response bean with a code and a display message.
 */
object ApiReportManager: ApiManager() {
    /**
     * The Retrofit proxy is created once, when this object is first used, and then shared by all
     * calls.
     */
    private val api = RetrofitClient.instance.getServer(ApiReport::class.java)

    // A failed request yields a bean carrying an error code and a user-facing message.
    suspend fun unionExamManageList(examPaperIdStr: String? , page: Int, limit: Int): ExamManageBean =
        try {
            val body = bodyObj {
                // A null id leaves the key out of the body, rather than sending an explicit null.
                if (null != examPaperIdStr) {
                    put("examPaperIdStr", examPaperIdStr)
                }
                // page and limit are sent unchanged as "current" and "size"; no range check is
                // done here.
                put("current", page)
                put("size", limit)
            }
            api.unionExamManageList(body)
        } catch (e: Exception) {
            // The raw exception is logged only in debug builds. Release builds rely solely on the
            // returned message.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // string() consumes the response body, so it is read once here and that
                        // value is reused below.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", if (null == errorBody) "No json" else errorBody)
                        }
                        if (errorBody.isNullOrBlank()) {
                            val error = JSONObject()
                            // For HTTP failures the bean's code is the HTTP status, unlike the -1
                            // used below.
                            error.put("code", e.code())
                            error.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(error.toString(), ExamManageBean::class.java)
                        } else {
                            val errorBodyObj = JSONObject(errorBody)
                            // Only code and msg are wanted from an error body. Dropping "data"
                            // stops a payload of a different shape from breaking Gson's mapping to
                            // the bean.
                            errorBodyObj.remove("data")
                            val bean = Gson().fromJson(errorBodyObj.toString(), ExamManageBean::class.java)
                            // The blank check must stay first, because the later branches rely on
                            // it to make bean.msg!! non-null. Server messages over 50 characters
                            // are replaced rather than shown to the user.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                bean.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                bean.msg!!.length > 50 -> {
                                    "服务器内部错误"
                                }
                                else -> {
                                    bean.msg
                                }
                            }
                            bean
                        }
                    } catch (jsonException: Exception) {
                        val error = JSONObject()
                        error.put("code", e.code())
                        error.put("msg", "服务器重启中，请稍后重试：$jsonException")
                        Gson().fromJson(error.toString(), ExamManageBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val error = JSONObject()
                    // -1 marks a failure with no HTTP status: the request never got a response.
                    error.put("code", -1)
                    error.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(error.toString(), ExamManageBean::class.java)
                }
                is UnknownHostException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(error.toString(), ExamManageBean::class.java)
                }
                is ConnectException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "服务器正在重启中")
                    Gson().fromJson(error.toString(), ExamManageBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.localizedMessage) "" else e.localizedMessage!!)
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.message) "" else e.message!!)
                    }
                    // The final !! holds because stackTraceToString() never returns null. Normally
                    // localizedMessage falls back to message, so the inner branch only matters
                    // when a subclass overrides it.
                    val errorMsg =
                        if (null != e.localizedMessage) {
                            e.localizedMessage!!
                        } else {
                            if (null != e.message) {
                                e.message
                            } else {
                                e.stackTraceToString()
                            }
                        }!!
                    // Branch order decides the result. A message containing "503" wins even when
                    // it is short. "Connection reset" (16 chars) gets the under-30 text, so the
                    // "Connection" branch only catches messages of 30 or more characters.
                    val msg =
                        when {
                            errorMsg.isBlank() -> {
                                "数据解析异常"
                            }
                            errorMsg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            // Short messages are appended to the text, so the user sees the raw
                            // reason, e.g. "数据错误，请稍后重试：timeout".
                            errorMsg.length < 30 -> {
                                "数据错误，请稍后重试：$errorMsg"
                            }
                            errorMsg.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    val bean = JSONObject()
                    bean.put("code", -1)
                    bean.put("msg", msg)
                    Gson().fromJson(bean.toString(), ExamManageBean::class.java)
                }
            }
        }

    // A failed request yields a bean carrying an error code and a user-facing message.
    suspend fun statInfo(statID: Int): StatInfoBean =
        try {
            // This path handles failures the same way as unionExamManageList, only producing
            // StatInfoBean. The two copies must be kept in step by hand.
            api.statInfo(statID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", if (null == errorBody) "No json" else errorBody)
                        }
                        if (errorBody.isNullOrBlank()) {
                            val error = JSONObject()
                            error.put("code", e.code())
                            error.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(error.toString(), StatInfoBean::class.java)
                        } else {
                            val errorBodyObj = JSONObject(errorBody)
                            // As above, "data" is removed so that only code and msg are mapped
                            // from an error body.
                            errorBodyObj.remove("data")
                            val bean = Gson().fromJson(errorBodyObj.toString(), StatInfoBean::class.java)
                            // The blank check must stay first so the !! calls below cannot fail.
                            // Messages over 50 characters are replaced.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                bean.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                bean.msg!!.length > 50 -> {
                                    "服务器内部错误"
                                }
                                else -> {
                                    bean.msg
                                }
                            }
                            bean
                        }
                    } catch (jsonException: Exception) {
                        val error = JSONObject()
                        error.put("code", e.code())
                        error.put("msg", "服务器重启中，请稍后重试：$jsonException")
                        Gson().fromJson(error.toString(), StatInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(error.toString(), StatInfoBean::class.java)
                }
                is UnknownHostException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(error.toString(), StatInfoBean::class.java)
                }
                is ConnectException -> {
                    val error = JSONObject()
                    error.put("code", -1)
                    error.put("msg", "服务器正在重启中")
                    Gson().fromJson(error.toString(), StatInfoBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.localizedMessage) "" else e.localizedMessage!!)
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", if (null == e.message) "" else e.message!!)
                    }
                    // This is non-null because stackTraceToString() is the last fallback.
                    val errorMsg =
                        if (null != e.localizedMessage) {
                            e.localizedMessage!!
                        } else {
                            if (null != e.message) {
                                e.message
                            } else {
                                e.stackTraceToString()
                            }
                        }!!
                    // Order matters: "503" is checked before length, and a long message must start
                    // with "Connection" to get the restart text.
                    val msg =
                        when {
                            errorMsg.isBlank() -> {
                                "数据解析异常"
                            }
                            errorMsg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            errorMsg.length < 30 -> {
                                "数据错误，请稍后重试：$errorMsg"
                            }
                            errorMsg.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    val bean = JSONObject()
                    bean.put("code", -1)
                    bean.put("msg", msg)
                    Gson().fromJson(bean.toString(), StatInfoBean::class.java)
                }
            }
        }

}
