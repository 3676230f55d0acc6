package com.jalrenex.homework.network

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.homework.bean.StudentSheetBean
import com.jalrenex.homework.bean.comment.UnrecordedStudentBeanV2
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException

import org.json.JSONObject

/**
 * Each call here turns every caught exception into a bean of the expected type with a code and
 * msg, so callers check the code instead of catching.
 */
object ApiHomeworkManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiHomework::class.java)
    /**
     * On HTTP errors, code carries the HTTP status; on timeout, unknown host, refused connection
     * or any other failure, code is -1.
     */
    suspend fun unrecordedStudentV2(homeworkID: Int,classNum:String):UnrecordedStudentBeanV2{
        return try {
            api.unrecordStudentV2(homeworkID, classNum)
        }catch (information:Exception){
            if (ClientUtil.isDebug()){
                Log.e("RequestError", information.toString())
            }
            return if (information is retrofit2.HttpException) {
                try {
                    // The error body can be read only once, so it is kept in errorJsonStr for both
                    // logging and parsing.
                    val errorJsonStr=information.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError","type -> HttpException")
                    }
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError",errorJsonStr ?: "No json")
                    }
                    if (!errorJsonStr.isNullOrBlank()){
                        val jsonObject = JSONObject(errorJsonStr)
                        // "data" is dropped before mapping so that an error payload whose data has
                        // a different shape from the success bean cannot make Gson fail; only code
                        // and msg are kept.
                        jsonObject.remove("data")
                        val errorUnrecordedBean=Gson().fromJson(jsonObject.toString(), UnrecordedStudentBeanV2::class.java)
                        val msg = errorUnrecordedBean.msg
                        // A server message starting with "503" is checked before the length cap.
                        // For example, "503 Service Unavailable" becomes the restart notice, while
                        // any other message over 50 characters is hidden behind a generic text.
                        val finalMsg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> errorUnrecordedBean.msg
                            }
                        }
                        // The parsed bean is returned with only msg rewritten, so the code from
                        // the body is kept.
                        errorUnrecordedBean.msg = finalMsg
                        errorUnrecordedBean
                    }else{
                        // An empty or missing body still gives a bean, built from the HTTP status
                        // code and the exception message.
                        val errorJson = JSONObject()
                        errorJson.put("code",information.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试："+information.message())
                        Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
                    }
                }catch (e1:Exception){
                    val errorJson = JSONObject()
                    errorJson.put("code",information.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：${e1}")
                    Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
                }
            } else if (information is java.net.SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
            } else if (information is java.net.UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
            } else if (information is ConnectException) {
                val errorJson= JSONObject().apply {
                    put("code",-1)
                    put("msg", "服务器正在重启中")
                };
                Gson().fromJson(errorJson.toString(),UnrecordedStudentBeanV2::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.message ?: "")
                }
                // When localizedMessage and message are both null, the stack trace is used, so msg
                // is never null.
                val msg = (information.localizedMessage ?: information.message ?: information.stackTraceToString())
                val finalMsg = if (msg.isBlank()) {
                    "数据解析异常"
                } else {
                    // Order matters: the "Connection" prefix is reached only when the message has
                    // no "503" and is at least 30 characters long. A shorter one such as
                    // "Connection reset" falls into the under-30 case and is shown verbatim.
                    when {
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                }
                val errorJson=JSONObject().apply {
                    put("code",-1)
                    put("msg", finalMsg)
                }
                Gson().fromJson(errorJson.toString(),UnrecordedStudentBeanV2::class.java)
            }
        }
    }

    /**
     * This mirrors unrecordedStudentV2 branch for branch; a change to the error mapping in one
     * should be made in the other.
     */
    suspend fun cmtStudentSheetList(homeworkID: Int):StudentSheetBean{
        return try {
            api.cmtStudentSheetList(homeworkID)
        }catch (information:Exception){
            if (ClientUtil.isDebug()){
                Log.e("RequestError", information.toString())
            }
            return if (information is retrofit2.HttpException) {
                try {
                    val errorJsonStr=information.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError","type -> HttpException")
                    }
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError",errorJsonStr ?: "No json")
                    }
                    if (!errorJsonStr.isNullOrBlank()){
                        val jsonObject = JSONObject(errorJsonStr)
                        // As above, "data" is removed so that a mismatched error payload still
                        // maps onto StudentSheetBean.
                        jsonObject.remove("data")
                        val errorStudentSheet=Gson().fromJson(jsonObject.toString(), StudentSheetBean::class.java)
                        val msg = errorStudentSheet.msg
                        val finalMsg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            // The "503" prefix wins over the 50-character cap; other long messages
                            // become the generic server error.
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> errorStudentSheet.msg
                            }
                        }
                        errorStudentSheet.msg = finalMsg
                        errorStudentSheet
                    }else{
                        val errorJson = JSONObject()
                        errorJson.put("code",information.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试："+information.message())
                        Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
                    }
                }catch (e1:Exception){
                    val errorJson = JSONObject()
                    errorJson.put("code",information.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：${e1}")
                    Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
                }
            } else if (information is java.net.SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
            } else if (information is java.net.UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
            } else if (information is ConnectException) {
                val errorJson= JSONObject().apply {
                    put("code",-1)
                    put("msg", "服务器正在重启中")
                };
                Gson().fromJson(errorJson.toString(),StudentSheetBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.message ?: "")
                }
                val msg = (information.localizedMessage ?: information.message ?: information.stackTraceToString())
                val finalMsg = if (msg.isBlank()) {
                    "数据解析异常"
                } else {
                    // The same ordering as in unrecordedStudentV2 applies: the "Connection" prefix
                    // matters only for messages of 30 characters or more that contain no "503".
                    when {
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                }
                val errorJson=JSONObject().apply {
                    put("code",-1)
                    put("msg", finalMsg)
                }
                Gson().fromJson(errorJson.toString(),StudentSheetBean::class.java)
            }
        }
    }

}
