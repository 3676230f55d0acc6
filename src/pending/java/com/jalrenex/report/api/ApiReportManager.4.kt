package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.ExamDetailInfoBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiReportManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiReport::class.java)

    // 考试班级信息数据
    suspend fun examDetailInfo(
        examID: Int,
        schoolID: Int? = null,
        subjectID: Int? = null,
        cache: Boolean = true
    ): ExamDetailInfoBean {
        // Neither path throws. Any exception, including a failed cast of a cached value, comes
        // back as an error bean built by errorBean.
        return if (cache) {
            // Null IDs become the literal "null" in the key, so omitted and given IDs are cached
            // separately.
            val key = "examDetailINfo_${examID}_${schoolID}_$subjectID"
            try {
                // Only a cached bean that reports success is reused. A missing or failed entry
                // falls through to a fresh request, which then overwrites the key.
                val bean = cache[key] as BaseData?
                if (bean != null && bean.isSuccess()) {
                    cache[key] as ExamDetailInfoBean
                } else {
                    val beanData = api.examClassInfo(examID, schoolID, subjectID)
                    // The response is stored even when it is not a success, but the check above
                    // makes the next call fetch again instead of reusing it.
                    cache[key] = beanData
                    beanData
                }
            } catch (ex: Exception) {
                errorBean(ex)
            }
        } else {
            try {
                api.examClassInfo(examID, schoolID, subjectID)
            } catch (ex: Exception) {
                if (ClientUtil.isDebug())
                    Log.e("RequestError", ex.toString())
                errorBean(ex)
            }
        }
    }

    /**
     * 发生错误
     */
    private fun errorBean(ex: Exception): ExamDetailInfoBean {
        // Every branch returns a bean carrying only code and msg. Non-HTTP failures always use
        // code -1, while HTTP failures keep the HTTP status.
        return when (ex) {
            is HttpException -> {
                // 与服务器响应错误
                try {
                    val response = ex.response()
                    val json = response?.errorBody()?.string()
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", json ?: "No json")
                    if (json?.isNotBlank() == true) {
                        val jsonObject = JSONObject(json)
                        // Dropping "data" means only code and msg from the error body are mapped
                        // into the bean, whatever shape that field has.
                        jsonObject.remove("data")
                        val exception = Gson()
                            .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                        val msg = exception.getMsg()
                        exception.setMsg(
                            if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                // The "503" prefix is checked before the length limit, so a long
                                // 503 message still gets the restart text.
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    // 当 msg 过长时不展示
                                    if (msg.length > 50)
                                        "服务器内部错误"
                                    else
                                        msg
                                }
                            }
                        )
                        exception
                    } else {
                        val jsonObject = JSONObject().apply {
                            put("code", ex.code())
                            put("msg", "服务器重启中，请稍后重试：${ex.message()}")
                        }
                        val exception = Gson()
                            .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                        exception
                    }
                } catch (e: Exception) {
                    val jsonObject = JSONObject().apply {
                        put("code", ex.code())
                        put("msg", "服务器重启中，请稍后重试：$e")
                    }
                    val exception = Gson()
                        .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                    exception
                }
            }

            is SocketTimeoutException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }

            is UnknownHostException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }

            is ConnectException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }
            // 数据解析异常
            else -> {
                if (ClientUtil.isDebug())
                    Log.i("BeanError", ex.stackTraceToString())
                if (ClientUtil.isDebug())
                    Log.i("BeanError", ex.localizedMessage ?: "")
                if (ClientUtil.isDebug())
                    Log.i("BeanError", ex.message ?: "")
                // Falls back to the stack trace when neither message is present, so the text is
                // never null.
                val message = ex.localizedMessage ?: ex.message ?: ex.stackTraceToString()
                val newMSG = if (message.isBlank()) {
                    "数据解析异常"
                } else {
                    // Order matters here. A "503" anywhere wins first, and messages under 30
                    // characters are shown as they are. The "Connection" prefix is therefore only
                    // tested on messages of 30 characters or more.
                    when {
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> {
                            "数据解析异常"
                        }
                    }
                }
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", newMSG)
                }
                val exception = Gson()
                    .fromJson(jsonObject.toString(), ExamDetailInfoBean::class.java)
                exception
            }
        }
    }

}
