package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.EvolutionAreaBean
import org.json.JSONObject

/**
 * Wraps the report API so callers always get an EvolutionAreaBean back, even on failure, with the
 * error carried in code and msg instead of an exception.
 */
object ApiCommentManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiComment::class.java)

    suspend fun evolutionArea(
        statID: Int,
        classType: Int?,
        classNum: String?,
        subjectID: Int
    ): EvolutionAreaBean {
        return try {
            // Every argument goes into the key, so a null classType or classNum becomes the text
            // "null" and forms its own cache entry.
            val key = "evolutionArea_${statID}_${classType}_${classNum}_$subjectID"
            val cached = cache[key] as BaseData?
            if (cached != null && cached.isSuccess) {
                // Only successful results are served from the cache; a failed bean stays in the
                // cache but is fetched again on the next call.
                return cache[key] as EvolutionAreaBean
            }
            val bean = api.evolutionArea(statID, classType, classNum, subjectID)
            cache[key] = bean
            bean
        } catch (e: java.lang.Exception) {
            when (e) {
                is retrofit2.HttpException -> {
                    try {
                        val errorString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", (errorString ?: "No json"))
                        if (!errorString.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorString)
                            // The data field is removed before parsing so that a shape mismatch in
                            // an error body cannot make Gson throw and hide the server's code and
                            // msg.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                EvolutionAreaBean::class.java
                            )
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                // Messages starting with "503" become a restart notice, and
                                // messages longer than 50 characters become a generic server
                                // error.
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
                        } else {
                            // An empty error body still yields a bean, using the HTTP status as
                            // its code.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                        }
                    } catch (thrown: Exception) {
                        // Reached when the error body cannot be read or parsed; the HTTP status is
                        // still kept as the code.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$thrown")
                        Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                    }
                }
                is java.net.SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    // Network failures use code -1, which no HTTP status takes, so callers can
                    // tell them apart.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
                is java.net.UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
                is java.net.ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", (e.localizedMessage ?: ""))
                    if (ClientUtil.isDebug) Log.i("BeanError", (e.message ?: ""))
                    // The message falls back to the stack trace, so msg is never null here.
                    val msg =
                        e.localizedMessage ?: (e.message ?: (e.stackTraceToString()))
                    val resultMsg = if (msg.isNullOrBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：$msg"
                    } else {
                        if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", resultMsg)
                    Gson().fromJson(jsonObject.toString(), EvolutionAreaBean::class.java)
                }
            }
        }
    }

}
