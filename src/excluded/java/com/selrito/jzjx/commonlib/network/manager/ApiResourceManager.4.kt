/*
 * Wraps two Retrofit calls, a homework exam PDF fetch and a paged question search by knowledge
 * points, so that failures come back as a response bean rather than a thrown exception. Each
 * method serializes its parameters to JSON, turns that into a request body with body() and calls
 * the shared service. Any caught exception is mapped to a bean of the method's return type. That
 * bean is built from a default BaseData serialized to JSON, overlaid with either the server's
 * error body or a chosen user-facing Chinese message in msg, and reparsed with Gson.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.local.LocalExamPdfParams
import com.selrito.jzjx.commonlib.data.server.ExamPdfData
import com.selrito.jzjx.commonlib.data.server.HwkAssignQuBean
import com.selrito.jzjx.commonlib.network.api.ApiResource

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Arrays

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException

// Holds the PDF lookup and the knowledge-list query, each turning a request or its
// failure into a populated response bean.
object ApiResourceManager : ApiManager() {

    /**
     * Created once when the object is first used, then shared by both methods.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiResource::class.java)

    /**
     * Returns the server's ExamPdfData on success; on any caught exception, returns a bean whose
     * msg explains the failure, and the caller tells them apart through the bean's fields.
     */
    suspend fun hwkPDF(params: LocalExamPdfParams): ExamPdfData {
        return try {
            // Gson writes every field of params into a JSON string, which becomes the request
            // body.
            val map = Gson().toJson(params)
            val body = map.body()
            api.hwkPDF(body)
        } catch (ex: Exception) {
            // Every failure branch starts from this copy, so fields other than msg keep BaseData's
            // defaults unless the server's error body replaces them.
            val errorObj = JSONObject(Gson().toJson(BaseData()))
            val data: ExamPdfData = when (ex) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Null when there is no response or no error body; the body stream can be read
                    // only once.
                    val json = ex.response()?.errorBody()?.string()

                    val httpData: ExamPdfData = if (json.isNullOrBlank()) {
                        //http data null
                        errorObj.put(
                            "msg", when {
                                // A message over 30 characters is swapped for the status code. For
                                // example, "Service Unavailable" (19 characters) falls to the else
                                // branch and is shown as it is, while the "503" test is reached
                                // only by messages of 30 characters or fewer.
                                ex.message().length > 30 -> "服务器错误，请稍后重试：${ex.code()}"
                                ex.message().contains("503") -> "服务器错误，请稍后重试：${ex.code()}"
                                else -> "服务器错误，请稍后重试：${ex.message()}"
                            }
                        )
                        Gson().fromJson(errorObj.toString(), ExamPdfData::class.java)
                    } else {
                        //http data 异常时，data json 异常
                        try {
                            // Invalid JSON or a missing "msg" key throws here; the catch below
                            // then falls back to the untouched default errorObj.
                            val infoObj = JSONObject(json)
                            //处理自定义错误示例：
                            infoObj.put(
                                "msg", when {
                                    // The "503" prefix is tested before length, so a long message
                                    // starting with "503" gets the restart text rather than the
                                    // generic one.
                                    infoObj.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                    infoObj.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> infoObj.getString("msg")
                                }
                            )
                            Gson().fromJson(infoObj.toString(), ExamPdfData::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(errorObj.toString(), ExamPdfData::class.java)
                        }
                    }
                    // Fills msg from the HTTP status only when neither the server nor the branches
                    // above supplied one. In the fallback case, httpData.code is the bean's own
                    // code field, not the HTTP status.
                    if (httpData.msg.isNullOrBlank()) {
                        httpData.msg = when (ex.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${httpData.code}"
                        }
                    }
                    httpData
                }

                is SocketTimeoutException -> {
                    // A timeout and an unreachable host get different network messages; a refused
                    // connection is reported as a server restart.
                    Log.i("BeanError", "SocketTimeoutException")
                    errorObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorObj.toString(), ExamPdfData::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    errorObj.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(errorObj.toString(), ExamPdfData::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    errorObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(errorObj.toString(), ExamPdfData::class.java)
                }

                else -> {
                    // For a localizedMessage of 30 or more characters without "503", only a
                    // "Connection" prefix gets the restart text; anything else becomes a parse
                    // error. For example, a 12-character message is shown as it is after the "data
                    // error" prefix.
                    Log.i("BeanError", ex.stackTraceToString())
                    Log.i("BeanError", ex.localizedMessage ?: "")
                    Log.i("BeanError", ex.message ?: "")
                    errorObj.put(
                        "msg",
                        if (ex.localizedMessage.isNullOrBlank()) "数据解析异常"
                        else if (ex.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试"
                        else if (ex.localizedMessage!!.length < 30) "数据错误，请稍后重试：${ex.localizedMessage}"
                        else if (ex.localizedMessage!!.startsWith("Connection"))
                            "服务器重启中"
                        else "数据解析异常"
                    )
                    Gson().fromJson(errorObj.toString(), ExamPdfData::class.java)
                }
            }
            // Last guard, so the caller never gets a blank msg; the message falls back to the
            // bean's code.
            if (data.msg.isNullOrBlank()) {
                data.msg = "数据错误：${data.code}"
            }
            data
        }
    }


    /**
     * Builds the search filter as a JSONObject and posts it. Failures, including a JSONException
     * while building the filter, are mapped exactly as in hwkPDF.
     */
    suspend fun hwkQuKnowledgeList(
        knowledgeNumber: String,
        levelID: Int,
        subjectID: Int,
        typeName: String = "-1",
        difficulty: String = "0-1",
        isUsed: Int = 0,
        isUnion: Int = 1,
        isAllowJyeoo: Int? = null,
        sortType: Int = 1,
        year: Int? = -1,
        stuID: String? = null,
        questionCategory: Int? = null,
        questionArea: String? = null,
        questionSource: String? = null,
        page: Int,
        limit: Int
    ): HwkAssignQuBean {
        return try {
            val map = JSONObject().apply {
                put("level", levelID)
                put("subjectId", subjectID)
                put("difficulty", difficulty)
                put("isUnion", isUnion)
                put("isUsed", isUsed)
                // knowledgeNumber "12,34" splits to ["12","34"], Arrays.toString gives "[12, 34]",
                // and JSONArray parses that into numbers 12 and 34. An empty string splits to
                // [""], which prints as "[]" and gives an empty array.
                put(
                    "knowledgeIds",
                    JSONArray(Arrays.toString(knowledgeNumber.split(",").toTypedArray()))
                )
                // These four keys are left out entirely when null, rather than sent as JSON null.
                if (questionCategory != null) put("quesCate", questionCategory)
                if (questionArea != null) put("questionArea", questionArea)
                if (questionSource != null) put("questionSource", questionSource)
                if (isAllowJyeoo != null) put("isAllowJyeoo", isAllowJyeoo)
                put("typeName", typeName)//题型
                // org.json's put removes the key for a null value, so a null year or stuID is also
                // left out of the request.
                put("year", year)
                put("sortType", sortType)
                put("studentId", stuID)
                // The page number and page size are sent under the names "current" and "size".
                put("current", page)
                put("size", limit)
                // These four flags are fixed for every request and cannot be set by the caller.
                put("noImg", 1)
                put("hasAnswer", 0)
                put("examType", -1)
                put("isSingle", 1)
            }
            val body = map.body()
            api.getSchoolQuList(body)
        } catch (ex: Exception) {
            // Same failure mapping as hwkPDF, with each branch producing a HwkAssignQuBean
            // instead.
            val errorObj = JSONObject(Gson().toJson(BaseData()))
            val data: HwkAssignQuBean = when (ex) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val json = ex.response()?.errorBody()?.string()

                    val httpData: HwkAssignQuBean = if (json.isNullOrBlank()) {
                        //http data null
                        errorObj.put(
                            "msg", when {
                                ex.message().length > 30 -> "服务器错误，请稍后重试：${ex.code()}"
                                ex.message().contains("503") -> "服务器错误，请稍后重试：${ex.code()}"
                                else -> "服务器错误，请稍后重试：${ex.message()}"
                            }
                        )
                        Gson().fromJson(errorObj.toString(), HwkAssignQuBean::class.java)
                    } else {
                        //http data 异常时，data json 异常
                        try {
                            val infoObj = JSONObject(json)
                            //处理自定义错误示例：
                            infoObj.put(
                                "msg", when {
                                    // The server's own msg is kept only when it is 30 characters
                                    // or shorter and does not start with "503".
                                    infoObj.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                    infoObj.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> infoObj.getString("msg")
                                }
                            )
                            Gson().fromJson(infoObj.toString(), HwkAssignQuBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(errorObj.toString(), HwkAssignQuBean::class.java)
                        }
                    }
                    // Status 401, 403 and 426 get login, permission and credential messages; other
                    // statuses show the bean's code.
                    if (httpData.msg.isNullOrBlank()) {
                        httpData.msg = when (ex.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${httpData.code}"
                        }
                    }
                    httpData
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    errorObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorObj.toString(), HwkAssignQuBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    errorObj.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(errorObj.toString(), HwkAssignQuBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    errorObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(errorObj.toString(), HwkAssignQuBean::class.java)
                }

                else -> {
                    Log.i("BeanError", ex.stackTraceToString())
                    Log.i("BeanError", ex.localizedMessage ?: "")
                    Log.i("BeanError", ex.message ?: "")
                    // The branch order matters: "503" is checked before length, and "Connection"
                    // only for messages of 30 or more characters.
                    errorObj.put(
                        "msg",
                        if (ex.localizedMessage.isNullOrBlank()) "数据解析异常"
                        else if (ex.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试"
                        else if (ex.localizedMessage!!.length < 30) "数据错误，请稍后重试：${ex.localizedMessage}"
                        else if (ex.localizedMessage!!.startsWith("Connection"))
                            "服务器重启中"
                        else "数据解析异常"
                    )
                    Gson().fromJson(errorObj.toString(), HwkAssignQuBean::class.java)
                }
            }
            // Guarantees a non-blank msg, just as in hwkPDF.
            if (data.msg.isNullOrBlank()) {
                data.msg = "数据错误：${data.code}"
            }
            data
        }
    }

}
