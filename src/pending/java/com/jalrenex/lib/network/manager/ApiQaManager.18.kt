package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.QualityRecallBean
import com.jalrenex.lib.bean.qa.QualitySubmitParams
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * A single shared instance, so the ApiQa service is created once, on first access to this object.
 */
object ApiQaManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiQa::class.java)

    /**
     * 获取质检数据，请求失败时返回带 code 和 msg 的结果
     * @param stuID 学生ID
     * @param subjectID 学科ID
     */
    suspend fun qualityRecall(
        taskID: Int,
        role: Int,
        stuID: Int,
        subjectID: Int?
    ): QualityRecallBean {
        // Exceptions from the call are not rethrown. Each failure comes back as a
        // QualityRecallBean whose code and msg describe it, so callers check code instead of
        // catching.
        return try {
            api.qualityRecall(taskID, role, stuID, subjectID)
        } catch (ex: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", ex.toString())
            when (ex) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is kept in errorJson and
                        // used for both the log and the parse.
                        val errorJson = ex.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // With no body to parse, code carries the HTTP status itself, e.g. 502,
                        // and msg appends the status message.
                        if (errorJson.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", ex.code())
                            json.put("msg", "服务器重启中，请稍后重试：${ex.message()}")
                            return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            // Only code and msg are wanted from an error body. Dropping "data"
                            // keeps an error payload of some other shape from failing the parse
                            // into the bean type.
                            jsonObject.remove("data")
                            val bean =
                                Gson().fromJson(jsonObject.toString(), QualityRecallBean::class.java)
                            bean.msg = if (bean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else {
                                // msg is shown as is only when it is non-blank, does not start
                                // with "503", and has at most 50 characters. Longer text, such as
                                // a server trace, becomes a generic message.
                                if (bean.msg!!.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (bean.msg!!.length > 50)
                                    "服务器内部错误"
                                else
                                    bean.msg
                            }
                            return bean
                        }
                    } catch (e: Exception) {
                        val json = JSONObject()
                        json.put("code", ex.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e")
                        return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    // -1 marks failures that have no HTTP status, because no response was
                    // received.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.message ?: "")
                    val tmp =
                        ex.localizedMessage ?: (ex.message ?: ex.stackTraceToString())
                    // Order matters. A "503" anywhere wins first. Then any text under 30
                    // characters is echoed, so "Connection reset" (16 chars) is shown verbatim.
                    // Only longer text starting with "Connection" maps to the restart message.
                    val msg = if (tmp.isBlank())
                        "数据解析异常"
                    else if (tmp.contains("503"))
                        "网络繁忙，请稍后再试"
                    else if (tmp.length < 30)
                        "数据错误，请稍后重试：$tmp"
                    else if (tmp.startsWith("Connection"))
                        "服务器重启中"
                    else
                        "数据解析异常"
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
            }
        }
    }

    /**
     * 质检提交
     * @param params 提交参数
     */
    @Throws(JSONException::class)
    suspend fun qualitySubmit(params: QualitySubmitParams): BaseData {
        return try {
            // params is sent as a JSON request body built from its Gson serialization.
            api.qualitySubmit(
                bodyFromString(Gson().toJson(params))
            )
        } catch (ex: Exception) {
            // The failure mapping below matches qualityRecall exactly, but builds BaseData
            // instead. Keep the two in step when changing messages or thresholds.
            if (ClientUtil.isDebug()) Log.e("RequestError", ex.toString())
            when (ex) {
                is HttpException -> {
                    try {
                        val errorJson = ex.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", ex.code())
                            json.put("msg", "服务器重启中，请稍后重试：${ex.message()}")
                            return Gson().fromJson(json.toString(), BaseData::class.java)
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            jsonObject.remove("data")
                            // As in qualityRecall, "data" is removed first, so only code and msg
                            // are read from the error body.
                            val bean = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                            bean.msg = if (bean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else {
                                // Same rule as qualityRecall: blank, a "503" prefix, or more than
                                // 50 characters each replace the server's msg.
                                if (bean.msg!!.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (bean.msg!!.length > 50)
                                    "服务器内部错误"
                                else
                                    bean.msg
                            }
                            return bean
                        }
                    } catch (e: Exception) {
                        val json = JSONObject()
                        json.put("code", ex.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e")
                        return Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.message ?: "")
                    val tmp =
                        ex.localizedMessage ?: (ex.message ?: ex.stackTraceToString())
                    // The same order as qualityRecall applies: blank, then "503", then under 30
                    // characters echoed, then a "Connection" prefix, and otherwise a parse error.
                    val msg = if (tmp.isBlank())
                        "数据解析异常"
                    else if (tmp.contains("503"))
                        "网络繁忙，请稍后再试"
                    else if (tmp.length < 30)
                        "数据错误，请稍后重试：$tmp"
                    else if (tmp.startsWith("Connection"))
                        "服务器重启中"
                    else
                        "数据解析异常"
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
        }
    }

}
