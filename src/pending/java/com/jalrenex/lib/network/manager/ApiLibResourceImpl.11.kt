package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.PaperListBean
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
 * Request wrappers that never throw an ordinary Exception to the caller; every failure is turned
 * into a PaperListBean whose code and msg describe the error, so callers must check code rather
 * than catch.
 */
object ApiLibResourceImpl : ApiManager() {

    /**
     * One Retrofit service shared by every call in this object.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * 获取系统试卷列表
     * @param levelID 学段
     * @param subjectID 科目
     * @param type 类型
     * @param category 分类
     * @param isImportant 是否必刷
     * @param page 页码
     * @param limit 数量
     * @return PaperListBean 列表
     */
    suspend fun getPaperSystemList(
        levelID: Int?, subjectID: Int?, type: Int?,category:Int?, isImportant: Int?, page: Int, limit: Int
    ): PaperListBean {
        // Catches every Exception, including a CancellationException from the suspended call,
        // which is then returned as an error bean like any other failure.
        return try {
            // Each null filter is left out of the body rather than sent as null, so the server
            // sees only the filters the caller set; page and limit are always sent as "current"
            // and "size".
            val body = bodyObj {
                levelID?.let { put("level", it) }
                subjectID?.let { put("subjectId", it) }
                type?.let { put("type", it) }
                isImportant?.let { put("isImportant", it) }
                category?.let { put("category", it)}
                put("current", page)
                put("size", limit)
            }
            api.getPaperSystemList(body)
        } catch (e: Exception) {
            // Logging is limited to debug builds; release builds return the mapped bean silently.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is stored here and reused
                        // for logging and parsing.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            val obj = JSONObject()
                            // An HTTP error with an empty body still carries its status code, here
                            // copied into the bean.
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(obj.toString(), PaperListBean::class.java)
                        } else {
                            val obj = JSONObject(errorJson)
                            obj.remove("data")
                            val bean = Gson().fromJson(obj.toString(), PaperListBean::class.java)
                            // Removing "data" before parsing keeps an error payload whose data
                            // shape differs from PaperListBean from breaking Gson, so only code
                            // and msg are read from the error body.
                            val message = bean.msg
                            // A blank or missing msg becomes a generic message; a msg starting
                            // with "503" is replaced; one of 50 characters or fewer is shown as
                            // sent; anything longer is hidden behind the generic text.
                            bean.msg = if (message.isNullOrBlank()) "服务器内部错误"
                            else {
                                when {
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length <= 50 -> bean.msg
                                    else -> "服务器内部错误"
                                }
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        // Reached when the error body is not valid JSON or Gson fails on it; the
                        // HTTP status is still kept as the code.
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e1}")
                        Gson().fromJson(obj.toString(), PaperListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    // Failures with no HTTP response use code -1, which sets them apart from the
                    // HTTP status codes used in the branch above.
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back through localized message, message, then the full stack trace, so
                    // errorMsg is never null; it can still be blank, which the check below
                    // handles.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put(
                        "msg", if (errorMsg.isNotBlank()) {
                            when {
                                // The order of these checks matters: a "503" anywhere wins even in
                                // a short message, and a message under 30 characters is shown
                                // before the "Connection" prefix is tested, so a short connection
                                // message never reaches the third branch.
                                errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                errorMsg.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        } else "数据解析异常"
                    )
                    Gson().fromJson(json.toString(), PaperListBean::class.java)
                }
            }
        }
    }


    /**
     * 获取学校试卷列表
     * @param levelID 学段
     * @param subjectID 科目
     * @param type 类型
     * @param page 页码
     * @param limit 数量
     * @return PaperListBean 列表
     */

    suspend fun getPaperSchoolList(
        levelID: Int? = null, subjectID: Int? = null, type: Int? = null, page: Int, limit: Int
    ): PaperListBean {
        // Same request and error mapping as getPaperSystemList, except that category and
        // isImportant are not sent.
        return try {
            val body = bodyObj {
                levelID?.let { put("level", it) }
                subjectID?.let { put("subjectId", it) }
                type?.let { put("type", it) }
                put("current", page)
                put("size", limit)
            }
            api.getPaperSchoolList(body)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(obj.toString(), PaperListBean::class.java)
                        } else {
                            val obj = JSONObject(errorJson)
                            obj.remove("data")
                            val bean = Gson().fromJson(obj.toString(), PaperListBean::class.java)
                            val message = bean.msg
                            bean.msg = if (message.isNullOrBlank()) "服务器内部错误"
                            else {
                                when {
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length <= 50 -> bean.msg
                                    else -> "服务器内部错误"
                                }
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e1}")
                        Gson().fromJson(obj.toString(), PaperListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put(
                        "msg", if (errorMsg.isNotBlank()) {
                            when {
                                errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                errorMsg.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        } else "数据解析异常"
                    )
                    Gson().fromJson(json.toString(), PaperListBean::class.java)
                }
            }
        }
    }

}
