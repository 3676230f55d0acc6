package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.CompositeDetailBean
import com.jalrenex.homework.entity.composite.CompositeParams
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * A single instance, so the Retrofit service below is created once, on first access, and shared by
 * every call.
 */
object ApiHomeworkManager : ApiManager() {
    private val api: ApiHomework = RetrofitClient.getInstance().getServer(ApiHomework::class.java)

    /**
     *  作文详情
     */
    suspend fun compositionDetail(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        hwRecordID: Long? = null,
    ): CompositeDetailBean {
        // Every Exception is turned into a CompositeDetailBean rather than thrown. Callers tell
        // failure from success by code: the HTTP status for HttpException, -1 for every other
        // failure.
        return try {
            api.compositionDetail(
                homeworkID = homeworkID,
                sheetDetailID = sheetDetailID,
                studentID = studentID,
                hwRecordID = hwRecordID,
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // http 异常
                    try {
                        // The error body can be read only once, so it is kept in errorJson and
                        // reused for both the log and the parsing.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(), CompositeDetailBean::class.java
                            )
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            // The error's data is dropped before Gson parses it, so a data value
                            // of any shape cannot break parsing and the bean's data keeps its
                            // default.
                            jsonObject.remove("data")
                            val data =
                                Gson().fromJson(
                                    jsonObject.toString(), CompositeDetailBean::class.java
                                )
                            val msg = data.msg
                            // Order matters. A blank msg is caught first, then a "503" prefix, and
                            // only then are messages over 50 characters replaced. So a long
                            // message starting with "503" gets the restart text.
                            data.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> data.msg
                            }
                            data
                        }
                    } catch (ex: Exception) {
                        // Reached when errorJson is not valid JSON or Gson rejects it. The HTTP
                        // status is kept as code and the parse error is added to msg.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${ex}")
                        Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }

                is UnknownHostException -> {
                    // 没网络
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }

                is java.net.ConnectException -> {
                    // Failed to connect to xxxx
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }

                else -> {
                    // 其它异常,服务器炸了等
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // This chain always yields a String, because stackTraceToString never returns
                    // null. The blank check below can only match an empty or whitespace message.
                    val localizedMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The checks run in order. "503" anywhere wins first. Any other message under
                    // 30 characters is shown as is. The "Connection" prefix is reached only for
                    // messages of 30 or more characters, so "Connection reset" (16 characters)
                    // falls under the short-message branch.
                    val errorStrategy = when {
                        localizedMessage.isNullOrBlank() -> "数据解析异常"
                        localizedMessage.contains("503") -> "网络繁忙，请稍后再试"
                        localizedMessage.length < 30 -> "数据错误，请稍后重试：${localizedMessage}"
                        localizedMessage.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorStrategy)
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }
            }
        }
    }

    /**
     * 作文编辑
     */
    suspend fun compositionEdit(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        answerOrScore: Number? = null,
        generalComment: String? = null,
        hwRecordID: Long? = null,
        answerList: List<CompositeParams>,
    ): BaseData {

        // The answer array is built outside the try, so a JSONException here, such as a NaN score,
        // reaches the caller instead of becoming a BaseData.
        val answerArrObj = JSONArray()
        answerList
            .map { updateAnswerList ->
                val answerObj = JSONObject()
                // JSONObject.put returns the same object, so the value of the last put in this
                // lambda is answerObj itself, and map yields one object per answer.
                answerObj.put("answerOrScore", updateAnswerList.answerOrScore)
                answerObj.put("title", updateAnswerList.title)
                answerObj.put("titleId", updateAnswerList.titleId)
            }.forEach { answerArrObj.put(it) }


        // Like compositionDetail, every Exception from building the body or from the request
        // becomes a BaseData. Code is the HTTP status or -1.
        return try {
            val body = bodyObj {
                put("homeworkId", homeworkID)
                put("sheetDetailID", sheetDetailID)
                put("studentID", studentID)
                // Optional fields are left out of the body when null instead of being sent as JSON
                // null.
                if (hwRecordID != null) put("hwRecordId", hwRecordID)
                if (answerOrScore != null) put("answerOrScore", answerOrScore)
                if (generalComment != null) put("generalComment", generalComment)
                put("answerList", answerArrObj)
            }
            api.compositionEdit(body)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // http 异常
                    try {
                        // The error body is read once into errorJson and then reused for logging
                        // and parsing.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(), BaseData::class.java
                            )
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            // The error's data is removed so its shape cannot stop Gson from
                            // parsing code and msg into BaseData.
                            jsonObject.remove("data")
                            val data =
                                Gson().fromJson(
                                    jsonObject.toString(), BaseData::class.java
                                )
                            val msg = data.msg
                            // Same order as in compositionDetail: blank, then a "503" prefix, then
                            // length over 50.
                            data.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> data.msg
                            }
                            data
                        }
                    } catch (ex: Exception) {
                        // Reached when errorJson is not valid JSON. The HTTP status is kept and
                        // the parse error is added to msg.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${ex}")
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    // 没网络
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }

                is java.net.ConnectException -> {
                    // Failed to connect to xxxx
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }

                else -> {
                    // 其它异常,服务器炸了等
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val localizedMessage =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The same ordered checks as in compositionDetail. "Connection" is tested only
                    // for messages of 30 or more characters.
                    val errorStrategy = when {
                        localizedMessage.isNullOrBlank() -> "数据解析异常"
                        localizedMessage.contains("503") -> "网络繁忙，请稍后再试"
                        localizedMessage.length < 30 -> "数据错误，请稍后重试：${localizedMessage}"
                        localizedMessage.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorStrategy)
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            }
        }
    }

}
