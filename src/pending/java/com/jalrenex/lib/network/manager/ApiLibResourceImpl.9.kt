package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Wraps the resource API so callers always get an HwkAssignQuBean back; network and parse failures
 * are turned into a bean with a code and a user-facing msg instead of being thrown.
 */
object ApiLibResourceImpl : ApiManager() {

    private val api: ApiLibResource = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)


    // Request body of the knowledge point question list
    private fun JSONObject.putKnowledgeListParams(
        level: Int, subjectId: Int, difficulty: String, isUnion: Int, isUsed: Int,
        knowledgeIds: String, quesCate:Int?, questionArea: String?, questionSource: String?,
        isAllowJyeoo: Int?, typeName: String, year: Int?, sortType: Int, studentId: String?,
        current: Int, size: Int,
    ) {
        this.put("level", level)
        this.put("subjectId", subjectId)
        this.put("difficulty", difficulty)
        this.put("isUnion", isUnion)
        this.put("isUsed", isUsed)
        val knowledgeIdsList = knowledgeIds.split(",")
        // The ids go in as one array string like "[12, 34]" and are parsed back by JSONArray.
        // Numeric ids become numbers, and an empty knowledgeIds gives a one-element array rather
        // than an empty one.
        this.put("knowledgeIds", JSONArray(knowledgeIdsList.toTypedArray().contentToString()))
        if (quesCate != null) {
            this.put("quesCate", quesCate)
        }
        if (questionArea != null) {
            this.put("questionArea", questionArea)
        }
        if (questionSource != null) {
            this.put("questionSource", questionSource)
        }
        if (isAllowJyeoo != null) {
            this.put("isAllowJyeoo", isAllowJyeoo)
        }
        this.put("typeName", typeName)
        // Unlike the optional filters above, year and studentId are put even when null.
        // JSONObject.put with null removes the key, so a null leaves them out of the body.
        this.put("year", year)
        this.put("sortType", sortType)
        this.put("studentId", studentId)
        this.put("current", current)
        this.put("size", size)
        // These four flags are fixed for every request and are not exposed as parameters.
        this.put("noImg", 1)
        this.put("hasAnswer", 0)
        this.put("examType", -1)
        this.put("isSingle", 1)
    }

    suspend fun hwkQuSchoolChapterList(
        levelID: Int,
        subjectID: Int,
        chapterNum: String?,
        jyeooID: String?,
        typeName: String?="-1",
        difficulty: String?="0-1",
        isUsed: Int=0,
        isUnion: Int=1,
        isAllowJyeoo: Int?=null,
        sortType: Int=1,
        year: Int?=-1,
        stuID: String?=null,
        questionCategory: Int?=null,
        questionArea: String?=null,
        questionSource: String?=null,
        page: Int,
        limit: Int
    ): HwkAssignQuBean {
        return try {
                val body = bodyObj {
                    put("level", levelID)
                    put("subjectId", subjectID)
                    // chapterNum is sent as the raw string under "chapterIds", not split into an
                    // array like knowledgeIds.
                    put("chapterIds", chapterNum)
                    put("difficulty", difficulty)
                    if(questionCategory != null) { put("quesCate", questionCategory) }
                    if(questionArea != null) { put("questionArea", questionArea) }
                    if(questionSource != null) { put("questionSource", questionSource) }
                    if(isAllowJyeoo != null) { put("isAllowJyeoo", isAllowJyeoo) }
                    put("isUnion", isUnion)
                    put("isUsed", isUsed)
                    put("jyeooId", jyeooID)
                    put("typeName", typeName)
                    put("year", year)
                    put("sortType", sortType)
                    put("studentId", stuID)
                    put("current", page)
                    put("size", limit)
                    put("noImg", 1)
                    put("hasAnswer", 0)
                    put("examType", -1)
                    put("isSingle", 1)
                }

                // Any exception from building the body or from the call falls through to the
                // mapping below, so this function only ever returns a bean.
                api.getSchoolQuList(body)
            } catch (exception: Exception) {
                if (ClientUtil.isDebug()) {
                    Log.e("RequestError", exception.toString())
                }
                when (exception) {
                    is HttpException -> {
                        try {
                            val errorBody = exception.response()?.errorBody()?.string()
                            if (ClientUtil.isDebug()) {
                                Log.e("BeanError", "type -> HttpException")
                                Log.e("BeanError", errorBody ?: "No json")
                            }
                            if (!errorBody.isNullOrBlank()) {
                                val jsonObject = JSONObject(errorBody)
                                // "data" is dropped before Gson parsing, so an error payload whose
                                // data has an unexpected shape cannot make the conversion fail.
                                // The returned bean then carries only code and msg.
                                jsonObject.remove("data")
                                val data = Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                                // The server message is kept only when it is non-blank, does not
                                // start with "503" and is at most 50 characters. For example, a
                                // 51-character message is replaced by the generic internal-error
                                // text.
                                data.msg = if(data.msg.isNullOrBlank()) "服务器内部错误" else if(data.msg!!.startsWith("503")) "服务器重启中，请稍后重试" else data.msg!!.takeIf { r -> r.length <=50 }?: "服务器内部错误"
                                return data
                            } else {
                                val jsonObject = JSONObject()
                                jsonObject.put("code", exception.code())
                                jsonObject.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                                return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                            }
                        } catch (e: Exception) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", exception.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e}")
                            return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                        }
                    }
                    is SocketTimeoutException -> {
                        val jsonObject = JSONObject()
                        // Transport failures use code -1 so callers can tell them apart from HTTP
                        // status codes.
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    is UnknownHostException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    is ConnectException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "服务器正在重启中")
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    else -> {
                        if (ClientUtil.isDebug()) {
                            Log.i("BeanError", exception.stackTraceToString())
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("BeanError", exception.localizedMessage ?: "")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("BeanError", exception.message ?: "")
                        }

                        val errmsg = exception.localizedMessage
                            ?: exception.message
                            ?: exception.stackTraceToString()
                        // The order of checks matters. A message containing "503" wins first. Then
                        // a short one (under 30 characters) is shown verbatim. A long message
                        // starting with "Connection" only reaches the third branch if it is 30
                        // characters or more.
                        val errorMsg = if (errmsg.isBlank()) "数据解析异常"
                        else if (errmsg.contains("503")) "网络繁忙，请稍后再试"
                        else if (errmsg.length<30) "数据错误，请稍后重试："+errmsg
                        else if (errmsg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", errorMsg)
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                }
            }
    }
}
