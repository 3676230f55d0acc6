package com.jalrenex.lib.network.manager

import com.google.gson.Gson
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil

import org.json.JSONObject

import retrofit2.HttpException

object ApiLibResourceImpl : ApiManager() {

    /**
     * One service instance is built when the object is first used and shared by every call in this
     * object.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    // Fills the request body of the paper school list; null filters are left out
    private fun paperSchoolListBody(
        level: Int?,
        subjectId: Int?,
        type: Int?,
        current: Int,
        size: Int,
        bodyObj: JSONObject
    ) {
        if (level != null) {
            bodyObj.put("level", level)
        }
        if (subjectId != null) {
            bodyObj.put("subjectId", subjectId)
        }
        if (type != null) {
            bodyObj.put("type", type)
        }
        bodyObj.put("current", current)
        bodyObj.put("size", size)
    }

    /**
     * Never throws for an Exception raised by the request: every failure is turned into an IntBean
     * whose code and msg describe the error, so callers only inspect the returned bean.
     */
    suspend fun auditHasExam(): IntBean {
        var result: IntBean
        try {
            result = api.auditHasExam()
        } catch (e: Exception) {
            // The raw exception is only logged in debug builds; release builds go straight to the
            // mapping below.
            if (ClientUtil.isDebug) {
                android.util.Log.e("RequestError", e.toString())
            }
            // 特别处理HttpException错误
            if (e is HttpException) {
                try {
                    // 获取错误返回数据
                    val errorData = e.response()?.errorBody()?.string()

                    if (ClientUtil.isDebug) {
                        android.util.Log.e("BeanError", "type -> HttpException")
                        android.util.Log.e("BeanError", errorData ?: "No json")
                    }

                    if (errorData != null && errorData.isNotBlank()) {
                        val errorJson = JSONObject(errorData)
                        // 此处删除data字段
                        errorJson.remove("data")
                        val errorBean = Gson().fromJson(errorJson.toString(), IntBean::class.java)

                        // 抽取一下尝试返回的错误提示信息
                        val errorMsg = errorBean.msg
                        val convertedMsg = if (errorMsg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            // Server messages starting with "503" get a restart notice; messages
                            // over 50 characters are treated as internal detail and replaced by a
                            // generic error text.
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                errorBean.msg
                            }
                        }
                        errorBean.msg = convertedMsg
                        result = errorBean
                    } else {
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                    }
                } catch (e1: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", e.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                    result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                }
            } else if (e is java.net.SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "访问异常，请检查链接和网络开关")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "服务器正在重启中")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else {
                if (ClientUtil.isDebug) {
                    android.util.Log.i("BeanError", e.stackTraceToString())
                    android.util.Log.i("BeanError", e.localizedMessage ?: "")
                    android.util.Log.i("BeanError", e.message ?: "")
                }

                // localizedMessage is tried first, then message, then the stack trace, so
                // errorInfo is never null; the blank check still covers an empty message.
                val errorInfo = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val convertedInfo = if (errorInfo.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    // A short message (under 30 characters) is shown to the user as is; longer
                    // ones are only shown as a restart notice when they start with "Connection",
                    // otherwise as a parse error.
                    if (errorInfo.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorInfo.length < 30) {
                        "数据错误，请稍后重试：$errorInfo"
                    } else {
                        if (errorInfo.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", convertedInfo)
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            }
        }
        return result
    }

    /**
     * Same error mapping as auditHasExam; any change to one branch here must be mirrored there to
     * keep both results consistent.
     */
    suspend fun getMistakeBucket(subjectID: Int): IntBean {
        var result: IntBean
        try {
            result = api.getMistakeBucket(subjectID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug) {
                android.util.Log.e("RequestError", e.toString())
            }
            // 特别处理HttpException错误
            if (e is HttpException) {
                try {
                    // 获取错误返回数据
                    val errorData = e.response()?.errorBody()?.string()

                    if (ClientUtil.isDebug) {
                        android.util.Log.e("BeanError", "type -> HttpException")
                        android.util.Log.e("BeanError", errorData ?: "No json")
                    }

                    if (errorData != null && errorData.isNotBlank()) {
                        val errorJson = JSONObject(errorData)
                        // 此处删除data字段
                        errorJson.remove("data")
                        val errorBean = Gson().fromJson(errorJson.toString(), IntBean::class.java)

                        // 抽取一下尝试返回的错误提示信息
                        val errorMsg = errorBean.msg
                        val convertedMsg = if (errorMsg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                errorBean.msg
                            }
                        }
                        errorBean.msg = convertedMsg
                        result = errorBean
                    } else {
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                    }
                } catch (e1: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", e.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                    result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                }
            } else if (e is java.net.SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "访问异常，请检查链接和网络开关")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "服务器正在重启中")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else {
                if (ClientUtil.isDebug) {
                    android.util.Log.i("BeanError", e.stackTraceToString())
                    android.util.Log.i("BeanError", e.localizedMessage ?: "")
                    android.util.Log.i("BeanError", e.message ?: "")
                }

                // Same order as in auditHasExam: localizedMessage, then message, then the stack
                // trace.
                val errorInfo = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val convertedInfo = if (errorInfo.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    // "503" anywhere in the message is checked before the length rule, so a short
                    // message containing it still gets the busy notice.
                    if (errorInfo.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorInfo.length < 30) {
                        "数据错误，请稍后重试：$errorInfo"
                    } else {
                        if (errorInfo.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", convertedInfo)
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            }
        }
        return result
    }
}
