package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.StudentStatisticBean
import com.jalrenex.homework.bean.UnrecordedStudentBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Each call returns the server bean on success; on any Exception it returns a bean of the same
 * type built from code and msg, so callers never see the exception.
 */
object ApiHomeworkManager : ApiManager() {

    /**
     * Created once when the object is first used and shared by both methods.
     */
    private val api = RetrofitClient.instance.getServer(ApiHomework::class.java)

    /**
     * 作业学生记录提交情况
     * */
     suspend fun homeworkStudentStatisticV2(homeworkID: Int, classNum: String): StudentStatisticBean {
         val data: StudentStatisticBean
         try {
             // The return here skips the catch, so data is assigned only on the failure path.
             return api.homeworkStudentStatisticV2(homeworkID, classNum)
         } catch (exception: Exception) {
             if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
             data = when (exception) {
                 is HttpException -> try {
                     // 尝试解析HttpException提取code和msg
                     val json = exception.response()?.errorBody()?.string()
                     if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                     if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                     if (!json.isNullOrBlank()) {
                         JSONObject(json).apply {
                             // The "data" field is dropped before Gson parsing, so an error body
                             // whose data has an unexpected shape cannot fail the parse and only
                             // code and msg are kept.
                             remove("data")
                         }.let { Gson().fromJson(it.toString(), StudentStatisticBean::class.java) }.apply {
                             // A blank msg or one longer than 50 characters becomes a generic
                             // server error text, and a msg starting with "503" becomes a restart
                             // notice.
                             msg = when {
                                 msg.isNullOrBlank() -> "服务器内部错误"
                                 // The !! is sound because the isNullOrBlank branch above has
                                 // already handled null.
                                 msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                 msg!!.length > 50 -> "服务器内部错误"
                                 else -> msg
                             }
                         }
                     } else {
                         // An empty or missing error body still yields a bean carrying the HTTP
                         // status code and the HTTP status message.
                         val message = JSONObject().apply {
                             put("code", exception.code())
                             put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                         }
                         Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                     }
                 } catch (ex: Exception) {
                     // Reached when the error body is not valid JSON or does not match the bean;
                     // code is still the HTTP status, while msg embeds the parse exception text.
                     val message = JSONObject().apply {
                         put("code", exception.code())
                         put("msg", "服务器重启中，请稍后重试：$ex")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 is SocketTimeoutException -> {
                     val message = JSONObject().apply {
                         // Transport failures have no HTTP status, so -1 marks them apart from
                         // server codes.
                         put("code", -1)
                         put("msg", "网络异常，请求发送失败或者请求超时")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 is UnknownHostException -> {
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "访问异常，请检查链接和网络开关")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 is ConnectException -> {
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "服务器正在重启中")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 else -> {
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                     // Falls back from localizedMessage to message to the stack trace, so errorRec
                     // is never null.
                     val errorRec = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                     // Branch order matters. A text containing "503" wins even if short, and any
                     // text under 30 characters is shown verbatim, so the "Connection" check only
                     // applies to texts of 30 or more characters. For example, "Connection reset"
                     // (16 characters) takes the verbatim branch.
                     val msgError = when {
                         errorRec.isBlank() -> "数据解析异常"
                         errorRec.contains("503") -> "网络繁忙，请稍后再试"
                         errorRec.length < 30 -> "数据错误，请稍后重试：$errorRec"
                         errorRec.startsWith("Connection") -> "服务器重启中"
                         else -> "数据解析异常"
                     }
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", msgError)
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
             }
         }
         // data is definitely assigned here because every when branch, including the nested catch,
         // yields a bean.
         return data
     }

    /**
     * 未录入成绩的学生
     * */
     suspend fun unrecordedStudent(homeworkID: Int, classNum: String): UnrecordedStudentBean {
         val data: UnrecordedStudentBean
         try {
             // Same handling as homeworkStudentStatisticV2, with UnrecordedStudentBean as the
             // result type.
             return api.unrecordedStudent(homeworkID, classNum)
         } catch (exception: Exception) {
             if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
             data = when (exception) {
                 is HttpException -> try {
                     // 尝试解析HttpException提取code和msg
                     val json = exception.response()?.errorBody()?.string()
                     if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                     if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                     if (!json.isNullOrBlank()) {
                         JSONObject(json).apply {
                             // Removing "data" keeps a malformed payload in an error body from
                             // breaking the Gson parse.
                             remove("data")
                         }.let { Gson().fromJson(it.toString(), UnrecordedStudentBean::class.java) }.apply {
                             // Blank msg or msg over 50 characters becomes a generic text, and msg
                             // starting with "503" becomes a restart notice.
                             msg = when {
                                 msg.isNullOrBlank() -> "服务器内部错误"
                                 msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                 msg!!.length > 50 -> "服务器内部错误"
                                 else -> msg
                             }
                         }
                     } else {
                         val message = JSONObject().apply {
                             put("code", exception.code())
                             put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                         }
                         Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                     }
                 } catch (ex: Exception) {
                     // Reached when the error body cannot be parsed; code stays the HTTP status.
                     val message = JSONObject().apply {
                         put("code", exception.code())
                         put("msg", "服务器重启中，请稍后重试：$ex")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 is SocketTimeoutException -> {
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "网络异常，请求发送失败或者请求超时")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 is UnknownHostException -> {
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "访问异常，请检查链接和网络开关")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 is ConnectException -> {
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "服务器正在重启中")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 else -> {
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                     val errorRec = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                     // Branch order matters: "503" first, then any text under 30 characters
                     // verbatim, so "Connection" only matches longer texts.
                     val msgError = when {
                         errorRec.isBlank() -> "数据解析异常"
                         errorRec.contains("503") -> "网络繁忙，请稍后再试"
                         errorRec.length < 30 -> "数据错误，请稍后重试：$errorRec"
                         errorRec.startsWith("Connection") -> "服务器重启中"
                         else -> "数据解析异常"
                     }
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", msgError)
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
             }
         }
         // Only reached after a caught exception, holding the synthesized error bean.
         return data
     }

}
