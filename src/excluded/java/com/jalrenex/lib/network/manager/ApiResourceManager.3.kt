/*
 * Fetches e-book data, a paged book list and the editions for a level and subject, through one
 * Retrofit service, and turns any failure into a returned bean instead of a thrown exception. Each
 * public suspend function calls the service inside try. On any Exception it logs the error and
 * starts from a serialized BaseData JSON. It then writes a msg chosen by exception type and
 * deserializes that JSON into the function's own bean type. Both functions repeat the same
 * mapping, so a change to one message rule has to be made in both.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.EBookEditionBean
import com.jalrenex.lib.bean.resources.EBookListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Resource requests; a failed request is turned into a bean that carries a message for the caller.
@Suppress("MemberVisibilityCanBePrivate")
object ApiResourceManager : ApiManager() {

    /**
     * Created once when the object is first initialized and shared by both requests.
     */
    private val api: ApiResource =
        RetrofitClient.instance.getServer(ApiResource::class.java)

    suspend fun getEBookList(
        editionId: Int?,
        levelId: Int?,
        subjectId: Int?,
        keyword: String?,
        page: Int,
        limit: Int,
    ): EBookListBean {
        return try {
            // Null filters are left out of the body rather than sent as null; levelId goes under
            // the key level, and page and limit are sent as current and size.
            val params = bodyObj {
                editionId?.let {
                    put("editionId", it)
                }
                levelId?.let {
                    put("level", it)
                }
                subjectId?.let {
                    put("subjectId", it)
                }
                keyword?.let {
                    put("keyword", it)
                }
                put("current", page)
                put("size", limit)
                // pageType is always 1 for this list.
                put("pageType", 1)
            }
            api.ebookList(params)
        } catch (e: Exception) {
            Log.e("RequestError", "$e")
            // Base for every fallback bean: the default BaseData serialized to JSON, so fields
            // other than msg come from its defaults.
            val errorJson = JSONObject(Gson().toJson(BaseData<Any?>()))
            val errorBean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // The server's error body, when present, is preferred over the HTTP status text.
                val errorText =
                    if (e.response() != null && e.response()?.errorBody() != null) {
                        e.response()?.errorBody()?.string()
                    } else {
                        null
                    }
                if (!errorText.isNullOrBlank()) {
                    // The server msg is kept unless it starts with 503 (replaced by a restart
                    // message) or is longer than 30 chars (replaced by a generic server error); a
                    // body that is not JSON or lacks msg throws here and falls back to the base
                    // JSON.
                    try {
                        val errorTextJson = JSONObject(errorText)
                        errorTextJson.put(
                            "msg",
                            if (errorTextJson.getString("msg").startsWith("503"))
                                "服务器重启中，请稍后重试"
                            else if (errorTextJson.getString("msg").length > 30)
                                "服务器错误，请稍后重试"
                            else errorTextJson.getString("msg")
                        )
                        Gson().fromJson(errorTextJson.toString(), EBookListBean::class.java)
                    } catch (myErr: Exception) {
                        Gson().fromJson(errorJson.toString(), EBookListBean::class.java)
                    }
                } else {
                    // With no error body, the status message is used: over 30 chars or containing
                    // 503 gives the generic text plus the HTTP code, otherwise the generic text
                    // plus the message, e.g. 502 with message Bad Gateway ends in Bad Gateway.
                    errorJson.put(
                        "msg",
                        if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}"
                        else {
                            if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        }
                    )
                    Gson().fromJson(errorJson.toString(), EBookListBean::class.java)
                }.also {
                    // Only a msg that is still blank is mapped from the HTTP code: 401 login
                    // expired, 403 no permission, 426 wrong username or password; any other code
                    // appends the bean's own code field, not the HTTP code.
                    if (it.msg.isNullOrBlank()) {
                        it.msg = when ((e as HttpException).code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${it.code}"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                // The three network exception types do not extend one another, so the order of
                // these checks does not change which branch is taken.
                Log.i("BeanError", "SocketTimeoutException")
                errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJson.toString(), EBookListBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errorJson.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJson.toString(), EBookListBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errorJson.put("msg", "服务器正在重启中")
                Gson().fromJson(errorJson.toString(), EBookListBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // The stack trace is the last fallback, so errorMessage is blank only when the
                // message itself is empty or whitespace.
                val errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                errorJson.put(
                    "msg",
                    when {
                        // Checks run in order, so a message under 30 chars without 503 is shown as
                        // is, and the Connection check only sees messages of 30 chars or more,
                        // e.g. a 40-char message starting with Connection gives the restart text.
                        errorMessage.isBlank() -> "数据解析异常"
                        errorMessage.contains("503") -> "网络繁忙，请稍后再试"
                        (errorMessage.length) < 30 -> "数据错误，请稍后重试：${errorMessage}"
                        errorMessage.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(errorJson.toString(), EBookListBean::class.java)
            }.also { if (it.msg.isNullOrBlank()) it.msg = "数据错误：${it.code}" }
            // Every branch passes through the blank-msg fallback above, so the caller always gets
            // a bean whose msg is non-blank.
            errorBean
        }
    }

    /**
     * Same failure handling as getEBookList with EBookEditionBean as the target; levelID and
     * subjectID go straight to the service, with no body built here.
     */
    suspend fun ebookEditionList(levelID: Int, subjectID: Int): EBookEditionBean {
        return try {
            api.ebookEditionList(levelID, subjectID)
        } catch (e: Exception) {
            Log.e("RequestError", "$e")
            val errorJson = JSONObject(Gson().toJson(BaseData<Any?>()))
            val errorBean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val errorText =
                    if (e.response() != null && e.response()?.errorBody() != null) {
                        // ResponseBody.string() consumes the body, so it is read once and kept in
                        // errorText for the checks below.
                        e.response()?.errorBody()?.string()
                    } else {
                        null
                    }
                if (!errorText.isNullOrBlank()) {
                    try {
                        val errorTextJson = JSONObject(errorText)
                        errorTextJson.put(
                            "msg",
                            if (errorTextJson.getString("msg").startsWith("503"))
                                "服务器重启中，请稍后重试"
                            else if (errorTextJson.getString("msg").length > 30)
                                "服务器错误，请稍后重试"
                            else errorTextJson.getString("msg")
                        )
                        Gson().fromJson(errorTextJson.toString(), EBookEditionBean::class.java)
                    } catch (myErr: Exception) {
                        Gson().fromJson(errorJson.toString(), EBookEditionBean::class.java)
                    }
                } else {
                    errorJson.put(
                        "msg",
                        if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}"
                        else {
                            if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}"
                        }
                    )
                    Gson().fromJson(errorJson.toString(), EBookEditionBean::class.java)
                }.also {
                    if (it.msg.isNullOrBlank()) {
                        // The cast holds because this block only runs after the HttpException
                        // branch.
                        it.msg = when ((e as HttpException).code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${it.code}"
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJson.toString(), EBookEditionBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errorJson.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJson.toString(), EBookEditionBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errorJson.put("msg", "服务器正在重启中")
                Gson().fromJson(errorJson.toString(), EBookEditionBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // Same message order as in getEBookList: blank, then 503, then under 30 chars,
                // then a Connection prefix.
                val errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                errorJson.put(
                    "msg",
                    when {
                        errorMessage.isBlank() -> "数据解析异常"
                        errorMessage.contains("503") -> "网络繁忙，请稍后再试"
                        (errorMessage.length) < 30 -> "数据错误，请稍后重试：${errorMessage}"
                        errorMessage.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(errorJson.toString(), EBookEditionBean::class.java)
            }.also { if (it.msg.isNullOrBlank()) it.msg = "数据错误：${it.code}" }
            // Returned in place of the service result, so callers tell failure apart only by the
            // bean's fields.
            errorBean
        }
    }

}
