/*
 * Wraps the analysis and mistake-book endpoints of ApiAnaly as suspend functions that always hand
 * back a result bean rather than throwing, except examKnowledgeGrasp, which lets failures reach
 * its caller. Each request method builds its request from its arguments and calls the shared api
 * proxy. Any exception other than coroutine cancellation is turned into a bean of the expected
 * type, carrying a code and a user-facing msg. examKngDetail can also answer from the inherited
 * cache, keyed on all of its filter arguments. All beans are built from hand-made JSON through
 * Gson, so their field names must match the keys "code" and "msg".
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.analy.ExamKngDetailBean
import com.jalrenex.lib.bean.analy.ExamKngGraspBean
import com.jalrenex.lib.bean.analy.ExamKngQuListBean
import com.jalrenex.lib.bean.analy.ExamPointKnowledgeBean
import com.jalrenex.lib.bean.homework.MistakeCountBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiAnaly
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * A singleton, so every caller shares one api proxy and one cache; it extends ApiManager, from
 * which bodyObj and cache are used here.
 */
object ApiAnalyManager : ApiManager() {

    /**
     * Obtained once, when the object is first accessed, and reused by every method below; a
     * failure here would surface on first use of ApiAnalyManager, not inside the per-call try
     * blocks.
     */
    private val api: ApiAnaly = RetrofitClient.instance.getServer(ApiAnaly::class.java)

    /**
     * Fetches the exam knowledge-point list. Nullable filters are sent only when non-null, while
     * the sort and score-rate bounds are always sent. page and limit are passed to the api as
     * separate arguments, not put in the body, unlike examKngQuList. The result is never a thrown
     * exception except cancellation: errors become an ExamPointKnowledgeBean whose code is the
     * HTTP status or -1.
     */
    suspend fun examPointKnowledgeList(
        levelID: Int?,
        year: Int?,
        gradeID: Int?,
        classType: Int?,
        classNum: String?,
        subjectID: Int?,
        studentID: Int?,
        timeID: Int?,
        rangeID: Int?,
        type: Int?,
        knowledgeLevel: Int?,
        sortType: Int,
        sortOrder: Int,
        scoreRateMax: Double,
        scoreRateMin: Double,
        page: Int,
        limit: Int,
    ): ExamPointKnowledgeBean {
        // The try is an expression, so either the api result or the bean built in the catch is the
        // return value.
        return try {
            api.examKngList(
                bodyObj {
                    // Server keys differ from parameter names: levelID goes out as "level", timeID
                    // as "timeRange" and rangeID as "flag".
                    levelID?.let { put("level", it) }
                    year?.let { put("year", it) }
                    gradeID?.let { put("gradeId", it) } // 年级模糊
                    classType?.let { put("classType", it) } // 班级模糊
                    classNum?.let { put("classNum", it) } // 班级指定
                    studentID?.let { put("studentId", it) } // 学生指定
                    subjectID?.let { put("subjectId", it) } // 科目指定
                    timeID?.let { put("timeRange", it) } // 切换时间
                    // A null rangeID leaves "flag" out entirely rather than sending null, so the
                    // server applies its own default for that key.
                    rangeID?.let { put("flag", it) }
                    type?.let { put("type", it) }
                    knowledgeLevel?.let { put("knowledgeLevel", it) }
                    // These four are non-null parameters and so are sent on every request, even
                    // when the caller wants no score-rate filter.
                    put("sortType", sortType)
                    put("sortOrder", sortOrder)
                    put("scoreRateMax", scoreRateMax)
                    put("scoreRateMin", scoreRateMin)
                },
                page,
                limit
            )
        } catch (e: Exception) {
            // Rethrown first so that coroutine cancellation still propagates; without it, a
            // cancelled scope would receive an error bean and carry on as if the request had
            // failed.
            if (e is CancellationException) throw e
            // Logging happens only when ClientUtil.isDebug is true, so release builds report
            // errors only through the returned bean.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // For an HTTP error status, the server's own error body is preferred over a
                    // generic message; any failure while reading or parsing it falls through to
                    // the inner catch below.
                    val data = try {
                        // The error body can be read only once, so the single string taken here is
                        // reused for both the log line and the parse.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        // An empty body keeps the HTTP status as code, and the message embeds the
                        // status text from e.message().
                        if (json.isNullOrBlank()) Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), ExamPointKnowledgeBean::class.java) else JSONObject(json).apply {
                            // "data" is dropped before binding, so an error payload whose data has
                            // a different shape cannot break the conversion into
                            // ExamPointKnowledgeBean; only the remaining fields, such as code and
                            // msg, are bound.
                            remove("data")
                        }.let { jsonIns ->
                            Gson().fromJson(jsonIns.toString(), ExamPointKnowledgeBean::class.java).apply {
                                // Rewrites the server's msg: blank becomes a generic
                                // internal-error text, a msg starting with "503" becomes the
                                // restart text, up to 50 characters is kept as is, and anything
                                // longer is replaced. A 51-character message therefore shows the
                                // generic text.
                                msg = msg.let { message ->
                                    if (message.isNullOrBlank()) "服务器内部错误"
                                    else {
                                        if (message.startsWith("503")) "服务器重启中，请稍后重试" // 网络问题（网络繁忙）
                                        else {
                                            // Here msg is the bean's own field, equal to message
                                            // at this point, so a short server message passes
                                            // through unchanged.
                                            if (message.length <= 50) msg // 网络问题（服务器错误）
                                            else "服务器内部错误"
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // Reached when the body is not valid JSON or cannot be read; the HTTP
                        // status is still reported as code, and e1's text is appended to the
                        // restart message.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ExamPointKnowledgeBean::class.java)
                    }
                    // Each branch above parses a non-empty JSON object text, so Gson yields a bean
                    // here and the assertion holds.
                    data!!
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    // Transport failures use -1 as code, so callers can tell them apart from an
                    // HTTP status.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ExamPointKnowledgeBean::class.java)!!

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    // Raised when the host name cannot be resolved, typically with no network or a
                    // wrong base address.
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ExamPointKnowledgeBean::class.java)!!

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    // A refused or failed TCP connection is reported as a server restart.
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ExamPointKnowledgeBean::class.java)!!

                else -> {
                    // Any other exception, including Gson parse errors of a successful response,
                    // ends up here; three debug lines give the full trace and both message forms.
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Picks the first available text, localized message, then message, then the
                    // full stack trace, and maps it. A message containing "503" anywhere becomes
                    // the busy text; otherwise one under 30 characters is shown with a prefix.
                    // Only longer texts are checked for a "Connection" prefix, so "Connection
                    // reset" (16 characters) becomes "数据错误，请稍后重试：Connection reset", not the
                    // restart text.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { message ->
                        if (message.isNotBlank()) {
                            if (message.contains("503")) "网络繁忙，请稍后再试" // 网络问题（网络繁忙）
                            else {
                                if (message.length < 30) "数据错误，请稍后重试：${message}" // （获取数据失败）
                                else if (message.startsWith("Connection")) "服务器重启中" // 网络问题（服务器重启中）
                                else "数据解析异常"
                            }
                        } else "数据解析异常"
                    }
                    // The synthetic bean always has code -1, so a failed decode of a 200 response
                    // looks like a transport error to callers.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.toString(), ExamPointKnowledgeBean::class.java)!!
                }
            }
        }
    }

    /**
     * Fetches the question list behind a knowledge point, optionally narrowed to exam papers, a
     * knowledge id and a question type. Unlike examPointKnowledgeList, paging travels inside the
     * body as "current" and "size". Error handling follows the same mapping, producing an
     * ExamKngQuListBean.
     */
    suspend fun examKngQuList(
        levelID: Int?,
        year: Int?,
        gradeID: Int?,
        classType: Int?,
        clsNum: String?,
        subjectID: Int?,
        timeID: Int?,
        rangeID: Int?,
        type: Int?,
        studentID: Int?,
        examPaperIDs: String?,
        knowledgeID: String?,
        sortType: Int,
        sortOrder: Int,
        quType: String?, // 试题类型
        scoreRateMin: Double,
        scoreRateMax: Double,
        page: Int,
        limit: Int,
    ): ExamKngQuListBean {
        return try {
            // The whole request, paging included, goes in the single body argument.
            api.examKngQuList(
                bodyObj {
                    levelID?.let { put("level", it) }
                    year?.let { put("year", it) }
                    gradeID?.let { put("gradeId", it) } // 年级模糊
                    classType?.let { put("classType", it) } // 班级模糊
                    // The parameter is named clsNum here but is sent under the same "classNum" key
                    // as in the other methods.
                    clsNum?.let { put("classNum", it) } // 班级指定
                    subjectID?.let { put("subjectId", it) } // 科目指定
                    timeID?.let { put("timeRange", it) } // 切换时间
                    rangeID?.let { put("flag", it) }
                    type?.let { put("type", it) }
                    studentID?.let { put("studentId", it) } // 学生指定
                    // examPaperIDs and knowledgeID are passed as single strings; any list encoding
                    // inside them is left to the caller.
                    examPaperIDs?.let { put("examPaperIds", it) } // 试卷过滤
                    knowledgeID?.let { put("knowledgeId", it) } // 知识点过滤
                    put("sortType", sortType)
                    put("sortOrder", sortOrder)
                    // The key is "quesType", not "quType", and it is omitted when null.
                    quType?.let { put("quesType", it) } // 试题类型过滤
                    put("scoreRateMin", scoreRateMin)
                    put("scoreRateMax", scoreRateMax)
                    // page and limit are always present, so the server pages on every call.
                    put("current", page)
                    put("size", limit)
                }
            )
        } catch (e: Exception) {
            // Cancellation is rethrown before any mapping, as in every catch block of this object.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    // Error body handling is the same as in examPointKnowledgeList, but it binds
                    // into ExamKngQuListBean.
                    val data = try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), ExamKngQuListBean::class.java) else JSONObject(json).apply {
                            remove("data")
                        }.let { jsonIns ->
                            Gson().fromJson(jsonIns.toString(), ExamKngQuListBean::class.java).apply {
                                // The same rules as before: blank, a "503" prefix, or more than 50
                                // characters each replace the server text.
                                msg = msg.let { message ->
                                    if (message.isNullOrBlank()) "服务器内部错误"
                                    else {
                                        if (message.startsWith("503")) "服务器重启中，请稍后重试" // 网络问题（网络繁忙）
                                        else {
                                            if (message.length <= 50) msg // 网络问题（服务器错误）
                                            else "服务器内部错误"
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ExamKngQuListBean::class.java)
                    }
                    // Asserts the bean from whichever of the three JSON paths ran.
                    data!!
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ExamKngQuListBean::class.java)!!

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ExamKngQuListBean::class.java)!!

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ExamKngQuListBean::class.java)!!

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Unclassified exceptions get the same three-way message mapping, with code
                    // -1.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { message ->
                        if (message.isNotBlank()) {
                            if (message.contains("503")) "网络繁忙，请稍后再试" // 网络问题（网络繁忙）
                            else {
                                if (message.length < 30) "数据错误，请稍后重试：${message}" // （获取数据失败）
                                else if (message.startsWith("Connection")) "服务器重启中" // 网络问题（服务器重启中）
                                else "数据解析异常"
                            }
                        } else "数据解析异常"
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.toString(), ExamKngQuListBean::class.java)!!
                }
            }
        }
    }

    /**
     * Declares JSONException for Java callers; Kotlin does not enforce it, and JSON parsing of the
     * error body is caught inside the HttpException branch.
     */
    @Throws(JSONException::class)
    suspend fun mistakeCount(): IntBean {
        return try {
            // No body or query values are built here; the request is fully defined by the api
            // declaration.
            api.mistakeCount()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            // The branch order matters only for readability; the four exception types are
            // unrelated classes, so at most one branch matches.
            when (e) {
                is HttpException -> {
                    val data = try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), IntBean::class.java) else JSONObject(json).apply {
                            remove("data")
                        }.let { jsonIns ->
                            Gson().fromJson(jsonIns.toString(), IntBean::class.java).apply {
                                msg = msg.let { message ->
                                    if (message.isNullOrBlank()) "服务器内部错误"
                                    else {
                                        if (message.startsWith("503")) "服务器重启中，请稍后重试" // 网络问题（网络繁忙）
                                        else {
                                            if (message.length <= 50) msg // 网络问题（服务器错误）
                                            else "服务器内部错误"
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), IntBean::class.java)
                    }
                    // Non-null by the same reasoning as in the other HttpException branches.
                    data!!
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), IntBean::class.java)!!

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), IntBean::class.java)!!

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), IntBean::class.java)!!

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Mapped like the other methods; for example, a message "timeout" (7
                    // characters) becomes "数据错误，请稍后重试：timeout".
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { message ->
                        if (message.isNotBlank()) {
                            if (message.contains("503")) "网络繁忙，请稍后再试" // 网络问题（网络繁忙）
                            else {
                                if (message.length < 30) "数据错误，请稍后重试：${message}" // （获取数据失败）
                                else if (message.startsWith("Connection")) "服务器重启中" // 网络问题（服务器重启中）
                                else "数据解析异常"
                            }
                        } else "数据解析异常"
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.toString(), IntBean::class.java)!!
                }
            }
        }
    }

    /**
     * The second version of the mistake count, filtered by score rate. By default it counts
     * questions with a score rate from 0.0 to 0.7; both bounds are nullable, so a caller may pass
     * null explicitly.
     */
    suspend fun mistakeCountV2(
        scoreRateMin: Double? = 0.0,
        scoreRateMax: Double? = 0.7,
    ): MistakeCountBean {
        return try {
            // The bounds are passed to the api as plain arguments rather than through bodyObj.
            api.mistakeCountV2(
                scoreRateMin, scoreRateMax
            )
        } catch (e: Exception) {
            // From here on the handling matches mistakeCount, but it produces a MistakeCountBean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    val data = try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), MistakeCountBean::class.java) else JSONObject(json).apply {
                            // "data" is removed so that an error payload cannot fail to bind into
                            // MistakeCountBean's data field.
                            remove("data")
                        }.let { jsonIns ->
                            Gson().fromJson(jsonIns.toString(), MistakeCountBean::class.java).apply {
                                msg = msg.let { message ->
                                    if (message.isNullOrBlank()) "服务器内部错误"
                                    else {
                                        if (message.startsWith("503")) "服务器重启中，请稍后重试" // 网络问题（网络繁忙）
                                        else {
                                            if (message.length <= 50) msg // 网络问题（服务器错误）
                                            else "服务器内部错误"
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), MistakeCountBean::class.java)
                    }
                    // Each path builds the bean from a JSON object string, so the assertion holds.
                    data!!
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), MistakeCountBean::class.java)!!

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), MistakeCountBean::class.java)!!

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), MistakeCountBean::class.java)!!

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // A blank text falls to "数据解析异常", as does any text of 30 or more characters
                    // that contains neither "503" nor a "Connection" prefix.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { message ->
                        if (message.isNotBlank()) {
                            if (message.contains("503")) "网络繁忙，请稍后再试" // 网络问题（网络繁忙）
                            else {
                                if (message.length < 30) "数据错误，请稍后重试：${message}" // （获取数据失败）
                                else if (message.startsWith("Connection")) "服务器重启中" // 网络问题（服务器重启中）
                                else "数据解析异常"
                            }
                        } else "数据解析异常"
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.toString(), MistakeCountBean::class.java)!!
                }
            }
        }
    }

    /**
     * Fetches a page of mistake questions. Defaults send type 0, flag 2 and sortOrder 1, while
     * sortType, timeID and paging have to be given. It returns the same ExamKngQuListBean type as
     * examKngQuList, so both lists can share parsing code.
     */
    suspend fun getMistakeQuList(
        gradeID: Int? = null,
        studentID: Int? = null,
        isCorrect: Int? = null,
        subjectID: Int? = null,
        sortOrder: Int = 1,
        scoreRateMax: Double? = null,
        scoreRateMin: Double? = null,
        questType: String? = null,
        type: Int = 0,
        flag: Int = 2,
        sortType: Int,
        timeID: Int,
        page: Int,
        limit: Int,
    ): ExamKngQuListBean {
        return try {
            // Score-rate bounds are optional here, unlike in examKngQuList, where both are always
            // sent.
            api.getMistakeQuList(bodyObj {
                scoreRateMax?.let { put("scoreRateMax", it) }
                scoreRateMin?.let { put("scoreRateMin", it) }
                gradeID?.let { put("gradeId", it) }
                subjectID?.let { put("subjectId", it) } // 科目指定
                studentID?.let { put("studentId", it) } // 学生指定
                questType?.let { put("quesType", it) } // 试题类型
                // type and flag are non-null with defaults, so the server always receives them.
                put("type", type)
                put("flag", flag)
                // isCorrect is sent only when given, so null asks for questions without that
                // filter.
                isCorrect?.let { put("isCorrect", it) }
                // timeID is required in this method and is always sent as "timeRange".
                put("timeRange", timeID)
                put("sortOrder", sortOrder)
                put("sortType", sortType)
                put("current", page)
                put("size", limit)
            })
        } catch (e: Exception) {
            // Cancellation is rethrown; everything else becomes an ExamKngQuListBean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    val data = try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), ExamKngQuListBean::class.java) else JSONObject(json).apply {
                            remove("data")
                        }.let { jsonIns ->
                            Gson().fromJson(jsonIns.toString(), ExamKngQuListBean::class.java).apply {
                                msg = msg.let { message ->
                                    if (message.isNullOrBlank()) "服务器内部错误"
                                    else {
                                        if (message.startsWith("503")) "服务器重启中，请稍后重试" // 网络问题（网络繁忙）
                                        else {
                                            if (message.length <= 50) msg // 网络问题（服务器错误）
                                            else "服务器内部错误"
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ExamKngQuListBean::class.java)
                    }
                    // Safe to assert by the same reasoning as in the other HttpException branches.
                    data!!
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ExamKngQuListBean::class.java)!!

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ExamKngQuListBean::class.java)!!

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ExamKngQuListBean::class.java)!!

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The fallback text chain ends at the stack trace, so the mapping below always
                    // has input.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { message ->
                        if (message.isNotBlank()) {
                            if (message.contains("503")) "网络繁忙，请稍后再试" // 网络问题（网络繁忙）
                            else {
                                if (message.length < 30) "数据错误，请稍后重试：${message}" // （获取数据失败）
                                else if (message.startsWith("Connection")) "服务器重启中" // 网络问题（服务器重启中）
                                else "数据解析异常"
                            }
                        } else "数据解析异常"
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.toString(), ExamKngQuListBean::class.java)!!
                }
            }
        }
    }

    /**
     * Fetches the detail of one knowledge point. When isCache is true and an earlier call with
     * identical arguments returned a successful bean, that bean is returned without a request.
     * Every fresh network result is written to the cache, whatever isCache says.
     */
    suspend fun examKngDetail(
        type: Int,
        levelID: Int?,
        year: Int?,
        gradeID: Int?,
        classType: Int?,
        clsNum: String?,
        subjectID: Int?,
        timeID: Int?,
        rangeID: Int?,
        studentID: Int?,
        examPaperIDs: String?,
        knowledgeID: String?,
        isCache: Boolean = false,
    ): ExamKngDetailBean {
        return try {
            // Built inside the try, so a failure here is mapped like a request error. Null
            // arguments are printed as "null", so levelID 1, type 2 and everything else null give
            // "AnalyExamKngDetail,1,null,null,null,null,null,null,null,null,null,null,2". Note
            // that rangeID comes before timeID in the key.
            val cacheKey = "AnalyExamKngDetail,${levelID},${year},${gradeID},${classType},${clsNum},${subjectID},${rangeID},${timeID},${studentID},${examPaperIDs},${knowledgeID},${type}"
            // A cached entry is used only if its isSuccess() is true, so a stored failure never
            // short-circuits a new request.
            if (isCache && cache.get(cacheKey)?.isSuccess() == true) {
                // The cache is read a second time here, and the entry is cast to
                // ExamKngDetailBean; a wrong type would throw inside the try and be mapped by the
                // else branch.
                cache.get(cacheKey) as ExamKngDetailBean
            } else {
                // type is always sent; every other filter is sent only when non-null.
                api.examKngDetail(bodyObj {
                    put("type", type)
                    levelID?.let { put("level", it) }
                    year?.let { put("year", it) }
                    gradeID?.let { put("gradeId", it) }
                    classType?.let { put("classType", it) }
                    clsNum?.let { put("classNum", it) }
                    subjectID?.let { put("subjectId", it) }
                    timeID?.let { put("timeRange", it) }
                    rangeID?.let { put("flag", it) }
                    studentID?.let { put("studentId", it) }
                    examPaperIDs?.let { put("examPaperIds", it) }
                    knowledgeID?.let { put("knowledgeId", it) }
                }).apply {
                    // Runs on every network result, including error responses returned as beans;
                    // the success check above keeps failed ones from being served.
                    cache.put(cacheKey, this)
                }
            }
        } catch (e: Exception) {
            // Unlike the other methods, this catch writes no RequestError line before mapping.
            if (e is CancellationException) throw e
            // The mapping produces ExamKngDetailBean with the same codes and messages as the other
            // methods; error beans from this catch are not stored in the cache.
            when (e) {
                is HttpException -> {
                    val data = try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), ExamKngDetailBean::class.java) else JSONObject(json).apply {
                            remove("data")
                        }.let { jsonIns ->
                            Gson().fromJson(jsonIns.toString(), ExamKngDetailBean::class.java).apply {
                                msg = msg.let { message ->
                                    if (message.isNullOrBlank()) "服务器内部错误"
                                    else {
                                        if (message.startsWith("503")) "服务器重启中，请稍后重试" // 网络问题（网络繁忙）
                                        else {
                                            if (message.length <= 50) msg // 网络问题（服务器错误）
                                            else "服务器内部错误"
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), ExamKngDetailBean::class.java)
                    }
                    // Non-null, because Gson always receives a JSON object text here.
                    data!!
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), ExamKngDetailBean::class.java)!!

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), ExamKngDetailBean::class.java)!!

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), ExamKngDetailBean::class.java)!!

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { message ->
                        if (message.isNotBlank()) {
                            if (message.contains("503")) "网络繁忙，请稍后再试" // 网络问题（网络繁忙）
                            else {
                                if (message.length < 30) "数据错误，请稍后重试：${message}" // （获取数据失败）
                                else if (message.startsWith("Connection")) "服务器重启中" // 网络问题（服务器重启中）
                                else "数据解析异常"
                            }
                        } else "数据解析异常"
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.toString(), ExamKngDetailBean::class.java)!!
                }
            }
        }
    }

    /**
     * Fetches knowledge mastery data with no try or catch, so HTTP errors, timeouts and parse
     * failures all reach the caller as exceptions instead of an error bean.
     */
    suspend fun examKnowledgeGrasp(
        type: Int,
        levelID: Int?,
        gradeID: Int?,
        year: Int?,
        classType: Int?,
        clsNum: String?,
        subjectID: Int?,
        timeID: Int?,
        rangeID: Int?,
        studentID: Int?,
        knowledgeID: String?,
    ): ExamKngGraspBean = api.examKnowledgeGrasp(bodyObj {
        // The body uses the same keys as examKngDetail: type always, the rest only when non-null.
        put("type", type)
        levelID?.let { put("level", it) }
        gradeID?.let { put("gradeId", it) }
        classType?.let { put("classType", it) }
        clsNum?.let { put("classNum", it) }
        subjectID?.let { put("subjectId", it) }
        timeID?.let { put("timeRange", it) }
        studentID?.let { put("studentId", it) }
        knowledgeID?.let { put("knowledgeId", it) }
        // rangeID is again sent as "flag", and year is added last; key order in the body carries
        // no meaning for the request.
        rangeID?.let { put("flag", it) }
        year?.let { put("year", it) }
    })

    /**
     * Marks or unmarks a mistake question as corrected. Both values are passed to the api as
     * direct arguments. Failures become a BaseData with a code and a msg, by the same mapping as
     * the other methods.
     */
    suspend fun correctMistake(questionID: Int, isCorrect: Int): BaseData {
        return try {
            // BaseData is the return type, so only the fields that type declares are read from the
            // response.
            api.correctMistake(questionID, isCorrect)
        } catch (e: Exception) {
            // Cancellation is rethrown so that a caller's scope can stop the update.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    val data = try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                        if (json.isNullOrBlank()) Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), BaseData::class.java) else JSONObject(json).apply {
                            remove("data")
                        }.let { jsonIns ->
                            Gson().fromJson(jsonIns.toString(), BaseData::class.java).apply {
                                msg = msg.let { message ->
                                    if (message.isNullOrBlank()) "服务器内部错误"
                                    else {
                                        if (message.startsWith("503")) "服务器重启中，请稍后重试" // 网络问题（网络繁忙）
                                        else {
                                            if (message.length <= 50) msg // 网络问题（服务器错误）
                                            else "服务器内部错误"
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), BaseData::class.java)
                    }
                    // Asserted for the same reason as in the other methods; the three JSON sources
                    // are all object texts.
                    data!!
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), BaseData::class.java)!!

                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), BaseData::class.java)!!

                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), BaseData::class.java)!!

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // For example, a message of "HTTP 503" contains "503" and yields "网络繁忙，请稍后再试",
                    // even though it is short.
                    val msg = (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { message ->
                        if (message.isNotBlank()) {
                            if (message.contains("503")) "网络繁忙，请稍后再试" // 网络问题（网络繁忙）
                            else {
                                if (message.length < 30) "数据错误，请稍后重试：${message}" // （获取数据失败）
                                else if (message.startsWith("Connection")) "服务器重启中" // 网络问题（服务器重启中）
                                else "数据解析异常"
                            }
                        } else "数据解析异常"
                    }
                    // The final bean carries code -1 and the mapped msg for any exception not
                    // matched above.
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.toString(), BaseData::class.java)!!
                }
            }
        }
    }
}
