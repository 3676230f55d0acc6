package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.EBookDetailBean
import com.jalrenex.lib.bean.resources.ExamPaperListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiLibResourceImpl : ApiManager() {

    /**
     * The service is created once, when this object is first used, and every request below goes
     * through it.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * 获取电子书详情
     */
    @Throws(JSONException::class)
    suspend fun ebookDetail(bookID: Int): EBookDetailBean {
        // Failures never reach the caller as exceptions. Every catch path returns a bean with a
        // code and a msg, so callers should check those fields instead of catching.
        try {
            return api.ebookDetail(bookID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            val bean: EBookDetailBean = when (e) {
                is HttpException -> {
                    try {
                        // An error body can be read only once. Read it here before anything else
                        // touches the response.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        //解析错误信息
                        if (json != null && json.isNotBlank()) {
                            val errObj = JSONObject(json)
                            // The data field of an error body may not match this bean's type.
                            // Dropping it stops Gson from failing on a shape it cannot map.
                            errObj.remove("data")
                            val bean = Gson().fromJson(errObj.toString(), EBookDetailBean::class.java)
                            // Order matters. The 503 prefix is checked before the length limit, so
                            // a short "503 ..." message still becomes the restart notice. Any
                            // other message over 50 characters is replaced with a generic one, so
                            // a 120-character server trace is never shown.
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length <= 50) {
                                bean.msg!!
                            } else {
                                "服务器内部错误"
                            }

                            bean
                        } else {
                            // An empty or blank error body still gives a bean that keeps the HTTP
                            // status code, so callers can branch on it.
                            val errObj = JSONObject()
                            errObj.put("code", e.code())
                            errObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // This runs when the error body is not valid JSON or Gson cannot map it.
                        // The HTTP status code is kept and the parse failure is added to msg.
                        val errObj = JSONObject()
                        errObj.put("code", e.code())
                        errObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //超时
                    val errObj = JSONObject()
                    // Transport failures have no HTTP status, so -1 marks a client-side failure in
                    // code.
                    errObj.put("code", -1)
                    errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
                is UnknownHostException -> {
                    //无网络
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
                is ConnectException -> {
                    //服务器正在重启
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "服务器正在重启中")
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
                else -> {
                    // These logs appear only in debug builds. The user sees only the msg built
                    // below.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    //解析意外
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The text comes from localizedMessage, then message, then the stack trace. A
                    // short text is shown as is: a 20-character message becomes "数据错误，请稍后重试：" plus
                    // those 20 characters. At 30 characters or more it is replaced, and "503"
                    // anywhere takes priority over both rules.
                    val msg = if (errMsg.isNotBlank()) {
                        if (errMsg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errMsg.length < 30) {
                            "数据错误，请稍后重试：$errMsg"
                        } else {
                            if (errMsg.startsWith("Connection")) { "服务器重启中" } else { "数据解析异常" }
                        }
                    } else {
                        "数据解析异常"
                    }

                    //其他异常
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", msg)
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
            }
            return bean
        }
    }

    /**
     * 获取题库列表
     */
    suspend fun getExamPaperList(levelID: Int, gradeID: Int, classNum: String?, studentID: Int?, status: Int? = null,
                             subjectID: Int, sortType: Int, sortOrder: Int, timeRange: Int,
                             rateMax: Double? = null, rateMin: Double? = null, questType: String? = null): ExamPaperListBean
    {
        try {
            val body = bodyObj {
                // Optional filters are added only when they are non-null, so the server sees an
                // absent key rather than a null value.
                if (classNum != null) put("classNum", classNum)
                //查询某个学生的题库
                if (studentID != null) put("studentId", studentID)

                put("level", levelID)
                put("gradeId", gradeID)
                //做题状态，负数时不传
                status?.let { s -> if (s >= 0) { put("isCorrect", s) }}
                put("subjectId", subjectID)
                put("sortOrder", sortOrder)
                put("sortType", sortType)
                put("timeRange", timeRange)
                //得分率 -- 最大值
                if (rateMax != null) put("scoreRateMax", rateMax)
                //得分率 -- 最小值
                if (rateMin != null) put("scoreRateMin", rateMin)
                //查询题型
                if (questType != null) put("quesType", questType)
            }
            // Building the body is inside the try, so a failure while putting values also comes
            // back as an error bean.
            return api.getexampaperplanList(body)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            val bean: ExamPaperListBean = when (e) {
                is HttpException -> {
                    try {
                        // An error body can be read only once. Read it here before anything else
                        // touches the response.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        //解析错误信息
                        if (json != null && json.isNotBlank()) {
                            val errObj = JSONObject(json)
                            // The data field of an error body may not match the list bean's type.
                            // Dropping it stops Gson from failing on it.
                            errObj.remove("data")
                            val bean = Gson().fromJson(errObj.toString(), ExamPaperListBean::class.java)
                            // Same rules as the e-book detail call. A blank msg becomes generic, a
                            // "503" prefix becomes the restart notice, and only messages of up to
                            // 50 characters are kept.
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length <= 50) {
                                bean.msg!!
                            } else {
                                "服务器内部错误"
                            }

                            bean
                        } else {
                            val errObj = JSONObject()
                            errObj.put("code", e.code())
                            errObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // This runs when the error body is not valid JSON or Gson cannot map it.
                        // The HTTP status code is still returned in code.
                        val errObj = JSONObject()
                        errObj.put("code", e.code())
                        errObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //超时
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
                is UnknownHostException -> {
                    //无网络
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
                is ConnectException -> {
                    //服务器正在重启
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "服务器正在重启中")
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    //解析意外
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The same mapping as the e-book detail call. "503" anywhere wins, messages
                    // under 30 characters are shown with a prefix, and longer ones become a
                    // generic text.
                    val msg = if (errMsg.isNotBlank()) {
                        if (errMsg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errMsg.length < 30) {
                            "数据错误，请稍后重试：$errMsg"
                        } else {
                            if (errMsg.startsWith("Connection")) { "服务器重启中" } else { "数据解析异常" }
                        }
                    } else {
                        "数据解析异常"
                    }

                    //其他异常
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", msg)
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
            }
            return bean
        }
    }

}
