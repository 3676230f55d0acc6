package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkCountBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskBean
import com.selrito.jzjx.commonlib.network.api.ApiMark

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

// Mark requests; a failed request is mapped into a result bean carrying an error code and message.
object ApiMarkManager: ApiManager() {
    private val api = RetrofitClient.instance.getServer(
        ApiMark::class.java
    )

    /**
     * Every failure path in this method is also in markTaskList. The two differ only in the
     * request made and the bean type, so a change to the error mapping belongs in both.
     */
    suspend fun markCount(examPaperID: Int, questionNum: String, role: Int, sheetDetailID: Int): MarkCountBean {
        return try {
            // Callers always get a bean back, never an exception. On any failure the bean's code
            // and msg describe the error, and its data is left unset.
            val data = api.markCount(examPaperID, questionNum, role, sheetDetailID)
            data
        } catch (e: Exception) {
            // The original exception is logged only in debug builds. Release builds keep only the
            // mapped message in the returned bean.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            if (e is HttpException) {
                return try {
                    val response = e.response()
                    val json = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        // The "data" field is dropped before mapping, so an error payload whose
                        // data does not match the bean's data type cannot make Gson fail. Only the
                        // code and msg of the body are used.
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)
                        val msg = bean.msg
                        // Server messages are shown as they are only when they are 50 characters
                        // or fewer. For example a 120-character stack dump becomes the generic
                        // internal-error text, and anything starting with "503" becomes the
                        // restart notice.
                        val showMsg = if (!msg.isNullOrBlank()) {
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        } else {
                            "服务器内部错误"
                        }
                        bean.msg = showMsg
                        bean
                    } else {
                        // An empty or missing error body still yields a bean: the HTTP status
                        // code, plus a restart notice with the status message appended.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        // The bean is built by passing a JSONObject through Gson instead of
                        // calling a constructor, so only code and msg are set and every other
                        // field keeps the default Gson gives it.
                        Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
                    }
                } catch (e1: Exception) {
                    // Any failure while reading or parsing the error body lands here, so the HTTP
                    // status code is still returned and the parse failure text is appended to the
                    // message.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject()
                // Network-level failures (timeout, unknown host, refused connection) have no HTTP
                // status, so code -1 marks them as client-side failures.
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
            } else if(e is ConnectException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
            } else {

                // Exceptions not matched above, such as a JSON parse error in the success
                // response, fall through to a mapping based on their message text.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }

                // The source text falls back from the localized message to the message, and then
                // to the full stack trace. A non-null value is always available for the checks
                // below.
                val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val showMsg = if (!text.isNullOrBlank()) {
                    // The order of these branches decides the result. A "503" anywhere wins first.
                    // A short text under 30 characters is shown with a prefix next. A
                    // "Connection…" prefix is only reached when the text is 30 characters or
                    // longer.
                    when {
                        text.contains("503") -> "网络繁忙，请稍后再试"
                        text.length < 30 -> "数据错误，请稍后重试：$text"
                        text.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", showMsg)
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
            }
        }
    }

    suspend fun markTaskList(): MarkTaskBean {
        return try {
            val data = api.markTaskList()
            data
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            if (e is HttpException) {
                return try {
                    val response = e.response()
                    val json = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)
                        val msg = bean.msg
                        val showMsg = if (!msg.isNullOrBlank()) {
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        } else {
                            "服务器内部错误"
                        }
                        bean.msg = showMsg
                        bean
                    } else {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
                    }
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
            } else if(e is ConnectException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
            } else {

                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }

                val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val showMsg = if (!text.isNullOrBlank()) {
                    when {
                        text.contains("503") -> "网络繁忙，请稍后再试"
                        text.length < 30 -> "数据错误，请稍后重试：$text"
                        text.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", showMsg)
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
            }
        }
    }

}
