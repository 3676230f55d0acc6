package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.SimilarQuestionBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiLibResourceImpl : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /*
    * 获取指定id试题的相似题目信息
    * */
    suspend fun similarQuestion(
        questionID: Int, page: Int,
        limit: Int, paperID: Int?,
        type: Int?, isCache: Boolean
    ): SimilarQuestionBean {
        // Null paperID or type renders as "null" in the key, so a call without a paper id caches
        // under a different key from any call that passes one.
        val cacheKey = "similarQuestion_${questionID}_${page}_${limit}_${paperID}_${type}"
        return try {
            if (isCache) {
                // Only a cached response whose isSuccess is true is reused; a failed response
                // stays cached but is refetched on the next call.
                cache[cacheKey]?.let { if (it.isSuccess) return cache[cacheKey] as SimilarQuestionBean }
            }
            val resp = api.similarQuestion(bodyObj {
                put("questionId", questionID)
                put("pageIndex", page)
                put("pageSize", limit)
                paperID?.let { put("id", it) }
                type?.let { put("type", it) }
            }).apply { cache[cacheKey] = this }
            resp
        } catch (e: java.lang.Exception) {
            if (e is HttpException) {
                //获取服务器返回的异常信息
                try {
                    val stringEntity = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", stringEntity ?: "No json")
                    if (!stringEntity.isNullOrBlank()) {
                        val jObj = JSONObject(stringEntity)
                        // The data field is dropped before parsing, so a data shape in the error
                        // body that differs from the bean cannot make Gson fail.
                        jObj.remove("data")
                        val result = Gson().fromJson(jObj.toString(), SimilarQuestionBean::class.java)
                        val resultErrorMsg = result.msg
                        result.msg = if (resultErrorMsg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            // A msg starting with "503" is shown as a restart notice; otherwise a
                            // msg over 50 characters is replaced by the generic server error text.
                            if (resultErrorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (resultErrorMsg.length <= 50) {
                                    result.msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        }
                        return result
                    }
                    // A blank error body still yields a bean, carrying the HTTP status code.
                    return Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), SimilarQuestionBean::class.java)
                } catch (jsonErr: Exception) {
                    // Parsing the error body failed, so the parser error text goes into msg.
                    return Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$jsonErr")
                    }.toString(), SimilarQuestionBean::class.java)
                }
            }
            if (e is SocketTimeoutException) {
                return Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), SimilarQuestionBean::class.java)
            }
            if (e is UnknownHostException) {
                return Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), SimilarQuestionBean::class.java)
            }
            if (e is ConnectException) {
                return Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), SimilarQuestionBean::class.java)
            }
            if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
            // Messages are checked in order: containing "503" wins, then a length under 30 keeps
            // the text, so a short "Connection..." message never reaches the restart branch.
            val errorMsg = with(e) {
                localizedMessage ?: message ?: stackTraceToString()
            }
            Gson().fromJson(JSONObject().apply {
                put("code", -1)
                put(
                    "msg", if (errorMsg.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        when {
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
                    }
                )
            }.toString(), SimilarQuestionBean::class.java)
        }
    }

}
