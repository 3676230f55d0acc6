/*
 * Wraps two homework endpoints of the ApiResource Retrofit service so that callers get a bean back
 * rather than a thrown Exception. Each suspend method calls the shared api proxy. On any caught
 * Exception, it serializes a default BaseData to a JSONObject, writes a user-facing msg chosen by
 * the exception type, and parses that JSON into the method's bean type with Gson. Both methods
 * repeat the same error mapping, so a change to one mapping has to be copied to the other to keep
 * their messages consistent.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HomeworkExportListBean
import com.jalrenex.lib.bean.resources.HwkQuDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiResourceManager : ApiManager() {
    /**
     * Retrofit proxy created when the object is first accessed and shared by both methods. Every
     * request here goes through it.
     */
    private val api = RetrofitClient.instance.getServer(ApiResource::class.java)

    // region 习题专练

    /**
     * 作业练习列表，为空的可选条件不放入请求体
     */
    suspend fun getHomeworkPlanList(
        levelID: Int,
        gradeID: Int,
        classNum: String?,
        studentID: Int?,
        status: Int? = null,
        subjectID: Int,
        sortType: Int,
        sortOrder: Int,
        timeRange: Int,
        rateMax: Double? = null,
        rateMin: Double? = null,
        questType: String? = null
    ): HomeworkExportListBean {
        // Building the body and making the call sit in one try, so a failure while filling the
        // JSON body is mapped to a bean the same way as a network failure.
        return try {
            val body = bodyObj {
                classNum?.let { put("classNum", it) }
                // The same class number is sent under both classNum and classNums. A null classNum
                // skips both keys.
                classNum?.let { put("classNums", it) }
                studentID?.let { put("studentId", it) }
                put("level", levelID)
                put("gradeId", gradeID)
                // status travels under the key isCorrect and questType under quesType. The key
                // strings, not the parameter names, are what the server receives.
                status?.let { put("isCorrect", it) }
                put("subjectId", subjectID)
                put("sortOrder", sortOrder)
                put("sortType", sortType)
                put("timeRange", timeRange)
                rateMax?.let { put("scoreRateMax", it) }
                rateMin?.let { put("scoreRateMin", it) }
                questType?.let { put("quesType", it) }
            }
            api.getHomeworkPlanList(body)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            // Template for every fallback bean: a default BaseData serialized to JSON, so the
            // resulting bean carries BaseData's default fields plus whatever msg is written below.
            val jsonObj = JSONObject(Gson().toJson(BaseData()))
            @Suppress("SwallowedException")
            val bean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Reads the server's error response as text. A missing response or body yields
                    // null and takes the blank branch.
                    val error = e.response()?.errorBody()?.string()
                    if (error.isNullOrBlank()) {
                        // With no body, the HTTP status message picks the text. Over 30
                        // characters, or containing 503, shows only the status code. Otherwise the
                        // message itself is appended, e.g. "Not Found" (9 characters) ends up
                        // after the retry text.
                        jsonObj.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}"
                            else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )
                        Gson().fromJson(jsonObj.toString(), HomeworkExportListBean::class.java)
                    } else {
                        // The body is expected to be a JSON object with a string msg. If it is not
                        // JSON or lacks msg, the inner catch returns the template bean instead and
                        // leaves msg to the apply block below.
                        try {
                            val json = JSONObject(error)
                            // Rewrites msg inside the server's own JSON so its other fields
                            // survive into the bean. A msg starting with 503 becomes a restart
                            // notice, one over 30 characters becomes a generic error, and anything
                            // else is shown as is.
                            json.put(
                                "msg",
                                if (json.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (json.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else json.getString("msg")
                            )
                            Gson().fromJson(json.toString(), HomeworkExportListBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(jsonObj.toString(), HomeworkExportListBean::class.java)
                        }
                    }.apply {
                        // Runs for both body cases. A still-blank msg gets a text by HTTP status,
                        // with fixed texts for 401, 403 and 426. Any other status shows the bean's
                        // own code field, not e.code().
                        if (msg.isNullOrBlank()) {
                            msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout, unknown host and refused connection each map to one fixed message;
                    // nothing else from the exception goes into the bean.
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), HomeworkExportListBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), HomeworkExportListBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), HomeworkExportListBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Prefers localizedMessage, then message, then the stack trace, so msg is
                    // non-null here.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Checks run in order, so the Connection test only matters for messages of 30
                    // characters or more. "Connection reset" (16 characters) gets the short
                    // data-error text with the message appended, while a longer message starting
                    // with Connection gets the restart text.
                    jsonObj.put(
                        "msg",
                        if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    )
                    Gson().fromJson(jsonObj.toString(), HomeworkExportListBean::class.java)
                }
            }
            // Guard so the returned bean does not carry a blank msg, whatever a branch produced;
            // the text then names the bean's code.
            if (bean.msg.isNullOrBlank()) bean.msg = "数据错误：${bean.code}"
            bean
        }
    }

    /**
     * 作业题目详情
     */
    suspend fun hwkQuDetail(questionID: Int): HwkQuDetailBean {
        // Same failure handling as getHomeworkPlanList. Only the request differs, a single
        // question id with no body, and each fallback is parsed into HwkQuDetailBean.
        return try {
            api.hwkQuDetail(questionID)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            val jsonObj = JSONObject(Gson().toJson(BaseData()))
            @Suppress("SwallowedException")
            val bean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Null when there is no response or no error body, which sends control to the
                    // status-message branch.
                    val error = e.response()?.errorBody()?.string()
                    if (error.isNullOrBlank()) {
                        jsonObj.put(
                            "msg",
                            if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}"
                            else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        )
                        Gson().fromJson(jsonObj.toString(), HwkQuDetailBean::class.java)
                    } else {
                        try {
                            // A body that is not a JSON object makes this constructor throw,
                            // falling through to the template bean in the inner catch.
                            val json = JSONObject(error)
                            json.put(
                                "msg",
                                if (json.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (json.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else json.getString("msg")
                            )
                            Gson().fromJson(json.toString(), HwkQuDetailBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(jsonObj.toString(), HwkQuDetailBean::class.java)
                        }
                    }.apply {
                        if (msg.isNullOrBlank()) {
                            // Statuses outside 401, 403 and 426 show the bean's own code field in
                            // the message.
                            msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), HwkQuDetailBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), HwkQuDetailBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), HwkQuDetailBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Feeds the same ordered checks as in the homework list: blank, then 503, then
                    // under 30 characters, then the Connection prefix.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    jsonObj.put(
                        "msg",
                        if (msg.isBlank()) "数据解析异常"
                        else if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    )
                    Gson().fromJson(jsonObj.toString(), HwkQuDetailBean::class.java)
                }
            }
            // Callers receive this like a normal response, so a failure shows only through the
            // bean's msg and code fields.
            if (bean.msg.isNullOrBlank()) bean.msg = "数据错误：${bean.code}"
            bean
        }
    }

    // endregion

}
