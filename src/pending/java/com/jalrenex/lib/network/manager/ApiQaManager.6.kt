package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.BindPhoneData
import com.jalrenex.lib.bean.qa.SurveyParam
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * A single shared object, so every caller uses the same ApiQa service created once from
 * RetrofitClient.
 */
object ApiQaManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * 获取绑定的手机号
     * @param userName 用户名
     * @return BindPhoneData 结果
     */
    suspend fun getBindPhone(userName: String): BindPhoneData {
        // The bean is built through Gson from a JSONObject, so every error path gives the same
        // shape as a real response.
        return try {
            api.getBindPhone(userName)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Every failure is turned into a BindPhoneData holding a code and msg, so callers
            // never see an exception from this method. Network failures use code -1, and HTTP
            // failures keep the status code.
            when (e) {
                is HttpException -> {
                    try {
                        val body = e.response()
                        // The error body is read once here; later steps use only the local string.
                        val json = body?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // When the error response has no body, the bean is built from the HTTP
                        // status code and the exception message instead.
                        if (json.isNullOrBlank()) {
                            val data = JSONObject()
                            data.put("code", e.code())
                            data.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(data.toString(), BindPhoneData::class.java)
                        } else {
                            val jsonObj = JSONObject(json)
                            // The "data" field is dropped before parsing, so an error body whose
                            // "data" does not fit the bean's type still yields the code and msg.
                            jsonObj.remove("data")
                            val bean = Gson().fromJson(jsonObj.toString(), BindPhoneData::class.java)
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                // A server message longer than 50 characters is replaced with a
                                // generic text, so a raw trace or HTML page is never shown to the
                                // user.
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        val data = JSONObject()
                        data.put("code", e.code())
                        data.put("msg", "服务器重启中，请稍后重试：" + e1.toString())
                        Gson().fromJson(data.toString(), BindPhoneData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
                is UnknownHostException -> {
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
                is ConnectException -> {
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "服务器正在重启中")
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from the localized message to the plain message and then to the
                    // full stack trace, so errorMsg is never null.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：" + errorMsg
                        // Reached only when the message is 30 characters or longer and has no
                        // "503"; a short message is returned to the caller with a prefix, and a
                        // long one is replaced with a fixed text.
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", msg)
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
            }
        }
    }

    /**
     * 提交调研问卷
     * @param params 问卷内容
     * @return BaseData 结果
     */
    @Throws(JSONException::class)
    suspend fun submitSurvey(params: SurveyParam): BaseData {
        // Serialising the params is inside the try, so a Gson failure is also mapped to a BaseData
        // with code -1 instead of being thrown.
        return try {
            val json = Gson().toJson(params)
            val jsonBody = bodyFromString(json)
            api.submitSurvey(jsonBody)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Applies the same mapping as getBindPhone, but produces a BaseData.
            when (e) {
                is HttpException -> {
                    try {
                        val body = e.response()
                        val json = body?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) {
                            val data = JSONObject()
                            data.put("code", e.code())
                            data.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(data.toString(), BaseData::class.java)
                        } else {
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            val bean = Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        val data = JSONObject()
                        data.put("code", e.code())
                        data.put("msg", "服务器重启中，请稍后重试：" + e1.toString())
                        Gson().fromJson(data.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "服务器正在重启中")
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：" + errorMsg
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", msg)
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
            }
        }
    }

}
