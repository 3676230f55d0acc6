package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.comment.StuMistakeReasonBean
import com.jalrenex.homework.bean.composite.RegionStyleBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

object ApiHomeworkManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiHomework::class.java)

    // Fills the request body for the exam composite PDF download.
    private fun JSONObject.examCompositePdfBody(
        examId: Int,
        singleStudentId: Int,
        subjectDownloadList: JSONArray
    ) {
        // examId is sent as a string while singleStudentId is sent as a number.
        put("examId", examId.toString())
        put("singleStudentId", singleStudentId)
        put("subjectDownloadList", subjectDownloadList)
    }

    /**
     * 查询考试的区域样式
     */
    suspend fun examCompositeRegionStyle(examID: Int): RegionStyleBean {
        try {
            return api.examCompositeRegionStyle(examID)
        } catch (e: Exception) {
            // Logging happens only in debug builds; release builds map the exception silently.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            // Every failure is turned into a bean of the same type, so callers read code and msg
            // instead of catching; transport errors use code -1 and HTTP errors keep the HTTP
            // status.
            return when (e) {
                is HttpException -> {
                    try {
                        // string() reads the error body stream, so it is read once here and reused
                        // for the logs and the parse below.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val bean = Gson().fromJson(
                                JSONObject(json).apply {
                                    // The data field is dropped before parsing, so an error body
                                    // whose data has an unexpected shape cannot make Gson fail;
                                    // only fields like code and msg survive.
                                    remove("data")
                                }.toString(),
                                RegionStyleBean::class.java
                            )
                            val msg = bean.msg
                            // Order matters: a blank message becomes a generic server error, one
                            // starting with "503" becomes the restarting notice, and any other
                            // text is shown only if it is at most 50 characters. For example, a
                            // 200-character stack trace is replaced, while "参数错误" is kept.
                            bean.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            bean
                        } else {
                            // An empty or blank error body still yields a bean carrying the HTTP
                            // status and Retrofit's status message.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                RegionStyleBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            RegionStyleBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // This falls back from localizedMessage to message to the full stack trace, so
                    // err is never null.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = if (err.isNotBlank()) {
                        // Checks run in order: a message containing "503" wins even when it is
                        // short, a message under 30 characters is shown verbatim, and the
                        // "Connection" prefix is only tested for messages of 30 characters or
                        // more.
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errMsg)
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 查询学生的错题原因
     * @param homeworkID 作业ID
     * @param hwRecordID 作业记录ID
     */
    suspend fun mistakeReasonStudent(
        homeworkID: Int,
        hwRecordID: Long
    ): StuMistakeReasonBean {
        try {
            return api.mistakeReasonStudent(
                homeworkID,
                hwRecordID
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val bean = Gson().fromJson(
                                JSONObject(json).apply {
                                    // The data field is removed so a malformed payload in the
                                    // error body cannot break parsing of code and msg.
                                    remove("data")
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                            val msg = bean.msg
                            // Same message rules as the region-style call: blank gives a generic
                            // error, a "503" prefix gives the restarting notice, and a message is
                            // kept only when it is at most 50 characters.
                            bean.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            bean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            StuMistakeReasonBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The same fallback chain as above is used, so err is always a non-null
                    // string.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errMsg = if (err.isNotBlank()) {
                        // The "503" test comes first, and a "Connection" prefix only matters once
                        // the message is at least 30 characters long.
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errMsg)
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }
            }
        }
    }
}
