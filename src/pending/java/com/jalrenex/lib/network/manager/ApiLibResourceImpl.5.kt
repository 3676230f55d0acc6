package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HomeworkExportListBean
import com.jalrenex.lib.bean.resources.HwkQuDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiLibResourceImpl : ApiManager() {
    /**
     * Created once when this object is first used and shared by every request.
     */
    private val api = RetrofitClient.instance.getServer(ApiLibResource::class.java)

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
    ): HomeworkExportListBean = makeRequest<HomeworkExportListBean, HomeworkExportListBean> {
        // Optional filters are added only when non-null, so the server sees them as absent rather
        // than null.
        val body = bodyObj {
            if (classNum != null) {
                put("classNum", classNum)
            }
            // The same classNum value is sent under both "classNum" and "classNums".
            if (classNum != null) {
                put("classNums", classNum)
            }
            if (studentID != null) {
                put("studentId", studentID)
            }
            put("level", levelID)
            put("gradeId", gradeID)

            // A null or negative status leaves "isCorrect" out; for example, -1 means no filter
            // and 0 filters on 0.
            if ((status ?: -1) >= 0) {
                put("isCorrect", status)
            }

            put("subjectId", subjectID)
            put("sortOrder", sortOrder)
            put("sortType", sortType)
            put("timeRange", timeRange)

            if (rateMax != null) {
                put("scoreRateMax", rateMax)
            }
            if (rateMin != null) {
                put("scoreRateMin", rateMin)
            }
            if (questType != null) {
                put("quesType", questType)
            }
        }

        api.getHomeworkPlanList(body)
    }


    suspend fun hwkQuDetail(questionID: Int): HwkQuDetailBean =
        makeRequest<HwkQuDetailBean, HwkQuDetailBean> {
            api.hwkQuDetail(questionID)
        }

    // Runs the request; any failure is turned into a bean of type D carrying an error message.
    private suspend inline fun <reified D : T, reified T : BaseData> makeRequest(
        client: ApiManager.() -> T
    ): T {
        // Never rethrows: every Exception becomes a bean of type D, so callers must check its code
        // and msg instead of catching. A CancellationException from a cancelled coroutine is also
        // caught here and returned as a bean.
        return try {
            client.invoke(this)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "$e")
            }
            if (e is HttpException) {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (json != null && json.isNotBlank()) {
                        // Dropping "data" before Gson parses the error body keeps an error payload
                        // whose data shape differs from D's from failing the parse.
                        val jsonObj = JSONObject(json).also {
                            it.remove("data")
                        }
                        Gson().fromJson(jsonObj.toString(), D::class.java).apply {
                            this.msg = when {
                                msg == null || msg!!.isBlank() -> {
                                    "服务器内部错误"
                                }
                                msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                // Messages longer than 50 characters, such as server stack traces,
                                // are replaced with a generic text; one starting with "503" gets
                                // the restart message instead.
                                msg!!.length > 50 -> {
                                    "服务器内部错误"
                                }
                                else -> {
                                    msg
                                }
                            }
                        }
                    } else {
                        val rsp = JSONObject()
                        rsp.put("code", e.code())
                        rsp.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(rsp.toString(), D::class.java)
                    }
                } catch (error: Exception) {
                    val rsp = JSONObject()
                    rsp.put("code", e.code())
                    rsp.put("msg", "服务器重启中，请稍后重试：$error")
                    Gson().fromJson(rsp.toString(), D::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val rsp = JSONObject()
                // Code -1 marks a failure that produced no HTTP response, unlike the HTTP branch,
                // which keeps the status code.
                rsp.put("code", -1)
                rsp.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(rsp.toString(), D::class.java)
            } else if (e is UnknownHostException) {
                val rsp = JSONObject()
                rsp.put("code", -1)
                rsp.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(rsp.toString(), D::class.java)
            } else if (e is ConnectException) {
                val rsp = JSONObject()
                rsp.put("code", -1)
                rsp.put("msg", "服务器正在重启中")
                Gson().fromJson(rsp.toString(), D::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                val msg =
                    e.localizedMessage ?: e.message ?: e.stackTraceToString()

                // Branch order matters: a short message containing "503" gets the busy text, and a
                // "Connection..." message only reaches its branch when it is 30 characters or
                // longer.
                val result: String = when {
                    msg.isBlank() -> {
                        "数据解析异常"
                    }
                    msg.contains("503") -> {
                        "网络繁忙，请稍后再试"
                    }
                    msg.length < 30 -> {
                        "数据错误，请稍后重试：$msg"
                    }
                    msg.startsWith("Connection") -> {
                        "服务器重启中"
                    }
                    else -> {
                        "数据解析异常"
                    }
                }

                val rsp = JSONObject()
                rsp.put("code", -1)
                rsp.put("msg", result)
                Gson().fromJson(rsp.toString(), D::class.java)
            }
        }
    }
}
