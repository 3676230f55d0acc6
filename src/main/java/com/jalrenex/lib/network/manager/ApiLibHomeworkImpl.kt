/*
 * Wraps each homework endpoint of a Retrofit service so that failures come back as a typed bean
 * instead of an exception. Each method makes one suspend call through the shared api proxy. On any
 * caught exception it builds a bean whose code and msg describe the error. HTTP error bodies are
 * parsed and their msg kept, trimmed or replaced. Timeouts, unknown hosts and refused connections
 * get fixed texts with code -1, and other exceptions have their message sorted by content and
 * length. Only the question-comment lookup uses the inherited cache. Callers therefore read the
 * returned bean's code or success state rather than catching.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean
import com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean
import com.jalrenex.lib.bean.homework.MicClsKnowledgeBean
import com.jalrenex.lib.bean.homework.StuHomeworkCmtPageBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibHomework
import com.jalrenex.lib.network.params.EditAnswerWholeParam
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * A singleton, so the Retrofit proxy below is created once, on first access, and shared by all
 * callers. ApiManager supplies the cache and bodyArray helpers used further down.
 */
object ApiLibHomeworkImpl : ApiManager() {

    /**
     * Built while the object initialises. If RetrofitClient fails here, the error appears on first
     * access to ApiLibHomeworkImpl, outside every method's try block.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiLibHomework::class.java)

    /**
     * Fetches base info for one homework. On success the server's bean is returned as is. Any
     * exception thrown by the call becomes a HomeworkBaseInfoBean built by the branch chain below,
     * so failure is reported through code and msg.
     */
    suspend fun baseInfo(homeworkID: Int):HomeworkBaseInfoBean{
        try {
            return api.baseInfo(homeworkID)
        }catch (e:Exception){
            // Logged only when ClientUtil reports a debug build. The conversion below runs either
            // way.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // The HttpException branch returns straight from the function with its own result, so
            // data is only assigned by the other four branches. This is a suspend function
            // catching Exception, so a coroutine CancellationException also lands here and ends in
            // the final else branch.
            val data = if (e is HttpException){
                return try {
                    val jsonObject: JSONObject
                    // The error body is read once, here. A message from the server body is
                    // preferred over the HTTP status text.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError",json ?: "No json")
                    // A null or blank body has no server message. The bean is then built from the
                    // HTTP status code, with HttpException's message() appended to the
                    // restarting-please-retry text. For example, an empty 502 response gives code
                    // 502.
                    if (json.isNullOrBlank()){
                        jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：" + e.message())
                        // Only code and msg exist in this JSON, so Gson fills just those two
                        // fields of the bean.
                        Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean::class.java)
                    } else {
                        // This throws if the body is not a JSON object, for instance an HTML error
                        // page. The catch below then reports the HTTP code together with the
                        // exception text.
                        jsonObject = JSONObject(json)
                        // Drops data before mapping, so only top-level fields reach the bean. An
                        // error payload whose data has a shape the bean does not expect therefore
                        // cannot make Gson fail.
                        jsonObject.remove("data")
                        val result  = Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean::class.java)
                        // The first match wins. A blank msg becomes an internal-error text. A msg
                        // starting with 503 becomes the restarting text. Up to 50 characters pass
                        // through unchanged, and anything longer becomes the internal-error text.
                        // For example, "503 Service Unavailable" is replaced, a 20-character
                        // validation message is kept, and a 300-character stack dump is hidden.
                        result.msg = if (result.msg.isNullOrBlank()){
                            "服务器内部错误"
                        } else if (result.msg.startsWith("503")){
                            "服务器重启中，请稍后重试"
                        }else if (result.msg.length <= 50){
                            result.msg
                        } else {
                            "服务器内部错误"
                        }
                        // Whatever code the body carried stays in the bean unchanged, so callers
                        // see the server's status next to the adjusted msg.
                        result
                    }
                }catch (exception:Exception){
                    // Reached when the body cannot be parsed or mapped. The HTTP status still
                    // becomes the code, and the parsing exception's toString is appended to the
                    // restarting text.
                    val jsonObject = JSONObject()
                    jsonObject.put("code",e.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean::class.java)
                }
            } else if (e is SocketTimeoutException){
                // Transport failures have no HTTP status, so code -1 marks them. This branch
                // covers read or connect timeouts.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean::class.java)
            } else if (e is UnknownHostException){
                // UnknownHostException is thrown when the host name cannot be resolved, for
                // example with the network switched off or a wrong base address. Hence the
                // check-link-and-network text.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean::class.java)
            } else if (e is ConnectException){
                // A refused or failed TCP connect is reported as the server restarting, again with
                // code -1.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean::class.java)
            } else {
                // Catch-all for every other exception: Gson errors on a successful response, a
                // failed cast, cancellation and so on. In debug builds the three logs record the
                // stack trace, the localized message and the raw message.
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // localizedMessage defaults to message. When both are null the stack trace is used
                // instead, so msg is never null.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                // Tests run in order and the first match wins: blank, contains 503, shorter than
                // 30 characters (the raw text is appended), starts with Connection, otherwise the
                // parse-error text. Because length is tested first, "Connection reset" (16
                // characters) gets the retry text with itself appended. Only Connection messages
                // of 30 or more characters reach the restarting text.
                jsonObject.put(
                    "msg", if (msg.isBlank()){
                        "数据解析异常"
                    } else if (msg.contains("503")){
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30 ){
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")){
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean::class.java)
            }
            // Returns the bean from whichever non-HTTP branch ran.
            return data
        }
    }

    /**
     * Submits a whole set of answers as one JSON array body and returns the server's BaseData.
     * Failures pass through the same mapping as baseInfo but produce a BaseData.
     */
    suspend fun editAnswerWhole(param: List<EditAnswerWholeParam>): BaseData {
        try {
            // The body is built inside try, so a serialisation failure for any param ends in the
            // catch-all branch as a message instead of escaping.
            val body = bodyArray {
                param.forEach {
                    // Each param is serialised by Gson and reparsed into a JSONObject, so the
                    // bodyArray builder receives org.json objects in list order.
                    val json = Gson().toJson(it)
                    put(JSONObject(json))
                }
            }
            return api.editAnswerWhole(body)
        }catch (e:Exception){
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // As in baseInfo, the HTTP branch returns directly, and the remaining branches feed
            // data.
            val data = if (e is HttpException){
                return try {
                    val jsonObject: JSONObject
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError",json ?: "No json")
                    if (json.isNullOrBlank()){
                        jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    } else {
                        jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val result  = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        // For example, a 400 body with msg "answer missing" keeps code 400 and
                        // that msg, because it is under 50 characters.
                        result.msg = if (result.msg.isNullOrBlank()){
                            "服务器内部错误"
                        } else if (result.msg.startsWith("503")){
                            "服务器重启中，请稍后重试"
                        }else if (result.msg.length <= 50){
                            result.msg
                        } else {
                            "服务器内部错误"
                        }
                        result
                    }
                }catch (exception:Exception){
                    // A non-JSON 500 body ends here. The bean gets code 500, with the
                    // JSONException text appended to the restarting message.
                    val jsonObject = JSONObject()
                    jsonObject.put("code",e.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else if (e is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else if (e is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                // A Gson failure message is usually longer than 30 characters and has no 503, so
                // it falls through to the parse-error text.
                jsonObject.put(
                    "msg", if (msg.isBlank()){
                        "数据解析异常"
                    } else if (msg.contains("503")){
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30 ){
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")){
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            }
            return data
        }
    }

    /**
     * Returns the comment detail for one answer-sheet question. A cached bean is reused while it
     * reports success. An absent or unsuccessful entry triggers a fresh request.
     */
    suspend fun homeworkQuestionDetailComment(sheetDetailID: Long, sheetUUID: String): HomeworkQuestionDetailBean {
        // The key joins both ids: 12 and "ab" give comment_homework_question_12_ab, so each detail
        // and sheet pair has its own entry.
        val key = "comment_homework_question_${sheetDetailID}_$sheetUUID"
        try {
            val dataCache = cache.get(key)
            // A cached entry that is not successful counts as a miss. Only successful responses
            // are ever served from the cache.
            return if (dataCache == null || !dataCache.isSuccess()){
                val res = api.homeworkQuestionDetailComment(sheetDetailID, sheetUUID)
                // The fresh response is stored even when it is unsuccessful, replacing the old
                // entry. Error beans built in the catch below are not stored, because the
                // exception skips this line.
                cache.put(key, res)
                res
            } else {
                // Reads the cache a second time instead of reusing dataCache. If the entry is not
                // a HomeworkQuestionDetailBean, the cast throws, and the catch-all branch turns
                // that into a message.
                cache.get(key) as HomeworkQuestionDetailBean
            }
        }catch (e:Exception){
            // This method logs no RequestError before the chain. Otherwise the conversion matches
            // baseInfo, producing a HomeworkQuestionDetailBean.
            val data = if (e is HttpException){
                return try {
                    val jsonObject: JSONObject
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError",json ?: "No json")
                    if (json.isNullOrBlank()){
                        jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean::class.java)
                    } else {
                        jsonObject = JSONObject(json)
                        // The data payload is removed here too, so a failed request never carries
                        // comment content back to the caller.
                        jsonObject.remove("data")
                        val result  = Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean::class.java)
                        result.msg = if (result.msg.isNullOrBlank()){
                            "服务器内部错误"
                        } else if (result.msg.startsWith("503")){
                            "服务器重启中，请稍后重试"
                        }else if (result.msg.length <= 50){
                            result.msg
                        } else {
                            "服务器内部错误"
                        }
                        result
                    }
                }catch (exception:Exception){
                    val jsonObject = JSONObject()
                    jsonObject.put("code",e.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean::class.java)
                }
            } else if (e is SocketTimeoutException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean::class.java)
            } else if (e is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean::class.java)
            } else if (e is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean::class.java)
            } else {
                // Besides Gson and cast errors, a failure thrown by the cache itself also reaches
                // this branch, because the cache calls sit inside the try.
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put(
                    "msg", if (msg.isBlank()){
                        "数据解析异常"
                    } else if (msg.contains("503")){
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30 ){
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")){
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(jsonObject.toString(), com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean::class.java)
            }
            return data
        }
    }

    /**
     * Requests a string result for one homework and group id. The StringBean carries the value on
     * success, or the mapped code and msg on failure.
     */
    suspend fun homeworkOriginUrl(homeworkID: Int, groupID: String): StringBean {
        try {
            return api.homeworkOriginUrl(homeworkID, groupID)
        }catch (e:Exception){
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val data = if (e is HttpException){
                return try {
                    val jsonObject: JSONObject
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError",json ?: "No json")
                    // For example, an empty 404 body becomes code 404 with the restarting text and
                    // HttpException's message().
                    if (json.isNullOrBlank()){
                        jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), StringBean::class.java)
                    } else {
                        jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val result  = Gson().fromJson(jsonObject.toString(), StringBean::class.java)
                        // Same msg filter as above. A 51-character server message is already long
                        // enough to become the internal-error text.
                        result.msg = if (result.msg.isNullOrBlank()){
                            "服务器内部错误"
                        } else if (result.msg.startsWith("503")){
                            "服务器重启中，请稍后重试"
                        }else if (result.msg.length <= 50){
                            result.msg
                        } else {
                            "服务器内部错误"
                        }
                        result
                    }
                }catch (exception:Exception){
                    val jsonObject = JSONObject()
                    jsonObject.put("code",e.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(jsonObject.toString(), StringBean::class.java)
                }
            } else if (e is SocketTimeoutException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), StringBean::class.java)
            } else if (e is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), StringBean::class.java)
            } else if (e is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), StringBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // For example, an exception whose message is just "timeout" is under 30
                // characters, so msg becomes the retry text followed by "timeout".
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put(
                    "msg", if (msg.isBlank()){
                        "数据解析异常"
                    } else if (msg.contains("503")){
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30 ){
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")){
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(jsonObject.toString(), StringBean::class.java)
            }
            return data
        }
    }

    /**
     * Loads the knowledge data linked to one homework. mistakeMicCls below returns the same bean
     * type through an identical error mapping.
     */
    suspend fun micClsHwKnowledge(homeworkID: Int): MicClsKnowledgeBean {
        try {
            return api.micClsHwKnowledge(homeworkID)
        }catch (e:Exception){
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val data = if (e is HttpException){
                return try {
                    val jsonObject: JSONObject
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError",json ?: "No json")
                    // An empty error body still yields a MicClsKnowledgeBean, carrying the HTTP
                    // status and the restarting text.
                    if (json.isNullOrBlank()){
                        jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
                    } else {
                        jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val result  = Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
                        result.msg = if (result.msg.isNullOrBlank()){
                            "服务器内部错误"
                        } else if (result.msg.startsWith("503")){
                            "服务器重启中，请稍后重试"
                        }else if (result.msg.length <= 50){
                            result.msg
                        } else {
                            "服务器内部错误"
                        }
                        result
                    }
                }catch (exception:Exception){
                    val jsonObject = JSONObject()
                    jsonObject.put("code",e.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
                }
            } else if (e is SocketTimeoutException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            } else if (e is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            } else if (e is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // When no message exists, the stack trace is long and rarely contains 503, so it
                // usually ends as the parse-error text.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put(
                    "msg", if (msg.isBlank()){
                        "数据解析异常"
                    } else if (msg.contains("503")){
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30 ){
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")){
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            }
            return data
        }
    }

    /**
     * Fetches one page of student homework records. All filters default to null except isComplete,
     * which defaults to 1. page and limit have no default and must always be given. Callers can
     * use named arguments to set any subset of filters.
     */
    suspend fun stuHomeworkCmtPage(level:Int? = null, subject:Int? = null, year:Int? = null, keyword:String? = null, classNum:String? = null, studentID:Int? = null, time:String? = null, isComplete:Int? = 1, page:Int, limit:Int): StuHomeworkCmtPageBean {
        try {
            // Arguments are forwarded in declaration order, so their positions must match the
            // service method's parameters.
            return api.stuHomeworkCmtPage(level, subject, year, keyword, classNum, studentID, time, isComplete, page, limit)
        }catch (e:Exception){
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val data = if (e is HttpException){
                return try {
                    val jsonObject: JSONObject
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError",json ?: "No json")
                    if (json.isNullOrBlank()){
                        jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), StuHomeworkCmtPageBean::class.java)
                    } else {
                        jsonObject = JSONObject(json)
                        // A page response's data is discarded on failure, so callers get code and
                        // msg only, never partial records.
                        jsonObject.remove("data")
                        val result  = Gson().fromJson(jsonObject.toString(), StuHomeworkCmtPageBean::class.java)
                        result.msg = if (result.msg.isNullOrBlank()){
                            "服务器内部错误"
                        } else if (result.msg.startsWith("503")){
                            "服务器重启中，请稍后重试"
                        }else if (result.msg.length <= 50){
                            result.msg
                        } else {
                            "服务器内部错误"
                        }
                        result
                    }
                }catch (exception:Exception){
                    val jsonObject = JSONObject()
                    jsonObject.put("code",e.code())
                    // The HTTP status, for example 500, becomes the code even though the body
                    // could not be parsed.
                    jsonObject.put("msg","服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(jsonObject.toString(), StuHomeworkCmtPageBean::class.java)
                }
            } else if (e is SocketTimeoutException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), StuHomeworkCmtPageBean::class.java)
            } else if (e is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), StuHomeworkCmtPageBean::class.java)
            } else if (e is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), StuHomeworkCmtPageBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // For example, a message containing 503 anywhere, even mid-text, gives the
                // network-busy text, because that test comes before the length test.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put(
                    "msg", if (msg.isBlank()){
                        "数据解析异常"
                    } else if (msg.contains("503")){
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30 ){
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")){
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(jsonObject.toString(), StuHomeworkCmtPageBean::class.java)
            }
            return data
        }
    }

    /**
     * Takes the knowledge ids as a single string and passes it to the service unchanged. Any
     * joining of several ids must be done by the caller.
     */
    suspend fun mistakeMicCls(knowledgeIds: String): MicClsKnowledgeBean {
        try {
            return api.mistakeMicCls(knowledgeIds)
        }catch (e:Exception){
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val data = if (e is HttpException){
                return try {
                    val jsonObject: JSONObject
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError",json ?: "No json")
                    if (json.isNullOrBlank()){
                        jsonObject = JSONObject()
                        jsonObject.put("code",e.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
                    } else {
                        jsonObject = JSONObject(json)
                        // Only top-level fields survive into the bean once data is removed,
                        // exactly as in the other methods.
                        jsonObject.remove("data")
                        val result  = Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
                        result.msg = if (result.msg.isNullOrBlank()){
                            "服务器内部错误"
                        } else if (result.msg.startsWith("503")){
                            "服务器重启中，请稍后重试"
                        }else if (result.msg.length <= 50){
                            result.msg
                        } else {
                            "服务器内部错误"
                        }
                        result
                    }
                }catch (exception:Exception){
                    val jsonObject = JSONObject()
                    jsonObject.put("code",e.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$exception")
                    Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
                }
            } else if (e is SocketTimeoutException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            } else if (e is UnknownHostException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            } else if (e is ConnectException){
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // A blank localized message makes the first test pick the parse-error text. Unlike
                // null, blank does not fall back to the stack trace.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put(
                    "msg", if (msg.isBlank()){
                        "数据解析异常"
                    } else if (msg.contains("503")){
                        "网络繁忙，请稍后再试"
                    } else if (msg.length < 30 ){
                        "数据错误，请稍后重试：$msg"
                    } else if (msg.startsWith("Connection")){
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                )
                Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java)
            }
            // As in every method above, this returns the non-HTTP result, because the HTTP branch
            // has already returned.
            return data
        }
    }

}
