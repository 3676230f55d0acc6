/*
 * Wraps each progress and marking-management request of the ApiProgress service in a suspend
 * function that hands back a bean of the expected type instead of throwing for ordinary request
 * failures. Each method forwards its arguments to the matching call on the shared api object when
 * it needs fresh data. On any exception other than cancellation, it builds a substitute bean from
 * a JSON object holding a code and a user-facing msg. That code is the HTTP status for server
 * error responses and -1 for timeouts, unknown hosts, refused connections and every other failure.
 * Six methods (progressGroup, progressVisibleGroup, progressGroupRateList, progressSchool,
 * progressRate and progressDetail) first consult cache under a key made of a method prefix plus
 * their arguments, and store every response they fetch. Callers therefore tell success from
 * failure by the returned bean's fields rather than by catching exceptions.
 */
package com.jalrenex.marking.network

import android.util.Log

import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.bean.ExamManageBean
import com.jalrenex.marking.bean.ProgressClassDetailBean
import com.jalrenex.marking.bean.ProgressDetailBean
import com.jalrenex.marking.bean.ProgressGroupRateBean
import com.jalrenex.marking.bean.ProgressListBean
import com.jalrenex.marking.bean.ProgressRateBean
import com.jalrenex.marking.bean.ProgressSchoolRateBean
import com.jalrenex.marking.bean.ProgressTeacherBean
import com.jalrenex.marking.bean.ProgressVisibleGroupBean
import com.jalrenex.marking.bean.SchoolListBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * The object's only field of its own is api; cache, bodyObj and jsonToBean are used here but
 * declared elsewhere, so a change to them affects every method in this object at once.
 */
object ApiProgressManager: ApiManager() {

    /**
     * Created once, when this object is first accessed, and shared by every request below; because
     * Kotlin objects initialize on first access, a failure while getting the server here would
     * surface at the first call into ApiProgressManager.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiProgress::class.java)

    /**
     * Fetches one page of the exam management list; unlike the id-based calls further down, its
     * arguments travel in a body built by bodyObj, and nothing is cached.
     */
    suspend fun webMarkManageList(
        examPaperIdStr: String?,
        page: Int,
        limit: Int
    ): ExamManageBean = try {
        // The api result is returned as is when no exception is thrown; no field of the bean is
        // checked or altered on that path.
        api.webMarkManageList(
            bodyObj {
                put("examPaperIdStr", examPaperIdStr)
                // The page number is sent under the key current and the page size under size, with
                // no offset computed here: page 2 with limit 20 sends current 2 and size 20.
                put("current", page)
                put("size", limit)
            }
        )
    } catch (firstException: Exception) {
        // Rethrown first so coroutine cancellation still propagates; the else branch below would
        // otherwise absorb it, since it catches every remaining exception type, and a cancelled
        // caller would receive an error bean as if a response had arrived.
        if (firstException is CancellationException) throw firstException
        // Logged only when ClientUtil.isDebug() is true, and only in the methods without a cache;
        // the cached methods go straight to the when.
        if (ClientUtil.isDebug()) Log.e("RequestError", firstException.toString())
        // None of the listed exception types is a subclass of another, so the order of these
        // branches does not change which one runs; any type not listed falls to else.
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                // errorBody().string() reads and consumes the whole body, so it is read once here
                // and kept in errorJson; a missing response or body yields null.
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                // With no usable body there is no server message, so the bean is built from the
                // HTTP status: a 502 with status text Bad Gateway gives code 502 and the fixed
                // notice followed by Bad Gateway.
                if (errorJson.isNullOrBlank()) {
                    // jsonToBean takes its type argument from the function's declared return type,
                    // so this same expression produces an ExamManageBean in this method and a
                    // different bean in each method below.
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    // JSONObject(errorJson) throws JSONException when the body is not JSON, for
                    // example an HTML error page; the surrounding catch then supplies the fallback
                    // bean.
                    JSONObject(errorJson).apply {
                        // Removing data means the bean is filled only from the remaining fields,
                        // so whatever shape data has in an error body never reaches the mapping.
                        remove("data")
                    }.toString().jsonToBean<ExamManageBean>().also {
                        // The server's msg survives only when it is non-blank, does not start with
                        // 503 and is at most 50 characters. A null msg becomes the internal-error
                        // text, 503 Service Unavailable becomes the restarting notice, and a
                        // 60-character message is replaced, while a 20-character one passes
                        // through.
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            // This test comes after the 503 prefix test, so a long message that
                            // begins with 503 still receives the restarting text, not the generic
                            // one.
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached when reading, parsing or mapping the body throws; code keeps the HTTP
                // status, and the caught exception's toString, which includes its class name, is
                // appended to the notice.
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                // -1 marks every failure that produced no HTTP response, keeping these beans apart
                // from the real statuses that the HttpException branch copies into code.
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                // Raised when the host name cannot be resolved, which also happens when the device
                // has no network, so the message asks the user to check both the link and the
                // network switch.
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                // ConnectException is thrown when the connection is refused or cannot be opened,
                // as with a server that is not listening.
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                // The trace, the localized message and the plain message are logged as three
                // separate lines, and each null message is logged as an empty string.
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Takes the first non-null of localizedMessage, message and the stack trace text;
                // the last is never null, so msg is always a String, though it can still be blank.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    // The conditions are tried from top to bottom. Connection reset, at 16
                    // characters, meets the length test first and becomes the data-error text with
                    // the message appended; only a message of 30 or more characters that starts
                    // with Connection reaches the restarting text.
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        // A 503 anywhere in the text wins over both length-based tests, so HTTP
                        // 503 maps to the busy-network notice.
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        // Short messages are shown to the user after the notice, so bad field
                        // gives 数据错误，请稍后重试：bad field; longer messages are hidden behind the fixed
                        // parse-error text.
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Builds the same body as webMarkManageList and applies the same error mapping, but calls the
     * union endpoint; each method has its own copy of the handler, so editing one leaves the
     * others unchanged.
     */
    suspend fun unionWebMarkManageList(
        examPaperIdStr: String?,
        page: Int,
        limit: Int
    ): ExamManageBean = try {
        // Only the api method differs from the call above; the body keys examPaperIdStr, current
        // and size are identical.
        api.unionWebMarkManageList(
            bodyObj {
                put("examPaperIdStr", examPaperIdStr)
                put("current", page)
                put("size", limit)
            }
        )
    } catch (firstException: Exception) {
        // Must stay at the top of the catch block, because the when below ends in an else branch
        // that would otherwise absorb the cancellation.
        if (firstException is CancellationException) throw firstException
        if (ClientUtil.isDebug()) Log.e("RequestError", firstException.toString())
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                // isNullOrBlank also treats a body of only spaces or line breaks as missing, so
                // such a response takes the status-based bean.
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ExamManageBean>().also {
                        // The original text is read into a local first because it.msg is
                        // reassigned in the same block.
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            // Example: a 200-character stack dump sent back as msg is replaced by
                            // the internal-error text, and only the code from the error body
                            // reaches the caller.
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    // Example: a 500 response whose body is plain text ends here with code 500 and
                    // the notice followed by the JSONException text.
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                // Returned directly as a bean without touching any response, because a timeout
                // produces no HTTP status to report.
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // If both messages are null, the stack trace is tested instead; being longer than
                // 30 characters, it can only reach the 503, Connection or parse-error branches.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Passes examID and the nullable groupID straight to api.examSchoolList; no body is built and
     * nothing is cached, so every call reaches the server.
     */
    suspend fun examSchoolList(
        examID: Int,
        groupID: Int?
    ): SchoolListBean = try {
        // A null groupID is handed on unchanged; how it is sent is up to the api declaration.
        api.examSchoolList(examID, groupID)
    } catch (firstException: Exception) {
        // Cancellation is let through before any logging, so a cancelled request leaves no
        // RequestError line.
        if (firstException is CancellationException) throw firstException
        if (ClientUtil.isDebug()) Log.e("RequestError", firstException.toString())
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                // The status-based bean reuses HttpException.message(), the status text, which can
                // be empty, leaving only the fixed notice.
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        // Only data is removed; code, msg and any other top-level fields of the
                        // error body are kept for jsonToBean.
                        remove("data")
                    }.toString().jsonToBean<SchoolListBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            // startsWith is case-sensitive and looks only at the first characters,
                            // so a msg such as Error 503 is kept unless it is longer than 50
                            // characters.
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                // The fallback repeats the status-based shape, so callers see the same two fields
                // whether or not the body could be parsed.
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Uses localizedMessage first; for exceptions that do not override it, this is the
                // same text as message.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        // The full text is appended here, so this is the one branch where the
                        // exception's own words reach the user.
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Takes no arguments and is not cached, so every call fetches the whole list again from the
     * server.
     */
    suspend fun progressList(): ProgressListBean = try {
        api.progressList()
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        if (ClientUtil.isDebug()) Log.e("RequestError", firstException.toString())
        // The when is an expression: each branch yields the ProgressListBean returned to the
        // caller.
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                // Example: a 404 with an empty body gives code 404 and the notice followed by the
                // status text.
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressListBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                // code() here refers to the outer HttpException, not to the exception caught in
                // this block.
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Example: an exception whose message is blank yields the parse-error text without
                // appending anything.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Read-through cache: with isCache true a stored successful bean for this school and paper is
     * returned without a request; with false the server is always asked and the stored entry is
     * replaced.
     */
    suspend fun progressGroup(
        schoolID: Int,
        examPaperID: Int,
        isCache: Boolean = true
    ): ProgressDetailBean = try {
        // For school 3 and paper 12 the key is GroupProgress_3_12; its prefix differs from those
        // of the other methods returning ProgressDetailBean, so their entries do not collide.
        val key = "GroupProgress_${schoolID}_${examPaperID}"
        // Only entries whose isSuccess() returns true are served, so a stored unsuccessful
        // response leads to a new request instead of being replayed.
        if (isCache && cache.get(key)?.isSuccess() == true) {
            // The entry is fetched a second time rather than reusing the first lookup; within this
            // object only this method writes keys with this prefix, so the cast matches what was
            // stored.
            cache.get(key) as ProgressDetailBean
        } else {
            // also runs only when the api call returns, so beans built in the catch below are
            // never cached; a returned bean that is not a success is stored but, per the check
            // above, never served.
            api.progressGroup(schoolID,examPaperID).also { cache.put(key,it) }
        }
    } catch (firstException: Exception) {
        // The cached methods log no RequestError line before the when, unlike the uncached ones.
        if (firstException is CancellationException) throw firstException
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                // Same status-based shape as in the uncached methods; the cache is not touched on
                // any error path.
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    // Anything thrown from here, including JSONException from invalid JSON, is
                    // caught by the inner catch, not by the outer when.
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressDetailBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                // No retry is made: one timeout yields this bean, and with isCache true a later
                // call retries only because nothing was stored.
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Because this branch also catches exceptions from the cache lookup and the cast,
                // their messages pass through the same text rules.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Keyed by exam and paper, so examID 5 and paper 12 use ProgressVisibleGroup_5_12; pass
     * isCache false to force a fresh request that also overwrites the entry.
     */
    suspend fun progressVisibleGroup(
        examID: Int,
        examPaperID: Int,
        isCache: Boolean = true
    ): ProgressVisibleGroupBean = try {
        val key = "ProgressVisibleGroup_${examID}_${examPaperID}"
        // The isSuccess check is what allows a later call to retry after a stored response that
        // was not a success.
        if (isCache && cache.get(key)?.isSuccess() == true) {
            cache.get(key) as ProgressVisibleGroupBean
        } else {
            // The api receives examID before examPaperID, the same order as the key.
            api.progressVisibleGroup(examID,examPaperID).also { cache.put(key,it) }
        }
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    // The rest of the body maps into ProgressVisibleGroupBean; only the message is
                    // then adjusted.
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressVisibleGroupBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                // Same -1 code as the other transport failures, so only msg tells a timeout apart
                // from an unknown host or refused connection.
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // The elvis chain is evaluated once and the result kept, so each when condition
                // below tests the same string.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * groupID is part of the key and a null value prints as null, so examID 5, paper 12 and no
     * group use GroupRateList_5_12_null, separate from every numbered group.
     */
    suspend fun progressGroupRateList(
        examID: Int,
        examPaperID: Int,
        groupID: Int?,
        isCache: Boolean = true
    ): ProgressGroupRateBean = try {
        val key = "GroupRateList_${examID}_${examPaperID}_${groupID}"
        // A hit skips the network entirely, so a cached rate list stays as it was until a call
        // with isCache false replaces it.
        if (isCache && cache.get(key)?.isSuccess() == true) {
            cache.get(key) as ProgressGroupRateBean
        } else {
            // All three ids are passed in the same order as the key parts, and whatever comes back
            // is stored under that key.
            api.progressGroupRateList(examID,examPaperID,groupID).also { cache.put(key,it) }
        }
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                // An empty body here still produces a ProgressGroupRateBean, built through
                // jsonToBean from only code and msg.
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressGroupRateBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                // Example: a 503 whose body is an HTML page lands here with code 503 and the
                // notice plus the parse exception text.
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Example: message null and localizedMessage null falls back to the stack trace,
                // so msg is never empty for an exception that has a trace.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Parameters come in the order examPaperID, schoolID, groupID, while the key puts schoolID
     * first: paper 12, school 3 and group 7 give SchoolProgress_3_12_7.
     */
    suspend fun progressSchool(
        examPaperID: Int,
        schoolID: Int?,
        groupID: Int?,
        isCache: Boolean = true
    ): ProgressDetailBean = try {
        val key = "SchoolProgress_${schoolID}_${examPaperID}_${groupID}"
        // Both nullable ids print into the key, so school null and school 3 are cached separately.
        if (isCache && cache.get(key)?.isSuccess() == true) {
            cache.get(key) as ProgressDetailBean
        } else {
            // The api call receives the arguments in the function's own order, not in the key's
            // order.
            api.progressSchool(examPaperID,schoolID,groupID).also { cache.put(key,it) }
        }
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    // The bean type named here must match the declared return type, since the also
                    // block reads and writes msg on that bean.
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressDetailBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Same message chain as the other methods; any change to these rules has to be
                // repeated in each copy.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Not cached, and both ids are required Ints, unlike the nullable ids taken by the cached
     * school lookups.
     */
    suspend fun progressSchoolRate(
        schoolID: Int,
        examPaperID: Int
    ): ProgressSchoolRateBean = try {
        // The server is asked on every call; schoolID comes first, as in progressGroup.
        api.progressSchoolRate(schoolID,examPaperID)
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        // The first of the two debug log groups: this one records the exception itself, the
        // BeanError lines below record details per branch.
        if (ClientUtil.isDebug()) Log.e("RequestError", firstException.toString())
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressSchoolRateBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            // A msg of exactly 50 characters is kept, since only lengths above 50
                            // are replaced.
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                // The message is fixed and does not include the exception text, unlike the
                // short-message branch further down.
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        // A message of 29 characters is appended, while one of exactly 30
                        // characters falls through to the later tests.
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Has no isCache parameter, so once a successful bean is stored for an exam it is returned on
     * every later call for as long as that entry stays in the cache.
     */
    suspend fun progressRate(
        examID: Int
    ): ProgressRateBean = try {
        // examID 5 gives ProgressRateList_5; the key has no paper or group part, so one entry
        // serves the whole exam.
        val key = "ProgressRateList_${examID}"
        if (cache.get(key)?.isSuccess() == true) {
            cache.get(key) as ProgressRateBean
        } else {
            // On a miss, including a stored entry that is not a success, the response is fetched
            // and written over the old entry.
            api.progressRate(examID).also { cache.put(key,it) }
        }
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressRateBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            // The replacement covers both null and blank, so callers can show msg
                            // without a null check after this branch.
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // The stack trace used as a last resort comes from the exception caught here, not
                // from the failing network call alone.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Cached read-through. The key is built from examPaperID, schoolID and groupID, so calls that
     * differ only in groupID use separate entries.
     */
    suspend fun progressDetail(
        examPaperID: Int,
        schoolID: Int?,
        groupID: Int?,
        isCache: Boolean = true
    ): ProgressDetailBean = try {
        // For paper 8, a null school and a null group the key is "TeacherProgress_8_null_null".
        val key = "TeacherProgress_${examPaperID}_${schoolID}_${groupID}"
        // isCache false skips the lookup but still writes the new response, so a forced refresh
        // also updates the bean later cached reads return.
        if (isCache && cache.get(key)?.isSuccess() == true) {
            cache.get(key) as ProgressDetailBean
        } else {
            // The three ids are passed in the same order as they appear in the key.
            api.progressDetail(examPaperID, schoolID,groupID).also { cache.put(key,it) }
        }
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressDetailBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            // Error bodies are never written to the cache, so this rewritten msg
                            // affects only the current call.
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Exceptions from the cached read, such as a failed cast, are reported through
                // these same rules, since they share this catch.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Sends only the paper id, as a named argument to api.progressClassDetail; nothing is cached,
     * so every call reaches the server.
     */
    suspend fun progressDetailClass(
        examPaperID: Int
    ): ProgressClassDetailBean = try {
        // The named argument keeps the call correct even if other parameters with defaults precede
        // examPaperID in the api declaration.
        api.progressClassDetail(examPaperID = examPaperID)
    } catch (firstException: Exception) {
        if (firstException is CancellationException) throw firstException
        // As in the other uncached methods, the raw exception is logged before being mapped.
        if (ClientUtil.isDebug()) Log.e("RequestError", firstException.toString())
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        remove("data")
                    }.toString().jsonToBean<ProgressClassDetailBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            // Example: a 51-character msg from the server is shown as the
                            // internal-error text, not cut short.
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                // Unlike the else branch, a refused connection always gets this text, whatever its
                // message says.
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }

    /**
     * Forwards all six Int arguments positionally to api.unionTeacherDetail, so their order must
     * match that declaration; page and limit are passed as given and nothing is cached.
     */
    suspend fun unionTeacherDetail(
        schoolID: Int,
        examPaperID: Int,
        sheetDetailID: Int,
        teacherID: Int,
        page: Int,
        limit: Int
    ): ProgressTeacherBean = try {
        // No argument is checked here: a page of 0 or a negative limit is sent unchanged.
        api.unionTeacherDetail(schoolID, examPaperID, sheetDetailID, teacherID, page, limit)
    } catch (firstException: Exception) {
        // Cancellation rethrown so that leaving the screen or cancelling the scope stops the
        // request instead of yielding an error bean.
        if (firstException is CancellationException) throw firstException
        if (ClientUtil.isDebug()) Log.e("RequestError", firstException.toString())
        when (firstException) {
            is HttpException -> try {    // 无法访问网络或服务器直接返回错误
                val errorJson = firstException.response()?.errorBody()?.string()
                    .also {
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", it ?: "No json")
                    }
                // Example: a 401 with an empty body gives code 401 and the notice followed by the
                // status text.
                if (errorJson.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code",firstException.code())
                        put("msg","服务器重启中，请稍后重试：${firstException.message()}")
                    }.toString().jsonToBean()
                } else {
                    JSONObject(errorJson).apply {
                        // After removing data the error bean carries only code and msg, so any
                        // paging fields it has keep their defaults.
                        remove("data")
                    }.toString().jsonToBean<ProgressTeacherBean>().also {
                        val msg = it.msg
                        it.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length > 50 -> "服务器内部错误"
                            else -> it.msg
                        }
                    }
                }
            } catch (e: Exception) {
                // The inner catch keeps the caller from ever seeing a failure raised while reading
                // the error body.
                JSONObject().apply {
                    put("code",firstException.code())
                    put("msg","服务器重启中，请稍后重试：$e")
                }.toString().jsonToBean()
            }
            // 请求超时
            is SocketTimeoutException -> JSONObject().apply {
                put("code",-1)
                put("msg","网络异常，请求发送失败或者请求超时")
            }.toString().jsonToBean()
            // 请求域名错误
            is UnknownHostException -> JSONObject().apply {
                put("code",-1)
                put("msg","访问异常，请检查链接和网络开关")
            }.toString().jsonToBean()
            // 无法访问网络或服务器关闭
            is ConnectException -> JSONObject().apply {
                put("code",-1)
                put("msg","服务器正在重启中")
            }.toString().jsonToBean()
            else -> {   // 数据错误或请求被拦截
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", firstException.message ?: "")
                // Same three-step fallback as in every other method: localized message, then plain
                // message, then the stack trace.
                val msg = firstException.localizedMessage ?: firstException.message
                ?: firstException.stackTraceToString()
                JSONObject().apply {
                    put("code",-1)
                    // Worked order for this method: a blank msg gives the parse-error text, a text
                    // containing 503 the busy notice, one under 30 characters the data-error text
                    // with msg appended, one starting with Connection the restarting text, and
                    // anything else the parse-error text.
                    put("msg", when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }.toString().jsonToBean()
            }
        }
    }
}
