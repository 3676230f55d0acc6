package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Singleton that builds request bodies for ApiLibResource and turns failures into beans carrying a
 * code and a user-facing msg.
 */
object ApiLibResourceImpl : ApiManager() {

    private val api: ApiLibResource = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * 题目列表接口
     */
    suspend fun hwkExamQu(
        levelID: Int, subjectID: Int, chapterNum: String?,
        jyeooID: String?,
        typeName: String? = "-1",       //类型
        difficulty: String? = "0-1",                     //难度
        isUsed: Int = 0,                                 //是否只显示未使用
        isUnion: Int = 1,                                //是否联合站点
        isAllowJyeoo: Int? = null,                        //是否包括jyeoo
        sortType: Int = 1,                        //排序方式
        year: Int? = -1,
        stuID: String? = null,
        questionCategory: Int? = null,
        questionArea: String? = null,
        questionSource: String? = null,
        page: Int, limit: Int
    ): HwkAssignQuBean {
        var resp: HwkAssignQuBean
        try {
            // With org.json, putting a null value removes the key, so null arguments such as
            // chapterNum, jyeooID or stuID are left out of the request body.
            val body = bodyObj {
                put("level", levelID)
                put("subjectId", subjectID)
                put("chapterIds", chapterNum)
                put("difficulty", difficulty)
                // These optional filters are only sent when the caller supplies them.
                if (questionCategory != null) put("quesCate", questionCategory)
                if (questionArea != null) put("questionArea", questionArea)
                if (questionSource != null) put("questionSource", questionSource)
                if (isAllowJyeoo != null) put("isAllowJyeoo", isAllowJyeoo)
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
            resp = api.hwkExamQu(body)
        } catch (e: Exception) {
            // 失败时构造带错误提示的结果
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Every Exception is turned into a bean rather than rethrown. Network failures use
            // code -1, and HTTP failures keep their status code.
            resp = when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once into temp and then reused for logging and
                        // parsing.
                        val temp = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", temp ?: "No json")
                        if (temp.isNullOrBlank()) {
                            val tempJson = JSONObject()
                            tempJson.put("code", e.code())
                            tempJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                        }
                        else {
                            val dataJson = JSONObject(temp)
                            // The data field is dropped before parsing so that an error body whose
                            // data has an unexpected shape cannot make Gson fail; only the code
                            // and msg reach the bean.
                            dataJson.remove("data")
                            val bean = Gson().fromJson(dataJson.toString(), HwkAssignQuBean::class.java)
                            // Blank messages get a generic text, messages starting with "503"
                            // become the restart notice, and any message over 50 characters is
                            // replaced by the generic text, so long server output is never shown
                            // as is.
                            bean.msg = bean.msg.let {
                                when {
                                    it.isNullOrBlank() -> "服务器内部错误"
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    else -> {
                                        if (it.length > 50) "服务器内部错误"
                                        else bean.msg
                                    }
                                }
                            }
                            bean
                        }
                    } catch (parseError: Exception) {
                        val tempJson = JSONObject()
                        tempJson.put("code", e.code())
                        tempJson.put("msg", "服务器重启中，请稍后重试：$parseError")
                        Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    //服务器未开启
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    var msg: String? = null
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // This chain always yields a non-null string, because stackTraceToString never
                    // returns null.
                    msg =
                        e.localizedMessage ?: e.message
                        ?: e.stackTraceToString()
                    msg = if (msg.isBlank()) "数据解析异常" else {
                        when {
                            // Order matters here. A message containing "503" is caught first. Any
                            // other message under 30 characters is shown with a prefix, so a short
                            // one starting with "Connection" stays verbatim. Only longer ones
                            // starting with "Connection" map to the restart notice.
                            msg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            msg.length < 30 -> {
                                "数据错误，请稍后重试：$msg"
                            }
                            msg.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", msg)
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
            }
        }
        return resp
    }

}
