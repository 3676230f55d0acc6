package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.composite.CompositePdfBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

@Suppress("SpellCheckingInspection")
object ApiHomeworkManager : ApiManager() {
    /**
     * The Retrofit service is created once, when this object is first used, and is shared by all
     * calls.
     */
    private val api: ApiHomework = RetrofitClient.getInstance().getServer(ApiHomework::class.java)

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
        // The caller's bodyObj is changed in place and nothing is returned. Keys already present
        // with these names are overwritten.
        bodyObj.put("hwId", hwId)
        bodyObj.put("sheetDetailId", sheetDetailId)
        bodyObj.put("studentId", studentId)
        // hwRecordId is left out when null. The org.json put also removes the key when given null,
        // so a null answerOrScore or generalComment leaves no key either.
        if (hwRecordId != null) {
            bodyObj.put("hwRecordId", hwRecordId)
        }
        bodyObj.put("answerOrScore", answerOrScore)
        bodyObj.put("generalComment", generalComment)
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
        // Every failure is returned as a CompositePdfBean instead of being thrown, so callers
        // check the code and msg on the bean.
        try {
            return api.compositePdf(
                homeworkID,
                classNum,
                downloadParam,
                studentID,
                hwRecordID
            )
        } catch (e: Exception) {
            // Raw exceptions are logged only in debug builds.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                // Extract the error information from the Retrofit exception
                is HttpException -> {
                    return try {
                        // An OkHttp response body can be read only once, so the error body is read
                        // here and kept in json for both logging and parsing.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            // The "data" field is dropped before parsing so that a "data" value of
                            // an unexpected shape in an error body cannot make Gson fail. The bean
                            // built here then holds only the remaining fields, such as code and
                            // msg.
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), CompositePdfBean::class.java).apply {
                                msg = when {
                                    // The blank check must stay first: it handles a null msg,
                                    // which lets the startsWith and length checks below run on a
                                    // non-null string.
                                    msg.isNullOrBlank() -> {
                                        "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef"
                                    }
                                    msg.startsWith("503") -> {
                                        "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                                    }
                                    // A server message of up to 50 characters is shown unchanged.
                                    // A longer one is replaced with the generic text in the else
                                    // branch.
                                    msg.length <= 50 -> {
                                        msg
                                    }
                                    else -> {
                                        "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef"
                                    }
                                }
                            }
                        } else {
                            // An empty or missing error body leaves nothing to parse, so the bean
                            // is built from the HTTP status code and the exception message.
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e.message())
                            }.toString()
                                .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                        }
                    } catch (e1: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e1)
                        }.toString()
                            .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                    }!!
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject().apply {
                        // A code of -1 marks a failure with no HTTP status. The request never got
                        // a server response.
                        put("code", -1)
                        put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u6c42\u53d1\u9001\u5931\u8d25\u6216\u8005\u8bf7\u6c42\u8d85\u65f6")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u8bbf\u95ee\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u94fe\u63a5\u548c\u7f51\u7edc\u5f00\u5173")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is ConnectException -> {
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
                    val result =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = when {
                        result.isBlank() -> {
                            "\u6570\u636e\u89e3\u6790\u5f02\u5e38"
                        }
                        // Branch order decides the message. A text containing "503" wins at any
                        // length.
                        result.contains("503") -> {
                            "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                        }
                        // Any text under 30 characters is shown with the prefix. A short text such
                        // as "Connection reset" (16 characters) lands here, so only texts of 30 or
                        // more characters reach the "Connection" check below.
                        result.length < 30 -> {
                            "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a$result"
                        }
                        // This is reached only by texts of 30 or more characters that contain no
                        // "503".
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
        // The body always carries exactly one subject entry, built from the single subject passed
        // in.
        val array = JSONArray().apply {
            put(
                JSONObject().apply {
                    put("subjectId", subjectID)
                    put("label", subjectName)
                    put("classNums", classNum)
                    // The teaching-class flag is sent twice: as classType (2 for a teaching class,
                    // 1 otherwise) and as the ifTeachClass boolean below.
                    put("classType", if (isTechClass) 2 else 1)
                    put("downloadParam", downloadParam)
                    // Whether the class is a teaching class
                    put("ifTeachClass", isTechClass)
                }
            )
        }
        try {
            // The request body is filled by buildExamCompositeBody with the exam, student and
            // subject array.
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
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // This mapping matches the one in compositePdf branch for branch, so a change to one
            // usually belongs in both.
            return when (e) {
                // Extract the error information from the Retrofit exception
                is HttpException -> {
                    return try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jObj = JSONObject(json)
                            jObj.remove("data")
                            Gson().fromJson(jObj.toString(), CompositePdfBean::class.java).apply {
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
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e.message())
                            }.toString()
                                .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                        }
                    } catch (e1: Exception) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "\u670d\u52a1\u5668\u91cd\u542f\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff1a" + e1)
                        }.toString()
                            .let { Gson().fromJson(it, CompositePdfBean::class.java) }
                    }!!
                }
                is SocketTimeoutException -> {
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u6c42\u53d1\u9001\u5931\u8d25\u6216\u8005\u8bf7\u6c42\u8d85\u65f6")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is UnknownHostException -> {
                    val jObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "\u8bbf\u95ee\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u94fe\u63a5\u548c\u7f51\u7edc\u5f00\u5173")
                    }
                    Gson().fromJson(jObj.toString(), CompositePdfBean::class.java)
                }
                is ConnectException -> {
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
                    val result =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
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
}
