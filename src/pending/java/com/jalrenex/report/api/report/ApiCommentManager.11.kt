package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.HomeworkCommentAnswerBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiCommentManager : ApiManager() {


    /**
     * 作业批阅-学生回答
     *
     */
    suspend fun homeworkStuAnswer(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        hwRecordID: Long?,
        isCache: Boolean
    ): HomeworkCommentAnswerBean {
        // The cache key joins all four ids; a null hwRecordID becomes the text "null", so it still
        // gets its own entry separate from any real record id.
        val key = "homeworkStuAnswer_${homeworkID}_${sheetDetailID}_${studentID}_${hwRecordID}"
        return try {
            // A cached entry is reused only when isCache is set and the stored bean reports
            // success, so a failed result is never served from the cache and the next call retries
            // the network.
            if (isCache && commentCache[key]?.isSuccess() == true) {
                commentCache[key] as HomeworkCommentAnswerBean
            } else {
                api.homeworkStuAnswer(homeworkID, sheetDetailID, studentID, hwRecordID).also {
                    // Only a result returned by the API is stored, and it is stored whether or not
                    // it reports success. The fallback beans built in the catch branches are never
                    // cached.
                    commentCache[key] = it
                }
            }
        } catch (t: Exception) {
            if (t is HttpException) {
                try {
                    val json = t.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        // "data" is dropped before parsing so that only code and msg are mapped;
                        // an error body's data may not match the bean's data type and would make
                        // Gson fail.
                        jsonObject.remove("data")
                        Gson().fromJson(
                            jsonObject.toString(),
                            HomeworkCommentAnswerBean::class.java
                        ).apply {
                            // Server messages starting with "503" or longer than 50 characters are
                            // replaced with short fixed texts. Blank or missing messages get the
                            // same fixed text, so msg is never left empty.
                            msg =
                                if (!msg.isNullOrBlank()) if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (msg!!.length > 50) "服务器内部错误" else msg else "服务器内部错误"
                        }
                    } else {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试：${t.message()}")
                            }.toString(),
                            HomeworkCommentAnswerBean::class.java
                        )
                    }
                } catch (e: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        HomeworkCommentAnswerBean::class.java
                    )
                }
            } else if (t is SocketTimeoutException) {
                // Network failures are mapped to code -1 so callers can tell them apart from HTTP
                // status codes.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    HomeworkCommentAnswerBean::class.java
                )
            } else if (t is UnknownHostException) {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    HomeworkCommentAnswerBean::class.java
                )
            } else if (t is ConnectException) {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    HomeworkCommentAnswerBean::class.java
                )
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.message ?: "")
                }
                (t.localizedMessage ?: t.message ?: t.stackTraceToString()).let {
                    if (it.isNotBlank()) {
                        if (it.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (it.length < 30) {
                                "数据错误，请稍后重试：$it"
                            } else {
                                if (it.startsWith("Connection")) {
                                    "服务器重启中"
                                } else "数据解析异常"
                            }
                        }
                    } else "数据解析异常"
                }.let {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", it)
                        }.toString(),
                        HomeworkCommentAnswerBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 批阅-改学生回答
     *
     */
    suspend fun editAnswer(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        answer: String,
    ): BaseData {
        // Errors are never thrown to the caller. Every failure is turned into a BaseData carrying
        // a code and a message, and this follows the same mapping as homeworkStuAnswer.
        return try {
            // Edits always go to the network and neither read nor update commentCache, so a cached
            // student answer for the same ids can be stale after an edit.
            api.editAnswer(homeworkID, sheetDetailID, studentID, answer)
        } catch (t: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", t.toString())
            }
            if (t is HttpException) {
                try {
                    val json = t.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        Gson().fromJson(
                            jsonObject.toString(),
                            BaseData::class.java
                        ).apply {
                            msg =
                                if (!msg.isNullOrBlank()) if (msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (msg!!.length > 50) "服务器内部错误" else msg else "服务器内部错误"
                        }
                    } else {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试：${t.message()}")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                } catch (e: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        BaseData::class.java
                    )
                }
            } else if (t is SocketTimeoutException) {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    BaseData::class.java
                )
            } else if (t is UnknownHostException) {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    BaseData::class.java
                )
            } else if (t is ConnectException) {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    BaseData::class.java
                )
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", t.message ?: "")
                }
                (t.localizedMessage ?: t.message ?: t.stackTraceToString()).let {
                    if (it.isNotBlank()) {
                        if (it.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (it.length < 30) {
                                "数据错误，请稍后重试：$it"
                            } else {
                                if (it.startsWith("Connection")) {
                                    "服务器重启中"
                                } else "数据解析异常"
                            }
                        }
                    } else "数据解析异常"
                }.let {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", it)
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }


    /**
     * Declared after the functions but initialised together with the object, so it is ready before
     * any call can run.
     */
    private val api = RetrofitClient.instance.getServer(ApiComment::class.java)


    /**
     * Plain HashMap inside an object, so one cache lives for the whole process and its entries are
     * never removed. Concurrent coroutines on different threads share it without locking.
     */
    private val commentCache = HashMap<String, BaseData>()

}
