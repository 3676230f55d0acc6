package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.PaperCommentBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Shares the ApiManager cache across calls; each request either returns a response bean or builds
 * one from the failure.
 */
object ApiCommentManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiComment::class.java)

    // Fills the request body for the class score rate query, skipping null optional fields
    private fun tempClassScoreRateBody(
        examId: Int,
        classType: Int?,
        classNum: String?,
        subjectId: Int,
        questionNum: String?,
        markInfoPointId: Int?,
        sheetDetailId: Long?,
        type: Int?,
        bodyObj: JSONObject
    ) {
        bodyObj.put("examId", examId)
        classType?.let { bodyObj.put("classType", classType) }
        classNum?.let { bodyObj.put("classNum", classNum) }
        bodyObj.put("subjectId", subjectId)
        questionNum?.let { bodyObj.put("questionNum", questionNum) }
        markInfoPointId?.let { bodyObj.put("markInfoPointId", markInfoPointId) }
        sheetDetailId?.let { bodyObj.put("sheetDetailId", sheetDetailId) }
        type?.let { bodyObj.put("type", type) }
    }

    suspend fun paperCommentDetail(
        statID: Int,
        schoolID: Int?,
        classType: Int?,
        classNum: String?,
        subjectID: Int,
        isObjective: Boolean,
        statClassID: Int,
        statSchoolID: Int,
        statUnionID: Int?,
        type: Int
    ): PaperCommentBean {
        return try {
            val key =
                "paperCommentDetail_${statID}_${schoolID}_${subjectID}_${statClassID}_${statSchoolID}"
            // A cached entry is reused only if it reports success, so a failed response is fetched
            // again next time. The key leaves out classType, classNum, isObjective, statUnionID
            // and type, so calls that differ only in those share one entry.
            if (cache.get(key) != null && (cache.get(key) as BaseData).isSuccess()) {
                cache.get(key) as PaperCommentBean
            } else {
                api.paperCommentDetail(
                    statID,
                    schoolID,
                    classType,
                    classNum,
                    subjectID,
                    if (isObjective) 1 else 0,
                    statClassID,
                    statSchoolID,
                    statUnionID,
                    type
                ).also {
                    // Every response is stored here, failed ones too; the success check above is
                    // what keeps a failure from being served again.
                    cache.put(key, it)
                }
            }
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    try {
                        val json =
                            e.response()?.errorBody()?.string()//有些代码如 500 的错误，可以从errorBody()中获取错误详情
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            val jsonObj = JSONObject(json)
                            // The data field is dropped before parsing, so only code and msg come
                            // from an error body, and a data shape that does not fit the bean
                            // cannot make parsing throw.
                            jsonObj.remove("data")
                            val responseData = Gson().fromJson(
                                jsonObj.toString(),
                                PaperCommentBean::class.java
                            )
                            // A server message is shown only if it is non-blank, does not start
                            // with "503" and is at most 50 characters. Longer text is replaced
                            // with a generic internal error message.
                            responseData.msg = if (responseData.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (responseData.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (responseData.msg!!.length > 50) {
                                "服务器内部错误"
                            } else {
                                responseData.msg
                            }
                            responseData
                        } else {
                            // An empty error body still yields a bean that carries the HTTP status
                            // code and the exception message.
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(errorJson.toString(), PaperCommentBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // If reading or parsing the error body fails, the HTTP status code is kept
                        // and the parse failure text goes into the message.
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：${e1}")
                        Gson().fromJson(errorJson.toString(), PaperCommentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val json = "{\"code\":-1, \"msg\":\"网络异常，请求发送失败或者请求超时\"}"
                    Gson().fromJson(json, PaperCommentBean::class.java)
                }

                is UnknownHostException -> {
                    val json = "{\"code\":-1, \"msg\":\"访问异常，请检查链接和网络开关\"}"
                    Gson().fromJson(json, PaperCommentBean::class.java)
                }

                is ConnectException -> {
                    val json = "{\"code\":-1, \"msg\":\"服务器正在重启中\"}"
                    Gson().fromJson(json, PaperCommentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order of the checks matters. Any message containing "503" is caught
                    // before the length test, and the "Connection" prefix only matters for
                    // messages of 30 characters or more, since shorter ones are already shown in
                    // full by the branch before.
                    val msgHint = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：${msg}"
                    } else if (msg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                    // Every failure path returns a bean rather than throwing, so callers must
                    // check its code and success state instead of catching exceptions.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msgHint)
                    Gson().fromJson(json.toString(), PaperCommentBean::class.java)
                }
            }
        }
    }

}
