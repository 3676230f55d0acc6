package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.HomeworkStudentStatisticPageBean
import com.jalrenex.homework.bean.QuestionStatisticBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Single shared instance, so the Retrofit service below is created once and reused by every call.
 */
object ApiHomeworkManager : ApiManager() {
    private val api = RetrofitClient.instance
        .getServer(ApiHomework::class.java)

    // A failed request is turned into a bean that carries a readable message.
    @Throws(JSONException::class)
    suspend fun homeworkStudentStatisticPage(
        homeworkID: Int,
        classNum: String?,
        keyword: String?,
        page: Int,
        limit: Int,
    ): HomeworkStudentStatisticPageBean {
        // Any Exception from the request is caught and mapped into a bean, so callers get a
        // message to show instead of an exception.
        return try {
            api.homeworkStudentStatisticPage(
                homeworkID,
                classNum,
                keyword,
                page,
                limit
            )
        } catch (tr: Exception) {
            // Logging happens only in debug builds. Release builds map the error silently.
            if (ClientUtil.isDebug)
                Log.e("RequestError", tr.toString())
            if(tr is HttpException){
                try {
                    val json = tr.response()?.errorBody()?.string()
                    if(ClientUtil.isDebug)
                        Log.e("BeanError","type -> HttpException")
                    if(ClientUtil.isDebug)
                        Log.e("BeanError",json?:"No json")
                    // A missing or blank error body still yields a bean carrying the HTTP status
                    // code and the HttpException message.
                    if(json.isNullOrBlank()){
                        val jsonObject = JSONObject()
                        jsonObject.put("code",tr.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：${tr.message()}")
                        Gson().fromJson(
                            jsonObject.toString(),
                            HomeworkStudentStatisticPageBean::class.java
                        )
                    }else{
                        val baseObject = JSONObject(json)
                        // Only code and msg are wanted from an error body. Dropping "data" first
                        // stops a data value of an unexpected shape from failing the Gson parse of
                        // the whole bean.
                        baseObject.remove("data")
                        val bean = Gson().fromJson(
                            baseObject.toString(),
                            HomeworkStudentStatisticPageBean::class.java
                        )
                        val msg = bean.msg
                        // The server message is shown only when it is short and readable. Blank or
                        // over 50 characters becomes a generic text, and anything starting with
                        // "503" becomes the restart notice.
                        bean.msg =
                            when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        bean
                    }
                }catch (e:Exception){
                    // Reached when the error body cannot be read or is not a JSON object, since
                    // JSONObject(json) throws on such input. The HTTP status code is kept, and the
                    // exception text is appended to the message.
                    val jsonObject = JSONObject()
                    jsonObject.put("code",tr.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$e")
                    Gson().fromJson(
                        jsonObject.toString(),
                        HomeworkStudentStatisticPageBean::class.java
                    )
                }
            }else if(tr is SocketTimeoutException){
                val jsonObject = JSONObject()
                // Transport failures have no HTTP status, so they use code -1. HTTP errors keep
                // the real status code.
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            } else if (tr is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            }else if(tr is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            }else{
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.stackTraceToString())
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.localizedMessage ?: "")
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.message ?: "")
                // Tries the localized message, then the plain message, then the stack trace text,
                // so msg is never null.
                val msg = tr.localizedMessage ?: tr.message ?: tr.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg",
                    when(true){
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            }
        }
    }

    /**
     * Maps failures exactly as homeworkStudentStatisticPage does, but into a
     * QuestionStatisticBean. Any change to the mapping rules needs to be made in both methods.
     */
    suspend fun homeworkQuestionStatistic(
        homeworkID: Int,
        classNum: String?,
    ): QuestionStatisticBean {
        return try {
            api.homeworkQuestionStatistic(
                homeworkID,
                classNum,
            )
        } catch (tr: Exception) {
            if (ClientUtil.isDebug)
                Log.e("RequestError", tr.toString())
            if(tr is HttpException){
                try {
                    val json = tr.response()?.errorBody()?.string()
                    if(ClientUtil.isDebug)
                        Log.e("BeanError","type -> HttpException")
                    if(ClientUtil.isDebug)
                        Log.e("BeanError",json?:"No json")
                    if(json.isNullOrBlank()){
                        val jsonObject = JSONObject()
                        jsonObject.put("code",tr.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：${tr.message()}")
                        Gson().fromJson(
                            jsonObject.toString(),
                            QuestionStatisticBean::class.java
                        )
                    }else{
                        val baseObject = JSONObject(json)
                        // Removes "data" before parsing so that only code and msg from the error
                        // body shape the bean.
                        baseObject.remove("data")
                        val bean = Gson().fromJson(
                            baseObject.toString(),
                            QuestionStatisticBean::class.java
                        )
                        val msg = bean.msg
                        // Uses the same message rules as above: blank or over 50 characters
                        // becomes generic text, and a "503" prefix becomes the restart notice.
                        bean.msg =
                            when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        bean
                    }
                }catch (e:Exception){
                    // Falls back to the HTTP status code when the error body cannot be read or
                    // parsed as JSON.
                    val jsonObject = JSONObject()
                    jsonObject.put("code",tr.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$e")
                    Gson().fromJson(
                        jsonObject.toString(),
                        QuestionStatisticBean::class.java
                    )
                }
            }else if(tr is SocketTimeoutException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            } else if (tr is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            }else if(tr is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            }else{
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.stackTraceToString())
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.localizedMessage ?: "")
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.message ?: "")
                val msg = tr.localizedMessage ?: tr.message ?: tr.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg",
                    when(true){
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            }
        }
    }

}
