package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.bean.ExamDetailInfoBean
import com.jalrenex.report.bean.UserClassBean
import com.jalrenex.report.bean.normal.stu.StuReportBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiReportManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiReport::class.java)

    /**
     * These caches are plain HashMaps with no locking. They are emptied only through the clear
     * methods below.
     */
    private val cacheTchReport = HashMap<String, BaseData>()
    private val cacheStuReport = HashMap<String, StuReportBean>()
    private val cacheExamDetailInfo = HashMap<String, ExamDetailInfoBean>()


    fun clearCacheStuReport() {
        cacheStuReport.clear()
    }

    fun clearCacheTempReport() {
        cacheTchReport.clear()
    }

    fun clearCacheTempRank() {
        cacheExamDetailInfo.clear()
    }


    suspend fun userClassList(
        nav: TchReportNavKey,
        examID: Int?,
        statID: Int?,
        schoolID: Int?,
        categoryID: Int?,
        subjectID: Int?
    ): UserClassBean {
        return try {
            // Any other key maps to null, so the type field goes out as null and the cache key
            // contains "null".
            val navStr = when (nav) {
                TchReportNav.School -> 1
                TchReportNav.Research -> 2
                TchReportNav.HeadClass -> 3
                TchReportNav.Course -> 4
                TchReportNav.Comment -> 5
                TchReportNav.Student -> 6
                else -> null
            }

            // categoryID is sent to the server but left out of the key, so two calls that differ
            // only in category share one cached result.
            val cacheKey = "userClassList_${navStr}_${examID}_${statID}_${schoolID}_${subjectID}"
            val check = cache[cacheKey]
            // Only successful responses are reused. A failed result is stored too, but it is
            // overwritten by the next request.
            if (check?.isSuccess() == true) {
                // The stored value is assumed to be a UserClassBean. Another method that writes a
                // different type under the same key would make this cast throw, and the catch
                // below would turn that into a parse-error message.
                cache[cacheKey] as UserClassBean
            } else {
                val result = api.userClassList(
                    type = navStr,
                    examId = examID,
                    statId = statID,
                    schoolId = schoolID,
                    gradeClassId = categoryID,
                    subjectId = subjectID
                )
                cache[cacheKey] = result
                result
            }
        } catch (error: Exception) {
            // Every failure path returns a bean instead of throwing. Callers tell errors apart by
            // code, which is the HTTP status or -1, and by msg.
            when (error) {
                is HttpException -> {
                    try {
                        val json = error.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) {
                            val o = JSONObject()
                            o.put("code", error.code())
                            o.put("msg", "服务器重启中，请稍后重试：${error.message()}")
                            Gson().fromJson(o.toString(), UserClassBean::class.java)
                        } else {
                            // The data field is dropped before parsing, so an error body whose
                            // data has an unexpected shape cannot break the Gson mapping.
                            val obj = JSONObject(json).apply { remove("data") }
                            Gson().fromJson(obj.toString(), UserClassBean::class.java).apply {
                                // Blank or overlong server messages are replaced with a generic
                                // text, so raw stack traces or HTML never reach the user.
                                this.msg = when {
                                    this.msg.isNullOrBlank() -> "服务器内部错误"
                                    this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    this.msg!!.length > 50 -> "服务器内部错误"
                                    else -> this.msg
                                }
                            }
                        }

                    } catch (e2: Exception) {
                        val o = JSONObject()
                        o.put("code", error.code())
                        o.put("msg", "服务器重启中，请稍后重试：$e2")
                        return Gson().fromJson(o.toString(), UserClassBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }

                is UnknownHostException -> {
                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }

                is ConnectException -> {
                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", "服务器正在重启中")
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }

                else -> {
                    /*如果出现异常且在调试模式，输出日志*/
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", error.stackTraceToString())
                        Log.i("BeanError", error.localizedMessage ?: "")
                        Log.i("BeanError", error.message ?: "")
                    }
                    val msg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                    // The order of these checks matters. A short message that starts with
                    // "Connection" is caught by the length check first and never reaches the
                    // restart text.
                    val resultError = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"

                    }

                    val o = JSONObject()
                    o.put("code", -1)
                    o.put("msg", resultError)
                    return Gson().fromJson(o.toString(), UserClassBean::class.java)
                }
            }
        }
    }

}
