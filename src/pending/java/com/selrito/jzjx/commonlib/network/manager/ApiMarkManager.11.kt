package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.SingleCommitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkCommitParam
import com.selrito.jzjx.commonlib.data.server.mark.MarkClassStuListBean
import com.selrito.jzjx.commonlib.network.api.ApiMark
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiMarkManager : ApiManager() {

    private val api: ApiMark =
        RetrofitClient.getInstance().getServer(ApiMark::class.java)

    private val singleApi: ApiMark =
        SingleCommitClient.getInstance().getServer(ApiMark::class.java)

    suspend fun markClsStuList(
        examPaperID: Int,
        questionNum: String,
        sheetDetailID: Int,
        clsNum: String
    ): MarkClassStuListBean {
        // Every exception is turned into a bean instead of being rethrown, so callers must check
        // code and msg. For failures that are not HTTP errors, code is always -1.
        return try {
            api.markClsStuList(examPaperID, questionNum, sheetDetailID, clsNum)
        } catch (e: Exception) {
            // Logging happens only in debug builds, so release builds record nothing about the
            // failure.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once here. Any failure while reading or parsing
                        // it, such as a body that is not a JSON object, falls through to the
                        // catch, which still returns a bean carrying the HTTP status code.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // 去掉 data 字段，只解析 code 和 msg
                            jsonObject.remove("data")
                            // Only code and msg are left to map because data is removed first. A
                            // data shape that does not match MarkClassStuListBean therefore cannot
                            // make Gson fail on an error body.
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                MarkClassStuListBean::class.java
                            )
                            // 状态码503，服务器在重启
                            val msg = bean.msg
                            // Precedence matters: a blank or missing msg becomes the generic
                            // internal-error text, a msg starting with "503" becomes the restart
                            // notice, and any msg longer than 50 characters is replaced with the
                            // generic text. Only a short, non-503 server message reaches the user
                            // unchanged.
                            bean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                bean.msg
                            }
                            bean
                        } else {
                            // An empty or blank error body still yields a bean. It uses the HTTP
                            // status as code and appends the HTTP reason phrase to the restart
                            // text, for example code 502 with msg "服务器重启中，请稍后重试：Bad Gateway".
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试" + "：" + e.message())
                                }.toString(),
                                MarkClassStuListBean::class.java
                            )
                        }

                    } catch (e1: Exception) {
                        // This is the fallback when the error body cannot be parsed. The status
                        // code is kept, and the parse exception's toString is appended to msg.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试" + "：" + e1)
                            }.toString(),
                            MarkClassStuListBean::class.java
                        )
                    }

                }

                is SocketTimeoutException -> {
                    // Each error bean is built as JSON and passed through Gson. Fields missing
                    // from that JSON are left at whatever Gson gives an absent field.
                    val bean = JSONObject().apply {
                        // On the non-HTTP paths, code -1 separates a local network failure from a
                        // server reply, which carries its own HTTP status code.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
                }

                is ConnectException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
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
                    // The value is never null, because the stack trace is the final fallback. A
                    // blank string can still come through and is handled as the parse-error case
                    // below.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order of checks decides the text shown. Any message containing "503"
                    // wins before the length test. A message under 30 characters is shown with a
                    // prefix. Only longer messages are tested for a leading "Connection". For
                    // example, "timeout" (7 characters) becomes "数据错误，请稍后重试：timeout".
                    val errorText = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorText)
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
                }
            }
        }
    }

    /**
     * This method applies the same error mapping as markClsStuList, but the result is a BaseData.
     * The upload goes through singleApi, which is built from SingleCommitClient, rather than
     * through the shared RetrofitClient instance.
     */
    suspend fun commitMark(data: List<MarkCommitParam>): BaseData {
        return try {
            // The whole list is serialized to a single JSON array and sent as one request body. An
            // empty list is sent as "[]".
            singleApi.commitMark(bodyFromString(Gson().toJson(data)))
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // 去掉 data 字段，只解析 code 和 msg
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                BaseData::class.java
                            )
                            // 状态码503，服务器在重启
                            val msg = bean.msg
                            // These are the same msg rules as the list request: blank, a "503"
                            // prefix, or more than 50 characters each replace the server text.
                            bean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                bean.msg
                            }
                            bean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试" + "：" + e.message())
                                }.toString(),
                                BaseData::class.java
                            )
                        }

                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试" + "：" + e1)
                            }.toString(),
                            BaseData::class.java
                        )
                    }

                }

                is SocketTimeoutException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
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
                    // This applies the same fallback chain and the same check order as
                    // markClsStuList.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errorText = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorText)
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
                }
            }
        }
    }

}
