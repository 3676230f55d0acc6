package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.network.api.ApiMark
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Every call returns a MarkQuDetailBean, even on failure. Errors are turned into beans whose
 * "code" is the HTTP status, or -1 when the request never got an HTTP reply, so callers must check
 * the code instead of catching exceptions.
 */
object ApiMarkManager : ApiManager() {
    private val api: ApiMark = RetrofitClient.getInstance().getServer(ApiMark::class.java)

    /**
     * Requests the next marked question. The nullable arguments are passed through unchanged, and
     * index, score range and sort type are matched by name because their order here differs from
     * the API's.
     */
    suspend fun markedQuestionNext(examPaperID:Int,questionNum:String,role:Int,sheetDetailID:Int,index: Int,originalID: Int?,originalScore: Double?,minScore:Double?,maxScore:Double?,sortType:Int?): MarkQuDetailBean {
        return try{
            // Role comes before sheetDetailID in this call, as in the second function, even though
            // the two functions take them in different orders.
            api.markedQuestionNext(examPaperID,questionNum,role,sheetDetailID,originalID,originalScore,minScore = minScore,maxScore = maxScore,sortType = sortType,index = index)
        }catch (e:Exception){
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "${e}")
            }
            when(e){
                is HttpException -> {
                    try{
                        // The body can be read only once, so it is held in this value for the log
                        // and the parse below.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError","type -> HttpException")
                        }
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError",json ?: "No json")
                        }
                        // A null or blank error body gets a bean built from the HTTP status code
                        // and the exception's message, since there is nothing to parse.
                        if (json.isNullOrBlank()){
                            JSONObject().run {
                                put("code",e.code())
                                put("msg","服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                            }
                        }else{
                            JSONObject(json).run {
                                // The server's "data" field is dropped before parsing, so an error
                                // body whose payload does not fit MarkQuDetailBean can still be
                                // read for its code and message, and the returned bean never
                                // carries error-body data.
                                remove("data")
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java).apply {
                                    // Messages that are blank, start with "503", or run past 50
                                    // characters are replaced with fixed text. A message of
                                    // exactly 50 characters is kept as is.
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if(msg.length <= 50) msg else "服务器内部错误"
                                }
                            }
                        }
                    }catch (e1:Exception){
                        // Reading or parsing the error body can itself throw, for example on a
                        // body that is not JSON. The HTTP status is kept in that case and the
                        // parse failure is appended to the message.
                        JSONObject().run {
                            put("code",e.code())
                            put("msg","服务器重启中，请稍后重试：${e1}")
                            Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                        }
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout, unknown host and refused connection each get their own fixed
                    // message with code -1, so the server is never reached in these cases.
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
                    // The localized message is preferred, then the plain message, then the stack
                    // trace. Because of that fallback, the text tested below is never null.
                    with(e.localizedMessage ?: e.message ?: e.stackTraceToString()){
                        JSONObject().run {
                            put("code",-1)
                            // The branches are checked in order, so a blank message wins first,
                            // then any "503". A message under 30 characters that starts with
                            // "Connection" gets the "数据错误" text with the message appended, not
                            // "服务器重启中". Only 30 characters or more reach the "Connection" test.
                            put("msg",if (this@with.isBlank()) "数据解析异常" else if (this@with.contains("503")) "网络繁忙，请稍后再试" else if (this@with.length < 30) "数据错误，请稍后重试：${this@with}" else if (this@with.startsWith("Connection")) "服务器重启中" else "数据解析异常")
                            Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the previous marked question. Note that sheetDetailID comes before role in this
     * parameter list, and errors map to beans exactly as in markedQuestionNext.
     */
    suspend fun markedQuestionLast(examPaperID:Int,questionNum:String,sheetDetailID:Int,role: Int,originalID:Long?,originalScore:Double?,sourceType:Int): MarkQuDetailBean {
        return try{
            api.markedQuestionLast(examPaperID,questionNum,role,sheetDetailID,originalID,originalScore,sourceType)
        }catch (e:Exception){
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
                            JSONObject().run {
                                put("code",e.code())
                                put("msg","服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java)
                            }
                        }else{
                            JSONObject(json).run {
                                remove("data")
                                Gson().fromJson(toString(), MarkQuDetailBean::class.java).apply {
                                    msg = if (msg.isNullOrBlank()) "服务器内部错误" else if (msg.startsWith("503")) "服务器重启中，请稍后重试" else if(msg.length <= 50) msg else "服务器内部错误"
                                }
                            }
                        }
                    }catch (e1:Exception){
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

}
