/*
 * Wraps each mark-related ApiMark request in a suspend function that returns the parsed bean on
 * success. On a request failure it instead returns a bean of the same type, built from a small
 * JSON object that holds only code and msg, so callers check those fields rather than catching
 * exceptions. Failures are sorted by exception type. A Retrofit HttpException has its error body
 * parsed with the data key removed and its msg kept, shortened or replaced. The three socket
 * errors get fixed messages with code -1, and any other exception gets a message picked from its
 * own text by content and length. commitMark goes through singleApi while the other requests use
 * api, and markTag and markClearTag share signBody and signRequest, whose mapping is shorter and
 * uses different limits.
 */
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
import com.selrito.jzjx.commonlib.data.server.mark.MarkCountBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkBackBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskCountBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkedQuBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkAvgBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkedClassicBeanV2
import com.selrito.jzjx.commonlib.data.local.mark.MarkCommitParam
import com.selrito.jzjx.commonlib.data.server.mark.MarkClassStuListBean
import com.jalrenex.lib.bean.StringBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * Mark-related network calls, which fetch common mark info and remove mark details
 * and map failures into error beans.
 */
object ApiMarkManager : ApiManager() {

    /**
     * Built once, when the object is first used, from RetrofitClient's singleton. Every request
     * method here except commitMark calls through it. It is public, so other code can call ApiMark
     * directly and skip the error mapping below.
     */
    val api: ApiMark =
        RetrofitClient.getInstance().getServer(ApiMark::class.java)
    /**
     * A second ApiMark service, built by SingleCommitClient instead of RetrofitClient. Only
     * commitMark uses it, so whatever that client sets up differently affects mark submission and
     * nothing else.
     */
    private val singleApi: ApiMark =
        SingleCommitClient.getInstance().getServer(ApiMark::class.java)

    /**
     * Returns the common mark info for one question. If the request throws, the catch turns the
     * exception into a MarkInfoBean whose code and msg describe the failure, so the caller
     * normally gets a value back rather than an exception.
     */
    suspend fun markCommonInfo(examPaperID: Int, questionNum: String, role: Int, sheetDetailID: Int): MarkInfoBean {
        return try {
            val data = api.markCommonInfo(examPaperID, questionNum, role, sheetDetailID)
            data
        } catch (e: Exception) {
            // Cancellation must escape as an exception. If it were turned into an error bean, a
            // cancelled coroutine would carry on with a made-up failure result.
            if (e is CancellationException) throw e
            // All logging here is gated on ClientUtil.isDebug(), so non-debug builds print nothing
            // from this catch.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // One empty JSONObject serves every fallback branch below. Only code and msg are put
            // into it, so the bean built from it has nothing else set by this method.
            val obj = JSONObject()
            when(e) {
                is HttpException -> {
                    try {
                        // A Retrofit error body can be read only once, so its text is kept in
                        // errorBody and reused for logging and parsing. A null response() or
                        // errorBody() gives null here and leads to the empty-body branch.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        // A null or blank body cannot be parsed, so that case builds the bean from
                        // the HTTP status and its status text instead.
                        if (!errorBody.isNullOrBlank()) {
                            // JSONObject throws if the body is not a JSON object, for example an
                            // HTML error page. The catch below then reports the HTTP status
                            // together with that exception's text.
                            val tempObj = JSONObject(errorBody)
                            // The data key is removed before Gson sees the body. A data value
                            // shaped differently from MarkInfoBean's own data therefore cannot
                            // make the parse fail, and only keys such as code and msg reach the
                            // bean.
                            tempObj.remove("data")
                            // The code the caller sees is whatever the body's own code key holds,
                            // not the HTTP status. The status is used only on the empty-body and
                            // parse-failure paths.
                            val msgBean = Gson().fromJson<MarkInfoBean>(tempObj.toString(), MarkInfoBean::class.java)
                            // The tests run in order: blank, then the 503 prefix, then length.
                            // "503 Service Unavailable" becomes the restart text, a 60-character
                            // message becomes the generic internal-error text, and "exam not
                            // found" (14 characters) is kept unchanged.
                            msgBean.msg = when {
                                msgBean.msg.isNullOrBlank() -> { "服务器内部错误" }
                                msgBean.msg!!.startsWith("503") -> { "服务器重启中，请稍后重试" }
                                msgBean.msg!!.length > 50 -> { "服务器内部错误" }
                                else -> { msgBean.msg }
                            }
                            msgBean
                        } else {
                            // e.code() is the HTTP status and e.message() is its status text. A
                            // 502 with an empty body therefore gives code 502 and the restart text
                            // followed by that status text.
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                        }
                    } catch (re: Exception) {
                        // Any exception thrown while reading or parsing the body lands here. e is
                        // still the HttpException, so its status becomes the code, and re's
                        // toString (class name plus message) is appended to the msg.
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$re")
                        Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // The three socket branches share code -1 and a fixed message. None of these
                    // exception types extends another, so their order in the when does not change
                    // which branch runs.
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
                    // Any other exception is logged in full (stack trace, localized message,
                    // message) in debug builds before being reduced to a short user-facing text.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // localizedMessage normally equals message, so the stack trace is used only
                    // when the exception has no message at all. That makes msg non-null for the
                    // tests below.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order decides the result. A text containing 503 wins over the length test,
                    // and the Connection prefix is reached only for texts of 30 or more
                    // characters. "timeout" (7 characters) becomes the data-error text ending in
                    // ": timeout", and "Connection reset" (16 characters) also takes the length
                    // branch, not the restart branch.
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
                    // Every exception that reaches this else branch reports code -1. Only the
                    // HttpException paths carry a real status or a server-supplied code.
                    obj.put("code", -1)
                    obj.put("msg", finalMsg)
                    Gson().fromJson(obj.toString(), MarkInfoBean::class.java)
                }
            }
        }
    }

    /**
     * Sends the removal request as a key-value map. Three wire keys differ from the parameter
     * names: stuID goes out as studentId, tchID as teacherId, and role as type.
     */
    suspend fun markRemoveDetail(examPaperID: Int, questionNum: String, stuID: Int, tchID: Int, role: Int, sheetDetailID: Int): BaseData {
        // The map is built before the try, so nothing in building it is covered by the error
        // mapping. Only the request itself is.
        val map = HashMap<String, Any>()
        map["examPaperId"] = examPaperID
        map["questionNum"] = questionNum
        map["studentId"] = stuID
        map["teacherId"] = tchID
        map["type"] = role
        map["sheetDetailId"] = sheetDetailID
        return try {
            // The server's reply is returned as is. No check on its code or msg happens here, so
            // callers must still test those fields on success.
            val data = api.markRemoveDetail(map)
            data
        } catch (e: Exception) {
            // Rethrowing first keeps coroutine cancellation working. Every other exception below
            // becomes a BaseData.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val obj = JSONObject()
            when(e) {
                is HttpException -> {
                    try {
                        // The body text is read into a local once, because the error body's stream
                        // cannot be consumed a second time for the parse below.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        // Only a non-blank body is parsed. An empty one falls through to a bean
                        // built from the HTTP status.
                        if (!errorBody.isNullOrBlank()) {
                            val tempObj = JSONObject(errorBody)
                            // Removing data means BaseData gets only the envelope keys from the
                            // error body, whatever that body's data happened to contain.
                            tempObj.remove("data")
                            val msgBean = Gson().fromJson<BaseData>(tempObj.toString(), BaseData::class.java)
                            // Same three-step message rule as in markCommonInfo: blank or over 50
                            // characters gives the generic text, a 503 prefix gives the restart
                            // text, and anything else is kept.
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
                        // The HTTP status still goes into code here even though the body could not
                        // be used. The text after the colon is the parse or read exception, not
                        // the server's message.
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
                    // The text tested below falls back from localizedMessage to message to the
                    // stack trace, so it is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val finalMsg = when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        // A 503 anywhere in the text is reported as busy, even inside a short text
                        // that would otherwise take the length branch.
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



    /**
     * Returns the mark counts for one question. Failures come back as a MarkCountBean with code
     * and msg filled in and everything else left at its defaults.
     */
    suspend fun markCount(examPaperID: Int, questionNum: String, role: Int, sheetDetailID: Int): MarkCountBean {
        return try {
            val data = api.markCount(examPaperID, questionNum, role, sheetDetailID)
            data
        } catch (e: Exception) {
            // Rethrown before any mapping so cancelling the calling coroutine is not reported as a
            // failed count request.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Built as an if/else-if chain rather than a when. Each branch's last expression
            // becomes the value of the outer try and is what markCount returns.
            if (e is HttpException) {
                // This inner return exits markCount directly with whichever bean the nested try or
                // its catch produces.
                return try {
                    val response = e.response()
                    // Read once and kept in json: the same text is logged and then parsed, and the
                    // body cannot be read again.
                    val json = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        // Drops data so Gson cannot fail on a data value that does not match
                        // MarkCountBean's own data type.
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)
                        val msg = bean.msg
                        // A non-blank message is kept only when it is at most 50 characters and
                        // does not start with 503. A 51-character message becomes the
                        // internal-error text, and a blank or missing one becomes that text too.
                        val showMsg = if (!msg.isNullOrBlank()) {
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        } else {
                            "服务器内部错误"
                        }
                        bean.msg = showMsg
                        bean
                    } else {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        // The !! asserts a non-null result. Gson returns null only for empty
                        // input, and the text here always holds at least the code and msg keys.
                        Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
                    }
                } catch (e1: Exception) {
                    // Reached when reading or parsing the error body throws. The outer e is still
                    // the HttpException, so its status becomes the code while e1 names what went
                    // wrong.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                // Timeout errors report code -1 with the fixed timeout text. Nothing from the
                // exception itself is passed on to the caller.
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
            } else if(e is ConnectException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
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

                // The non-HTTP fallback text. For an exception with no message, this is the whole
                // stack trace, which is usually far over 30 characters and so skips the length
                // branch.
                val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // text cannot be null here, so isNullOrBlank acts only as a blank test.
                val showMsg = if (!text.isNullOrBlank()) {
                    when {
                        // Checked before the length test. A short text such as "HTTP 503" (8
                        // characters) gets the busy text, not the data-error text.
                        text.contains("503") -> "网络繁忙，请稍后再试"
                        text.length < 30 -> "数据错误，请稍后重试：$text"
                        text.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", showMsg)
                Gson().fromJson(jsonObject.toString(), MarkCountBean::class.java)!!
            }
        }
    }

    /**
     * Fetches the task list and takes no parameters. Error handling follows markCount exactly,
     * producing MarkTaskBean.
     */
    suspend fun markTaskList(): MarkTaskBean {
        return try {
            // A successful reply is handed back untouched. Any server-side failure code in it is
            // left for the caller to check.
            val data = api.markTaskList()
            data
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Only HttpException carries a response, so only this branch tries to read a
            // server-supplied code and message.
            if (e is HttpException) {
                return try {
                    val response = e.response()
                    // Null when Retrofit has no response or no error body attached. Both cases
                    // lead to the empty-body branch below.
                    val json = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (!json.isNullOrBlank()) {
                        val jsonObject = JSONObject(json)
                        // After this removal, the MarkTaskBean built from the error body holds
                        // only the envelope keys. Its list data stays at whatever Gson's default
                        // is.
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)
                        val msg = bean.msg
                        // Same limits as in markCount: at most 50 characters kept, a 503 prefix
                        // replaced with the restart text, and blank replaced with the
                        // internal-error text.
                        val showMsg = if (!msg.isNullOrBlank()) {
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        } else {
                            "服务器内部错误"
                        }
                        bean.msg = showMsg
                        bean
                    } else {
                        val jsonObject = JSONObject()
                        // With no usable body, the HTTP status becomes the code, for example 404,
                        // so callers can tell HTTP failures from the -1 socket failures.
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
                    }
                } catch (e1: Exception) {
                    // Covers a malformed error body: the JSON or Gson exception text e1 ends up
                    // after the restart prefix in msg.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
            } else if(e is ConnectException) {
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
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

                // Same fallback chain as elsewhere in this object: localizedMessage, then message,
                // then the full stack trace.
                val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val showMsg = if (!text.isNullOrBlank()) {
                    when {
                        text.contains("503") -> "网络繁忙，请稍后再试"
                        // The exception text is shown to the user only when it is shorter than 30
                        // characters. Longer texts are replaced by a fixed message.
                        text.length < 30 -> "数据错误，请稍后重试：$text"
                        text.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", showMsg)
                Gson().fromJson(jsonObject.toString(), MarkTaskBean::class.java)!!
            }
        }
    }



    /**
     * Returns the task counts. The successful value is returned directly, and every
     * non-cancellation failure becomes a MarkTaskCountBean with code and msg.
     */
    suspend fun markTaskCount(): MarkTaskCountBean {
        return try {
            api.markTaskCount()
        } catch (e: Exception) {
            // Cancellation is let through before the when. Otherwise its else branch would turn it
            // into a data-error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError", e.toString()
                )
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Typed as String? because response() and errorBody() may each be null.
                        // Either null skips straight to the status-based bean.
                        val errorJson: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        // The test is inverted compared with markCount: the empty case is handled
                        // first, and a non-blank body is parsed in the else branch.
                        if (errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            // The text after the colon is the HTTP status text from e.message(),
                            // which can itself be empty when the server sends none.
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            // The data key is removed so a mismatched payload under data cannot
                            // break the parse of code and msg.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(), MarkTaskCountBean::class.java
                            )

                            val msg = bean.msg
                            // msg is a smart-cast local, so after the blank test the later
                            // branches can call startsWith and length without null checks. A 503
                            // prefix is checked before the 50-character limit.
                            val newMsg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean.msg = newMsg
                            bean
                        }

                    } catch (e1: Exception) {
                        // Any failure inside the HttpException handling (reading the body,
                        // building the JSONObject or running Gson) ends up here with the HTTP
                        // status as code.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.message ?: ""
                        )
                    }
                    // Chosen text for the user message. A stack trace is used only when the
                    // exception carries neither a localized message nor a plain message.
                    val newMsg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // Example: a 45-character Gson message with no 503 and no Connection prefix
                    // falls to the last branch and becomes the parse-error text.
                    val msg = when {
                        newMsg.isBlank() -> "数据解析异常"
                        newMsg.contains("503") -> "网络繁忙，请稍后再试"
                        newMsg.length < 30 -> "数据错误，请稍后重试：$newMsg"
                        newMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", msg)
                    Gson().fromJson(jsonObject.toString(), MarkTaskCountBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches a page of items for the back list of one question. sortType defaults to 1, and the
     * score bounds and sign default to null, so callers can leave filters out.
     */
    suspend fun markBackListV2(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sortType: Int = 1,
        maxScore: Double? = null,
        minScore: Double? = null,
        sign: Int? = null,
        page: Int,
        limit: Int
    ): MarkBackBeanV2 {
        return try {
            // The arguments are passed by position in the same order as this method's parameters.
            // Any reordering of ApiMark.markBackListV2 must be matched here.
            api.markBackListV2(
                examPaperID, questionNum, role, sortType, maxScore, minScore, sign, page, limit
            )
        } catch (e: Exception) {
            // Lets cancellation of the calling coroutine propagate as usual instead of becoming a
            // back-list error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError", e.toString()
                )
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Read once into errorJson. Both the debug log and the parse use this copy
                        // because the body stream is consumed on reading.
                        val errorJson: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        // For an empty body, the bean reports the HTTP status and status text,
                        // since there is no server message to show.
                        if (errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                        } else {
                            val jsonObject = JSONObject(errorJson)
                            // Removing data before parsing keeps the page payload type of
                            // MarkBackBeanV2 out of the error parse. Only the envelope fields are
                            // filled.
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(), MarkBackBeanV2::class.java
                            )

                            val msg = bean.msg
                            // Example: a server msg of "page out of range" (17 characters) is
                            // kept, while one beginning "503" becomes the restart text whatever
                            // its length.
                            val newMsg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean.msg = newMsg
                            bean
                        }

                    } catch (e1: Exception) {
                        // e1 is the exception from reading or parsing the error body. It is
                        // appended after the restart prefix, so the user sees its class name.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Socket timeouts carry no HTTP status, so code is fixed at -1, the same as
                    // the other network-level failures.
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError", e.message ?: ""
                        )
                    }
                    // Never null: the chain ends with the stack trace, which always produces a
                    // string.
                    val newMsg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // The 30-character limit here is stricter than the 50-character limit applied
                    // to server messages in the HttpException branch.
                    val msg = when {
                        newMsg.isBlank() -> "数据解析异常"
                        newMsg.contains("503") -> "网络繁忙，请稍后再试"
                        newMsg.length < 30 -> "数据错误，请稍后重试：$newMsg"
                        newMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", msg)
                    Gson().fromJson(jsonObject.toString(), MarkBackBeanV2::class.java)
                }
            }
        }
    }





    /**
     * Returns one question's detail for marking. stuID may be null and is forwarded unchanged, so
     * ApiMark decides how a missing student is sent.
     */
    suspend fun markQuDetail(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        stuID: Int?
    ): MarkQuDetailBean {
        return try {
            // The call's result is the function's result. The catch below is the only place that
            // builds a MarkQuDetailBean itself.
            api.markQuDetail(examPaperID, questionNum, role, sheetDetailID, stuID)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled detail load does not surface as an error
            // message.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // Each arm of this if ends in its own return, so those inner returns exit
                        // markQuDetail before the outer return would take a value.
                        return if (!json.isNullOrBlank()) {
                            val resultJson = JSONObject(json)
                            // Only code and msg are wanted from the error body, so data is dropped
                            // to keep a mismatched detail payload from failing the Gson parse.
                            resultJson.remove("data")
                            val bean = Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                            val msg = bean.msg
                            // Blank gives the internal-error text, a 503 prefix gives the restart
                            // text, up to 50 characters is kept, and anything longer is replaced
                            // by the internal-error text.
                            bean.msg = when {
                                msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                msg.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                msg.length <= 50 -> {
                                    msg
                                }
                                else -> "服务器内部错误"
                            }
                            return bean
                        } else {
                            // apply fills the new JSONObject in place and hands it back, so
                            // resultJson already holds both keys when it is turned into a string.
                            val resultJson = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // The body could not be read or parsed. The HTTP status still becomes the
                        // code, and e1's text explains the failure.
                        val resultJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is ConnectException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Falls back to the stack trace only when the exception has neither a
                    // localized message nor a message.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Texts with 503 are reported as busy before length is looked at. Among texts
                    // without 503, only those of 30 or more characters that start with
                    // "Connection" get the restart text.
                    val errMsg = when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：${msg}"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
            }
        }
    }

    /**
     * Loads the detail of a question already marked, chosen by index. Errors are mapped exactly as
     * in markQuDetail.
     */
    suspend fun markedQuestionIndex(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        index: Int
    ): MarkQuDetailBean {
        return try {
            // index goes through unchanged; this method does no bounds checking, so an
            // out-of-range index is for the server to answer.
            api.markedQuestionIndex(examPaperID, questionNum, role, sheetDetailID, index)
        } catch (e: Exception) {
            // Cancellation passes straight through, so a cancelled navigation does not produce a
            // fake error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Null when there is no response or no error body. It is logged as "No
                        // json" in debug builds and then handled by the empty-body branch.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // Both arms end in their own return statements, so the outer return here
                        // never receives a value from this if.
                        return if (!json.isNullOrBlank()) {
                            val resultJson = JSONObject(json)
                            resultJson.remove("data")
                            // Parsed from the body with data removed, so only the envelope fields
                            // come from the server's error reply.
                            val bean = Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                            val msg = bean.msg
                            // Same limits as in markQuDetail. A 503-prefixed message always
                            // becomes the restart text, even when it is short.
                            bean.msg = when {
                                msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                msg.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                msg.length <= 50 -> {
                                    msg
                                }
                                else -> "服务器内部错误"
                            }
                            return bean
                        } else {
                            // Used when the body is null or blank. The HTTP status and its status
                            // text are the only information left to report.
                            val resultJson = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // e1's toString gives the exception class and its message, which are
                        // appended after the colon.
                        val resultJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                is ConnectException -> {
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The text the choice below is based on. Only when it is under 30 characters
                    // does it also appear inside the user message.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "Unexpected end of stream" (24 characters) becomes the data-error
                    // text with that text appended; a 60-character Gson message becomes the
                    // parse-error text.
                    val errMsg = when {
                        msg.isBlank() -> {
                            "数据解析异常"
                        }
                        msg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        msg.length < 30 -> {
                            "数据错误，请稍后重试：${msg}"
                        }
                        msg.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    val resultJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }
                    return Gson().fromJson(resultJson.toString(), MarkQuDetailBean::class.java)
                }
            }
        }
    }



    /**
     * Loads the next marked question relative to an original item. The optional original ID,
     * original score, score bounds and sortType are forwarded as given, null included.
     */
    suspend fun markedQuestionNext(examPaperID:Int,questionNum:String,role:Int,sheetDetailID:Int,index: Int,originalID: Int?,originalScore: Double?,minScore:Double?,maxScore:Double?,sortType:Int?): MarkQuDetailBean {
        return try{
            // Named arguments tie minScore, maxScore, sortType and index to the matching ApiMark
            // parameters. index is last in the call, while here it comes before originalID.
            api.markedQuestionNext(examPaperID,questionNum,role,sheetDetailID,originalID,originalScore,minScore = minScore,maxScore = maxScore,sortType = sortType,index = index)
        }catch (e:Exception){
            // Debug-only log of the request error. The when below then maps every exception to a
            // MarkQuDetailBean.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "${e}")
            }
            when(e){
                is HttpException -> {
                    try{
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError","type -> HttpException")
                        }
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError",json ?: "No json")
                        }
                        if (json.isNullOrBlank()){
                            // Inside run, this is the new JSONObject, so put fills it and
                            // toString() produces its JSON text. The fromJson result is the value
                            // of the branch.
                            JSONObject().run {
                                put("code",e.code())
                                put("msg","服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                            }
                        }else{
                            // JSONObject(json) throws on non-JSON text, which sends control to the
                            // catch below. remove then drops data before the bean is parsed.
                            JSONObject(json).run {
                                remove("data")
                                // apply runs on the parsed bean, so msg inside refers to the
                                // bean's own field and the bean itself is returned afterwards.
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java).apply {
                                    // The one-line form of the usual rule: blank or longer than 50
                                    // characters gives the internal-error text, a 503 prefix gives
                                    // the restart text, and anything else is kept.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if(msg.length <= 50) msg else "服务器内部错误"
                                }
                            }
                        }
                    }catch (e1:Exception){
                        // The body could not be read or parsed. The HTTP status becomes the code,
                        // and e1's text becomes part of msg.
                        JSONObject().run {
                            put("code",e.code())
                            put("msg","服务器重启中，请稍后重试：${e1}")
                            Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                        }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().run {
                        put("code",-1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().run {
                        put("code",-1)
                        put("msg","访问异常，请检查链接和网络开关")
                        Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().run {
                        put("code",-1)
                        put("msg","服务器正在重启中")
                        Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError",e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError",e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError",e.message ?: "")
                    }
                    // with makes the chosen exception text the receiver. Inside the nested run,
                    // this is the JSONObject, so the text is reached as this@with.
                    with(e.localizedMessage ?: e.message ?: e.stackTraceToString()){
                        JSONObject().run {
                            put("code",-1)
                            // Same order as the other fallback branches: blank, 503, under 30
                            // characters, Connection prefix, then the default parse-error text.
                            put("msg",if (this@with.isBlank()) "数据解析异常" else if (this@with.contains("503")) "网络繁忙，请稍后再试" else if (this@with.length < 30) "数据错误，请稍后重试：${this@with}" else if (this@with.startsWith("Connection")) "服务器重启中" else "数据解析异常")
                            // toString() here belongs to the JSONObject from run, not to the
                            // exception text held by with.
                            Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the previous marked question. Callers pass sheetDetailID before role, but ApiMark
     * receives role before sheetDetailID, so positional callers must follow this method's own
     * order.
     */
    suspend fun markedQuestionLast(examPaperID:Int,questionNum:String,sheetDetailID:Int,role: Int,originalID:Long?,originalScore:Double?,sourceType:Int): MarkQuDetailBean {
        return try{
            // originalID is a Long here, while markedQuestionNext takes an Int. sourceType goes
            // last, as this method receives it.
            api.markedQuestionLast(examPaperID,questionNum,role,sheetDetailID,originalID,originalScore,sourceType)
        }catch (e:Exception){
            // Logged only in debug builds. The when below then chooses the bean to return.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "${e}")
            }
            when(e){
                is HttpException -> {
                    try{
                        // Stored once in json because reading the error body consumes it.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError","type -> HttpException")
                        }
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError",json ?: "No json")
                        }
                        // An empty body gives a bean holding the HTTP status and the restart text
                        // with the status text appended.
                        if (json.isNullOrBlank()){
                            JSONObject().run {
                                put("code",e.code())
                                put("msg","服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                            }
                        }else{
                            // Inside this run, this is the parsed error object. remove("data")
                            // acts on it before the bean is built from its string.
                            JSONObject(json).run {
                                remove("data")
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java).apply {
                                    // Example: a server msg of 70 characters becomes the
                                    // internal-error text, and "no previous item" (16 characters)
                                    // is returned as is.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if(msg.length <= 50) msg else "服务器内部错误"
                                }
                            }
                        }
                    }catch (e1:Exception){
                        // Reached when JSONObject or Gson throws on the body. The HTTP status and
                        // e1's text make up the result.
                        JSONObject().run {
                            put("code",e.code())
                            put("msg","服务器重启中，请稍后重试：${e1}")
                            Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                        }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().run {
                        put("code",-1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().run {
                        put("code",-1)
                        put("msg","访问异常，请检查链接和网络开关")
                        Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().run {
                        put("code",-1)
                        put("msg","服务器正在重启中")
                        Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                    }
                }
                else -> {
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError",e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError",e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError",e.message ?: "")
                    }
                    // Chooses the exception text once. The nested run then builds the JSON, using
                    // this@with to reach that text.
                    with(e.localizedMessage ?: e.message ?: e.stackTraceToString()){
                        JSONObject().run {
                            put("code",-1)
                            put("msg",if (this@with.isBlank()) "数据解析异常" else if (this@with.contains("503")) "网络繁忙，请稍后再试" else if (this@with.length < 30) "数据错误，请稍后重试：${this@with}" else if (this@with.startsWith("Connection")) "服务器重启中" else "数据解析异常")
                            Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                        }
                    }
                }
            }
        }
    }




    /**
     * Returns one item from the classic list by index and sortType, optionally filtered by score
     * bounds. questionNum may be null and is forwarded unchanged.
     */
    suspend fun classicQuestion(
        examPaperID: Int, questionNum: String?, role: Int, sheetDetailID: Int,
        sortType: Int, index: Int, minScore: Double?, maxScore: Double?
    ): MarkQuDetailBean {
        // Declared without a value. Both the try and the catch assign it, so it is set on every
        // path that reaches the return.
        var baseData: MarkQuDetailBean
        try {
            // minScore and maxScore are passed by name, so they reach the matching ApiMark
            // parameters whatever order that interface uses after index.
            baseData = api.classicQuestion(
                examPaperID, questionNum, role, sheetDetailID,
                sortType, index, minScore = minScore, maxScore = maxScore
            )
        } catch (e: Exception) {
            // Rethrown before any assignment to baseData, so a cancelled call leaves the function
            // by that exception.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // HttpException is tested last here. Since none of the four types extends another, the
            // branch reached for a given exception is the same as in the other methods.
            baseData = when (e) {
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is HttpException -> {
                    try {
                        // Null when the exception has no response or the response has no error
                        // body. Such cases get the status-based bean.
                        val errorJSON = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJSON ?: "No json")
                        if (!errorJSON.isNullOrBlank()) {
                            // apply removes data on the freshly built JSONObject before it is
                            // turned back into text for Gson.
                            val errorBean = Gson().fromJson(
                                JSONObject(errorJSON).apply { remove("data") }.toString(),
                                MarkQuDetailBean::class.java
                            )
                            // let names the current message msg. A non-blank one is kept when it
                            // is at most 50 characters and has no 503 prefix, and otherwise one of
                            // the two fixed texts replaces it.
                            errorBean.msg = errorBean.msg.let { msg ->
                                if (!msg.isNullOrBlank()) {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg.length <= 50) {
                                        errorBean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                } else {
                                    "服务器内部错误"
                                }
                            }
                            errorBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    // The HTTP status text is joined with + rather than a
                                    // template. The result is the same restart text followed by
                                    // e.message().
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                MarkQuDetailBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // ex is the failure from reading or parsing the body, while e still
                        // supplies the HTTP status for the code.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + ex)
                            }.toString(),
                            MarkQuDetailBean::class.java
                        )
                    }
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The brackets do not change the result: the chain still tries
                    // localizedMessage, then message, then the stack trace.
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // The same decision order, written as nested ifs: a blank text gives the
                    // parse-error text, then the 503 test, the under-30 test and the Connection
                    // prefix in that order.
                    val errorMsg = if (msg.isNotBlank()) {
                        if (msg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (msg.length < 30) {
                                "数据错误，请稍后重试：$msg"
                            } else {
                                if (msg.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    } else {
                        "数据解析异常"
                    }

                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errorMsg)
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }
            }
        }
        // Either the server's bean or the error bean built in the catch. The caller cannot tell
        // them apart except by code and msg.
        return baseData
    }

    /**
     * Steps back to a marked item identified by originalID, originalScore and rowNum. Nullable IDs
     * and scores are forwarded unchanged.
     */
    suspend fun backQuestion(
        examPaperID: Int, questionNum: String?, role: Int, sheetDetailID: Int,
        originalID: Long?, originalScore: Double?, rowNum: Int
    ): MarkQuDetailBean {
        var baseData: MarkQuDetailBean
        try {
            // rowNum is passed by name, while the earlier arguments keep this method's order.
            baseData =
                api.backQuestion(
                    examPaperID,
                    questionNum,
                    role,
                    sheetDetailID,
                    originalID,
                    originalScore,
                    rowNum = rowNum
                )
        } catch (e: Exception) {
            // Cancellation bypasses the mapping so it can end the calling coroutine normally.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // The when's value is assigned to baseData, so every branch must end in a
            // MarkQuDetailBean expression.
            baseData = when (e) {
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }

                is HttpException -> {
                    try {
                        // The body is read once, into errorJSON. A second read of the same error
                        // body would not return the text again.
                        val errorJSON = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJSON ?: "No json")
                        if (!errorJSON.isNullOrBlank()) {
                            // The bean is parsed from the body without its data key, so only
                            // envelope fields such as code and msg are filled.
                            val errorBean = Gson().fromJson(
                                JSONObject(errorJSON).apply { remove("data") }.toString(),
                                MarkQuDetailBean::class.java
                            )
                            // Example: "503 upstream down" gives the restart text, a blank message
                            // gives the internal-error text, and "item locked" is kept.
                            errorBean.msg = errorBean.msg.let { msg ->
                                if (!msg.isNullOrBlank()) {
                                    if (msg.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (msg.length <= 50) {
                                        errorBean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                } else {
                                    "服务器内部错误"
                                }
                            }
                            errorBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                MarkQuDetailBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // Any failure in reading or parsing the body ends here. The bean still
                        // carries the HTTP status as its code.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$ex")
                            }.toString(),
                            MarkQuDetailBean::class.java
                        )
                    }
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The exception text used below. It is never null, because the stack trace is
                    // the last fallback.
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // Only a text under 30 characters is echoed back to the user. All longer texts
                    // map to one of the fixed messages.
                    val errorMsg = if (msg.isNotBlank()) {
                        if (msg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            if (msg.length < 30) {
                                "数据错误，请稍后重试：$msg"
                            } else {
                                if (msg.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    } else {
                        "数据解析异常"
                    }

                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errorMsg)
                        }.toString(),
                        MarkQuDetailBean::class.java
                    )
                }
            }
        }
        // Returned once, after the try/catch, instead of inside each branch as markQuDetail does.
        return baseData
    }




    suspend fun backQuestionV2(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        originalID: Int?,
        originalScore: Double?,
        rowNum: Int
    ): MarkQuDetailBean {
        // data takes the value of the whole try expression: the server's bean on success,
        // otherwise the bean chosen by the if/else-if chain.
        val data: MarkQuDetailBean = try {
            api.backQuestionV2(examPaperID, questionNum, role, sheetDetailID, rowNum)
        } catch (e: Exception) {
            // Checked before the mapping so cancellation ends the request as an exception rather
            // than as an error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    // Logs the body text, or "No json" when there is none, in debug builds only.
                    if (ClientUtil.isDebug()) Log.e("BeanError", "${errorBody ?: "No json"}")
                    // An empty or missing body means there is no server message, so the status
                    // code and status text stand in.
                    if (errorBody.isNullOrBlank()) {
                        val jsonData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                    } else {
                        // Throws for non-JSON text, in which case the inner catch builds the
                        // result instead.
                        val js = JSONObject(errorBody)
                        js.remove("data")
                        val curData = Gson().fromJson(js.toString(), MarkQuDetailBean::class.java)
                        // apply runs on the parsed bean and returns it, so this expression is the
                        // branch's value, with msg already rewritten.
                        curData.apply {
                            // The nested ifs keep a message up to 50 characters without a 503
                            // prefix. Blank becomes the internal-error text, a 503 prefix becomes
                            // the restart text, and longer messages become the internal-error
                            // text.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg.length <= 50) {
                                        msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    }
                } catch (e1: Exception) {
                    // e1 is the parse or read failure. The HTTP status comes from the outer
                    // HttpException e.
                    val jsonData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is ConnectException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.localizedMessage ?: ""}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.message ?: ""}")
                // The source text for the message choice below. A stack trace is used only when no
                // message exists.
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // A text of exactly 30 characters fails the under-30 test, so unless it contains
                // 503 or starts with Connection it becomes the parse-error text.
                val msg = if (errorMsg.isBlank()) {
                    "数据解析异常"
                } else if (errorMsg.contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if (errorMsg.length < 30) {
                    "数据错误，请稍后重试：${errorMsg}"
                } else if (errorMsg.startsWith("Connection")) {
                    "服务器重启中"
                } else {
                    "数据解析异常"
                }
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            }
        }
        return data
    }

    /**
     * Fetches the detail of a question for arbitration. Failures map to a MarkQuDetailBean in the
     * same way as in backQuestionV2.
     */
    suspend fun markArbitrationQuDetail(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int
    ): MarkQuDetailBean {
        val data: MarkQuDetailBean = try {
            // The server's bean is returned as received. This method does not look at its code or
            // msg.
            api.markArbitrationQuDetail(examPaperID, questionNum, role, sheetDetailID)
        } catch (e: Exception) {
            // Cancellation of the calling coroutine propagates. Every other exception becomes a
            // bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    // A single read of the error body. null when either the response or its body
                    // is absent.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", "${errorBody ?: "No json"}")
                    // Handles missing or blank bodies first, before any attempt to parse JSON.
                    if (errorBody.isNullOrBlank()) {
                        val jsonData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                    } else {
                        val js = JSONObject(errorBody)
                        // data is removed so a payload that does not match MarkQuDetailBean's own
                        // data cannot break the parse.
                        js.remove("data")
                        val curData = Gson().fromJson(js.toString(), MarkQuDetailBean::class.java)
                        curData.apply {
                            // A blank server msg gives the internal-error text, a 503 prefix gives
                            // the restart text, and otherwise only messages up to 50 characters
                            // survive.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg.length <= 50) {
                                        msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            }
                        }
                    }
                } catch (e1: Exception) {
                    // Reached when the body is unreadable or not valid JSON. code becomes the HTTP
                    // status and msg names the exception.
                    val jsonData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else if (e is ConnectException) {
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.localizedMessage ?: ""}")
                if (ClientUtil.isDebug()) Log.i("BeanError", "${e.message ?: ""}")
                // localizedMessage, then message, then the stack trace, so the tests below always
                // have a string.
                val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Example: an IOException with message "closed" (6 characters) gives the
                // data-error text followed by "closed".
                val msg = if (errorMsg.isBlank()) {
                    "数据解析异常"
                } else if (errorMsg.contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if (errorMsg.length < 30) {
                    "数据错误，请稍后重试：${errorMsg}"
                } else if (errorMsg.startsWith("Connection")) {
                    "服务器重启中"
                } else {
                    "数据解析异常"
                }
                val jsonData = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(jsonData.toString(), MarkQuDetailBean::class.java)
            }
        }
        return data
    }



    /**
     * Fetches the detail of an optional question. Every argument apart from examPaperID may be
     * null and is forwarded unchanged.
     */
    suspend fun markOptionalQuDetail(
        examPaperID: Int,
        questionNum: String?,
        sheetDetailID: Int?,
        id: Int?,
        stuID: Int?,
        type: Int?,
        isSkip: Int?
    ): MarkOptionalDetailBean {
        return try {
            // The arguments go in this method's order. ApiMark must take them the same way, since
            // none is named.
            api.markOptionalQuDetail(examPaperID, questionNum,sheetDetailID,id,stuID,type,isSkip)
        } catch (throwable: Exception) {
            // The caught exception is named throwable here, but the rules are the same:
            // cancellation is rethrown and everything else is mapped.
            if (throwable is CancellationException) throw throwable
            if (ClientUtil.isDebug()) Log.e("RequestError", throwable.toString())
            // Typed explicitly so every branch of the when must produce a MarkOptionalDetailBean.
            // This value is what the catch returns.
            val baseDataObject: MarkOptionalDetailBean = when (throwable) {
                is HttpException -> {
                    try {
                        val body = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                        // A null or blank body goes straight to the status-based bean without any
                        // JSON parsing.
                        if (body.isNullOrBlank()) {
                            // The chained put calls work because JSONObject.put returns the same
                            // object, so one expression builds the JSON text.
                            val json = JSONObject()
                                .put("code", throwable.code())
                                .put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                                .toString()
                            Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                        } else {
                            val respData = JSONObject(body)
                            // data is dropped so the error body's payload cannot clash with
                            // MarkOptionalDetailBean's own data field during parsing.
                            respData.remove("data")
                            val resultData =
                                Gson().fromJson(respData.toString(), MarkOptionalDetailBean::class.java)
                            // resultData.msg is read again in each test, so the safe calls and the
                            // ?: 0 handle a null without any smart cast. A blank value is caught
                            // by the first test.
                            resultData.msg = when {
                                resultData.msg.isNullOrBlank() -> "服务器内部错误"
                                // == true makes a null msg fail this test rather than throw. The
                                // first test has already sent nulls elsewhere.
                                resultData.msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                (resultData.msg?.length ?: 0) > 50 -> "服务器内部错误"
                                else -> resultData.msg
                            }
                            resultData
                        }
                    } catch (e: Exception) {
                        // e is the read or parse failure, and throwable still supplies the HTTP
                        // status for the code.
                        val json = JSONObject()
                            .put("code", throwable.code())
                            .put("msg", "服务器重启中，请稍后重试：$e")
                            .toString()
                        Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "网络异常，请求发送失败或者请求超时")
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "访问异常，请检查链接和网络开关")
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "服务器正在重启中")
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.message ?: "")
                    // Same fallback chain as the other methods: localizedMessage, message, then
                    // the stack trace.
                    val exceptionMsg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()
                    // Example: "Connection closed by peer before end of response" starts with
                    // Connection and is over 30 characters, so it gets the restart text.
                    val showMsg = when {
                        exceptionMsg.isBlank() -> "数据解析异常"
                        exceptionMsg.contains("503") -> "网络繁忙，请稍后再试"
                        exceptionMsg.length < 30 -> "数据错误，请稍后重试：$exceptionMsg"
                        exceptionMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", showMsg)
                        .toString()
                    Gson().fromJson(json, MarkOptionalDetailBean::class.java)
                }
            }
            baseDataObject
        }
    }

    // 选填题新接口
    suspend fun markOptionalBlankListV2(
        examPaperID: Int,
        questionNum: String?,
        page: Int,
        limit: Int
    ): MarkOptionalBlankBeanV2 {
        // Returns one page of optional blank questions. page and limit are passed through without
        // checks.
        return try {
            api.markOptionalBlankListV2(examPaperID,questionNum,page,limit)
        }  catch (throwable: Exception) {
            // Lets cancellation through so a dismissed page load does not show an error.
            if (throwable is CancellationException) throw throwable
            if (ClientUtil.isDebug()) Log.e("RequestError", throwable.toString())
            // The when must yield a MarkOptionalBlankBeanV2, and that value is what the catch
            // block returns.
            val baseDataObject: MarkOptionalBlankBeanV2 = when (throwable) {
                is HttpException -> {
                    try {
                        // The body text is read once. A null response or body makes it null and
                        // selects the empty-body branch.
                        val body = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", body ?: "No json")
                        if (body.isNullOrBlank()) {
                            // No body to parse: the HTTP status and its status text are all that
                            // is reported.
                            val json = JSONObject()
                                .put("code", throwable.code())
                                .put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                                .toString()
                            Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                        } else {
                            val respData = JSONObject(body)
                            // Only envelope keys reach the bean, because the page payload under
                            // data is removed first.
                            respData.remove("data")
                            val resultData =
                                Gson().fromJson(respData.toString(), MarkOptionalBlankBeanV2::class.java)
                            // Equivalent to the rule used everywhere else in this object, written
                            // with safe calls so a null msg never needs !!.
                            resultData.msg = when {
                                resultData.msg.isNullOrBlank() -> "服务器内部错误"
                                resultData.msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                (resultData.msg?.length ?: 0) > 50 -> "服务器内部错误"
                                else -> resultData.msg
                            }
                            resultData
                        }
                    } catch (e: Exception) {
                        // Gathers any error from reading or parsing the error body into a
                        // status-coded bean.
                        val json = JSONObject()
                            .put("code", throwable.code())
                            .put("msg", "服务器重启中，请稍后重试：$e")
                            .toString()
                        Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "网络异常，请求发送失败或者请求超时")
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "访问异常，请检查链接和网络开关")
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", "服务器正在重启中")
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", throwable.message ?: "")
                    // Picks the first non-null of localizedMessage and message, and otherwise the
                    // stack trace.
                    val exceptionMsg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()
                    // Texts under 30 characters are echoed only when they contain no 503. A text
                    // with 503 is always reported as busy.
                    val showMsg = when {
                        exceptionMsg.isBlank() -> "数据解析异常"
                        exceptionMsg.contains("503") -> "网络繁忙，请稍后再试"
                        exceptionMsg.length < 30 -> "数据错误，请稍后重试：$exceptionMsg"
                        exceptionMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject()
                        .put("code", -1)
                        .put("msg", showMsg)
                        .toString()
                    Gson().fromJson(json, MarkOptionalBlankBeanV2::class.java)
                }
            }
            baseDataObject
        }
    }




    suspend fun markOptionalHandle(
        examID : Int,                                // examPaperId	考试ID
        examGroup : String?,                         // examQuestionGroup	題组名称
        stuID : Int,                                 // studentId	学生ID
        questionNum : String?,                       // questionNum	小题号
        sheetDetailID : Int?,                        // sheetDetailId	卷面题ID
        cacheSheetDetailId : Int,                    // cacheSheetDetailId	缓存卷面题ID
        isMarkQuestionNum : String?,                 // isMarkQuestionNum	是否选做
        isBlank : Boolean,                           // isBlank	空卷还是缺考，以 1/0 发送
        ifExchange : Int? = null                     // ifExchange	是否交换试卷
    ) : BaseData {
        // Every exception is turned into a BaseData, so callers always receive a value and read
        // failures from code and msg. A cancelled coroutine's CancellationException is rethrown.
        return try {
            // The body is built inside the try, so a failure while building it is mapped too. Each
            // nullable argument is added only when non-null, so a missing value is absent from the
            // body rather than sent as null.
            val bodyJson = bodyObj {
                put("examPaperId",examID)
                examGroup?.let { put("examQuestionGroup",examGroup) }
                // The Boolean goes out as 1 for true and 0 for false.
                put("isBlank",if (isBlank) 1 else 0)
                questionNum?.let { put("questionNum",it) }
                sheetDetailID?.let { put("sheetDetailId",it) }
                isMarkQuestionNum?.let { put("isMarkQuestionNum",it) }
                put("studentId",stuID)
                ifExchange?.let { put("ifExchange",it) }
                // cacheSheetDetailId is required and always sent, unlike sheetDetailId, which is
                // left out when null.
                put("cacheSheetDetailId", cacheSheetDetailId)
            }
            // The server's BaseData is returned unchanged on success.
            api.markOptionalHandle(bodyJson)
        } catch (e : Exception) {
            // Without this rethrow, the else branch would turn coroutine cancellation into a
            // data-error result.
            if (e is CancellationException) throw e
            val error = e
            if (ClientUtil.isDebug()) Log.e("RequestError",error.toString())
            when (error) {
                is HttpException -> {
                    try {
                        // Despite its name, this holds the error body's text, not a code. It is
                        // read once and null when absent.
                        val errorCode = error.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorCode ?: "No json")
                        // A blank body cannot be parsed, so the HTTP status and status text are
                        // used in its place.
                        if (errorCode.isNullOrBlank()) {
                            val jsonObject = JSONObject().apply {
                                put("code",error.code())
                                put("msg","服务器重启中，请稍后重试："+error.message())
                            }
                            Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        } else {
                            // apply removes data from the parsed object before it is turned back
                            // into text for Gson.
                            val jsonObject = JSONObject(errorCode).apply { remove("data") }
                            val json = jsonObject.toString()
                            val bean = Gson().fromJson(json, BaseData::class.java)
                            // The !! calls are used after the non-blank test because bean.msg is a
                            // property of another class and so cannot be smart-cast.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                when {
                                    bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    bean.msg!!.length <= 50 -> bean.msg
                                    else -> "服务器内部错误"
                                }
                            } else "服务器内部错误"
                            bean
                        }
                    } catch (t: Exception) {
                        // t is the failure from reading or parsing the body. Its text follows the
                        // restart prefix.
                        val jsonObject = JSONObject().apply {
                            put("code",error.code())
                            put("msg","服务器重启中，请稍后重试："+t)
                        }
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError",error.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError",error.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError",error.message ?: "")
                    // Never null: the stack trace is the last fallback.
                    val errorMes = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", when {
                            errorMes.isBlank() -> "数据解析异常"
                            errorMes.contains("503") -> "网络繁忙，请稍后再试"
                            // Repeats the same fallback chain rather than reusing errorMes, so the
                            // appended text is the same string that was tested.
                            errorMes.length < 30 -> "数据错误，请稍后重试：${error.localizedMessage ?: error.message ?: error.stackTraceToString()}"
                            errorMes.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Returns one page of marked questions. The return type is inferred from the try and catch
     * expressions, so changing ApiMark's return type or the bean class used below changes what
     * callers receive.
     */
    suspend fun markedQuListV2(
        examPaperID : Int,                           // examPaperId	考试ID
        questionNum : String?,                       // questionNum	小题号
        role : Int,                                  // role	角色
        sheetDetailID: Int,                          // sheetDetailId	卷面题ID
        sortType : Int? = null,                      // sortType	排序方式
        maxScore : Double? = null,                   // maxScore 最大分
        minScore : Double? = null,                   // minScore 最小分
        page: Int,                                   // page	当前页
        limit: Int                                   // limit	每页数量
    ) = try {
        // sortType and both score bounds default to null here and are forwarded as given. page and
        // limit are required.
        api.markedQuListV2(examPaperID, questionNum, role, sheetDetailID,
            sortType, maxScore, minScore, page, limit)
    } catch(e : Exception) {
        // The catch assigns to error and maps every exception, with no separate cancellation
        // check, to a MarkedQuBeanV2.
        val error = e
        if (ClientUtil.isDebug()) Log.e("RequestError",error.toString())
        when (error) {
            is HttpException -> {
                try {
                    // The body text is read once into errorCode. Null means there is no response
                    // or no body.
                    val errorCode = error.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorCode ?: "No json")
                    // An empty body gives a bean with the HTTP status as its code and the status
                    // text appended to the restart message.
                    if (errorCode.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code",error.code())
                            put("msg","服务器重启中，请稍后重试："+error.message())
                        }
                        Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
                    } else {
                        // The body's data key is removed so only the envelope fields are parsed
                        // into MarkedQuBeanV2.
                        val jsonObject = JSONObject(errorCode).apply { remove("data") }
                        val json = jsonObject.toString()
                        val bean = Gson().fromJson(json, MarkedQuBeanV2::class.java)
                        // Example: "503 busy" becomes the restart text, "no marked items" (15
                        // characters) is kept, and a 51-character message becomes the
                        // internal-error text.
                        bean.msg = if (!bean.msg.isNullOrBlank()) {
                            when {
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        } else "服务器内部错误"
                        bean
                    }
                } catch (t: Exception) {
                    // Any exception while handling the body gives a bean carrying the HTTP status
                    // and t's description.
                    val jsonObject = JSONObject().apply {
                        put("code",error.code())
                        put("msg","服务器重启中，请稍后重试："+t)
                    }
                    Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
                }
            }
            is SocketTimeoutException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg","网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
            is UnknownHostException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg","访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
            is ConnectException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg","服务器正在重启中")
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError",error.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError",error.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError",error.message ?: "")
                // The text used for the choice below, taken from the exception with the usual
                // three-step fallback.
                val errorMes = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", when {
                        errorMes.isBlank() -> "数据解析异常"
                        errorMes.contains("503") -> "网络繁忙，请稍后再试"
                        // The appended text is found the same way as errorMes, so a short message
                        // appears in the result word for word.
                        errorMes.length < 30 -> "数据错误，请稍后重试：${error.localizedMessage ?: error.message ?: error.stackTraceToString()}"
                        errorMes.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
        }
    }




    // Any request failure is turned into a bean carrying a code and a user-facing message.
    @Suppress("DuplicatedCode")
    suspend fun markClassicListV2(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int,
        sortType: Int? = null,
        maxScore: Double? = null,
        minScore: Double? = null,
        page: Int,
        limit: Int
    ): MarkedClassicBeanV2 {
        // Returns one page of classic marked items. The filter parameters default to null and go
        // through unchanged.
        return try {
            api.markClassicListV2(
                examPaperID,
                questionNum,
                role,
                sheetDetailID,
                sortType,
                maxScore,
                minScore,
                page,
                limit
            )
        } catch (e: Exception) {
            // Cancellation is rethrown before the when, so it never turns into a
            // MarkedClassicBeanV2.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Every branch ends in a non-null bean: the !! after each fromJson asserts a value for
            // the declared non-null return type.
            when (e) {
                is HttpException -> {
                    val data = try {
                        // Read once: the same body text serves the log line and the parse.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // No server message to use, so the HTTP status and status text are
                        // reported.
                        if (json.isNullOrBlank()) {
                            val errorBean = JSONObject()
                            errorBean.put("code", e.code())
                            errorBean.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorBean.toString(),
                                MarkedClassicBeanV2::class.java
                            )
                        } else {
                            val obj = JSONObject(json)
                            // Removing data keeps the page payload from being parsed into the
                            // error bean.
                            obj.remove("data")
                            val errorBean = Gson().fromJson(
                                obj.toString(),
                                MarkedClassicBeanV2::class.java
                            )
                            // Starts as the internal-error text and is replaced only by the 503
                            // branch or by a message of at most 50 characters. A null, blank or
                            // longer message leaves the default.
                            var msg = "服务器内部错误"
                            // let runs only for a non-null msg. A null msg skips straight to the
                            // default.
                            errorBean.msg?.let { m ->
                                if (m.isNotBlank()) {
                                    if (m.startsWith("503")) {
                                        msg = "服务器重启中，请稍后重试"
                                    } else if (m.length <= 50) {
                                        msg = m
                                    }
                                }
                            }
                            // Overwrites whatever the body held with the chosen text. code stays
                            // as the body sent it.
                            errorBean.msg = msg
                            errorBean
                        }
                    } catch (ex: Exception) {
                        // The body could not be used. code becomes the HTTP status and ex's
                        // toString follows the restart prefix.
                        val errorBean = JSONObject()
                        errorBean.put("code", e.code())
                        errorBean.put(
                            "msg",
                            "服务器重启中，请稍后重试：$ex"
                        )
                        Gson().fromJson(
                            errorBean.toString(),
                            MarkedClassicBeanV2::class.java
                        )
                    }
                    // data is the value of the inner try or its catch. The !! asserts it is
                    // non-null before it becomes the when's result.
                    data!!
                }
                is SocketTimeoutException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
                is UnknownHostException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
                is ConnectException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null, because the chain ends with the stack trace.
                    val msg = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // Starts as the parse-error text and stays so for blank texts and for long
                    // texts without 503 or the Connection prefix.
                    var txt = "数据解析异常"
                    // Example: "Read timed out" (14 characters) sets txt to the data-error text
                    // followed by "Read timed out".
                    if (!msg.isBlank()) {
                        if (msg.contains("503")) {
                            txt = "网络繁忙，请稍后再试"
                        } else if (msg.length < 30) {
                            txt = "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            txt = "服务器重启中"
                        }
                    }
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", txt)
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkedClassicBeanV2::class.java
                    )!!
                }
            }
        }
    }

    /**
     * Returns average-score data for one question. The error mapping copies markClassicListV2 with
     * MarkAvgBean in place of MarkedClassicBeanV2.
     */
    @Suppress("DuplicatedCode")
    suspend fun markAvg(
        examPaperID: Int,
        questionNum: String,
        role: Int,
        sheetDetailID: Int
    ): MarkAvgBean {
        return try {
            // The server reply is returned as is. Its own code and msg are not checked here.
            api.markAvg(examPaperID, questionNum, role, sheetDetailID)
        } catch (e: Exception) {
            // Passes cancellation on to the caller's coroutine instead of mapping it.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    val data = try {
                        // Taken once from the error body. null when there is no response or no
                        // body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // The empty-body case reports the HTTP status, for example 500, with the
                        // status text after the restart prefix.
                        if (json.isNullOrBlank()) {
                            val errorBean = JSONObject()
                            errorBean.put("code", e.code())
                            errorBean.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                errorBean.toString(),
                                MarkAvgBean::class.java
                            )
                        } else {
                            val obj = JSONObject(json)
                            // Dropping data means the averages payload shape cannot break the
                            // parse of code and msg.
                            obj.remove("data")
                            val errorBean = Gson().fromJson(
                                obj.toString(),
                                MarkAvgBean::class.java
                            )
                            // Keeps the internal-error text unless the server msg starts with 503
                            // (restart text) or is non-blank and at most 50 characters (kept).
                            var msg = "服务器内部错误"
                            errorBean.msg?.let { m ->
                                if (m.isNotBlank()) {
                                    if (m.startsWith("503")) {
                                        msg = "服务器重启中，请稍后重试"
                                    } else if (m.length <= 50) {
                                        msg = m
                                    }
                                }
                            }
                            // Only msg is replaced. code and any other envelope keys stay as the
                            // server sent them.
                            errorBean.msg = msg
                            errorBean
                        }
                    } catch (ex: Exception) {
                        // Reading or parsing the body failed, so the status code and ex's text are
                        // reported instead.
                        val errorBean = JSONObject()
                        errorBean.put("code", e.code())
                        errorBean.put(
                            "msg",
                            "服务器重启中，请稍后重试：$ex"
                        )
                        Gson().fromJson(
                            errorBean.toString(),
                            MarkAvgBean::class.java
                        )
                    }
                    // Asserts a non-null bean from the inner try or catch, since the function's
                    // return type does not allow null.
                    data!!
                }
                is SocketTimeoutException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
                is UnknownHostException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
                is ConnectException -> {
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.stackTraceToString()
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "BeanError",
                        e.localizedMessage ?: ""
                    )
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Usual fallback chain: localizedMessage, message, then the stack trace.
                    val msg = e.localizedMessage ?: e.message
                    ?: e.stackTraceToString()
                    // Default for blank texts and for texts that match none of the three tests
                    // below.
                    var txt = "数据解析异常"
                    // 503 is tested first, then the under-30 rule, then the Connection prefix. The
                    // first match sets txt.
                    if (!msg.isBlank()) {
                        if (msg.contains("503")) {
                            txt = "网络繁忙，请稍后再试"
                        } else if (msg.length < 30) {
                            txt = "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            txt = "服务器重启中"
                        }
                    }
                    val errorBean = JSONObject()
                    errorBean.put("code", -1)
                    errorBean.put("msg", txt)
                    Gson().fromJson(
                        errorBean.toString(),
                        MarkAvgBean::class.java
                    )!!
                }
            }
        }
    }





    /**
     * Fetches the student list for one class, clsNum, on one question. Failures return a
     * MarkClassStuListBean with code and msg.
     */
    suspend fun markClsStuList(
        examPaperID: Int,
        questionNum: String,
        sheetDetailID: Int,
        clsNum: String
    ): MarkClassStuListBean {
        return try {
            // The result is passed back as received. Callers check its code themselves.
            api.markClsStuList(examPaperID, questionNum, sheetDetailID, clsNum)
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine can stop cleanly.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body's text is read once and kept, since it cannot be read
                        // again.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // Only a non-blank body is parsed. Otherwise the HTTP status and status
                        // text are used.
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // 去掉 data 字段，只解析 code 和 msg
                            jsonObject.remove("data")
                            // The parsed bean takes code and msg from the server's error body.
                            // code is not replaced with the HTTP status.
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                MarkClassStuListBean::class.java
                            )
                            // 状态码503，服务器在重启
                            val msg = bean.msg
                            // Example: a 52-character server message becomes the internal-error
                            // text, while "class not found" (15 characters) is returned unchanged.
                            bean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                bean.msg
                            }
                            bean
                        } else {
                            // No body text: the bean carries the HTTP status and the restart text
                            // with the status text after a colon.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试" + "：" + e.message())
                                }.toString(),
                                MarkClassStuListBean::class.java
                            )
                        }

                    } catch (e1: Exception) {
                        // e1 is whatever failed while reading or parsing the body. Its description
                        // follows the colon.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试" + "：" + e1)
                            }.toString(),
                            MarkClassStuListBean::class.java
                        )
                    }

                }

                is SocketTimeoutException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
                }

                is ConnectException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The exception text, falling back to the stack trace when no message exists.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Texts under 30 characters are shown to the user unless they contain 503,
                    // which is always reported as busy.
                    val errorText = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorText)
                    }.toString()
                    Gson().fromJson(
                        bean,
                        MarkClassStuListBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Submits a batch of marks in one request. The list is serialized to JSON by Gson and sent
     * through singleApi, the only call that uses that client.
     */
    suspend fun commitMark(data: List<MarkCommitParam>): BaseData {
        return try {
            // Gson writes the whole list as a JSON array. An empty list is sent as an empty array;
            // this method does not reject it.
            singleApi.commitMark(bodyFromString(Gson().toJson(data)))
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller can tell an abandoned submission from a
            // failed one.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Read once. The log and the parse both use this copy of the error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // A non-blank body is parsed so the server's own code and message reach
                        // the caller.
                        if (!json.isNullOrBlank()) {
                            val jsonObject = JSONObject(json)
                            // 去掉 data 字段，只解析 code 和 msg
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                BaseData::class.java
                            )
                            // 状态码503，服务器在重启
                            val msg = bean.msg
                            // Blank gives the internal-error text, a 503 prefix gives the restart
                            // text, more than 50 characters gives the internal-error text, and
                            // otherwise the server's text is kept.
                            bean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                bean.msg
                            }
                            bean
                        } else {
                            // With no body, the HTTP status becomes the code and the restart text
                            // carries the status text.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试" + "：" + e.message())
                                }.toString(),
                                BaseData::class.java
                            )
                        }

                    } catch (e1: Exception) {
                        // The body was unreadable or not JSON. code is the HTTP status and msg
                        // includes e1's description.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试" + "：" + e1)
                            }.toString(),
                            BaseData::class.java
                        )
                    }

                }

                is SocketTimeoutException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The source text for the fallback message. Never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: a message "503 from gateway" gives the busy text, because the 503
                    // test comes before the length test.
                    val errorText = if (msg.isBlank()) {
                        "数据解析异常"
                    } else if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30) {
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                    val bean = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorText)
                    }.toString()
                    Gson().fromJson(
                        bean,
                        BaseData::class.java
                    )
                }
            }
        }
    }



    /**
     * 提交阅卷预警
     */
    /** Sets the sign tag [tagKey] on one student's answer; failures come back as a BaseData. */
    suspend fun markTag(examPaperId: Int, questionNum: String, stuID: Int, markRole: Int, tagKey: Int, detailId: Int): BaseData =
        signRequest { api.markTag(signBody(examPaperId, questionNum, stuID, markRole, detailId) { put("sign", tagKey) }) }

    /** Clears the sign tag on one student's answer; failures come back as a BaseData. */
    suspend fun markClearTag(examPaperId: Int, questionNum: String, stuID: Int, markRole: Int, detailId: Int): BaseData =
        signRequest { api.markClearTag(signBody(examPaperId, questionNum, stuID, markRole, detailId) {}) }

    /**
     * Builds the request body shared by markTag and markClearTag. extra runs after the five fixed
     * keys, so it can add keys such as sign, and a put on an existing key replaces that key's
     * value.
     */
    private fun signBody(examPaperId: Int, questionNum: String, stuID: Int, markRole: Int, detailId: Int, extra: JSONObject.() -> Unit) =
        bodyObj {
            put("examPaperId", examPaperId)
            put("questionNum", questionNum)
            put("studentId", stuID)
            put("type", markRole)
            // detailId goes out as sheetDetailId and markRole as type, matching the keys used by
            // markWarning.
            put("sheetDetailId", detailId)
            // markClearTag passes an empty block, so its body has only the five fixed keys.
            extra()
        }

    /**
     * Runs the given request and, on failure, returns a BaseData with a code and message. It is
     * shared by markTag and markClearTag.
     */
    private suspend fun signRequest(request: suspend () -> BaseData): BaseData = try {
        request()
    } catch (e: Exception) {
        // Cancellation is rethrown before mapping so a cancelled tag request ends as an exception.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        // Unlike the other methods, the server's msg is kept only when it is non-blank and at most
        // 30 characters, and any other HTTP case becomes the server-error text ending in the
        // status code.
        val msg = when (e) {
            is HttpException -> e.response()?.errorBody()?.string()?.let {
                // Example: {"msg":"tagged"} keeps "tagged", a 40-character msg gives the fallback
                // ending in ":500" for a 500 status, and a non-JSON body gives the same fallback.
                runCatching { JSONObject(it).optString("msg") }.getOrNull()
            }?.takeIf { it.isNotBlank() && it.length <= 30 } ?: "服务器错误，请稍后重试：${e.code()}"
            is SocketTimeoutException -> "网络异常，请求发送失败或者请求超时"
            is UnknownHostException -> "网络异常，请检查网络"
            is ConnectException -> "服务器正在重启中"
            else -> "数据解析异常"
        }
        // code is the HTTP status for HttpException and -1 for every other failure, so callers can
        // tell server refusals from network errors.
        Gson().fromJson(JSONObject().put("code", if (e is HttpException) e.code() else -1).put("msg", msg).toString(), BaseData::class.java)
    }

    /**
     * Posts a mark warning for one student's answer. Each parameter has a default that is sent
     * unchanged when the caller leaves it out.
     */
    suspend fun markWarning(examPaperID: Int = 0,
                                 quNumber: String = "0",
                                 studentID: Int = 0,
                                 type: Int = 1,
                                 sheetDetailID: Int = 0): BaseData {
        return try {
            // The body is built inside the try, so building it is covered by the same error
            // mapping as the request.
            val body = bodyObj {
                put("examPaperId", examPaperID)
                put("questionNum", quNumber)
                put("studentId", studentID)
                put("type", type)
                put("sheetDetailId", sheetDetailID)
            }
            // The server's BaseData is returned as received on success.
            api.markWarning(body)
        } catch (e: Exception) {
            // Cancellation passes through. Every other exception is mapped below.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val data = e.response()
                        // The error body is read once into json. A missing response or body gives
                        // null.
                        val json = data?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // No body to use, so the bean reports the HTTP status and status text.
                        if (json.isNullOrBlank()) {
                            val ex = JSONObject()
                            ex.put("code", e.code())
                            ex.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(ex.toString(), BaseData::class.java)
                        } else {
                            val j = JSONObject(json)
                            // data is removed before parsing so only the envelope keys are read
                            // into BaseData.
                            j.remove("data")
                            val bean = Gson().fromJson(j.toString(), BaseData::class.java)
                            // Default text, kept when the server msg is null, blank or over 50
                            // characters.
                            var msg = "服务器内部错误"
                            if (!bean.msg.isNullOrBlank()) {
                                msg = when {
                                    bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    // Messages up to 50 characters without a 503 prefix are passed
                                    // to the caller unchanged.
                                    bean.msg!!.length <= 50 -> bean.msg!!
                                    else -> msg
                                }
                            }
                            bean.msg = msg
                            bean
                        }
                    } catch (e1: Exception) {
                        // Reading or parsing the body failed. e1's description follows the restart
                        // prefix and code is the HTTP status.
                        val ex = JSONObject()
                        ex.put("code", e.code())
                        ex.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(ex.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> { //网络超时
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(ex.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(ex.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "服务器正在重启中")
                    Gson().fromJson(ex.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Never null: localizedMessage, message, then the stack trace.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A blank text is handled in its own branch, so the when below needs no blank
                    // test.
                    if (error.isBlank()) {
                        val msgError = "数据解析异常"
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), BaseData::class.java)
                    } else {
                        // Example: "Broken pipe" (11 characters) gives the data-error text
                        // followed by "Broken pipe".
                        val msgError: String = when {
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), BaseData::class.java)
                    }
                }
            }
        }
    }

    /**
     * 手动旋转图片
     */
    suspend fun markRotateImg(url: String,
                                  degree: Int = 180): StringBean {
        // Asks the server to rotate the image at url by degree, which defaults to 180. The result
        // is a StringBean, and failures come back as a StringBean with code and msg.
        return try {
            // url and degree are forwarded as given. This method does not check either value.
            api.markRotateImg(url, degree)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled rotation request does not show an error.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val data = e.response()
                        // A single read of the error body. null when there is no response or no
                        // body.
                        val json = data?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // No usable body: code is the HTTP status and msg carries the status text.
                        if (json.isNullOrBlank()) {
                            val ex = JSONObject()
                            ex.put("code", e.code())
                            ex.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(ex.toString(), StringBean::class.java)
                        } else {
                            val j = JSONObject(json)
                            // data is dropped so the error body's payload cannot clash with
                            // StringBean's data during parsing.
                            j.remove("data")
                            val bean = Gson().fromJson(j.toString(), StringBean::class.java)
                            // Replaced only by the restart text for a 503 prefix or by a non-blank
                            // server msg of at most 50 characters.
                            var msg = "服务器内部错误"
                            if (!bean.msg.isNullOrBlank()) {
                                msg = when {
                                    bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    bean.msg!!.length <= 50 -> bean.msg!!
                                    else -> msg
                                }
                            }
                            bean.msg = msg
                            bean
                        }
                    } catch (e1: Exception) {
                        // Covers failures while reading or parsing the body. The status code and
                        // e1's text are reported.
                        val ex = JSONObject()
                        ex.put("code", e.code())
                        ex.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(ex.toString(), StringBean::class.java)
                    }
                }
                is SocketTimeoutException -> { //网络超时
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(ex.toString(), StringBean::class.java)
                }
                is UnknownHostException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(ex.toString(), StringBean::class.java)
                }
                is ConnectException -> {
                    val ex = JSONObject()
                    ex.put("code", -1)
                    ex.put("msg", "服务器正在重启中")
                    Gson().fromJson(ex.toString(), StringBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The exception text used for the message. The stack trace is used only when
                    // there is no message.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (error.isBlank()) {
                        val msgError = "数据解析异常"
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), StringBean::class.java)
                    } else {
                        // Example: a 35-character text starting with "Connection" gives the
                        // restart text, while a 35-character text starting otherwise, without 503,
                        // gives the parse-error text.
                        val msgError: String = when {
                            error.contains("503") -> "网络繁忙，请稍后再试"
                            error.length < 30 -> "数据错误，请稍后重试：$error"
                            error.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                        val ex = JSONObject()
                        ex.put("code", -1)
                        ex.put("msg", msgError)
                        Gson().fromJson(ex.toString(), StringBean::class.java)
                    }
                }
            }
        }
    }
}
