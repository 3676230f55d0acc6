package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.ContractBeanV2
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Contract-loading requests. Failures are turned into a ContractBeanV2
// carrying a readable message instead of being thrown.
object ApiCmsManager : ApiManager() {
    private val api: ApiCms =
        RetrofitClient.getInstance().getServer(ApiCms::class.java)

    suspend fun stuContractsV2(
        gradeID: Int?,
        classNum: String?,
        isAll: Int,
        isCache: Boolean
    ): ContractBeanV2 {
        // Cache key built from the request arguments
        val cName = "StuContracts2,$gradeID,$classNum,$isAll"
        try {
            if (isCache) {
                val c = cache[cName]
                // Only a successful cached response is reused; a cached failure is ignored and the
                // request is sent again, and its result replaces the entry.
                if (c != null && (c as BaseData).isSuccess()) {
                    return cache[cName] as ContractBeanV2
                }
            }
            // isCache only controls reading; every fetched response is written to the cache, even
            // when isCache is false.
            val data = api.stuContractsV2(classNum = classNum, gradeID = gradeID, isAll = isAll)
            // Only reached when the call returned normally; thrown failures go to the catch below
            // and never enter the cache.
            cache[cName] = data
            return data
        } catch (e: Exception) {
            return when (e) {
                is HttpException -> {
                    // Any exception while reading or parsing the error body, such as a body that
                    // is not JSON, falls through to the catch below, which still returns a bean
                    // carrying the HTTP status code.
                    try {
                        e.response()
                            ?.errorBody()
                            ?.string()
                            .let { json ->
                                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                                // An empty or missing error body still yields a bean with the HTTP
                                // status and the exception message.
                                if(json.isNullOrBlank()){
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", e.code())
                                    jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                                }else{
                                    val jsonObject = JSONObject(json)
                                    // The data field is dropped before Gson parses the error body,
                                    // so only its code and msg-level fields reach ContractBeanV2,
                                    // whatever shape data has there.
                                    jsonObject.remove("data")

                                    val errBean =
                                        Gson().fromJson(
                                            jsonObject.toString(),
                                            ContractBeanV2::class.java
                                        )

                                    // The blank check must stay first: it is what makes the !! on
                                    // the next two branches safe. A "503" prefix is checked before
                                    // length, so a long 503 message still gets the restart text,
                                    // and other messages over 50 characters are replaced with a
                                    // generic one.
                                    errBean.msg = when {
                                        errBean.msg.isNullOrBlank() -> "服务器内部错误"
                                        errBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        errBean.msg!!.length > 50 -> "服务器内部错误"
                                        else -> errBean.msg
                                    }
                                    errBean
                                }
                            }
                    } catch (e2: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    // -1 marks failures with no HTTP response, keeping them apart from the real
                    // status codes used in the HttpException branch.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                else -> {
                    // Stack traces and raw messages are logged only in debug builds; the returned
                    // msg is the only trace in release.
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    // The chain always ends in a non-null string, because the stack trace text is
                    // the last fallback.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put(
                        "msg", when {
                            // Branch order decides the text. Blank comes first, then any "503"
                            // anywhere, and then messages under 30 characters are shown to the
                            // user with the error appended, e.g. a 12-character message is kept
                            // verbatim. Only longer messages reach the "Connection" prefix check,
                            // and everything else gets the generic parse-error text.
                            errMsg.isBlank() -> "数据解析异常"
                            errMsg.contains("503") -> "网络繁忙，请稍后再试"
                            errMsg.length < 30 -> "数据错误，请稍后重试：$errMsg"
                            errMsg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }
            }
        }
    }
    /**
     * Same error mapping as stuContractsV2, but this request neither reads nor writes the cache.
     */
    suspend fun tchContracts(): ContractBeanV2 {
        try {
            return api.tchContracts()
        } catch (e: Exception) {
            // Every failure is logged here in debug builds before mapping, unlike stuContractsV2.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        e.response()
                            ?.errorBody()
                            ?.string()
                            .let { json ->
                                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                                if(json.isNullOrBlank()){
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", e.code())
                                    jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                                }else{
                                    val jsonObject = JSONObject(json)
                                    jsonObject.remove("data")

                                    val errBean =
                                        Gson().fromJson(
                                            jsonObject.toString(),
                                            ContractBeanV2::class.java
                                        )

                                    errBean.msg = when {
                                        errBean.msg.isNullOrBlank() -> "服务器内部错误"
                                        errBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        errBean.msg!!.length > 50 -> "服务器内部错误"
                                        else -> errBean.msg
                                    }
                                    errBean
                                }
                            }
                    } catch (e2: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put(
                        "msg", when {
                            errMsg.isBlank() -> "数据解析异常"
                            errMsg.contains("503") -> "网络繁忙，请稍后再试"
                            errMsg.length < 30 -> "数据错误，请稍后重试：$errMsg"
                            errMsg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }
            }
        }
    }
}
