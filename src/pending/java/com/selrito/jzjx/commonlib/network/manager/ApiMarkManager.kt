package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.SingleCommitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkInfoBean
import com.selrito.jzjx.commonlib.network.api.ApiMark

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Mark-related network calls, which fetch common mark info and remove mark details
 * and map failures into error beans.
 */
object ApiMarkManager : ApiManager() {

    val api: ApiMark =
        RetrofitClient.getInstance().getServer(ApiMark::class.java)
    /**
     * Kept separate from api but not used by the calls in this object.
     */
    private val singleApi: ApiMark =
        SingleCommitClient.getInstance().getServer(ApiMark::class.java)

    /**
     * Fetches the common mark info for one question of an exam paper, using the given role and
     * sheet detail.
     */
    suspend fun markCommonInfo(examPaperID: Int, questionNum: String, role: Int, sheetDetailID: Int): MarkInfoBean {
        // Never throws for an Exception subclass: every failure is turned into a MarkInfoBean
        // whose code and msg describe the error. Callers tell failures apart by the code, which is
        // the HTTP status for HttpException and -1 otherwise.
        return try {
            val data = api.markCommonInfo(examPaperID, questionNum, role, sheetDetailID)
            data
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val obj = JSONObject()
            when(e) {
                is HttpException -> {
                    try {
                        // The error body stream can be read only once, so it is stored here and
                        // reused for both logging and parsing.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            val tempObj = JSONObject(errorBody)
                            // "data" is dropped before Gson parsing so an error body whose data
                            // has an unexpected shape cannot fail the bean mapping; only code and
                            // msg are kept.
                            tempObj.remove("data")
                            val msgBean = Gson().fromJson<MarkInfoBean>(tempObj.toString(), MarkInfoBean::class.java)
                            msgBean.msg = when {
                                msgBean.msg.isNullOrBlank() -> { "服务器内部错误" }
                                // Order matters: the blank check runs first, so the `!!` here and
                                // below never sees null. A msg starting with "503" is replaced
                                // before the length cap is applied.
                                msgBean.msg!!.startsWith("503") -> { "服务器重启中，请稍后重试" }
                                // Server messages over 50 characters are hidden behind a generic
                                // text, so a 60-char stack dump never reaches the UI.
                                msgBean.msg!!.length > 50 -> { "服务器内部错误" }
                                else -> { msgBean.msg }
                            }
                            msgBean
                        } else {
                            // An empty error body falls back to the HTTP status code and the
                            // status message.
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                        }
                    } catch (re: Exception) {
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$re")
                        Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                }
                is UnknownHostException -> {
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                }
                is ConnectException -> {
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localized message to message to the stack trace, so msg is
                    // never null; the stack trace is long and so lands in a later branch.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val finalMsg = when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        // The "503" test runs before the length test, so a short message
                        // containing 503 gets the busy text rather than being echoed.
                        msg.contains("503") -> { "网络繁忙，请稍后再试" }
                        // Messages shorter than 30 chars are echoed to the user; a longer message
                        // that starts with "Connection" maps to the restart text, anything else to
                        // the generic parse error.
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        msg.startsWith("Connection") -> { "服务器重启中" }
                        else -> { "数据解析异常" }
                    }
                    obj.put("code", -1)
                    obj.put("msg", finalMsg)
                    Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                }
            }
        }
    }

    /**
     * Sends the removal request as a map body; the keys must match the server's field names, and
     * role is sent as "type".
     */
    suspend fun markRemoveDetail(examPaperID: Int, questionNum: String, stuID: Int, tchID: Int, role: Int, sheetDetailID: Int): BaseData {
        val map = HashMap<String, Any>()
        map["examPaperId"] = examPaperID
        map["questionNum"] = questionNum
        map["studentId"] = stuID
        map["teacherId"] = tchID
        map["type"] = role
        map["sheetDetailId"] = sheetDetailID
        // Same error mapping as markCommonInfo, but the result is built as a BaseData.
        return try {
            val data = api.markRemoveDetail(map)
            data
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val obj = JSONObject()
            when(e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            val tempObj = JSONObject(errorBody)
                            tempObj.remove("data")
                            val msgBean = Gson().fromJson<BaseData>(tempObj.toString(), BaseData::class.java)
                            msgBean.msg = when {
                                msgBean.msg.isNullOrBlank() -> { "服务器内部错误" }
                                msgBean.msg!!.startsWith("503") -> { "服务器重启中，请稍后重试" }
                                msgBean.msg!!.length > 50 -> { "服务器内部错误" }
                                else -> { msgBean.msg }
                            }
                            msgBean
                        } else {
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(obj.toString(), BaseData::class.java)
                        }
                    } catch (re: Exception) {
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$re")
                        Gson().fromJson(obj.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val finalMsg = when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> { "网络繁忙，请稍后再试" }
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：$msg"
                        }
                        msg.startsWith("Connection") -> { "服务器重启中" }
                        else -> { "数据解析异常" }
                    }
                    obj.put("code", -1)
                    obj.put("msg", finalMsg)
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
            }
        }
    }
}
