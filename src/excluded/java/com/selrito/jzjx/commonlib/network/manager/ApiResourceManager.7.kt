/*
 * Wraps two calls of the ApiResource service so that a caught exception reaches the caller as a
 * result bean rather than being thrown. exportMistakeQu packs its filter arguments into a
 * JSONObject and sends it, while resourceSource passes two IDs straight through. On failure, both
 * methods run the same mapping. A template JSON built from a default BaseData gets a msg chosen by
 * exception type, HTTP status and message text, and Gson then turns it into the method's return
 * type. Both methods share the single api instance held by the object.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.MistakeExportBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.hwk.HwkResourceSourceBean
import com.selrito.jzjx.commonlib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiResourceManager : ApiManager() {
    /**
     * Resolved once, on first use of the object, and shared by both suspend methods, so every
     * request here goes through this one instance.
     */
    private val api = RetrofitClient.Companion.getInstance().getServer(ApiResource::class.java)

    suspend fun exportMistakeQu(
        paperIDs: String?,
        levelID: Int,
        gradeID: Int?,
        classNum: String?,
        studentID: Int?,
        studentName: String?,
        status: Int?,
        subjectID: Int,
        sortType: Int,
        sortOrder: Int,
        timeRange: Int,
        rateMax: Double?,
        rateMin: Double?,
        quesType: String?,
        questionCount: Int,
        addAnswer: Int,
        answerPosition: Int,
        questionType: String?,
        fileType: Int
    ): MistakeExportBean {
        try {
            val json = JSONObject()
            // org.json's put removes a key whose value is null instead of writing a JSON null. A
            // null paperIDs, classNum, studentID, studentName, rateMax, rateMin, quesType or
            // questionType is therefore simply absent from the request.
            json.put("paperIds", paperIDs)
            json.put("level", levelID)
            // gradeID and status go through let, so their keys appear only when a value is given,
            // the same outcome as put's null rule.
            gradeID?.let { json.put("gradeId", gradeID) }
            json.put("classNum", classNum)
            json.put("studentId", studentID)
            json.put("username", studentName)
            status?.let { json.put("isCorrect", status) }
            json.put("subjectId", subjectID)
            json.put("sortType", sortType)
            json.put("sortOrder", sortOrder)
            json.put("timeRange", timeRange)
            json.put("scoreRateMax", rateMax)
            json.put("scoreRateMin", rateMin)
            json.put("quesType", quesType)
            json.put("size", questionCount)
            json.put("addAnswer", addAnswer)
            json.put("answerPosition", answerPosition)
            json.put("questionType", questionType)
            json.put("fileType", fileType)
            // current is always sent as 1; no parameter changes it.
            json.put("current", 1)
            // The return sits inside try, so an exception from the call, or from building the JSON
            // above, ends in the catch below.
            return api.exportMistakeQu(json.body())
        } catch (e: Exception) {
            // Turn the failure into a bean whose msg describes it
            val empty = JSONObject(Gson().toJson(BaseData()))
            val result: MistakeExportBean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Null when the response or its error body is missing, which leads to the
                    // message-based branch below.
                    val errorBodyString = e.response()?.errorBody()?.string()
                    if (!errorBodyString.isNullOrBlank()) {
                        try {
                            val jsonObject = JSONObject(errorBodyString)
                            // getString throws when msg is missing or the body is not a JSON
                            // object. The inner catch then returns the template bean without a
                            // msg, and the apply block fills that msg from the HTTP status.
                            val msg = jsonObject.getString("msg")
                            // A server msg starting with 503 is replaced with a restart notice,
                            // and one longer than 30 characters with a generic retry text. Any
                            // other msg is kept as sent.
                            if (msg.startsWith("503")) {
                                jsonObject.put("msg", "服务器重启中，请稍后重试")
                            } else if (jsonObject.getString("msg").length > 30) {
                                jsonObject.put("msg", "服务器错误，请稍后重试")
                            } else {
                                jsonObject.put("msg", jsonObject.getString("msg"))
                            }
                            Gson().fromJson(jsonObject.toString(), MistakeExportBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(empty.toString(), MistakeExportBean::class.java)
                        }
                    } else {
                        // Without a body, Retrofit's status message decides. A message longer than
                        // 30 characters or containing 503 gives the retry text with the status
                        // code; any other message is appended itself. Example: status 500 with
                        // message Internal Server Error (21 characters) yields the retry text
                        // followed by Internal Server Error.
                        when {
                            e.message().length > 30 -> {
                                empty.put("msg", "服务器错误，请稍后重试：" + e.code())
                            }
                            e.message().contains("503") -> {
                                empty.put("msg", "服务器错误，请稍后重试：" + e.code())
                            }
                            else -> {
                                empty.put("msg", "服务器错误，请稍后重试：" + e.message())
                            }
                        }
                        Gson().fromJson(empty.toString(), MistakeExportBean::class.java)
                    }.apply {
                        // Runs on the bean from either path and replaces only a blank msg.
                        // Example: a 401 whose body is {"code":401} has no msg, getString throws,
                        // and the template bean gets the login-expired text here. The else case
                        // uses this.code, the bean's own code field, not e.code().
                        if (this.msg.isNullOrBlank()) {
                            this.msg = when (e.code()) {
                                403 -> "没有权限"
                                401 -> "登录已过期，请重新登录"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    // Timeouts, unknown hosts and refused connections each get one fixed message;
                    // no status or body is read.
                    Log.i("BeanError", "SocketTimeoutException")
                    empty.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(empty.toString(), MistakeExportBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    empty.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(empty.toString(), MistakeExportBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    empty.put("msg", "服务器正在重启中")
                    Gson().fromJson(empty.toString(), MistakeExportBean::class.java)
                }

                else -> {
                    // Any other Exception is logged in full, stack trace and both messages, before
                    // a msg is chosen from its text.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    empty.put(
                        "msg",
                        when {
                            e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            e.localizedMessage.orEmpty().contains("503") -> "网络繁忙，请稍后再试"
                            e.localizedMessage.orEmpty().length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                            e.localizedMessage?.startsWith("Connection") == true -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    Gson().fromJson(empty.toString(), MistakeExportBean::class.java)
                }
            }
            // Last guard: a bean that still has a blank msg receives a data-error text carrying
            // the bean's code field.
            if (result.msg.isNullOrBlank()) result.msg = "数据错误：${result.code}"
            return result
        }
    }

    /**
     * Passes the two IDs to the endpoint unchanged and maps failures the same way exportMistakeQu
     * does, only into HwkResourceSourceBean. A change to the error messages has to be made in both
     * copies.
     */
    suspend fun resourceSource(levelID: Int, subjectID: Int): HwkResourceSourceBean {
        try {
            return api.resourceSource(levelID, subjectID)
        } catch (e: Exception) {
            // Turn the failure into a bean whose msg describes it
            val empty = JSONObject(Gson().toJson(BaseData()))
            val result: HwkResourceSourceBean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body is read once into a string here; a null result leads to the
                    // status-message branch.
                    val errorBodyString = e.response()?.errorBody()?.string()
                    if (!errorBodyString.isNullOrBlank()) {
                        try {
                            val jsonObject = JSONObject(errorBodyString)
                            val msg = jsonObject.getString("msg")
                            if (msg.startsWith("503")) {
                                jsonObject.put("msg", "服务器重启中，请稍后重试")
                            } else if (jsonObject.getString("msg").length > 30) {
                                jsonObject.put("msg", "服务器错误，请稍后重试")
                            } else {
                                jsonObject.put("msg", jsonObject.getString("msg"))
                            }
                            Gson().fromJson(
                                jsonObject.toString(),
                                HwkResourceSourceBean::class.java
                            )
                        } catch (e: Exception) {
                            Gson().fromJson(empty.toString(), HwkResourceSourceBean::class.java)
                        }
                    } else {
                        // Same order as the export path: the length check runs before the 503
                        // check, and both give the status-code text.
                        when {
                            e.message().length > 30 -> {
                                empty.put("msg", "服务器错误，请稍后重试：" + e.code())
                            }
                            e.message().contains("503") -> {
                                empty.put("msg", "服务器错误，请稍后重试：" + e.code())
                            }
                            else -> {
                                empty.put("msg", "服务器错误，请稍后重试：" + e.message())
                            }
                        }
                        Gson().fromJson(empty.toString(), HwkResourceSourceBean::class.java)
                    }.apply {
                        // Same blank-msg fallback: 403, 401 and 426 get their own texts, and any
                        // other status gets the generic text with the bean's code.
                        if (this.msg.isNullOrBlank()) {
                            this.msg = when (e.code()) {
                                403 -> "没有权限"
                                401 -> "登录已过期，请重新登录"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                        }
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    empty.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(empty.toString(), HwkResourceSourceBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    empty.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(empty.toString(), HwkResourceSourceBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    empty.put("msg", "服务器正在重启中")
                    Gson().fromJson(empty.toString(), HwkResourceSourceBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    empty.put(
                        "msg",
                        when {
                            // A blank or missing localizedMessage, such as an exception with no
                            // message, maps to the parse-error text.
                            e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            e.localizedMessage.orEmpty().contains("503") -> "网络繁忙，请稍后再试"
                            e.localizedMessage.orEmpty().length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                            e.localizedMessage?.startsWith("Connection") == true -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    Gson().fromJson(empty.toString(), HwkResourceSourceBean::class.java)
                }
            }
            // The bean is returned rather than rethrown, so callers tell failure from success by
            // its msg and code.
            if (result.msg.isNullOrBlank()) result.msg = "数据错误：${result.code}"
            return result
        }
    }

}
