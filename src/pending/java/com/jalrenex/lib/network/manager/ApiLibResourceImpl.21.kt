package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.homework.MicClsTextbookBean
import com.jalrenex.lib.bean.homework.MicClsTextbookChapterBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Each request method returns a bean on every path and never throws; failures come back as a bean
 * carrying a code and a user-facing msg.
 */
object ApiLibResourceImpl : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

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

}
