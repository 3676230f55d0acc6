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

object ApiLibResourceImpl : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /** 获取题目列表，请求失败时返回带错误码和提示信息的 HwkAssignQuBean */
    suspend fun hwkExamQu(
        levelID: Int,               // 学段ID
        subjectID: Int,             // 科目ID
        knowledgeNumber: String,    // 知识点ID（多选时使用逗号相连）
        typeName: String?,          // 题目类型
        difficulty: String?,        // 难度
        isUsed: Int,                // 是否使用过
        isUnion: Int,               // 是否联考题
        isAllowJyeoo: Int?,         // 是否允许 Jyeoo 题目
        sortType: Int,              // 排序类型
        year: Int?,                 // 年份
        stuID: String?,             // 学生ID
        questionCategory: Int?,     // 题目类别
        questionArea: String?,      // 试题区县
        questionSource: String?,    // 试题来源
        page: Int,                  // 页码
        limit: Int                  // 每页条数
    ): HwkAssignQuBean {
        // Every failure is turned into a HwkAssignQuBean carrying only code and msg, so callers
        // never see an exception from this call and must check the code instead.
        return try {
            val body = bodyObj {
                put("level", levelID)
                put("subjectId", subjectID)
                put("difficulty", difficulty)        // 难度
                put("isUnion", isUnion)          // 联考
                put("isUsed", isUsed)            // 使用过
                // Builds the array from the printed form of the split list, e.g. "12,34" becomes
                // the text [12, 34], which JSONArray parses back as the numbers 12 and 34. An ID
                // with spaces, quotes or brackets would change what is parsed, and a blank string
                // gives a single empty entry.
                put("knowledgeIds", JSONArray(knowledgeNumber.split(",").toTypedArray().contentToString()))
                if (questionCategory != null) put("quesCate", questionCategory)
                if (questionArea != null) put("questionArea", questionArea)
                if (questionSource != null) put("questionSource", questionSource)
                if (isAllowJyeoo != null) put("isAllowJyeoo", isAllowJyeoo)

                // put with a null value removes the key, so typeName, year and studentId are left
                // out of the body when null, the same as the explicit null checks above.
                put("typeName", typeName)            // 题型
                put("year", year)                    // 年份
                put("sortType", sortType)
                put("studentId", stuID)
                put("current", page)
                put("size", limit)

                put("noImg", 1)
                put("hasAnswer", 0)
                put("examType", -1)
                put("isSingle", 1)
            }
            api.hwkExamQu(body)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val bean: HwkAssignQuBean

                        val errorMsg = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorMsg ?: "No json")
                        if (errorMsg.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                        } else {
                            val json = JSONObject(errorMsg)
                            // Drops "data" before Gson parsing so an error payload whose data has
                            // a different shape cannot break the mapping; only code and msg are
                            // kept.
                            json.remove("data")
                            bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                            val msg = bean.msg
                            // Long server messages (over 50 characters) are treated as internal
                            // detail and replaced with a generic message, and a message starting
                            // with "503" maps to the restart notice.
                            bean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                msg
                            }
                        }
                        bean
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // 连接超时
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    // -1 marks a failure with no HTTP status, shared by the timeout, host, connect
                    // and other branches.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    bean
                }
                is UnknownHostException -> {
                    // 无法解析主机
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    bean
                }
                is ConnectException -> {
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    bean
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back to the full stack trace only when both messages are null, so msg
                    // is non-null here, though it may still be blank.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    json.put("code", -1)
                    bean = if (msg.isBlank()) {
                        // 未知错误
                        json.put("msg", "数据解析异常")
                        Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    } else {
                        // Order matters: a "503" anywhere wins first, then any message shorter
                        // than 30 characters is shown verbatim, so a short message starting with
                        // "Connection" is shown as is and only a longer one maps to the restart
                        // notice.
                        val temp = when {
                            msg.contains("503") -> {
                                // 服务器繁忙
                                "网络繁忙，请稍后再试"
                            }
                            msg.length < 30 -> {
                                // 短消息直接附带原文
                                "数据错误，请稍后重试：$msg"
                            }
                            msg.startsWith("Connection") -> {
                                // 连接异常
                                "服务器重启中"
                            }
                            else -> {
                                // 其它异常
                                "数据解析异常"
                            }
                        }
                        json.put("msg", temp)
                        Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    }
                    bean
                }
            }
        }
    }
}
