package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.ClassListBean
import com.jalrenex.homework.bean.GradeListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Wraps API calls so that network, HTTP and parsing failures come back as a bean carrying a code
 * and a user-facing msg instead of a thrown exception; callers must check the code rather than
 * catch.
 */
object ApiHomeworkManager : ApiManager() {

    private  val  api = RetrofitClient.instance.getServer(ApiHomework::class.java)

    /**
     * Never throws for an Exception subclass: every failure path builds a GradeListBean through
     * Gson from a JSON object with only "code" and "msg", so data is left unset on errors.
     */
    suspend fun gradeList(levelID :Int? = null, year : Int? = null):GradeListBean {
        return try {
            api.gradeList(levelID, year)
        }catch (t: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", t.toString())
            when (t) {
                is HttpException -> {
                    try {
                        // The error body can be read only once; reading it here consumes it for
                        // any later reader of this response.
                        val error = t.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", error?:"No json")

                        // With no body, the HTTP status code is kept and the exception message is
                        // appended to the text.
                        if (error.isNullOrBlank()) {
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试："+t.message())
                            }.toString()
                                .let { json ->
                                    Gson().fromJson(json, GradeListBean::class.java)
                                }
                        } else {
                            // A malformed body throws here and falls through to the outer catch,
                            // which still reports the HTTP status code.
                            JSONObject(error).apply {
                                // Dropping "data" keeps a server error payload whose shape differs
                                // from the success type from breaking Gson parsing.
                                remove("data")
                            }
                                .toString()
                                .let { json ->
                                    val R = Gson().fromJson(json, GradeListBean::class.java)
                                    R.apply {
                                        // Server messages pass through only when 1 to 50 chars and
                                        // not starting with "503"; a 51-char message becomes the
                                        // generic internal-error text.
                                        val message = this.msg
                                        msg =
                                            if (message.isNullOrBlank()) {
                                                "服务器内部错误"
                                            } else if (message.startsWith("503")) {
                                                "服务器重启中，请稍后重试"
                                            } else if (message.length <= 50) {
                                                this.msg
                                            } else {
                                                "服务器内部错误"
                                            }
                                    }
                                }
                        }
                    } catch (e: Exception) {
                        // Any failure while reading or parsing the error body lands here; the
                        // caught exception text is shown to the user.
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试："+e)
                        }.toString()
                            .let { json ->
                                Gson().fromJson(json, GradeListBean::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().apply {
                        // Transport failures use code -1, so callers can tell them apart from HTTP
                        // status codes, which are always set from t.code() above.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString().let {
                        Gson().fromJson(it, GradeListBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString().let {
                        Gson().fromJson(it, GradeListBean::class.java)
                    }
                }
                is ConnectException -> {
                    // Checked after SocketTimeoutException and UnknownHostException; since when
                    // picks the first match, the order of branches decides which message a failure
                    // gets.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString().let {
                        Gson().fromJson(it, GradeListBean::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.message ?: "")

                    // Falls back from localized message to message to the full stack trace, so
                    // error is never null, though it may be blank.
                    val error = (t.localizedMessage ?: t.message ?: t.stackTraceToString())
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", if (error.isNotBlank()) {
                            // Order matters: "503" wins even in a short message, and the
                            // "Connection" check only applies to texts of 30 chars or more, since
                            // shorter ones were already taken by the previous branch. For example,
                            // "Connection reset" (16 chars) yields the data-error text with the
                            // message appended.
                            if (error.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (error.length < 30) {
                                "数据错误，请稍后重试："+error
                            } else if (error.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        })
                    }.toString()
                        .let { json ->
                            Gson().fromJson(json, GradeListBean::class.java)
                        }
                }
            }

        }
    }

    /**
     * Same error mapping as gradeList, producing a ClassListBean; changes to one copy should be
     * mirrored in the other.
     */
    suspend fun classList():ClassListBean {
        return try {
            api.classList()
        }catch (t: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", t.toString())
            when (t) {
                is HttpException -> {
                    try {
                        val error = t.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", error?:"No json")

                        if (error.isNullOrBlank()) {
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试："+t.message())
                            }.toString()
                                .let { json ->
                                    Gson().fromJson(json, ClassListBean::class.java)
                                }
                        } else {
                            // Removing "data" avoids a type mismatch when the error body's data
                            // does not fit ClassListBean.
                            JSONObject(error).apply {
                                remove("data")
                            }
                                .toString()
                                .let { json ->
                                    val R = Gson().fromJson(json, ClassListBean::class.java)
                                    R.apply {
                                        val message = this.msg
                                        // Same 50-char cap and "503" prefix rule as in gradeList.
                                        msg =
                                            if (message.isNullOrBlank()) {
                                                "服务器内部错误"
                                            } else if (message.startsWith("503")) {
                                                "服务器重启中，请稍后重试"
                                            } else if (message.length <= 50) {
                                                this.msg
                                            } else {
                                                "服务器内部错误"
                                            }
                                    }
                                }
                        }
                    } catch (e: Exception) {
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试："+e)
                        }.toString()
                            .let { json ->
                                Gson().fromJson(json, ClassListBean::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString().let {
                        Gson().fromJson(it, ClassListBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString().let {
                        Gson().fromJson(it, ClassListBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString().let {
                        Gson().fromJson(it, ClassListBean::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.message ?: "")

                    // Same fallback chain as in gradeList; the resulting text is never null.
                    val error = (t.localizedMessage ?: t.message ?: t.stackTraceToString())
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", if (error.isNotBlank()) {
                            if (error.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (error.length < 30) {
                                "数据错误，请稍后重试："+error
                            } else if (error.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        })
                    }.toString()
                        .let { json ->
                            Gson().fromJson(json, ClassListBean::class.java)
                        }
                }
            }

        }
    }

}
