/*
 * Fetches one page of exam questions for homework assignment and returns them as a
 * HwkAssignQuBean, or, if any Exception is thrown, a HwkAssignQuBean whose msg describes the
 * failure. hwkExamQu builds the request body with bodyObj and calls the shared api. On failure it
 * serialises a default BaseData with Gson to get a JSON template. Each exception branch writes a
 * msg into that template, or reads the server's error body, and parses the result back into the
 * bean type.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiResourceManager : ApiManager() {

    /**
     * Built once, when the object is first used, and shared by every call of hwkExamQu.
     */
    private val api: ApiResource = RetrofitClient.instance.getServer(ApiResource::class.java)

    //根据考试习题获取
    suspend fun hwkExamQu(
        levelID: Int,
        subjectID: Int,
        chapterNum: String,
        jyeooID: String,
        typeName: String = "-1",//题型名称
        difficulty: String = "0-1",//难度区间
        isUsed: Int = 0,//是否去除使用过的题
        isUnion: Int = 1,//全部试卷
        isAllowJyeoo: Int? = null,
        sortType: Int = 1,
        year: Int? = -1,//考试年份 , -1全部
        stuID: String? = null,//学生id
        questionCategory: Int? = null,//题目分类
        questionArea: String? = null,
        questionSource: String? = null,//题目来源id
        page: Int,
        limit: Int
    ): HwkAssignQuBean {
        // The try covers both building the body and the request, so a failure while filling the
        // body also ends in the else branch below.
        return try {
            val requestBody = bodyObj {
                put("level", levelID)
                put("subjectId", subjectID)
                put("chapterIds", chapterNum)
                put("difficulty", difficulty)
                // The optional filters are added only when they are non-null, so the server never
                // receives these keys for null values.
                questionCategory?.let { put("quesCate", it) }
                questionArea?.let { put("questionArea", it) }
                questionSource?.let { put("questionSource", it) }
                isAllowJyeoo?.let {
                    this.put("isAllowJyeoo", it)
                }
                put("isUnion", isUnion)
                put("isUsed", isUsed)
                put("jyeooId", jyeooID)
                put("typeName", typeName)
                put("year", year)
                put("sortType", sortType)
                put("studentId", stuID)
                put("current", page)
                put("size", limit)
                put("noImg", 1)//1为不需要图片
                put("hasAnswer", 0)//1为需要答案
                put("examType", -1)
                put("isSingle", 1)//1为单题，0为复合题
            }
            api.hwkExamQu(requestBody)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            // The template starts from the default fields of BaseData, so the bean returned on
            // failure carries BaseData's default code unless the server's error body replaces it.
            var jsonString = Gson().toJson(BaseData())
            var jsonObject = JSONObject(jsonString)
            val result = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    //使用Http请求时，会出现这种异常。所以要用这种方式获取后端返回的异常信息
                    val errorBodyString = e.response()?.errorBody()?.string()
                    if (!errorBodyString.isNullOrBlank()) {
                        try {
                            val jsonErrorObject = JSONObject(errorBodyString)
                            // getString throws if the error body has no msg, and a body that is
                            // not JSON throws in the line above; both cases fall to the e2 catch
                            // and use the template instead.
                            val jsonData = jsonErrorObject.getString("msg")
                            //503，服务器错误
                            jsonErrorObject.put("msg", when {
                                // For example, a msg "503 Service Unavailable" becomes the restart
                                // notice, and any other msg over 30 characters becomes the generic
                                // server error.
                                jsonData.startsWith("503") -> "服务器重启中，请稍后重试"
                                jsonErrorObject.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                else -> jsonErrorObject.getString("msg")
                            })
                            Gson().fromJson(jsonErrorObject.toString(), HwkAssignQuBean::class.java)
                        } catch (e2: Exception) {
                            Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                        }
                    } else {
                        // The length test runs first, so a long message that contains 503 takes
                        // the first branch. Either way the text shows the HTTP status code rather
                        // than the message.
                        jsonObject.put("msg", when {
                            e.message().length > 30 -> "服务器错误，请稍后重试：${e.code()}"
                            e.message().contains("503") -> "服务器错误，请稍后重试：${e.code()}"
                            else -> "服务器错误，请稍后重试：${e.message()}"
                        })
                        Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }.apply {
                        //防止没有响应提示
                        if (this.msg.isNullOrBlank()) {
                            // This runs only when msg is still blank, for example when the e2
                            // catch used the template. e.code() is the HTTP status, such as 401,
                            // while the else text shows the bean's own code field.
                            this.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    //请求超时时出现这种异常
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    //无法链接服务器
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    //服务器正在重启中
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    val errorMsg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order matters here. A 20-character message containing "503" gives the busy
                    // notice. "Connection reset" (16 characters) matches the length test before
                    // the Connection test. Only a message of 30 or more characters starting with
                    // "Connection" reaches the restart notice.
                    jsonObject.put("msg", errorMsg.run {
                        when {
                            errorMsg.isBlank() -> "数据解析异常"
                            errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                            errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                            errorMsg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    })
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }
            }
            // Last guard on the failure path: if no branch left a message, msg is filled from the
            // bean's code, so the returned bean never has a blank msg here.
            if (result.msg.isNullOrBlank()) {
                result.msg = "数据错误：${result.code}"
            }
            result
        }
    }
}
