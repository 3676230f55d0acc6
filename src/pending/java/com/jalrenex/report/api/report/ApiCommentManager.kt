package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.DifficultyAnalysisBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiCommentManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiComment::class.java)

    private val commentCache = HashMap<String, BaseData>()

    /**
     * Converts a failed request into a result object of the given type, with only code and msg
     * filled, so callers get a value instead of an exception.
     */
    private fun <T> handleError(e: Exception, type: Class<T>): T {
        return when (e) {
            is HttpException -> {
                var json: JSONObject
                try {
                    val errResult = e.response()?.errorBody()?.string()

                    if(ClientUtil.isDebug())Log.e("BeanError", "type -> HttpException")
                    if(ClientUtil.isDebug())Log.e("BeanError", errResult?:"No json")
                    if (errResult.isNullOrBlank()) {
                        // 无错误内容时以 HTTP 状态码和消息构造结果
                        json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试："+e.message())
                        Gson().fromJson(json.toString(), type) as T
                    } else {
                        // 解析、转换json
                        json = JSONObject(errResult)
                        // 删除 data 字段
                        json.remove("data")
                        var result = Gson().fromJson(json.toString(), type)

                        (result as BaseData).let {
                            it.msg = when {
                                it.msg.isNullOrBlank() -> "服务器内部错误"
                                it.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                // Messages over 50 characters are replaced with a generic text
                                // rather than shown.
                                it.msg!!.length > 50 -> "服务器内部错误"
                                else -> it.msg
                            }
                        }

                        result
                    }

                } catch (e2: Exception) {
                    // Reached when the error body cannot be read or parsed; it keeps the HTTP
                    // status code and appends the exception text.
                    json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试："+e2)
                    Gson().fromJson(json.toString(), type) as T
                }
            }
            is SocketTimeoutException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(json.toString(), type) as T
            }
            is UnknownHostException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(json.toString(), type) as T
            }
            is ConnectException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                Gson().fromJson(json.toString(), type) as T
            }
            else -> {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }

                // Prefers the localized message, then the plain message, then the stack trace, so
                // errMsg is never null.
                val errMsg = e.localizedMessage
                    ?: (e.message ?: (e.stackTraceToString()))

                val msg = when {
                    errMsg.isBlank() -> "数据解析异常"
                    "503" in errMsg -> "网络繁忙，请稍后再试"
                    errMsg.length < 30 -> "数据错误，请稍后重试：${errMsg}"
                    errMsg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }

                // 其他异常
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", msg)
                Gson().fromJson(json.toString(), type) as T
            }
        }
    }

    suspend fun difficultyAnalysis(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
        classType: Int?
    ): DifficultyAnalysisBean {
        // Null arguments appear as "null" in the key, e.g.
        // CommentDifficultyAnalysis_5_null_null_2_null.
        val key = "CommentDifficultyAnalysis_${statID}_${schoolID}_${classNum}_${subjectID}_${classType}"
        return try {
            // Requests only when nothing is cached for this key or the cached result is not a
            // success, so failed results are retried and successful ones are reused.
            if ((cache[key] as BaseData?)?.isSuccess() != true)
                cache[key] = api.difficultyAnalysis(statID, schoolID, classNum, subjectID, classType)
            cache[key] as DifficultyAnalysisBean
        } catch (e: Exception) {
            handleError(e, DifficultyAnalysisBean::class.java)
        }
    }

    /**
     * This clears commentCache only; difficultyAnalysis results are stored in cache.
     */
    fun clearComment() = commentCache.clear()
}
