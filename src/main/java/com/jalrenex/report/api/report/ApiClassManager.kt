/*
 * Fetches class-level exam report data from the ApiClass Retrofit service and caches each result
 * under a key built from the method's arguments. Every method follows the same path: build the
 * key, return the cached bean if it reports isSuccess(), and otherwise call the API and store
 * whatever comes back. Any exception except coroutine cancellation stays inside the method. It is
 * turned into a bean of the expected type that holds a code and a user-facing msg, built by
 * writing a small JSON object and reading it back with Gson. These error beans are returned but
 * never written to cache, so the next call asks the server again.
 */
package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.normal.cls.ClassProsConsSubjectsBean
import com.jalrenex.report.bean.normal.cls.KnowledgeAnalysisBean
import com.jalrenex.report.bean.normal.cls.ScoreGeneralBean
import com.jalrenex.report.bean.normal.cls.StuBigTableBean
import com.jalrenex.report.bean.normal.cls.StuLevelDistBean
import com.jalrenex.report.bean.normal.cls.SubjectAvgDistBean
import com.jalrenex.report.bean.normal.cls.TopStuBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * As a Kotlin object there is a single instance, so all seven methods share one api service and
 * the same cache map; keys differ by their method-specific prefix.
 */
object ApiClassManager : ApiManager() {

    /**
     * Created once, when this object is first accessed. getServer turns the ApiClass interface
     * into the service whose methods return the beans used below.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiClass::class.java)

    /**
     * 1.班级成绩概况
     * @param statID 考试id
     * @param schoolID 学校id
     */
    suspend fun scoreGeneral(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): ScoreGeneralBean {
        // The key holds the method prefix and every argument, and a null schoolID or classNum is
        // written as the text null. For example, statID 12, schoolID null, classNum "3" and
        // subjectID 0 give ClassScoreGeneral_12_null_3_0.
        val key = "ClassScoreGeneral_${statID}_${schoolID}_${classNum}_$subjectID"
        // The lookup and the fetch both sit inside try, so a failure in api.scoreGeneral, or in
        // the cast, reaches the catch below instead of the caller.
        try {
            // A cache hit counts only when the stored bean reports isSuccess(). A stored failure
            // is replaced by a fresh request, and the fresh result is stored whether or not it
            // succeeded. On a miss, the elvis branch does the same fetch-and-store.
            return cache[key]?.let {
                // The cast depends on this key prefix belonging to this method alone, so the entry
                // under it was stored here as a ScoreGeneralBean; any other type would throw
                // ClassCastException into the else branch of the catch.
                if (it.isSuccess()) cache[key] as ScoreGeneralBean
                else api.scoreGeneral(statID, schoolID, classNum, subjectID).apply { cache[key] = this }
            } ?: api.scoreGeneral(statID, schoolID, classNum, subjectID).apply { cache[key] = this }
        } catch (e: Exception) {
            // This is rethrown first because the catch takes every Exception. Mapping cancellation
            // to an error bean would let a cancelled coroutine carry on with a result it should
            // never receive.
            if (e is CancellationException) throw e
            // The branches are checked in order with is. HttpException, for a response with an
            // error status, comes before the three I/O failure types, and anything else falls
            // through to the last branch.
            return when {
                (e is retrofit2.HttpException) -> {
                    // This inner try means that a failure while reading or parsing the error body
                    // still returns a bean carrying the HTTP status code, instead of throwing out
                    // of the method.
                    try {
                        // The error body is read as a string here. It is null when the response or
                        // its body is missing, and both null and blank take the else branch below.
                        val json = e.response()?.errorBody()?.string()
                        // These logs are written only when ClientUtil.isDebug() is true; the raw
                        // body is logged so the server's own error text can be seen.
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // This return leaves scoreGeneral directly from inside the when branch,
                        // giving the bean built from the body.
                        return if (!json.isNullOrBlank()) {
                            JSONObject(json).run {
                                // data is dropped before Gson maps the body, so the bean gets the
                                // error body's other fields, such as code and msg, but a data
                                // value of any shape can never break the parse.
                                remove("data")
                                Gson().fromJson(
                                    this.toString(),
                                    ScoreGeneralBean::class.java
                                ).apply {
                                    // The server's msg is shown only when it is short. Blank
                                    // becomes the generic internal-error message, and text
                                    // starting with 503 becomes the restarting message. Up to 50
                                    // characters is kept as is, and anything longer is replaced by
                                    // the generic message. For example, 50 characters is kept but
                                    // 51 is not.
                                    this.msg = when {
                                        this.msg.isNullOrBlank() -> "服务器内部错误"
                                        this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        this.msg!!.length <= 50 -> this.msg!!
                                        else -> "服务器内部错误"
                                    }
                                }
                            }
                        } else {
                            // With no error body, the bean is built from the status alone. code is
                            // the HTTP status code and msg ends with Retrofit's response message;
                            // for example, a 502 with reason phrase Bad Gateway gives a msg ending
                            // in Bad Gateway.
                            JSONObject().apply {
                                this.put("code", e.code())
                                this.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let {
                                // This JSON holds only code and msg, so those are the only fields
                                // Gson sets from it.
                                Gson().fromJson(
                                    it.toString(),
                                    ScoreGeneralBean::class.java
                                )
                            }
                        }
                    } catch (e1: Exception) {
                        // This is reached when the body is not valid JSON or does not fit the
                        // bean. The code still comes from the outer HttpException e, and msg ends
                        // with e1's toString, which begins with the exception class name.
                        JSONObject().apply {
                            this.put("code", e.code())
                            this.put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                ScoreGeneralBean::class.java
                            )
                        }
                    }
                }

                (e is SocketTimeoutException) -> {
                    // A timeout while sending or waiting for the reply. code -1 marks a failure
                    // with no HTTP status, unlike the HttpException branch, which keeps the
                    // server's code.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }
                }

                (e is UnknownHostException) -> {
                    // The host name could not be resolved. This gives code -1 and a fixed message
                    // asking the user to check the link and the network switch.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "访问异常，请检查链接和网络开关")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }
                }

                (e is ConnectException) -> {
                    // The connection could not be opened. This is reported with code -1 and a
                    // fixed server-restarting message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "服务器正在重启中")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }
                }

                else -> {
                    // In debug mode, the full stack trace and both message forms are logged,
                    // because the bean returned to the caller keeps at most a short part of that
                    // text.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Everything else, such as a converter parse error or a failed cache cast, is
                    // mapped by its text: localizedMessage, then message, then the stack trace if
                    // both are null.
                    JSONObject().apply {
                        this.put("code", -1)
                        // The checks run in order on that text. Blank gives the parse-error
                        // message, and containing 503 gives the busy message. Under 30 characters,
                        // the text is shown after a data-error prefix. At 30 characters or more,
                        // text starting with Connection gives the restarting message, and the rest
                        // gives the parse-error message. For example, Connection reset has 16
                        // characters, so it is shown through the third branch and never reaches
                        // the Connection check.
                        this.put(
                            "msg", when {
                                ((e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).isBlank()) -> "数据解析异常"

                                ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains(
                                    "503"
                                )) -> "网络繁忙，请稍后再试"

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).length < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                                }

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"

                                else -> "数据解析异常"
                            }
                        )
                    }.let {
                        // The bean returned here carries code -1 and the chosen msg. It is not put
                        // in cache, so the next call with the same key sends a new request.
                        Gson().fromJson(
                            it.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }
                }
            }
        }
    }

    /**
     * 2.班级的科目平均分分布情况
     *
     */
    suspend fun subjectAvgDist(
        statID: Int,
        schoolID: Int?,
        classNum: String?
    ): SubjectAvgDistBean {
        // This request takes no subjectID, so the key is made of exam, school and class only; for
        // example, 12, 5 and "3" give ClassSubjectAvgDist_12_5_3.
        val key = "ClassSubjectAvgDist_${statID}_${schoolID}_$classNum"
        try {
            // A cached bean is reused only while isSuccess() holds, and every fresh response
            // overwrites the entry, whether it succeeded or failed.
            return cache[key]?.let {
                // The cast works because only this method writes keys starting with
                // ClassSubjectAvgDist.
                if (it.isSuccess()) cache[key] as SubjectAvgDistBean
                else api.subjectAvgDist(statID, schoolID, classNum).apply { cache[key] = this }
            } ?: api.subjectAvgDist(statID, schoolID, classNum).apply { cache[key] = this }
        } catch (e: Exception) {
            // Cancellation has to pass through before the error mapping turns it into a bean.
            if (e is CancellationException) throw e
            return when {
                (e is retrofit2.HttpException) -> {
                    // If reading or parsing the body throws, the inner catch still returns a bean
                    // with the status code of e.
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A non-blank body is parsed and returned at once; a null or blank body
                        // goes to the status-only bean.
                        return if (!json.isNullOrBlank()) {
                            JSONObject(json).run {
                                // Without data, Gson reads only the body's remaining fields into
                                // SubjectAvgDistBean.
                                remove("data")
                                Gson().fromJson(
                                    this.toString(),
                                    SubjectAvgDistBean::class.java
                                ).apply {
                                    // The server msg has the same 50-character limit: text
                                    // starting with 503 gets the restarting message, and blank or
                                    // over-long text gets the generic one.
                                    this.msg = when {
                                        this.msg.isNullOrBlank() -> "服务器内部错误"
                                        this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        this.msg!!.length <= 50 -> this.msg!!
                                        else -> "服务器内部错误"
                                    }
                                }
                            }
                        } else {
                            // An empty error body gives the HTTP status code, with Retrofit's
                            // reason phrase appended to msg.
                            JSONObject().apply {
                                this.put("code", e.code())
                                this.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let {
                                Gson().fromJson(
                                    it.toString(),
                                    SubjectAvgDistBean::class.java
                                )
                            }
                        }
                    } catch (e1: Exception) {
                        // Parsing the error body failed, so the HTTP code of e is kept and e1 is
                        // appended to msg.
                        JSONObject().apply {
                            this.put("code", e.code())
                            this.put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                SubjectAvgDistBean::class.java
                            )
                        }
                    }
                }

                (e is SocketTimeoutException) -> {
                    // A timeout gives code -1 with the request-failed-or-timed-out message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            SubjectAvgDistBean::class.java
                        )
                    }
                }

                (e is UnknownHostException) -> {
                    // An unresolved host gives code -1 and a message to check the link and the
                    // network.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "访问异常，请检查链接和网络开关")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            SubjectAvgDistBean::class.java
                        )
                    }
                }

                (e is ConnectException) -> {
                    // A refused connection gives code -1 and the server-restarting message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "服务器正在重启中")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            SubjectAvgDistBean::class.java
                        )
                    }
                }

                else -> {
                    // The full details are logged in debug mode before the message is shortened
                    // for the bean.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The mapping is text-based, as in scoreGeneral. For example, a 25-character
                    // message is shown in full after the data-error prefix, while a 35-character
                    // message containing 503 gets the busy message, because the 503 check comes
                    // before the length check.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put(
                            "msg", when {
                                ((e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).isBlank()) -> "数据解析异常"

                                ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains(
                                    "503"
                                )) -> "网络繁忙，请稍后再试"

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).length < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                                }

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"

                                else -> "数据解析异常"
                            }
                        )
                    }.let {
                        // This error bean is not cached, so a later call will ask the server
                        // again.
                        Gson().fromJson(
                            it.toString(),
                            SubjectAvgDistBean::class.java
                        )
                    }
                }
            }
        }
    }

    /**
     * 3.班级优势学科和劣势学科
     *
     */
    suspend fun classProsConsSubject(
        statID: Int,
        schoolID: Int?,
        classNum: String?
    ): ClassProsConsSubjectsBean {
        // The prefix starts with a lower-case letter, unlike the first two keys; it only has to
        // differ from the other prefixes so that the cast below finds its own type.
        val key = "classProsConsSubject_${statID}_${schoolID}_$classNum"
        try {
            // A stored entry is reused only if it reports isSuccess(); otherwise the result of a
            // new request replaces it.
            return cache[key]?.let {
                if (it.isSuccess()) cache[key] as ClassProsConsSubjectsBean
                else api.classProsConsSubject(statID, schoolID, classNum)
                    .apply { cache[key] = this }
            } ?: api.classProsConsSubject(statID, schoolID, classNum)
                .apply { cache[key] = this }
        } catch (e: Exception) {
            // Cancellation is rethrown before any mapping, so structured cancellation still
            // reaches the caller.
            if (e is CancellationException) throw e
            // HttpException is tried first, then timeout, unknown host, and refused connection,
            // and finally the text-based fallback.
            return when {
                (e is retrofit2.HttpException) -> {
                    try {
                        // A null response or error body becomes null here, which leads to the
                        // status-only bean.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        return if (!json.isNullOrBlank()) {
                            JSONObject(json).run {
                                // The payload is dropped so that only the error's other fields
                                // reach ClassProsConsSubjectsBean.
                                remove("data")
                                Gson().fromJson(
                                    this.toString(),
                                    ClassProsConsSubjectsBean::class.java
                                ).apply {
                                    // This keeps server messages of 50 characters or fewer, maps a
                                    // 503 prefix to the restarting message, and maps blank or
                                    // longer text to the generic message.
                                    this.msg = when {
                                        this.msg.isNullOrBlank() -> "服务器内部错误"
                                        this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        this.msg!!.length <= 50 -> this.msg!!
                                        else -> "服务器内部错误"
                                    }
                                }
                            }
                        } else {
                            // With no body to read, code is the HTTP status and msg appends
                            // e.message().
                            JSONObject().apply {
                                this.put("code", e.code())
                                this.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let {
                                Gson().fromJson(
                                    it.toString(),
                                    ClassProsConsSubjectsBean::class.java
                                )
                            }
                        }
                    } catch (e1: Exception) {
                        // Invalid JSON or a shape that Gson cannot map ends up here, with the
                        // outer HTTP code and e1's text.
                        JSONObject().apply {
                            this.put("code", e.code())
                            this.put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                ClassProsConsSubjectsBean::class.java
                            )
                        }
                    }
                }

                (e is SocketTimeoutException) -> {
                    // The -1 code here and in the next two branches means no HTTP status was
                    // received.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            ClassProsConsSubjectsBean::class.java
                        )
                    }
                }

                (e is UnknownHostException) -> {
                    // This maps an unresolved host name to the check-the-network message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "访问异常，请检查链接和网络开关")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            ClassProsConsSubjectsBean::class.java
                        )
                    }
                }

                (e is ConnectException) -> {
                    // This maps a refused connection to the server-restarting message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "服务器正在重启中")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            ClassProsConsSubjectsBean::class.java
                        )
                    }
                }

                else -> {
                    // This logging is debug-only and records the stack trace, localizedMessage and
                    // message.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // As in scoreGeneral, a blank text gives the parse-error message. A text
                    // containing 503 gives the busy message, and a text under 30 characters is
                    // shown behind a prefix. A longer text starting with Connection gives the
                    // restarting message; anything else gives the parse-error message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put(
                            "msg", when {
                                ((e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).isBlank()) -> "数据解析异常"

                                ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains(
                                    "503"
                                )) -> "网络繁忙，请稍后再试"

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).length < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                                }

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"

                                else -> "数据解析异常"
                            }
                        )
                    }.let {
                        // The fallback bean is returned without being cached.
                        Gson().fromJson(
                            it.toString(),
                            ClassProsConsSubjectsBean::class.java
                        )
                    }
                }
            }
        }
    }

    /**
     * 4.学生等级分布情况
     *
     */
    suspend fun stuLevelDist(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): StuLevelDistBean {
        // subjectID is part of the key, so each subject of the same class and exam has its own
        // entry, for example stuLevelDist_12_5_3_2.
        val key = "stuLevelDist_${statID}_${schoolID}_${classNum}_$subjectID"
        try {
            // The entry is reused only on isSuccess(); a failed or missing entry triggers a
            // request whose result is always stored.
            return cache[key]?.let {
                // This depends on only this method writing keys with the stuLevelDist prefix.
                if (it.isSuccess()) cache[key] as StuLevelDistBean
                else api.stuLevelDist(statID, schoolID, classNum, subjectID)
                    .apply { cache[key] = this }
            } ?: api.stuLevelDist(statID, schoolID, classNum, subjectID)
                .apply { cache[key] = this }
        } catch (e: Exception) {
            // Cancellation passes through unchanged; every other exception becomes a
            // StuLevelDistBean.
            if (e is CancellationException) throw e
            return when {
                (e is retrofit2.HttpException) -> {
                    try {
                        // The raw error text is read here, and a null or blank value falls to the
                        // status-only bean below.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        return if (!json.isNullOrBlank()) {
                            JSONObject(json).run {
                                // Removing data keeps the error payload out of the bean; code, msg
                                // and any other fields are still mapped.
                                remove("data")
                                Gson().fromJson(
                                    this.toString(),
                                    StuLevelDistBean::class.java
                                ).apply {
                                    // A server msg longer than 50 characters, or a blank one, is
                                    // replaced by the generic message, and a 503 prefix gives the
                                    // restarting message.
                                    this.msg = when {
                                        this.msg.isNullOrBlank() -> "服务器内部错误"
                                        this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        this.msg!!.length <= 50 -> this.msg!!
                                        else -> "服务器内部错误"
                                    }
                                }
                            }
                        } else {
                            // An empty error body gives code equal to the HTTP status, with the
                            // reason phrase appended to msg.
                            JSONObject().apply {
                                this.put("code", e.code())
                                this.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let {
                                Gson().fromJson(
                                    it.toString(),
                                    StuLevelDistBean::class.java
                                )
                            }
                        }
                    } catch (e1: Exception) {
                        // This is reached when the body cannot be parsed or mapped; the bean keeps
                        // e's status code.
                        JSONObject().apply {
                            this.put("code", e.code())
                            this.put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                StuLevelDistBean::class.java
                            )
                        }
                    }
                }

                (e is SocketTimeoutException) -> {
                    // A timeout gives code -1 and a fixed message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            StuLevelDistBean::class.java
                        )
                    }
                }

                (e is UnknownHostException) -> {
                    // An unknown host gives code -1 and a fixed message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "访问异常，请检查链接和网络开关")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            StuLevelDistBean::class.java
                        )
                    }
                }

                (e is ConnectException) -> {
                    // A connection failure gives code -1 and a fixed message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "服务器正在重启中")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            StuLevelDistBean::class.java
                        )
                    }
                }

                else -> {
                    // Details are logged only in debug mode.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text is localizedMessage, then message, then the stack trace. For
                    // example, a 29-character message is shown after the prefix, and a
                    // 30-character message starting with Connection gets the restarting message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put(
                            "msg", when {
                                ((e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).isBlank()) -> "数据解析异常"

                                ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains(
                                    "503"
                                )) -> "网络繁忙，请稍后再试"

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).length < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                                }

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"

                                else -> "数据解析异常"
                            }
                        )
                    }.let {
                        // The returned bean is not cached.
                        Gson().fromJson(
                            it.toString(),
                            StuLevelDistBean::class.java
                        )
                    }
                }
            }
        }
    }

    /**
     * 5.学生前后分布情况
     *
     */
    suspend fun schoolFrontDist(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): TopStuBean {
        // The key has the schoolFrontDist prefix and subjectID, for example
        // schoolFrontDist_12_5_3_2, while the stored type is TopStuBean.
        val key = "schoolFrontDist_${statID}_${schoolID}_${classNum}_$subjectID"
        try {
            // A successful cached TopStuBean is returned as is; otherwise a new response is
            // fetched and stored, whatever its outcome.
            return cache[key]?.let {
                // The cast is sound only while no other method uses the schoolFrontDist prefix.
                if (it.isSuccess()) cache[key] as TopStuBean
                else api.schoolFrontDist(statID, schoolID, classNum, subjectID)
                    .apply { cache[key] = this }
            } ?: api.schoolFrontDist(statID, schoolID, classNum, subjectID)
                .apply { cache[key] = this }
        } catch (e: Exception) {
            // This must come before the when, so that cancellation is not mapped into a
            // TopStuBean.
            if (e is CancellationException) throw e
            return when {
                (e is retrofit2.HttpException) -> {
                    try {
                        // Reading the body here feeds both the debug log and the parse below.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        return if (!json.isNullOrBlank()) {
                            JSONObject(json).run {
                                // Dropping data means Gson only fills the error fields of
                                // TopStuBean.
                                remove("data")
                                Gson().fromJson(
                                    this.toString(),
                                    TopStuBean::class.java
                                ).apply {
                                    // A server msg is kept only if it is non-blank, does not start
                                    // with 503, and has at most 50 characters.
                                    this.msg = when {
                                        this.msg.isNullOrBlank() -> "服务器内部错误"
                                        this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        this.msg!!.length <= 50 -> this.msg!!
                                        else -> "服务器内部错误"
                                    }
                                }
                            }
                        } else {
                            // With no body, the bean holds the HTTP status code and Retrofit's
                            // reason phrase.
                            JSONObject().apply {
                                this.put("code", e.code())
                                this.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let {
                                Gson().fromJson(
                                    it.toString(),
                                    TopStuBean::class.java
                                )
                            }
                        }
                    } catch (e1: Exception) {
                        // A parse failure of the error body still yields the HTTP status code,
                        // plus e1's text in msg.
                        JSONObject().apply {
                            this.put("code", e.code())
                            this.put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                TopStuBean::class.java
                            )
                        }
                    }
                }

                (e is SocketTimeoutException) -> {
                    // There is no HTTP status for a timeout, so code is -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            TopStuBean::class.java
                        )
                    }
                }

                (e is UnknownHostException) -> {
                    // There is no HTTP status for an unresolved host, so code is -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "访问异常，请检查链接和网络开关")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            TopStuBean::class.java
                        )
                    }
                }

                (e is ConnectException) -> {
                    // There is no HTTP status for a refused connection, so code is -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "服务器正在重启中")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            TopStuBean::class.java
                        )
                    }
                }

                else -> {
                    // Debug-only logging of the unmapped exception.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The text-based mapping works as in scoreGeneral. For example, a 45-character
                    // message without 503 that does not start with Connection ends as the
                    // parse-error message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put(
                            "msg", when {
                                ((e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).isBlank()) -> "数据解析异常"

                                ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains(
                                    "503"
                                )) -> "网络繁忙，请稍后再试"

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).length < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                                }

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"

                                else -> "数据解析异常"
                            }
                        )
                    }.let {
                        // This is not stored, so the next call retries the request.
                        Gson().fromJson(
                            it.toString(),
                            TopStuBean::class.java
                        )
                    }
                }
            }
        }
    }

    /**
     * 6.知识点分析
     *
     */
    suspend fun knowledgeAnalysis(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int
    ): KnowledgeAnalysisBean {
        // Like the other subject-level keys, this one includes subjectID, for example
        // knowledgeAnalysis_12_5_3_2.
        val key = "knowledgeAnalysis_${statID}_${schoolID}_${classNum}_$subjectID"
        try {
            // A cached success is returned; otherwise the response is fetched and written back
            // under the same key.
            return cache[key]?.let {
                // Only this method writes knowledgeAnalysis-prefixed keys, which keeps the cast in
                // step with the stored type.
                if (it.isSuccess()) cache[key] as KnowledgeAnalysisBean
                else api.knowledgeAnalysis(statID, schoolID, classNum, subjectID)
                    .apply { cache[key] = this }
            } ?: api.knowledgeAnalysis(statID, schoolID, classNum, subjectID)
                .apply { cache[key] = this }
        } catch (e: Exception) {
            // Cancellation is rethrown; everything else becomes a KnowledgeAnalysisBean.
            if (e is CancellationException) throw e
            return when {
                (e is retrofit2.HttpException) -> {
                    try {
                        // A null value here comes from a missing response or body and leads to the
                        // status-only bean.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        return if (!json.isNullOrBlank()) {
                            JSONObject(json).run {
                                // The error body's data is removed so that only its remaining
                                // fields are mapped.
                                remove("data")
                                Gson().fromJson(
                                    this.toString(),
                                    KnowledgeAnalysisBean::class.java
                                ).apply {
                                    // Messages starting with 503 are replaced by the restarting
                                    // message, blank or over-50-character messages by the generic
                                    // one, and the rest are kept.
                                    this.msg = when {
                                        this.msg.isNullOrBlank() -> "服务器内部错误"
                                        this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        this.msg!!.length <= 50 -> this.msg!!
                                        else -> "服务器内部错误"
                                    }
                                }
                            }
                        } else {
                            // An empty body gives the HTTP status code plus e.message() in msg.
                            JSONObject().apply {
                                this.put("code", e.code())
                                this.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let {
                                Gson().fromJson(
                                    it.toString(),
                                    KnowledgeAnalysisBean::class.java
                                )
                            }
                        }
                    } catch (e1: Exception) {
                        // An unreadable body still keeps e's HTTP status code, with e1 appended to
                        // msg.
                        JSONObject().apply {
                            this.put("code", e.code())
                            this.put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                KnowledgeAnalysisBean::class.java
                            )
                        }
                    }
                }

                (e is SocketTimeoutException) -> {
                    // A timeout maps to code -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            KnowledgeAnalysisBean::class.java
                        )
                    }
                }

                (e is UnknownHostException) -> {
                    // An unknown host maps to code -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "访问异常，请检查链接和网络开关")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            KnowledgeAnalysisBean::class.java
                        )
                    }
                }

                (e is ConnectException) -> {
                    // A refused connection maps to code -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "服务器正在重启中")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            KnowledgeAnalysisBean::class.java
                        )
                    }
                }

                else -> {
                    // The full trace is logged in debug mode only.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The first matching check on the text wins. For example, a 40-character
                    // message containing 503 gets the busy message, even though it also starts
                    // with Connection.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put(
                            "msg", when {
                                ((e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).isBlank()) -> "数据解析异常"

                                ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains(
                                    "503"
                                )) -> "网络繁忙，请稍后再试"

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).length < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                                }

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"

                                else -> "数据解析异常"
                            }
                        )
                    }.let {
                        // This fallback bean is not cached.
                        Gson().fromJson(
                            it.toString(),
                            KnowledgeAnalysisBean::class.java
                        )
                    }
                }
            }
        }
    }

    /**
     * 7.学生大表
     */
    suspend fun stuBigTable(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
        classType: Int?,
        keyword: String? = null
    ): StuBigTableBean {
        // This key includes schoolID, so calls that differ only in schoolID have their own cache
        // entry. A missing keyword appears in the key as "null", which keeps it apart from a
        // search with a keyword.
        val key = "stuBigTable_${statID}_${schoolID}_${classNum}_${subjectID}_${classType}_${keyword}"
        // The whole fetch is inside try; failures become a StuBigTableBean in the catch below.
        try {
            // classType and keyword are passed to the API exactly as they appear in the key, so a
            // cached entry always matches the request that produced it.
            return cache[key]?.let {
                // The cast depends on only this method writing stuBigTable-prefixed keys.
                if (it.isSuccess()) cache[key] as StuBigTableBean
                else api.stuBigTable(statID, schoolID, classNum, subjectID, classType, keyword)
                    .apply { cache[key] = this }
            } ?: api.stuBigTable(statID, schoolID, classNum, subjectID, classType, keyword)
                .apply { cache[key] = this }
        } catch (e: Exception) {
            // Cancellation is rethrown before mapping so the coroutine still stops.
            if (e is CancellationException) throw e
            return when {
                (e is retrofit2.HttpException) -> {
                    try {
                        // The error body text is read once here, for both logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        return if (!json.isNullOrBlank()) {
                            JSONObject(json).run {
                                // data is removed so the table payload in an error body is not
                                // mapped into the bean.
                                remove("data")
                                Gson().fromJson(
                                    this.toString(),
                                    StuBigTableBean::class.java
                                ).apply {
                                    // A server msg is kept only when it is non-blank, at most 50
                                    // characters, and does not start with 503.
                                    this.msg = when {
                                        this.msg.isNullOrBlank() -> "服务器内部错误"
                                        this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        this.msg!!.length <= 50 -> this.msg!!
                                        else -> "服务器内部错误"
                                    }
                                }
                            }
                        } else {
                            // With an empty body, the bean holds the HTTP status code and
                            // Retrofit's reason phrase.
                            JSONObject().apply {
                                this.put("code", e.code())
                                this.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let {
                                Gson().fromJson(
                                    it.toString(),
                                    StuBigTableBean::class.java
                                )
                            }
                        }
                    } catch (e1: Exception) {
                        // A failed parse of the error body keeps the HTTP code, and msg ends with
                        // e1.
                        JSONObject().apply {
                            this.put("code", e.code())
                            this.put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                StuBigTableBean::class.java
                            )
                        }
                    }
                }

                (e is SocketTimeoutException) -> {
                    // A timeout gives code -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            StuBigTableBean::class.java
                        )
                    }
                }

                (e is UnknownHostException) -> {
                    // An unresolved host gives code -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "访问异常，请检查链接和网络开关")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            StuBigTableBean::class.java
                        )
                    }
                }

                (e is ConnectException) -> {
                    // A refused connection gives code -1.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put("msg", "服务器正在重启中")
                    }.let {
                        Gson().fromJson(
                            it.toString(),
                            StuBigTableBean::class.java
                        )
                    }
                }

                else -> {
                    // Details are logged only in debug mode.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // This uses the same ordered text checks as in scoreGeneral: blank, 503, under
                    // 30 characters, starts with Connection, and then the default parse-error
                    // message.
                    JSONObject().apply {
                        this.put("code", -1)
                        this.put(
                            "msg", when {
                                ((e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).isBlank()) -> "数据解析异常"

                                ((e.localizedMessage ?: e.message ?: e.stackTraceToString()).contains(
                                    "503"
                                )) -> "网络繁忙，请稍后再试"

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).length < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                                }

                                (e.localizedMessage
                                    ?: e.message
                                    ?: e.stackTraceToString()).startsWith("Connection") -> "服务器重启中"

                                else -> "数据解析异常"
                            }
                        )
                    }.let {
                        // The fallback bean is returned without caching, so the same query will
                        // reach the server next time.
                        Gson().fromJson(
                            it.toString(),
                            StuBigTableBean::class.java
                        )
                    }
                }
            }
        }
    }
}
