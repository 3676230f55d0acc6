package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.HwkAnalysisBean
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiQaManager : ApiManager() {
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)


    /**
     * 获取作业提交详情
     */
    suspend fun hwkCommitDetail(id:Int): HwkCommitBean {
        // Every failure is turned into a bean carrying code and msg, so callers get a result
        // rather than an exception and must check code themselves.
        return try {
            api.hwkCommitDetail(id)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is kept in jsonString and
                        // used both for logging and for parsing.
                        var jsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", jsonString ?: "No json")
                        }
                        // An empty body still yields a bean: code is the HTTP status and msg
                        // carries the status text.
                        if (jsonString.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                        } else {
                            var json = JSONObject(jsonString)
                            // "data" is dropped before parsing so that an error payload whose data
                            // does not match the bean's shape cannot make Gson fail; only code and
                            // msg are kept.
                            json.remove("data")
                            val bean =
                                Gson().fromJson(json.toString(), HwkCommitBean::class.java)
                            // The order matters: a blank msg is checked first, so the later !!
                            // calls are reached only with a non-null msg. A msg such as "503
                            // Service Unavailable" becomes the restart notice, and any msg over 50
                            // characters is replaced with a generic text.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }

                    } catch (e1: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e1)
                        Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //网络异常，请求发送失败或者请求超时
                    val jsonObject = JSONObject()
                    // Transport failures have no HTTP status, so they all use code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                }
                is UnknownHostException -> {
                    //访问异常，请检查链接和网络开关
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The message falls back from localizedMessage to message to the stack trace,
                    // so it is never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put(
                        "msg", when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：" + message
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                }
            }
        }
    }

    /**
     * 获取作业分析
     */
    suspend fun getHwkAnalysis(hwkID:Int,classNum:String? = null): HwkAnalysisBean {
        // This follows the same error mapping as hwkCommitDetail. classNum defaults to null and is
        // passed to the API unchanged.
        return try {
            api.getHwkAnalysis(hwkID,classNum)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once and reused for logging and parsing.
                        var jsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", jsonString ?: "No json")
                        }
                        if (jsonString.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                        } else {
                            var json = JSONObject(jsonString)
                            // "data" is removed so that only code and msg are parsed from an error
                            // payload.
                            json.remove("data")
                            val bean =
                                Gson().fromJson(json.toString(), HwkAnalysisBean::class.java)
                            // A blank msg is tested first so the !! calls below are only reached
                            // with a non-null msg. Texts over 50 characters are replaced.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }

                    } catch (e1: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e1)
                        Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //网络异常，请求发送失败或者请求超时
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                }
                is UnknownHostException -> {
                    //访问异常，请检查链接和网络开关
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put(
                        "msg", when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：" + message
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                }
            }
        }
    }

}
