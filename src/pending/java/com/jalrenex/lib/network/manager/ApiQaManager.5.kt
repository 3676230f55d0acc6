package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.RegisterChangeSheetBean
import com.jalrenex.lib.bean.qa.RegisterSheetListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiQaManager : ApiManager() {

    /**
     * There is a single ApiQa instance for the whole object, created when ApiQaManager is first
     * used.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * This never throws to the caller for any Exception. Failures come back as a
     * RegisterSheetListBean with code and msg set, so callers must check code rather than catch.
     */
    suspend fun getStudentAnswerSheet(stuIDs: String, examNumber: String): RegisterSheetListBean {
        return try {
            api.getStudentAnswerSheet(stuIDs, examNumber)
        }
        // HTTP 联网异常
        catch (e: Exception) {

            // 调试环境才输出
            if (ClientUtil.isDebug())
                Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // The error body stream can only be read once, so it is kept in err and
                        // reused for logging and parsing.
                        val err: String? = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug())
                            Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug())
                            Log.e("BeanError", err ?: "No json")

                        // A blank or missing error body skips parsing and builds a bean from the
                        // HTTP status code alone.
                        if (err != null && err.isNotBlank()) {
                            val jsonObject = JSONObject(err)

                            // 去除 data 字段
                            jsonObject.remove("data")

                            // The data field is removed before parsing, so whatever shape the
                            // error body puts there cannot break Gson; only code and msg are read
                            // into the bean.
                            val baseData: RegisterSheetListBean = Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                            baseData.msg =
                                when {
                                    baseData.msg.isNullOrBlank() -> "服务器内部错误"
                                    baseData.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    baseData.msg!!.length > 50 -> "服务器内部错误"
                                    else -> baseData.msg
                                }
                            return baseData
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                        }
                    } catch (parseError: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$parseError")
                        return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Transport failures that have no HTTP status use code -1, which keeps them
                    // apart from real server codes.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")

                    // 取异常信息
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // 根据异常消息，判断类型，给用户提示
                    val errorText =
                        when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：$message"
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    // 重新生成Bean
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorText)
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
            }
        }
    }

    /**
     * This has the same error mapping as getStudentAnswerSheet, but it returns a
     * RegisterChangeSheetBean. A change to one method's mapping should be copied to the other so
     * that users see the same messages.
     */
    suspend fun getStudentAnswerSheetNext(index: Int, stuID: Int, examNumber: String): RegisterChangeSheetBean {
        return try {
            api.getStudentAnswerSheetNext(index, stuID, examNumber)
        }
        // HTTP 联网异常
        catch (e: Exception) {

            // 调试环境才输出
            if (ClientUtil.isDebug())
                Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val err: String? = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug())
                            Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug())
                            Log.e("BeanError", err ?: "No json")

                        if (err != null && err.isNotBlank()) {
                            val jsonObject = JSONObject(err)

                            // 去除 data 字段
                            jsonObject.remove("data")

                            // The data field was removed before this parse, so the bean built from
                            // an error response only carries code and msg.
                            val baseData: RegisterChangeSheetBean = Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                            baseData.msg =
                                when {
                                    baseData.msg.isNullOrBlank() -> "服务器内部错误"
                                    baseData.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    baseData.msg!!.length > 50 -> "服务器内部错误"
                                    else -> baseData.msg
                                }
                            return baseData
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                        }
                    } catch (parseError: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$parseError")
                        return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")

                    // 取异常信息
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // 根据异常消息，判断类型，给用户提示
                    val errorText =
                        when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：$message"
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    // 重新生成Bean
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorText)
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
            }
        }
    }

}
