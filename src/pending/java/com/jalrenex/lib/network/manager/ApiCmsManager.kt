package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.ADBean
import com.jalrenex.lib.bean.cms.ProvinceBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiCmsManager : ApiManager() {

    /**
     * The service is created once when the object is first used and shared by every call below.
     */
    private val api: ApiCms = RetrofitClient
        .getInstance()
        .getServer(ApiCms::class.java)

    /**
     * Unlike getAD and provinceList, this call has no error mapping, so a failed request throws to
     * the caller.
     */
    suspend fun exception(info: String): String = api.exception(
        body = bodyFromString(info)
    )

    /**
     * Never throws for an exception from the request: every failure is turned into an ADBean with
     * a "code" and a "msg" built through Gson, so callers check the code instead of catching.
     * Cancellation of the coroutine is also an Exception and is caught and converted here too.
     */
    suspend fun getAD(pos: Int, page: Int, limit: Int): ADBean = try {
        api.getAD(
            pos = pos, page = page, limit = limit
        )
    } catch (e: Exception) {
        //输出错误内容到控制台
        if (ClientUtil.isDebug()) {
            Log.e("RequestError", e.toString())
        }
        // Order matters only for HttpException versus the socket types; SocketTimeoutException,
        // UnknownHostException and ConnectException are checked before the catch-all so each gets
        // its own message.
        when (e) {
            is HttpException -> {
                // The nested try keeps any failure while reading or parsing the error body
                // (non-JSON text, a Gson mismatch) from escaping; the catch below still turns it
                // into a bean carrying the HTTP status code.
                try {
                    //读取错误响应体
                    val jsonString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", jsonString ?: "No json")
                    }
                    if (!jsonString.isNullOrBlank()) {
                        //通过body创建一个json对象
                        val json = JSONObject(jsonString)
                        //删除本该填充的数据字段数据
                        json.remove("data")
                        //不论服务器异常还是网络异常需要保证请求结果总要返回空的ADBean对象
                        val errorBean = Gson().fromJson(json.toString(), ADBean::class.java)
                        val msg = errorBean.msg
                        errorBean.msg = if (!msg.isNullOrBlank()) {
                            // A server message starting with "503" is replaced by a fixed restart
                            // notice; other messages pass through only when 50 characters or
                            // shorter, so long server text such as stack dumps is never shown to
                            // the user.
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length <= 50) {
                                    errorBean.msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        } else {
                            "服务器内部错误"
                        }
                        // The returned bean keeps whatever "code" the error body held, not the
                        // HTTP status; only the "msg" is rewritten, and "data" was removed, so
                        // callers get a bean with no payload.
                        return errorBean
                    } else {
                        // An empty or missing error body falls back to the HTTP status code plus
                        // the status reason text from e.message().
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        val bean = Gson().fromJson(json.toString(), ADBean::class.java)
                        return bean
                    }
                } catch (e1: Exception) {
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    val bean = Gson().fromJson(json.toString(), ADBean::class.java)
                    return bean
                }
            }

            is SocketTimeoutException -> {
                // Every network failure branch below uses code -1 so callers can tell a
                // client-side failure from an HTTP status or a server-supplied code.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }

            is UnknownHostException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }

            is ConnectException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }

            else -> {
                // Debug builds log the full stack trace and both message forms before the message
                // is chosen, since the user text below may hide the cause.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    val localizedMessage = e.localizedMessage
                    Log.i("BeanError", localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    val message = e.message
                    Log.i("BeanError", message ?: "")
                }
                //根据错误内容载入错误信息:

                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // The default applies when every message source is blank. A "503" anywhere wins
                // first; otherwise a message under 30 characters is appended to the text, and a
                // longer one maps to a restart notice only if it starts with "Connection".
                var msgString = "数据解析异常"
                if (!msg.isNullOrBlank()) {
                    msgString = if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else {
                            if (msg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", msgString)
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }
        }
    }

    /**
     * Same error mapping as getAD, producing a ProvinceBean; a change to the messages or
     * thresholds in one should be made in both.
     */
    suspend fun provinceList(): ProvinceBean = try {
        api.provinceList()
    } catch (e: Exception) {
        //输出错误内容到控制台
        if (ClientUtil.isDebug()) {
            Log.e("RequestError", e.toString())
        }
        when (e) {
            is HttpException -> {
                // The error body can only be read once, so it is kept in jsonString and reused for
                // logging and parsing.
                try {
                    //读取错误响应体
                    val jsonString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", jsonString ?: "No json")
                    }
                    if (!jsonString.isNullOrBlank()) {
                        //通过body创建一个json对象
                        val json = JSONObject(jsonString)
                        //删除本该填充的数据字段数据
                        json.remove("data")
                        //不论服务器异常还是网络异常需要保证请求结果总要返回空的ProvinceBean对象
                        val errorBean = Gson().fromJson(json.toString(), ProvinceBean::class.java)
                        val msg = errorBean.msg
                        // Same rule as getAD: a "503" prefix becomes the restart notice, messages
                        // over 50 characters or blank become the generic internal error text.
                        errorBean.msg = if (!msg.isNullOrBlank()) {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length <= 50) {
                                    errorBean.msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        } else {
                            "服务器内部错误"
                        }
                        return errorBean
                    } else {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        val bean = Gson().fromJson(json.toString(), ProvinceBean::class.java)
                        return bean
                    }
                } catch (e1: Exception) {
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    val bean = Gson().fromJson(json.toString(), ProvinceBean::class.java)
                    return bean
                }
            }

            is SocketTimeoutException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }

            is UnknownHostException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }

            is ConnectException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    val localizedMessage = e.localizedMessage
                    Log.i("BeanError", localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    val message = e.message
                    Log.i("BeanError", message ?: "")
                }
                //根据错误内容载入错误信息

                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Example: a 20-character message without "503" becomes the retry text with the
                // message appended; a 40-character one starting with "Connection" becomes the
                // restart notice.
                var msgString = "数据解析异常"
                if (!msg.isNullOrBlank()) {
                    msgString = if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else {
                            if (msg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", msgString)
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }
        }
    }
}
