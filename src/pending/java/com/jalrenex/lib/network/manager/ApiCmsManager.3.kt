package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.AllSubjectBean
import com.jalrenex.lib.bean.cms.LocCityBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiCmsManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiCms::class.java)

    /**
     * Never throws an Exception: every failure is turned into a LocCityBean whose code and msg
     * describe it, so callers check code instead of catching. The debug logs below print only when
     * ClientUtil.isDebug() is true.
     */
    suspend fun location() =
        try {
            api.location()
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())

            when (e) {
                is HttpException -> {
                    try {
                        // errorBody().string() can be read only once, so it is kept in json for
                        // both the debug log and the parse below.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            // "data" is removed first, so a body whose "data" has a shape the bean
                            // cannot take still parses for its code and message; the caller then
                            // sees a bean with no data.
                            jo.remove("data")
                            Gson().fromJson(jo.toString(), LocCityBean::class.java).apply{
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    // When-branches are checked in order, so a message starting
                                    // with "503" is replaced even if it is longer than 50
                                    // characters; for example, a 60-character message starting
                                    // "503" gets the restart text, not the generic one.
                                    msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }
                                    else -> {
                                        this.msg
                                    }
                                }
                            }
                        } else {
                            val jo = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(jo.toString(), LocCityBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val jo = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(jo.toString(), LocCityBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
                is UnknownHostException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
                is ConnectException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back to the stack trace when the exception has no message, so msg is
                    // never null; if it is blank, the first branch below maps it to the
                    // parsing-error text.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errorMsg =
                        when {
                            msg.isBlank() -> {
                                "数据解析异常"
                            }
                            // "503" is matched anywhere in the text, not only as a prefix as on
                            // the HttpException path.
                            msg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            // The length check comes before the "Connection" check, so a short
                            // message starting "Connection" is shown as a data error; only
                            // messages of 30 or more characters reach the restart branch.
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
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorMsg)
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
            }
        }

    /**
     * Same error mapping as location(), but yields AllSubjectBean; a change to one copy must be
     * made to the other, or the two calls will report the same failure differently.
     */
    suspend fun allSubject() =
        try {
            api.allSubject()
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())

            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            // As in location(), "data" is dropped so only code and message need to
                            // match AllSubjectBean.
                            jo.remove("data")
                            Gson().fromJson(jo.toString(), AllSubjectBean::class.java).apply{
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }
                                    else -> {
                                        this.msg
                                    }
                                }
                            }
                        } else {
                            val jo = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val jo = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                is UnknownHostException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                is ConnectException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errorMsg =
                        when {
                            msg.isBlank() -> {
                                "数据解析异常"
                            }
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
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorMsg)
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
            }
        }

}
