package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONArray
import com.jalrenex.lib.bean.resources.EBookEditionBean
import com.jalrenex.lib.bean.resources.EBookListBean
import com.jalrenex.lib.bean.resources.EBookDetailBean
import com.jalrenex.lib.bean.resources.ExamPaperListBean
import org.json.JSONException
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HomeworkExportListBean
import com.jalrenex.lib.bean.resources.HwkQuDetailBean
import com.jalrenex.lib.bean.resources.ExamPdfData
import com.jalrenex.lib.bean.resources.HwkQuTypeBean
import com.jalrenex.lib.bean.resources.LocalExamPdfParams
import com.jalrenex.lib.bean.resources.TextBookListBean
import com.jalrenex.lib.bean.resources.PaperInfoBean
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.resources.PaperListBean
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.resources.MistakeBucketBean
import com.jalrenex.lib.bean.resources.MistakeExportBean
import com.jalrenex.lib.network.params.MistakeExportParam
import com.jalrenex.lib.bean.resources.MistakeRecordBean
import com.jalrenex.lib.bean.resources.HwkResourceSourceBean
import com.jalrenex.lib.bean.resources.ResourceRegionBean
import com.jalrenex.lib.bean.resources.QuestionBean
import com.jalrenex.lib.bean.resources.SimilarQuestionBean
import com.jalrenex.lib.bean.homework.MicClsTextbookBean
import com.jalrenex.lib.bean.homework.MicClsTextbookChapterBean
import com.jalrenex.lib.bean.homework.MicClsKnowledgeBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * Singleton that builds request bodies for ApiLibResource and turns failures into beans carrying a
 * code and a user-facing msg.
 */

object ApiLibResourceImpl : ApiManager() {

    private val api: ApiLibResource = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    /**
     * 题目列表接口
     */
    suspend fun hwkExamQu(
        levelID: Int, subjectID: Int, chapterNum: String?,
        jyeooID: String?,
        typeName: String? = "-1",       //类型
        difficulty: String? = "0-1",                     //难度
        isUsed: Int = 0,                                 //是否只显示未使用
        isUnion: Int = 1,                                //是否联合站点
        isAllowJyeoo: Int? = null,                        //是否包括jyeoo
        sortType: Int = 1,                        //排序方式
        year: Int? = -1,
        stuID: String? = null,
        questionCategory: Int? = null,
        questionArea: String? = null,
        questionSource: String? = null,
        page: Int, limit: Int
    ): HwkAssignQuBean {
        var resp: HwkAssignQuBean
        try {
            // With org.json, putting a null value removes the key, so null arguments such as
            // chapterNum, jyeooID or stuID are left out of the request body.
            val body = bodyObj {
                put("level", levelID)
                put("subjectId", subjectID)
                put("chapterIds", chapterNum)
                put("difficulty", difficulty)
                // These optional filters are only sent when the caller supplies them.
                if (questionCategory != null) put("quesCate", questionCategory)
                if (questionArea != null) put("questionArea", questionArea)
                if (questionSource != null) put("questionSource", questionSource)
                if (isAllowJyeoo != null) put("isAllowJyeoo", isAllowJyeoo)
                put("isUnion", isUnion)
                put("isUsed", isUsed)
                put("jyeooId", jyeooID)
                put("typeName", typeName)
                put("year", year)
                put("sortType", sortType)
                put("studentId", stuID)
                put("current", page)
                put("size", limit)
                put("noImg", 1)
                put("hasAnswer", 0)
                put("examType", -1)
                put("isSingle", 1)
            }
            resp = api.hwkExamQu(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // 失败时构造带错误提示的结果
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Every Exception is turned into a bean rather than rethrown. Network failures use
            // code -1, and HTTP failures keep their status code.
            resp = when (e) {
                is HttpException -> {
                    try {
                        // The error body is read once into temp and then reused for logging and
                        // parsing.
                        val temp = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", temp ?: "No json")
                        if (temp.isNullOrBlank()) {
                            val tempJson = JSONObject()
                            tempJson.put("code", e.code())
                            tempJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                        }
                        else {
                            val dataJson = JSONObject(temp)
                            // The data field is dropped before parsing so that an error body whose
                            // data has an unexpected shape cannot make Gson fail; only the code
                            // and msg reach the bean.
                            dataJson.remove("data")
                            val bean = Gson().fromJson(dataJson.toString(), HwkAssignQuBean::class.java)
                            // Blank messages get a generic text, messages starting with "503"
                            // become the restart notice, and any message over 50 characters is
                            // replaced by the generic text, so long server output is never shown
                            // as is.
                            bean.msg = bean.msg.let {
                                when {
                                    it.isNullOrBlank() -> "服务器内部错误"
                                    it.startsWith("503") -> "服务器重启中，请稍后重试"
                                    else -> {
                                        if (it.length > 50) "服务器内部错误"
                                        else bean.msg
                                    }
                                }
                            }
                            bean
                        }
                    } catch (parseError: Exception) {
                        val tempJson = JSONObject()
                        tempJson.put("code", e.code())
                        tempJson.put("msg", "服务器重启中，请稍后重试：$parseError")
                        Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    //服务器未开启
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    var msg: String? = null
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // This chain always yields a non-null string, because stackTraceToString never
                    // returns null.
                    msg =
                        e.localizedMessage ?: e.message
                        ?: e.stackTraceToString()
                    msg = if (msg.isBlank()) "数据解析异常" else {
                        when {
                            // Order matters here. A message containing "503" is caught first. Any
                            // other message under 30 characters is shown with a prefix, so a short
                            // one starting with "Connection" stays verbatim. Only longer ones
                            // starting with "Connection" map to the restart notice.
                            msg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            msg.length < 30 -> {
                                "数据错误，请稍后重试：$msg"
                            }
                            msg.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    val tempJson = JSONObject()
                    tempJson.put("code", -1)
                    tempJson.put("msg", msg)
                    Gson().fromJson(tempJson.toString(), HwkAssignQuBean::class.java)
                }
            }
        }
        return resp
    }

    /** 获取题目列表，请求失败时返回带错误码和提示信息的 HwkAssignQuBean */
    suspend fun hwkExamQu(
        levelID: Int,               // 学段ID
        subjectID: Int,             // 科目ID
        knowledgeNumber: String,    // 知识点ID（多选时使用逗号相连）
        typeName: String?,          // 题目类型
        difficulty: String?,        // 难度
        isUsed: Int,                // 是否使用过
        isUnion: Int,               // 是否联考题
        isAllowJyeoo: Int?,         // 是否允许 Jyeoo 题目
        sortType: Int,              // 排序类型
        year: Int?,                 // 年份
        stuID: String?,             // 学生ID
        questionCategory: Int?,     // 题目类别
        questionArea: String?,      // 试题区县
        questionSource: String?,    // 试题来源
        page: Int,                  // 页码
        limit: Int                  // 每页条数
    ): HwkAssignQuBean {
        // Every failure is turned into a HwkAssignQuBean carrying only code and msg, so callers
        // never see an exception from this call and must check the code instead.
        return try {
            val body = bodyObj {
                put("level", levelID)
                put("subjectId", subjectID)
                put("difficulty", difficulty)        // 难度
                put("isUnion", isUnion)          // 联考
                put("isUsed", isUsed)            // 使用过
                // Builds the array from the printed form of the split list, e.g. "12,34" becomes
                // the text [12, 34], which JSONArray parses back as the numbers 12 and 34. An ID
                // with spaces, quotes or brackets would change what is parsed, and a blank string
                // gives a single empty entry.
                put("knowledgeIds", JSONArray(knowledgeNumber.split(",").toTypedArray().contentToString()))
                if (questionCategory != null) put("quesCate", questionCategory)
                if (questionArea != null) put("questionArea", questionArea)
                if (questionSource != null) put("questionSource", questionSource)
                if (isAllowJyeoo != null) put("isAllowJyeoo", isAllowJyeoo)

                // put with a null value removes the key, so typeName, year and studentId are left
                // out of the body when null, the same as the explicit null checks above.
                put("typeName", typeName)            // 题型
                put("year", year)                    // 年份
                put("sortType", sortType)
                put("studentId", stuID)
                put("current", page)
                put("size", limit)

                put("noImg", 1)
                put("hasAnswer", 0)
                put("examType", -1)
                put("isSingle", 1)
            }
            api.hwkExamQu(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val bean: HwkAssignQuBean

                        val errorMsg = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorMsg ?: "No json")
                        if (errorMsg.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                        } else {
                            val json = JSONObject(errorMsg)
                            // Drops "data" before Gson parsing so an error payload whose data has
                            // a different shape cannot break the mapping; only code and msg are
                            // kept.
                            json.remove("data")
                            bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                            val msg = bean.msg
                            // Long server messages (over 50 characters) are treated as internal
                            // detail and replaced with a generic message, and a message starting
                            // with "503" maps to the restart notice.
                            bean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                msg
                            }
                        }
                        bean
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // 连接超时
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    // -1 marks a failure with no HTTP status, shared by the timeout, host, connect
                    // and other branches.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    bean
                }
                is UnknownHostException -> {
                    // 无法解析主机
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    bean
                }
                is ConnectException -> {
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    bean = Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    bean
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back to the full stack trace only when both messages are null, so msg
                    // is non-null here, though it may still be blank.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val bean: HwkAssignQuBean
                    val json = JSONObject()
                    json.put("code", -1)
                    bean = if (msg.isBlank()) {
                        // 未知错误
                        json.put("msg", "数据解析异常")
                        Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    } else {
                        // Order matters: a "503" anywhere wins first, then any message shorter
                        // than 30 characters is shown verbatim, so a short message starting with
                        // "Connection" is shown as is and only a longer one maps to the restart
                        // notice.
                        val temp = when {
                            msg.contains("503") -> {
                                // 服务器繁忙
                                "网络繁忙，请稍后再试"
                            }
                            msg.length < 30 -> {
                                // 短消息直接附带原文
                                "数据错误，请稍后重试：$msg"
                            }
                            msg.startsWith("Connection") -> {
                                // 连接异常
                                "服务器重启中"
                            }
                            else -> {
                                // 其它异常
                                "数据解析异常"
                            }
                        }
                        json.put("msg", temp)
                        Gson().fromJson(json.toString(), HwkAssignQuBean::class.java)
                    }
                    bean
                }
            }
        }
    }

    /**
     * Every request here catches its own failure and returns a bean built from a code and a message
     * instead of throwing, so callers read the failure from the bean's fields.
     */
    /**
     * Fetches one page of e-books. editionId, levelId, subjectId and keyword narrow the list only
     * when they are non-null.
     */
    suspend fun getEBookList(
        editionId: Int?,
        levelId: Int?,
        subjectId: Int?,
        keyword: String?,
        page: Int,
        limit: Int
    ): EBookListBean {
        return try {
            api.ebookList(
                bodyObj {
                    // A null filter is left out of the body instead of being sent as null. Only
                    // the paging fields are always present.
                    editionId?.also { put("editionId", it) }
                    levelId?.also { put("level", it) }
                    subjectId?.also { put("subjectId", it) }
                    keyword?.also { put("keyword", it) }
                    // The page and size are passed through unchanged. No check for zero or
                    // negative values happens here.
                    put("current", page)
                    put("size", limit)
                    put("pageType", 1)
                }
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug())
                Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    // The error body is a one-shot stream, so it is read into jsonStr once and
                    // every later step uses that string.
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", jsonStr ?: "No json")
                    if (jsonStr.isNullOrBlank()) {
                        // A missing or blank error body still yields a bean, built from the HTTP
                        // status code and Retrofit's status message.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), EBookListBean::class.java
                        )
                    } else {
                        Gson().fromJson(
                            JSONObject(jsonStr).apply { remove("data") }.toString(),
                            EBookListBean::class.java
                        ).apply {
                            // Server messages are kept only if short. Blank becomes a generic
                            // error, text starting with "503" becomes the restart notice, and
                            // anything over 50 characters, such as a 60-character stack dump,
                            // becomes the generic error.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg!!
                                    }
                                }
                            }
                        }
                    }
                } catch (e2: Exception) {
                    // Reached when the error body is not valid JSON or cannot be mapped. The HTTP
                    // status is still kept as the code, and the parse failure's text goes in the
                    // message.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e2")
                        }.toString(), EBookListBean::class.java
                    )
                }
                is SocketTimeoutException -> Gson().fromJson(
                    JSONObject().apply {
                        // Client-side failures use -1 as the code, which keeps them apart from
                        // HTTP status codes taken from an HttpException.
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), EBookListBean::class.java
                )

                is UnknownHostException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), EBookListBean::class.java
                )

                is ConnectException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), EBookListBean::class.java
                )

                else -> {
                    // These logs appear only in debug builds. The stack trace is logged only for
                    // exceptions outside the network types above.
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                                    .let {
                                        // The checks run in order, so a message containing "503"
                                        // wins first. A message under 30 characters is then shown
                                        // as is, so "Connection refused" (18 chars) gets the
                                        // data-error text, and only Connection messages of 30
                                        // characters or more get the restart text.
                                        if (it.isNullOrBlank())
                                            "数据解析异常"
                                        else if (it.contains("503"))
                                            "网络繁忙，请稍后再试"
                                        else if (it.length < 30)
                                            "数据错误，请稍后重试：$it"
                                        else if (it.startsWith("Connection"))
                                            "服务器重启中"
                                        else "数据解析异常"
                                    }
                            )
                        }.toString(), EBookListBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Has the same failure handling as getEBookList, with each exception type and message rule
     * mapped the same way to an EBookEditionBean.
     */
    suspend fun ebookEditionList(levelID: Int, subjectID: Int): EBookEditionBean =
        try {
            api.ebookEditionList(levelID, subjectID)
        } catch (e: java.lang.Exception) {
            if (ClientUtil.isDebug())
                Log.e("RequestError", "$e")
            when (e) {
                is HttpException -> try {
                    val jsonStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug())
                        Log.e("BeanError", jsonStr ?: "No json")
                    if (jsonStr.isNullOrBlank()) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), EBookEditionBean::class.java
                        )
                    } else {
                        // When the error body holds JSON, the HTTP status code is not used, so the
                        // bean's code comes from the body itself.
                        Gson().fromJson(
                            JSONObject(jsonStr).apply { remove("data") }.toString(),
                            EBookEditionBean::class.java
                        ).apply {
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        msg!!
                                    }
                                }
                            }
                        }
                    }
                } catch (e2: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e2")
                        }.toString(), EBookEditionBean::class.java
                    )
                }
                is SocketTimeoutException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), EBookEditionBean::class.java
                )

                is UnknownHostException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), EBookEditionBean::class.java
                )

                is ConnectException -> Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), EBookEditionBean::class.java
                )

                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                                    .let {
                                        if (it.isNullOrBlank())
                                            "数据解析异常"
                                        else if (it.contains("503"))
                                            "网络繁忙，请稍后再试"
                                        else if (it.length < 30)
                                            "数据错误，请稍后重试：$it"
                                        else if (it.startsWith("Connection"))
                                            "服务器重启中"
                                        else "数据解析异常"
                                    }
                            )
                        }.toString(), EBookEditionBean::class.java
                    )
                }
            }
        }

    /**
     * 获取电子书详情
     */
    @Throws(JSONException::class)
    suspend fun ebookDetail(bookID: Int): EBookDetailBean {
        // Failures never reach the caller as exceptions. Every catch path returns a bean with a
        // code and a msg, so callers should check those fields instead of catching.
        try {
            return api.ebookDetail(bookID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            val bean: EBookDetailBean = when (e) {
                is HttpException -> {
                    try {
                        // An error body can be read only once. Read it here before anything else
                        // touches the response.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        //解析错误信息
                        if (json != null && json.isNotBlank()) {
                            val errObj = JSONObject(json)
                            // The data field of an error body may not match this bean's type.
                            // Dropping it stops Gson from failing on a shape it cannot map.
                            errObj.remove("data")
                            val bean = Gson().fromJson(errObj.toString(), EBookDetailBean::class.java)
                            // Order matters. The 503 prefix is checked before the length limit, so
                            // a short "503 ..." message still becomes the restart notice. Any
                            // other message over 50 characters is replaced with a generic one, so
                            // a 120-character server trace is never shown.
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length <= 50) {
                                bean.msg!!
                            } else {
                                "服务器内部错误"
                            }

                            bean
                        } else {
                            // An empty or blank error body still gives a bean that keeps the HTTP
                            // status code, so callers can branch on it.
                            val errObj = JSONObject()
                            errObj.put("code", e.code())
                            errObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // This runs when the error body is not valid JSON or Gson cannot map it.
                        // The HTTP status code is kept and the parse failure is added to msg.
                        val errObj = JSONObject()
                        errObj.put("code", e.code())
                        errObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //超时
                    val errObj = JSONObject()
                    // Transport failures have no HTTP status, so -1 marks a client-side failure in
                    // code.
                    errObj.put("code", -1)
                    errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
                is UnknownHostException -> {
                    //无网络
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
                is ConnectException -> {
                    //服务器正在重启
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "服务器正在重启中")
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
                else -> {
                    // These logs appear only in debug builds. The user sees only the msg built
                    // below.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    //解析意外
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The text comes from localizedMessage, then message, then the stack trace. A
                    // short text is shown as is: a 20-character message becomes "数据错误，请稍后重试：" plus
                    // those 20 characters. At 30 characters or more it is replaced, and "503"
                    // anywhere takes priority over both rules.
                    val msg = if (errMsg.isNotBlank()) {
                        if (errMsg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errMsg.length < 30) {
                            "数据错误，请稍后重试：$errMsg"
                        } else {
                            if (errMsg.startsWith("Connection")) { "服务器重启中" } else { "数据解析异常" }
                        }
                    } else {
                        "数据解析异常"
                    }

                    //其他异常
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", msg)
                    Gson().fromJson<EBookDetailBean>(errObj.toString(), EBookDetailBean::class.java)
                }
            }
            return bean
        }
    }

    /**
     * 获取题库列表
     */
    suspend fun getExamPaperList(levelID: Int, gradeID: Int, classNum: String?, studentID: Int?, status: Int? = null,
                             subjectID: Int, sortType: Int, sortOrder: Int, timeRange: Int,
                             rateMax: Double? = null, rateMin: Double? = null, questType: String? = null): ExamPaperListBean

    {
        try {
            val body = bodyObj {
                // Optional filters are added only when they are non-null, so the server sees an
                // absent key rather than a null value.
                if (classNum != null) put("classNum", classNum)
                //查询某个学生的题库
                if (studentID != null) put("studentId", studentID)

                put("level", levelID)
                put("gradeId", gradeID)
                //做题状态，负数时不传
                status?.let { s -> if (s >= 0) { put("isCorrect", s) }}
                put("subjectId", subjectID)
                put("sortOrder", sortOrder)
                put("sortType", sortType)
                put("timeRange", timeRange)
                //得分率 -- 最大值
                if (rateMax != null) put("scoreRateMax", rateMax)
                //得分率 -- 最小值
                if (rateMin != null) put("scoreRateMin", rateMin)
                //查询题型
                if (questType != null) put("quesType", questType)
            }
            // Building the body is inside the try, so a failure while putting values also comes
            // back as an error bean.
            return api.getexampaperplanList(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            val bean: ExamPaperListBean = when (e) {
                is HttpException -> {
                    try {
                        // An error body can be read only once. Read it here before anything else
                        // touches the response.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        //解析错误信息
                        if (json != null && json.isNotBlank()) {
                            val errObj = JSONObject(json)
                            // The data field of an error body may not match the list bean's type.
                            // Dropping it stops Gson from failing on it.
                            errObj.remove("data")
                            val bean = Gson().fromJson(errObj.toString(), ExamPaperListBean::class.java)
                            // Same rules as the e-book detail call. A blank msg becomes generic, a
                            // "503" prefix becomes the restart notice, and only messages of up to
                            // 50 characters are kept.
                            bean.msg = if (bean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (bean.msg!!.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (bean.msg!!.length <= 50) {
                                bean.msg!!
                            } else {
                                "服务器内部错误"
                            }

                            bean
                        } else {
                            val errObj = JSONObject()
                            errObj.put("code", e.code())
                            errObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                        }
                    } catch (e1: Exception) {
                        // This runs when the error body is not valid JSON or Gson cannot map it.
                        // The HTTP status code is still returned in code.
                        val errObj = JSONObject()
                        errObj.put("code", e.code())
                        errObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //超时
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
                is UnknownHostException -> {
                    //无网络
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
                is ConnectException -> {
                    //服务器正在重启
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", "服务器正在重启中")
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    //解析意外
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The same mapping as the e-book detail call. "503" anywhere wins, messages
                    // under 30 characters are shown with a prefix, and longer ones become a
                    // generic text.
                    val msg = if (errMsg.isNotBlank()) {
                        if (errMsg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errMsg.length < 30) {
                            "数据错误，请稍后重试：$errMsg"
                        } else {
                            if (errMsg.startsWith("Connection")) { "服务器重启中" } else { "数据解析异常" }
                        }
                    } else {
                        "数据解析异常"
                    }

                    //其他异常
                    val errObj = JSONObject()
                    errObj.put("code", -1)
                    errObj.put("msg", msg)
                    Gson().fromJson<ExamPaperListBean>(errObj.toString(), ExamPaperListBean::class.java)
                }
            }
            return bean
        }
    }

    suspend fun getHomeworkPlanList(
        levelID: Int,
        gradeID: Int,
        classNum: String?,
        studentID: Int?,
        status: Int? = null,
        subjectID: Int,
        sortType: Int,
        sortOrder: Int,
        timeRange: Int,
        rateMax: Double? = null,
        rateMin: Double? = null,
        questType: String? = null
    ): HomeworkExportListBean = makeRequest<HomeworkExportListBean, HomeworkExportListBean> {
        // Optional filters are added only when non-null, so the server sees them as absent rather
        // than null.
        val body = bodyObj {
            if (classNum != null) {
                put("classNum", classNum)
            }
            // The same classNum value is sent under both "classNum" and "classNums".
            if (classNum != null) {
                put("classNums", classNum)
            }
            if (studentID != null) {
                put("studentId", studentID)
            }
            put("level", levelID)
            put("gradeId", gradeID)

            // A null or negative status leaves "isCorrect" out; for example, -1 means no filter
            // and 0 filters on 0.
            if ((status ?: -1) >= 0) {
                put("isCorrect", status)
            }

            put("subjectId", subjectID)
            put("sortOrder", sortOrder)
            put("sortType", sortType)
            put("timeRange", timeRange)

            if (rateMax != null) {
                put("scoreRateMax", rateMax)
            }
            if (rateMin != null) {
                put("scoreRateMin", rateMin)
            }
            if (questType != null) {
                put("quesType", questType)
            }
        }

        api.getHomeworkPlanList(body)
    }

    suspend fun hwkQuDetail(questionID: Int): HwkQuDetailBean =
        makeRequest<HwkQuDetailBean, HwkQuDetailBean> {
            api.hwkQuDetail(questionID)
        }

    // Runs the request; any failure is turned into a bean of type D carrying an error message.
    private suspend inline fun <reified D : T, reified T : BaseData> makeRequest(
        client: ApiManager.() -> T
    ): T {
        // Never rethrows: every Exception becomes a bean of type D, so callers must check its code
        // and msg instead of catching. A CancellationException from a cancelled coroutine is
        // rethrown.
        return try {
            client.invoke(this)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "$e")
            }
            if (e is HttpException) {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (json != null && json.isNotBlank()) {
                        // Dropping "data" before Gson parses the error body keeps an error payload
                        // whose data shape differs from D's from failing the parse.
                        val jsonObj = JSONObject(json).also {
                            it.remove("data")
                        }
                        Gson().fromJson(jsonObj.toString(), D::class.java).apply {
                            this.msg = when {
                                msg == null || msg!!.isBlank() -> {
                                    "服务器内部错误"
                                }
                                msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                // Messages longer than 50 characters, such as server stack traces,
                                // are replaced with a generic text; one starting with "503" gets
                                // the restart message instead.
                                msg!!.length > 50 -> {
                                    "服务器内部错误"
                                }
                                else -> {
                                    msg
                                }
                            }
                        }
                    } else {
                        val rsp = JSONObject()
                        rsp.put("code", e.code())
                        rsp.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(rsp.toString(), D::class.java)
                    }
                } catch (error: Exception) {
                    val rsp = JSONObject()
                    rsp.put("code", e.code())
                    rsp.put("msg", "服务器重启中，请稍后重试：$error")
                    Gson().fromJson(rsp.toString(), D::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val rsp = JSONObject()
                // Code -1 marks a failure that produced no HTTP response, unlike the HTTP branch,
                // which keeps the status code.
                rsp.put("code", -1)
                rsp.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(rsp.toString(), D::class.java)
            } else if (e is UnknownHostException) {
                val rsp = JSONObject()
                rsp.put("code", -1)
                rsp.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(rsp.toString(), D::class.java)
            } else if (e is ConnectException) {
                val rsp = JSONObject()
                rsp.put("code", -1)
                rsp.put("msg", "服务器正在重启中")
                Gson().fromJson(rsp.toString(), D::class.java)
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
                val msg =
                    e.localizedMessage ?: e.message ?: e.stackTraceToString()

                // Branch order matters: a short message containing "503" gets the busy text, and a
                // "Connection..." message only reaches its branch when it is 30 characters or
                // longer.
                val result: String = when {
                    msg.isBlank() -> {
                        "数据解析异常"
                    }
                    msg.contains("503") -> {
                        "网络繁忙，请稍后再试"
                    }
                    msg.length < 30 -> {
                        "数据错误，请稍后重试：$msg"
                    }
                    msg.startsWith("Connection") -> {
                        "服务器重启中"
                    }
                    else -> {
                        "数据解析异常"
                    }
                }

                val rsp = JSONObject()
                rsp.put("code", -1)
                rsp.put("msg", result)
                Gson().fromJson(rsp.toString(), D::class.java)
            }
        }
    }

    // Suspending resource requests; a failed request is mapped into a result bean
    // carrying an error code and a user-facing message.
    /**
     * Every failure becomes a HwkQuTypeBean instead of a thrown exception, so callers must check
     * code and msg rather than catch. Coroutine cancellation is rethrown.
     */
    suspend fun hwkQuType(levelID: Int, subjectID: Int) = try {
        api.hwkQuType(levelID, subjectID)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
        // Order matters only for overlapping types. HttpException is tested first, and the three
        // network exceptions each map to code -1 with their own message.
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val baseData = JSONObject(json).apply {
                            // The error body's "data" field is dropped before mapping, so only the
                            // code and message from the server survive; a payload whose shape
                            // doesn't match the bean can't make the parse fail.
                            remove("data")
                        }.toString()
                        Gson().fromJson(baseData, HwkQuTypeBean::class.java).apply {
                            // Server messages are shown to the user, so blank ones, ones starting
                            // with "503", and ones longer than 50 characters are replaced by a
                            // fixed message; anything else passes through unchanged.
                            msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    } else {
                        // An HTTP error with an empty body still yields a bean: the status code
                        // (e.g. 500) becomes the code, and the HTTP reason phrase is added to the
                        // message.
                        val baseData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString()
                        Gson().fromJson(baseData, HwkQuTypeBean::class.java)
                    }
                } catch (ex: Exception) {
                    val baseData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${ex}")
                    }.toString()
                    Gson().fromJson(baseData, HwkQuTypeBean::class.java)
                }
            }

            is SocketTimeoutException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }

            is UnknownHostException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }

            is ConnectException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Falls back from localizedMessage to message to the stack trace, so msg is never
                // null.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> { "数据解析异常" }
                            msg.contains("503") -> { "网络繁忙，请稍后再试" }
                            // For example, a 12-character message is shown with a retry prefix,
                            // while a 40-character message that doesn't start with "Connection"
                            // falls through to the generic parse-error text.
                            msg.length < 30 -> { "数据错误，请稍后重试：$msg" }
                            msg.startsWith("Connection") -> { "服务器重启中" }
                            else -> { "数据解析异常" }
                        }
                    )
                }.toString()
                Gson().fromJson(baseData, HwkQuTypeBean::class.java)
            }
        }
    }

    /**
     * Same error mapping as hwkQuType, but the result is an ExamPdfData.
     */
    @Throws(JSONException::class)
    suspend fun hwkPDF(params: LocalExamPdfParams) = try {
        // The params are serialized with Gson and sent as the request body, so any serialization
        // failure lands in the else branch below as code -1.
        val json = bodyFromString(Gson().toJson(params))
        api.hwkPDF(json)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val baseData = JSONObject(json).apply {
                            remove("data")
                        }.toString()
                        Gson().fromJson(baseData, ExamPdfData::class.java).apply {
                            msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    } else {
                        val baseData = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString()
                        Gson().fromJson(baseData, ExamPdfData::class.java)
                    }
                } catch (ex: Exception) {
                    val baseData = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${ex}")
                    }.toString()
                    Gson().fromJson(baseData, ExamPdfData::class.java)
                }
            }

            is SocketTimeoutException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }

            is UnknownHostException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }

            is ConnectException -> {
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val baseData = JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg", when {
                            msg.isBlank() -> { "数据解析异常" }
                            msg.contains("503") -> { "网络繁忙，请稍后再试" }
                            msg.length < 30 -> { "数据错误，请稍后重试：$msg" }
                            msg.startsWith("Connection") -> { "服务器重启中" }
                            else -> { "数据解析异常" }
                        }
                    )
                }.toString()
                Gson().fromJson(baseData, ExamPdfData::class.java)
            }
        }
    }

    /**
     * Each call returns a parsed bean even on failure, with code and msg set from the error; the two
     * raw-string calls below let their exceptions propagate.
     */
    suspend fun sendEmail(title: String, email: String, path: String): BaseData {
        return try {
            api.sendEmail(title, email, path)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Every failure is turned into a BaseData carrying code and msg, so this function
            // never throws an Exception to the caller.
            when (e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        // A null or blank error body skips JSON parsing and builds a fallback from
                        // the HTTP status code and reason phrase instead.
                        if (!errorBody.isNullOrBlank()) {
                            val obj = JSONObject(errorBody)
                            // Dropping "data" before Gson maps the body means a payload shaped
                            // differently from the bean's data field cannot break the parse; only
                            // code and msg survive.
                            obj.remove("data")
                            Gson().fromJson(obj.toString(), BaseData::class.java).let {
                                it.msg =
                                    if (it.msg.isNullOrBlank()) "服务器内部错误" else {
                                        // The "503" check runs before the length check, so a long
                                        // message starting with "503" still gets the restarting
                                        // text rather than the generic one.
                                        if (it.msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (it.msg!!.length > 50) "服务器内部错误" else it.msg
                                    }
                                it
                            }
                        } else {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(obj.toString(), BaseData::class.java)
                        }
                    } catch (t2: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$t2")
                        Gson().fromJson(
                            obj.toString(),

                            BaseData::class.java,
                        )
                    }
                }

                is SocketTimeoutException -> run {
                    val obj = JSONObject()
                    // Transport failures have no HTTP status, so they report code -1.
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                is UnknownHostException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                is ConnectException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back through localizedMessage, then message, then the full stack
                    // trace, so errorMsg is never null.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val error =
                        if (errorMsg.isBlank()) "数据解析异常" else {
                            if (errorMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (errorMsg.length < 30) "数据错误，请稍后重试：$errorMsg"
                            else if (errorMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", error)
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Same error mapping as sendEmail, but the fallback result is built as TextBookListBean so
     * callers still get the expected type.
     */
    suspend fun textbookList(levelID: Int, subjectID: Int, editionID: Int): TextBookListBean {
        return try {
            api.textbookList(levelID, subjectID, editionID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            val obj = JSONObject(errorBody)
                            obj.remove("data")
                            Gson().fromJson(
                                obj.toString(),
                                TextBookListBean::class.java
                            ).let {
                                it.msg =
                                    if (it.msg.isNullOrBlank()) "服务器内部错误" else {
                                        if (it.msg!!.startsWith("503")) "服务器重启中，请稍后重试"
                                        else if (it.msg!!.length > 50) "服务器内部错误" else it.msg
                                    }
                                it
                            }
                        } else {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                        }
                    } catch (t2: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$t2")
                        Gson().fromJson(
                            obj.toString(),

                            TextBookListBean::class.java,
                        )
                    }
                }

                is SocketTimeoutException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                is UnknownHostException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                is ConnectException -> run {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), TextBookListBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val error =
                        if (errorMsg.isBlank()) "数据解析异常" else {
                            if (errorMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (errorMsg.length < 30) "数据错误，请稍后重试：$errorMsg"
                            else if (errorMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", error)
                    Gson().fromJson(
                        obj.toString(),

                        TextBookListBean::class.java,
                    )
                }
            }
        }
    }

    /**
     * Unlike the calls above, failures here are not caught, so network and HTTP exceptions reach
     * the caller.
     */
    suspend fun textbookChapter(textBookID: Int): String {
        return api.textbookChapter(textBookID)
    }

    /**
     * Unlike the calls above, failures here are not caught, so the caller must handle network and
     * HTTP exceptions.
     */
    suspend fun knowledgePoint(
        levelID: Int,
        subjectID: Int,
    ): String {
        return api.knowledgePoint(levelID,subjectID)
    }

    // Wraps the library's resource endpoints and maps request failures into fallback beans.
    suspend fun getPaperQuList(paperID: Int):PaperInfoBean{
        try {
            return api.getPaperQuList(paperID)
        }catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Failures never propagate to the caller: every exception is turned into a
            // PaperInfoBean whose code and msg describe the error, so callers must check code
            // rather than catch.
            return when (e) {
                is HttpException ->{
                    // Any failure while reading or parsing the error body lands in the catch
                    // below, which still reports the HTTP status code.
                    try {
                        // errorBody().string() consumes the body, so it can be read only once
                        // here.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", json ?: "No json" )
                        }
                        // An empty or missing body still yields a bean carrying the HTTP status
                        // code from the exception.
                        if (json.isNullOrBlank()){ // errorBody为空
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                        }else{
                            // The error body is parsed as the normal envelope; "data" is dropped
                            // first so a payload shaped differently from the success type cannot
                            // make Gson fail on an error response.
                            val obj = JSONObject(json)
                            obj.remove("data")
                            Gson().fromJson(obj.toString(), PaperInfoBean::class.java).apply {
                                // Server messages are kept only when short: blank or longer than
                                // 50 characters becomes a generic internal-error text, and one
                                // starting with "503" becomes the restart notice.
                                msg = if (msg.isNullOrBlank()){
                                    "服务器内部错误"
                                }else if (msg?.startsWith("503") == true){
                                    "服务器重启中，请稍后重试"
                                }else if (msg!!.length>50){
                                    "服务器内部错误"
                                }else{
                                    msg
                                }
                            }
                        }
                    }catch (e2: Exception){
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Transport failures that never reached the server use code -1, which no HTTP
                    // status takes, so callers can tell them apart.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
                is UnknownHostException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
                is ConnectException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError", e.stackTraceToString())
                        Log.i("BeanError", e.localizedMessage ?: "")
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Falls back from localizedMessage to message to the stack trace, so t is only
                    // null if all three are.
                    var t = e.localizedMessage
                    if (t == null) {
                        t = e.message
                        if (t == null) {
                            t = e.stackTraceToString()
                        }
                    }
                    // Order matters: a "503" anywhere wins, then any text under 30 characters is
                    // shown with a prefix, so the "Connection" check only applies to longer texts;
                    // everything else becomes a parse-error text. For example "Expected
                    // BEGIN_OBJECT" (21 characters) is shown with the prefix, while a long Gson
                    // trace is hidden.
                    if (t.isNullOrBlank()) {
                        t = "数据解析异常"
                    } else if (t.contains("503")) {
                        t = "网络繁忙，请稍后再试"
                    }  else if (t.length < 30) {
                        t = "数据错误，请稍后重试：$t"
                    }else if (t.startsWith("Connection")) {
                        t = "服务器重启中"
                    } else {
                        t = "数据解析异常"
                    }
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", t)
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
            }
        }
    }

    /**
     * Defaults such as typeName "-1", difficulty "0-1" and year -1 are sent as-is in the request
     * body; the nullable filters are passed through to the body builder unchanged.
     */
    suspend fun hwkQuKnowledgeList(
        knowledgeNumber: String,
        levelID: Int,
        subjectID: Int,
        typeName: String = "-1",
        difficulty: String = "0-1",
        isUsed: Int = 0,
        isUnion: Int = 1,
        isAllowJyeoo: Int? = null,
        sortType: Int = 1,
        year: Int? = -1,
        stuID: String? = null,
        questionCategory: Int? = null,
        questionArea: String? = null,
        questionSource: String? = null,
        page: Int,
        limit: Int
    ):HwkAssignQuBean{
        try {
            // The body is built through the shared ApiManager builder, so any exception thrown
            // while building it is also caught and mapped below.
            val body = bodyObj {
                putKnowledgeListParams(levelID, subjectID, difficulty, isUnion,isUsed, knowledgeNumber, questionCategory, questionArea, questionSource, isAllowJyeoo, typeName, year, sortType, stuID, page, limit)
            }

            return  api.getSchoolQuList(body)
        }catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Same mapping as getPaperQuList, producing HwkAssignQuBean instead; the two branches
            // have to be edited together to keep their messages consistent.
            return when (e) {
                is HttpException ->{
                    try {
                        val json = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug()){
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", json ?: "No json" )
                        }
                        if (json.isNullOrBlank()){ // errorBody为空
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                        }else{
                            // As above, "data" is removed so only code and msg from an error
                            // envelope are deserialized.
                            val obj = JSONObject(json)
                            obj.remove("data")
                            Gson().fromJson(obj.toString(), HwkAssignQuBean::class.java).apply {
                                // Same message rules: blank or over 50 characters is replaced, a
                                // "503" prefix becomes the restart notice.
                                msg = if (msg.isNullOrBlank()){
                                    "服务器内部错误"
                                }else if (msg?.startsWith("503") == true){
                                    "服务器重启中，请稍后重试"
                                }else if (msg!!.length>50){
                                    "服务器内部错误"
                                }else{
                                    msg
                                }
                            }
                        }
                    }catch (e2: Exception){
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError", e.stackTraceToString())
                        Log.i("BeanError", e.localizedMessage ?: "")
                        Log.i("BeanError", e.message ?: "")
                    }
                    var t = e.localizedMessage
                    if (t == null) {
                        t = e.message
                        if (t == null) {
                            t = e.stackTraceToString()
                        }
                    }
                    // Same ordering as in getPaperQuList: the 30-character check runs before the
                    // "Connection" check.
                    if (t.isNullOrBlank()) {
                        t = "数据解析异常"
                    } else if (t.contains("503")) {
                        t = "网络繁忙，请稍后再试"
                    }  else if (t.length < 30) {
                        t = "数据错误，请稍后重试：$t"
                    }else if (t.startsWith("Connection")) {
                        t = "服务器重启中"
                    } else {
                        t = "数据解析异常"
                    }
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", t)
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
            }
        }
    }

    /**
     * Wraps the resource API so callers always get an HwkAssignQuBean back; network and parse failures
     * are turned into a bean with a code and a user-facing msg instead of being thrown.
     */
    // Request body of the knowledge point question list
    private fun JSONObject.putKnowledgeListParams(
        level: Int, subjectId: Int, difficulty: String, isUnion: Int, isUsed: Int,
        knowledgeIds: String, quesCate:Int?, questionArea: String?, questionSource: String?,
        isAllowJyeoo: Int?, typeName: String, year: Int?, sortType: Int, studentId: String?,
        current: Int, size: Int,
    ) {
        this.put("level", level)
        this.put("subjectId", subjectId)
        this.put("difficulty", difficulty)
        this.put("isUnion", isUnion)
        this.put("isUsed", isUsed)
        val knowledgeIdsList = knowledgeIds.split(",")
        // The ids go in as one array string like "[12, 34]" and are parsed back by JSONArray.
        // Numeric ids become numbers, and an empty knowledgeIds gives a one-element array rather
        // than an empty one.
        this.put("knowledgeIds", JSONArray(knowledgeIdsList.toTypedArray().contentToString()))
        if (quesCate != null) {
            this.put("quesCate", quesCate)
        }
        if (questionArea != null) {
            this.put("questionArea", questionArea)
        }
        if (questionSource != null) {
            this.put("questionSource", questionSource)
        }
        if (isAllowJyeoo != null) {
            this.put("isAllowJyeoo", isAllowJyeoo)
        }
        this.put("typeName", typeName)
        // Unlike the optional filters above, year and studentId are put even when null.
        // JSONObject.put with null removes the key, so a null leaves them out of the body.
        this.put("year", year)
        this.put("sortType", sortType)
        this.put("studentId", studentId)
        this.put("current", current)
        this.put("size", size)
        // These four flags are fixed for every request and are not exposed as parameters.
        this.put("noImg", 1)
        this.put("hasAnswer", 0)
        this.put("examType", -1)
        this.put("isSingle", 1)
    }

    suspend fun hwkQuSchoolChapterList(
        levelID: Int,
        subjectID: Int,
        chapterNum: String?,
        jyeooID: String?,
        typeName: String?="-1",
        difficulty: String?="0-1",
        isUsed: Int=0,
        isUnion: Int=1,
        isAllowJyeoo: Int?=null,
        sortType: Int=1,
        year: Int?=-1,
        stuID: String?=null,
        questionCategory: Int?=null,
        questionArea: String?=null,
        questionSource: String?=null,
        page: Int,
        limit: Int
    ): HwkAssignQuBean {
        return try {
                val body = bodyObj {
                    put("level", levelID)
                    put("subjectId", subjectID)
                    // chapterNum is sent as the raw string under "chapterIds", not split into an
                    // array like knowledgeIds.
                    put("chapterIds", chapterNum)
                    put("difficulty", difficulty)
                    if(questionCategory != null) { put("quesCate", questionCategory) }
                    if(questionArea != null) { put("questionArea", questionArea) }
                    if(questionSource != null) { put("questionSource", questionSource) }
                    if(isAllowJyeoo != null) { put("isAllowJyeoo", isAllowJyeoo) }
                    put("isUnion", isUnion)
                    put("isUsed", isUsed)
                    put("jyeooId", jyeooID)
                    put("typeName", typeName)
                    put("year", year)
                    put("sortType", sortType)
                    put("studentId", stuID)
                    put("current", page)
                    put("size", limit)
                    put("noImg", 1)
                    put("hasAnswer", 0)
                    put("examType", -1)
                    put("isSingle", 1)
                }

                // Any exception from building the body or from the call falls through to the
                // mapping below, so this function only ever returns a bean.
                api.getSchoolQuList(body)
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                if (ClientUtil.isDebug()) {
                    Log.e("RequestError", exception.toString())
                }
                when (exception) {
                    is HttpException -> {
                        try {
                            val errorBody = exception.response()?.errorBody()?.string()
                            if (ClientUtil.isDebug()) {
                                Log.e("BeanError", "type -> HttpException")
                                Log.e("BeanError", errorBody ?: "No json")
                            }
                            if (!errorBody.isNullOrBlank()) {
                                val jsonObject = JSONObject(errorBody)
                                // "data" is dropped before Gson parsing, so an error payload whose
                                // data has an unexpected shape cannot make the conversion fail.
                                // The returned bean then carries only code and msg.
                                jsonObject.remove("data")
                                val data = Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                                // The server message is kept only when it is non-blank, does not
                                // start with "503" and is at most 50 characters. For example, a
                                // 51-character message is replaced by the generic internal-error
                                // text.
                                data.msg = if(data.msg.isNullOrBlank()) "服务器内部错误" else if(data.msg!!.startsWith("503")) "服务器重启中，请稍后重试" else data.msg!!.takeIf { r -> r.length <=50 }?: "服务器内部错误"
                                return data
                            } else {
                                val jsonObject = JSONObject()
                                jsonObject.put("code", exception.code())
                                jsonObject.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                                return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                            }
                        } catch (e: Exception) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", exception.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e}")
                            return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                        }
                    }
                    is SocketTimeoutException -> {
                        val jsonObject = JSONObject()
                        // Transport failures use code -1 so callers can tell them apart from HTTP
                        // status codes.
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    is UnknownHostException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    is ConnectException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "服务器正在重启中")
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    else -> {
                        if (ClientUtil.isDebug()) {
                            Log.i("BeanError", exception.stackTraceToString())
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("BeanError", exception.localizedMessage ?: "")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("BeanError", exception.message ?: "")
                        }

                        val errmsg = exception.localizedMessage
                            ?: exception.message
                            ?: exception.stackTraceToString()
                        // The order of checks matters. A message containing "503" wins first. Then
                        // a short one (under 30 characters) is shown verbatim. A long message
                        // starting with "Connection" only reaches the third branch if it is 30
                        // characters or more.
                        val errorMsg = if (errmsg.isBlank()) "数据解析异常"
                        else if (errmsg.contains("503")) "网络繁忙，请稍后再试"
                        else if (errmsg.length<30) "数据错误，请稍后重试："+errmsg
                        else if (errmsg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", errorMsg)
                        return Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                }
            }
    }

    /**
     * Never throws: every exception from the call becomes a BaseData whose code and msg describe
     * the failure, so callers must check code rather than catch.
     */
    suspend fun viewExamPaper(
        paperID: Int
    ): BaseData {
        return try {
            api.viewExamPaper(paperID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when {
                // The branch order matters only for HttpException; the three network exceptions
                // below are each matched by their own type.
                e is HttpException -> {
                    // HTTP 错误 (404, 500等)
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (errorBody != null && errorBody.isNotBlank()) {
                            // 移除 data 对应的那部分，重组 json 字符串
                            val jsonObject = JSONObject(errorBody)
                            // "data" is dropped before Gson parses the body, so an error payload
                            // whose data has a different shape than BaseData expects cannot fail
                            // the parse.
                            jsonObject.remove("data")
                            val errorResponse = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                            val msg = errorResponse.msg
                            // Server messages are shown only when short: blank or over 50
                            // characters becomes a generic error, and a message starting with
                            // "503" becomes a restart notice. A 40-character message passes
                            // through unchanged.
                            errorResponse.msg =
                                if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }

                            errorResponse
                        } else {
                            // A missing or blank error body keeps the HTTP status code and appends
                            // the status line text to the restart notice.
                            val respJson = JSONObject()
                            respJson.put("code", e.code())
                            respJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(respJson.toString(), BaseData::class.java)
                        }
                    } catch (parseException: Exception) {
                        // Reached when the error body is not valid JSON or does not fit BaseData;
                        // the HTTP status code is still kept, with the parse exception text
                        // appended.
                        val respJson = JSONObject()
                        respJson.put("code", e.code())
                        respJson.put("msg", "服务器重启中，请稍后重试：$parseException")

                        Gson().fromJson(respJson.toString(), BaseData::class.java)
                    }
                }
                e is SocketTimeoutException -> {
                    val respJson = JSONObject()
                    // Network-level failures have no HTTP status, so -1 marks them as client-side.
                    respJson.put("code", -1)
                    respJson.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
                e is UnknownHostException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
                e is ConnectException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "服务器正在重启中")

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
                else -> {
                    // 其他错误
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back to the full stack trace when both messages are null, so
                    // errorMessage is never null and the checks below always have text.
                    val errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The checks run in order: "503" anywhere wins first, then any message under
                    // 30 characters is shown with a prefix, so a short message starting with
                    // "Connection" gets the prefix, not the restart notice. Only messages of 30 or
                    // more characters reach the "Connection" check; the rest fall to the generic
                    // parse error.
                    val errorResponse =
                        if (errorMessage.isBlank()) {
                            "数据解析异常"
                        } else if (errorMessage.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errorMessage.length < 30) {
                            "数据错误，请稍后重试：$errorMessage"
                        } else if (errorMessage.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }

                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", errorResponse)

                    Gson().fromJson(respJson.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Same error mapping as viewExamPaper, but every result is parsed as StringBean; keep both
     * copies in step when changing a rule.
     */
    suspend fun getPagerShareLink(
        id: Int
    ): StringBean {
        return try {
            api.getPagerShareLink(id)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when {
                e is HttpException -> {
                    // HTTP 错误 (404, 500等)
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (errorBody != null && errorBody.isNotBlank()) {
                            // 移除 data 对应的那部分，重组 json 字符串
                            val jsonObject = JSONObject(errorBody)
                            // Removing "data" keeps a non-string data value in an error body from
                            // breaking the StringBean parse.
                            jsonObject.remove("data")
                            val errorResponse = Gson().fromJson(jsonObject.toString(), StringBean::class.java)
                            val msg = errorResponse.msg
                            // Same message rules as viewExamPaper: blank or over 50 characters is
                            // generic, and a leading "503" means restart.
                            errorResponse.msg =
                                if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }

                            errorResponse
                        } else {
                            val respJson = JSONObject()
                            respJson.put("code", e.code())
                            respJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(respJson.toString(), StringBean::class.java)
                        }
                    } catch (parseException: Exception) {
                        // The body could not be read or parsed as JSON; the HTTP code is kept and
                        // the parse exception text is appended.
                        val respJson = JSONObject()
                        respJson.put("code", e.code())
                        respJson.put("msg", "服务器重启中，请稍后重试：$parseException")

                        Gson().fromJson(respJson.toString(), StringBean::class.java)
                    }
                }
                e is SocketTimeoutException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
                e is UnknownHostException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
                e is ConnectException -> {
                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", "服务器正在重启中")

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
                else -> {
                    // 其他错误
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null: the stack trace is the last fallback.
                    val errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errorResponse =
                        if (errorMessage.isBlank()) {
                            "数据解析异常"
                        } else if (errorMessage.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (errorMessage.length < 30) {
                            "数据错误，请稍后重试：$errorMessage"
                        } else if (errorMessage.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }

                    val respJson = JSONObject()
                    respJson.put("code", -1)
                    respJson.put("msg", errorResponse)

                    Gson().fromJson(respJson.toString(), StringBean::class.java)
                }
            }
        }
    }

    /**
     * Request wrappers that never throw an ordinary Exception to the caller; every failure is turned
     * into a PaperListBean whose code and msg describe the error, so callers must check code rather
     * than catch.
     */
    /**
     * 获取系统试卷列表
     * @param levelID 学段
     * @param subjectID 科目
     * @param type 类型
     * @param category 分类
     * @param isImportant 是否必刷
     * @param page 页码
     * @param limit 数量
     * @return PaperListBean 列表
     */
    suspend fun getPaperSystemList(
        levelID: Int?, subjectID: Int?, type: Int?,category:Int?, isImportant: Int?, page: Int, limit: Int
    ): PaperListBean {
        // Catches every Exception other than cancellation, which is rethrown, and returns it as an
        // error bean.
        return try {
            // Each null filter is left out of the body rather than sent as null, so the server
            // sees only the filters the caller set; page and limit are always sent as "current"
            // and "size".
            val body = bodyObj {
                levelID?.let { put("level", it) }
                subjectID?.let { put("subjectId", it) }
                type?.let { put("type", it) }
                isImportant?.let { put("isImportant", it) }
                category?.let { put("category", it)}
                put("current", page)
                put("size", limit)
            }
            api.getPaperSystemList(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Logging is limited to debug builds; release builds return the mapped bean silently.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is stored here and reused
                        // for logging and parsing.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            val obj = JSONObject()
                            // An HTTP error with an empty body still carries its status code, here
                            // copied into the bean.
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(obj.toString(), PaperListBean::class.java)
                        } else {
                            val obj = JSONObject(errorJson)
                            obj.remove("data")
                            val bean = Gson().fromJson(obj.toString(), PaperListBean::class.java)
                            // Removing "data" before parsing keeps an error payload whose data
                            // shape differs from PaperListBean from breaking Gson, so only code
                            // and msg are read from the error body.
                            val message = bean.msg
                            // A blank or missing msg becomes a generic message; a msg starting
                            // with "503" is replaced; one of 50 characters or fewer is shown as
                            // sent; anything longer is hidden behind the generic text.
                            bean.msg = if (message.isNullOrBlank()) "服务器内部错误"
                            else {
                                when {
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length <= 50 -> bean.msg
                                    else -> "服务器内部错误"
                                }
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        // Reached when the error body is not valid JSON or Gson fails on it; the
                        // HTTP status is still kept as the code.
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e1}")
                        Gson().fromJson(obj.toString(), PaperListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    // Failures with no HTTP response use code -1, which sets them apart from the
                    // HTTP status codes used in the branch above.
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back through localized message, message, then the full stack trace, so
                    // errorMsg is never null; it can still be blank, which the check below
                    // handles.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put(
                        "msg", if (errorMsg.isNotBlank()) {
                            when {
                                // The order of these checks matters: a "503" anywhere wins even in
                                // a short message, and a message under 30 characters is shown
                                // before the "Connection" prefix is tested, so a short connection
                                // message never reaches the third branch.
                                errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                errorMsg.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        } else "数据解析异常"
                    )
                    Gson().fromJson(json.toString(), PaperListBean::class.java)
                }
            }
        }
    }

    /**
     * 获取学校试卷列表
     * @param levelID 学段
     * @param subjectID 科目
     * @param type 类型
     * @param page 页码
     * @param limit 数量
     * @return PaperListBean 列表
     */

    suspend fun getPaperSchoolList(
        levelID: Int? = null, subjectID: Int? = null, type: Int? = null, page: Int, limit: Int
    ): PaperListBean {
        // Same request and error mapping as getPaperSystemList, except that category and
        // isImportant are not sent.
        return try {
            val body = bodyObj {
                levelID?.let { put("level", it) }
                subjectID?.let { put("subjectId", it) }
                type?.let { put("type", it) }
                put("current", page)
                put("size", limit)
            }
            api.getPaperSchoolList(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson.isNullOrBlank()) {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(obj.toString(), PaperListBean::class.java)
                        } else {
                            val obj = JSONObject(errorJson)
                            obj.remove("data")
                            val bean = Gson().fromJson(obj.toString(), PaperListBean::class.java)
                            val message = bean.msg
                            bean.msg = if (message.isNullOrBlank()) "服务器内部错误"
                            else {
                                when {
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length <= 50 -> bean.msg
                                    else -> "服务器内部错误"
                                }
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：${e1}")
                        Gson().fromJson(obj.toString(), PaperListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), PaperListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put(
                        "msg", if (errorMsg.isNotBlank()) {
                            when {
                                errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                errorMsg.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        } else "数据解析异常"
                    )
                    Gson().fromJson(json.toString(), PaperListBean::class.java)
                }
            }
        }
    }

    // Fills the request body of the paper school list; null filters are left out
    private fun paperSchoolListBody(
        level: Int?,
        subjectId: Int?,
        type: Int?,
        current: Int,
        size: Int,
        bodyObj: JSONObject
    ) {
        if (level != null) {
            bodyObj.put("level", level)
        }
        if (subjectId != null) {
            bodyObj.put("subjectId", subjectId)
        }
        if (type != null) {
            bodyObj.put("type", type)
        }
        bodyObj.put("current", current)
        bodyObj.put("size", size)
    }

    /**
     * Never throws for an Exception raised by the request: every failure is turned into an IntBean
     * whose code and msg describe the error, so callers only inspect the returned bean.
     */
    suspend fun auditHasExam(): IntBean {
        var result: IntBean
        try {
            result = api.auditHasExam()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The raw exception is only logged in debug builds; release builds go straight to the
            // mapping below.
            if (ClientUtil.isDebug) {
                android.util.Log.e("RequestError", e.toString())
            }
            // 特别处理HttpException错误
            if (e is HttpException) {
                try {
                    // 获取错误返回数据
                    val errorData = e.response()?.errorBody()?.string()

                    if (ClientUtil.isDebug) {
                        android.util.Log.e("BeanError", "type -> HttpException")
                        android.util.Log.e("BeanError", errorData ?: "No json")
                    }

                    if (errorData != null && errorData.isNotBlank()) {
                        val errorJson = JSONObject(errorData)
                        // 此处删除data字段
                        errorJson.remove("data")
                        val errorBean = Gson().fromJson(errorJson.toString(), IntBean::class.java)

                        // 抽取一下尝试返回的错误提示信息
                        val errorMsg = errorBean.msg
                        val convertedMsg = if (errorMsg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            // Server messages starting with "503" get a restart notice; messages
                            // over 50 characters are treated as internal detail and replaced by a
                            // generic error text.
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                errorBean.msg
                            }
                        }
                        errorBean.msg = convertedMsg
                        result = errorBean
                    } else {
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                    }
                } catch (e1: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", e.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                    result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                }
            } else if (e is java.net.SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "访问异常，请检查链接和网络开关")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "服务器正在重启中")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else {
                if (ClientUtil.isDebug) {
                    android.util.Log.i("BeanError", e.stackTraceToString())
                    android.util.Log.i("BeanError", e.localizedMessage ?: "")
                    android.util.Log.i("BeanError", e.message ?: "")
                }

                // localizedMessage is tried first, then message, then the stack trace, so
                // errorInfo is never null; the blank check still covers an empty message.
                val errorInfo = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val convertedInfo = if (errorInfo.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    // A short message (under 30 characters) is shown to the user as is; longer
                    // ones are only shown as a restart notice when they start with "Connection",
                    // otherwise as a parse error.
                    if (errorInfo.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorInfo.length < 30) {
                        "数据错误，请稍后重试：$errorInfo"
                    } else {
                        if (errorInfo.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", convertedInfo)
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            }
        }
        return result
    }

    /**
     * Same error mapping as auditHasExam; any change to one branch here must be mirrored there to
     * keep both results consistent.
     */
    suspend fun getMistakeBucket(subjectID: Int): IntBean {
        var result: IntBean
        try {
            result = api.getMistakeBucket(subjectID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) {
                android.util.Log.e("RequestError", e.toString())
            }
            // 特别处理HttpException错误
            if (e is HttpException) {
                try {
                    // 获取错误返回数据
                    val errorData = e.response()?.errorBody()?.string()

                    if (ClientUtil.isDebug) {
                        android.util.Log.e("BeanError", "type -> HttpException")
                        android.util.Log.e("BeanError", errorData ?: "No json")
                    }

                    if (errorData != null && errorData.isNotBlank()) {
                        val errorJson = JSONObject(errorData)
                        // 此处删除data字段
                        errorJson.remove("data")
                        val errorBean = Gson().fromJson(errorJson.toString(), IntBean::class.java)

                        // 抽取一下尝试返回的错误提示信息
                        val errorMsg = errorBean.msg
                        val convertedMsg = if (errorMsg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                errorBean.msg
                            }
                        }
                        errorBean.msg = convertedMsg
                        result = errorBean
                    } else {
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                    }
                } catch (e1: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", e.code())
                    errorJson.put("msg", "服务器重启中，请稍后重试：$e1")
                    result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
                }
            } else if (e is java.net.SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "访问异常，请检查链接和网络开关")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else if (e is java.net.ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", "服务器正在重启中")
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            } else {
                if (ClientUtil.isDebug) {
                    android.util.Log.i("BeanError", e.stackTraceToString())
                    android.util.Log.i("BeanError", e.localizedMessage ?: "")
                    android.util.Log.i("BeanError", e.message ?: "")
                }

                // Same order as in auditHasExam: localizedMessage, then message, then the stack
                // trace.
                val errorInfo = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val convertedInfo = if (errorInfo.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    // "503" anywhere in the message is checked before the length rule, so a short
                    // message containing it still gets the busy notice.
                    if (errorInfo.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorInfo.length < 30) {
                        "数据错误，请稍后重试：$errorInfo"
                    } else {
                        if (errorInfo.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", convertedInfo)
                result = Gson().fromJson(errorJson.toString(), IntBean::class.java)
            }
        }
        return result
    }

    /**
     * Never throws for a failed request: every exception is turned into a MistakeBucketBean whose
     * code and msg describe the failure, so callers must check code rather than catch.
     */
    suspend fun mistakeInBucket(bucketID: Int): MistakeBucketBean = try {
        api.mistakeInBucket(bucketID = bucketID)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Logging is limited to debug builds; release builds report failures only through the
        // returned bean.
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // The error body can be read only once, so it is kept in json and reused for
                    // logging and parsing.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // With no error body there is nothing to map, so a bean is built from the HTTP
                    // status code and reason phrase alone.
                    if (json.isNullOrBlank()) {
                        // 生成一个MistakeBucketBean
                        // 返回一个默认的MistakeBucketBean实例，例如请求失败的提示信息
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), MistakeBucketBean::class.java
                        )
                    } else {
                        // The "data" field is removed before mapping because an error body may
                        // carry a data value whose shape does not match the bean, and Gson would
                        // then throw for the whole body.
                        JSONObject(json).apply {
                            // 去掉data字段后再转Bean
                            remove("data")
                        }.let {
                            Gson().fromJson(it.toString(), MistakeBucketBean::class.java)
                        }.apply {
                            // Any server msg starting with "503" or longer than 50 characters is
                            // replaced by a fixed text, so a raw error page or stack dump never
                            // reaches the user; a short message of up to 50 characters passes
                            // through unchanged.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                msg
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // Reached when the error body cannot be read or is not a JSON object; the HTTP
                    // status code is still kept as the bean's code.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), MistakeBucketBean::class.java
                    )
                }
            }
            is SocketTimeoutException -> {
                // Every network-level failure uses code -1, which no HTTP status can take, so
                // callers can tell a transport failure from a server reply.
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), MistakeBucketBean::class.java
                )
            }
            is UnknownHostException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), MistakeBucketBean::class.java
                )
            }
            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), MistakeBucketBean::class.java
                )
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                    // The order of checks matters: "503" is tested before the length rule, and any
                    // text under 30 characters is shown as is, so the "Connection" prefix only
                    // takes effect for longer messages.
                    if (it.isBlank()) {
                        "数据解析异常"
                    } else if (it.contains("503")) {
                        // 网络繁忙，请稍后再试
                        "网络繁忙，请稍后再试"
                    } else if (it.length < 30) {
                        ("数据错误，请稍后重试：$it")
                    } else if (it.startsWith("Connection")) {
                        // 服务器重启中
                        "服务器重启中"
                    } else {
                        // 数据解析异常
                        "数据解析异常"
                    }
                }.let { msg ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(), MistakeBucketBean::class.java
                    )
                }
            }
        }
    }

    /**
     * examPaperID 试卷ID
     * bucketID 错题箱ID
     * questionID 试题ID
     * sourceType 来源类型
     */
    suspend fun addMistakeToBucket(examPaperID: Int, bucketID: Int, questionID: Int, sourceType: Int): IntBean = try {
        val body = bodyObj {
            put("examPaperId", examPaperID)
            // The server field for the bucket is named planId, so bucketID is sent under that key.
            put("planId", bucketID)
            put("questionId", questionID)
            put("sourceType", sourceType)
        }
        api.addMistakeToBucket(body = body)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        // 生成一个IntBean
                        // 返回一个默认的IntBean实例，例如请求失败的提示信息
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), IntBean::class.java
                        )
                    } else {
                        JSONObject(json).apply {
                            // 去掉data字段后再转Bean
                            remove("data")
                        }.let {
                            Gson().fromJson(it.toString(), IntBean::class.java)
                        }.apply {
                            // Same rule as for mistakeInBucket: blank, "503"-prefixed or
                            // over-50-character messages are replaced, and other messages are
                            // kept.
                            msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (msg.length > 50) {
                                "服务器内部错误"
                            } else {
                                msg
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }.toString(), IntBean::class.java
                    )
                }
            }
            is SocketTimeoutException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), IntBean::class.java
                )
            }
            is UnknownHostException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), IntBean::class.java
                )
            }
            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), IntBean::class.java
                )
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                    // Same check order as for mistakeInBucket: blank, then "503", then any text
                    // under 30 characters shown directly, then the "Connection" prefix.
                    if (it.isBlank()) {
                        "数据解析异常"
                    } else if (it.contains("503")) {
                        // 网络繁忙，请稍后再试
                        "网络繁忙，请稍后再试"
                    } else if (it.length < 30) {
                        ("数据错误，请稍后重试：$it")
                    } else if (it.startsWith("Connection")) {
                        // 服务器重启中
                        "服务器重启中"
                    } else {
                        // 数据解析异常
                        "数据解析异常"
                    }
                }.let { msg ->
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", msg)
                        }.toString(), IntBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 从错题本删除错题
     */
    suspend fun removeMistakeToBucket(id :Int): BaseData {
        // Any Exception from the call is turned into a BaseData instead of being rethrown, so
        // callers only need to check code and msg.
        return try {
            api.removeMistakeToBucket(id)
        }catch (e : Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) { Log.e("RequestError", e.toString()); }
            when (e) {
                // HttpException直接获取json，在转BaseData
                is HttpException -> {
                    try {
                        // The error body can be read only once, so its text is kept here and
                        // reused for logging and parsing.
                        val jsonStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) { Log.e("BeanError", "type -> HttpException") }
                        if (ClientUtil.isDebug()) { Log.e("BeanError", jsonStr ?: "No json") }
                        if (!jsonStr.isNullOrBlank()) {
                            /** 定制自己的 HttpException 返回值 */
                            val jsonObj = JSONObject(jsonStr)
                            // Dropping "data" means only the remaining fields reach Gson, so a
                            // data shape that does not fit BaseData cannot make this parse fail.
                            jsonObj.remove("data")

                            /** 返回 BaseData */
                            val msgBean = Gson().fromJson(jsonObj.toString(), BaseData ::class.java)

                            // 优化Message的可读性
                            val msg = msgBean.msg
                            // A blank msg, or one over 50 characters, becomes a generic text. For
                            // example, a 51-character message is replaced, while a 50-character
                            // one is kept.
                            msgBean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                // The 503 prefix is checked before the length, so "503 Service
                                // Unavailable…" gets the restart text even when it is longer than
                                // 50 characters.
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }
                            }

                            // The code is the one the server put in the body, not the HTTP status.
                            return msgBean
                        }else{
                            /** 手动定制 返回 BaseData */
                            val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：" + e.message()) }
                            // With no body, the HTTP status becomes the code and the status
                            // message is appended to the text.
                            return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                        }
                    }catch (ex : Exception) {
                        /** 手动定制 返回 BaseData */
                        val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试："+ex) }
                        // This is reached when the body is not valid JSON or cannot be read. The
                        // HTTP status is still kept as the code.
                        return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                    }

                } // Http异常
                is SocketTimeoutException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1);put("msg", "网络异常，请求发送失败或者请求超时") }
                    // -1 marks failures where no HTTP response arrived, so it cannot clash with a
                    // real status code.
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                is UnknownHostException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                is ConnectException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "服务器正在重启中") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.stackTraceToString()) }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.localizedMessage ?: "") }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.message ?: "") }
                    /** 手动定制 返回 BaseData */
                    var msgTemp = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // The branches are checked in order. A "503" anywhere wins. Otherwise, text
                    // under 30 characters is shown after a prefix, so "timeout" becomes
                    // "数据错误，请稍后重试：timeout". The "Connection" check only sees text of 30 characters
                    // or more.
                    msgTemp = if (msgTemp.isBlank()) {
                        "数据解析异常"
                    } else{
                        // 优化Message的可读性
                        if (msgTemp.contains("503")){
                            "网络繁忙，请稍后再试"
                        } else if (msgTemp.length < 30) {
                            "数据错误，请稍后重试：$msgTemp"
                        } else if (msgTemp.startsWith("Connection")){
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    // -1 is used here as well, so the caller cannot tell this case from the
                    // network failures above by code alone.
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", msgTemp) }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
            }
        }
    }

    /**
     * 清空错题本
     */
    suspend fun clearMistakeBucket(bucketID :Int): BaseData {
        // The error handling is the same as in removeMistakeToBucket, so any change to the mapping
        // must be made in both places.
        return try {
            api.clearMistakeBucket(bucketID)
        }catch (e : Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) { Log.e("RequestError", e.toString()); }
            when (e) {
                // HttpException直接获取json，在转BaseData
                is HttpException -> {
                    try {
                        // The error body is consumed by this read, so it is read only once.
                        val jsonStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) { Log.e("BeanError", "type -> HttpException") }
                        if (ClientUtil.isDebug()) { Log.e("BeanError", jsonStr ?: "No json") }
                        if (!jsonStr.isNullOrBlank()) {
                            /** 定制自己的 HttpException 返回值 */
                            val jsonObj = JSONObject(jsonStr)
                            // Removing "data" keeps a payload that does not match BaseData from
                            // breaking the Gson parse.
                            jsonObj.remove("data")

                            /** 返回 BaseData */
                            val msgBean = Gson().fromJson(jsonObj.toString(), BaseData ::class.java)

                            // 优化Message的可读性
                            val msg = msgBean.msg
                            msgBean.msg = if (msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                // The 503 check comes before the 50-character limit, so a long 503
                                // message still gets the restart text.
                                if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }
                            }

                            return msgBean
                        }else{
                            /** 手动定制 返回 BaseData */
                            val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：" + e.message()) }
                            // With an empty body, the HTTP status is used as the code.
                            return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                        }
                    }catch (ex : Exception) {
                        /** 手动定制 返回 BaseData */
                        val jsonObj = JSONObject().apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试："+ex) }
                        // Invalid JSON or a failed read still yields the HTTP status as the code.
                        return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                    }

                } // Http异常
                is SocketTimeoutException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1);put("msg", "网络异常，请求发送失败或者请求超时") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                is UnknownHostException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                is ConnectException -> {
                    /** 手动定制 返回 BaseData */
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", "服务器正在重启中") }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.stackTraceToString()) }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.localizedMessage ?: "") }
                    if (ClientUtil.isDebug()) { Log.i("BeanError", e.message ?: "") }
                    /** 手动定制 返回 BaseData */
                    var msgTemp = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // A message under 30 characters is shown in full after a prefix. Longer ones
                    // only become the restart text if they start with "Connection"; otherwise they
                    // fall back to the parse-error text.
                    msgTemp = if (msgTemp.isBlank()) {
                        "数据解析异常"
                    } else{
                        // 优化Message的可读性
                        if (msgTemp.contains("503")){
                            "网络繁忙，请稍后再试"
                        } else if (msgTemp.length < 30) {
                            "数据错误，请稍后重试：$msgTemp"
                        } else if (msgTemp.startsWith("Connection")){
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    val jsonObj = JSONObject().apply { put("code", -1); put("msg", msgTemp) }
                    return Gson().fromJson(jsonObj.toString(), BaseData ::class.java)
                }
            }
        }
    }

    /**
     * 导出错题
     */
    suspend fun exportMistakeQu(examPaperIDs: String?, hwIDs: String?, levelID: Int, gradeID: Int?,
                                classNum: String?, studentID: Int?,
                                studentName: String?, status: Int?,
                                subjectID: Int, sortType: Int, sortOrder: Int, timeRange: Int,
                                rateMax: Double?, rateMin: Double?, quesType: String?, questionCount: Int,
                                addAnswer: Int, answerPosition: Int, questionType: String?, fileType: Int,
                                qrCode: Int, examQuestionIdList: List<MistakeExportParam>?, hwQuestionIdList: List<MistakeExportParam>?): MistakeExportBean {
        // Every failure is turned into a MistakeExportBean instead of being thrown, so callers
        // must check its code and msg rather than catch exceptions.
        try {
            val gson = Gson()

            val examQuestionIds = JSONArray()
            val hwQuestionIds = JSONArray()

            // Each item goes through Gson and back into a JSONObject so it nests in the body as an
            // object, not as a quoted string. A null or empty list still sends an empty array.
            if (!examQuestionIdList.isNullOrEmpty()){
                examQuestionIdList.forEach { data->
                    val json = gson.toJson(data)
                    val jsonObj = JSONObject(json)
                    examQuestionIds.put(jsonObj)
                }
            }

            if (!hwQuestionIdList.isNullOrEmpty()){
                hwQuestionIdList.forEach { data->
                    val json = gson.toJson(data)
                    val jsonObj = JSONObject(json)
                    hwQuestionIds.put(jsonObj)
                }
            }

            val jsonBody = bodyObj {
                if (examPaperIDs != null) {
                    put("examPaperIds", examPaperIDs)
                }
                if (hwIDs != null) {
                    put("hwIds", hwIDs)
                }
                put("level", levelID)
                if (gradeID != null) {
                    put("gradeId", gradeID)
                }
                put("classNum", classNum)
                put("studentId", studentID)
                put("username", studentName)
                // A negative status means no filter, so isCorrect is left out. Zero and positive
                // values are sent as they are.
                val isCorrect = if (status != null && status < 0) {
                    null
                } else {
                    status
                }
                if (isCorrect != null) {
                    put("isCorrect", isCorrect)
                }
                put("subjectId", subjectID)
                put("sortType", sortType)
                put("sortOrder", sortOrder)
                put("timeRange", timeRange)
                put("scoreRateMax", rateMax)
                put("scoreRateMin", rateMin)
                put("quesType", quesType)
                put("size", questionCount)
                put("addAnswer", addAnswer)
                put("answerPosition", answerPosition)
                put("questionType", questionType)
                put("fileType", fileType)
                put("answerQRCode", qrCode)
                put("examQuestionList", examQuestionIds)
                put("hwQuestionList", hwQuestionIds)
                // Always asks for the first page.
                put("current", 1)
            }
            return api.exportMistakeQu(jsonBody)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()){
                val errorMsg = e.toString()
                Log.e("RequestError", errorMsg)
            }
            // Branches are checked in order. Any exception not matched below falls through to the
            // generic message handling.
            return if (e is HttpException) {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                    if (!errorBody.isNullOrBlank()) {
                        // "data" is dropped before parsing, so whatever shape the error payload
                        // carries there does not have to fit the bean's field type.
                        val errObj = JSONObject(errorBody).apply {
                            remove("data")
                        }
                        val bean =
                            Gson().fromJson(errObj.toString(), MistakeExportBean::class.java)
                        val errMsg = bean.msg
                        // This default stays when the server message is blank or longer than 50
                        // characters. A message starting with "503" gets the restart text instead.
                        // For example, a 40-character message is shown as is and a 60-character
                        // one is replaced.
                        var result = "服务器内部错误"
                        if (!errMsg.isNullOrBlank()) {
                            if (errMsg.startsWith("503")) {
                                result = "服务器重启中，请稍后重试"
                            } else {
                                if (errMsg.length <= 50) {
                                    result = errMsg
                                }
                            }
                        }
                        bean.msg = result
                        bean
                    } else {
                        // With an empty error body, the HTTP status code and status message are
                        // the only details left to report.
                        val errObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }
                        Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
                    }
                } catch (ex: Exception) {
                    // Used when the error body cannot be read or parsed. It keeps the HTTP status
                    // code and appends the parse exception.
                    val errObject = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex)
                    }
                    Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errObject = JSONObject().apply {
                    // -1 marks client-side failures that have no HTTP status.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            } else if (e is UnknownHostException) {
                val errObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            } else if (e is ConnectException) {
                val errObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                }
                // The stack trace is the last fallback, so errMsg is never null.
                val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // This default is kept when none of the rules below match. Text containing "503"
                // becomes the busy message. Under 30 characters, the text is appended to the
                // data-error message. At 30 characters or more, only text starting with
                // "Connection" becomes the restart message.
                var result = "数据解析异常"
                if (!errMsg.isBlank()) {
                    if (errMsg.contains("503")) {
                        result = "网络繁忙，请稍后再试"
                    } else {
                        if (errMsg.length < 30) {
                            result = "数据错误，请稍后重试：" + errMsg
                        }else{
                            if (errMsg.startsWith("Connection")){
                                result = "服务器重启中"
                            }
                        }
                    }
                }
                val errObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", result)
                }
                Gson().fromJson(errObject.toString(), MistakeExportBean::class.java)
            }
        }
    }

    /**
     * Singleton. The Retrofit service below is created once, on first access to this object.
     */
    /**
     * Export Mistake Record.
     */
    suspend fun exportMistakeRecord(subjectID: Int): MistakeRecordBean {
        // Failures are never thrown to the caller. Every exception becomes a MistakeRecordBean
        // whose code and msg describe the error, so callers must check code instead of catching.
        val result = try {
            api.exportMistakeRecord(subjectID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Logging happens only in debug builds. Release builds fail silently apart from the
            // returned bean.
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")

            when (e) {
                is HttpException -> {
                    try {
                        // errorBody().string() consumes the body, so it is read once here and
                        // reused below.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (!errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorJson)
                            // Drop "data" before mapping. An error payload's data can have a
                            // different shape than the bean's field, which would make Gson fail
                            // and send the flow to the catch below.
                            jsonObject.remove("data")
                            val errorBase = Gson().fromJson(jsonObject.toString(),
                                MistakeRecordBean::class.java)
                            var extraInfo = "服务器内部错误"
                            if (!errorBase.msg.isNullOrBlank()) {
                                // Server messages starting with "503" are replaced. Other messages
                                // are shown only when they are 50 characters or fewer; longer ones
                                // fall back to the generic internal-error text.
                                if (errorBase.msg!!.startsWith("503"))
                                    extraInfo = "服务器重启中，请稍后重试"
                                else if (errorBase.msg!!.length <= 50)
                                    extraInfo = errorBase.msg!!
                            }
                            errorBase.apply { msg = extraInfo }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                // HTTP failures keep the real status code. The network and other
                                // branches below always use -1.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), MistakeRecordBean::class.java)
                        }
                    } catch (jsonException: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$jsonException")
                        }.toString(), MistakeRecordBean::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), MistakeRecordBean::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), MistakeRecordBean::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), MistakeRecordBean::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    var extraInfo: String? = null
                    e.localizedMessage?.let {
                        // Branch order matters here. A short message is caught by the length check
                        // before the "Connection" test, so "Connection reset" (16 chars) becomes
                        // "数据错误，请稍后重试：Connection reset". Only messages of 30 or more characters
                        // can reach the "Connection" branch.
                        extraInfo = when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    // Every branch above yields non-blank text. This fallback therefore runs only
                    // when localizedMessage was null.
                    if (extraInfo.isNullOrBlank()) {
                        e.message?.let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    // Reached only when both localizedMessage and message were null. A stack trace
                    // is rarely under 30 characters, so this usually ends in the "503" or
                    // parse-error text.
                    if (extraInfo.isNullOrBlank()) {
                        e.stackTraceToString().let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        // The "数据解析异常" default applies only if no branch assigned extraInfo.
                        put("msg", extraInfo ?: "数据解析异常")
                    }.toString(), MistakeRecordBean::class.java)
                }
            }
        }
        return result
    }

    /**
     * Delete Export Mistake Record.
     */
    suspend fun exportMistakeDelete(id: Int): BaseData {
        // Same contract as exportMistakeRecord: errors come back as a BaseData with code and msg,
        // and are never thrown.
        val result = try {
            api.exportMistakeDelete(id)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")

            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError","type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (!errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorJson)
                            // Removing "data" keeps an error payload of unexpected shape from
                            // breaking the BaseData mapping.
                            jsonObject.remove("data")
                            val errorBase = Gson().fromJson(jsonObject.toString(),
                                BaseData::class.java)
                            var extraInfo = "服务器内部错误"
                            if (!errorBase.msg.isNullOrBlank()) {
                                // A "503" prefix is replaced. Messages over 50 characters are
                                // replaced with the generic text; shorter ones are passed through.
                                if (errorBase.msg!!.startsWith("503"))
                                    extraInfo = "服务器重启中，请稍后重试"
                                else if (errorBase.msg!!.length <= 50)
                                    extraInfo = errorBase.msg!!
                            }
                            errorBase.apply { msg = extraInfo }
                        } else {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), BaseData::class.java)
                        }
                    } catch (jsonException: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$jsonException")
                        }.toString(), BaseData::class.java)
                    }
                }

                is SocketTimeoutException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), BaseData::class.java)
                is UnknownHostException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), BaseData::class.java)
                is ConnectException -> Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), BaseData::class.java)
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    var extraInfo: String? = null
                    e.localizedMessage?.let {
                        // The length check precedes the "Connection" test, so short connection
                        // messages are labelled as data errors.
                        extraInfo = when {
                            it.isBlank() -> "数据解析异常"
                            it.contains("503") -> "网络繁忙，请稍后再试"
                            it.length < 30 -> "数据错误，请稍后重试：$it"
                            it.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    }
                    // Runs only when localizedMessage was null, because every branch above sets
                    // non-blank text.
                    if (extraInfo.isNullOrBlank()) {
                        e.message?.let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    // Last fallback, used only when both exception messages were null.
                    if (extraInfo.isNullOrBlank()) {
                        e.stackTraceToString().let {
                            extraInfo = when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", extraInfo ?: "数据解析异常")
                    }.toString(), BaseData::class.java)
                }
            }
        }
        return result
    }

    // Resource source and resource region requests; every failure is turned into a bean
    // that carries an error code and a message.
    private val SOFT_errorMsgs = "数据错误，请稍后重试："

    private val SOFT_errorMsg = "数据解析异常"

    private val errorMsgs = "服务器重启中，请稍后重试："

    private val serverErrorMsgs = "服务器内部错误"

    private val connectErrorMsg = "服务器正在重启中"

    private val socketTimeoutErrorMsg = "网络异常，请求发送失败或者请求超时"

    private val unknownHostErrorMsg = "访问异常，请检查链接和网络开关"

    private val emptyMsg = "服务器重启中，请稍后重试"

    /**

     * Any Exception from the call is returned as a HwkResourceSourceBean with code and msg set,
     * instead of being thrown. Callers tell success from failure by inspecting the bean.
     */
    suspend fun resourceSource(levelID: Int, subjectID: Int) : HwkResourceSourceBean {
        return try {
            api.resourceSource(levelID, subjectID)
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", error.toString())
            }
            if (error is HttpException) {
                try {
                    // The error body can be read only once, so it is kept in errorBody and reused
                    // for logging and parsing.
                    val errorBody = error.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    if (errorBody != null && errorBody.isNotBlank()) {
                        val errorJson = JSONObject(errorBody)
                        // The data field is dropped before Gson maps the body, so an error payload
                        // whose data has an unexpected shape cannot break the mapping. Only fields
                        // such as code and msg reach the bean.
                        errorJson.remove("data")
                        val errorBeanData =
                            Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
                        val msg = errorBeanData.msg
                        // The rules are checked in order. A null or blank msg becomes the generic
                        // server message, and a msg starting with "503" becomes emptyMsg. Any
                        // other msg longer than 50 characters is also replaced; shorter ones are
                        // kept as sent.
                        errorBeanData.msg = when {
                            msg.isNullOrBlank() -> serverErrorMsgs
                            msg.startsWith("503") -> emptyMsg
                            msg.length > 50 -> serverErrorMsgs
                            else -> errorBeanData.msg
                        }
                        errorBeanData
                    } else {
                        // A missing or blank body still yields a bean carrying the HTTP status and
                        // the status message from the response.
                        val errorJson = JSONObject()
                        errorJson.put("code", error.code())
                        errorJson.put("msg", errorMsgs + error.message())
                        Gson().fromJson(
                            errorJson.toString(),
                            HwkResourceSourceBean::class.java
                        )
                    }
                } catch (parseError: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", error.code())
                    errorJson.put("msg", errorMsgs + parseError)
                    Gson().fromJson(
                        errorJson.toString(),
                        HwkResourceSourceBean::class.java
                    )
                }
            } else if (error is SocketTimeoutException) {
                val errorJson = JSONObject()
                // The code -1 marks transport failures that never produced an HTTP status. HTTP
                // errors carry the real status code instead.
                errorJson.put("code", -1)
                errorJson.put("msg", socketTimeoutErrorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            } else if (error is UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", unknownHostErrorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            } else if (error is ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", connectErrorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            } else {
                // Full detail is logged only in debug builds; release builds see only the mapped
                // message.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.message ?: "")
                }
                // stackTraceToString never returns null, so errorMsg is always a non-null string,
                // though it may be blank.
                var errorMsg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                errorMsg = if (errorMsg.isBlank()) {
                    SOFT_errorMsg
                } else {
                    // The order of these checks matters. Any message containing "503" is caught
                    // first, whatever its length. The "Connection" prefix is only reached at 30
                    // characters or more. For example, "Connection reset" (16 characters) takes
                    // the short-message branch and gets the SOFT_errorMsgs prefix instead.
                    if (errorMsg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorMsg.length < 30) {
                        // Messages shorter than 30 characters are shown to the user with a prefix.
                        // Longer ones are replaced so a raw exception text never appears in full.
                        SOFT_errorMsgs + errorMsg
                    } else if (errorMsg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        SOFT_errorMsg
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", errorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            }
        }
    }

    /**
     * This follows the same error mapping as resourceSource, but produces a ResourceRegionBean.
     */
    suspend fun resourceRegion() : ResourceRegionBean {
        return try {
            api.resourceRegion()
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", error.toString())
            }
            if (error is HttpException) {
                try {
                    val errorBody = error.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    if (errorBody != null && errorBody.isNotBlank()) {
                        val errorJson = JSONObject(errorBody)
                        // As in resourceSource, data is removed so only code and msg are mapped
                        // from the error payload.
                        errorJson.remove("data")
                        val errorBeanData =
                            Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
                        val msg = errorBeanData.msg
                        // Null or blank, a "503" prefix, and length over 50 are checked in that
                        // order, as in resourceSource.
                        errorBeanData.msg = when {
                            msg.isNullOrBlank() -> serverErrorMsgs
                            msg.startsWith("503") -> emptyMsg
                            msg.length > 50 -> serverErrorMsgs
                            else -> errorBeanData.msg
                        }
                        errorBeanData
                    } else {
                        val errorJson = JSONObject()
                        errorJson.put("code", error.code())
                        errorJson.put("msg", errorMsgs + error.message())
                        Gson().fromJson(
                            errorJson.toString(),
                            ResourceRegionBean::class.java
                        )
                    }
                } catch (parseError: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", error.code())
                    errorJson.put("msg", errorMsgs + parseError)
                    Gson().fromJson(
                        errorJson.toString(),
                        ResourceRegionBean::class.java
                    )
                }
            } else if (error is SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", socketTimeoutErrorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            } else if (error is UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", unknownHostErrorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            } else if (error is ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", connectErrorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.message ?: "")
                }
                var errorMsg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                errorMsg = if (errorMsg.isBlank()) {
                    SOFT_errorMsg
                } else {
                    // The "503" check comes first, then the under-30 length check. The
                    // "Connection" prefix is therefore only tested for messages of 30 characters
                    // or more.
                    if (errorMsg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorMsg.length < 30) {
                        SOFT_errorMsgs + errorMsg
                    } else if (errorMsg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        SOFT_errorMsg
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", errorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            }
        }
    }

    /**
     * Never rethrows an Exception; every failure becomes a ResourceRegionBean carrying only a code
     * and a msg. Network failures use code -1, and HTTP failures use the HTTP status code unless
     * the error body supplies its own code.
     */
    suspend fun resourceRegionJyeoo(): ResourceRegionBean =
        try { api.resourceRegionJyeoo() } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> try {
                    // The error body is read here once. A ResponseBody stream cannot be read a
                    // second time, so this value is reused below rather than fetched again.
                    val errorJson: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                    // An empty or missing error body still yields a bean, built from the HTTP
                    // status and its reason phrase.
                    val bean: ResourceRegionBean = if (errorJson.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                    } else {
                        val jsonObject = JSONObject(errorJson)
                        // The error payload's "data" may not match the bean's data type, so it is
                        // dropped and only code and msg are mapped.
                        jsonObject.remove("data")
                        val errBean = Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                        val msg = errBean.msg
                        // Precedence: a blank msg becomes the generic text, then a msg starting
                        // with "503" becomes the restart text, then a msg over 50 characters
                        // becomes the generic text. Anything else is kept as sent.
                        errBean.msg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errBean.msg
                                }
                            }
                        }
                        errBean
                    }
                    bean
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Prefers the localized message, then the plain message, then the stack trace,
                    // so the text is never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    // Checks run in this order: blank, then contains "503", then shorter than 30
                    // characters, then starts with "Connection". For example, "timeout" (7
                    // characters, no 503) becomes "数据错误，请稍后重试：timeout". A 40-character text
                    // starting with "Connection" becomes "服务器重启中".
                    jsonObject.put(
                        "msg", if (message.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (message.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (message.length < 30) {
                                    "数据错误，请稍后重试：$message"
                                } else {
                                    if (message.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else "数据解析异常"
                                }
                            }
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), ResourceRegionBean::class.java)
                }
            }
        }

    /**
     * Error handling mirrors resourceRegionJyeoo: failures are returned as a QuestionBean with a
     * code and msg instead of being thrown.
     */
    suspend fun question(
        questionID: Int,
        isCache: Boolean = false
    ): QuestionBean {
        return try {
            // The cache key is per question, for example "question_analysis_42" for questionID 42.
            val key = "question_analysis_$questionID"
            // A cached entry is served only when the caller asks for it and the entry reports
            // success. Otherwise the request always goes to the network.
            if (isCache && cache[key]?.isSuccess() == true)
                return cache[key] as QuestionBean
            val bean: QuestionBean = api.question(questionID)
            // Only beans returned by a completed api call are stored. Error beans built in the
            // catch block never reach the cache, but a returned bean is stored whatever its
            // success state.
            cache[key] = bean
            bean
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> try {
                    val errorJson: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                    val bean: QuestionBean = if (errorJson.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                    } else {
                        val jsonObject = JSONObject(errorJson)
                        // Same reason as above: "data" is removed so a mismatched error payload
                        // does not break mapping to QuestionBean.
                        jsonObject.remove("data")
                        val errBean = Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                        val msg = errBean.msg
                        errBean.msg = if (msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errBean.msg
                                }
                            }
                        }
                        errBean
                    }
                    bean
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put(
                        "msg", if (message.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (message.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (message.length < 30) {
                                    "数据错误，请稍后重试：$message"
                                } else {
                                    if (message.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else "数据解析异常"
                                }
                            }
                        }
                    )
                    Gson().fromJson(jsonObject.toString(), QuestionBean::class.java)
                }
            }
        }
    }

    // Suspending requests that like and unlike a paper; failures are mapped to a BaseData result.
    /** 论文点赞 */
    suspend fun paperLike(paperID: Int): BaseData {
        // Any exception from the call is turned into a BaseData result, so callers never see a
        // thrown network or parse error here.
        return try {
            api.paperLike(paperID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Logging happens only when ClientUtil.isDebug is set. The mapped result is the same
            // either way.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // An error body can be read only once, so it is read into a string here and
                    // reused for both logging and parsing.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                    if (errorBody.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                    } else {
                        JSONObject(errorBody).apply {
                            // The "data" field is removed before mapping, so an error payload
                            // whose "data" does not fit BaseData cannot break the mapping; only
                            // code and msg matter here.
                            remove("data")
                        }.run {
                            Gson().fromJson(this.toString(), BaseData::class.java)
                        }.apply {
                            val msg = this.msg
                            // The order matters. The blank check runs first, so the later string
                            // checks never see null. A message starting with "503" is replaced
                            // even when it is short, and any message over 50 characters is
                            // replaced with a generic text instead of being shown.
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // This is reached when the error body is not valid JSON (the JSONObject
                    // constructor throws) or Gson fails. The HTTP status code is still kept as the
                    // result code.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex)
                    }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                }
            } else if (e is SocketTimeoutException) {
                JSONObject().apply {
                    // Here -1 marks a failure with no HTTP response, which keeps it apart from
                    // real HTTP status codes.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is UnknownHostException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is ConnectException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // stackTraceToString never returns null, so errorMessage always has text to
                // classify.
                val errorMessage = (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                    .run {
                        // These checks run in order, and the first match wins. A message
                        // containing "503" is caught before the length rule. Any message under 30
                        // characters, including one starting with "Connection", is shown inline: a
                        // 20-character message gives the data-error text followed by that message.
                        // Only longer messages reach the "Connection" check.
                        if (this.isBlank()) "数据解析异常"
                        else if (this.contains("503")) "网络繁忙，请稍后再试"
                        else if (this.length < 30) "数据错误，请稍后重试：$this"
                        else if (this.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    }
                JSONObject().apply {
                    put("code", -1)
                    put("msg", errorMessage)
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            }
        }
    }

    /** 论文点踩 */
    suspend fun paperUnlike(paperID: Int): BaseData {
        // The failure mapping is identical to paperLike, so any change to one branch must be made
        // in both methods.
        return try {
            api.paperUnlike(paperID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", errorBody ?: "No json")
                    if (errorBody.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                    } else {
                        JSONObject(errorBody).apply {
                            remove("data")
                        }.run {
                            Gson().fromJson(this.toString(), BaseData::class.java)
                        }.apply {
                            val msg = this.msg
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (ex: Exception) {
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex)
                    }.run { Gson().fromJson(this.toString(), BaseData::class.java) }
                }
            } else if (e is SocketTimeoutException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is UnknownHostException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else if (e is ConnectException) {
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                val errorMessage = (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                    .run {
                        if (this.isBlank()) "数据解析异常"
                        else if (this.contains("503")) "网络繁忙，请稍后再试"
                        else if (this.length < 30) "数据错误，请稍后重试：$this"
                        else if (this.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"
                    }
                JSONObject().apply {
                    put("code", -1)
                    put("msg", errorMessage)
                }.run {
                    Gson().fromJson(this.toString(), BaseData::class.java)
                }
            }
        }
    }

    /*

    * 获取指定id试题的相似题目信息
    * */
    suspend fun similarQuestion(
        questionID: Int, page: Int,
        limit: Int, paperID: Int?,
        type: Int?, isCache: Boolean
    ): SimilarQuestionBean {
        // Null paperID or type renders as "null" in the key, so a call without a paper id caches
        // under a different key from any call that passes one.
        val cacheKey = "similarQuestion_${questionID}_${page}_${limit}_${paperID}_${type}"
        return try {
            if (isCache) {
                // Only a cached response whose isSuccess is true is reused; a failed response
                // stays cached but is refetched on the next call.
                cache[cacheKey]?.let { if (it.isSuccess) return cache[cacheKey] as SimilarQuestionBean }
            }
            api.similarQuestion(bodyObj {
                put("questionId", questionID)
                put("pageIndex", page)
                put("pageSize", limit)
                paperID?.let { put("id", it) }
                type?.let { put("type", it) }
            }).apply { cache[cacheKey] = this }
        } catch (e: java.lang.Exception) {
            if (e is HttpException) {
                //获取服务器返回的异常信息
                try {
                    val stringEntity = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", stringEntity ?: "No json")
                    if (!stringEntity.isNullOrBlank()) {
                        val jObj = JSONObject(stringEntity)
                        // The data field is dropped before parsing, so a data shape in the error
                        // body that differs from the bean cannot make Gson fail.
                        jObj.remove("data")
                        val result = Gson().fromJson(jObj.toString(), SimilarQuestionBean::class.java)
                        val resultErrorMsg = result.msg
                        result.msg = if (resultErrorMsg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else {
                            // A msg starting with "503" is shown as a restart notice; otherwise a
                            // msg over 50 characters is replaced by the generic server error text.
                            if (resultErrorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (resultErrorMsg.length <= 50) {
                                    result.msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        }
                        return result
                    }
                    // A blank error body still yields a bean, carrying the HTTP status code.
                    return Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${e.message()}")
                    }.toString(), SimilarQuestionBean::class.java)
                } catch (jsonErr: Exception) {
                    // Parsing the error body failed, so the parser error text goes into msg.
                    return Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$jsonErr")
                    }.toString(), SimilarQuestionBean::class.java)
                }
            }
            if (e is SocketTimeoutException) {
                return Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), SimilarQuestionBean::class.java)
            }
            if (e is UnknownHostException) {
                return Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), SimilarQuestionBean::class.java)
            }
            if (e is ConnectException) {
                return Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), SimilarQuestionBean::class.java)
            }
            if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
            // Messages are checked in order: containing "503" wins, then a length under 30 keeps
            // the text, so a short "Connection..." message never reaches the restart branch.
            val errorMsg = with(e) {
                localizedMessage ?: message ?: stackTraceToString()
            }
            Gson().fromJson(JSONObject().apply {
                put("code", -1)
                put(
                    "msg", if (errorMsg.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        when {
                            errorMsg.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            errorMsg.length < 30 -> {
                                "数据错误，请稍后重试：$errorMsg"
                            }
                            errorMsg.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                )
            }.toString(), SimilarQuestionBean::class.java)
        }
    }

    /**
     * Each request method returns a bean on every path and never throws; failures come back as a bean
     * carrying a code and a user-facing msg.
     */
    // 获取某个科目的教材列表
    suspend fun misClsTextbook(
        /** 科目id */
        subjectID: Int,
    ): MicClsTextbookBean {
        var bean: MicClsTextbookBean
        try {

            val key = "misClsTextbook_$subjectID"

            // 如果存在缓存
            val get = cache[key]

            // Only a successful cached bean is reused. A failed bean left in the cache is ignored
            // and overwritten by the next network call, so errors are retried rather than served
            // again.
            if (get?.isSuccess() == true) {
                // The key prefix ties each key to one bean type, so this cast matches what was
                // stored under the same key.
                return cache[key] as MicClsTextbookBean
            }

            // 请求网络
            bean = api.misClsTextbook(subjectID = subjectID)
            // The bean is stored before its success is checked; the isSuccess test on the next
            // read keeps a failed result from being returned.
            cache[key] = bean

            return bean

        } catch (eNet: Exception) {
            if (eNet is CancellationException) throw eNet

            return if (eNet is HttpException) {

                // 请求返回的错误时
                try {
                    // errorBody().string() consumes the body stream, so it is read once here and
                    // reused for both logging and parsing.
                    val errorBody = eNet.response()?.errorBody()?.string()

                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }

                    if (!errorBody.isNullOrBlank()) {

                        // 有错误的 json 体
                        val json = JSONObject(errorBody)
                        // "data" is dropped before parsing so that, in an error body, a field
                        // shaped differently from the success model cannot make Gson fail. Only
                        // code and msg are needed.
                        json.remove("data")
                        bean = Gson().fromJson(
                            json.toString(),
                            MicClsTextbookBean::class.java
                        )

                        // Server messages are shown only when short. Blank, 503-prefixed and
                        // over-50-character messages are replaced; for example, a 200-character
                        // trace becomes the generic internal-error text.
                        bean.msg = bean.msg.let { msg ->
                            when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        }

                        bean

                    } else {

                        // An empty error body still yields a bean, with the HTTP status as code
                        // and the status message appended to msg.
                        val json = JSONObject()
                        json.put("code", eNet.code())
                        json.put("msg", "服务器重启中，请稍后重试：${eNet.message()}")
                        Gson().fromJson(
                            json.toString(),
                            MicClsTextbookBean::class.java
                        )
                    }

                } catch (e: Exception) {

                    // Reached when the error body is not valid JSON or Gson cannot map it. The
                    // HTTP code is kept, and the parse exception text goes into msg.
                    val json = JSONObject()
                    json.put("code", eNet.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e")
                    Gson().fromJson(
                        json.toString(),
                        MicClsTextbookBean::class.java
                    )
                }

            } else if (eNet is SocketTimeoutException) {

                val json = JSONObject()
                // Transport failures have no HTTP status, so -1 marks them as client-side errors.
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookBean::class.java
                )

            } else if (eNet is UnknownHostException) {

                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookBean::class.java
                )

            } else if (eNet is ConnectException) {

                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookBean::class.java
                )

            } else {

                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", eNet.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", eNet.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", eNet.message ?: "")
                }

                // The first non-null of these three values is used. The stack trace text is never
                // null, so message is never null.
                val message: String = eNet.localizedMessage
                    ?: eNet.message
                    ?: eNet.stackTraceToString()

                // Order matters. A "503" anywhere wins first. Then any message under 30 characters
                // is shown with a prefix; for example, "timeout" gives "数据错误，请稍后重试：timeout".
                // Because of this, the "Connection" rule only applies to messages of 30 or more
                // characters.
                val body = when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }

                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", body)
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookBean::class.java
                )
            }
        }
    }

    // 获取某个教材的章节
    suspend fun misClsTextbookChapter(
        /** 教材id */
        bookID: Int
    ): MicClsTextbookChapterBean {

        var bean: MicClsTextbookChapterBean
        try {

            // The cache key is namespaced per method, so it cannot collide with misClsTextbook
            // entries for the same numeric id.
            val key = "misClsTextbookChapter_$bookID"

            // 如果存在缓存
            val get = cache[key]

            // As in misClsTextbook, only a successful cached entry short-circuits the request; a
            // failed one is fetched again.
            if (get?.isSuccess() == true) {
                return cache[key] as MicClsTextbookChapterBean
            }

            // 请求网络
            bean = api.misClsTextbookChapter(bookID = bookID)
            cache[key] = bean

            return bean

        } catch (eNet: Exception) {
            if (eNet is CancellationException) throw eNet

            return if (eNet is HttpException) {

                // 请求返回的错误时
                try {

                    val errorBody = eNet.response()?.errorBody()?.string()

                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }

                    if (!errorBody.isNullOrBlank()) {

                        // 有错误的 json 体
                        val json = JSONObject(errorBody)
                        // As above, "data" is dropped before mapping the error body, so only code
                        // and msg are parsed.
                        json.remove("data")
                        bean = Gson().fromJson(
                            json.toString(),
                            MicClsTextbookChapterBean::class.java
                        )

                        // A server message is kept only if it is non-blank, does not start with
                        // "503", and is at most 50 characters.
                        bean.msg = bean.msg.let { msg ->
                            when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        }

                        bean

                    } else {

                        val json = JSONObject()
                        json.put("code", eNet.code())
                        json.put("msg", "服务器重启中，请稍后重试：${eNet.message()}")
                        Gson().fromJson(
                            json.toString(),
                            MicClsTextbookChapterBean::class.java
                        )
                    }

                } catch (e: Exception) {

                    val json = JSONObject()
                    json.put("code", eNet.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e")
                    Gson().fromJson(
                        json.toString(),
                        MicClsTextbookChapterBean::class.java
                    )
                }

            } else if (eNet is SocketTimeoutException) {

                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookChapterBean::class.java
                )

            } else if (eNet is UnknownHostException) {

                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookChapterBean::class.java
                )

            } else if (eNet is ConnectException) {

                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookChapterBean::class.java
                )

            } else {

                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", eNet.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", eNet.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", eNet.message ?: "")
                }

                val message: String = eNet.localizedMessage
                    ?: eNet.message
                    ?: eNet.stackTraceToString()

                // The same ordering as in misClsTextbook applies: a short message gets the prefix
                // before the "Connection" check is reached.
                val body = when {
                    message.isBlank() -> "数据解析异常"
                    message.contains("503") -> "网络繁忙，请稍后再试"
                    message.length < 30 -> "数据错误，请稍后重试：$message"
                    message.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }

                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", body)
                Gson().fromJson(
                    json.toString(),
                    MicClsTextbookChapterBean::class.java
                )
            }
        }
    }

    // 微课视频
    suspend fun misClsChapterKnowledge(bookID: Int, chapterID: Int): MicClsKnowledgeBean {
        // The cache key includes both IDs, so each book and chapter pair is cached separately.
        val tag = "misClsChapterKnowledge_${bookID}_${chapterID}"
        // Every failure is turned into a MicClsKnowledgeBean carrying a code and msg, so callers
        // get a result object instead of an exception.
        return try {
            // 缓存中有成功的结果时直接返回
            val res = cache[tag]
            if (res != null && res.isSuccess()) {
                // The entry under this tag is only written below, from misClsVideoList, which is
                // why this cast matches it.
                cache[tag] as MicClsKnowledgeBean
            } else {
                // Every response is cached, including unsuccessful ones. The isSuccess check above
                // makes the next call fetch again instead of reusing a failure.
                api.misClsVideoList(bookID, chapterID).apply { cache[tag] = this }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    // 获取response信息
                    try {
                        // The error body can be read only once, so it is kept in responseJson for
                        // both the log and the parse.
                        val responseJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", responseJson ?: "No json")
                        }
                        if (!responseJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(responseJson)
                            // Data is dropped so that an error payload whose data does not match
                            // the bean shape cannot make Gson fail. Only code and msg are kept.
                            jsonObject.remove("data")
                            Gson().fromJson(jsonObject.toString(), MicClsKnowledgeBean::class.java).apply {
                                // A blank msg, or one longer than 50 characters, becomes a generic
                                // message. For example, a 60-character server trace shows as
                                // "服务器内部错误". A msg starting with "503" becomes a restart notice.
                                msg = if (!this.msg.isNullOrBlank()) {
                                    // 判断返回的错误信息
                                    if (this.msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (this.msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        this.msg
                                    }
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        } else {
                            // With no error body, the HTTP status code is used as the code, and
                            // the exception message is added to the text.
                            JSONObject().let {
                                it.put("code", e.code())
                                it.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(it.toString(), MicClsKnowledgeBean::class.java)
                            }
                        }
                    } catch (e2: Exception) {
                        // Reached if the error body is not valid JSON or Gson cannot map it. It
                        // still reports the HTTP status code.
                        JSONObject().let {
                            it.put("code", e.code())
                            it.put("msg", "服务器重启中，请稍后重试：$e2")
                            Gson().fromJson(it.toString(), MicClsKnowledgeBean::class.java)
                        }
                    }
                }
                is SocketTimeoutException -> {
                    // Transport failures have no HTTP status, so -1 marks them.
                    JSONObject().let {
                        it.put("code", -1)
                        it.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(it.toString(), MicClsKnowledgeBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().let {
                        it.put("code", -1)
                        it.put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(it.toString(), MicClsKnowledgeBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().let {
                        it.put("code", -1)
                        it.put("msg", "服务器正在重启中")
                        Gson().fromJson(it.toString(), MicClsKnowledgeBean::class.java)
                    }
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
                    // This never yields null, because the stack trace is the last fallback.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    JSONObject().let {
                        it.put("code", -1)
                        it.put(
                            "msg", if (errorMsg.isNotBlank()) {
                                // The order of checks matters. A "503" anywhere wins. Any other
                                // message under 30 characters is shown raw, so a short "Connection
                                // reset" still appears as a data error with its text. The
                                // "Connection" prefix is only checked for longer messages.
                                if (errorMsg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else if (errorMsg.length < 30) {
                                    "数据错误，请稍后重试：$errorMsg"
                                } else if (errorMsg.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                        Gson().fromJson(it.toString(), MicClsKnowledgeBean::class.java)
                    }
                }
            }
        }
    }

    /**
     * This follows the same cache and error-mapping rules as misClsChapterKnowledge, but returns a
     * StringBean.
     */
    suspend fun misClsVideoUrl(videoID: Int): StringBean {
        // The cache key is per video, so each video URL result is cached on its own.
        val tag = "misClsVideoUrl_$videoID"
        return try {
            // 缓存中有成功的结果时直接返回
            val res = cache[tag]
            if (res != null && res.isSuccess()) {
                cache[tag] as StringBean
            } else {
                // Unsuccessful responses are cached too, but the isSuccess check above makes the
                // next call replace them.
                api.misClsVideoUrl(videoID).apply { cache[tag] = this }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    // 获取response信息
                    try {
                        // The error body is consumed here and cannot be read again.
                        val responseJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", responseJson ?: "No json")
                        }
                        if (!responseJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(responseJson)
                            // Data is removed so that only code and msg are mapped from an error
                            // payload.
                            jsonObject.remove("data")
                            Gson().fromJson(jsonObject.toString(), StringBean::class.java).apply {
                                // A msg longer than 50 characters or a blank one becomes
                                // "服务器内部错误". A msg starting with "503" becomes a restart notice.
                                msg = if (!this.msg.isNullOrBlank()) {
                                    // 判断返回的错误信息
                                    if (this.msg!!.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (this.msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        this.msg
                                    }
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        } else {
                            JSONObject().let {
                                it.put("code", e.code())
                                it.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(it.toString(), StringBean::class.java)
                            }
                        }
                    } catch (e2: Exception) {
                        // This is the fallback when the error body is not valid JSON. It keeps the
                        // HTTP status code.
                        JSONObject().let {
                            it.put("code", e.code())
                            it.put("msg", "服务器重启中，请稍后重试：$e2")
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                    }
                }
                is SocketTimeoutException -> {
                    JSONObject().let {
                        it.put("code", -1)
                        it.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(it.toString(), StringBean::class.java)
                    }
                }
                is UnknownHostException -> {
                    JSONObject().let {
                        it.put("code", -1)
                        it.put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(it.toString(), StringBean::class.java)
                    }
                }
                is ConnectException -> {
                    JSONObject().let {
                        it.put("code", -1)
                        it.put("msg", "服务器正在重启中")
                        Gson().fromJson(it.toString(), StringBean::class.java)
                    }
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
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    JSONObject().let {
                        it.put("code", -1)
                        it.put(
                            "msg", if (errorMsg.isNotBlank()) {
                                // "503" is checked first. Messages under 30 characters are shown
                                // raw before the "Connection" prefix check is reached.
                                if (errorMsg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else if (errorMsg.length < 30) {
                                    "数据错误，请稍后重试：$errorMsg"
                                } else if (errorMsg.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                        Gson().fromJson(it.toString(), StringBean::class.java)
                    }
                }
            }
        }
    }
}
