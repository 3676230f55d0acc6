package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.ClassAvgDistUnionBean
import com.jalrenex.report.bean.newncee.school.RatioSituBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiNewSchoolManager : ApiManager() {

    private val api: ApiNewSchool =
        RetrofitClient.getInstance().getServer(ApiNewSchool::class.java)

    suspend fun classAvgDistUnion(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
    ) = try {
        // The key joins all three IDs, so each (statID, schoolID, categoryID) triple is cached on
        // its own. A failed call throws out of getOrPut before anything is stored, so only
        // successful beans are cached and error beans are rebuilt on every call.
        cache.getOrPut(
            key = "SchoolClassAvgDistNewUnion_${statID}_${schoolID}_${categoryID}",
            value = {
                api.classAvgDistUnion(
                    statID,
                    schoolID,
                    categoryID
                )
            }
        ) as ClassAvgDistUnionBean
    } catch (e: Exception) {
        // Every failure is turned into a bean with code and msg set, so callers get a bean back
        // instead of an exception.
        when (e) {
            //HTTP异常
            is HttpException -> try {
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) {
                    Log.e("BeanError", "type -> HttpException")
                    Log.e("BeanError", json ?: "No json")
                }
                if (!json.isNullOrBlank()) {
                    val jsonObject = JSONObject(json)
                    // The "data" field is removed before parsing, so a malformed or differently
                    // shaped data payload in an error body cannot break Gson and only code and msg
                    // are kept.
                    jsonObject.remove("data")
                    val bean = Gson().fromJson(jsonObject.toString(), ClassAvgDistUnionBean::class.java)
                    // Server messages are cleaned up. A blank message or one longer than 50
                    // characters becomes a generic internal-error text, and one starting with
                    // "503" becomes the restarting text. A message of, say, 20 characters is
                    // passed through unchanged.
                    bean.msg = bean.msg.run {
                        if (this.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (this.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (this.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            }
                        }
                    }
                    bean
                } else {
                    // An empty error body still yields a bean that carries the HTTP status code.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.run {
                        Gson().fromJson(
                            this.toString(),
                            ClassAvgDistUnionBean::class.java
                        )
                    }
                }
            } catch (exception: Exception) {
                // This catches failures while reading or parsing the error body, such as invalid
                // JSON. The HTTP status code e.code() is kept, and the parsing exception text is
                // appended to the message.
                JSONObject().apply {
                    put("code", e.code())
                    put("msg", "服务器重启中，请稍后重试：${exception}")
                }.run {
                    Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
                }
            }
            //超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.run {
                Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
            }
            //无法连接
            is UnknownHostException -> JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.run {
                Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
            }
            //服务器没启动
            is ConnectException -> JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.run {
                Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
            }
            //其他异常
            else -> {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }
                JSONObject().apply {
                    // The message source falls back from localizedMessage to message to the full
                    // stack trace, so msg is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    put("code", -1)
                    put(
                        "msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            // The checks run in order. A text containing "503" wins, then short
                            // texts under 30 characters are shown to the user, then
                            // "Connection..." texts map to the restarting message. Anything else,
                            // including a stack trace used as the fallback, becomes the generic
                            // parse-error text.
                            if (msg.contains("503")) {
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
                    )
                }.run {
                    Gson().fromJson(this.toString(), ClassAvgDistUnionBean::class.java)
                }
            }
        }
    }

    /**
     * This mirrors classAvgDistUnion, but the cache key depends only on statID.
     */
    suspend fun ratioSitu(statID: Int) = try {
        cache.getOrPut(
            key = "SchoolRatioSitu_${statID}",
            value = { api.ratioSitu(statID) }
        ) as RatioSituBean
    } catch (e: Exception) {
        // The error mapping matches classAvgDistUnion exactly, so changes here should be kept in
        // step with it.
        when (e) {
            //HTTP异常
            is HttpException -> try {
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) {
                    Log.e("BeanError", "type -> HttpException")
                    Log.e("BeanError", json ?: "No json")
                }
                if (!json.isNullOrBlank()) {
                    val jsonObject = JSONObject(json)
                    jsonObject.remove("data")
                    val bean = Gson().fromJson(jsonObject.toString(), RatioSituBean::class.java)
                    bean.msg = bean.msg.run {
                        if (this.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (this.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (this.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            }
                        }
                    }
                    bean
                } else {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.run {
                        Gson().fromJson(
                            this.toString(),
                            RatioSituBean::class.java
                        )
                    }
                }
            } catch (exception: Exception) {
                JSONObject().apply {
                    put("code", e.code())
                    put("msg", "服务器重启中，请稍后重试：${exception}")
                }.run {
                    Gson().fromJson(this.toString(), RatioSituBean::class.java)
                }
            }
            //超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.run {
                Gson().fromJson(this.toString(), RatioSituBean::class.java)
            }
            //无法连接
            is UnknownHostException -> JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.run {
                Gson().fromJson(this.toString(), RatioSituBean::class.java)
            }
            //服务器没启动
            is ConnectException -> JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.run {
                Gson().fromJson(this.toString(), RatioSituBean::class.java)
            }
            //其他异常
            else -> {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }
                JSONObject().apply {
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    put("code", -1)
                    put(
                        "msg", if (msg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (msg.contains("503")) {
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
                    )
                }.run {
                    Gson().fromJson(this.toString(), RatioSituBean::class.java)
                }
            }
        }
    }

}
