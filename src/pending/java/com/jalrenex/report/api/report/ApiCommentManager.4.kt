package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.KeyPointCommentQuestionBean
import com.jalrenex.report.bean.TempClassScoreRateBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiCommentManager : ApiManager() {

    private val api: ApiComment = RetrofitClient.getInstance()
        .getServer(ApiComment::class.java)

    // A cached result is reused only while it is successful; otherwise it is requested again and cached.
    suspend fun keyPointCommentQuestionTemp(examID: Int, classType: Int?, classNum: String?,
                                        subjectID: Int) = doRequest(KeyPointCommentQuestionBean::class.java) {
            // The cache key joins all four arguments, so a null classType or classNum becomes the
            // text "null" in the key. Two calls that differ only by null versus a literal "null"
            // string therefore share one entry.
            if (cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] == null ||
                !(cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] as BaseData).isSuccess()
            ) {
                api.keyPointCommentQuestionTemp(
                    examID, classType, classNum, subjectID
                ).apply {
                    cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] = this
                    // Returns the fresh response right after storing it, even when it is
                    // unsuccessful. An unsuccessful result is still cached, but it is replaced on
                    // the next call because the check above treats it as a miss.
                    return@doRequest this
                }
            }
            // This is reached only when the cached entry exists and isSuccess() is true. The cast
            // assumes nothing else writes a different BaseData subtype under this key prefix.
            return@doRequest cache["keyPointCommentQuestionTemp_${examID}_${classType}_${classNum}_${subjectID}"] as KeyPointCommentQuestionBean
        }.onError { throwable ->
            if (throwable is HttpException) {
                try {
                    val errorBody = throwable.response()?.errorBody()?.string()
                    var errorBean: KeyPointCommentQuestionBean? = null
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    // An empty or blank error body cannot be parsed as JSON. It falls through to
                    // the branch below, which builds a bean from the HTTP status code instead.
                    if (!errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject(errorBody)
                        // The "data" field is dropped before parsing. Its shape in an error body
                        // may not match the bean's data type, and Gson would throw when it tries
                        // to map it.
                        jsonObject.remove("data")
                        errorBean =
                            Gson().fromJson(jsonObject.toString(), KeyPointCommentQuestionBean::class.java)
                        // A server message longer than 50 characters is replaced by a generic
                        // text. Keeping it short stops long server output, such as a stack trace,
                        // from reaching the user; a 51-character message becomes "服务器内部错误".
                        errorBean.msg = if (errorBean.msg.isNullOrBlank()) "服务器内部错误" else if (errorBean.msg?.startsWith(
                                "503"
                            ) == true
                        ) {
                            "服务器重启中，请稍后重试"
                        } else if (errorBean.msg!!.length > 50) {
                            "服务器内部错误"
                        } else {
                            errorBean.msg
                        }
                    } else {
                        errorBean = Gson().fromJson(
                            JSONObject().apply {
                                put("code", throwable.code())
                                put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                            }.toString(),
                            KeyPointCommentQuestionBean::class.java
                        )
                    }
                    // The HTTP status is kept as the bean's code only when the body omits one.
                    // Otherwise the server's own code from the JSON is used.
                    return@onError errorBean
                } catch (e: Exception) {
                    // Any failure while reading or parsing the body ends up here, including
                    // malformed JSON and reading an already-consumed body. The status code is kept
                    // and the exception text is appended to the message.
                    return@onError Gson().fromJson(
                        JSONObject().apply {
                            put("code", throwable.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        KeyPointCommentQuestionBean::class.java
                    )
                }
            } else if (throwable is SocketTimeoutException) {
                // Network failures use code -1 so callers can tell them apart from HTTP status
                // codes, which are always positive.
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            } else if (throwable is UnknownHostException) {
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            } else if (throwable is ConnectException) {
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            } else {

                if (ClientUtil.isDebug()) Log.i("BeanError", throwable.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", throwable.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", throwable.message ?: "")

                // The stack trace is the last fallback, so errorMsg is never null. It can still be
                // blank when the message is an empty string, and that case is covered by
                // isNullOrBlank below.
                val errorMsg = throwable.localizedMessage ?: throwable.message
                ?: throwable.stackTraceToString()
                return@onError Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        // The branches are checked in order, so "503" wins over the length test. A
                        // short message under 30 characters is shown to the user verbatim with a
                        // prefix. The "Connection" check only ever sees messages of 30 characters
                        // or more.
                        put(
                            "msg", if (errorMsg.isNullOrBlank()) {
                                "数据解析异常"
                            } else if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (errorMsg.length < 30) {
                                "数据错误，请稍后重试：$errorMsg"
                            } else if (errorMsg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    KeyPointCommentQuestionBean::class.java
                )
            }
        }


    suspend fun tempClassScoreRate(
        examID: Int, classType: Int?, classNum: String?, subjectID: Int, questionNum: String? = null,
        markInfoPointID: Int?, sheetDetailID: Long?, type: Int?,
    ) = doRequest(TempClassScoreRateBean::class.java) {
        // Nullable parameters are put in as-is. Whether a null value is sent as JSON null or left
        // out depends on bodyObj, which is not shown here.
        bodyObj {
            put("exam_id", examID)
            put("class_type", classType)
            put("class_num", classNum)
            put("subject_id", subjectID)
            put("question_num", questionNum)
            put("mark_info_point_id", markInfoPointID)
            put("sheet_detail_id", sheetDetailID)
            put("type", type)
        }.let { api.tempClassScoreRate(it) }
    }.onError {
        if (ClientUtil.isDebug()) Log.e("RequestError",it.toString())
        when (it) {
            is HttpException -> {
                try {
                    val errorBody = it.response()?.errorBody()?.string()
                    var errorBean: TempClassScoreRateBean? = null
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    if (!errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject(errorBody)
                        jsonObject.remove("data")
                        errorBean = Gson().fromJson(
                            jsonObject.toString(),
                            TempClassScoreRateBean::class.java
                        )
                        // The same 50-character and "503" rules apply as for
                        // keyPointCommentQuestionTemp. Unlike that call, this request is never
                        // cached, so every failure reaches this mapping.
                        errorBean.msg = if (errorBean.msg.isNullOrBlank()) "服务器内部错误"
                        else if (errorBean.msg?.startsWith("503") == true)
                            "服务器重启中，请稍后重试"
                        else if (errorBean.msg!!.length > 50) "服务器内部错误"
                        else errorBean.msg

                    } else {
                        errorBean = Gson().fromJson(
                            JSONObject().apply {
                                put("code", it.code())
                                put("msg", "服务器重启中，请稍后重试：${it.message()}")
                            }.toString(),
                            TempClassScoreRateBean::class.java
                        )

                    }
                    // This yields the parsed error bean as the value of the HttpException branch.
                    errorBean
                } catch (e: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", it.code())
                            put("msg", "服务器重启中，请稍后重试：$e")
                        }.toString(),
                        TempClassScoreRateBean::class.java
                    )
                }
            }
            is SocketTimeoutException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
            is UnknownHostException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
            else -> {

                if (ClientUtil.isDebug()) Log.i("BeanError", it.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", it.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", it.message ?: "")

                val errorMsg = it.localizedMessage ?: it.message ?: it.stackTraceToString()
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg", if (errorMsg.isNullOrBlank()) {
                                "数据解析异常"
                            } else if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (errorMsg.length < 30) {
                                "数据错误，请稍后重试：$errorMsg"
                            } else if (errorMsg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    TempClassScoreRateBean::class.java
                )
            }
        }
    }

}
