package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.SubjectListBean
import com.jalrenex.lib.bean.qa.ClsListBean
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
 * Each request converts every failure into a bean of the expected type, so callers receive an
 * error object with code and msg rather than an exception.
 */
object ApiCmsManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiCms::class.java)
    suspend fun getSubjectListByGrade(gradeID: Int?, isCache: Boolean): SubjectListBean = try {
        val requestName = "getSubjectListByGrade,$gradeID"
        if (isCache) {
            // A cached result is reused only if it reported success. Failed results are still
            // stored, but they are fetched again on the next cached call. The key includes
            // gradeID, so a null grade gets its own "getSubjectListByGrade,null" entry.
            if (cache[requestName] != null && cache[requestName]!!.isSuccess()) {
                // This cast relies on this key only ever holding a SubjectListBean.
                cache[requestName]!! as SubjectListBean
            } else {
                api.getSubjectListByGrade(gradeID).also {
                    cache[requestName] = it
                }
            }
        } else {
            // A non-cached call still overwrites the cache entry, so later cached calls see the
            // newest result.
            api.getSubjectListByGrade(gradeID).also {
                cache[requestName] = it
            }
        }
    } catch (e: Exception) {
        // All failure beans are built by running JSON through Gson, so their fields parse the same
        // way as a normal response.
        when (e) {
            is HttpException -> {
                try {
                    val response = e.response()
                    // The error body can be read only once. Any failure while reading or parsing
                    // it falls through to the outer catch, which still returns a bean carrying the
                    // HTTP status code.
                    val jsonStr: String? = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        val jsonObj = JSONObject(jsonStr)
                        // The "data" field is dropped before parsing. An error payload's data may
                        // not match the bean's shape and would otherwise make Gson fail.
                        jsonObj.remove("data")
                        val newJsonStr = jsonObj.toString()
                        val data = Gson().fromJson(newJsonStr, SubjectListBean::class.java)
                        val errorMsg = data.msg
                        data.msg = if (!errorMsg.isNullOrBlank()) {
                            // The 503 prefix check runs before the length check, so a long 503
                            // message still gets the restart text. Other messages over 50
                            // characters are hidden behind a generic text.
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                data.msg
                            }
                        } else {
                            "服务器内部错误"
                        }
                        data
                    } else {
                        // With an empty error body, the HTTP status code becomes the bean's code.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            SubjectListBean::class.java
                        )
                    }
                } catch (ee: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ee")
                        }.toString(),
                        SubjectListBean::class.java
                    )
                }
            }

            is SocketTimeoutException -> {
                //连接服务器超时
                Gson().fromJson(
                    JSONObject().apply {
                        // A code of -1 marks a failure on the client side, apart from any HTTP
                        // status code.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    SubjectListBean::class.java
                )
            }

            is UnknownHostException -> {
                //未能连接到服务器
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    SubjectListBean::class.java
                )
            }

            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    SubjectListBean::class.java
                )
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.stackTraceToString()
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.localizedMessage ?: ""
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.message ?: ""
                )
                // The description falls back from localizedMessage to message to the full stack
                // trace, so it is never null.
                val errorDesc = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            if (errorDesc.isNotBlank()) {
                                // The order of these checks matters. "503" anywhere wins. A
                                // message under 30 characters is shown as is; for example, a
                                // 7-character "timeout" appears in the text. The "Connection"
                                // prefix is tested only for messages of 30 characters or more.
                                if (errorDesc.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else if (errorDesc.length < 30) {
                                    "数据错误，请稍后重试：$errorDesc"
                                } else if (errorDesc.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    SubjectListBean::class.java
                )
            }
        }
    }

    /**
     * This request always goes to the network and never reads or writes the cache. Its error
     * mapping matches getSubjectListByGrade.
     */
    suspend fun getClsList(): ClsListBean = try {
        api.getClsList()
    } catch (e: Exception) {
        // Unlike the subject request, every failure here is logged in debug builds before it is
        // mapped.
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val response = e.response()
                    val jsonStr: String? = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        val jsonObj = JSONObject(jsonStr)
                        // The "data" field is removed for the same reason as above, so a
                        // mismatched error payload cannot break Gson parsing.
                        jsonObj.remove("data")
                        val newJsonStr = jsonObj.toString()
                        val data = Gson().fromJson(newJsonStr, ClsListBean::class.java)
                        val errorMsg = data.msg
                        data.msg = if (!errorMsg.isNullOrBlank()) {
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                data.msg
                            }
                        } else {
                            "服务器内部错误"
                        }
                        data
                    } else {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            ClsListBean::class.java
                        )
                    }
                } catch (ee: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ee")
                        }.toString(),
                        ClsListBean::class.java
                    )
                }
            }

            is SocketTimeoutException -> {
                //连接服务器超时
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    ClsListBean::class.java
                )
            }

            is UnknownHostException -> {
                //未能连接到服务器
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    ClsListBean::class.java
                )
            }

            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    ClsListBean::class.java
                )
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.stackTraceToString()
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.localizedMessage ?: ""
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.message ?: ""
                )
                val errorDesc = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            if (errorDesc.isNotBlank()) {
                                // The same order applies here: "503" first, then short messages
                                // shown as is, then the "Connection" prefix for longer ones.
                                if (errorDesc.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else if (errorDesc.length < 30) {
                                    "数据错误，请稍后重试：$errorDesc"
                                } else if (errorDesc.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    ClsListBean::class.java
                )
            }
        }
    }
}
