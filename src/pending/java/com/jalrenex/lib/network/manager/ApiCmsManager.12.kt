package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.SubjectListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * One Retrofit service instance is created with the object and shared by all calls.
 */
object ApiCmsManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiCms::class.java)



    /**
     * 获取专题接口
     */
    suspend fun subjectsByLevel(level: Int): SubjectListBean {
        return try {
            api.subjectsByLevel(level = level)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Any failure is turned into a bean carrying a code and a user-facing message
            if (e is HttpException) {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // An empty or missing error body still yields a bean with the HTTP status as
                    // code, so callers never receive an exception from this method.
                    if (json.isNullOrBlank()) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
                    } else {
                        val jsonObj = JSONObject(json)
                        // The error body's "data" is dropped so Gson fills only code and msg; a
                        // body shaped differently from the success payload would otherwise fail to
                        // parse.
                        jsonObj.remove("data")
                        val bean: SubjectListBean = Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
                        var msg = "服务器内部错误"
                        when {
                            bean.msg.isNullOrBlank() -> {
                                msg = "服务器内部错误"
                            }
                            // A server message starting with "503" is replaced by a restart notice
                            // instead of being shown raw.
                            bean.msg!!.startsWith("503") -> {
                                msg = "服务器重启中，请稍后重试"
                            }
                            // Messages over 50 characters are treated as internal detail and
                            // replaced with a generic text; 50 characters or fewer are shown as
                            // given.
                            bean.msg!!.length > 50 -> {
                                msg = "服务器内部错误"
                            }
                            else -> {
                                msg = bean.msg!!
                            }
                        }
                        bean.msg = msg
                        bean
                    }
                } catch (e1: Exception) {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", e.code())
                    jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonObj = JSONObject()
                // Transport failures use code -1, which keeps them apart from HTTP status codes.
                jsonObj.put("code", -1)
                jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
            } else if (e is ConnectException) {
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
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
                var msg = "数据解析异常"
                // Falls back from localizedMessage to message to the stack trace, so temp is never
                // null.
                val temp = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                if (temp.isBlank()) {
                    msg = "数据解析异常"
                } else if (temp.contains("503")) {
                    msg = "网络繁忙，请稍后再试"
                } else if (temp.length < 30) { // 很短
                    msg = "数据错误，请稍后重试：$temp"
                } else {
                    if (temp.startsWith("Connection")) {
                        msg = "服务器重启中"
                    }
                }
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", msg)
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
            }
        }
    }


}
