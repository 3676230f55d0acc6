/*
 * Fetches a survey's details and a page of messages through the shared Retrofit service, and turns
 * any failure into a result bean instead of throwing. Both methods share the same recovery path.
 * It serialises an empty BaseData to a JSONObject, sets its "msg" from the exception type or the
 * server's error body, and deserialises it with Gson into the method's own bean type. A last check
 * makes sure the returned bean's msg is never blank. The two methods repeat the mapping line for
 * line, so a change to one should be made in the other.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.MsgCenterBean
import com.selrito.jzjx.commonlib.data.server.SurveyDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// The survey detail and message list requests, each with its error handling that turns
// failures into a result bean carrying an error message.
class ApiQaManager : ApiManager() {

    companion object {
        /**
         * Built once, when the companion object is first used, and shared by every ApiQaManager
         * instance and by both methods.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    /**
     * Returns the service result as is on success; on any Exception it returns a SurveyDetailBean
     * with msg set instead of rethrowing, so callers must check the bean rather than catch.
     */
    suspend fun getSurveyDetail(surveyID: Int): SurveyDetailBean {
        return try {
            api.getSurveyDetail(surveyID)
        } catch (e: Exception) {
            // Round-tripping BaseData through Gson gives a mutable JSON copy of its default
            // fields, so putOpt can set msg before it is parsed into the target bean.
            val baseBean = JSONObject(Gson().toJson(BaseData()))
            val result1 = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // The error body can be read only once, so it is kept in a local and reused below.
                val error = e.response()?.errorBody()?.string()
                val jsonObject = if (error.isNullOrBlank()) {
                    // With an empty body, the message uses the status code when e.message() is
                    // over 30 characters or contains "503", and the message text otherwise. For
                    // example, "Not Found" (9 characters) is used as it is.
                    baseBean.putOpt(
                        "msg",
                        if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                .contains("503")
                        ) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                    )
                    Gson().fromJson(baseBean.toString(), SurveyDetailBean::class.java)
                } else {
                    // If the body is not JSON or has no "msg" key, getString throws and the plain
                    // baseBean is used, leaving msg blank for the status-code step below.
                    try {
                        val errorJsonObject = JSONObject(error)
                        // A server msg that starts with "503" or is longer than 30 characters is
                        // replaced with a fixed text; a shorter one is passed through unchanged.
                        errorJsonObject.putOpt(
                            "msg",
                            if (errorJsonObject.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                            else if (errorJsonObject.getString("msg").length > 30) "服务器错误，请稍后重试"
                            else errorJsonObject.getString("msg")
                        )
                        Gson().fromJson(errorJsonObject.toString(), SurveyDetailBean::class.java)
                    } catch (ee: Exception) {
                        Gson().fromJson(baseBean.toString(), SurveyDetailBean::class.java)
                    }
                }
                // Only blank messages get these texts, keyed by the HTTP status (426, 403, 401);
                // other statuses show the bean's own code field, not the HTTP code.
                if (jsonObject.msg.isNullOrBlank()) {
                    jsonObject.msg = when (e.code()) {
                        426 -> "用户名或密码错误"
                        403 -> "没有权限"
                        401 -> "登录已过期，请重新登录"
                        else -> "服务器错误，请稍后重试：${jsonObject.code}"
                    }
                }
                jsonObject
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                baseBean.putOpt("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(baseBean.toString(), SurveyDetailBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                baseBean.putOpt("msg", "网络异常，请检查网络")
                Gson().fromJson(baseBean.toString(), SurveyDetailBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                baseBean.putOpt("msg", "服务器正在重启中")
                Gson().fromJson(baseBean.toString(), SurveyDetailBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The checks run in order. A message containing "503" wins over the length check,
                // and the "Connection" prefix is tested only for messages of 30 or more
                // characters. For example, "Expected BEGIN_OBJECT" (21 characters) yields the
                // data-error text with that message appended.
                baseBean.putOpt("msg", if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage?.contains("503") == true) "网络繁忙，请稍后再试" else if ((e.localizedMessage?.length
                        ?: 0) < 30
                ) "数据错误，请稍后重试：${e.localizedMessage}" else if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                Gson().fromJson(baseBean.toString(), SurveyDetailBean::class.java)
            }
            // Final guard covering every branch, so callers always receive a non-blank msg.
            if (result1.msg.isNullOrBlank()) result1.msg = "数据错误：${result1.code}"
            result1
        }
    }

    /**
     * Same recovery path as getSurveyDetail, with type, page and limit passed to the service
     * unchanged and a MsgCenterBean returned on success or failure.
     */
    suspend fun msgList(
        type: Int,
        page: Int,
        limit: Int
    ): MsgCenterBean {
        return try {
            api.msgList(type, page, limit)
        } catch (e: Exception) {
            val baseBean = JSONObject(Gson().toJson(BaseData()))
            val result1 = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val error = e.response()?.errorBody()?.string()
                // An empty or missing error body takes the status-message path; otherwise the
                // server's own JSON is parsed.
                val jsonObject = if (error.isNullOrBlank()) {
                    baseBean.putOpt(
                        "msg",
                        if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message()
                                .contains("503")
                        ) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                    )
                    Gson().fromJson(baseBean.toString(), MsgCenterBean::class.java)
                } else {
                    try {
                        val errorJsonObject = JSONObject(error)
                        errorJsonObject.putOpt(
                            "msg",
                            if (errorJsonObject.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                            else if (errorJsonObject.getString("msg").length > 30) "服务器错误，请稍后重试"
                            else errorJsonObject.getString("msg")
                        )
                        Gson().fromJson(errorJsonObject.toString(), MsgCenterBean::class.java)

                    } catch (ee: Exception) {
                        Gson().fromJson(baseBean.toString(), MsgCenterBean::class.java)
                    }
                }
                // Fills msg by status code only when neither the body nor the fallback provided
                // one.
                if (jsonObject.msg.isNullOrBlank()) {
                    jsonObject.msg = when (e.code()) {
                        426 -> "用户名或密码错误"
                        403 -> "没有权限"
                        401 -> "登录已过期，请重新登录"
                        else -> "服务器错误，请稍后重试：${jsonObject.code}"
                    }
                }
                jsonObject
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                baseBean.putOpt("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(baseBean.toString(), MsgCenterBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                baseBean.putOpt("msg", "网络异常，请检查网络")
                Gson().fromJson(baseBean.toString(), MsgCenterBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                baseBean.putOpt("msg", "服务器正在重启中")
                Gson().fromJson(baseBean.toString(), MsgCenterBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // Same ordered checks as in getSurveyDetail, so the "Connection" case applies only
                // to messages of 30 or more characters.
                baseBean.putOpt("msg", if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else if (e.localizedMessage?.contains("503") == true) "网络繁忙，请稍后再试" else if ((e.localizedMessage?.length
                        ?: 0) < 30
                ) "数据错误，请稍后重试：${e.localizedMessage}" else if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                Gson().fromJson(baseBean.toString(), MsgCenterBean::class.java)
            }
            // Ensures the MsgCenterBean handed back always carries a readable msg.
            if (result1.msg.isNullOrBlank()) result1.msg = "数据错误：${result1.code}"
            result1
        }
    }

}
