/*
 * Calls the exam, marking-progress and question-audit endpoints of the ApiExam Retrofit service
 * and turns failures into the method's own return type instead of letting them escape. Each method
 * passes its arguments to the shared api proxy, building a JSON request body first where the
 * endpoint takes one. On failure, six methods hand the exception to toExceptionBean, two String
 * methods return the exception's text, and the rest run an inline chain. That chain reads the HTTP
 * error body or classifies the network exception, writes a Chinese msg, and uses Gson to turn the
 * JSON into the return type. The only shared state is the api proxy, and no call order is
 * required.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.toExceptionBean
import com.jalrenex.lib.bean.audit.AuditOriginQuBean
import com.jalrenex.lib.bean.audit.AuditVarietalQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.exam.ExamClassNumBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamCountSwitchBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamManageBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamProgressBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamRateBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamSubjectScoreRateBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamUnionProgressBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamTempRankBean
import com.selrito.jzjx.commonlib.data.server.exam.SchoolListBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkProgressDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkProgressDetailClassBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkRotateBean
import com.selrito.jzjx.commonlib.network.api.ApiExam

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Being a Kotlin object, one instance is created on first access and every method below runs on
 * it. The body and bodyObj helpers used to build request bodies are called unqualified here.
 */
object ApiExamManager : ApiManager() {

    /**
     * The service proxy is built once, when the object initializes, from
     * RetrofitClient.getInstance(). Every method calls through this one instance. It is public, so
     * other code can call ApiExam directly and get raw exceptions instead of the mapped beans
     * below.
     */
    val api = RetrofitClient.getInstance().getServer(ApiExam::class.java)

    //阅卷进度-题目详情
    suspend fun markProgressDetail(examPaperId: Int, schoolId: Int?, markType: Int?): MarkProgressDetailBean = try {
        // The try is an expression: on success the service's bean is the function result. Any
        // Exception, including a coroutine CancellationException, goes to the catch.
        api.markProgressDetail(examPaperId, schoolId, markType)
    } catch (e: Exception) {
        // The declared return type, MarkProgressDetailBean, decides which bean type
        // toExceptionBean produces. No CancellationException check comes first here, unlike the
        // inline chains further down.
        e.toExceptionBean()
    }

    //阅卷进度-按班阅卷的题目详情
    suspend fun markProgressDetailClass(examPaperID: Int): MarkProgressDetailClassBean = try {
        // Takes only the paper id, with no school or mark-type filter, and returns its own bean
        // type. Failures again go through toExceptionBean.
        api.markProgressDetailClass(examPaperID)
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    //阅卷进度-联考本校的题目详情
    suspend fun unionExamSchoolMarkProgress(examPaperID: Int): MarkProgressDetailBean = try {
        // Returns the same MarkProgressDetailBean type as markProgressDetail, so callers get one
        // model from both the general and the union-school endpoint; only the service call
        // differs.
        api.unionExamSchoolMarkProgress(examPaperID)
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    //考试临时排名, 筛选条件为空时不传
    suspend fun tempExamRank(
        examID: Int,
        pageNum: Int,
        pageSize: Int,
        classNum: String?,
        subjectID: Int?,
        studentName: String?,
    ): ExamTempRankBean = try {
        // The block passed to bodyObj fills the request JSON through put calls. The keys are the
        // wire names, so examID goes out as examId and pageNum/pageSize as current/size.
        api.tempExamRank(bodyObj {
            put("examId", examID)
            // A filter is left out only when it is null. An empty classNum "" is non-null and is
            // still sent, so a caller must pass null to drop a filter. Example: classNum=null,
            // subjectID=3, studentName=null sends examId, subjectId=3, current and size only.
            classNum?.let { put("classNum", it) }
            subjectID?.let { put("subjectId", it) }
            studentName?.let { put("studentName", it) }
            // Paging keys are always sent, whatever the filters; key order inside the JSON object
            // does not matter to the request.
            put("current", pageNum)
            put("size", pageSize)
        })
    } catch (e: Exception) {
        // As in the other expression-bodied methods, the declared ExamTempRankBean type selects
        // what toExceptionBean returns.
        e.toExceptionBean()
    }

    //获取阅卷的任务列表
    suspend fun webMarkManageList(
        examPaperIdStr: String?,
        page: Int,
        limit: Int
    ): ExamManageBean {
        // Unlike the expression-bodied methods, this one returns from inside the try on success
        // and from the end of the catch on failure. Both paths must end in an explicit return.
        try {
            val json = JSONObject()
            // Android's JSONObject.put removes the key when the value is null. So a null
            // examPaperIdStr leaves the key out, which is the same result unionExamManageList gets
            // with its explicit null check.
            json.put("examPaperIdStr", examPaperIdStr)
            json.put("current", page)
            json.put("size", limit)
            // body turns the JSONObject into the request body. A failure while building it,
            // sending it or parsing the reply lands in the catch below.
            return api.webMarkManageList(body(json))
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation working. Without it, a cancelled scope would
            // receive an error bean and carry on instead of stopping.
            if (e is CancellationException) throw e
            // The error template is a default BaseData serialized by Gson. Gson leaves out null
            // fields, so errObj holds only BaseData's non-null defaults. The branches below add or
            // overwrite msg on it before converting it to the return type.
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            // HTTP status errors are handled first, then timeouts, unknown hosts and refused
            // connections. Every other exception, for example a Gson parsing error on the success
            // body, falls to the final else.
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // errorBody can be read only once, so its text is captured here. A missing
                // response or body gives null and takes the no-body branch.
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        // Parsing has its own try. A non-JSON body, or one without a msg key,
                        // makes JSONObject or getString throw, and the catch falls back to the
                        // template.
                        val erroBodyJson = JSONObject(responseBody)
                        // The server's msg is rewritten in place before conversion. Example: "503
                        // Service Unavailable" starts with 503 and becomes the restart notice. A
                        // 31-character msg becomes the generic server-error text. A msg of 30
                        // characters or fewer, including an empty one, is kept. This branch tests
                        // startsWith, while the no-body branch below tests contains.
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        // The whole server JSON, with its own code and any other fields, is turned
                        // into the return type, so every field in the error body reaches the
                        // caller.
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamManageBean::class.java
                        )
                    } catch (ignored: Exception) {
                        // No msg is added on this path. Unless BaseData's default msg is
                        // non-blank, the status-code mapping below supplies it.
                        Gson().fromJson(
                            errObj.toString(),
                            ExamManageBean::class.java
                        )
                    }
                } else {
                    // With no body, the HTTP status message decides the text. A message over 30
                    // characters, or one containing "503", shows only the numeric status code.
                    // Otherwise the message itself is appended; a blank one leaves msg blank for
                    // the mapping below.
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    // The template's code field keeps BaseData's default; it is not the HTTP
                    // status, which matters for the else text below.
                    Gson().fromJson(
                        errObj.toString(),
                        ExamManageBean::class.java
                    )
                }
                // Only a blank msg is replaced, so any non-blank text from the body or the status
                // message wins over these fixed texts. Example: a 401 with an empty body and a
                // blank status message gets the login-expired text.
                if (gBean.msg.isNullOrBlank()) {
                    // The switch uses the HTTP status from e.code(), but the fallback text appends
                    // gBean.code, read from the body or the template default. The two can differ:
                    // a 500 whose body says code 1 shows 1.
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                // gBean reaches this point with a non-blank msg, because every arm of the mapping
                // above assigns a non-blank string.
                gBean
            } else if (e is SocketTimeoutException) {
                // Timeouts get a fixed message. Every branch uses the tag BeanError, so all mapped
                // failures can be filtered together in logcat.
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            } else if (e is UnknownHostException) {
                // An unresolvable host, for example with no network at all, gets the
                // check-your-network text.
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            } else if (e is ConnectException) {
                // A refused connection is reported as a server restart, not as a network problem,
                // unlike the unknown-host case above.
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            } else {
                // Before the text is chosen, the stack trace, the localized message and the
                // message are each logged. A null is replaced by an empty string, so Log.i always
                // gets a string.
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // The tests run in a fixed order. Null or blank gives the parse-error text. A
                // message containing 503 gives the busy text. A 20-character message is appended
                // after the data-error prefix. A message of exactly 30 characters skips the append
                // and goes on to the Connection test.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            // This prefix test is reached only for messages of 30 or more
                            // characters without 503; shorter messages starting with Connection
                            // are appended instead. Example: a 40-character message starting with
                            // Connection gives the restart text, any other gives the parse-error
                            // text.
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                // Overwrites whatever msg the template carried, so only the text chosen above
                // reaches the bean.
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            }
            // Last guard after every branch: a blank msg gets the code appended to a data-error
            // prefix, so callers can show msg without checking for null.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            // The failure bean is returned normally, so callers find out about the failure from
            // the bean's own fields, not from an exception.
            return bean
        }
    }

    //联考阅卷进度
    suspend fun unionExamManageList(
        examPaperIdStr: String? = null,
        page: Int,
        limit: Int
    ): ExamManageBean {
        // Sends the same current/size body as webMarkManageList to the union-exam list endpoint.
        // Its error mapping repeats the one above line for line, so any change to the texts or
        // thresholds must be made in each copy to keep behavior consistent.
        try {
            val json = JSONObject()
            // The explicit null check keeps the key out of the body. With Android's JSONObject a
            // plain put of null would remove it too, so both list methods send the same shape.
            if (examPaperIdStr != null) {
                json.put("examPaperIdStr", examPaperIdStr)
            }
            json.put("current", page)
            json.put("size", limit)
            return api.unionExamManageList(body(json))
        } catch (e: Exception) {
            // The same cancellation rethrow as in webMarkManageList; it must stay the first
            // statement of the catch so nothing below turns cancellation into a bean.
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        // An HTML or plain-text error page makes this constructor throw, which
                        // sends it to the template fallback and then the status-code mapping.
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamManageBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            ExamManageBean::class.java
                        )
                    }
                } else {
                    // Example for the no-body case: a 502 whose status message is "Bad Gateway"
                    // (11 characters, no 503) becomes the server-error prefix followed by Bad
                    // Gateway.
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        ExamManageBean::class.java
                    )
                }
                // The 426 arm maps that status to the wrong-username-or-password text, next to 401
                // for an expired login and 403 for no permission.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                // From here the shared blank-msg guard still runs, though this branch already
                // produced a non-blank msg.
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            } else {
                // The full stack trace is logged only for the unclassified branch; the named
                // network exceptions log just their class name.
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamManageBean::class.java
                )
            }
            // The fallback uses bean.code, so for a template-built bean the number shown is
            // BaseData's default code.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            return bean
        }
    }

    //考试数据统计开关
    suspend fun examCountSwitch(
        examID: Int
    ): ExamCountSwitchBean {
        // The try is an expression returned as a whole, so on failure the last expression of the
        // catch, bean, is the result.
        return try {
            // examID is passed by name, so this call still compiles if ApiExam reorders its
            // parameters, as long as the name stays the same.
            api.examCountSwitch(
                examID = examID
            )
        } catch (e: Exception) {
            // Cancellation is rethrown before any template is built or anything is logged, so a
            // cancelled call leaves no BeanError entries.
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            // The HTTP branch is the only one that looks at the server's error content; the
            // network branches build their message from the exception class alone.
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        // The resulting bean holds only what the error JSON contains. Its switch
                        // fields are whatever Gson leaves for keys that are missing.
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamCountSwitchBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            ExamCountSwitchBean::class.java
                        )
                    }
                } else {
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        ExamCountSwitchBean::class.java
                    )
                }
                // Example: a 403 with body {"code":403,"msg":""} keeps the empty msg through the
                // rewrite above, then gets the no-permission text here.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                // The HTTP result is given to bean; the outer guard then finds msg already filled.
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                // The timeout text covers both a send that failed and a slow reply, because
                // SocketTimeoutException is raised for connect and read timeouts alike.
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamCountSwitchBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamCountSwitchBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamCountSwitchBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // The 503 test comes before the length test, so even a long message containing 503
                // gets the busy text, not the parse-error text.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamCountSwitchBean::class.java
                )
            }
            // The guard changes msg only on the failure bean; a successful response is returned
            // above without passing through it.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            bean
        }
    }

    //题型得分率
    suspend fun subjectScoreRate(): ExamSubjectScoreRateBean {
        // No arguments are passed. The same mapping as the list methods turns failures into an
        // ExamSubjectScoreRateBean.
        return try {
            api.subjectScoreRate()
        } catch (e: Exception) {
            // The cancellation check must come before the HttpException test, because the chain
            // below would otherwise treat cancellation as an unclassified exception.
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // The body is read here for the one time it can be read; later steps use
                // responseBody, not the error body.
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                // Exactly 30 characters is kept, because the test is strictly
                                // greater than 30. 31 and above are replaced.
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamSubjectScoreRateBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            ExamSubjectScoreRateBean::class.java
                        )
                    }
                } else {
                    // Example: a status message of 35 characters takes the first arm and shows the
                    // numeric status, such as the prefix followed by 500, not the long text.
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        ExamSubjectScoreRateBean::class.java
                    )
                }
                // The mapping runs for both body and no-body results, so it also covers a body
                // whose msg was missing and fell back to the template.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamSubjectScoreRateBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamSubjectScoreRateBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamSubjectScoreRateBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // Example: a localized message "End of input" (12 characters, no 503) becomes the
                // data-error prefix followed by that text.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamSubjectScoreRateBean::class.java
                )
            }
            // Same final guard; with every branch above already setting a non-blank msg, it only
            // fires if one of them leaves msg blank.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            bean
        }
    }

    //相似问题
    suspend fun similarQuestion(
        questionID: Int,
        type: Int = 1
    ): String {
        // Returns the raw String from the service. On failure the exception's toString, its class
        // name and message, is returned in the same String, so a caller cannot tell success from
        // failure by type alone.
        return try {
            // type defaults to 1 and is passed by position along with questionID.
            api.similarQu(questionID, type)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // No logging and no message mapping happen on this path; the exception text is the
            // entire result.
            e.toString()
        }
    }

    //考试整体概况
    suspend fun examRate(
        examID: Int
    ): ExamRateBean {
        // On success the ExamRateBean from the service is returned unchanged; nothing here checks
        // its code or msg.
        return try {
            api.examRate(
                examID = examID
            )
        } catch (e: Exception) {
            // Cancellation goes back up to the coroutine, and any other exception is converted
            // below.
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            // Example: a 403 whose body cannot be parsed falls back to the template, then the
            // mapping gives the no-permission text.
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        // getString throws when the body has no msg key. This covers JSON error
                        // bodies in another format as well as non-JSON ones.
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamRateBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            ExamRateBean::class.java
                        )
                    }
                } else {
                    // The status message is used only when it is not blank. With a blank one,
                    // errObj keeps the template msg for the mapping below.
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        ExamRateBean::class.java
                    )
                }
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        // The mapping handles only 401, 403 and 426 by name; every other status
                        // shares the generic text with the code appended.
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                // The HTTP result skips the network-exception tests, because the if/else-if chain
                // picks exactly one branch.
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamRateBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamRateBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamRateBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // A message of 30 or more characters without 503 goes only to the Connection test.
                // Long Gson errors such as "Expected BEGIN_OBJECT but was STRING..." therefore
                // show the parse-error text.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamRateBean::class.java
                )
            }
            // code from the bean is appended as is; a missing code in the JSON shows whatever
            // default the bean type holds.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            bean
        }
    }

    //考试对应班号
    suspend fun examClassNum(
        examID: Int
    ): ExamClassNumBean {
        // Uses the same template-and-branch mapping as examRate, with ExamClassNumBean as the
        // target type throughout.
        return try {
            api.examClassNum(
                examID = examID
            )
        } catch (e: Exception) {
            // Same cancellation rethrow; the remaining steps run only for real failures.
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // A null response or errorBody, for example an HttpException built without a body,
                // gives null and takes the no-body branch.
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                // Long server messages are replaced, not cut short, so the caller
                                // never sees part of a message.
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamClassNumBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            ExamClassNumBean::class.java
                        )
                    }
                } else {
                    // The length test comes before the 503 test here, so a long message containing
                    // 503 shows the numeric status either way.
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        ExamClassNumBean::class.java
                    )
                }
                // The mapping looks only at msg; a body that brings a code but a blank msg still
                // gets a message from the HTTP status.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamClassNumBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamClassNumBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamClassNumBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // Example: an IllegalStateException with a null message gives the parse-error
                // text; one whose message contains "503" gives the busy text.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamClassNumBean::class.java
                )
            }
            // Guard before return: the class-number bean always leaves with a non-blank msg.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            bean
        }
    }

    //考试的科目
    suspend fun examSubjects(
        examID: Int,
        classNum: String
    ): String {
        // Like similarQuestion, it returns the service String directly and the exception text on
        // failure.
        return try {
            // classNum is non-null here, so every call sends a class number, unlike the nullable
            // filter in tempExamRank.
            api.examSubjects(examID, classNum)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The cancellation check above stops a cancelled scope from receiving
            // "kotlinx...CancellationException" text as data.
            e.toString()
        }
    }

    //获取旋转后的照片
    suspend fun markRotateImg(
        url: String,
        degree: Int = 180
    ): MarkRotateBean {
        // degree defaults to 180, so callers that pass only url get that rotation.
        return try {
            // url and degree are passed by name to the service; the rotation itself happens on the
            // server side of this call.
            api.markRotateImg(
                url = url,
                degree = degree
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            // Errors map into MarkRotateBean, so the caller gets a bean with msg set instead of
            // rotated-image data.
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        // Other fields in the error JSON also land in the bean, if MarkRotateBean
                        // declares them.
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            MarkRotateBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            MarkRotateBean::class.java
                        )
                    }
                } else {
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        MarkRotateBean::class.java
                    )
                }
                // Status-driven text is applied only here, inside the HTTP branch; the network
                // branches never consult a status code.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    MarkRotateBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    MarkRotateBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    MarkRotateBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // Short messages are shown to the user as is, so any exception text under 30
                // characters reaches the screen after the prefix.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    MarkRotateBean::class.java
                )
            }
            // Ensures the rotate bean has a message even when every branch above left msg blank.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            bean
        }
    }

    //获取考试进度
    suspend fun examProgress(): ExamProgressBean {
        // Takes no arguments, and the try expression gives either the service bean or the mapped
        // failure bean.
        return try {
            api.examProgress()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            // HttpException is Retrofit's error for a response with a non-2xx status; any failure
            // before a response arrives is one of the other types.
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        // The rewritten msg goes into the same JSON that becomes ExamProgressBean,
                        // so the rewrite is not lost when the bean is created.
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamProgressBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            ExamProgressBean::class.java
                        )
                    }
                } else {
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        ExamProgressBean::class.java
                    )
                }
                // Example: a 426 with no body and a blank status message gets the
                // wrong-username-or-password text.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamProgressBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamProgressBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamProgressBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // The order of tests decides the text: blank, then 503, then length, then the
                // Connection prefix.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamProgressBean::class.java
                )
            }
            // A failed progress request still returns a bean, never null.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            bean
        }
    }

    //联考进度
    suspend fun examUnionProgress(
        examPaperID: Int,
        groupID: Int? = null,
        readStatus: Int? = null,
        schoolID: Int? = null
    ): ExamUnionProgressBean {
        // The public name differs from the service method it calls, examUnionSchoolProgress.
        return try {
            // All filters are nullable and default to null. They are passed through unchanged, so
            // how a null is sent depends on ApiExam's parameter annotations.
            api.examUnionSchoolProgress(
                examPaperID = examPaperID,
                groupID = groupID,
                readStatus = readStatus,
                schoolID = schoolID
            )
        } catch (e: Exception) {
            // Cancellation must propagate; everything below builds the union-progress failure
            // bean.
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        // A parsed error body with fields matching ExamUnionProgressBean fills
                        // them, with the rewritten msg alongside.
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            ExamUnionProgressBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            ExamUnionProgressBean::class.java
                        )
                    }
                } else {
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        ExamUnionProgressBean::class.java
                    )
                }
                // Blank-msg mapping: this is where a union-progress failure gets its final HTTP
                // text.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    ExamUnionProgressBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    ExamUnionProgressBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    ExamUnionProgressBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // The localized message usually equals the message unless the exception overrides
                // getLocalizedMessage.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    ExamUnionProgressBean::class.java
                )
            }
            // The final guard uses the bean's code, which for a parsed error body is the server's
            // own code.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            bean
        }
    }

    //联考的学校列表
    suspend fun schoolList(
        examID: Int
    ): SchoolListBean {
        // Takes the exam id by name and maps failures into SchoolListBean the same way as the
        // other inline chains.
        return try {
            api.schoolList(
                examID = examID
            )
        } catch (e: Exception) {
            // Rethrown first, so a cancelled school-list load ends the coroutine instead of
            // showing an error.
            if (e is CancellationException) throw e
            val error = BaseData()
            val errObj = JSONObject(Gson().toJson(error))
            val bean = if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                val responseBody = e.response()?.errorBody()?.string()
                val gBean = if (!responseBody.isNullOrBlank()) {
                    try {
                        val erroBodyJson = JSONObject(responseBody)
                        erroBodyJson.put(
                            "msg",
                            if (erroBodyJson.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (erroBodyJson.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    erroBodyJson.getString("msg")
                                }
                            }
                        )
                        // On a parse failure inside this block the body's content is dropped and
                        // only the template reaches the bean.
                        Gson().fromJson(
                            erroBodyJson.toString(),
                            SchoolListBean::class.java
                        )
                    } catch (ignored: Exception) {
                        Gson().fromJson(
                            errObj.toString(),
                            SchoolListBean::class.java
                        )
                    }
                } else {
                    if (e.message().isNotBlank()) errObj.put(
                        "msg",
                        if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(
                        errObj.toString(),
                        SchoolListBean::class.java
                    )
                }
                // Example: a 401 with no body and message "Unauthorized" (12 characters) keeps
                // "server error: Unauthorized", so the login-expired text does not appear; it
                // appears only when msg is blank.
                if (gBean.msg.isNullOrBlank()) {
                    gBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }

                        403 -> {
                            "没有权限"
                        }

                        426 -> {
                            "用户名或密码错误"
                        }

                        else -> {
                            "服务器错误，请稍后重试：" + gBean.code
                        }
                    }
                }
                gBean
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    errObj.toString(),
                    SchoolListBean::class.java
                )
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                errObj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(
                    errObj.toString(),
                    SchoolListBean::class.java
                )
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                errObj.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    errObj.toString(),
                    SchoolListBean::class.java
                )
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", if (e.localizedMessage == null) "" else e.localizedMessage)
                Log.i("BeanError", if (e.message == null) "" else e.message)
                // A message over 30 characters that starts with "Connection", for example
                // "Connection closed by peer...", is shown as a restart.
                val bErrorMsg = if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage!!.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                errObj.put("msg", bErrorMsg)
                Gson().fromJson(
                    errObj.toString(),
                    SchoolListBean::class.java
                )
            }
            // Every school-list failure bean leaves with a non-blank msg.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            // The bean is the catch's value, so it becomes the result of the whole try expression.
            bean
        }
    }


    //审题-原题列表
    suspend fun auditQuOriginList(paperID: Int): AuditOriginQuBean = try {
        // The paper id is passed by position. A failure is given to toExceptionBean, which must
        // produce an AuditOriginQuBean.
        api.auditQuOriginList(paperID)
    } catch (e: Exception) {
        // As in the other toExceptionBean methods, a CancellationException also reaches this call;
        // no rethrow comes first.
        e.toExceptionBean()
    }

    //审题-原题的同类题和拓展题
    suspend fun auditQuVarietalList(originQuID: Int): AuditVarietalQuBean = try {
        // Fetches the variant and extension questions for one origin question id; the result type
        // is AuditVarietalQuBean.
        api.auditQuVarietalList(originQuID)
    } catch (e: Exception) {
        // The declared AuditVarietalQuBean decides what toExceptionBean builds for this call.
        e.toExceptionBean()
    }

}
