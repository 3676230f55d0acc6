/*
 * Wraps two calls on the ApiResource Retrofit service so that failures which are Exceptions come
 * back as beans of the expected type rather than being thrown. getPaperSchoolList builds a JSON
 * request from optional filters and paging values, while auditHasExam takes no arguments. Both use
 * the same recovery ladder. A JSON template made from a default BaseData gets a "msg" chosen by
 * exception type, HTTP error body and status code, then Gson turns it into the return type.
 * Callers therefore tell failure apart only through the bean's msg and code fields.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.paper.PaperListBean
import com.selrito.jzjx.commonlib.data.server.resource.AuditHasBean
import com.selrito.jzjx.commonlib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiResourceManager : ApiManager() {

    /**
     * Resolved once, when the object is first used, and shared by every call below.
     */
    private val api =
        RetrofitClient.instance.getServer(ApiResource::class.java)

    /**
     * Null filters are left out of the request JSON entirely, while page and limit are always sent
     * as "current" and "size". The JSON is passed through the inherited body() before the call.
     */
    suspend fun getPaperSchoolList(
        levelID: Int?,
        subjectID: Int?,
        type: Int?,
        page: Int,
        limit: Int
    ): PaperListBean {
        return try {
            val map = JSONObject()
            if (levelID != null) map.put("level", levelID)
            if (subjectID != null) map.put("subjectId", subjectID)
            if (type != null) map.put("type", type)
            map.put("current", page)
            map.put("size", limit)
            api.getPaperSchoolList(body(map))
        } catch (e: Exception) {
            // Fallback template shared by every catch branch. Each branch puts a "msg" into it and
            // deserializes it, so fields other than msg keep whatever values a default BaseData
            // serializes to.
            val tJson = JSONObject(Gson().toJson(BaseData()))
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                //如果报错了，就获取错误code和message做简单的错误提示
                //再通过retrofit 的 errorBody做内部提示，获取json内的msg是什么
                val errStr = e.response()?.errorBody()?.string()
                // With no error body, the text shows the status code when the reason phrase is
                // over 30 characters or contains "503". Otherwise it shows the phrase itself, so a
                // 404 with phrase "Not Found" ends in "Not Found".
                val httpBean = if (errStr.isNullOrBlank()) {
                    tJson.put(
                        "msg",
                        if (e.message().length > 30)
                            "服务器错误，请稍后重试：${e.code()}"
                        else
                            if (e.message().contains("503"))
                                "服务器错误，请稍后重试：${e.code()}"
                            else
                                "服务器错误，请稍后重试：${e.message()}"
                    )
                    Gson().fromJson(tJson.toString(), PaperListBean::class.java)
                } else {
                    // If the error body is not JSON or has no "msg" key, getString throws and the
                    // template is used without any msg put into it. That leaves msg to the
                    // status-code mapping below.
                    try {
                        val newJson = JSONObject(errStr)
                        // A server msg of "503 Service Unavailable" starts with "503" and becomes
                        // the restart notice. A 31-character msg becomes the generic server-error
                        // text, and shorter ones are kept as sent.
                        newJson.put(
                            "msg",
                            if (newJson.getString("msg").startsWith("503"))//如果错误以503开头
                                "服务器重启中，请稍后重试"
                            else if (newJson.getString("msg").length > 30)//超过30字时显示通用提示
                                "服务器错误，请稍后重试"
                            else
                                newJson.getString("msg")
                        )
                        Gson().fromJson(newJson.toString(), PaperListBean::class.java)
                    } catch (e: Exception) {
                        Gson().fromJson(tJson.toString(), PaperListBean::class.java)
                    }
                }
                // Runs only when no msg survived the steps above. Status codes 426, 401 and 403
                // get fixed texts, and any other code falls back to text built from the bean's own
                // code field, not the HTTP status.
                if (httpBean.msg.isNullOrBlank()) //msg为空，所有服务器错误都走这里
                    httpBean.msg = when (e.code()) {   //会根据code值的不同提示不同的信息
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${httpBean.code}"
                    }
                httpBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                tJson.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(tJson.toString(), PaperListBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                tJson.put("msg", "网络异常，请检查网络")
                Gson().fromJson(tJson.toString(), PaperListBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                tJson.put("msg", "服务器正在重启中")
                Gson().fromJson(tJson.toString(), PaperListBean::class.java)
            } else {
                // Any other exception, such as a parse failure, is logged in full, and its message
                // then picks the text. A null or blank message gives the parse-error text, and one
                // containing "503" gives the busy text. Under 30 characters, the message is shown
                // after a prefix; for example, "Bad response" is shown as is.
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The "Connection" prefix is checked only for messages of 30 or more characters,
                // because shorter ones were already shown directly.
                tJson.put(
                    "msg",
                    if (e.localizedMessage?.isNotBlank() == true)
                        if ((e.localizedMessage ?: "").contains("503"))
                            "网络繁忙，请稍后再试"
                        else
                            if ((e.localizedMessage?.length ?: 0) < 30)
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            else
                                if (e.localizedMessage?.startsWith("Connection") == true)
                                    "服务器重启中"
                                else
                                    "数据解析异常"
                    else
                        "数据解析异常"
                )
                Gson().fromJson(tJson.toString(), PaperListBean::class.java)
            }
            // Last guard for any branch whose msg is still blank, so the returned bean always
            // carries some message text.
            if (bean.msg.isNullOrBlank())
                bean.msg = "数据错误：${bean.code}"
            bean
        }
    }

    /**
     * Sends no request body, then recovers from failures with the same ladder as
     * getPaperSchoolList, producing an AuditHasBean instead.
     */
    suspend fun auditHasExam(): AuditHasBean {
        return try {
            api.auditHasExam()
        } catch (e: Exception) {
            // A fresh template is built per failure, so the msg put in by one call never leaks
            // into another.
            val tJson = JSONObject(Gson().toJson(BaseData()))
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                //如果报错了，就获取错误code和message做简单的错误提示
                //再通过retrofit 的 errorBody做内部提示，获取json内的msg是什么
                val errStr = e.response()?.errorBody()?.string()
                val httpBean = if (errStr.isNullOrBlank()) {
                    tJson.put(
                        "msg",
                        if (e.message().length > 30)
                            "服务器错误，请稍后重试：${e.code()}"
                        else
                            if (e.message().contains("503"))
                                "服务器错误，请稍后重试：${e.code()}"
                            else
                                "服务器错误，请稍后重试：${e.message()}"
                    )
                    Gson().fromJson(tJson.toString(), AuditHasBean::class.java)
                } else {
                    try {
                        val newJson = JSONObject(errStr)
                        newJson.put(
                            "msg",
                            if (newJson.getString("msg").startsWith("503"))//如果错误以503开头
                                "服务器重启中，请稍后重试"
                            else if (newJson.getString("msg").length > 30)//超过30字时显示通用提示
                                "服务器错误，请稍后重试"
                            else
                                newJson.getString("msg")
                        )
                        Gson().fromJson(newJson.toString(), AuditHasBean::class.java)
                    } catch (e: Exception) {
                        // Same fallback as above: an error body that is not parseable JSON leaves
                        // msg unset until the status-code mapping runs.
                        Gson().fromJson(tJson.toString(), AuditHasBean::class.java)
                    }
                }
                if (httpBean.msg.isNullOrBlank()) //msg为空，所有服务器错误都走这里
                    httpBean.msg = when (e.code()) {   //会根据code值的不同提示不同的信息
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${httpBean.code}"
                    }
                httpBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                tJson.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(tJson.toString(), AuditHasBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                tJson.put("msg", "网络异常，请检查网络")
                Gson().fromJson(tJson.toString(), AuditHasBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                tJson.put("msg", "服务器正在重启中")
                Gson().fromJson(tJson.toString(), AuditHasBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                tJson.put(
                    "msg",
                    if (e.localizedMessage?.isNotBlank() == true)
                        if ((e.localizedMessage ?: "").contains("503"))
                            "网络繁忙，请稍后再试"
                        else
                            if ((e.localizedMessage?.length ?: 0) < 30)
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            else
                                if (e.localizedMessage?.startsWith("Connection") == true)
                                    "服务器重启中"
                                else
                                    "数据解析异常"
                    else
                        "数据解析异常"
                )
                Gson().fromJson(tJson.toString(), AuditHasBean::class.java)
            }
            // As in the paper-list path, this guarantees a non-blank msg on every AuditHasBean
            // returned from the catch block.
            if (bean.msg.isNullOrBlank())
                bean.msg = "数据错误：${bean.code}"
            bean
        }
    }
}
