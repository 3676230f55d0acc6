package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.EBookEditionBean
import com.jalrenex.lib.bean.resources.EBookListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Every request here catches its own failure and returns a bean built from a code and a message
 * instead of throwing, so callers read the failure from the bean's fields.
 */
object ApiLibResourceImpl : ApiManager() {
    private val api: ApiLibResource = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * Fetches one page of e-books. editionId, levelId, subjectId and keyword narrow the list only
     * when they are non-null.
     */
    suspend fun getEBookList(
        editionId: Int?,
        levelId: Int?,
        subjectId: Int?,
        keyword: String?,
        page: Int,
        limit: Int
    ): EBookListBean {
        return try {
            api.ebookList(
                bodyObj {
                    // A null filter is left out of the body instead of being sent as null. Only
                    // the paging fields are always present.
                    editionId?.also { put("editionId", it) }
                    levelId?.also { put("level", it) }
                    subjectId?.also { put("subjectId", it) }
                    keyword?.also { put("keyword", it) }
                    // The page and size are passed through unchanged. No check for zero or
                    // negative values happens here.
                    put("current", page)
                    put("size", limit)
                    put("pageType", 1)
                }
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug())
                Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    // The error body is a one-shot stream, so it is read into jsonStr once and
                    // every later step uses that string.
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", jsonStr ?: "No json")
                    if (jsonStr.isNullOrBlank()) {
                        // A missing or blank error body still yields a bean, built from the HTTP
                        // status code and Retrofit's status message.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), EBookListBean::class.java
                        )
                    } else {
                        Gson().fromJson(
                            JSONObject(jsonStr).apply { remove("data") }.toString(),
                            EBookListBean::class.java
                        ).apply {
                            // Server messages are kept only if short. Blank becomes a generic
                            // error, text starting with "503" becomes the restart notice, and
                            // anything over 50 characters, such as a 60-character stack dump,
                            // becomes the generic error.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg!!
                                    }
                                }
                            }
                        }
                    }
                } catch (e2: Exception) {
                    // Reached when the error body is not valid JSON or cannot be mapped. The HTTP
                    // status is still kept as the code, and the parse failure's text goes in the
                    // message.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e2")
                        }.toString(), EBookListBean::class.java
                    )
                }
                is SocketTimeoutException -> Gson().fromJson(
                    JSONObject().apply {
                        // Client-side failures use -1 as the code, which keeps them apart from
                        // HTTP status codes taken from an HttpException.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), EBookListBean::class.java
                )

                is UnknownHostException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), EBookListBean::class.java
                )

                is ConnectException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), EBookListBean::class.java
                )

                else -> {
                    // These logs appear only in debug builds. The stack trace is logged only for
                    // exceptions outside the network types above.
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                                    .let {
                                        // The checks run in order, so a message containing "503"
                                        // wins first. A message under 30 characters is then shown
                                        // as is, so "Connection refused" (18 chars) gets the
                                        // data-error text, and only Connection messages of 30
                                        // characters or more get the restart text.
                                        if (it.isNullOrBlank())
                                            "数据解析异常"
                                        else if (it.contains("503"))
                                            "网络繁忙，请稍后再试"
                                        else if (it.length < 30)
                                            "数据错误，请稍后重试：$it"
                                        else if (it.startsWith("Connection"))
                                            "服务器重启中"
                                        else "数据解析异常"
                                    }
                            )
                        }.toString(), EBookListBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Has the same failure handling as getEBookList, with each exception type and message rule
     * mapped the same way to an EBookEditionBean.
     */
    suspend fun ebookEditionList(levelID: Int, subjectID: Int): EBookEditionBean =
        try {
            api.ebookEditionList(levelID, subjectID)
        } catch (e: java.lang.Exception) {
            if (ClientUtil.isDebug())
                Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", jsonStr ?: "No json")
                    if (jsonStr.isNullOrBlank()) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), EBookEditionBean::class.java
                        )
                    } else {
                        // When the error body holds JSON, the HTTP status code is not used, so the
                        // bean's code comes from the body itself.
                        Gson().fromJson(
                            JSONObject(jsonStr).apply { remove("data") }.toString(),
                            EBookEditionBean::class.java
                        ).apply {
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg!!
                                    }
                                }
                            }
                        }
                    }
                } catch (e2: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e2")
                        }.toString(), EBookEditionBean::class.java
                    )
                }
                is SocketTimeoutException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), EBookEditionBean::class.java
                )

                is UnknownHostException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), EBookEditionBean::class.java
                )

                is ConnectException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), EBookEditionBean::class.java
                )

                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                                    .let {
                                        if (it.isNullOrBlank())
                                            "数据解析异常"
                                        else if (it.contains("503"))
                                            "网络繁忙，请稍后再试"
                                        else if (it.length < 30)
                                            "数据错误，请稍后重试：$it"
                                        else if (it.startsWith("Connection"))
                                            "服务器重启中"
                                        else "数据解析异常"
                                    }
                            )
                        }.toString(), EBookEditionBean::class.java
                    )
                }
            }
        }
}
