package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiLibResourceImpl : ApiManager() {

    /**
     * Built once when the object is first touched, so every call shares the same Retrofit service
     * instance.
     */
    private val api: ApiLibResource = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * 从错题本删除错题
     */
    suspend fun removeMistakeToBucket(id :Int): BaseData {
        // Any Exception from the call is turned into a BaseData instead of being rethrown, so
        // callers only need to check code and msg.
        return try {
            api.removeMistakeToBucket(id)
        }catch (e : Exception) {
            if (ClientUtil.isDebug()) { Log.e("RequestError", e.toString()); }
            when (e) {
                // HttpException直接获取json，在转BaseData
                is HttpException -> {
                    try {
                        // The error body can be read only once, so its text is kept here and
                        // reused for logging and parsing.
                        val jsonStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) { Log.e("BeanError", "type -> HttpException") }
                        if (ClientUtil.isDebug()) { Log.e("BeanError", jsonStr ?: "No json") }
                        if (!jsonStr.isNullOrBlank()) {
                            /** 定制自己的 HttpException 返回值 */
                            val jsonObj = JSONObject(jsonStr)
                            // Dropping "data" means only the remaining fields reach Gson, so a
                            // data shape that does not fit BaseData cannot make this parse fail.
                            jsonObj.remove("data")

                            /** 返回 BaseData */
                            val msgBean = Gson().fromJson(jsonObj.toString(), BaseData ::class.java)

                            // 优化Message的可读性
                            val msg = msgBean.msg
                            // A blank msg, or one over 50 characters, becomes a generic text. For
                            // example, a 51-character message is replaced, while a 50-character
                            // one is kept.
                            msgBean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                // The 503 prefix is checked before the length, so "503 Service
                                // Unavailable…" gets the restart text even when it is longer than
                                // 50 characters.
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }
                            }

                            // The code is the one the server put in the body, not the HTTP status.
                            return msgBean
                        }else{
                            /** 手动定制 返回 BaseData */
                            val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：" + e.message()) }
                            // With no body, the HTTP status becomes the code and the status
                            // message is appended to the text.
                            return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                        }
                    }catch (ex : Exception) {
                        /** 手动定制 返回 BaseData */
                        val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试："+ex) }
                        // This is reached when the body is not valid JSON or cannot be read. The
                        // HTTP status is still kept as the code.
                        return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                    }

                } // Http异常
                is SocketTimeoutException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1);put("msg", "网络异常，请求发送失败或者请求超时") }
                    // -1 marks failures where no HTTP response arrived, so it cannot clash with a
                    // real status code.
                    val msgBean = Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                    return msgBean
                }
                is UnknownHostException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                is ConnectException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "服务器正在重启中") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.stackTraceToString()) }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.localizedMessage ?: "") }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.message ?: "") }
                    /** 手动定制 返回 BaseData */
                    var msgTemp = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // The branches are checked in order. A "503" anywhere wins. Otherwise, text
                    // under 30 characters is shown after a prefix, so "timeout" becomes
                    // "数据错误，请稍后重试：timeout". The "Connection" check only sees text of 30 characters
                    // or more.
                    msgTemp = if (msgTemp.isBlank()) {
                        "数据解析异常"
                    } else{
                        // 优化Message的可读性
                        if (msgTemp.contains("503")){
                            "网络繁忙，请稍后再试"
                        } else if (msgTemp.length < 30) {
                            "数据错误，请稍后重试：$msgTemp"
                        } else if (msgTemp.startsWith("Connection")){
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    // -1 is used here as well, so the caller cannot tell this case from the
                    // network failures above by code alone.
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", msgTemp) }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
            }
        }
    }

    /**
     * 清空错题本
     */
    suspend fun clearMistakeBucket(bucketID :Int): BaseData {
        // The error handling is the same as in removeMistakeToBucket, so any change to the mapping
        // must be made in both places.
        return try {
            api.clearMistakeBucket(bucketID)
        }catch (e : Exception) {
            if (ClientUtil.isDebug()) { Log.e("RequestError", e.toString()); }
            when (e) {
                // HttpException直接获取json，在转BaseData
                is HttpException -> {
                    try {
                        // The error body is consumed by this read, so it is read only once.
                        val jsonStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) { Log.e("BeanError", "type -> HttpException") }
                        if (ClientUtil.isDebug()) { Log.e("BeanError", jsonStr ?: "No json") }
                        if (!jsonStr.isNullOrBlank()) {
                            /** 定制自己的 HttpException 返回值 */
                            val jsonObj = JSONObject(jsonStr)
                            // Removing "data" keeps a payload that does not match BaseData from
                            // breaking the Gson parse.
                            jsonObj.remove("data")

                            /** 返回 BaseData */
                            val msgBean = Gson().fromJson(jsonObj.toString(), BaseData ::class.java)

                            // 优化Message的可读性
                            val msg = msgBean.msg
                            msgBean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                // The 503 check comes before the 50-character limit, so a long 503
                                // message still gets the restart text.
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }
                            }

                            return msgBean
                        }else{
                            /** 手动定制 返回 BaseData */
                            val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：" + e.message()) }
                            // With an empty body, the HTTP status is used as the code.
                            return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                        }
                    }catch (ex : Exception) {
                        /** 手动定制 返回 BaseData */
                        val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试："+ex) }
                        // Invalid JSON or a failed read still yields the HTTP status as the code.
                        return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                    }

                } // Http异常
                is SocketTimeoutException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1);put("msg", "网络异常，请求发送失败或者请求超时") }
                    val msgBean = Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                    return msgBean
                }
                is UnknownHostException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                is ConnectException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "服务器正在重启中") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.stackTraceToString()) }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.localizedMessage ?: "") }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.message ?: "") }
                    /** 手动定制 返回 BaseData */
                    var msgTemp = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // A message under 30 characters is shown in full after a prefix. Longer ones
                    // only become the restart text if they start with "Connection"; otherwise they
                    // fall back to the parse-error text.
                    msgTemp = if (msgTemp.isBlank()) {
                        "数据解析异常"
                    } else{
                        // 优化Message的可读性
                        if (msgTemp.contains("503")){
                            "网络繁忙，请稍后再试"
                        } else if (msgTemp.length < 30) {
                            "数据错误，请稍后重试：$msgTemp"
                        } else if (msgTemp.startsWith("Connection")){
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", msgTemp) }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
            }
        }
    }

}
