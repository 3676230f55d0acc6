/*
 * Fetches one page of homework questions through Retrofit and always hands back a HwkAssignQuBean,
 * never throwing: failures become a bean whose msg holds a user-facing Chinese message. The
 * request body is assembled with bodyObj from the call's arguments plus fixed flags. On error, a
 * default BaseData is serialized to JSON as a template, msg is overlaid according to the exception
 * type, and the result is deserialized into the bean. A last check makes sure msg is never blank
 * on the error path.
 */
package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException

object ApiResourceManager : ApiManager() {
    /**
     * Built once, when the object is first used, and shared by every call.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiResource::class.java)
    /**
     * Callers get a bean on both success and failure, so they must read its code or msg to tell
     * the two apart.
     */
    suspend fun hwkQuKnowledgeList(
        knowledgeNumber: String, //必须,知识点id,多个知识点id用逗号隔开
        levelID: Int, //必须,年级id
        subjectID: Int, //必须,科目id
        typeName: String, //必须,题目类型
        difficulty: String, //必须,难度
        isUsed: Int, //必须,是否过滤已使用题目
        isUnion: Int, //必须,查询方式
        isAllowJyeoo: Int?, //可选
        sortType: Int,  //排序方式
        year: Int?, //可选年份
        stuID: String, //必须,用户id
        questionCategory: Int?, //可选
        questionArea: String?, //可选,区域
        questionSource: String?, //可选
        page: Int, //必须,页数
        limit: Int //必须
    ): HwkAssignQuBean {
        var qlnKnowledgelist: HwkAssignQuBean
        return try {
            qlnKnowledgelist = api.getSchoolQuList(bodyObj {
                this.put("level", levelID)
                this.put("subjectId", subjectID)
                this.put("difficulty", difficulty)
                this.put("isUnion", isUnion)
                this.put("isUsed", isUsed)
                // Example: "12,34" splits to ["12","34"], contentToString gives "[12, 34]", and
                // JSONArray parses that as two numbers; an empty string gives "[]", an empty
                // array.
                this.put("knowledgeIds", JSONArray(knowledgeNumber.split(",").toTypedArray().contentToString()))
                // Each of these four optional values is left out of the body when it is null.
                questionCategory?.let { put("quesCate", it) }
                questionArea?.let { put("questionArea", it) }
                questionSource?.let { put("questionSource", it) }
                isAllowJyeoo?.let { put("isAllowJyeoo", it) }
                this.put("typeName", typeName)
                // Unlike the optional fields above, year is passed straight to put even when it is
                // null.
                this.put("year", year)
                this.put("sortType", sortType)
                this.put("studentId", stuID)
                this.put("current", page)
                this.put("size", limit)
                // These flags are sent with the same values on every request.
                this.put("noImg", 1)
                this.put("hasAnswer", 0)
                this.put("examType", -1)
                this.put("isSingle", 1)
            })
            qlnKnowledgelist
        } catch (ex: Exception) {
            Log.e("RequestError", ex.toString())
            // Template for error beans: any field not overwritten below keeps its BaseData
            // default.
            val jsonToBean = JSONObject(Gson().toJson(BaseData()))
            if (ex is HttpException) {
                Log.i("BeanError", "HttpException")
                val errorMassage = ex.response()?.errorBody()?.string()
                if (errorMassage.isNullOrBlank()) {
                    // A reason phrase longer than 30 characters, or one containing "503", shows
                    // only the numeric status; any other phrase is shown as it is.
                    jsonToBean.put("msg", if (ex.message().length > 30) "服务器错误，请稍后重试：${ex.code()}" else if (ex.message().contains("503")) "服务器错误，请稍后重试：${ex.code()}" else "服务器错误，请稍后重试：${ex.message()}")
                    qlnKnowledgelist = Gson().fromJson(jsonToBean.toString(), HwkAssignQuBean::class.java)
                } else {
                    try {
                        // The error body is read as a server JSON reply; if it is not JSON or has
                        // no msg, the catch below falls back to the empty template.
                        val errorMassageInfo = JSONObject(errorMassage)
                        val msg = errorMassageInfo.getString("msg")
                        // A msg starting with "503" becomes a restart notice, and one longer than
                        // 30 characters becomes a generic error; any other msg is kept.
                        errorMassageInfo.put("msg", if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if (errorMassageInfo.getString("msg").length > 30) "服务器错误，请稍后重试" else errorMassageInfo.getString("msg"))
                        qlnKnowledgelist = Gson().fromJson(errorMassageInfo.toString(), HwkAssignQuBean::class.java)
                    } catch (ex2: Exception) {
                        qlnKnowledgelist = Gson().fromJson(jsonToBean.toString(), HwkAssignQuBean::class.java)
                    }
                }
                // If msg is still blank, it is chosen from the HTTP status, e.g. 401 gives the
                // login-expired text; other statuses show the bean's code.
                qlnKnowledgelist.msg.takeUnless { msg -> msg.isNullOrBlank() } ?: let { qlnKnowledgelist.msg = when (ex.code()) {
                    401 -> "登录已过期，请重新登录"
                    403 -> "没有权限"
                    426 -> "用户名或密码错误"
                    else -> "服务器错误，请稍后重试：${qlnKnowledgelist.code}"
                } }
            } else {
                if (ex is SocketTimeoutException) {
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonToBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    qlnKnowledgelist = Gson().fromJson(jsonToBean.toString(), HwkAssignQuBean::class.java)
                } else if (ex is UnknownHostException) {
                    Log.i("BeanError", "UnknownHostException")
                    jsonToBean.put("msg", "访问异常，请检查链接和网络开关")
                    qlnKnowledgelist = Gson().fromJson(jsonToBean.toString(), HwkAssignQuBean::class.java)
                } else if (ex is ConnectException) {
                    Log.i("BeanError", "ConnectException")
                    jsonToBean.put("msg", "服务器正在重启中")
                    qlnKnowledgelist = Gson().fromJson(jsonToBean.toString(), HwkAssignQuBean::class.java)
                } else {
                    Log.i("BeanError", ex.stackTraceToString())
                    Log.i("BeanError", ex.localizedMessage ?: "")
                    Log.i("BeanError", ex.message ?: "")
                    val error: String = ex.localizedMessage ?: ex.message ?: ex.stackTraceToString()
                    // The order of checks matters: "Connection reset" (16 chars) hits the
                    // length<30 branch first, so only messages of 30 or more characters that start
                    // with "Connection" get the restart text.
                    val msg = if (error.isNullOrBlank()) "数据解析异常" else
                        if (error.contains("503")) "网络繁忙，请稍后再试"
                        else if (error.length < 30) "数据错误，请稍后重试：$error"
                        else if (error.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                    jsonToBean.put("msg",msg)
                    qlnKnowledgelist = Gson().fromJson(jsonToBean.toString(), HwkAssignQuBean::class.java)
                }
            }
            // Last guard for every error path, so callers never receive a blank msg.
            qlnKnowledgelist.msg.takeUnless { msg -> msg.isNullOrBlank() } ?: let { qlnKnowledgelist.msg = "数据错误：" + qlnKnowledgelist.code }
            qlnKnowledgelist
        }
    }
}
