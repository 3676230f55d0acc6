package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.ClassCommentBean
import com.jalrenex.report.bean.ClassScoreRateBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Wraps report-comment and score-rate requests so callers always get a bean back instead of an
 * exception; failures are turned into a bean carrying a code and a user-facing msg.
 */
object ApiCommentManager : ApiManager() {

    private val api =
        RetrofitClient.getInstance().getServer(ApiComment::class.java)

    suspend fun classComment(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
        classType: Int?
    ) : ClassCommentBean {
        // Every argument, including nulls, is part of the key, so a null schoolID and a missing
        // class produce a distinct "null" segment rather than colliding with another entry.
        val key = "classComment_${statID}_${schoolID}_${classNum}_${subjectID}_${classType}"
        return try {
            // Only a cached entry whose isSuccess() is true is reused; error beans are stored too
            // but are skipped here, so a failed lookup is retried on the next call.
            val cacheBean = cache[key] as? BaseData
            if (cacheBean?.isSuccess() == true) {
                return cache[key] as ClassCommentBean
            }
            // The response is cached before its success is known; a non-success body overwrites
            // any earlier entry for the key but is ignored by the check above.
            return api.classComment(statID, schoolID, classNum, subjectID, classType)
                .also { cache[key] = it }
        } catch (e: Exception) {
            // Branch order matters: HttpException must be matched before the generic else branch,
            // and the specific socket exceptions before else, or their tailored messages would be
            // lost.
            when (e) {
                // HttpException捕获与解析
                is HttpException -> {
                    try {
                        // The error body can be read only once; reading it here consumes it, so
                        // nothing later can inspect it again.
                        val responseBody = e.response()?.errorBody()
                        val errorJson = responseBody?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        // With no body the message is built from the HTTP status alone, e.g. code
                        // 503 gives msg "服务器重启中，请稍后重试：" followed by the status text.
                        if (errorJson.isNullOrBlank()) {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${e.message()}")
                            val errorBean =
                                Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                            errorBean
                        } else {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject(errorJson)
                            // The "data" field is dropped so that a server error payload of an
                            // unexpected shape cannot make Gson fail while mapping it onto the
                            // bean's data type.
                            jsonObject.remove("data")
                            val errorBean =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    ClassCommentBean::class.java
                                )
                            errorBean.apply {
                                msg = errorBean.msg?.let {
                                    if (it.isNotBlank()) {
                                        // Server messages are replaced when they begin with "503",
                                        // are blank or null, or exceed 50 characters; a
                                        // 20-character message is passed through unchanged.
                                        if (it.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else {
                                            if (it.length > 50) {
                                                "服务器内部错误"
                                            } else {
                                                it
                                            }
                                        }
                                    } else {
                                        "服务器内部错误"
                                    }
                                } ?: "服务器内部错误"
                            }
                        }
                    } catch (in_e: Exception) {
                        // 解析并转换成错误数据类
                        val jsonObject = JSONObject()
                        // Reached when the body is not valid JSON or Gson rejects it; the parse
                        // exception text is appended so the original HTTP code still reaches the
                        // caller.
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${in_e}")
                        val errorBean =
                            Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                        errorBean
                    }
                }

                // SocketTimeoutException 异常捕获
                is SocketTimeoutException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    // Network-level failures carry code -1, which is never a valid HTTP status, so
                    // callers can tell them apart from server responses.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                    errorBean
                }

                // UnknownHostException 异常捕获
                is UnknownHostException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                    errorBean
                }

                // 拒绝链接
                is ConnectException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                    errorBean
                }

                // 捕获其他异常
                else -> {
                    // 解析并转换成错误数据类
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    (e.localizedMessage?.let {
                        it
                    } ?: run {
                        e.message ?: e.stackTraceToString()
                    }).let { errorMsg ->
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put(
                            "msg", if (errorMsg.isNotBlank()) {
                                // A "503" anywhere in the text wins first; otherwise messages
                                // under 30 characters are shown with the raw text appended, e.g. a
                                // 12-character message yields "数据错误，请稍后重试：" plus those 12
                                // characters.
                                if (errorMsg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else {
                                    if (errorMsg.length < 30) {
                                        "数据错误，请稍后重试：$errorMsg"
                                    } else {
                                        // Only long messages reach this check, so a short message
                                        // starting with "Connection" is still shown through the
                                        // branch above.
                                        if (errorMsg.startsWith("Connection")) {
                                            "服务器重启中"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                            } else {
                                "数据解析异常"// 兜底提示
                            }
                        )
                        val errorBean =
                            Gson().fromJson(jsonObject.toString(), ClassCommentBean::class.java)
                        errorBean
                    }
                }
            }
        }
    }

    /**
     * Same flow as classComment with a separate key prefix, so the two caches never share entries
     * even for identical arguments.
     */
    suspend fun classScoreRate(
        statID: Int,
        schoolID: Int?,
        classNum: String?,
        subjectID: Int,
        classType: Int?
    ) : ClassScoreRateBean {
        val key = "classScoreRate_${statID}_${schoolID}_${classNum}_${subjectID}_${classType}"
        return try {
            // Success-only reuse: an error bean left in the cache forces a fresh request.
            val cacheBean = cache[key] as? BaseData
            if (cacheBean?.isSuccess() == true) {
                return cache[key] as ClassScoreRateBean
            }
            return api.classScoreRate(statID, schoolID, classNum, subjectID, classType)
                .also { cache[key] = it }
        } catch (e: Exception) {
            when (e) {
                // HttpException捕获与解析
                is HttpException -> {
                    try {
                        val responseBody = e.response()?.errorBody()
                        val errorJson = responseBody?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError", errorJson ?: "No json"
                            )
                        }
                        if (errorJson.isNullOrBlank()) {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${e.message()}")
                            val errorBean =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    ClassScoreRateBean::class.java
                                )
                            errorBean
                        } else {
                            // 解析并转换成错误数据类
                            val jsonObject = JSONObject(errorJson)
                            // Removing "data" keeps Gson from failing on an error payload whose
                            // data does not match the score-rate type.
                            jsonObject.remove("data")
                            val errorBean =
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    ClassScoreRateBean::class.java
                                )
                            errorBean.apply {
                                msg = errorBean.msg?.let {
                                    if (it.isNotBlank()) {
                                        // Long, blank, null or "503"-prefixed server messages are
                                        // swapped for fixed text; short messages are kept as sent.
                                        if (it.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else {
                                            if (it.length > 50) {
                                                "服务器内部错误"
                                            } else {
                                                it
                                            }
                                        }
                                    } else {
                                        "服务器内部错误"
                                    }
                                } ?: "服务器内部错误"
                            }
                        }
                    } catch (in_e: Exception) {
                        // 解析并转换成错误数据类
                        val jsonObject = JSONObject()
                        // Falls back to the HTTP status when the error body cannot be parsed,
                        // keeping the parse failure text in msg.
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "${"服务器重启中，请稍后重试"}：${in_e}")
                        val errorBean =
                            Gson().fromJson(
                                jsonObject.toString(),
                                ClassScoreRateBean::class.java
                            )
                        errorBean
                    }
                }

                // SocketTimeoutException 异常捕获
                is SocketTimeoutException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                    errorBean
                }

                // UnknownHostException 异常捕获
                is UnknownHostException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                    errorBean
                }

                // 拒绝链接
                is ConnectException -> {
                    // 解析并转换成错误数据类
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    val errorBean =
                        Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                    errorBean
                }

                // 捕获其他异常
                else -> {
                    // 解析并转换成错误数据类
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    (e.localizedMessage?.let {
                        it
                    } ?: run {
                        // The stack trace is the last resort so the chain below always has a
                        // non-null string to classify.
                        e.message ?: e.stackTraceToString()
                    }).let { errorMsg ->
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put(
                            "msg", if (errorMsg.isNotBlank()) {
                                if (errorMsg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else {
                                    // Short messages are shown verbatim after a prefix; only
                                    // messages of 30 characters or more are checked for a
                                    // "Connection" start.
                                    if (errorMsg.length < 30) {
                                        "数据错误，请稍后重试：$errorMsg"
                                    } else {
                                        if (errorMsg.startsWith("Connection")) {
                                            "服务器重启中"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                            } else {
                                "数据解析异常"// 兜底提示
                            }
                        )
                        val errorBean =
                            Gson().fromJson(jsonObject.toString(), ClassScoreRateBean::class.java)
                        errorBean
                    }
                }
            }
        }
    }

}
