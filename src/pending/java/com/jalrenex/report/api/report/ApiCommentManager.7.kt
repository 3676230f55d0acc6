package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.QuestionDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.TrainingQuestionBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Every public call returns a bean and never throws: failures are caught and turned into a bean
 * whose code and msg describe the error, so callers check the bean rather than catching.
 */
object ApiCommentManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(
        ApiComment::class.java
    )

    suspend fun questionDetailComment(questionID: Int): QuestionDetailBean {
        val cacheKey = "comment_question_$questionID"
        try {
            val cachedData = cache.get(cacheKey)
            // Only successful responses are served from cache; a cached failure is ignored and the
            // request is sent again, replacing the failed entry.
            if (cachedData != null && cachedData.isSuccess()) {
                return cache.get(cacheKey) as QuestionDetailBean
            }
            // Exceptions thrown here, including HTTP error statuses and parse failures, fall
            // through to the catch block below; nothing is cached in that case.
            val data = api.questionDetailComment(questionID)
            // Whatever the server returns is cached, including an unsuccessful bean, because the
            // check above skips it on the next read.
            cache.put(cacheKey, data)
            return data
        } catch (e: Exception) {
            val data: QuestionDetailBean = when (e) {
                is HttpException -> try {
                    // The error body can only be read once, so it is read into a string before
                    // anything else uses it.
                    val jsonString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "${jsonString ?: "No json"}")
                    }
                    if (jsonString == null || jsonString.isBlank()) {
                        val defaultJsonObject = JSONObject()
                        defaultJsonObject.put("code", e.code())
                        defaultJsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                    } else {
                        val json = JSONObject(jsonString)
                        // The "data" field is dropped before parsing because an error body may
                        // carry a data value of a different shape from the success bean, which
                        // would make Gson fail.
                        json.remove("data")
                        val fromJson = Gson().fromJson(json.toString(), QuestionDetailBean::class.java)
                        val msg = fromJson.msg
                        // Server messages are kept only when short and meaningful: blank becomes a
                        // generic internal error, a message starting with "503" becomes a restart
                        // notice, and anything over 50 characters, such as a stack trace, is
                        // replaced by the generic text.
                        fromJson.msg = when {
                            msg == null || msg.isBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }
                            msg.length > 50 -> {
                                "服务器内部错误"
                            }
                            else -> {
                                fromJson.msg
                            }
                        }
                        fromJson
                    }
                } catch (eI: Exception) {
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", e.code())
                    defaultJsonObject.put("msg", "服务器重启中，请稍后重试：$eI")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
                is SocketTimeoutException -> {
                    val defaultJsonObject = JSONObject()
                    // A code of -1 marks a failure that never got an HTTP status, keeping it apart
                    // from real server codes.
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
                is ConnectException -> {
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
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
                    // The message falls back from the localized message to the plain message to
                    // the stack trace, so it is never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    // Order matters: the "503" check runs before the length check, so a short
                    // message containing 503 reports a busy network. Messages under 30 characters
                    // are shown with their text, e.g. a 12-character message appears after the
                    // prefix. The "Connection" check is only reached by messages of 30 characters
                    // or more.
                    defaultJsonObject.put("msg", when {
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
                    })
                    Gson().fromJson(defaultJsonObject.toString(), QuestionDetailBean::class.java)
                }
            }
            return data
        }
    }

    suspend fun trainingQuestion(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
    ): TrainingQuestionBean {
        // Nullable parameters appear in the key as "null", so a null school and a school whose
        // value prints as "null" would share an entry; every argument is part of the key so
        // different filters never share cached results.
        val cacheKey = "trainingQuestion_${statID}_${schoolID}_${classNum}_${subjectID}"
        try {
            val cachedData = cache.get(cacheKey)
            // As above, only a successful cached bean short-circuits the request.
            if (cachedData != null && cachedData.isSuccess()) {
                return cache.get(cacheKey) as TrainingQuestionBean
            }
            val data = api.trainingQuestion(statID, schoolID, classNum, subjectID)
            cache.put(cacheKey, data)
            return data
        } catch (e: Exception) {
            val data: TrainingQuestionBean = when (e) {
                is HttpException -> try {
                    val jsonString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "${jsonString ?: "No json"}")
                    }
                    if (jsonString == null || jsonString.isBlank()) {
                        val defaultJsonObject = JSONObject()
                        defaultJsonObject.put("code", e.code())
                        defaultJsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(
                            defaultJsonObject.toString(),
                            TrainingQuestionBean::class.java
                        )
                    } else {
                        val json = JSONObject(jsonString)
                        // The data field is removed for the same reason as in
                        // questionDetailComment: a mismatched shape in an error body would break
                        // parsing.
                        json.remove("data")
                        val fromJson = Gson().fromJson(
                            json.toString(),
                            TrainingQuestionBean::class.java
                        )
                        val msg = fromJson.msg
                        // Same rules as above: blank or over 50 characters become the generic
                        // text, and a leading "503" becomes a restart notice.
                        fromJson.msg = when {
                            msg == null || msg.isBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }
                            msg.length > 50 -> {
                                "服务器内部错误"
                            }
                            else -> {
                                fromJson.msg
                            }
                        }
                        fromJson
                    }
                } catch (eI: Exception) {
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", e.code())
                    defaultJsonObject.put("msg", "服务器重启中，请稍后重试：$eI")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
                is SocketTimeoutException -> {
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
                is UnknownHostException -> {
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
                is ConnectException -> {
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    defaultJsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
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
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val defaultJsonObject = JSONObject()
                    defaultJsonObject.put("code", -1)
                    // Same ordering as above: the 503 check wins over the length check, and only
                    // long messages reach the "Connection" test.
                    defaultJsonObject.put("msg", when {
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
                    })
                    Gson().fromJson(defaultJsonObject.toString(), TrainingQuestionBean::class.java)
                }
            }
            return data
        }
    }
}
