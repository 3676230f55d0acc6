/*
 * Wraps two suspend calls on the Retrofit ApiResource service so that callers get a bean back
 * rather than an exception. Each method runs its request inside a try expression. On any Exception
 * it logs the error, starts from a JSON copy of a default BaseData, and sets "msg" based on the
 * exception type, HTTP status, server error body or message length. It then converts that JSON to
 * the method's return bean, and a final check fills msg if it is still blank.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.resources.PaperListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// On failure each request returns a bean whose "msg" holds a user-facing error text.
object ApiResourceManager : ApiManager() {
    /**
     * Resolved once, when the object is first accessed, and shared by both methods.
     */
    private val api: ApiResource =
        RetrofitClient.instance.getServer(ApiResource::class.java)

    /**
     * On success the service's bean is returned as is; only the catch branch builds a bean
     * locally.
     */
    suspend fun getPagerShareLink(id: Int): StringBean = try {
        api.getPagerShareLink(id)
    } catch (e: Exception) {
        Log.e("RequestError", "$e")
        // Template for every fallback bean: the default BaseData serialized to JSON, with only
        // "msg" overwritten later, so its other fields keep their defaults.
        val ob = JSONObject(BaseData().toJsonString())
        val errorBean: StringBean = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                val errorCode = e.code()
                // An OkHttp response body can be read only once, so its text is captured here and
                // reused below.
                val xx = e.response()?.errorBody()?.string()
                if (!xx.isNullOrBlank()) {
                    try {
                        // Throws if the body is not a JSON object or lacks "msg". The catch below
                        // then returns the template with no msg, leaving the apply block to fill
                        // it from the status code.
                        val mess = JSONObject(xx)
                        mess.put("msg",
                            when {
                                // The 503 prefix test runs before the length test, so a
                                // 40-character msg starting with 503 gets the restart text rather
                                // than the generic one. A msg of 30 characters or fewer passes
                                // through unchanged.
                                mess.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                mess.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                else -> mess.getString("msg")

                            }
                        )
                        mess.toString().toBeBean<StringBean>()
                    } catch (parseError: Exception) {
                        ob.toString().toBeBean<StringBean>()
                    }
                } else {
                    // With no body, the HTTP status message decides. If it is longer than 30
                    // characters or contains 503, the generic text gets the status code appended.
                    // Otherwise the message itself is appended; for example, a 500 with "Internal
                    // Server Error" appends that phrase.
                    ob.put("msg", when {
                        e.message().length > 30 -> "服务器错误，请稍后重试：$errorCode"
                        e.message().contains("503") -> "服务器错误，请稍后重试：$errorCode"
                        else -> "服务器错误，请稍后重试：${e.message()}"
                    })
                    ob.toString().toBeBean<StringBean>()
                }.apply {
                    if (msg.isNullOrBlank()) {
                        msg = when(errorCode) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：${this.code}"
                        }
                    }
                }
            }
            is SocketTimeoutException -> {
                // SocketTimeoutException, UnknownHostException and ConnectException are not
                // subclasses of one another, so reordering these three branches would not change
                // which one matches.
                Log.i("BeanError", "SocketTimeoutException")
                ob.put("msg", "网络异常，请求发送失败或者请求超时")
                ob.toString().toBeBean<StringBean>()
            }
            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                ob.put("msg", "访问异常，请检查链接和网络开关")
                ob.toString().toBeBean<StringBean>()
            }
            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                ob.put("msg", "服务器正在重启中")
                ob.toString().toBeBean<StringBean>()
            }
            else -> {
                Log.i("BeanError",(e.stackTraceToString()))
                Log.i("BeanError", "${e.localizedMessage ?: ""}")
                Log.i("BeanError", "${e.message ?: ""}")
                // Falls back from the localized message to the message to the stack trace, so
                // message is never null. A blank message gives the parse-error text, and one
                // containing 503 gives the busy text. A message under 30 characters is appended,
                // e.g. "Connection reset by peer" (24 characters). A longer one gets the restart
                // text only if it starts with "Connection", otherwise the parse-error text.
                val message = (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                ob.put("msg", if (message.isBlank()) "数据解析异常" else
                    when {
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        else -> if (message.length < 30) "数据错误，请稍后重试：$message" else
                            when {
                                message.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                    }
                )
                ob.toString().toBeBean<StringBean>()
            }
        }
        // Final guard for every branch: a bean whose msg is still blank gets a text built from its
        // code field.
        if (errorBean.msg.isNullOrBlank()) {
            errorBean.msg = "数据错误：${errorBean.code}"
        }
        errorBean
    }

    /**
     * Each optional filter is put into the body only when non-null, under the keys level,
     * subjectId, type, isImportant and category. page and limit are always sent, as current and
     * size.
     */
    suspend fun getPaperSystemList(
        levelID: Int? = null, subjectID: Int? = null, type: Int? = null, category: Int? = null,
        isImportant: Int? = null, page: Int, limit: Int
    ): PaperListBean = try {
        api.getPaperSystemList(
            bodyObj {
                levelID?.let { data: Int -> put("level", data) }
                subjectID?.let { data: Int -> put("subjectId", data) }
                type?.let { data: Int -> put("type", data) }
                isImportant?.let { data: Int -> put("isImportant", data) }
                category?.let { data: Int -> put("category", data) }
                put("current", page)
                put("size", limit)
            }
        )
    } catch (e: Exception) {
        Log.e("RequestError", "$e")
        val ob = JSONObject(BaseData().toJsonString())
        // Uses the same exception-to-msg mapping as getPagerShareLink, with each fallback
        // converted to PaperListBean instead.
        val errorBean: PaperListBean = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                val errorCode = e.code()
                val xx = e.response()?.errorBody()?.string()
                if (!xx.isNullOrBlank()) {
                    try {
                        val mess = JSONObject(xx)
                        mess.put("msg",
                            when {
                                mess.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                mess.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                else -> mess.getString("msg")

                            }
                        )
                        mess.toString().toBeBean<PaperListBean>()
                    } catch (parseError: Exception) {
                        ob.toString().toBeBean<PaperListBean>()
                    }
                } else {
                    ob.put("msg", when {
                        e.message().length > 30 -> "服务器错误，请稍后重试：$errorCode"
                        e.message().contains("503") -> "服务器错误，请稍后重试：$errorCode"
                        else -> "服务器错误，请稍后重试：${e.message()}"
                    })
                    ob.toString().toBeBean<PaperListBean>()
                }.apply {
                    // As above, this fills a blank msg only after an unparsable body or an empty
                    // server msg.
                    if (msg.isNullOrBlank()) {
                        msg = when(errorCode) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：${this.code}"
                        }
                    }
                }
            }
            is SocketTimeoutException -> {
                Log.i("BeanError", "SocketTimeoutException")
                ob.put("msg", "网络异常，请求发送失败或者请求超时")
                ob.toString().toBeBean<PaperListBean>()
            }
            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                ob.put("msg", "访问异常，请检查链接和网络开关")
                ob.toString().toBeBean<PaperListBean>()
            }
            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                ob.put("msg", "服务器正在重启中")
                ob.toString().toBeBean<PaperListBean>()
            }
            else -> {
                Log.i("BeanError",(e.stackTraceToString()))
                Log.i("BeanError", "${e.localizedMessage ?: ""}")
                Log.i("BeanError", "${e.message ?: ""}")
                val message = (e.localizedMessage ?: e.message ?: e.stackTraceToString())
                ob.put("msg", if (message.isBlank()) "数据解析异常" else
                    when {
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        else -> if (message.length < 30) "数据错误，请稍后重试：$message" else
                            when {
                                message.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                    }
                )
                ob.toString().toBeBean<PaperListBean>()
            }
        }
        // Catches any branch that left msg blank and derives the text from the bean's code.
        if (errorBean.msg.isNullOrBlank()) {
            errorBean.msg = "数据错误：${errorBean.code}"
        }
        errorBean
    }
}
