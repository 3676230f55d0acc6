package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.CriticalStuBean
import com.jalrenex.report.bean.HierarchyStudentBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiReportManager : ApiManager() {

    private val api: ApiReport = RetrofitClient.instance.getServer(ApiReport::class.java)



    /**
     * Never throws for a failed request. Every exception becomes a CriticalStuBean whose code and
     * msg describe the failure. Nothing here is cached, so each call makes a new request.
     */
    suspend fun criticalStuClass(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
    ): CriticalStuBean {
        return try {
            // The error beans are built as JSON and then mapped with Gson, so they take the same
            // bean shape as a successful response.
            api.criticalStuClass(
                statID,
                schoolID,
                classNum,
                subjectID
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())

            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is kept in json and used for
                        // both the logging and the parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonInfo = JSONObject(json)
                            // Removes "data" before mapping the error body into the bean, so only
                            // the remaining fields such as code and msg fill it. A malformed data
                            // payload in an error body then cannot break the Gson mapping.
                            jsonInfo.remove("data")
                            val retErrorBean = jsonInfo.toString()
                            val errorInfo = Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                            errorInfo.msg = if (errorInfo.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                when {
                                    // The order of these checks matters. A message that begins
                                    // with "503" gets the restart text even when it is longer than
                                    // 50 characters.
                                    errorInfo.msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    // Long server messages, over 50 characters, are swapped for a
                                    // generic text so raw traces never reach the user.
                                    errorInfo.msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }

                                    else -> {
                                        errorInfo.msg ?: "服务器内部错误"
                                    }
                                }

                            }
                            errorInfo
                        } else {
                            // An empty or missing error body falls back to the HTTP status code
                            // and the status message.
                            val jsonInfo = JSONObject()
                            jsonInfo.put("code", e.code())
                            jsonInfo.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val retErrorBean = jsonInfo.toString()
                            Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jsonInfo = JSONObject()
                        jsonInfo.put("code", e.code())
                        jsonInfo.put("msg", "服务器重启中，请稍后重试：$e1")
                        val retErrorBean = jsonInfo.toString()
                        Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonInfo = JSONObject()
                    // Failures at the transport level have no HTTP status, so -1 is used as the
                    // code for every non-HTTP branch.
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "网络异常，请求发送失败或者请求超时")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "访问异常，请检查链接和网络开关")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }

                is ConnectException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "服务器正在重启中")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace, so info is
                    // never null, though it can still be blank.
                    val info = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (info.isBlank()) {
                        "数据解析异常"
                    } else {
                        // The checks run in this order. A "503" match wins first, then any short
                        // text under 30 characters is shown to the user as it is. So
                        // "Connection..." only gets the restart text when it is 30 characters or
                        // longer.
                        when {
                            info.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            info.length < 30 -> {
                                "数据错误，请稍后重试：${info}"
                            }
                            info.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", msg)
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, CriticalStuBean::class.java)
                }
            }

        }
    }

    /**
     * Like criticalStuClass, this always returns a bean rather than throwing. It also caches
     * results under a key built from all of its arguments.
     */
    suspend fun hierarchyStudent(
        statID: Int,
        categoryID: Int?,
        classNum: String?,
        type: Int,
    ): HierarchyStudentBean {
        // The cache key holds every argument, so each statID, categoryID, classNum and type
        // combination is stored apart. A null categoryID or classNum shows as "null" in the key,
        // for example "hierarchyStudentList_7_null_3A_1".
        val recordName = "hierarchyStudentList_${statID}_${categoryID}_${classNum}_${type}"
        return try {
            // A successful cached result is served without a new request
            val cacheData = cache.get(recordName)
            if (cacheData == null || !cacheData.isSuccess()) {
                val bean = api.hierarchyStudent(statID, categoryID, classNum, type)
                // Failed beans are stored too, but the check above skips any entry that is not a
                // success, so a failure is always fetched again on the next call.
                cache.put(recordName, bean)
                bean
            } else {
                // Reads the cache a second time instead of reusing cacheData, so the result is
                // whatever the key holds at this moment. The cast throws if that entry is not a
                // HierarchyStudentBean, and the catch below turns the throw into an error bean.
                cache.get(recordName) as HierarchyStudentBean
            }
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jsonInfo = JSONObject(json)
                            // Removes "data" before mapping the error body into the bean, so only
                            // the remaining fields such as code and msg fill it. A malformed data
                            // payload in an error body then cannot break the Gson mapping.
                            jsonInfo.remove("data")
                            val retErrorBean = jsonInfo.toString()
                            val errorInfo = Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                            errorInfo.msg = if (errorInfo.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                when {
                                    errorInfo.msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }

                                    errorInfo.msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }

                                    else -> {
                                        errorInfo.msg ?: "服务器内部错误"
                                    }
                                }

                            }
                            errorInfo
                        } else {
                            val jsonInfo = JSONObject()
                            jsonInfo.put("code", e.code())
                            jsonInfo.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val retErrorBean = jsonInfo.toString()
                            Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val jsonInfo = JSONObject()
                        jsonInfo.put("code", e.code())
                        jsonInfo.put("msg", "服务器重启中，请稍后重试：$e1")
                        val retErrorBean = jsonInfo.toString()
                        Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "网络异常，请求发送失败或者请求超时")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "访问异常，请检查链接和网络开关")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }

                is ConnectException -> {
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", "服务器正在重启中")
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val info = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (info.isBlank()) {
                        "数据解析异常"
                    } else {
                        // The checks run in this order. A "503" match wins first, then any short
                        // text under 30 characters is shown to the user as it is. So
                        // "Connection..." only gets the restart text when it is 30 characters or
                        // longer.
                        when {
                            info.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            info.length < 30 -> {
                                "数据错误，请稍后重试：${info}"
                            }
                            info.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    val jsonInfo = JSONObject()
                    jsonInfo.put("code", -1)
                    jsonInfo.put("msg", msg)
                    val retErrorBean = jsonInfo.toString()
                    Gson().fromJson(retErrorBean, HierarchyStudentBean::class.java)
                }
            }

        }
    }
}
