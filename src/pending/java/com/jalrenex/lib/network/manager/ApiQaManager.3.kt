package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.MsgCenterBean
import com.jalrenex.lib.bean.qa.MsgDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Turns every failed QA request into a bean of the expected type instead of throwing, so callers
 * inspect code/msg rather than catching exceptions.
 */
object ApiQaManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    suspend fun msgList(type: Int, page: Int, limit: Int): MsgCenterBean = try {
        api.msgList(type, page, limit)
    } catch (exception: Exception) {//如果请求接口出现异常的开始的地方
        if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
        if (exception is HttpException) {
            /**异常分两种，一种是标注是的错误，另一种就是数据解析的错误***/
            try {
                // errorBody() can be read only once; the raw server text is kept here for both
                // logging and parsing.
                val throwException = exception.response()?.errorBody()?.string()//获取错误信息
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", throwException ?: "No json")
                // With an empty or missing error body there is nothing to parse, so a bean is
                // built from the HTTP status code alone.
                val msg = if (!throwException.isNullOrBlank()) {
                    val json = JSONObject(throwException)
                    // The "data" field is removed before parsing because an error body's data may
                    // not match the bean's data type, and Gson would fail on the mismatch.
                    json.remove("data")
                    Gson().fromJson(
                        json.toString(),
                        MsgCenterBean::class.java
                    ).apply {
                        // A server message starting with "503" or longer than 50 characters is
                        // swapped for a short user-facing text, and a blank one gets the generic
                        // text.
                        msg = if (!msg.isNullOrBlank()) {
                            when {
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        } else "服务器内部错误"
                    }
                } else {
                    val er = JSONObject()
                    er.put("code", exception.code())//根据错误码去判断
                    er.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                    Gson().fromJson(er.toString(), MsgCenterBean::class.java)
                }
                msg
            } catch (e: Exception) {
                //万一错误码也有异常，就又catch到这里了
                val er = JSONObject()
                // Reached when the error body is not valid JSON or Gson cannot map it; the HTTP
                // status code is still kept as the code.
                er.put("code", exception.code())//根据错误码去判断
                er.put("msg", "服务器重启中，请稍后重试：$e")
                Gson().fromJson(er.toString(), MsgCenterBean::class.java)
            }
        } else if (exception is SocketTimeoutException) {
            //网络超时
            val er = JSONObject()
            // Transport failures use code -1, so callers can tell them apart from HTTP status
            // codes.
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "网络异常，请求发送失败或者请求超时")
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        } else if (exception is UnknownHostException) {
            //连接域名失败
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "访问异常，请检查链接和网络开关")
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        } else if (exception is ConnectException) {
            //连接失败
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "服务器正在重启中")
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        } else {
            //其他异常
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
            // The message falls back from localizedMessage to message to the stack trace, so msg
            // is never null.
            val msg = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            er.put("msg",
                if (msg.isNotBlank()) when {
                    msg.contains("503") -> "网络繁忙，请稍后再试"
                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                    msg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                } else "数据解析异常")
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        }
    }

    /**
     * Handles failures the same way as msgList, but builds MsgDetailBean instead.
     */
    suspend fun msgDetail(type: Int, id: Int): MsgDetailBean = try {
        api.msgDetail(type, id)
    } catch (exception: Exception) {//如果请求接口出现异常的开始的地方
        if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
        if (exception is HttpException) {
            /**异常分两种，一种是标注是的错误，另一种就是数据解析的错误***/
            try {
                val throwException = exception.response()?.errorBody()?.string()//获取错误信息
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", throwException ?: "No json")
                val msg = if (!throwException.isNullOrBlank()) {
                    val json = JSONObject(throwException)
                    // As in msgList, "data" is dropped so a mismatched payload in an error body
                    // does not break parsing into MsgDetailBean.
                    json.remove("data")
                    Gson().fromJson(
                        json.toString(),
                        MsgDetailBean::class.java
                    ).apply {
                        msg = if (!msg.isNullOrBlank()) {
                            when {
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        } else "服务器内部错误"
                    }
                } else {
                    val er = JSONObject()
                    er.put("code", exception.code())//根据错误码去判断
                    er.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                    Gson().fromJson(er.toString(), MsgDetailBean::class.java)
                }
                msg
            } catch (e: Exception) {
                //万一错误码也有异常，就又catch到这里了
                val er = JSONObject()
                // A JSON or Gson failure while reading the error body still keeps the HTTP status
                // code as the code.
                er.put("code", exception.code())//根据错误码去判断
                er.put("msg", "服务器重启中，请稍后重试：$e")
                Gson().fromJson(er.toString(), MsgDetailBean::class.java)
            }
        } else if (exception is SocketTimeoutException) {
            //网络超时
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "网络异常，请求发送失败或者请求超时")
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        } else if (exception is UnknownHostException) {
            //连接域名失败
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "访问异常，请检查链接和网络开关")
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        } else if (exception is ConnectException) {
            //连接失败
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "服务器正在重启中")
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        } else {
            //其他异常
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
            val msg = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            er.put("msg",
                if (msg.isNotBlank()) when {
                    msg.contains("503") -> "网络繁忙，请稍后再试"
                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                    msg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                } else "数据解析异常")
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        }
    }

}
