/*
 * Each suspend function calls the Retrofit service once and returns the bean it produces. When the
 * call throws, the catch block builds a replacement bean instead of rethrowing. The replacement
 * starts as a BaseData serialized to JSON. Its msg is set from the exception type and, for HTTP
 * errors, from the server's error body. Gson then deserializes it into the function's return type.
 * Both functions repeat the same mapping, so a change to one message rule must be made in each.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.resources.PaperListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject

// Suspend requests for exam and paper data; any failure is turned into a bean
// whose msg describes the error.
object ApiResourceManager: ApiManager() {
    /**
     * Service proxy for ApiResource, created once when the object initializes and shared by both
     * requests.
     */
    private val api = RetrofitClient.instance.getServer(ApiResource::class.java)

    /**
     * Log tag for the per-exception-type trace lines; the Log.e at the start of each catch uses
     * its own tag instead.
     */
    private val TAG = "BeanError"

    /**
     * Builds the request body from the filters and paging values and sends it; on failure it
     * returns a PaperListBean whose msg carries an error text.
     */
    suspend fun getPaperSchoolList(
        levelID: Int? = null, subjectID: Int? = null, type: Int? = null, page: Int, limit: Int
    ): PaperListBean {
        var result: PaperListBean
        try {
            val body = bodyObj {
                // A null filter is left out of the body rather than sent as null, while page and
                // limit are always sent as current and size.
                levelID?.let { put("level", it) }
                subjectID?.let { put("subjectId", it) }
                type?.let { put("type", it) }
                put("current", page)
                put("size", limit)
            }
            result = api.getPaperSchoolList(body)
        } catch(e: java.lang.Exception){
            Log.e("RequestError",e.toString())
            // Template for every error bean: the defaults of BaseData as a JSON object, to which
            // only msg is added before Gson converts it to PaperListBean.
            val jsonObject = JSONObject(Gson().toJson(BaseData()))
            if (e is retrofit2.HttpException){
                Log.i(TAG, "HttpException")
                val errorBody = e.response()?.errorBody()
                // The error body is read once into errorString and that string is reused below.
                val errorString = errorBody?.string()
                if(errorString != null && errorString.isNotBlank()) {
                    try {
                        // Invalid JSON here and a body without a msg key both throw, and the inner
                        // catch then falls back to the template bean.
                        val errorJson = JSONObject(errorString)
                        errorJson.put("msg",
                            with(errorJson.getString("msg")) {
                                // Server text starting with 503 is replaced by a restart message
                                // and text longer than 30 characters by a generic one; shorter
                                // text passes through, so a 12-character msg is shown as is.
                                if (startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (errorJson.getString("msg").length > 30)
                                    "服务器错误，请稍后重试"
                                else
                                    errorJson.getString("msg")
                        })
                        result = Gson().fromJson(errorJson.toString(), PaperListBean::class.java)
                    } catch (e: Exception) {
                        result = Gson().fromJson(jsonObject.toString(), PaperListBean::class.java)
                    }
                } else {
                    // With no usable body the text comes from the HTTP reason phrase: a reason
                    // longer than 30 characters or containing 503 is replaced by the status code.
                    // A 404 with reason Not Found therefore yields the generic prefix plus Not
                    // Found.
                    jsonObject.put(
                        "msg",
                        if(e.message().length>30)
                            run { "服务器错误，请稍后重试："+e.code() }
                        else if(e.message().contains("503"))
                            run { "服务器错误，请稍后重试："+e.code() }
                        else
                            run { "服务器错误，请稍后重试："+e.message() }
                    )
                    result = Gson().fromJson(jsonObject.toString(), PaperListBean::class.java)
                }
                // The branch above always adds a prefix, so only a blank server msg or a blank
                // template default reaches this. Codes 403, 401 and 426 get fixed texts, and other
                // statuses fall back to result.code, which is the bean's code field rather than
                // the HTTP status.
                if(result.msg.isNullOrBlank())
                    result.msg = when (e.code()) {
                        403 -> "没有权限"
                        401 -> "登录已过期，请重新登录"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试："+result.code
                    }
            } else if (e is java.net.SocketTimeoutException){
                Log.i(TAG, "SocketTimeoutException")
                // Timeouts, unknown hosts and refused connections each get one fixed message,
                // without looking further into the exception.
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                result = Gson().fromJson(jsonObject.toString(), PaperListBean::class.java)
            } else if (e is java.net.UnknownHostException){
                Log.i(TAG, "UnknownHostException")
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                result = Gson().fromJson(jsonObject.toString(), PaperListBean::class.java)
            } else if (e is java.net.ConnectException){
                Log.i(TAG, "ConnectException")
                jsonObject.put("msg","服务器正在重启中")
                result = Gson().fromJson(jsonObject.toString(), PaperListBean::class.java)
            } else {
                Log.i(TAG, e.stackTraceToString())
                Log.i(TAG, e.localizedMessage?:"")
                Log.i(TAG, e.message?:"")
                // The text examined falls back from localizedMessage to message to the full stack
                // trace, so it is never null.
                val str = e.localizedMessage?: (e.message?: e.stackTraceToString())
                // Checks run in order: text containing 503 wins, then any text under 30 characters
                // is shown after a data-error prefix, and only longer text is tested for a
                // Connection prefix. For example, a 60-character parse message that does not start
                // with Connection ends as the parse-error text.
                jsonObject.put(
                    "msg",
                    if(str.isNotBlank())
                        if(str.contains("503"))
                            run { "网络繁忙，请稍后再试" }
                        else if(str.length<30)
                            run { "数据错误，请稍后重试："+str }
                        else if(str.startsWith("Connection"))
                            run { "服务器重启中" }
                        else
                            run { "数据解析异常" }
                    else "数据解析异常"
                )
                result = Gson().fromJson(jsonObject.toString(), PaperListBean::class.java)
            }
            // Last net for every branch: a bean still without msg gets a data-error text followed
            // by its code.
            if(result.msg.isNullOrBlank())
                result.msg = "数据错误："+result.code
        }
        return result
    }

    /**
     * Same request-and-recover pattern as getPaperSchoolList, but with no request body and an
     * IntBean result.
     */
    suspend fun auditHasExam(): IntBean {
        var result: IntBean
        try {
            result = api.auditHasExam()
        } catch(e: java.lang.Exception){
            Log.e("RequestError",e.toString())
            val jsonObject = JSONObject(Gson().toJson(BaseData()))
            if (e is retrofit2.HttpException){
                Log.i(TAG, "HttpException")
                val errorBody = e.response()?.errorBody()
                val errorString = errorBody?.string()
                if(errorString != null && errorString.isNotBlank()) {
                    try {
                        val errorJson = JSONObject(errorString)
                        errorJson.put("msg",
                            with(errorJson.getString("msg")) {
                                if (startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (errorJson.getString("msg").length > 30)
                                    "服务器错误，请稍后重试"
                                else
                                    errorJson.getString("msg")
                            })
                        // The rewritten server JSON is decoded directly, so its code and other
                        // fields come from the error body rather than from the BaseData template.
                        result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                    }catch (e: Exception){
                        result = Gson().fromJson(jsonObject.toString(), IntBean::class.java)
                    }
                } else {
                    jsonObject.put(
                        "msg",
                        if(e.message().length>30)
                            run { "服务器错误，请稍后重试："+e.code() }
                        else if(e.message().contains("503"))
                            run { "服务器错误，请稍后重试："+e.code() }
                        else
                            run { "服务器错误，请稍后重试："+e.message() }
                    )
                    result = Gson().fromJson(jsonObject.toString(), IntBean::class.java)
                }
                // As above, only the error-body branch can leave msg blank at this point.
                if(result.msg.isNullOrBlank())
                    result.msg = when (e.code()) {
                        403 -> "没有权限"
                        401 -> "登录已过期，请重新登录"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试："+result.code
                    }
            } else if (e is java.net.SocketTimeoutException){
                Log.i(TAG, "SocketTimeoutException")
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                result = Gson().fromJson(jsonObject.toString(), IntBean::class.java)
            } else if (e is java.net.UnknownHostException){
                Log.i(TAG, "UnknownHostException")
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                result = Gson().fromJson(jsonObject.toString(), IntBean::class.java)
            } else if (e is java.net.ConnectException){
                Log.i(TAG, "ConnectException")
                jsonObject.put("msg","服务器正在重启中")
                result = Gson().fromJson(jsonObject.toString(), IntBean::class.java)
            } else {
                Log.i(TAG, e.stackTraceToString())
                Log.i(TAG, e.localizedMessage?:"")
                Log.i(TAG, e.message?:"")
                val str = e.localizedMessage?: (e.message?: e.stackTraceToString())
                jsonObject.put(
                    "msg",
                    if(str.isNotBlank())
                        if(str.contains("503"))
                            run { "网络繁忙，请稍后再试" }
                        else if(str.length<30)
                            run { "数据错误，请稍后重试："+str }
                        else if(str.startsWith("Connection"))
                            run { "服务器重启中" }
                        else
                            run { "数据解析异常" }
                    else "数据解析异常"
                )
                result = Gson().fromJson(jsonObject.toString(), IntBean::class.java)
            }
            // Ensures no branch returns an IntBean with an empty msg.
            if(result.msg.isNullOrBlank())
                result.msg = "数据错误："+result.code
        }
        return result
    }
}
