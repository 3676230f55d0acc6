/*
 * Wraps two calls on a Retrofit service, one fetching an ebook's detail by ID and one posting a
 * filter body for an exam paper list, so callers always receive a bean rather than an exception.
 * On success each method returns the service result directly. On any Exception it logs, starts
 * from a default BaseData serialized to JSON, picks a message by exception type and deserializes
 * that JSON into the method's bean type. The two catch blocks are identical line for line, so a
 * change to the error mapping must be made in both.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.EBookDetailBean
import com.jalrenex.lib.bean.resources.ExamPaperListBean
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
     * Created once when the object is first accessed and shared by both methods.
     */
    private val api = RetrofitClient.instance.getServer(ApiResource::class.java)

    suspend fun ebookDetail(bookID: Int): EBookDetailBean {
        try {
            return api.ebookDetail(bookID)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            // Each branch below overwrites only "msg", so every other field keeps the default
            // BaseData value in the returned bean.
            val data = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // Reading the error body consumes it, so it is read once here and reused. Null or
                // blank means there is no server JSON to build on.
                val jsonText = e.response()?.errorBody()?.string()
                val bean = if (jsonText.isNullOrBlank()) {
                    // The HTTP status message decides the text. If it is longer than 30 characters
                    // or contains "503", the status code is appended; otherwise the message itself
                    // is appended, so a 19-character message without "503" appears as is.
                    data.put("msg", if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}")
                    Gson().fromJson(data.toString(), EBookDetailBean::class.java)
                } else {
                    try {
                        Gson().fromJson(JSONObject(jsonText).apply {
                            // getString throws when "msg" is missing, and JSONObject throws when
                            // the body is not a JSON object; both cases land in the catch below. A
                            // msg starting with "503" is replaced, one over 30 characters becomes
                            // the generic text, and any other is kept.
                            put("msg", if (getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (getString("msg").length > 30) "服务器错误，请稍后重试" else getString("msg"))
                        }.toString(), EBookDetailBean::class.java)
                    } catch (parseError: Exception) {
                        // The error body is not usable, fall back to the plain bean
                        Gson().fromJson(data.toString(), EBookDetailBean::class.java)
                    }
                }
                return bean.also {
                    if (it.msg.isNullOrBlank()) {
                        // Fills in only a blank message. 401, 403 and 426 get fixed texts; other
                        // codes append the bean's own code field, not the HTTP status.
                        it.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${it.code}"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                // These three branches only set the message and then fall through to the shared
                // return at the end.
                Log.i("BeanError", "SocketTimeoutException")
                data.put("msg", "网络异常，请求发送失败或者请求超时")
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                data.put("msg", "访问异常，请检查链接和网络开关")
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                data.put("msg", "服务器正在重启中")
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The checks run in order, so the length test comes before the "Connection" prefix
                // test. A 16-character "Connection reset" gets the data-error text with the
                // message appended, and only messages of 30 or more characters can reach the
                // restart text.
                data.put("msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                    if (isBlank()) "数据解析异常"
                    else if (contains("503")) "网络繁忙，请稍后再试"
                    else if (length < 30) "数据错误，请稍后重试：$this"
                    else if (startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                })
            }
            // Non-HTTP failures end here; the blank check is a last guard that puts the bean's
            // code into a data-error text.
            return Gson().fromJson(data.toString(), EBookDetailBean::class.java).also {
                if (it.msg.isNullOrBlank()) {
                    it.msg = "数据错误：${it.code}"
                }
            }
        }
    }

    /**
     * 考试列表
     */
    suspend fun getExamPaperList(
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
    ): ExamPaperListBean {
        try {
            // Required filters are always sent. classNum, studentID, status, the score rate bounds
            // and questType are added only when non-null, under keys that differ from the
            // parameter names (status becomes "isCorrect", questType becomes "quesType").
            return api.getexampaperplanList(bodyObj {
                if(classNum != null) put("classNum", classNum)
                if(studentID != null) put("studentId", studentID)
                put("level", levelID)
                put("gradeId", gradeID)
                if(status != null) put("isCorrect", status)
                put("subjectId", subjectID)
                put("sortOrder", sortOrder)
                put("sortType", sortType)
                put("timeRange", timeRange)
                if(rateMax != null) put("scoreRateMax", rateMax)
                if(rateMin != null) put("scoreRateMin", rateMin)
                if(questType != null) put("quesType", questType)
            })
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            // From here the handling matches ebookDetail, except that it deserializes into
            // ExamPaperListBean.
            val data = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val jsonText = e.response()?.errorBody()?.string()
                val bean = if (jsonText.isNullOrBlank()) {
                    data.put("msg", if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}")
                    Gson().fromJson(data.toString(), ExamPaperListBean::class.java)
                } else {
                    try {
                        Gson().fromJson(JSONObject(jsonText).apply {
                            // As in ebookDetail, a missing "msg" or a non-object body falls to the
                            // catch and yields the default bean.
                            put("msg", if (getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (getString("msg").length > 30) "服务器错误，请稍后重试" else getString("msg"))
                        }.toString(), ExamPaperListBean::class.java)
                    } catch (parseError: Exception) {
                        // The error body is not usable, fall back to the plain bean
                        Gson().fromJson(data.toString(), ExamPaperListBean::class.java)
                    }
                }
                return bean.also {
                    if (it.msg.isNullOrBlank()) {
                        // Maps status codes the same way as ebookDetail.
                        it.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${it.code}"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                data.put("msg", "网络异常，请求发送失败或者请求超时")
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                data.put("msg", "访问异常，请检查链接和网络开关")
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                data.put("msg", "服务器正在重启中")
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // Same ordered checks as in ebookDetail, so short messages never reach the
                // "Connection" test.
                data.put("msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                    if (isBlank()) "数据解析异常"
                    else if (contains("503")) "网络繁忙，请稍后再试"
                    else if (length < 30) "数据错误，请稍后重试：$this"
                    else if (startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                })
            }
            // Last guard for the non-HTTP branches, as in ebookDetail.
            return Gson().fromJson(data.toString(), ExamPaperListBean::class.java).also {
                if (it.msg.isNullOrBlank()) {
                    it.msg = "数据错误：${it.code}"
                }
            }
        }
    }
}
