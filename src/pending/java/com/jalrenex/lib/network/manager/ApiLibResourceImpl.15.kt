package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.MistakeExportBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.network.params.MistakeExportParam
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException

object ApiLibResourceImpl : ApiManager() {
    private val api: ApiLibResource = RetrofitClient.instance.getServer(ApiLibResource::class.java)

    /**
     * 导出错题
     */
    suspend fun exportMistakeQu(examPaperIDs: String?, hwIDs: String?, levelID: Int, gradeID: Int?,
                                classNum: String?, studentID: Int?,
                                studentName: String?, status: Int?,
                                subjectID: Int, sortType: Int, sortOrder: Int, timeRange: Int,
                                rateMax: Double?, rateMin: Double?, quesType: String?, questionCount: Int,
                                addAnswer: Int, answerPosition: Int, questionType: String?, fileType: Int,
                                qrCode: Int, examQuestionIdList: List<MistakeExportParam>?, hwQuestionIdList: List<MistakeExportParam>?): MistakeExportBean {
        // Every failure is turned into a MistakeExportBean instead of being thrown, so callers
        // must check its code and msg rather than catch exceptions.
        try {
            val g = Gson()

            val examQuestionIds = JSONArray()
            val hwQuestionIds = JSONArray()

            // Each item goes through Gson and back into a JSONObject so it nests in the body as an
            // object, not as a quoted string. A null or empty list still sends an empty array.
            if (!examQuestionIdList.isNullOrEmpty()){
                examQuestionIdList.forEach { data->
                    val json = g.toJson(data)
                    val jsonObj = JSONObject(json)
                    examQuestionIds.put(jsonObj)
                }
            }

            if (!hwQuestionIdList.isNullOrEmpty()){
                hwQuestionIdList.forEach { data->
                    val json = g.toJson(data)
                    val jsonObj = JSONObject(json)
                    hwQuestionIds.put(jsonObj)
                }
            }

            val jsonBody = bodyObj {
                if (examPaperIDs != null) {
                    put("examPaperIds", examPaperIDs)
                }
                if (hwIDs != null) {
                    put("hwIds", hwIDs)
                }
                put("level", levelID)
                if (gradeID != null) {
                    put("gradeId", gradeID)
                }
                put("classNum", classNum)
                put("studentId", studentID)
                put("username", studentName)
                // A negative status means no filter, so isCorrect is left out. Zero and positive
                // values are sent as they are.
                val isCorrect = if (status != null && status < 0) {
                    null
                } else {
                    status
                }
                if (isCorrect != null) {
                    put("isCorrect", isCorrect)
                }
                put("subjectId", subjectID)
                put("sortType", sortType)
                put("sortOrder", sortOrder)
                put("timeRange", timeRange)
                put("scoreRateMax", rateMax)
                put("scoreRateMin", rateMin)
                put("quesType", quesType)
                put("size", questionCount)
                put("addAnswer", addAnswer)
                put("answerPosition", answerPosition)
                put("questionType", questionType)
                put("fileType", fileType)
                put("answerQRCode", qrCode)
                put("examQuestionList", examQuestionIds)
                put("hwQuestionList", hwQuestionIds)
                // Always asks for the first page.
                put("current", 1)
            }
            return api.exportMistakeQu(jsonBody)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()){
                val errorMsg = e.toString()
                Log.e("RequestError", errorMsg)
            }
            // Branches are checked in order. Any exception not matched below falls through to the
            // generic message handling.
            return if (e is HttpException) {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    if (!errorBody.isNullOrBlank()) {
                        // "data" is dropped before parsing, so whatever shape the error payload
                        // carries there does not have to fit the bean's field type.
                        val errObj = JSONObject(errorBody).apply {
                            remove("data")
                        }
                        val bean =
                            Gson().fromJson(errObj.toString(), MistakeExportBean::class.java)
                        val errMsg = bean.msg
                        // This default stays when the server message is blank or longer than 50
                        // characters. A message starting with "503" gets the restart text instead.
                        // For example, a 40-character message is shown as is and a 60-character
                        // one is replaced.
                        var result = "服务器内部错误"
                        if (!errMsg.isNullOrBlank()) {
                            if (errMsg.startsWith("503")) {
                                result = "服务器重启中，请稍后重试"
                            } else {
                                if (errMsg.length <= 50) {
                                    result = errMsg
                                }
                            }
                        }
                        bean.msg = result
                        bean
                    } else {
                        // With an empty error body, the HTTP status code and status message are
                        // the only details left to report.
                        val errObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }
                        Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
                    }
                } catch (ex: Exception) {
                    // Used when the error body cannot be read or parsed. It keeps the HTTP status
                    // code and appends the parse exception.
                    val errObject = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex)
                    }
                    Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errObject = JSONObject().apply {
                    // -1 marks client-side failures that have no HTTP status.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            } else if (e is UnknownHostException) {
                val errObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            } else if (e is ConnectException) {
                val errObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }
                // The stack trace is the last fallback, so errMsg is never null.
                val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // This default is kept when none of the rules below match. Text containing "503"
                // becomes the busy message. Under 30 characters, the text is appended to the
                // data-error message. At 30 characters or more, only text starting with
                // "Connection" becomes the restart message.
                var result = "数据解析异常"
                if (!errMsg.isBlank()) {
                    if (errMsg.contains("503")) {
                        result = "网络繁忙，请稍后再试"
                    } else {
                        if (errMsg.length < 30) {
                            result = "数据错误，请稍后重试：" + errMsg
                        }else{
                            if (errMsg.startsWith("Connection")){
                                result = "服务器重启中"
                            }
                        }
                    }
                }
                val errObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", result)
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            }
        }
    }
}
