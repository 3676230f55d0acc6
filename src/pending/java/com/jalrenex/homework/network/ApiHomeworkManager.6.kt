package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.StuCompositeDetailBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Every failure is converted into a bean carrying a code and msg, so callers never see an
 * exception and must check the code instead.
 */
object ApiHomeworkManager : ApiManager() {
    private val api: ApiHomework

    init {
        api = RetrofitClient.instance.getServer(ApiHomework::class.java)
    }

    /** 查看我的作文详情 */
    suspend fun stuCompositionDetail(
        homeworkID: Int,
        studentID: Int
    ): StuCompositeDetailBean {
        return try {
            api.stuCompositionDetail(homeworkID, studentID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            // Order matters: HttpException must be matched before the generic branch, and the I/O
            // subclasses before else, or their specific messages are lost.
            when (e) {
                is HttpException -> try {
                    // errorBody().string() consumes the body, so it can be read only once here.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    when {
                        // An empty error body still yields a bean, built from the HTTP status code
                        // and status message.
                        json.isNullOrBlank() -> {
                            val jsonNew = JSONObject()
                            jsonNew.put("code", e.code())
                            jsonNew.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonNew.toString(), StuCompositeDetailBean::class.java)
                        }
                        else -> {
                            val jsonNew = JSONObject(json)
                            // The data field is dropped before parsing so a failed error body
                            // never populates the bean's payload, and a data shape that does not
                            // match the bean cannot break parsing.
                            jsonNew.remove("data")
                            val bean = Gson().fromJson(jsonNew.toString(), StuCompositeDetailBean::class.java)
                            // Server messages are shown only when short: one starting with "503"
                            // becomes a restart notice, and anything over 50 characters (such as a
                            // stack trace) becomes a generic internal error.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (bean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        }
                    }
                } catch (et: Exception) {
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$et")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    // Local network failures all use code -1, so callers can tell them apart from
                    // HTTP status codes only by that value.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The first non-null of localized message, message and stack trace is used, so
                    // err is never null, though it may be blank.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", if (err.isNotBlank()) {
                        // Checks run in order: a "503" anywhere wins, then any message under 30
                        // characters is shown in full, so a short "Connection…" message is shown
                        // as is rather than mapped to the restart text.
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    })
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
            }
        }
    }

    /** 查看我的答题卡片 */
    @Deprecated("/homework/hwrecord/full/back")
    suspend fun stuBackSheet(
        recordIDList: List<Int>
    ): BaseData {
        return try {
            // Each record ID is appended in list order to a JSON array that forms the request
            // body; an empty list still sends an empty array.
            val body = bodyArray {
                recordIDList.forEach {
                    put(it)
                }
            }
            api.stuBackSheet(body)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            // Same mapping as stuCompositionDetail, but into BaseData; both copies must be kept in
            // step when messages or rules change.
            when (e) {
                is HttpException -> try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    when {
                        json.isNullOrBlank() -> {
                            val jsonNew = JSONObject()
                            jsonNew.put("code", e.code())
                            jsonNew.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonNew.toString(), BaseData::class.java)
                        }
                        else -> {
                            val jsonNew = JSONObject(json)
                            jsonNew.remove("data")
                            val bean = Gson().fromJson(jsonNew.toString(), BaseData::class.java)
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (bean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        }
                    }
                } catch (et: Exception) {
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$et")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    })
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
        }
    }

}
