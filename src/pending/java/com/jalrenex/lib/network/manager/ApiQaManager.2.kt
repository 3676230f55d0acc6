package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.SurveyBean
import com.jalrenex.lib.bean.qa.SurveyDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Survey requests; a failed request is turned into a bean carrying an error code and message.
object ApiQaManager:ApiManager() {

    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Never throws an ordinary Exception: any failure, including a parse error of a successful
     * response, comes back as a SurveyBean whose code and msg describe it.
     */
    suspend fun getSurveyList(searchKey: String?, page: Int, limit: Int): SurveyBean {
        return try {
            api.getSurveyList(searchKey, page, limit)
        } catch (exception: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
            if (exception is HttpException) {
                try {
                    // The error body can be read only once; a second string() call on the same
                    // response would fail, so the text is kept in errorJsonStr for both the log
                    // and the parse.
                    val errorJsonStr = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    if (!errorJsonStr.isNullOrBlank()) {
                        val errorJsonObj = JSONObject(errorJsonStr)
                        // The error body may carry a "data" value shaped differently from the
                        // bean's data field; dropping it keeps Gson from failing on that mismatch,
                        // so only code and msg survive.
                        errorJsonObj.remove("data")
                        val warpBean = Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
                        val errorInfo = warpBean.msg
                        // A blank msg, one starting with "503", or one longer than 50 characters
                        // is replaced by a generic text, so raw server detail longer than that
                        // never reaches the caller.
                        warpBean.msg = when {
                            errorInfo.isNullOrBlank() -> "服务器内部错误"
                            errorInfo.startsWith("503") -> "服务器重启中，请稍后重试"
                            errorInfo.length > 50 -> "服务器内部错误"
                            else -> warpBean.msg
                        }
                        warpBean
                    } else {
                        val errorJsonObj = JSONObject()
                        errorJsonObj.put("code", exception.code())
                        errorJsonObj.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                        Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
                    }
                } catch (jsonException: Exception) {
                    val errorJsonObj = JSONObject()
                    errorJsonObj.put("code", exception.code())
                    errorJsonObj.put("msg", "服务器重启中，请稍后重试：$jsonException")
                    Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
                }
            } else if (exception is SocketTimeoutException) {
                val errorJsonObj = JSONObject()
                // Non-HTTP failures have no status code, so -1 marks them as client-side network
                // errors.
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            } else if (exception is UnknownHostException) {
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            } else if (exception is ConnectException) {
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "服务器正在重启中")
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                // Falls back from localizedMessage to message to the stack trace, so errorText is
                // never null even when the exception has no message.
                val errorText = exception.localizedMessage?: exception.message?: exception.stackTraceToString()
                // Order matters: the "503" test runs before the length test, so a short text
                // holding "503" gets the busy message, and the "Connection" test is reached only
                // for texts of 30 or more characters. For example, "timeout" (7 characters)
                // becomes the data error text with "timeout" appended.
                val message = when {
                    errorText.isBlank() -> "数据解析异常"
                    errorText.contains("503") -> "网络繁忙，请稍后再试"
                    errorText.length < 30 -> "数据错误，请稍后重试：$errorText"
                    errorText.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", message)
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            }
        }
    }

    /**
     * Same failure mapping as getSurveyList, producing a SurveyDetailBean; a change to the message
     * rules must be made in both methods.
     */
    suspend fun getSurveyDetail(surveyID: Int): SurveyDetailBean {
        return try {
            api.getSurveyDetail(surveyID)
        } catch (exception: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
            if (exception is HttpException) {
                try {
                    val errorJsonStr = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    if (!errorJsonStr.isNullOrBlank()) {
                        val errorJsonObj = JSONObject(errorJsonStr)
                        // Removed for the same reason as in getSurveyList: the error body's "data"
                        // may not match SurveyDetailBean.
                        errorJsonObj.remove("data")
                        val warpBean = Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
                        val errorInfo = warpBean.msg
                        // Same replacement rules as getSurveyList: blank, "503"-prefixed, or over
                        // 50 characters becomes a generic text.
                        warpBean.msg = when {
                            errorInfo.isNullOrBlank() -> "服务器内部错误"
                            errorInfo.startsWith("503") -> "服务器重启中，请稍后重试"
                            errorInfo.length > 50 -> "服务器内部错误"
                            else -> warpBean.msg
                        }
                        warpBean
                    } else {
                        val errorJsonObj = JSONObject()
                        errorJsonObj.put("code", exception.code())
                        errorJsonObj.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                        Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
                    }
                } catch (jsonException: Exception) {
                    val errorJsonObj = JSONObject()
                    errorJsonObj.put("code", exception.code())
                    errorJsonObj.put("msg", "服务器重启中，请稍后重试：$jsonException")
                    Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
                }
            } else if (exception is SocketTimeoutException) {
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            } else if (exception is UnknownHostException) {
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            } else if (exception is ConnectException) {
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "服务器正在重启中")
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                val errorText = exception.localizedMessage?: exception.message?: exception.stackTraceToString()
                // Same ordering as getSurveyList: "503" wins over the length test, and
                // "Connection" is only checked for texts of 30 or more characters.
                val message = when {
                    errorText.isBlank() -> "数据解析异常"
                    errorText.contains("503") -> "网络繁忙，请稍后再试"
                    errorText.length < 30 -> "数据错误，请稍后重试：$errorText"
                    errorText.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", message)
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            }
        }
    }
}
