package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.homework.MicClsKnowledgeBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiLibResourceImpl : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    // 微课视频
    suspend fun misClsChapterKnowledge(bookID: Int, chapterID: Int): MicClsKnowledgeBean {
        // The cache key includes both IDs, so each book and chapter pair is cached separately.
        val tag = "misClsChapterKnowledge_${bookID}_${chapterID}"
        // Every failure is turned into a MicClsKnowledgeBean carrying a code and msg, so callers
        // get a result object instead of an exception.
        return try {
            // 缓存中有成功的结果时直接返回
            val res = cache[tag] as BaseData?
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
            val res = cache[tag] as BaseData?
            if (res != null && res.isSuccess()) {
                cache[tag] as StringBean
            } else {
                // Unsuccessful responses are cached too, but the isSuccess check above makes the
                // next call replace them.
                api.misClsVideoUrl(videoID).apply { cache[tag] = this }
            }
        } catch (e: Exception) {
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
