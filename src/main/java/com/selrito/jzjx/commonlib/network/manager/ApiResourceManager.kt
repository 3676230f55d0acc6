/*
 * Sends resource and review requests through one Retrofit service and returns a bean in every
 * failure case except cancellation, so callers read a message field instead of catching errors.
 * The two e-book calls build their own error bean. They serialize an empty BaseData to JSON, set
 * "msg" according to the exception type, and decode the result into the target bean type. The
 * review calls hand any exception to toExceptionBean. The micro-class call has no catch of its
 * own.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.audit.AuditCommitBean
import com.jalrenex.lib.bean.audit.AuditExamBean
import com.jalrenex.lib.bean.toExceptionBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.EBookEditionBean
import com.selrito.jzjx.commonlib.data.server.EBookListBean
import com.selrito.jzjx.commonlib.network.api.ApiResource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.HttpException

// Resource requests; request and parsing failures are turned into a bean carrying a readable message.
object ApiResourceManager : ApiManager() {
    /**
     * Resolved once when the object is first used; every method below shares this one service
     * instance.
     */
    val api: ApiResource =
        RetrofitClient.getInstance().getServer(ApiResource::class.java)

    /**
     * Pages e-books filtered by edition, level, subject and keyword; a null filter is left out of
     * the request instead of being sent as a JSON null.
     */
    suspend fun getEBookList(
        editionId: Int?,
        levelId: Int?,
        subjectId: Int?,
        keyword: String? = null,
        page: Int,
        limit: Int
    ): EBookListBean {
        // Assigned only in the HTTP branch that has no error body.
        var msg: String
        return try {
            //嵌入json参数
            val jsonObject = JSONObject()
            if (editionId != null) {
                jsonObject.put("editionId", editionId)
            }
            if (levelId != null) {
                // The level filter goes out under the key "level", not "levelId".
                jsonObject.put("level", levelId)
            }
            if (subjectId != null) {
                jsonObject.put("subjectId", subjectId)
            }

            if (keyword != null) {
                jsonObject.put("keyword", keyword)
            }

            // Paging uses "current" for the page and "size" for the page length; pageType is
            // always sent as 1.
            jsonObject.put("current", page)
            jsonObject.put("size", limit)
            jsonObject.put("pageType", 1)

            // body, inherited from ApiManager, turns the JSON object into the request body.
            val requestBody: RequestBody = body(jsonObject)

            // Returns straight from the function; a failure in the call or in decoding the reply
            // goes to the catch below.
            return api.ebookList(requestBody)
        } catch (error: Exception) {
            // Rethrown so that a cancelled coroutine stops instead of receiving an error bean.
            if (error is CancellationException) throw error
            // Template for the error bean. The JSON of a default BaseData supplies every field
            // except the message, which each branch below adds before decoding.
            val baseData = BaseData()
            val baseDataJson = Gson().toJson(baseData)
            val jsonObject = JSONObject(baseDataJson)
            // Each branch of the when assigns this exactly once, so the checks after it always see
            // a bean.
            val beanError: EBookListBean
            when (error) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")

                    // Reads the response's error body as text; an OkHttp body can be read only
                    // once.
                    val errorBody = error.response()?.errorBody()
                    val errorString = errorBody?.string()

                    if (!errorString.isNullOrBlank()) {
                        // If the error body is not JSON or has no "msg", getString throws and the
                        // inner catch falls back to the template without a message.
                        beanError = try {
                            val errorJson = JSONObject(errorString)
                            // Example: a server msg of "503 Service Unavailable" becomes the
                            // restart text. A msg longer than 30 characters becomes the generic
                            // server text. A shorter msg is kept.
                            if (errorJson.getString("msg").startsWith("503")) {
                                errorJson.put("msg", "服务器重启中，请稍后重试")
                            } else {
                                if (errorJson.getString("msg").length > 30) {
                                    errorJson.put("msg", "服务器错误，请稍后重试")
                                } else {
                                    errorJson.put("msg", errorJson.getString("msg"))
                                }
                            }
                            Gson().fromJson(errorJson.toString(), EBookListBean::class.java)

                        } catch (error: Exception) {
                            Gson().fromJson(jsonObject.toString(), EBookListBean::class.java)
                        }
                    } else {
                        // Without a body, the status message is used instead. For example, code
                        // 502 with "Bad Gateway" (11 characters, no "503") gives "服务器错误，请稍后重试：Bad
                        // Gateway". A message over 30 characters, or one containing "503", shows
                        // the numeric status code instead.
                        msg = if (error.message().length > 30) {
                            "服务器错误，请稍后重试：${error.code()}"
                        } else {
                            if (error.message().contains("503")) {
                                "服务器错误，请稍后重试：${error.code()}"
                            } else {
                                "服务器错误，请稍后重试：${error.message()}"
                            }
                        }
                        // A blank status message leaves msg unset, so the status-code fallback
                        // below supplies the text.
                        if (error.message().isNotBlank()) jsonObject.put("msg", msg)
                        beanError = Gson().fromJson(jsonObject.toString(), EBookListBean::class.java)
                    }
                    // 若没有转化出Message则手动填充
                    if (beanError.msg.isNullOrBlank()) {
                        // Example: HTTP 401 with no usable message gives the login-expired text.
                        // The else text shows the bean's own code field, not the HTTP status.
                        beanError.msg = when (error.code()) {
                            403 -> "没有权限"
                            401 -> "登录已过期，请重新登录"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${beanError.code}"
                        }
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    // Timeouts, unknown hosts and refused connections each map to a fixed text;
                    // none of these exception types subclasses another, so their order does not
                    // matter.
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    beanError = Gson().fromJson(jsonObject.toString(), EBookListBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "网络异常，请检查网络")
                    beanError = Gson().fromJson(jsonObject.toString(), EBookListBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObject.put("msg", "服务器正在重启中")
                    beanError = Gson().fromJson(jsonObject.toString(), EBookListBean::class.java)
                }

                else -> {
                    Log.i("BeanError", error.stackTraceToString())
                    Log.i("BeanError", error.localizedMessage ?: "")
                    Log.i("BeanError", error.message ?: "")
                    // Catches every other failure, including errors while decoding a reply. The
                    // checks run in order: any message containing "503", then any message under 30
                    // characters shown as is. The "Connection" prefix is reached only for messages
                    // of 30 characters or more. For example, "Connection reset" (16 characters)
                    // takes the second branch.
                    if (error.localizedMessage.isNullOrBlank()) {
                        jsonObject.put("msg", "数据解析异常")
                    } else {
                        jsonObject.put(
                            "msg",
                            if (error.localizedMessage!!.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if ((error.localizedMessage?.length ?: 0) < 30) {
                                "数据错误，请稍后重试：${error.localizedMessage}"
                            } else if (error.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        )
                    }
                    beanError = Gson().fromJson(jsonObject.toString(), EBookListBean::class.java)
                }
            }

            // Last guard for every branch: a message still blank gets "数据错误：" followed by the
            // bean's code.
            if (beanError.msg.isNullOrBlank()) {
                beanError.msg = "数据错误：${beanError.code}"
            }
            return beanError
        }
    }

    /**
     * Lists e-book editions for a level and subject. It passes both IDs straight to the service
     * with no JSON body, then maps failures exactly as getEBookList does.
     */
    suspend fun ebookEditionList(levelID: Int, subjectID: Int): EBookEditionBean {
        var msg: String
        return try {
            api.ebookEditionList(levelID, subjectID)
        } catch (error: Exception) {
            // Rethrown for the same reason as in getEBookList, so cancellation reaches the caller.
            if (error is CancellationException) throw error
            // Same template as in getEBookList: default BaseData fields plus a message added per
            // branch.
            val baseData = BaseData()
            val baseDataJson = Gson().toJson(baseData)
            val jsonObject = JSONObject(baseDataJson)
            val beanError: EBookEditionBean
            when (error) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")

                    val errorBody = error.response()?.errorBody()
                    val errorString = errorBody?.string()

                    if (!errorString.isNullOrBlank()) {
                        // Same rules as the e-book list: text that is not JSON, or has no "msg",
                        // falls back to the template.
                        beanError = try {
                            val errorJson = JSONObject(errorString)
                            if (errorJson.getString("msg").startsWith("503")) {
                                errorJson.put("msg", "服务器重启中，请稍后重试")
                            } else {
                                if (errorJson.getString("msg").length > 30) {
                                    errorJson.put("msg", "服务器错误，请稍后重试")
                                } else {
                                    errorJson.put("msg", errorJson.getString("msg"))
                                }
                            }
                            Gson().fromJson(errorJson.toString(), EBookEditionBean::class.java)

                        } catch (error: Exception) {
                            Gson().fromJson(jsonObject.toString(), EBookEditionBean::class.java)
                        }
                    } else {
                        // Same status-message rules as getEBookList, with the numeric status code
                        // shown for long messages or ones containing "503".
                        msg = if (error.message().length > 30) {
                            "服务器错误，请稍后重试：${error.code()}"
                        } else {
                            if (error.message().contains("503")) {
                                "服务器错误，请稍后重试：${error.code()}"
                            } else {
                                "服务器错误，请稍后重试：${error.message()}"
                            }
                        }
                        if (error.message().isNotBlank()) jsonObject.put("msg", msg)
                        beanError =
                            Gson().fromJson(jsonObject.toString(), EBookEditionBean::class.java)
                    }
                    // 若没有转化出Message则手动填充
                    if (beanError.msg.isNullOrBlank()) {
                        // This fallback applies only when msg is still blank after parsing the
                        // error body, or when there was no body and the status message was blank.
                        beanError.msg = when (error.code()) {
                            403 -> "没有权限"
                            401 -> "登录已过期，请重新登录"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${beanError.code}"
                        }
                    }
                }

                is SocketTimeoutException -> {
                    // The fixed network texts are the same as in getEBookList.
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    beanError = Gson().fromJson(jsonObject.toString(), EBookEditionBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "网络异常，请检查网络")
                    beanError = Gson().fromJson(jsonObject.toString(), EBookEditionBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObject.put("msg", "服务器正在重启中")
                    beanError = Gson().fromJson(jsonObject.toString(), EBookEditionBean::class.java)
                }

                else -> {
                    Log.i("BeanError", error.stackTraceToString())
                    Log.i("BeanError", error.localizedMessage ?: "")
                    Log.i("BeanError", error.message ?: "")
                    // Same ordered checks as getEBookList: "503", then under 30 characters, then
                    // the "Connection" prefix, else the parse-error text.
                    if (error.localizedMessage.isNullOrBlank()) {
                        jsonObject.put("msg", "数据解析异常")
                    } else {
                        jsonObject.put(
                            "msg",
                            if (error.localizedMessage!!.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if ((error.localizedMessage?.length ?: 0) < 30) {
                                "数据错误，请稍后重试：${error.localizedMessage}"
                            } else if (error.localizedMessage!!.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        )
                    }
                    beanError = Gson().fromJson(jsonObject.toString(), EBookEditionBean::class.java)
                }
            }

            // Fills any message still blank with the bean's code, as getEBookList does.
            if (beanError.msg.isNullOrBlank()) {
                beanError.msg = "数据错误：${beanError.code}"
            }
            return beanError
        }
    }

    /** The school's micro classes, a page at a time (the caller turns a failure into its bean). */
    suspend fun getSchoolMicroClsList(page: Int, limit: Int) = api.getSchoolMicroClsList(page, limit)

    /** 待审题的考试, a page at a time. */
    suspend fun requestAuditExamList(page: Int, limit: Int): AuditExamBean = try {
        // Unlike the e-book calls, this catch does not single out CancellationException; every
        // exception goes to toExceptionBean.
        api.requestAuditExamList(page, limit)
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    /** 审题通过: an existing review by its ID, or a new one for a derived question of the original. */
    suspend fun auditSubmitAccept(trainingReviewID: Int): AuditCommitBean = try {
        // The body carries only trainingReviewId, for accepting a review that already exists.
        api.auditSubmitAccept(bodyObj { put("trainingReviewId", trainingReviewID) })
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    /**
     * Uses the same endpoint as the overload above. Only the body keys differ: examQuestionId and
     * extendId instead of trainingReviewId.
     */
    suspend fun auditSubmitAccept(originQuID: Int, extendID: Int): AuditCommitBean = try {
        api.auditSubmitAccept(bodyObj {
            put("examQuestionId", originQuID)
            put("extendId", extendID)
        })
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    /** 审题拒绝 with a text reason, or with a voice reason (its uploaded url and length in seconds). */
    suspend fun auditSubmitDecline(originQuID: Int, extendID: Int, text: String): AuditCommitBean = try {
        // The decline reason is sent as "text", together with the question pair it belongs to.
        api.auditSubmitDecline(bodyObj {
            put("examQuestionId", originQuID)
            put("extendId", extendID)
            put("text", text)
        })
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    /**
     * The voice URL may be null and is passed to bodyObj unchanged, together with its length.
     */
    suspend fun auditSubmitDecline(originQuID: Int, extendID: Int, voice: String?, voiceLength: Int): AuditCommitBean = try {
        api.auditSubmitDecline(bodyObj {
            put("examQuestionId", originQuID)
            put("extendId", extendID)
            put("voice", voice)
            put("voiceLength", voiceLength)
        })
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    /** Changes the reason of a decline already made. */
    suspend fun auditEditDecline(trainingReviewID: Int, text: String): AuditCommitBean = try {
        // Identifies the decline by trainingReviewId alone, not by the question pair.
        api.auditEditDecline(bodyObj {
            put("trainingReviewId", trainingReviewID)
            put("text", text)
        })
    } catch (e: Exception) {
        e.toExceptionBean()
    }

    /**
     * Voice form of the edit; the keys match the voice decline, with trainingReviewId in place of
     * the question IDs.
     */
    suspend fun auditEditDecline(trainingReviewID: Int, voice: String?, voiceLength: Int): AuditCommitBean = try {
        api.auditEditDecline(bodyObj {
            put("trainingReviewId", trainingReviewID)
            put("voice", voice)
            put("voiceLength", voiceLength)
        })
    } catch (e: Exception) {
        e.toExceptionBean()
    }
}
