package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.BalanceCombinationBean
import com.jalrenex.report.bean.newncee.school.RatioUnionBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiNewSchoolManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiNewSchool::class.java)
    /**
     * Returns the cached bean only when it reports success; a failed or missing entry triggers a
     * fresh request. This method never throws from a network or parsing failure: every failure is
     * turned into a RatioUnionBean whose code and msg describe it.
     */
    suspend fun ratioUnion(statID: Int, schoolID: Int, categoryID: Int): RatioUnionBean {
        // Each argument is separated by an underscore, so for example statID 12, schoolID 3,
        // categoryID 7 give "SchoolRatioNewUnion_12_3_7".
        val key = "SchoolRatioNewUnion_$statID"+"_$schoolID"+"_$categoryID"
        return try {
            if ((cache[key] as BaseData?)?.isSuccess == true) {
                cache[key] as RatioUnionBean
            } else {
                val receiver = api.ratioUnion(statID, schoolID, categoryID)
                // Every response is stored, including unsuccessful ones, but such an entry is not
                // served later because the success check above fails and the request is repeated.
                cache[key] = receiver
                receiver
            }
        } catch (exception: Exception) {
            // 先看看这是不是个传来了 json 的 HttpException
            lateinit var bean: RatioUnionBean
            // Stays true only for HttpException; every other exception type is mapped by the
            // branches further down.
            var typeException = true
            if (exception is HttpException)
                try {
                    // The error body can be read only once, so it is kept in a local for both
                    // logging and parsing.
                    val body = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                    // A blank body has no JSON to parse, so that case builds the bean from the
                    // HTTP status code instead.
                    bean = if (!body.isNullOrBlank())
                        // "data" is removed before parsing, so the error bean carries only the
                        // envelope fields, whatever shape the server put in data.
                        JSONObject(body).also { it.remove("data") }
                            .run { Gson().fromJson(this.toString(), RatioUnionBean::class.java) }
                            .apply {
                                val oldMsg = msg
                                var newMsg = "服务器内部错误"
                                // A missing message keeps the generic text. Messages starting with
                                // "503" get the restart text. Otherwise a message is shown only
                                // when it has at most 50 characters, and longer ones fall back to
                                // the generic text.
                                if (!oldMsg.isNullOrBlank()) {
                                    if (oldMsg.startsWith("503"))
                                        newMsg = "服务器重启中，请稍后重试"
                                    else if (oldMsg.length <= 50)
                                        newMsg = oldMsg
                                }
                                msg = newMsg
                            }
                    else {
                        JSONObject().run {
                            put("code", exception.code())
                            val errMsg = "服务器重启中，请稍后重试：${exception.message()}"
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                        }
                    }
                } catch (ex: Exception) {
                    // Reached when the body cannot be read or is not valid JSON; the HTTP status
                    // code is still kept as the bean's code.
                    bean = JSONObject().run {
                        put("code", exception.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                }
            else typeException = false
            if (!typeException) {
                // Transport failures never reached the server, so they use code -1 rather than an
                // HTTP status.
                bean = if (exception is SocketTimeoutException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                else if (exception is UnknownHostException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                else if (exception is ConnectException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                    // The first non-null text is used, in this order: localized message, then
                    // message, then stack trace.
                    val errorText = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    if (!errorText.isBlank()) {
                        // The checks run in this order, so a "503" anywhere wins. For example
                        // "timeout" (7 characters) gives "数据错误，请稍后重试：timeout", while a text
                        // starting with "Connection" is matched only when it has 30 characters or
                        // more.
                        val errMsg: String = if (
                            errorText.contains("503")
                        ) "网络繁忙，请稍后再试"
                        else if (errorText.length < 30)
                            "数据错误，请稍后重试：$errorText"
                        else if (errorText.startsWith("Connection"))
                            "服务器重启中"
                        else "数据解析异常"
                        JSONObject().run {
                            put("code", -1)
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                        }
                    } else JSONObject().run {
                        put("code", -1)
                        put("msg", "数据解析异常")
                        Gson().fromJson(this.toString(), RatioUnionBean::class.java)
                    }
                }
            }
            // Every branch above assigns bean before this line, so the lateinit read cannot fail.
            bean
        }
    }

    /**
     * This follows the same caching and error mapping as ratioUnion, but produces a
     * BalanceCombinationBean.
     */
    suspend fun balanceCombination(statID: Int, classNums: String): BalanceCombinationBean {
        // classNums is inserted verbatim, so two requests hit the same cache entry only when their
        // strings match exactly.
        val key = "SchoolBalanceCombination_$statID"+"_$classNums"
        return try {
            if ((cache[key] as BaseData?)?.isSuccess == true) {
                cache[key] as BalanceCombinationBean
            } else {
                val receiver = api.balanceCombination(statID, classNums)
                cache[key] = receiver
                receiver
            }
        } catch (exception: Exception) {
            // 先看看这是不是个传来了 json 的 HttpException
            lateinit var bean: BalanceCombinationBean
            var typeException = true
            if (exception is HttpException)
                try {
                    val body = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                    bean = if (!body.isNullOrBlank())
                        // As in ratioUnion, "data" is removed so only the envelope fields go into
                        // the error bean.
                        JSONObject(body).also { it.remove("data") }
                            .run { Gson().fromJson(this.toString(), BalanceCombinationBean::class.java) }
                            .apply {
                                // The same message rules apply: a "503" prefix gives the restart
                                // text, at most 50 characters keeps the server text, and anything
                                // else gives the generic text.
                                val oldMsg = msg
                                var newMsg = "服务器内部错误"
                                if (!oldMsg.isNullOrBlank()) {
                                    if (oldMsg.startsWith("503"))
                                        newMsg = "服务器重启中，请稍后重试"
                                    else if (oldMsg.length <= 50)
                                        newMsg = oldMsg
                                }
                                msg = newMsg
                            }
                    else {
                        JSONObject().run {
                            put("code", exception.code())
                            val errMsg = "服务器重启中，请稍后重试：${exception.message()}"
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                        }
                    }
                } catch (ex: Exception) {
                    bean = JSONObject().run {
                        put("code", exception.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                }
            else typeException = false
            if (!typeException) {
                bean = if (exception is SocketTimeoutException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                else if (exception is UnknownHostException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                else if (exception is ConnectException)
                    JSONObject().run {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                else {
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                    val errorText = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                    if (!errorText.isBlank()) {
                        // Same order as in ratioUnion: a "503" match is checked first, then a
                        // length under 30, then a "Connection" prefix.
                        val errMsg: String = if (
                            errorText.contains("503")
                        ) "网络繁忙，请稍后再试"
                        else if (errorText.length < 30)
                            "数据错误，请稍后重试：$errorText"
                        else if (errorText.startsWith("Connection"))
                            "服务器重启中"
                        else "数据解析异常"
                        JSONObject().run {
                            put("code", -1)
                            put("msg", errMsg)
                            Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                        }
                    } else JSONObject().run {
                        put("code", -1)
                        put("msg", "数据解析异常")
                        Gson().fromJson(this.toString(), BalanceCombinationBean::class.java)
                    }
                }
            }
            bean
        }
    }
}
