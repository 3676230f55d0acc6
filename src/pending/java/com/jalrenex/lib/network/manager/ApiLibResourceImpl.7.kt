package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.TextBookListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Each call returns a parsed bean even on failure, with code and msg set from the error; the two
 * raw-string calls below let their exceptions propagate.
 */
object ApiLibResourceImpl : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiLibResource::class.java)

    suspend fun sendEmail(title: String, email: String, path: String): BaseData {
        return try {
            api.sendEmail(title, email, path)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Every failure is turned into a BaseData carrying code and msg, so this function
            // never throws an Exception to the caller.
            when (e) {
                is HttpException -> {
                    try {
                        val getError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", getError ?: "No json")
                        // A null or blank error body skips JSON parsing and builds a fallback from
                        // the HTTP status code and reason phrase instead.
                        if (!getError.isNullOrBlank()) {
                            val obj = JSONObject(getError)
                            // Dropping "data" before Gson maps the body means a payload shaped
                            // differently from the bean's data field cannot break the parse; only
                            // code and msg survive.
                            obj.remove("data")
                            Gson().fromJson(obj.toString(), BaseData::class.java).let {
                                it.msg =
                                    if (it.msg.isNullOrBlank()) "服务器内部错误" else {
                                        // The "503" check runs before the length check, so a long
                                        // message starting with "503" still gets the restarting
                                        // text rather than the generic one.
                                        if (it.msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (it.msg!!.length > 50) "服务器内部错误" else it.msg
                                    }
                                it
                            }
                        } else {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(obj.toString(), BaseData::class.java)
                        }
                    } catch (t2: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$t2")
                        Gson().fromJson(
                            obj.toString(),

                            BaseData::class.java,
                        )
                    }
                }

                is SocketTimeoutException -> run {
                    val obj = JSONObject()
                    // Transport failures have no HTTP status, so they report code -1.
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                is UnknownHostException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                is ConnectException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back through localizedMessage, then message, then the full stack
                    // trace, so errorMsg is never null.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val error =
                        if (errorMsg.isBlank()) "数据解析异常" else {
                            if (errorMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (errorMsg.length < 30) "数据错误，请稍后重试：$errorMsg"
                            else if (errorMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", error)
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Same error mapping as sendEmail, but the fallback result is built as TextBookListBean so
     * callers still get the expected type.
     */
    suspend fun textbookList(levelID: Int, subjectID: Int, editionID: Int): TextBookListBean {
        return try {
            api.textbookList(levelID, subjectID, editionID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val getError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", getError ?: "No json")
                        if (!getError.isNullOrBlank()) {
                            val obj = JSONObject(getError)
                            obj.remove("data")
                            Gson().fromJson(
                                obj.toString(),
                                TextBookListBean::class.java
                            ).let {
                                it.msg =
                                    if (it.msg.isNullOrBlank()) "服务器内部错误" else {
                                        if (it.msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (it.msg!!.length > 50) "服务器内部错误" else it.msg
                                    }
                                it
                            }
                        } else {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                        }
                    } catch (t2: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$t2")
                        Gson().fromJson(
                            obj.toString(),

                            TextBookListBean::class.java,
                        )
                    }
                }

                is SocketTimeoutException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                is UnknownHostException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                is ConnectException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val error =
                        if (errorMsg.isBlank()) "数据解析异常" else {
                            if (errorMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (errorMsg.length < 30) "数据错误，请稍后重试：$errorMsg"
                            else if (errorMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", error)
                    Gson().fromJson(
                        obj.toString(),

                        TextBookListBean::class.java,
                    )
                }
            }
        }
    }

    /**
     * Unlike the calls above, failures here are not caught, so network and HTTP exceptions reach
     * the caller.
     */
    suspend fun textbookChapter(textBookID: Int): String {
        return api.textbookChapter(textBookID)
    }

    /**
     * Unlike the calls above, failures here are not caught, so the caller must handle network and
     * HTTP exceptions.
     */
    suspend fun knowledgePoint(
        levelID: Int,
        subjectID: Int,
    ): String {
        return api.knowledgePoint(levelID,subjectID)
    }

}
