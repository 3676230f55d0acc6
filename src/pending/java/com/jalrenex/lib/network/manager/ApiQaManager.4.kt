package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.StuRegisterSchoolBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Failed requests are mapped to a bean carrying an error code and a readable message.
object ApiQaManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(
        ApiQa::class.java
    )

    /**
     * Never rethrows an Exception. Every failure comes back as a BaseData whose code is the HTTP
     * status for HTTP errors, or -1 for transport and other failures, and whose msg is user-facing
     * text.
     */
    suspend fun msgIsRead(type: Int): BaseData {
        return try {
            api.msgIsRead(type)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }

            if (e is HttpException) {
                try {
                    // The error body can be read only once, so it is kept in this local for both
                    // logging and parsing.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    // An empty or missing body has no server message to use, so the reply is built
                    // from the HTTP status code and the exception message.
                    if (errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        return Gson().fromJson(
                            jsonObject.toString(), BaseData::class.java
                        )
                    } else {
                        val jsonObject = JSONObject(errorBody)
                        // "data" is dropped so that only code and msg are mapped. An error payload
                        // whose data does not match the bean's shape then cannot make Gson fail.
                        jsonObject.remove("data")
                        val res = Gson().fromJson(
                            jsonObject.toString(), BaseData::class.java
                        )
                        // The checks run in order. Blank text gives a generic error. Text starting
                        // with "503" gives the restart hint. Anything over 50 characters, such as
                        // a stack trace, is replaced. Only short server text reaches the user
                        // unchanged.
                        res.msg = when {
                            res.msg.isNullOrBlank() -> {
                                "服务器内部错误"
                            }

                            res.msg!!.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }

                            res.msg!!.length > 50 -> {
                                "服务器内部错误"
                            }

                            else -> {
                                res.msg
                            }
                        }
                        return res
                    }
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    return Gson().fromJson(
                        jsonObject.toString(), BaseData::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
            } else if (e is ConnectException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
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
                // Falls back from the localized message to the raw message to the stack trace, so
                // msg is never null.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // The order matters. A "503" anywhere wins over the length test. Any message under
                // 30 characters is shown with a prefix, so "Connection reset" (16 characters) gets
                // the generic data-error text. The "Connection" branch only sees messages of 30 or
                // more characters.
                val message = when {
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
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", message)
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
            }
        }
    }

    /**
     * Uses the same error mapping as msgIsRead, but builds a StuRegisterSchoolBean. Both name and
     * examNumber may be null and are passed through unchanged.
     */
    suspend fun getStudentSchoolList(name: String?, examNumber: String?): StuRegisterSchoolBean {
        return try {
            api.getStudentSchoolList(name, examNumber)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }

            // HTTP errors keep the server's status code as code. Every other failure type below
            // uses -1.
            if (e is HttpException) {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    if (errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        return Gson().fromJson(
                            jsonObject.toString(), StuRegisterSchoolBean::class.java
                        )
                    } else {
                        val jsonObject = JSONObject(errorBody)
                        // Drops "data" so a differently shaped error payload cannot break mapping
                        // to this bean. Only code and msg survive, so the result carries no data.
                        jsonObject.remove("data")
                        val res = Gson().fromJson(
                            jsonObject.toString(), StuRegisterSchoolBean::class.java
                        )
                        // Same order as in msgIsRead: blank text, then a "503" prefix, then length
                        // over 50 are replaced, and shorter server text passes through.
                        res.msg = when {
                            res.msg.isNullOrBlank() -> {
                                "服务器内部错误"
                            }

                            res.msg!!.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }

                            res.msg!!.length > 50 -> {
                                "服务器内部错误"
                            }

                            else -> {
                                res.msg
                            }
                        }
                        return res
                    }
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    return Gson().fromJson(
                        jsonObject.toString(), StuRegisterSchoolBean::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
            } else if (e is ConnectException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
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
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // "503" is checked first. After that, any message under 30 characters is shown
                // prefixed, so the "Connection" test only applies to longer messages.
                val message = when {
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
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", message)
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
            }
        }
    }
}
