package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.QuestionStatisticBean
import com.jalrenex.homework.bean.StudentStatisticBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiHomeworkManager: ApiManager() {

    /**
     * Retrofit proxy built once when the object is first touched; both calls below share it.
     */
    private val api: ApiHomework = RetrofitClient.getInstance().getServer(ApiHomework::class.java)


    /**
     *      获取作业每道题统计
     *
     *      @param homeworkID   作业id
     *      @param classNum     班级号码
     */
    suspend fun homeworkQuestionStatisticV2(
        homeworkID: Int,
        classNum: String?,
    ): QuestionStatisticBean {
        // Every failure is turned into a bean carrying a code and msg, so callers always get a
        // bean and never see the exception.
        val result = try {
            api.homeworkQuestionStatisticV2(homeworkID, classNum)
        } catch (e: Exception) {
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // errorBody() can be read only once; the raw string is kept here for both
                        // logging and parsing.
                        val errorJsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJsonString ?: "No json")
                        if (!errorJsonString.isNullOrBlank()) {
                            val json = JSONObject(errorJsonString)
                            // The error payload's "data" is dropped before Gson parsing, so a
                            // differently shaped data field in an error response cannot break
                            // mapping into the bean.
                            json.remove("data")

                            val bean = Gson().fromJson(
                                json.toString(), QuestionStatisticBean::class.java
                            )
                            bean.also {
                                // Server messages are shown only if short: blank or longer than 50
                                // chars becomes a generic internal-error text, and any msg
                                // starting with "503" is reported as a restart.
                                it.msg = when {
                                    it.msg.isNullOrBlank() -> "服务器内部错误"
                                    it.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.msg!!.length <= 50 -> it.msg
                                    else -> "服务器内部错误"
                                }
                            }
                        } else {
                            // An empty error body still yields a bean, using the HTTP status as
                            // code and the reason phrase in msg.
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                        }
                    } catch (exception: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$exception")

                        Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    // -1 marks client-side network failures, distinct from HTTP status codes.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    // Falls back from localized message to message to the full stack trace, so
                    // message is never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order matters: a "503" anywhere wins over the length check, and short
                    // messages (under 30 chars) are shown verbatim before the "Connection" prefix
                    // test, so a short connection message is shown as a data error.
                    val msg = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }
            }
        }

        // Never an exception here; check the bean's code to tell success from a synthesized error.
        return result
    }

    /**
     *      学生答题统计结果
     *
     *      @param homeworkID   作业id
     *      @param classNum     班级号码
     */
    suspend fun homeworkStudentStatistic(
        homeworkID: Int,
        classNum: String?,
    ): StudentStatisticBean {
        // Same error mapping as homeworkQuestionStatisticV2, producing a StudentStatisticBean;
        // keep the two branches in step when changing either.
        val result = try {
            api.homeworkStudentStatistic(homeworkID, classNum)
        } catch (e: Exception) {
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJsonString ?: "No json")
                        if (!errorJsonString.isNullOrBlank()) {
                            val json = JSONObject(errorJsonString)
                            // Dropping "data" keeps an error payload's data field from breaking
                            // Gson mapping into StudentStatisticBean.
                            json.remove("data")

                            val bean = Gson().fromJson(
                                json.toString(), StudentStatisticBean::class.java
                            )
                            bean.also {
                                // Same rule as above: blank or over-50-char messages become
                                // generic, "503"-prefixed ones a restart notice.
                                it.msg = when {
                                    it.msg.isNullOrBlank() -> "服务器内部错误"
                                    it.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.msg!!.length <= 50 -> it.msg
                                    else -> "服务器内部错误"
                                }
                            }
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                        }
                    } catch (exception: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$exception")

                        Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Same check order as above: "503" first, then short messages verbatim, then
                    // the "Connection" prefix.
                    val msg = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }
            }
        }

        return result
    }

}
