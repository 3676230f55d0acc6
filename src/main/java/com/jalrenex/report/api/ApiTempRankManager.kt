/*
 * Fetches one page of a temporary ranking for an exam through a Retrofit service and turns
 * failures other than coroutine cancellation into a TempRankBean. tempRank builds a request body
 * from the supplied filters and sends it. On error, the exception type decides the code and the
 * user-facing message, so callers check the bean's code instead of catching exceptions. Debug
 * builds also log each failure.
 */
package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.temp.TempRankBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

object ApiTempRankManager : ApiManager() {

    /**
     * Created once, on first use of the object, and shared by every tempRank call.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiTempRank::class.java)

    suspend fun tempRank(
        examID: Int,
        schoolID: Int? = null,
        subjectID: Int? = null,
        classNum: String? = null,
        subjectClassNum: String? = null,
        combination: String? = null,
        stuName: String? = null,
        page: Int,
        limit: Int
    ) = try {
        // Optional filters are added only when non-null, so an absent filter sends no key at all;
        // e.g. schoolID=null, subjectID=3 yields examId, subjectId, current and size, with page
        // sent as current and limit as size.
        val body = bodyObj{
            put("examId", examID)
            schoolID?.let { put("schoolId", schoolID) }
            subjectID?.let{ put("subjectId", subjectID) }
            classNum?.let{ put("classNum", classNum) }
            subjectClassNum?.let{ put("subjectClassNum", subjectClassNum) }
            combination?.let{ put("combination", combination) }
            stuName?.let { put("studentName", stuName) }
            put("current", page)
            put("size", limit)
        }
        api.tempRank(body)
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation still propagates instead of producing an error bean
        // for a cancelled caller.
        if (e is CancellationException) throw e
        // Failures are turned into a TempRankBean carrying an error code and message
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val rb = e.response()
                    val errorStr = rb?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorStr ?: "No json")
                    // With no error body to parse, the bean's code comes from the HTTP status.
                    if (errorStr.isNullOrBlank()){
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObj.toString(), TempRankBean::class.java)
                    }else{
                        val jsonObj = JSONObject(errorStr)
                        // Removed so that only code and msg are taken from the server's error
                        // JSON.
                        jsonObj.remove("data")
                        Gson().fromJson(jsonObj.toString(), TempRankBean::class.java).also {
                            // A msg starting with "503" becomes the restart notice, a blank msg or
                            // one over 50 characters becomes a generic error, and anything else is
                            // kept; a 60-character stack message is therefore replaced.
                            it.msg = if (!it.msg.isNullOrBlank() && it.msg!!.startsWith("503")){
                                "服务器重启中，请稍后重试"
                            }else if (it.msg.isNullOrBlank() || it.msg!!.length > 50){
                                "服务器内部错误"
                            }else{
                                it.msg
                            }
                        }
                    }
                }catch (ex: Exception){
                    // Reached when reading or parsing the error body throws; the HTTP status is
                    // still used as the code.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", e.code())
                    jsonObj.put("msg", "服务器重启中，请稍后重试：$ex")
                    Gson().fromJson(jsonObj.toString(), TempRankBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                val jsonObj = JSONObject()
                // Transport failures have no HTTP status, so they use -1 as the code.
                jsonObj.put("code", -1)
                jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObj.toString(), TempRankBean::class.java)
            }
            is UnknownHostException -> {
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObj.toString(), TempRankBean::class.java)
            }
            is ConnectException -> {
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObj.toString(), TempRankBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Takes localizedMessage first, then message, then the stack trace.
                val errStr = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                // Branch order matters: the "503" check runs before the length check, and the
                // "Connection" prefix is only tested on strings of 30 or more characters; e.g.
                // "Connection reset" (16 characters) gets the 数据错误 message with the text appended.
                val errMsg = when{
                    errStr.isBlank() -> "数据解析异常"
                    errStr.contains("503") -> "网络繁忙，请稍后再试"
                    errStr.length < 30 -> "数据错误，请稍后重试：$errStr"
                    errStr.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", errMsg)
                Gson().fromJson(jsonObj.toString(), TempRankBean::class.java)
            }
        }
    }
}
