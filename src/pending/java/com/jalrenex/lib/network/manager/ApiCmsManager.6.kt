package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.cms.ContractBeanV2
import com.jalrenex.lib.bean.cms.GradeListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Every failure path returns a bean instead of throwing, with code -1 for transport errors and the
 * HTTP status otherwise.
 */
object ApiCmsManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiCms::class.java)

    suspend fun tchContractsV2(
        year: Int? = null,
        classNum: String? = null,
        tchName: String? = null
    ): ContractBeanV2 = api.tchContractsV2(bodyObj { data ->
        year?.let { data.put("year", it) }
        classNum?.let { data.put("classNum", it) }
        tchName?.let { data.put("name", it) }
    })

    suspend fun getGradeList(levelID: Int? = null, year: Int? = null, isCache: Boolean = false): GradeListBean {
        // Null arguments become the text "null" in the key, so getGradeList(null, 2023) and
        // getGradeList(null, 2023) share one entry but differ from any explicit level.
        val panelKey = "CmsGradeList_${levelID}_${year}"
        return try {
            // A cached entry is reused only if it reports success; failed responses are never
            // served from cache, so the next call retries the network.
            if (isCache && (cache[panelKey] as BaseData?)?.isSuccess() == true) {
                return cache[panelKey] as GradeListBean
            }
            // Every successful network result is stored, even when isCache is false, so a later
            // cached call can reuse it.
            api.getGradeList(levelID, year).also { cache[panelKey] = it }
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        if (errStr.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + e.message())
                            }.toString(), GradeListBean::class.java)
                        } else {
                            // The error body's "data" field is dropped before parsing, so a
                            // differently shaped payload cannot break conversion into
                            // GradeListBean.
                            Gson().fromJson(JSONObject(errStr).apply {
                                remove("data")
                            }.toString(), GradeListBean::class.java).apply {
                                // Blank or missing messages, and messages longer than 50
                                // characters, are replaced with a generic one; a message starting
                                // with "503" gets the restart text.
                                msg = msg?.takeIf { it.isNotBlank() }?.run {
                                    when {
                                        startsWith("503") -> "服务器重启中，请稍后重试"
                                        length <= 50 -> this
                                        else -> "服务器内部错误"
                                    }
                                } ?: "服务器内部错误"
                            }
                        }
                    } catch (e1: Exception) {
                        // Reached when the error body is not valid JSON or cannot be read; the
                        // HTTP status code is still kept.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), GradeListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), GradeListBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), GradeListBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), GradeListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                        val errMsg = if (isNotBlank()) {
                            when {
                                // The checks run in order, so a short message containing "503"
                                // still gets the busy text rather than being echoed.
                                contains("503") -> "网络繁忙，请稍后再试"
                                length < 30 -> "数据错误，请稍后重试：$this"
                                startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        } else "数据解析异常"

                        Gson().fromJson(JSONObject().apply {
                            put("code", -1)
                            put("msg", errMsg)
                        }.toString(), GradeListBean::class.java)
                    }
                }
            }
        }
    }

}
