/*
 * Wraps one Retrofit service for homework, class, statistics, composition and mistake-reason
 * endpoints so that callers get back a response bean instead of an exception. Each suspend method
 * makes a single call on the shared api proxy. When that call throws, the exception is sorted by
 * type and turned into a bean of the method's return type: the code builds a small JSON object
 * with code and msg and hands it to Gson. HTTP failures keep the server's code and a cleaned-up
 * msg from the error body, while timeouts, unknown hosts and failed connections get code -1 and a
 * fixed message. Most methods rethrow coroutine cancellation first, markedAnswerSheet also reads
 * and writes a shared cache, and the composition edit and composite PDF methods assemble org.json
 * request bodies before calling the server.
 */
package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.ClassListBean
import com.jalrenex.homework.bean.GradeListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException
import com.jalrenex.homework.bean.HomeworkBean
import com.jalrenex.homework.bean.HwkDetailBean
import com.jalrenex.homework.bean.HomeworkClassBean
import com.jalrenex.homework.bean.HomeworkInfoBean
import com.jalrenex.lib.bean.homework.StuHomeworkCmtPageBean
import com.jalrenex.homework.bean.StuHomeworkCmtDetailBean
import com.jalrenex.homework.bean.comment.StuCmtQuestionDetailBean
import com.jalrenex.lib.util.ClientUtil.isDebug
import com.jalrenex.homework.bean.StuCompositeDetailBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.homework.bean.HomeworkStudentStatisticPageBean
import com.jalrenex.homework.bean.QuestionStatisticBean
import org.json.JSONException
import com.jalrenex.homework.bean.StudentStatisticBean
import com.jalrenex.homework.bean.UnrecordedStudentBean
import com.jalrenex.homework.bean.StudentSheetBean
import com.jalrenex.homework.bean.comment.UnrecordedStudentBeanV2
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.homework.CompositionTchCmtBean
import com.jalrenex.homework.bean.CompositeDetailBean
import com.jalrenex.homework.entity.composite.CompositeParams
import org.json.JSONArray
import com.jalrenex.homework.bean.composite.CompositePdfBean
import com.jalrenex.homework.bean.comment.StuMistakeReasonBean
import com.jalrenex.homework.bean.composite.RegionStyleBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * A Kotlin object, so one instance exists per process. It is created on first access and its
 * methods can be called from any coroutine. Apart from api, it declares no fields of its own.
 */
object ApiHomeworkManager : ApiManager() {

    /**
     * One Retrofit proxy for the ApiHomework interface, built when the object is initialised and
     * shared by all methods. Each suspend method below calls it at most once per invocation, so a
     * change to RetrofitClient's setup affects every one of them.
     */
    private  val  api = RetrofitClient.instance.getServer(ApiHomework::class.java)

    /**
     * Asks the server for the grade list and forwards levelID and year unchanged, null included.
     * Whatever goes wrong except cancellation, the caller gets a GradeListBean back rather than an
     * exception. Success must therefore be judged from the bean's code and msg.
     */
    suspend fun gradeList(levelID :Int? = null, year : Int? = null):GradeListBean {
        // The try is an expression: its value, or the value of the when in the catch, is the
        // return value. That is why every branch of that when has to end in a GradeListBean.
        return try {
            // A successful response is returned untouched. The msg rewriting below applies only to
            // beans built after a failure.
            api.gradeList(levelID, year)
        }catch (t: Exception) {
            // catch (Exception) also catches Kotlin's CancellationException, so it is rethrown
            // first. Without this line a cancelled coroutine would carry on with an error bean and
            // the cancellation would be lost.
            if (t is CancellationException) throw t
            // Raw exception text goes to Logcat only when ClientUtil reports a debug build. The
            // message shown to the user is chosen separately below.
            if (ClientUtil.isDebug()) Log.e("RequestError", t.toString())
            // Branch order matters. HttpException means the server replied with a non-2xx status.
            // The three java.net types cover failures before any reply. The else branch takes the
            // rest, such as a reply body that could not be converted into the bean.
            when (t) {
                is HttpException -> {
                    // Reading and parsing the error body can throw on its own; for instance,
                    // JSONObject rejects an HTML error page. The catch at the end of this branch
                    // still produces a bean that carries the HTTP status.
                    try {
                        // OkHttp's ResponseBody.string() consumes the body, so it is read once
                        // here and the string is reused for both the logs and the parsing. It is
                        // null when the exception has no response or no error body.
                        val error = t.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", error?:"No json")

                        // No usable body: code becomes the HTTP status, and msg is the restart
                        // notice followed by Retrofit's reason phrase. For example, status 500
                        // with phrase "Internal Server Error" gives code 500 with that phrase
                        // appended after the colon.
                        if (error.isNullOrBlank()) {
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试："+t.message())
                            }.toString()
                                .let { json ->
                                    Gson().fromJson(json, GradeListBean::class.java)
                                }
                        } else {
                            // The body is parsed and its data key dropped before Gson sees it. As
                            // a result, the returned bean never gets data from an error body, and
                            // a data value of an unexpected shape cannot make Gson throw. Code on
                            // this path is the body's own code field, not the HTTP status.
                            JSONObject(error).apply {
                                remove("data")
                            }
                                .toString()
                                .let { json ->
                                    Gson().fromJson(json, GradeListBean::class.java).apply {
                                        // message keeps the server's text while msg is rewritten.
                                        // Blank text gives the internal-error text, a "503" prefix
                                        // gives the restart notice, text of up to 50 characters is
                                        // kept, and anything longer is replaced. For example, "503
                                        // gateway" becomes the restart notice and "token expired"
                                        // (13 characters) stays as it is.
                                        val message = this.msg
                                        msg =
                                            if (message.isNullOrBlank()) {
                                                "服务器内部错误"
                                            } else if (message.startsWith("503")) {
                                                "服务器重启中，请稍后重试"
                                            } else if (message.length <= 50) {
                                                // this.msg still holds the server's value here,
                                                // because msg is assigned only after the whole
                                                // if-chain has produced its result.
                                                this.msg
                                            } else {
                                                "服务器内部错误"
                                            }
                                    }
                                }
                        }
                    } catch (e: Exception) {
                        // Reached when the body was not JSON or Gson failed on it. The HTTP status
                        // becomes code, and msg is the restart notice plus the thrown exception's
                        // toString. For example, a 502 that returns an HTML page gives code 502
                        // and a msg ending in the JSONException's class name and text.
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试："+e)
                        }.toString()
                            .let { json ->
                                Gson().fromJson(json, GradeListBean::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    // A socket timeout, whether while connecting or while waiting for the reply,
                    // has no HTTP status. Code is therefore -1 and the text is fixed.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString().let {
                        // Gson turns the two-field JSON into a GradeListBean. No other field of
                        // the bean is set from this JSON.
                        Gson().fromJson(it, GradeListBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    // The host name could not be resolved, so no HTTP request was sent. Code is -1
                    // again, and the message points the user at the link and the network switch.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString().let {
                        Gson().fromJson(it, GradeListBean::class.java)
                    }
                }
                is ConnectException -> {
                    // The socket connection itself failed, for example because the server refused
                    // it. This is the third case with code -1, so callers can tell these three
                    // apart only by msg.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString().let {
                        Gson().fromJson(it, GradeListBean::class.java)
                    }
                }
                else -> {
                    // Anything else lands here. The full stack trace and both message forms are
                    // logged in debug builds, because the msg below keeps at most a short fragment
                    // of them.
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.message ?: "")

                    // Takes the first non-null of localizedMessage, message and the stack trace.
                    // stackTraceToString returns a non-null String, so error is never null and
                    // only blankness has to be checked.
                    val error = (t.localizedMessage ?: t.message ?: t.stackTraceToString())
                    JSONObject().apply {
                        put("code", -1)
                        // Blank text falls through to the parse-error text in the outer else.
                        // Otherwise the inner chain decides.
                        put("msg", if (error.isNotBlank()) {
                            // The checks run in order, so a short message that starts with
                            // Connection never reaches the Connection test. "Connection reset" (16
                            // characters) gives the data-error text with the message appended. A
                            // 40-character message starting with Connection gives the restart
                            // text. Any message containing 503 gives the busy text before any
                            // other check.
                            if (error.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (error.length < 30) {
                                "数据错误，请稍后重试："+error
                            } else if (error.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        })
                    }.toString()
                        .let { json ->
                            Gson().fromJson(json, GradeListBean::class.java)
                        }
                }
            }

        }
    }

    /**
     * Fetches the class list with no parameters. Its failure handling repeats gradeList's branch
     * for branch, so changing a message text, the 50- or 30-character limit or the 503 test means
     * editing every method in this object separately.
     */
    suspend fun classList():ClassListBean {
        return try {
            // On success the server's bean is returned as it came. This method does not inspect
            // its code.
            api.classList()
        }catch (t: Exception) {
            // Rethrown untouched so that cancelling the calling scope stops here instead of
            // producing a ClassListBean.
            if (t is CancellationException) throw t
            if (ClientUtil.isDebug()) Log.e("RequestError", t.toString())
            when (t) {
                is HttpException -> {
                    try {
                        // Null if the exception has no response or the response has no error body.
                        // Null and blank strings both take the first branch below.
                        val error = t.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", error?:"No json")

                        // For an empty body, the only information left is the HTTP status and the
                        // reason phrase, so both go into the bean. For example, a 401 with phrase
                        // "Unauthorized" gives code 401.
                        if (error.isNullOrBlank()) {
                            JSONObject().apply {
                                put("code", t.code())
                                put("msg", "服务器重启中，请稍后重试："+t.message())
                            }.toString()
                                .let { json ->
                                    Gson().fromJson(json, ClassListBean::class.java)
                                }
                        } else {
                            // JSONObject(error) throws JSONException for any text that is not a
                            // JSON object, including a JSON array. That throw is handled by the
                            // catch at the end of this branch.
                            JSONObject(error).apply {
                                remove("data")
                            }
                                .toString()
                                .let { json ->
                                    Gson().fromJson(json, ClassListBean::class.java).apply {
                                        // message is captured before msg is reassigned. The limit
                                        // is inclusive: a server text of exactly 50 characters is
                                        // kept, and one of 51 characters is replaced with the
                                        // internal-error text.
                                        val message = this.msg
                                        msg =
                                            if (message.isNullOrBlank()) {
                                                "服务器内部错误"
                                            } else if (message.startsWith("503")) {
                                                "服务器重启中，请稍后重试"
                                            } else if (message.length <= 50) {
                                                this.msg
                                            } else {
                                                "服务器内部错误"
                                            }
                                    }
                                }
                        }
                    } catch (e: Exception) {
                        // Here the parse failure's own description is shown after the restart
                        // notice. No length cap applies on this path, so msg can run past 50
                        // characters.
                        JSONObject().apply {
                            put("code", t.code())
                            put("msg", "服务器重启中，请稍后重试："+e)
                        }.toString()
                            .let { json ->
                                Gson().fromJson(json, ClassListBean::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    // Code -1 for a timeout. Compare the HttpException branch, where code is the
                    // server's status or the body's own code.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString().let {
                        Gson().fromJson(it, ClassListBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    // Name resolution failed, so no HTTP request was sent. The text is fixed and
                    // the code is -1.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString().let {
                        Gson().fromJson(it, ClassListBean::class.java)
                    }
                }
                is ConnectException -> {
                    // Connecting failed before any HTTP exchange took place. The text is fixed and
                    // the code is -1.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString().let {
                        Gson().fromJson(it, ClassListBean::class.java)
                    }
                }
                else -> {
                    // These logs appear in debug builds only. Nothing about the exception reaches
                    // the bean except a short message fragment.
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", t.message ?: "")

                    // Classified exactly as in gradeList. A text such as "HTTP 503 Service
                    // Unavailable" hits the 503 test before its length is considered.
                    val error = (t.localizedMessage ?: t.message ?: t.stackTraceToString())
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", if (error.isNotBlank()) {
                            // The test is contains, not startsWith, so "503" anywhere in the text
                            // counts. Even a number like 5031 inside a message selects the busy
                            // text.
                            if (error.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (error.length < 30) {
                                "数据错误，请稍后重试："+error
                            } else if (error.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        })
                    }.toString()
                        .let { json ->
                            Gson().fromJson(json, ClassListBean::class.java)
                        }
                }
            }

        }
    }


    // Request failures are turned into a bean carrying an error code and a user-facing message
    suspend fun tchHomeworkList(
        status: Int, level: Int?, gradeID: Int?, subjectID: Int?, classNum: String?, type: Int?, page: Int, limit: Int
    ): HomeworkBean = try {
        // Teacher-side homework page. status, page and limit are always sent, and the five
        // nullable filters are forwarded as given, in parameter order. Because the method has an
        // expression body, the value of the try/catch is the returned HomeworkBean.
        api.tchHomeworkList(
            status,
            level,
            gradeID,
            subjectID,
            classNum,
            type,
            page,
            limit
        )
    } catch (e: Exception) {
        // Cancellation must escape the catch-all. Otherwise a cancelled list load would show an
        // error message instead of simply stopping.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // string() consumes the body, so it is read exactly once and kept in errorBody
                    // for both logging and parsing.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    // These are the same two cases as in gradeList with the condition inverted: a
                    // non-blank body is parsed first, and an empty or missing one falls to the
                    // else.
                    if (!errorBody.isNullOrBlank()) {
                        val json = JSONObject(errorBody)
                        // remove changes json in place, so the toString below no longer contains
                        // data and the bean's data is not filled from the error.
                        json.remove("data")
                        val data =
                            Gson().fromJson(json.toString(), HomeworkBean::class.java)
                        // msg is copied into a local so that the chain below can smart-cast it to
                        // non-null after the isNullOrBlank test.
                        val msg = data.msg
                        // Here "> 50" replaces the text, which matches the "<= 50 keeps" rule used
                        // elsewhere. For example, "no permission" stays, while a long server-side
                        // exception text in msg is replaced with the internal-error text.
                        data.msg = if (msg.isNullOrBlank()) "服务器内部错误"
                        else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                        else if (msg.length > 50) "服务器内部错误" else msg
                        data
                    } else {
                        // Empty body: code is the HTTP status, and the reason phrase from
                        // e.message() follows the restart notice, for example 404 with "Not
                        // Found".
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), HomeworkBean::class.java)
                    }
                } catch (e_: Exception) {
                    // e_ is the parsing failure, while e still names the HttpException, so the
                    // HTTP status is what ends up in code.
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$e_")
                    Gson().fromJson(obj.toString(), HomeworkBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                // Network timeout: code -1 and a fixed message, with nothing taken from the
                // exception.
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
            is UnknownHostException -> {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
            is ConnectException -> {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "服务器正在重启中")
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
            else -> {
                // These three debug logs keep the full detail that the short msg below drops.
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Never null, because stackTraceToString returns a String. The isNullOrBlank call
                // below therefore acts only as a blank check.
                val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Worked cases: empty or whitespace text gives the parse-error text. "Expected
                // BEGIN_OBJECT but was STRING" (36 characters, no 503, no Connection prefix) also
                // gives the parse-error text. "closed" (6 characters) gives the data-error text
                // followed by "closed".
                val message = if (err.isNullOrBlank()) "数据解析异常"
                else if (err.contains("503")) "网络繁忙，请稍后再试"
                else if (err.length < 30) "数据错误，请稍后重试：$err"
                else if (err.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                // The chosen text becomes msg next to code -1, and Gson builds the HomeworkBean
                // from that two-field object.
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", message)
                Gson().fromJson(obj.toString(), HomeworkBean::class.java)
            }
        }
    }


    /**
     * Loads one homework's teacher-side detail by hwkID. The failure path is the same as
     * tchHomeworkList's and only the target bean type differs, so message changes have to be made
     * in both.
     */
    suspend fun tchDetail(hwkID: Int): HwkDetailBean = try {
        // Returned unchanged on success.
        api.tchHomeworkDetail(hwkID)
    } catch (e: Exception) {
        // Cancellation passes straight through. Everything else becomes an HwkDetailBean.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // The body is read once, and the same string is both logged and parsed.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    if (!errorBody.isNullOrBlank()) {
                        val json = JSONObject(errorBody)
                        // Drops data so that Gson maps only the remaining top-level fields of the
                        // error body into HwkDetailBean.
                        json.remove("data")
                        val data =
                            Gson().fromJson(json.toString(), HwkDetailBean::class.java)
                        val msg = data.msg
                        // Worked cases: a 50-character server msg stays and a 51-character one
                        // becomes the internal-error text. "503 restarting" becomes the restart
                        // notice even though it is short, because the prefix test runs before the
                        // length test.
                        data.msg = if (msg.isNullOrBlank()) "服务器内部错误"
                        else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                        else if (msg.length > 50) "服务器内部错误" else msg
                        data
                    } else {
                        // Without a body, only the status and the reason phrase are available, and
                        // both go into the bean.
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
                    }
                } catch (e_: Exception) {
                    // The body could not be parsed, so the HTTP status is kept as code and the
                    // parse exception's text is shown after the restart notice.
                    val obj = JSONObject()
                    obj.put("code", e.code())
                    obj.put("msg", "服务器重启中，请稍后重试：$e_")
                    Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
                }
            }
            is SocketTimeoutException -> {
                // Timeout: code -1 with a fixed text.
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
            is UnknownHostException -> {
                // Host name not resolvable: code -1 with a fixed text.
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
            is ConnectException -> {
                // The TCP connection was refused or failed: code -1 with a fixed text.
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "服务器正在重启中")
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Same ordered rules as elsewhere: blank text first, then 503 anywhere, then under
                // 30 characters, then a Connection prefix, and otherwise the parse-error text.
                val message = if (err.isNullOrBlank()) "数据解析异常"
                else if (err.contains("503")) "网络繁忙，请稍后再试"
                else if (err.length < 30) "数据错误，请稍后重试：$err"
                else if (err.startsWith("Connection")) "服务器重启中" else "数据解析异常"
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", message)
                Gson().fromJson(obj.toString(), HwkDetailBean::class.java)
            }
        }
    }


    /**
     * 学生作业(在线)
     * @param isOver 是否结束
     * @param subjectID 学科ID
     * @param page 分页[页码]
     * @param limit 分页[每页大小]
     */
    suspend fun stuHomeworkOnlinePage(
        isOver: Boolean,
        subjectID: Int?,
        page: Int,
        limit: Int,
    ): HomeworkBean {
        // Returns from inside the try on success, and the catch returns the value of the when, so
        // no statement follows the try block.
        try {
            // isOver goes to the server as an Int flag: true becomes 1 and false becomes 0.
            // subjectID may be null, and page and limit are forwarded unchanged.
            return api.stuHomeworkOnlinePage(if (isOver) 1 else 0, subjectID, page, limit)
        } catch (e: Exception) {
            // Rethrowing cancellation keeps a cancelled page load from turning into an error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())  //打印到 Logcat
            return when (e) {
                is HttpException -> {
                    try {
                        // Declared as String? explicitly. Null and blank bodies both take the
                        // first arm of the if below.
                        val json: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        (if (json.isNullOrBlank()) JSONObject()
                            .apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkBean::class.java
                                )
                            } else
                            JSONObject(json)
                                .apply { remove("data") }  //去掉data的json
                                .run {
                                    Gson().fromJson(
                                        this.toString(),
                                        HomeworkBean::class.java
                                    )
                                }
                                .apply {
                                    // The when on a Boolean rejects null or blank text first. The
                                    // inner when then checks the server's text for the prefix and
                                    // the length.
                                    msg = when (msg.isNullOrBlank()) {
                                        true -> "服务器内部错误"
                                        else -> {
                                            when {
                                                // ?. combined with == true keeps this test false for
                                                // null. For example, "503 Service Unavailable" maps
                                                // to the restart notice, while "5xx" does not, since
                                                // it lacks the exact 503 prefix.
                                                msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                                // msg cannot be null here, because a null msg was
                                                // already caught by the blank check above.
                                                msg.length <= 50 -> msg
                                                else -> "服务器内部错误"
                                            }
                                        }
                                    }
                                })
                    } catch (e1: Exception) {
                        // e1 is the parse failure, and e.code() is still the HTTP status of the
                        // original exception.
                        JSONObject()
                            .apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkBean::class.java
                                )
                            }
                    }
                }
                is SocketTimeoutException -> JSONObject()
                    .apply {
                        // Timeout before or during the reply: code -1 and a fixed text.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkBean::class.java
                        )
                    }
                is UnknownHostException -> JSONObject()
                    .apply {
                        // Unresolvable host: code -1 and a fixed text.
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkBean::class.java
                        )
                    }
                is ConnectException -> JSONObject()
                    .apply {
                        // Failed socket connection: code -1 and a fixed text.
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkBean::class.java
                        )
                    }
                else -> {
                    // Debug-only logging of the full detail before it is reduced to a short msg.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                        JSONObject()
                            .apply {
                                put("code", -1)
                                put(
                                    "msg",
                                    when {
                                        isBlank() -> "数据解析异常"
                                        contains("503") -> "网络繁忙，请稍后再试"
                                        length < 30 -> "数据错误，请稍后重试：${this@run}"
                                        startsWith("Connection") -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                )
                            }
                            .run {
                                // The inner run has the JSONObject as its receiver, so
                                // this.toString() here is the JSON text, not the error string of
                                // the outer run.
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkBean::class.java
                                )
                            }
                    }
                }
            }
        }
    }


    /**
     * 获取某个作业的班级列表
     * @param homeworkID 作业 ID
     */
    suspend fun homeworkClassList(homeworkID: Int): HomeworkClassBean {
        // Loads the classes attached to one homework. The structure mirrors stuHomeworkOnlinePage,
        // with explicit returns from both the try and the catch.
        try {
            // homeworkID goes to the API unchanged.
            return api.homeworkClassList(homeworkID)
        } catch (e: Exception) {
            // Cancellation escapes; every other exception becomes a HomeworkClassBean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())  //打印到 Logcat
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val json: String? = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        (if (json.isNullOrBlank()) JSONObject()
                            .apply {
                                // Empty body: the bean's code is the HTTP status itself. For
                                // example, a 503 with no body gives code 503 and the restart
                                // notice followed by the reason phrase.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkClassBean::class.java
                                )
                            } else
                            JSONObject(json)
                                .apply { remove("data") }  //去掉data的json
                                .run {
                                    // Gson maps the body after data has been removed, so the
                                    // bean's data is not taken from the error.
                                    Gson().fromJson(
                                        this.toString(),
                                        HomeworkClassBean::class.java
                                    )
                                }
                                .apply {
                                    // After mapping, msg is replaced by a user-facing text chosen
                                    // from the server's own text.
                                    msg = when (msg.isNullOrBlank()) {
                                        true -> "服务器内部错误"
                                        else -> {
                                            when {
                                                // The 503 prefix wins over the length check, so even
                                                // a bare "503" becomes the restart notice.
                                                msg?.startsWith("503") == true -> "服务器重启中，请稍后重试"
                                                // msg is not null here because null was handled by the
                                                // blank check.
                                                msg.length <= 50 -> msg
                                                else -> "服务器内部错误"
                                            }
                                        }
                                    }
                                })
                    } catch (e1: Exception) {
                        // Falls back to the HTTP status plus the parse exception's text when the
                        // body could not be read or parsed.
                        JSONObject()
                            .apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkClassBean::class.java
                                )
                            }
                    }
                }
                is SocketTimeoutException -> JSONObject()
                    .apply {
                        // Timeout: code -1 and a fixed text.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkClassBean::class.java
                        )
                    }
                is UnknownHostException -> JSONObject()
                    .apply {
                        put("code", -1)
                        // Unresolvable host: code -1 and a fixed text.
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkClassBean::class.java
                        )
                    }
                is ConnectException -> JSONObject()
                    .apply {
                        put("code", -1)
                        // Failed connection: code -1 and a fixed text.
                        put("msg", "服务器正在重启中")
                    }
                    .run {
                        Gson().fromJson(
                            this.toString(),
                            HomeworkClassBean::class.java
                        )
                    }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                        // Inside the apply below, the JSONObject is the receiver, while the error
                        // text remains the receiver of the surrounding run.
                        JSONObject()
                            .apply {
                                put("code", -1)
                                put(
                                    "msg",
                                    when {
                                        isBlank() -> "数据解析异常"
                                        contains("503") -> "网络繁忙，请稍后再试"
                                        // this@run names the outer string explicitly, because the
                                        // surrounding apply changes this to the JSONObject.
                                        length < 30 -> "数据错误，请稍后重试：${this@run}"
                                        startsWith("Connection") -> "服务器重启中"
                                        else -> "数据解析异常"
                                    }
                                )
                            }
                            .run {
                                Gson().fromJson(
                                    this.toString(),
                                    HomeworkClassBean::class.java
                                )
                            }
                    }
                }
            }
        }
    }


    /**
     * Loads the info bean for one homework. The HTTP branch uses let and an elvis operator instead
     * of if/else, but it produces the same three outcomes as the other methods: a bean derived
     * from the body, a bean built from the status alone, or a bean describing a parse failure.
     */
    suspend fun homeworkInfo(homeworkID: Int): HomeworkInfoBean {
        return try {
            // Returned unchanged on success.
            api.homeworkInfo(homeworkID)
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation is not reported as a server error.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> try {
                    // jsonError is null when there is no body. That case skips the let block and
                    // is handled by the elvis operator after it.
                    val jsonError = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                    // Three paths: null goes to the elvis fallback, blank goes to the else inside
                    // let, and non-blank text is parsed into a bean. The first two build identical
                    // beans from the HTTP status and the reason phrase.
                    jsonError?.let {
                        // Here it is the raw error JSON string. data is removed before mapping, so
                        // only the other top-level fields reach the bean.
                        if (it.isNotBlank()) Gson().fromJson(JSONObject(it).apply { remove("data") }.toString(), HomeworkInfoBean::class.java).apply {
                            // The inner it shadows the outer one, so this when tests the bean's
                            // msg, not the raw body text. For example, a body whose msg is blank
                            // still yields the internal-error text.
                            msg = msg.let {
                                when {
                                    it.isNullOrBlank() -> "服务器内部错误"
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length > 50 -> "服务器内部错误"
                                    else -> it
                                }
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), HomeworkInfoBean::class.java)
                    } ?: Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), HomeworkInfoBean::class.java)
                } catch (err: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }.toString(), HomeworkInfoBean::class.java)
                }
                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    // Timeout: code -1 and a fixed text.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HomeworkInfoBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    // Unresolvable host: code -1 and a fixed text.
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HomeworkInfoBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    // Failed connection: code -1, followed by a fixed text.
                    put("code", -1)

                    put("msg", "服务器正在重启中")
                }.toString(), HomeworkInfoBean::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The message is chosen inside apply. The order of the when decides
                    // overlapping cases: a short text containing 503 still gets the busy text, not
                    // the data-error text.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        val message = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                        put("msg", message)
                    }.toString(), HomeworkInfoBean::class.java)
                }
            }
        }
    }

    /**
     * Paged list of students' homework comments. All filters default to null so that callers name
     * only the ones they need, while page and limit are required. The ten values go to the API in
     * the declared order.
     */
    suspend fun stuHomeworkCmtPage(
        level: Int? = null,
        subject: Int? = null,
        year: Int? = null,
        keyword: String? = null,
        classNum: String? = null,
        studentID: Int? = null,
        time: String? = null,
        isComplete: Int? = null,
        page: Int,
        limit: Int,
    ): StuHomeworkCmtPageBean {
        return try {
            // Returned as it came on success.
            api.stuHomeworkCmtPage(level, subject, year, keyword, classNum, studentID, time, isComplete, page, limit)
        } catch (e: Exception) {
            // Cancellation is rethrown before any error bean is built.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> try {
                    // Read once, because string() consumes the error body.
                    val jsonError = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                    // Same let/elvis shape as homeworkInfo. A null body goes to the elvis and a
                    // blank one goes to the inner else, and both give the HTTP status and the
                    // reason phrase.
                    jsonError?.let {
                        if (it.isNotBlank()) Gson().fromJson(JSONObject(it).apply { remove("data") }.toString(), StuHomeworkCmtPageBean::class.java).apply {
                            // Inside this let, it refers to the bean's msg. A msg of exactly 50
                            // characters passes the "> 50" test and is kept.
                            msg = msg.let {
                                when {
                                    it.isNullOrBlank() -> "服务器内部错误"
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.length > 50 -> "服务器内部错误"
                                    else -> it
                                }
                            }
                        } else Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), StuHomeworkCmtPageBean::class.java)
                    } ?: Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), StuHomeworkCmtPageBean::class.java)
                } catch (err: Exception) {
                    // Parse failure: the HTTP status as code and the exception text after the
                    // restart notice.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }.toString(), StuHomeworkCmtPageBean::class.java)
                }
                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), StuHomeworkCmtPageBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), StuHomeworkCmtPageBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)

                    put("msg", "服务器正在重启中")
                }.toString(), StuHomeworkCmtPageBean::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Only code and msg are supplied to Gson here, so no page content is set on
                    // the returned bean.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // Text selection follows the shared order: blank, 503 anywhere, under 30
                        // characters with the text appended, Connection prefix, and otherwise the
                        // parse-error text.
                        val message = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                        put("msg", message)
                    }.toString(), StuHomeworkCmtPageBean::class.java)
                }

            }

        }
    }


    /**
     * Comment detail for one student in one class, for a homework identified by its code string.
     * isAll may be null. The method uses an if/else-if chain over exception types, with the same
     * outcomes as the when-based methods.
     */
    suspend fun stuHomeworkCmtDetail(homeworkCode: String, classNum: String, studentID: Int, isAll: Int?): StuHomeworkCmtDetailBean {
        return try {
            // On success the bean is returned unchanged.
            api.stuHomeworkCmtDetail(homeworkCode, classNum, studentID, isAll)
        } catch (e: Exception) {
            // Cancellation escapes before any other handling.
            if (e is CancellationException) throw e
            // isDebug here is the function imported from ClientUtil, the same check that other
            // methods write as ClientUtil.isDebug().
            if (isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    // The error body is fetched first and read on the next line; string() consumes
                    // it, so it is read only once.
                    val responseBody = e.response()?.errorBody()
                    val string = responseBody?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", string ?: "No json")
                    // Null and blank bodies are treated alike: the status and the reason phrase
                    // become the bean.
                    if (string.isNullOrBlank()) {
                        val jObject = JSONObject()
                        jObject.put("code", e.code())
                        jObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(
                            jObject.toString(), StuHomeworkCmtDetailBean::class.java
                        )
                    } else {
                        // Parsing may throw JSONException, which goes to the catch named E below.
                        val jObject = JSONObject(string)
                        jObject.remove("data")
                        val myBean = Gson().fromJson(
                            jObject.toString(), StuHomeworkCmtDetailBean::class.java
                        )
                        // Safe call on myBean. A null or blank message selects the internal-error
                        // text.
                        val message = myBean?.msg
                        // mBean holds the chosen text. The server's own msg is kept only when it
                        // is non-blank, has no 503 prefix and is at most 50 characters.
                        val mBean = when {
                            message.isNullOrBlank() -> "服务器内部错误"
                            message.startsWith("503") -> "服务器重启中，请稍后重试"
                            message.length > 50 -> "服务器内部错误"
                            else -> myBean.msg
                        }
                        // The rewritten msg is written back onto the same bean before it is
                        // returned.
                        myBean.msg = mBean
                        myBean
                    }
                } catch (E: Exception) {
                    // E is the parse failure, while e is still the HttpException, so code is its
                    // HTTP status.
                    val jObject = JSONObject()
                    jObject.put("code", e.code())
                    jObject.put("msg", "服务器重启中，请稍后重试：" + E)
                    Gson().fromJson(
                        jObject.toString(), StuHomeworkCmtDetailBean::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                // Timeout: code -1 and a fixed text.
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            } else if (e is UnknownHostException) {
                // Unresolvable host: code -1 and a fixed text.
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            } else if (e is java.net.ConnectException) {
                // This is the same ConnectException class as the imported one, written with its
                // full name. The text is fixed and the code is -1.
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            } else {
                if (isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                // message is never null, because stackTraceToString supplies text when both
                // message forms are null.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // For example, a 25-character message without 503 gets the data-error text with
                // the message appended, and a blank one gets the parse-error text.
                val aMessage = when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", aMessage)
                Gson().fromJson(
                    jObject.toString(), StuHomeworkCmtDetailBean::class.java
                )
            }
        }
    }


    /**
     * Loads one question's comment detail for a student, identified by homework, sheetDetailID (a
     * Long) and student. The branches match those of stuHomeworkCmtDetail, and each one ends in a
     * StuCmtQuestionDetailBean.
     */
    suspend fun stuHomeworkCmtQuestionDetail(homeworkID: Int, sheetDetailID: Long, studentID: Int): StuCmtQuestionDetailBean {
        // On success, the value of the call is the value of the try.
        return try { api.stuHomeworkCmtQuestionDetail(homeworkID, sheetDetailID, studentID) }
        catch (e: Exception) {
            // Debug-only log of the exception before its type is examined.
            if (isDebug()) Log.e("RequestError", "$e")
            if (e is HttpException) {
                try {
                    val responseBody = e.response()?.errorBody()
                    // Read once, because string() consumes the error body.
                    val string = responseBody?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", string ?: "No json")
                    // An empty or missing body leaves only the status and the reason phrase to
                    // report.
                    if (string.isNullOrBlank()) {
                        val jObject = JSONObject()
                        jObject.put("code", e.code())
                        jObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(
                            jObject.toString(), StuCmtQuestionDetailBean::class.java
                        )
                    } else {
                        // A non-JSON body throws here and is handled by the catch named E.
                        val jObject = JSONObject(string)
                        jObject.remove("data")
                        val myBean = Gson().fromJson(
                            jObject.toString(), StuCmtQuestionDetailBean::class.java
                        )
                        val message = myBean?.msg
                        // Same rule set: null or blank gives the internal-error text, a 503 prefix
                        // gives the restart notice, more than 50 characters gives the
                        // internal-error text, and otherwise the server's msg is kept.
                        val mBean = when {
                            message.isNullOrBlank() -> "服务器内部错误"
                            message.startsWith("503") -> "服务器重启中，请稍后重试"
                            message.length > 50 -> "服务器内部错误"
                            else -> myBean.msg
                        }
                        myBean.msg = mBean
                        myBean
                    }
                } catch (E: Exception) {
                    // The HTTP status of the original exception is kept as code, and the parse
                    // failure's text is shown.
                    val jObject = JSONObject()
                    jObject.put("code", e.code())
                    jObject.put("msg", "服务器重启中，请稍后重试：" + E)
                    Gson().fromJson(
                        jObject.toString(), StuCmtQuestionDetailBean::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                // Timeout: code -1 and a fixed text.
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            } else if (e is UnknownHostException) {
                // Unresolvable host: code -1 and a fixed text.
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            } else if (e is java.net.ConnectException) {
                // Failed connection: code -1 and a fixed text.
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            } else {
                if (isDebug()) Log.i("BeanError", "${e.stackTraceToString()}")
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                // Non-null text from the exception, falling back to the stack trace.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val aMessage = when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val jObject = JSONObject()
                jObject.put("code", -1)
                jObject.put("msg", aMessage)
                Gson().fromJson(
                    jObject.toString(), StuCmtQuestionDetailBean::class.java
                )
            }
        }
    }



    /** 查看我的作文详情 */
    suspend fun stuCompositionDetail(
        homeworkID: Int,
        studentID: Int
    ): StuCompositeDetailBean {
        // Returns the composition detail for one homework and student. Failures come back as a
        // StuCompositeDetailBean carrying code and msg.
        return try {
            // Returned unchanged on success.
            api.stuCompositionDetail(homeworkID, studentID)
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    // Read once, because string() consumes the error body.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // A when with no subject works here as an if/else on whether the body has any
                    // text.
                    when {
                        // Empty body: the HTTP status and the reason phrase go into the bean.
                        json.isNullOrBlank() -> {
                            val jsonNew = JSONObject()
                            jsonNew.put("code", e.code())
                            jsonNew.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonNew.toString(), StuCompositeDetailBean::class.java)
                        }
                        else -> {
                            // Throws for non-JSON text, which the catch named et below handles.
                            val jsonNew = JSONObject(json)
                            jsonNew.remove("data")
                            // The bean is mapped from the body after data has been removed.
                            val bean = Gson().fromJson(jsonNew.toString(), StuCompositeDetailBean::class.java)
                            // A non-blank msg is checked for the 503 prefix and the 50-character
                            // limit. A blank or null msg becomes the internal-error text.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (bean.msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        }
                    }
                } catch (et: Exception) {
                    // Parse failure: the HTTP status as code and the exception text after the
                    // restart notice.
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$et")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The exception text, never null, is used only to choose the message below.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    // The blank case is handled by the outer else. The inner when then checks 503,
                    // length under 30 and the Connection prefix in that order.
                    json.put("msg", if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    })
                    Gson().fromJson(json.toString(), StuCompositeDetailBean::class.java)
                }
            }
        }
    }


    /** 查看我的答题卡片 */
    @Deprecated("/homework/hwrecord/full/back")
    suspend fun stuBackSheet(
        recordIDList: List<Int>
    ): BaseData {
        // Sends a list of record IDs and returns a plain BaseData. Because of the @Deprecated
        // annotation above, callers see a warning.
        return try {
            // The block appends each ID with put, in list order and with duplicates kept, so [7,
            // 3, 7] stays [7, 3, 7]. An empty list gives an empty array. The body is built inside
            // the try, so a failure here also becomes a BaseData.
            val body = bodyArray {
                recordIDList.forEach {
                    put(it)
                }
            }
            // The value of the call becomes the value of the try on success.
            api.stuBackSheet(body)
        } catch (e: Exception) {
            // Cancellation escapes before any error bean is built.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    // Read once, because string() consumes the error body.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    when {
                        json.isNullOrBlank() -> {
                            val jsonNew = JSONObject()
                            jsonNew.put("code", e.code())
                            jsonNew.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonNew.toString(), BaseData::class.java)
                        }
                        else -> {
                            // Throws for non-JSON text, which the catch named et handles.
                            val jsonNew = JSONObject(json)
                            jsonNew.remove("data")
                            // data is removed first, so only the other top-level fields of the
                            // error are mapped.
                            val bean = Gson().fromJson(jsonNew.toString(), BaseData::class.java)
                            // For example, a 12-character server msg is kept, a "503 ..." msg
                            // becomes the restart notice, and a null msg becomes the
                            // internal-error text.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (bean.msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    bean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        }
                    }
                } catch (et: Exception) {
                    // Parse failure: the HTTP status as code and the exception text after the
                    // restart notice.
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$et")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Used only to pick the message. A blank value takes the outer else.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    })
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
        }
    }


    // A failed request is turned into a bean that carries a readable message.
    @Throws(JSONException::class)
    suspend fun homeworkStudentStatisticPage(
        homeworkID: Int,
        classNum: String?,
        keyword: String?,
        page: Int,
        limit: Int,
    ): HomeworkStudentStatisticPageBean {
        // Paged per-student statistics for one homework. classNum and keyword are optional filters
        // and are passed through as null when absent. The @Throws annotation above only adds
        // JSONException to the signature that Java callers see; failures inside are still returned
        // as beans.
        return try {
            api.homeworkStudentStatisticPage(
                homeworkID,
                classNum,
                keyword,
                page,
                limit
            )
        } catch (tr: Exception) {
            // Cancellation escapes the catch-all.
            if (tr is CancellationException) throw tr
            // Property-style debug check. Because the if has no braces, only the Log call on the
            // next line depends on it.
            if (ClientUtil.isDebug)
                Log.e("RequestError", tr.toString())
            // An if/else-if chain over exception types, in the same order as the when-based
            // methods: HTTP, timeout, unknown host, failed connection, anything else.
            if(tr is HttpException){
                try {
                    // Read once, because string() consumes the error body.
                    val json = tr.response()?.errorBody()?.string()
                    if(ClientUtil.isDebug)
                        Log.e("BeanError","type -> HttpException")
                    if(ClientUtil.isDebug)
                        Log.e("BeanError",json?:"No json")
                    // Null or blank body: the status and the reason phrase become code and msg.
                    if(json.isNullOrBlank()){
                        val jsonObject = JSONObject()
                        jsonObject.put("code",tr.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：${tr.message()}")
                        Gson().fromJson(
                            jsonObject.toString(),
                            HomeworkStudentStatisticPageBean::class.java
                        )
                    }else{
                        // JSONObject(json) throws for non-JSON bodies. The catch named e below
                        // handles that, using tr's status code.
                        val baseObject = JSONObject(json)
                        baseObject.remove("data")
                        val bean = Gson().fromJson(
                            baseObject.toString(),
                            HomeworkStudentStatisticPageBean::class.java
                        )
                        // Copied to a local so the when can smart-cast it after the null check.
                        val msg = bean.msg
                        // For example, "503 Service Temporarily Unavailable" becomes the restart
                        // notice, and an empty or null msg becomes the internal-error text.
                        bean.msg =
                            when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        bean
                    }
                }catch (e:Exception){
                    // Parse failure: tr.code() keeps the HTTP status and e's text follows the
                    // restart notice.
                    val jsonObject = JSONObject()
                    jsonObject.put("code",tr.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$e")
                    Gson().fromJson(
                        jsonObject.toString(),
                        HomeworkStudentStatisticPageBean::class.java
                    )
                }
            }else if(tr is SocketTimeoutException){
                // Timeout: code -1 and a fixed text.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            } else if (tr is UnknownHostException){
                // Unresolvable host: code -1 and a fixed text.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            }else if(tr is ConnectException){
                // Failed connection: code -1 and a fixed text.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            }else{
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.stackTraceToString())
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.localizedMessage ?: "")
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.message ?: "")
                // msg here is the exception text. The display text is computed inline in the put
                // below.
                val msg = tr.localizedMessage ?: tr.message ?: tr.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                // The order decides overlapping cases: any text containing 503 gets the busy text,
                // even when it is shorter than 30 characters.
                jsonObject.put("msg",
                    when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(
                    jsonObject.toString(),
                    HomeworkStudentStatisticPageBean::class.java
                )
            }
        }
    }


    /**
     * Per-question statistics for one homework, optionally narrowed by classNum. Failure handling
     * uses the same if/else chain as homeworkStudentStatisticPage, with QuestionStatisticBean as
     * the target.
     */
    suspend fun homeworkQuestionStatistic(
        homeworkID: Int,
        classNum: String?,
    ): QuestionStatisticBean {
        // On success, the API's bean is the value of the try and is returned unchanged.
        return try {
            api.homeworkQuestionStatistic(
                homeworkID,
                classNum,
            )
        } catch (tr: Exception) {
            // Cancellation escapes before any other handling.
            if (tr is CancellationException) throw tr
            if (ClientUtil.isDebug)
                Log.e("RequestError", tr.toString())
            if(tr is HttpException){
                try {
                    // Read once, because string() consumes the error body.
                    val json = tr.response()?.errorBody()?.string()
                    if(ClientUtil.isDebug)
                        Log.e("BeanError","type -> HttpException")
                    if(ClientUtil.isDebug)
                        Log.e("BeanError",json?:"No json")
                    // Null or blank body: the HTTP status and the reason phrase go into the bean.
                    if(json.isNullOrBlank()){
                        val jsonObject = JSONObject()
                        jsonObject.put("code",tr.code())
                        jsonObject.put("msg","服务器重启中，请稍后重试：${tr.message()}")
                        Gson().fromJson(
                            jsonObject.toString(),
                            QuestionStatisticBean::class.java
                        )
                    }else{
                        // Throws for non-JSON text, which is handled by the catch below.
                        val baseObject = JSONObject(json)
                        baseObject.remove("data")
                        val bean = Gson().fromJson(
                            baseObject.toString(),
                            QuestionStatisticBean::class.java
                        )
                        val msg = bean.msg
                        // Inclusive keep rule: text of 1 to 50 characters without a 503 prefix
                        // survives unchanged.
                        bean.msg =
                            when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        bean
                    }
                }catch (e:Exception){
                    // The parse failure's text follows the restart notice, and code is the HTTP
                    // status.
                    val jsonObject = JSONObject()
                    jsonObject.put("code",tr.code())
                    jsonObject.put("msg","服务器重启中，请稍后重试：$e")
                    Gson().fromJson(
                        jsonObject.toString(),
                        QuestionStatisticBean::class.java
                    )
                }
            }else if(tr is SocketTimeoutException){
                // Timeout: code -1 and a fixed text.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            } else if (tr is UnknownHostException){
                // Unresolvable host: code -1 and a fixed text.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            }else if(tr is ConnectException){
                // Failed connection: code -1 and a fixed text.
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                jsonObject.put("msg","服务器正在重启中")
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            }else{
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.stackTraceToString())
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.localizedMessage ?: "")
                if(ClientUtil.isDebug)
                    Log.i("BeanError",tr.message ?: "")
                // Never null, because the stack trace is the last fallback.
                val msg = tr.localizedMessage ?: tr.message ?: tr.stackTraceToString()
                val jsonObject = JSONObject()
                jsonObject.put("code",-1)
                // Same ordered choice of message as elsewhere, evaluated inline.
                jsonObject.put("msg",
                    when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(
                    jsonObject.toString(),
                    QuestionStatisticBean::class.java
                )
            }
        }
    }



    /**
     *      获取作业每道题统计
     *
     *      @param homeworkID   作业id
     *      @param classNum     班级号码
     */
    suspend fun homeworkQuestionStatisticV2(
        homeworkID: Int,
        classNum: String?,
    ): QuestionStatisticBean {
        // Same inputs and bean type as homeworkQuestionStatistic, but with a different API call.
        // The value of the try/catch is stored in result and returned at the end.
        val result = try {
            api.homeworkQuestionStatisticV2(homeworkID, classNum)
        } catch (e: Exception) {
            // Cancellation escapes before the exception is classified.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val errorJsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJsonString ?: "No json")
                        // A non-blank body is parsed. Otherwise the status and the reason phrase
                        // are used.
                        if (!errorJsonString.isNullOrBlank()) {
                            val json = JSONObject(errorJsonString)
                            // data is removed in place, so the bean's data is not set from the
                            // error.
                            json.remove("data")

                            val bean = Gson().fromJson(
                                json.toString(), QuestionStatisticBean::class.java
                            )
                            // also runs the block and then yields the bean itself, so the
                            // reassigned msg travels with the returned bean.
                            bean.also {
                                it.msg = when {
                                    // it.msg is read afresh for each test, and the 503 prefix is
                                    // checked before the 50-character keep rule.
                                    it.msg.isNullOrBlank() -> "服务器内部错误"
                                    it.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.msg.length <= 50 -> it.msg
                                    else -> "服务器内部错误"
                                }
                            }
                        } else {
                            // Empty body: the HTTP status becomes code, with the reason phrase
                            // after the restart notice.
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                        }
                    } catch (exception: Exception) {
                        // Parse failure: the HTTP status and the exception text.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$exception")

                        Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }

                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }

                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    // The exception text, never null, is used only for classification.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // For example, an empty string gives the parse-error text, and "Connection
                    // closed by peer unexpectedly" (38 characters) gives the restart text.
                    val msg = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)

                    Gson().fromJson(json.toString(), QuestionStatisticBean::class.java)
                }
            }
        }

        // result is either the server's bean or one built in the catch. Cancellation was rethrown,
        // so no other value reaches this line.
        return result
    }


    /**
     *      学生答题统计结果
     *
     *      @param homeworkID   作业id
     *      @param classNum     班级号码
     */
    suspend fun homeworkStudentStatistic(
        homeworkID: Int,
        classNum: String?,
    ): StudentStatisticBean {
        // Per-student statistics for one homework, optionally for one class. The value of the
        // try/catch is kept in result and returned after the block.
        val result = try {
            api.homeworkStudentStatistic(homeworkID, classNum)
        } catch (e: Exception) {
            // Cancellation escapes before the exception is classified.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val errorJsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJsonString ?: "No json")
                        // The parse path and the status-only path are chosen by whether the body
                        // has any text.
                        if (!errorJsonString.isNullOrBlank()) {
                            val json = JSONObject(errorJsonString)
                            // Removing data keeps the error body's data out of the
                            // StudentStatisticBean.
                            json.remove("data")

                            val bean = Gson().fromJson(
                                json.toString(), StudentStatisticBean::class.java
                            )
                            // also hands back the same bean once its msg has been rewritten.
                            bean.also {
                                it.msg = when {
                                    it.msg.isNullOrBlank() -> "服务器内部错误"
                                    it.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    it.msg.length <= 50 -> it.msg
                                    else -> "服务器内部错误"
                                }
                            }
                        } else {
                            // Empty body: the HTTP status and the reason phrase become code and
                            // msg.
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                        }
                    } catch (exception: Exception) {
                        // Parse failure: the HTTP status and the exception text after the restart
                        // notice.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$exception")

                        Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }

                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }

                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")

                    // Never null, because the stack trace is the last fallback.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A message containing 503 anywhere takes precedence over its length and its
                    // prefix.
                    val msg = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }

                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)

                    Gson().fromJson(json.toString(), StudentStatisticBean::class.java)
                }
            }
        }

        // Returns either the API's bean or the one built in the catch.
        return result
    }

    /**
     * Fetches an UnrecordedStudentBeanV2 for one homework and class through api.unrecordStudentV2,
     * returning the response bean on success and building one with code and msg when the call
     * throws.
     */
    suspend fun unrecordedStudentV2(homeworkID: Int,classNum:String):UnrecordedStudentBeanV2{
        return try {
            // On success the bean is returned unchanged.
            api.unrecordStudentV2(homeworkID, classNum)
        }catch (information:Exception){
            // Debug-only log of the exception before it is classified.
            if (ClientUtil.isDebug()){
                Log.e("RequestError", information.toString())
            }
            // A return inside the catch exits the function with the value of this if-chain.
            // retrofit2.HttpException is the same class as the imported HttpException.
            return if (information is retrofit2.HttpException) {
                try {
                    // Read once, because string() consumes the error body.
                    val errorJsonStr=information.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError","type -> HttpException")
                    }
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError",errorJsonStr ?: "No json")
                    }
                    // A non-blank body is parsed. Otherwise the status and the reason phrase are
                    // used.
                    if (!errorJsonStr.isNullOrBlank()){
                        val jsonObject = JSONObject(errorJsonStr)
                        jsonObject.remove("data")
                        // A non-JSON body makes JSONObject throw before this line, and the catch
                        // named e1 handles that.
                        val errorUnrecordedBean=Gson().fromJson(jsonObject.toString(), UnrecordedStudentBeanV2::class.java)
                        val msg = errorUnrecordedBean.msg
                        // finalMsg is the user-facing text. The server's msg survives only when it
                        // is non-blank, has no 503 prefix and is at most 50 characters.
                        val finalMsg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> errorUnrecordedBean.msg
                            }
                        }
                        // Written back onto the same bean, which is then the result.
                        errorUnrecordedBean.msg = finalMsg
                        errorUnrecordedBean
                    }else{
                        // Empty body: the HTTP status becomes code, with the reason phrase after
                        // the restart notice.
                        val errorJson = JSONObject()
                        errorJson.put("code",information.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试："+information.message())
                        Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
                    }
                }catch (e1:Exception){
                    // Parse failure: the HTTP status and e1's text.
                    val errorJson = JSONObject()
                    errorJson.put("code",information.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：${e1}")
                    Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
                }
            } else if (information is java.net.SocketTimeoutException) {
                // Timeout: code -1 and a fixed text.
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
            } else if (information is java.net.UnknownHostException) {
                // Unresolvable host: code -1 and a fixed text.
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJson.toString(), UnrecordedStudentBeanV2::class.java)
            } else if (information is ConnectException) {
                // Built with apply here, unlike the neighbouring branches, but the JSON has the
                // same two fields.
                val errorJson= JSONObject().apply {
                    put("code",-1)
                    put("msg", "服务器正在重启中")
                };
                Gson().fromJson(errorJson.toString(),UnrecordedStudentBeanV2::class.java)
            } else {
                // Three separate debug checks, one per log line.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.message ?: "")
                }
                // The exception text, never null, falling back to the stack trace.
                val msg = (information.localizedMessage ?: information.message ?: information.stackTraceToString())
                // Blank text is handled before the when, so the when itself starts with the 503
                // test.
                val finalMsg = if (msg.isBlank()) {
                    "数据解析异常"
                } else {
                    when {
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                }
                val errorJson=JSONObject().apply {
                    put("code",-1)
                    put("msg", finalMsg)
                }
                // The bean carries code -1 and the chosen text.
                Gson().fromJson(errorJson.toString(),UnrecordedStudentBeanV2::class.java)
            }
        }
    }


    /**
     * Fetches the student answer-sheet list for one homework. The failure branches mirror
     * unrecordedStudentV2's, with StudentSheetBean as the target.
     */
    suspend fun cmtStudentSheetList(homeworkID: Int):StudentSheetBean{
        return try {
            // On success the bean is returned unchanged.
            api.cmtStudentSheetList(homeworkID)
        }catch (information:Exception){
            // Debug-only log of the exception.
            if (ClientUtil.isDebug()){
                Log.e("RequestError", information.toString())
            }
            // The value of this if-chain is returned directly from the catch.
            return if (information is retrofit2.HttpException) {
                try {
                    // Read once, because string() consumes the error body.
                    val errorJsonStr=information.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError","type -> HttpException")
                    }
                    if (ClientUtil.isDebug()){
                        Log.e("BeanError",errorJsonStr ?: "No json")
                    }
                    // A non-blank body is parsed. Otherwise the status and the reason phrase are
                    // used.
                    if (!errorJsonStr.isNullOrBlank()){
                        val jsonObject = JSONObject(errorJsonStr)
                        jsonObject.remove("data")
                        // Mapped after data has been removed, so the sheet list is not taken from
                        // the error body.
                        val errorStudentSheet=Gson().fromJson(jsonObject.toString(), StudentSheetBean::class.java)
                        val msg = errorStudentSheet.msg
                        // For example, a msg of "503" alone gives the restart notice, and a
                        // 70-character msg gives the internal-error text.
                        val finalMsg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            when {
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> errorStudentSheet.msg
                            }
                        }
                        errorStudentSheet.msg = finalMsg
                        errorStudentSheet
                    }else{
                        // Empty body: the HTTP status and the reason phrase.
                        val errorJson = JSONObject()
                        errorJson.put("code",information.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试："+information.message())
                        Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
                    }
                }catch (e1:Exception){
                    // Parse failure: the HTTP status and e1's text.
                    val errorJson = JSONObject()
                    errorJson.put("code",information.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：${e1}")
                    Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
                }
            } else if (information is java.net.SocketTimeoutException) {
                // Timeout: code -1 and a fixed text.
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
            } else if (information is java.net.UnknownHostException) {
                // Unresolvable host: code -1 and a fixed text.
                val errorJson = JSONObject()
                errorJson.put("code",-1)
                errorJson.put("msg",  "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJson.toString(), StudentSheetBean::class.java)
            } else if (information is ConnectException) {
                // Failed connection: code -1 and a fixed text.
                val errorJson= JSONObject().apply {
                    put("code",-1)
                    put("msg", "服务器正在重启中")
                };
                Gson().fromJson(errorJson.toString(),StudentSheetBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", information.message ?: "")
                }
                // The exception text, never null.
                val msg = (information.localizedMessage ?: information.message ?: information.stackTraceToString())
                // Blank text gives the parse-error text. Otherwise 503, length under 30 and the
                // Connection prefix are checked in that order.
                val finalMsg = if (msg.isBlank()) {
                    "数据解析异常"
                } else {
                    when {
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                }
                val errorJson=JSONObject().apply {
                    put("code",-1)
                    put("msg", finalMsg)
                }
                Gson().fromJson(errorJson.toString(),StudentSheetBean::class.java)
            }
        }
    }



    // region 作业服务

    suspend fun markedAnswerSheet(
        homeworkID: Int,
        studentID: Int,
        recordID: Long?,
        isCache: Boolean
    ): StringBean {
        // 缓存key
        val key = "markedAnswerSheet_${homeworkID}_${studentID}_$recordID"
        // The cache lookup and the request both sit inside the try. The key joins the three IDs
        // with underscores and prints a null recordID as "null", so 12, 34 and null give
        // "markedAnswerSheet_12_34_null". Calls with and without a record ID therefore never share
        // an entry.
        return try {
            // 如果缓存存在且成功，直接返回缓存
            if (isCache && cache[key]?.isSuccess == true) {
                // Returns before any network call. An entry whose isSuccess is not true is ignored
                // and the request is sent again. The cast holds for what this method stores, since
                // it writes only StringBean results under this prefix.
                return cache[key] as StringBean
            }
            // 发送请求
            val result = api.markedAnswerSheet(homeworkID, studentID, recordID)
            // 记录缓存
            cache[key] = result
            // Every response that came back without throwing has already been stored, even when
            // isCache is false. A later call with isCache set can reuse it only if isSuccess is
            // true. Error beans built in the catch are never stored.
            result
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Every failure is turned into a bean with code and msg instead of being rethrown, so
            // callers must check the bean rather than catch exceptions. Kotlin coroutine
            // cancellation is rethrown above.
            return when (e) {
                // 应用服务器返回的异常
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val errorBodyJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBodyJson ?: "No json")
                        // 如果带错误信息
                        if (!errorBodyJson.isNullOrBlank()) {
                            // Parsed with data removed, so the StringBean's data is not taken from
                            // the error.
                            val json = JSONObject(errorBodyJson).apply { remove("data") }
                            // 解析JSON
                            Gson().fromJson(json.toString(), StringBean::class.java)
                                .apply {
                                    msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        // The first branch already rules out null or blank, so the
                                        // msg here is not null; an error message starting with
                                        // "503" is shown as a restart notice instead of the raw
                                        // text.
                                        msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        // Inclusive limit: a server msg of exactly 50 characters
                                        // is kept.
                                        msg.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                        }
                        // 如果不带错误信息
                        else {
                            // Empty body: the HTTP status and the reason phrase go into code and
                            // msg.
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + e.message())
                            }
                            Gson().fromJson(json.toString(), StringBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Parse failure: the HTTP status and e1's text after the restart notice.
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        Gson().fromJson(json.toString(), StringBean::class.java)
                    }
                }
                // SocketTimeoutException超时异常
                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text, not cached.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
                // 域名解析异常
                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
                // 服务器拒绝访问
                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
                // 其它
                else -> {
                    // Debug-only logs of the full detail.
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // 按异常信息生成提示
                    var message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // message is reassigned from the raw text to the display text. For example,
                    // "Read timed out" (14 characters, not a SocketTimeoutException here) becomes
                    // the data-error text with that phrase appended.
                    message = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Two fields only, code -1 and the chosen text.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", message)
                    }
                    Gson().fromJson(json.toString(), StringBean::class.java)
                }
            }
        }
    }


    // endregion

    // region 作业结果

    /**
     * 作文班级详情
     */
    suspend fun compositionClassDetail(homeworkID: Int, classNum: String): CompositionTchCmtBean {
        // Composition details for one homework in one class. Failures are returned as
        // CompositionTchCmtBean.
        return try {
            // Returned unchanged on success.
            api.compositionClassDetail(homeworkID, classNum)
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            return when (e) {
                // 应用服务器返回的异常
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val errorBodyJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorBodyJson ?: "No json")
                        // 如果带错误信息
                        if (!errorBodyJson.isNullOrBlank()) {
                            // data is removed before mapping. A non-JSON body throws here and is
                            // handled by the catch named e1.
                            val json = JSONObject(errorBodyJson).apply { remove("data") }
                            // 解析JSON
                            Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                                .apply {
                                    // Blank text gives the internal-error text, a 503 prefix gives
                                    // the restart notice, more than 50 characters gives the
                                    // internal-error text, and otherwise the server's text is
                                    // kept.
                                    msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                        }
                        // 如果不带错误信息
                        else {
                            // Empty body: the HTTP status and the reason phrase.
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + e.message())
                            }
                            Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // Parse failure: the HTTP status and e1's text.
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                    }
                }
                // SocketTimeoutException超时异常
                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
                // 域名解析异常
                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
                // 服务器拒绝访问
                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
                // 其它
                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // 按异常信息生成提示
                    var message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Reassigned to the display text. For example, a 29-character message gets the
                    // data-error text, and a 30-character one without 503 or a Connection prefix
                    // gets the parse-error text.
                    message = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Two-field JSON handed to Gson.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", message)
                    }
                    Gson().fromJson(json.toString(), CompositionTchCmtBean::class.java)
                }
            }
        }
    }

    // endregion


    /**
     *  作文详情
     */
    suspend fun compositionDetail(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        hwRecordID: Long? = null,
    ): CompositeDetailBean {
        // Composition detail for one answer-sheet item of a student. hwRecordID defaults to null.
        return try {
            // Named arguments pin each value to its API parameter, so reordering that parameter
            // list would not swap them.
            api.compositionDetail(
                homeworkID = homeworkID,
                sheetDetailID = sheetDetailID,
                studentID = studentID,
                hwRecordID = hwRecordID,
            )
        } catch (e: Exception) {
            // Cancellation escapes before any error handling.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // http 异常
                    try {
                        // Read once, because string() consumes the error body.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // Null or blank body: the HTTP status and the reason phrase.
                        if (errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(), CompositeDetailBean::class.java
                            )
                        } else {
                            // Throws for non-JSON text, which the catch named ex handles.
                            val jsonObject = JSONObject(errorJson)
                            jsonObject.remove("data")
                            val data =
                                Gson().fromJson(
                                    jsonObject.toString(), CompositeDetailBean::class.java
                                )
                            // Copied to a local for the checks below.
                            val msg = data.msg
                            // For example, "503 restarting" gives the restart notice, and "score
                            // out of range" (18 characters) is kept as it is.
                            data.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> data.msg
                            }
                            data
                        }
                    } catch (ex: Exception) {
                        // Parse failure: the HTTP status and ex's text.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${ex}")
                        Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }

                is UnknownHostException -> {
                    // 没网络
                    val jsonObject = JSONObject()
                    // Unresolvable host: code -1 and a fixed text.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }

                is java.net.ConnectException -> {
                    // Failed to connect to xxxx
                    val jsonObject = JSONObject()
                    // Failed connection: code -1 and a fixed text.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }

                else -> {
                    // 其它异常,服务器炸了等
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null despite the isNullOrBlank test below, because the stack trace is
                    // the last fallback.
                    val localizedMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Checks run in order: blank, 503 anywhere, under 30 characters with the text
                    // appended, Connection prefix, and otherwise the parse-error text.
                    val errorStrategy = when {
                        localizedMessage.isNullOrBlank() -> "数据解析异常"
                        localizedMessage.contains("503") -> "网络繁忙，请稍后再试"
                        localizedMessage.length < 30 -> "数据错误，请稍后重试：${localizedMessage}"
                        localizedMessage.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // The chosen text and code -1 become the CompositeDetailBean.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorStrategy)
                    Gson().fromJson(jsonObject.toString(), CompositeDetailBean::class.java)
                }
            }
        }
    }


    /**
     * 作文编辑
     */
    suspend fun compositionEdit(
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        answerOrScore: Number? = null,
        generalComment: String? = null,
        hwRecordID: Long? = null,
        answerList: List<CompositeParams>,
    ): BaseData {

        // The answer array is built before the try, so an exception thrown while building it
        // reaches the caller instead of becoming a BaseData.
        val answerArrObj = JSONArray()
        // map produces one JSONObject per CompositeParams in list order, and forEach appends them,
        // so an empty answerList gives an empty array.
        answerList
            .map { updateAnswerList ->
                val answerObj = JSONObject()
                // org.json's put returns the same JSONObject, so the value of the map lambda is
                // answerObj itself. A null field leaves its key out, because put removes the key
                // when given null.
                answerObj.put("answerOrScore", updateAnswerList.answerOrScore)
                answerObj.put("title", updateAnswerList.title)
                answerObj.put("titleId", updateAnswerList.titleId)
            }.forEach { answerArrObj.put(it) }


        // The request body is built inside the try, so failures from here on become a BaseData.
        return try {
            // The block fills a JSONObject; whatever bodyObj produces from it is what
            // compositionEdit receives.
            val body = bodyObj {
                put("homeworkId", homeworkID)
                put("sheetDetailID", sheetDetailID)
                put("studentID", studentID)
                // hwRecordId is added only when hwRecordID is non-null, and answerOrScore and
                // generalComment are handled the same way on the next lines.
                if (hwRecordID != null) put("hwRecordId", hwRecordID)
                if (answerOrScore != null) put("answerOrScore", answerOrScore)
                if (generalComment != null) put("generalComment", generalComment)
                // answerList is always sent, even as an empty array.
                put("answerList", answerArrObj)
            }
            // Returned unchanged on success.
            api.compositionEdit(body)
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // http 异常
                    try {
                        // Read once, because string() consumes the error body.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // Null or blank body: the HTTP status and the reason phrase.
                        if (errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObject.toString(), BaseData::class.java
                            )
                        } else {
                            // Throws for non-JSON text, which the catch named ex handles.
                            val jsonObject = JSONObject(errorJson)
                            jsonObject.remove("data")
                            val data =
                                Gson().fromJson(
                                    jsonObject.toString(), BaseData::class.java
                                )
                            val msg = data.msg
                            // The same four-way rule applies: blank, 503 prefix, more than 50
                            // characters, or keep.
                            data.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> data.msg
                            }
                            data
                        }
                    } catch (ex: Exception) {
                        // Parse failure: the HTTP status and ex's text.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${ex}")
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }

                is UnknownHostException -> {
                    // 没网络
                    val jsonObject = JSONObject()
                    // Unresolvable host: code -1 and a fixed text.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }

                is java.net.ConnectException -> {
                    // Failed to connect to xxxx
                    val jsonObject = JSONObject()
                    // Failed connection: code -1 and a fixed text.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }

                else -> {
                    // 其它异常,服务器炸了等
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null, because the stack trace is the last fallback.
                    val localizedMessage =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // For example, "Connection refused by host" (26 characters) is under 30, so it
                    // gets the data-error text, not the restart text.
                    val errorStrategy = when {
                        localizedMessage.isNullOrBlank() -> "数据解析异常"
                        localizedMessage.contains("503") -> "网络繁忙，请稍后再试"
                        localizedMessage.length < 30 -> "数据错误，请稍后重试：${localizedMessage}"
                        localizedMessage.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorStrategy)
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            }
        }
    }


    // Fills the request body of a composition edit
    fun compositionEditBody(
        hwId: Int,
        sheetDetailId: Long,
        studentId: Int,
        hwRecordId: Long?,
        answerOrScore: Number?,
        generalComment: String?,
        list: JSONArray,
        bodyObj: JSONObject
    ) {
        // Fills the passed-in bodyObj in place and returns nothing. Its keys are hwId,
        // sheetDetailId, studentId and list, which differ from the names compositionEdit puts into
        // its own body.
        bodyObj.put("hwId", hwId)
        bodyObj.put("sheetDetailId", sheetDetailId)
        bodyObj.put("studentId", studentId)
        // hwRecordId is added only when non-null, and an existing key is left as it was when it is
        // null.
        if (hwRecordId != null) {
            bodyObj.put("hwRecordId", hwRecordId)
        }
        // put with a null value removes the key. A null answerOrScore or generalComment therefore
        // leaves that key absent, even if bodyObj held it before.
        bodyObj.put("answerOrScore", answerOrScore)
        bodyObj.put("generalComment", generalComment)
        // The array is stored by reference, so later changes to list show up in bodyObj.
        bodyObj.put("list", list)
    }



    /**
     * Fetches the composite image pdf of a homework
     *
     * @param homeworkID homework id
     * @param classNum class number
     * @param downloadParam download parameter
     * @param studentID student id
     * @param hwRecordID writing record id
     */
    suspend fun compositePdf(
        homeworkID: Int,
        classNum: String?,
        downloadParam: String?,
        studentID: Int,
        hwRecordID: Long?
    ): CompositePdfBean {
        // The try here is a statement: success returns from inside it, and the catch returns the
        // value of the when.
        try {
            // Five values are forwarded in order. classNum, downloadParam and hwRecordID may be
            // null, while homeworkID and studentID are required.
            return api.compositePdf(
                homeworkID,
                classNum,
                downloadParam,
                studentID,
                hwRecordID
            )
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                // Extract the error information from the Retrofit exception
                is HttpException -> {
                    // This inner return exits compositePdf directly with the value of the
                    // try/catch below.
                    return try {
                        // Read once, because string() consumes the error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Non-blank body: parse it, drop data, map it to CompositePdfBean, then
                        // rewrite msg.
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            // Removing data keeps the error body's data out of the bean.
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), CompositePdfBean::class.java).apply {
                                // Same four-way rule as the rest of the object. Blank texts and
                                // texts over 50 characters get the same literal, a 503 prefix gets
                                // another literal, and texts of up to 50 characters are kept.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef"
                                    }
                                    msg.startsWith("503") -> {
                                        "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                                    }
                                    // Inclusive limit: 50 characters are kept, and 51 are replaced
                                    // by the same literal used for a blank msg.
                                    msg.length <= 50 -> {
                                        msg
                                    }
                                    else -> {
                                        "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef"
                                    }
                                }
                            }
                        } else {
                            // Empty or missing body: code is the HTTP status, and msg is a fixed
                            // literal followed by Retrofit's reason phrase.
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e.message())
                            }.toString()
                                .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                        }
                    } catch (e1: Exception) {
                        // Parse failure: the HTTP status as code, and a fixed literal followed by
                        // the exception's toString as msg.
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e1)
                        }.toString()
                            .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                    }!!
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1 with a fixed literal.
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u6c42\u53d1\u9001\u5931\u8d25\u6216\u8005\u8bf7\u6c42\u8d85\u65f6")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is UnknownHostException -> {
                    // Unresolvable host: code -1 with a fixed literal.
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u8bbf\u95ee\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u94fe\u63a5\u548c\u7f51\u7edc\u5f00\u5173")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is ConnectException -> {
                    // Failed connection: code -1 with a fixed literal.
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u670d\u52a1\u5668\u6b63\u5728\u91cd\u542f\u4e2d")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                else -> {
                    // Debug-only logs of the full detail.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // result is the exception text used for the checks below, not a bean.
                    val result =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Same ordered checks as elsewhere: blank, 503 anywhere, under 30 characters
                    // with the text appended, Connection prefix, and otherwise the literal shared
                    // with the blank case.
                    val msg = when {
                        result.isBlank() -> {
                            "\u6570\u636e\u89e3\u6790\u5f02\u5e38"
                        }
                        result.contains("503") -> {
                            "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                        }
                        result.length < 30 -> {
                            "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a$result"
                        }
                        result.startsWith("Connection") -> {
                            "\u670d\u52a1\u5668\u91cd\u542f\u4e2d"
                        }
                        else -> {
                            "\u6570\u636e\u89e3\u6790\u5f02\u5e38"
                        }
                    }
                    // Code -1 and the chosen literal or text go to Gson.
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
            }
        }
    }


    /**
     * Fetches the composite image pdf of an exam
     *
     * @param examID exam id
     * @param studentID student id
     * @param classNum class number
     * @param subjectID subject id
     * @param subjectName subject name
     * @param isTechClass whether the class is a teaching class
     * @param downloadParam download parameter
     */
    suspend fun examCompositePdf(
        examID: Int,
        studentID: Int,
        classNum: String?,
        subjectID: Int,
        subjectName: String?,
        isTechClass: Boolean,
        downloadParam: String?
    ): CompositePdfBean {
        // Builds a one-element subject list before the request. Because this happens outside the
        // try, a failure while building it is thrown to the caller rather than turned into a bean.
        val array = JSONArray().apply {
            put(
                JSONObject().apply {
                    // subjectID goes in as a number, followed by label, classNums and
                    // downloadParam. Any of those three that is null is left out, because
                    // org.json's put removes the key when given null.
                    put("subjectId", subjectID)
                    put("label", subjectName)
                    put("classNums", classNum)
                    // classType encodes the flag as 2 for a teaching class and 1 otherwise. For
                    // example, isTechClass false gives classType 1 and, two lines below,
                    // ifTeachClass false.
                    put("classType", if (isTechClass) 2 else 1)
                    put("downloadParam", downloadParam)
                    // Whether the class is a teaching class
                    put("ifTeachClass", isTechClass)
                }
            )
        }
        // From here on, failures become a CompositePdfBean.
        try {
            // bodyObj runs its block with a JSONObject as this, and buildExamCompositeBody fills
            // it. Whatever bodyObj produces from that object is what examCompositeDetail receives.
            return api.examCompositeDetail(
                bodyObj {
                    buildExamCompositeBody(
                        examID,
                        studentID,
                        array,
                        this
                    )
                }
            )
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                // Extract the error information from the Retrofit exception
                is HttpException -> {
                    // The inner return exits examCompositePdf directly with the value of this
                    // try/catch.
                    return try {
                        // Read once, because string() consumes the error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A non-blank body is parsed with data removed. Otherwise the status and
                        // the reason phrase are used.
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), CompositePdfBean::class.java).apply {
                                // The same structure as in compositePdf: blank and over-50 texts
                                // share one literal, a 503 prefix selects another, and texts of up
                                // to 50 characters are kept.
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef"
                                    }
                                    msg.startsWith("503") -> {
                                        "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                                    }
                                    msg.length <= 50 -> {
                                        msg
                                    }
                                    else -> {
                                        "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef"
                                    }
                                }
                            }
                        } else {
                            // Empty body: the HTTP status, and a fixed literal followed by the
                            // reason phrase.
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e.message())
                            }.toString()
                                .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                        }
                    } catch (e1: Exception) {
                        // Parse failure: the HTTP status, and a fixed literal followed by e1's
                        // text.
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e1)
                        }.toString()
                            .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                    }!!
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1 with a fixed literal.
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u6c42\u53d1\u9001\u5931\u8d25\u6216\u8005\u8bf7\u6c42\u8d85\u65f6")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is UnknownHostException -> {
                    // Unresolvable host: code -1 with a fixed literal.
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u8bbf\u95ee\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u94fe\u63a5\u548c\u7f51\u7edc\u5f00\u5173")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is ConnectException -> {
                    // Failed connection: code -1 with a fixed literal.
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u670d\u52a1\u5668\u6b63\u5728\u91cd\u542f\u4e2d")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The exception text, never null, used only for classification.
                    val result =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A text containing 503 is checked before the length, so a 10-character "HTTP
                    // 503 x" still gets the busy literal.
                    val msg = when {
                        result.isBlank() -> {
                            "\u6570\u636e\u89e3\u6790\u5f02\u5e38"
                        }
                        result.contains("503") -> {
                            "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                        }
                        result.length < 30 -> {
                            "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a$result"
                        }
                        result.startsWith("Connection") -> {
                            "\u670d\u52a1\u5668\u91cd\u542f\u4e2d"
                        }
                        else -> {
                            "\u6570\u636e\u89e3\u6790\u5f02\u5e38"
                        }
                    }
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
            }
        }
    }


    // Fills the request body for the exam composite PDF download.
    private fun buildExamCompositeBody(
        examId: Int,
        singleStudentId: Int,
        subjectDownloadList: JSONArray,
        body: JSONObject
    ) = with(body) {
        // examId is sent as a string, so 1024 becomes "1024", while singleStudentId on the next
        // line stays a JSON number.
        put("examId", examId.toString())
        put("singleStudentId", singleStudentId)
        // The one-element array comes from examCompositePdf. with returns the result of this last
        // put, which org.json gives back as the same body object.
        put("subjectDownloadList", subjectDownloadList)
    }


    /**
     * 查询考试的区域样式
     */
    suspend fun examCompositeRegionStyle(examID: Int): RegionStyleBean {
        // Region style for one exam. It returns explicitly on success, and the catch returns the
        // value of the when.
        try {
            // Returned unchanged on success.
            return api.examCompositeRegionStyle(examID)
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        // A non-blank body is parsed. Otherwise the status and the reason phrase
                        // are used.
                        if (!json.isNullOrBlank()) {
                            // Gson maps the error body without data. JSONObject(json) throws for
                            // non-JSON text, and the catch named e1 handles that.
                            val bean = Gson().fromJson(
                                JSONObject(json).apply {
                                    remove("data")
                                }.toString(),
                                RegionStyleBean::class.java
                            )
                            val msg = bean.msg
                            // Inclusive keep rule: server text of 1 to 50 characters survives
                            // unless it starts with 503.
                            bean.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            bean
                        } else {
                            // Empty body: the HTTP status and the reason phrase.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                RegionStyleBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        // Parse failure: the HTTP status and e1's text.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            RegionStyleBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }

                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }

                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The exception text, never null.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The blank case goes to the outer else. Otherwise 503, length under 30 and
                    // the Connection prefix are checked in that order.
                    val errMsg = if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    // Code -1 and the chosen text become the RegionStyleBean.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errMsg)
                        }.toString(),
                        RegionStyleBean::class.java
                    )
                }
            }
        }
    }


    /**
     * 查询学生的错题原因
     * @param homeworkID 作业ID
     * @param hwRecordID 作业记录ID
     */
    suspend fun mistakeReasonStudent(
        homeworkID: Int,
        hwRecordID: Long
    ): StuMistakeReasonBean {
        // Mistake reasons for one student's homework record. It returns explicitly from both the
        // try and the catch.
        try {
            // homeworkID and hwRecordID are forwarded positionally.
            return api.mistakeReasonStudent(
                homeworkID,
                hwRecordID
            )
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        // A non-blank body is parsed. Otherwise the status and the reason phrase
                        // are used.
                        if (!json.isNullOrBlank()) {
                            // data is removed before mapping. A non-JSON body throws and is
                            // handled by the catch named e1.
                            val bean = Gson().fromJson(
                                JSONObject(json).apply {
                                    remove("data")
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                            // Copied to a local so the when below can smart-cast it.
                            val msg = bean.msg
                            bean.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            bean
                        } else {
                            // Empty body: the HTTP status and the reason phrase.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        // Parse failure: the HTTP status and e1's text.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            StuMistakeReasonBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1 and a fixed text.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }

                is UnknownHostException -> {
                    // Unresolvable host: code -1 and a fixed text.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }

                is ConnectException -> {
                    // Failed connection: code -1 and a fixed text.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The exception text, never null.
                    val err = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // For example, "Unexpected token" (16 characters) gives the data-error text
                    // with the phrase appended.
                    val errMsg = if (err.isNotBlank()) {
                        when {
                            err.contains("503") -> "网络繁忙，请稍后再试"
                            err.length < 30 -> "数据错误，请稍后重试：$err"
                            err.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    } else {
                        "数据解析异常"
                    }
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errMsg)
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }
            }
        }
    }


    /**
     * Mistake reasons for one class in a homework. It returns the server's bean on success and
     * otherwise builds a StuMistakeReasonBean with code and msg.
     */
    suspend fun mistakeReasonClass(
        homeworkID: Int,
        classNum: String
    ): StuMistakeReasonBean {
        // The value of the try/catch is returned.
        return try {
            // Named arguments pin each value to its API parameter.
            api.mistakeReasonClass(
                homeworkID = homeworkID,
                classNum = classNum,
            )
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError",
                    "${e}"
                )
            }
            // Sorted by type: HTTP reply, timeout, unresolvable host, failed connection, anything
            // else.
            when (e) {
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val json =
                            e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                json ?: "No json"
                            )
                        }
                        // A non-blank body is parsed. Otherwise the status and the reason phrase
                        // are used.
                        if (!json.isNullOrBlank()) {
                            // Throws for non-JSON text, which the catch named ex handles.
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                StuMistakeReasonBean::class.java
                            )
                            // bean.msg is read again for each test, and the 503 prefix is checked
                            // before the length.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        } else {
                            // Empty body: the HTTP status and the reason phrase.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put(
                                        "code",
                                        e.code()
                                    )
                                    put(
                                        "msg",
                                        "服务器重启中，请稍后重试：${e.message()}"
                                    )
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // Parse failure: the HTTP status and ex's text.
                        Gson().fromJson(
                            JSONObject().apply {
                                put(
                                    "code",
                                    e.code()
                                )
                                put(
                                    "msg",
                                    "服务器重启中，请稍后重试：${ex}"
                                )
                            }.toString(),
                            StuMistakeReasonBean::class.java
                        )
                    }
                }

                is SocketTimeoutException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "网络异常，请求发送失败或者请求超时"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is UnknownHostException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "访问异常，请检查链接和网络开关"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is ConnectException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "服务器正在重启中"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.message ?: ""
                        )
                    }
                    // The exception text, never null, because the stack trace is the last
                    // fallback.
                    val text =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The message is chosen inline. Any text containing 503 gets the busy text
                    // before its length is considered.
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                when {
                                    text.isBlank() -> "数据解析异常"
                                    text.contains("503") -> "网络繁忙，请稍后再试"
                                    text.length < 30 -> "数据错误，请稍后重试：$text"
                                    text.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }
            }
        }
    }


    /**
     * Mistake reasons at question level, with sheetDetailID optional and null by default.
     * Arguments go positionally in the order homeworkID, classNum, sheetDetailID.
     */
    suspend fun mistakeReasonQuestion(
        homeworkID: Int,
        classNum: String,
        sheetDetailID: Int? = null,
    ): StuMistakeReasonBean {
        // The value of the try/catch is returned.
        return try {
            // Positional call, so the argument order must match the API's parameter order.
            api.mistakeReasonQuestion(
                homeworkID,
                classNum,
                sheetDetailID
            )
        } catch (e: Exception) {
            // Cancellation escapes the catch-all.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e(
                    "RequestError",
                    "${e}"
                )
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Read once, because string() consumes the error body.
                        val json =
                            e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                "type -> HttpException"
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                json ?: "No json"
                            )
                        }
                        // A non-blank body is parsed. Otherwise the status and the reason phrase
                        // are used.
                        if (!json.isNullOrBlank()) {
                            // Throws for non-JSON text, which the catch named ex handles.
                            val jsonObject = JSONObject(json)
                            jsonObject.remove("data")
                            val bean = Gson().fromJson(
                                jsonObject.toString(),
                                StuMistakeReasonBean::class.java
                            )
                            // For example, a blank msg gives the internal-error text, and a
                            // 45-character msg is kept.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        } else {
                            // Empty body: the HTTP status and the reason phrase.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put(
                                        "code",
                                        e.code()
                                    )
                                    put(
                                        "msg",
                                        "服务器重启中，请稍后重试：${e.message()}"
                                    )
                                }.toString(),
                                StuMistakeReasonBean::class.java
                            )
                        }
                    } catch (ex: Exception) {
                        // Parse failure: the HTTP status and ex's text.
                        Gson().fromJson(
                            JSONObject().apply {
                                put(
                                    "code",
                                    e.code()
                                )
                                put(
                                    "msg",
                                    "服务器重启中，请稍后重试：${ex}"
                                )
                            }.toString(),
                            StuMistakeReasonBean::class.java
                        )
                    }
                }

                is SocketTimeoutException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "网络异常，请求发送失败或者请求超时"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is UnknownHostException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "访问异常，请检查链接和网络开关"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                is ConnectException ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            put(
                                "msg",
                                "服务器正在重启中"
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.stackTraceToString()
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.localizedMessage ?: ""
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "BeanError",
                            e.message ?: ""
                        )
                    }
                    // The exception text, never null.
                    val text =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put(
                                "code",
                                -1
                            )
                            // Ordered choice: blank, 503 anywhere, under 30 characters with the
                            // text appended, Connection prefix, and otherwise the parse-error
                            // text.
                            put(
                                "msg",
                                when {
                                    text.isBlank() -> "数据解析异常"
                                    text.contains("503") -> "网络繁忙，请稍后再试"
                                    text.length < 30 -> "数据错误，请稍后重试：$text"
                                    text.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        StuMistakeReasonBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 作业学生记录提交情况
     * */
     suspend fun homeworkStudentStatisticV2(homeworkID: Int, classNum: String): StudentStatisticBean {
         // Declared without a value. The try returns directly on success, so data is assigned only
         // in the catch, and Kotlin's definite-assignment check accepts the final return.
         val data: StudentStatisticBean
         try {
             // Returned unchanged on success.
             return api.homeworkStudentStatisticV2(homeworkID, classNum)
         } catch (exception: Exception) {
             // Cancellation escapes before data is assigned.
             if (exception is CancellationException) throw exception
             if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
             // The value of the when is assigned to data. Every arm, including the try/catch used
             // as an arm, ends in a StudentStatisticBean.
             data = when (exception) {
                 is HttpException -> try {
                     // 尝试解析HttpException提取code和msg
                     val json = exception.response()?.errorBody()?.string()
                     if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                     if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                     // A non-blank body is parsed. Otherwise the status and the reason phrase are
                     // used.
                     if (!json.isNullOrBlank()) {
                         // data is removed before mapping. A non-JSON body throws and is handled
                         // by the catch named ex.
                         JSONObject(json).apply {
                             remove("data")
                         }.let { Gson().fromJson(it.toString(), StudentStatisticBean::class.java) }.apply {
                             msg = when {
                                 msg.isNullOrBlank() -> "服务器内部错误"
                                 // msg is not null here because the isNullOrBlank branch above has
                                 // already handled null.
                                 msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                 // More than 50 characters is replaced, so a 50-character server
                                 // text is kept.
                                 msg.length > 50 -> "服务器内部错误"
                                 else -> msg
                             }
                         }
                     } else {
                         // Holds the two-field JSON for the empty-body case: the HTTP status and
                         // the reason phrase.
                         val message = JSONObject().apply {
                             put("code", exception.code())
                             put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                         }
                         Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                     }
                 } catch (ex: Exception) {
                     // Parse failure: the HTTP status and ex's text.
                     val message = JSONObject().apply {
                         put("code", exception.code())
                         put("msg", "服务器重启中，请稍后重试：$ex")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 is SocketTimeoutException -> {
                     // Timeout: code -1 and a fixed text.
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "网络异常，请求发送失败或者请求超时")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 is UnknownHostException -> {
                     // Unresolvable host: code -1 and a fixed text.
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "访问异常，请检查链接和网络开关")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 is ConnectException -> {
                     // Failed connection: code -1 and a fixed text.
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "服务器正在重启中")
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
                 else -> {
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                     // The exception text, never null.
                     val errorRec = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                     // For example, "503" anywhere gives the busy text, and a 28-character message
                     // without it gives the data-error text with the message appended.
                     val msgError = when {
                         errorRec.isBlank() -> "数据解析异常"
                         errorRec.contains("503") -> "网络繁忙，请稍后再试"
                         errorRec.length < 30 -> "数据错误，请稍后重试：$errorRec"
                         errorRec.startsWith("Connection") -> "服务器重启中"
                         else -> "数据解析异常"
                     }
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", msgError)
                     }
                     Gson().fromJson(message.toString(), StudentStatisticBean::class.java)
                 }
             }
         }
         // Only ever reached through the catch, since the try returns on success.
         return data
     }

    /**
     * 未录入成绩的学生
     * */
     suspend fun unrecordedStudent(homeworkID: Int, classNum: String): UnrecordedStudentBean {
         // Declared without a value. It is assigned only in the catch, because the try returns on
         // success.
         val data: UnrecordedStudentBean
         try {
             // Returned unchanged on success.
             return api.unrecordedStudent(homeworkID, classNum)
         } catch (exception: Exception) {
             // Cancellation escapes before data is assigned.
             if (exception is CancellationException) throw exception
             if (ClientUtil.isDebug) Log.e("RequestError", exception.toString())
             // Each arm produces the UnrecordedStudentBean that becomes data.
             data = when (exception) {
                 is HttpException -> try {
                     // 尝试解析HttpException提取code和msg
                     val json = exception.response()?.errorBody()?.string()
                     if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                     if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                     // A non-blank body is parsed. Otherwise the status and the reason phrase are
                     // used.
                     if (!json.isNullOrBlank()) {
                         // data is removed before mapping. A non-JSON body throws and is handled
                         // by the catch named ex.
                         JSONObject(json).apply {
                             remove("data")
                         }.let { Gson().fromJson(it.toString(), UnrecordedStudentBean::class.java) }.apply {
                             // Blank text gives the internal-error text, a 503 prefix gives the
                             // restart notice, more than 50 characters gives the internal-error
                             // text, and otherwise the server's text is kept.
                             msg = when {
                                 msg.isNullOrBlank() -> "服务器内部错误"
                                 msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                 msg.length > 50 -> "服务器内部错误"
                                 else -> msg
                             }
                         }
                     } else {
                         // Empty body: the HTTP status and the reason phrase.
                         val message = JSONObject().apply {
                             put("code", exception.code())
                             put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                         }
                         Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                     }
                 } catch (ex: Exception) {
                     // Parse failure: the HTTP status and ex's text.
                     val message = JSONObject().apply {
                         put("code", exception.code())
                         put("msg", "服务器重启中，请稍后重试：$ex")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 is SocketTimeoutException -> {
                     // Timeout: code -1 and a fixed text.
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "网络异常，请求发送失败或者请求超时")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 is UnknownHostException -> {
                     // Unresolvable host: code -1 and a fixed text.
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "访问异常，请检查链接和网络开关")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 is ConnectException -> {
                     // Failed connection: code -1 and a fixed text.
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", "服务器正在重启中")
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
                 else -> {
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.stackTraceToString())
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.localizedMessage ?: "")
                     if (ClientUtil.isDebug) Log.i("BeanError", exception.message ?: "")
                     // The exception text, never null.
                     val errorRec = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
                     // Checked in order, so a 20-character text starting with Connection gets the
                     // data-error text, not the restart text.
                     val msgError = when {
                         errorRec.isBlank() -> "数据解析异常"
                         errorRec.contains("503") -> "网络繁忙，请稍后再试"
                         errorRec.length < 30 -> "数据错误，请稍后重试：$errorRec"
                         errorRec.startsWith("Connection") -> "服务器重启中"
                         else -> "数据解析异常"
                     }
                     val message = JSONObject().apply {
                         put("code", -1)
                         put("msg", msgError)
                     }
                     Gson().fromJson(message.toString(), UnrecordedStudentBean::class.java)
                 }
             }
         }
         // Only reached through the catch, because the try returns on success.
         return data
     }

}
