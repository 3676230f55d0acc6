/*
 * Wraps each call of the ApiAuth Retrofit service in a suspend function that returns the service's
 * bean on success. On failure it turns the exception into a bean of that same type carrying a code
 * and a user-facing msg. Outside the server-error path, every such bean is made the same way: a
 * JSONObject is filled with code and msg, serialized, and deserialized by a fresh Gson into the
 * target class. A server error response instead has its body parsed, stripped of data,
 * deserialized and then given a rewritten msg. All methods share the one api proxy made when the
 * object is first used, and the shown code needs no order between calls.
 */
package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.LoginBean
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.bean.WechatBindBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiAuth
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Every request here except identityVerify and identitySkip catches any Exception other than
 * cancellation, which is rethrown, and returns a
 * bean of the call's own type instead of throwing. Callers therefore tell success from failure by
 * the bean's code and msg, not by catching.
 */
object ApiAuthManager : ApiManager() {
    /**
     * Built once, when the object is first accessed, by asking the RetrofitClient singleton for an
     * ApiAuth implementation, and every method below calls through this one instance. If building
     * it throws, the object fails to initialize, and later access to the object fails as well, so
     * no method here can be called.
     */
    private val api: ApiAuth = RetrofitClient.getInstance().getServer(ApiAuth::class.java)

    /**
     * Sends username and password together with the default token under the Basic prefix, and
     * returns the server's LoginBean. On failure the result is a LoginBean built from the
     * exception, so only code and msg are meaningful. For example, a read timeout returns code -1
     * with the network-failure text.
     */
    suspend fun loginAccount(username: String, password: String): LoginBean {
        // The token comes from HttpConstants and not from the caller, so every account login sends
        // the same value whatever the credentials are.
        val token = HttpConstants.DEFAULT_TOKEN
        return try {
            // Named arguments bind username and password to the matching parameters of
            // ApiAuth.loginAccount, so reordering them here cannot swap the values that are sent.
            api.loginAccount("Basic $token", username = username, password = password)
        } catch (e: Exception) {
            // Must stay first in the catch. Catching Exception also catches coroutine
            // cancellation, and on the JVM kotlinx.coroutines' CancellationException is this same
            // java.util.concurrent class. Rethrowing lets a cancelled scope stop instead of
            // receiving an error bean.
            if (e is CancellationException) throw e
            // When ClientUtil.isDebug() returns true, the raw exception is logged once under
            // RequestError, before the type-specific logging below. Otherwise nothing is logged
            // here.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // The branches are exclusive by type. HttpException means the server did answer, with
            // a non-2xx status, and the others are transport failures. Anything not listed falls
            // into the else branch. Coroutine cancellation is rethrown above and never gets here.
            when(e){
                is HttpException -> {
                    // Everything inside this try can throw: reading the body, parsing it as JSON,
                    // and Gson's deserialization. Any such failure drops to the inner catch, which
                    // still reports the HTTP status.
                    try {
                        // Either response() or errorBody() may be null, which leaves errorBody
                        // null and sends control to the empty-body branch. string() reads the
                        // whole body and closes it, so the body cannot be read a second time
                        // afterwards.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            // Two separate debug checks log the exception type and then the body
                            // text, or No json when there is no body.
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        // A null, empty or whitespace-only body takes the else branch. Any other
                        // body is handed to JSONObject, and a non-JSON body such as an HTML error
                        // page makes it throw into the inner catch.
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            // Removes data before deserializing, so Gson reads only the remaining
                            // fields and a data value whose shape differs from the bean's data
                            // type cannot fail the parse. As a result, the error bean never
                            // carries the body's data.
                            json.remove("data")
                            // Fields present in the error body, such as code, are copied into the
                            // bean. Fields missing from it are left as Gson leaves them.
                            val errorBean = Gson().fromJson(
                                json.toString(), LoginBean::class.java
                            )
                            // Rewrites msg with checks in this order. Null or blank gives the
                            // internal-error text, a leading 503 gives the restarting text, more
                            // than 50 characters gives the internal-error text, and anything else
                            // is kept. Because 503 is tested first, a 70-character message
                            // starting with 503 gets the restarting text rather than the generic
                            // one.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                // The !! relies on the blank check just above having ruled out
                                // null. startsWith matches only at index 0, so a short message
                                // such as Error 503 keeps its own text.
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    // Example: a 12-character server msg passes both checks and
                                    // reaches the user unchanged, while the bean's code is
                                    // whatever the error body held.
                                    errorBean.msg
                                }
                            }
                            // This value becomes the result of the inner try, and so of the whole
                            // HttpException branch and of the method.
                            errorBean
                        } else {
                            // With no body to read, the bean is built from the HTTP status and
                            // Retrofit's message(), which is the response's status text. For
                            // example, a 502 with an empty body gives code 502 and the restarting
                            // text followed by that status text.
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), LoginBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        // Here e is still the outer HttpException, so the code is the real HTTP
                        // status while the msg appends e1's toString, which is the parse failure's
                        // class name and message. A 500 whose body is an HTML page therefore
                        // yields code 500 and a msg that names the JSON parse error.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), LoginBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // A timeout has no HTTP status, so code -1 is used. It lies outside the range
                    // of HTTP status codes and keeps these beans apart from the HttpException
                    // branch, which reports real statuses.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
                is UnknownHostException -> {
                    // Raised when the host name cannot be resolved, for example with networking
                    // switched off or a wrong host. The msg asks the user to check the link and
                    // the network switch.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
                is ConnectException -> {
                    // Raised when a connection cannot be opened, for example when it is refused,
                    // and every such case is reported with the restarting text.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
                else -> {
                    // Three separate debug checks log the full stack trace, the localized message
                    // and the plain message, so all three candidates for content below are
                    // visible.
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Falls back from localizedMessage to message to the stack trace.
                    // stackTraceToString never returns null, so content is always a string. A
                    // message that is empty but not null stops the chain there and ends in the
                    // blank branch.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order matters: 503 anywhere in content wins, then any text shorter than 30
                    // characters is shown after the data-error prefix, and only longer text is
                    // tested for a Connection prefix. So Connection reset, at 16 characters,
                    // becomes the data-error text with that content appended, while a 40-character
                    // message starting with Connection becomes the restarting text.
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            // Longer text that does not start with Connection, such as a long Gson
                            // syntax message, ends as the data-parse-error text, which hides the
                            // detail from the user.
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    // The else branch always uses code -1, like the transport failures, so only
                    // msg separates an unexpected exception from a timeout or a refused
                    // connection.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    // A new Gson with default settings is created for each conversion and fills
                    // the LoginBean from just code and msg.
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Phone login: sends the default token under Basic, the phone number with an SMS@ prefix, and
     * the SMS code. For phone 12345 the second argument is SMS@12345.
     */
    suspend fun loginPhone(phone: String, smsCode: String): LoginBean {
        val token = HttpConstants.DEFAULT_TOKEN
        return try {
            // The arguments here are positional, unlike in loginAccount, so their order must match
            // the parameter order of ApiAuth.loginPhone.
            api.loginPhone("Basic $token", "SMS@$phone", smsCode)
        } catch (e: Exception) {
            // Same rule as every catch in this object: cancellation is rethrown before any logging
            // or mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // From here on the handling matches loginAccount step for step and also yields a
            // LoginBean. A change to one message or threshold has to be repeated in each method to
            // keep them consistent.
            when(e){
                is HttpException -> {
                    try {
                        // Reading the body consumes it, so this is the only read of the error
                        // response in this branch.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            // Throws JSONException for a body that is not a JSON object, for
                            // example a bare JSON array, and that failure lands in the catch
                            // below.
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), LoginBean::class.java
                            )
                            // Example: an error body of {"code":400,"msg":""} yields code 400 with
                            // the internal-error text, because a blank msg is treated the same as
                            // a null one.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            // e.code() is the HTTP status, so callers can find values like 401 in
                            // the same field that elsewhere holds the server's own codes or -1.
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), LoginBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // The inner failure is reported with the HTTP status rather than -1, so a
                        // server error stays recognizable even when its body could not be parsed.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), LoginBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    // The same timeout text is used for a send failure and a read timeout, since
                    // both arrive as SocketTimeoutException.
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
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
                    // Example: an IllegalStateException with the message Expected BEGIN_OBJECT,
                    // which is 21 characters, contains no 503 and is under 30 characters, so it
                    // becomes the data-error text with that message appended.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    // The result has code -1 and one of the four msg texts chosen above.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
            }
        }
    }

    /**
     * WeChat login. The annotation only declares JSONException to Java callers. Kotlin does not
     * enforce it, and the JSON parsing in the HttpException branch has its own catch. Failures
     * still return a LoginBean, as in the other login methods.
     */
    @Throws(JSONException::class)
    suspend fun loginWX(wxCode: String, smsCode: String? = null): LoginBean {
        val token = HttpConstants.DEFAULT_TOKEN
        // The login type is built from wxCode with a prefix chosen by ClientUtil.isTeacher(). For
        // wxCode abc it is WX@WX-TCH#abc when that call returns true and WX@WX-STU#abc otherwise.
        // It is computed before the try, so an exception here reaches the caller instead of
        // becoming a bean.
        val loginType = if (ClientUtil.isTeacher()) "WX@WX-TCH#$wxCode" else "WX@WX-STU#$wxCode"
        return try {
            // smsCode defaults to null and is passed through unchanged. The token again uses the
            // Basic prefix, as in the other two logins.
            api.loginWX("Basic $token", loginType, smsCode)
        } catch (e: Exception) {
            // Cancellation must pass through unchanged here too, before the JSON-based mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        // A null response or body leads to the code-from-status branch, not to a
                        // parse attempt.
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), LoginBean::class.java
                            )
                            // Example: an error msg of 503 backend down starts with 503 and is
                            // replaced by the restarting text, whatever code the body holds.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            // The status text from message() can be empty, in which case the msg
                            // ends right after the restarting prefix.
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), LoginBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // Building this bean does no parsing of server data, so it does not fail
                        // the way the inner try did.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), LoginBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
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
                    // Same fallback chain as the other methods, so a Gson failure while reading a
                    // successful response, which is not an HttpException, is also handled here.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        // Unlike the server-msg check, which tests only the start of the text,
                        // this one finds 503 anywhere. Content such as upstream returned 503 gives
                        // the busy text.
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    // Returns the LoginBean built from code -1 and the chosen msg, which ends the
                    // error path for loginWX.
                    Gson().fromJson(
                        json.toString(), LoginBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Calls the logout endpoint with no arguments and returns its BaseData. The shown code clears
     * nothing locally, and a failure comes back as a BaseData with code and msg instead of an
     * exception.
     */
    suspend fun logout(): BaseData {
        return try {
            api.logout()
        } catch (e: Exception) {
            // Rethrowing cancellation keeps a cancelled logout from being reported to the caller
            // as a server or network failure.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // The handling matches the login methods, but every bean is built as BaseData.
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        // A JSON error body is turned into BaseData after its data is removed. The
                        // msg is then normalized with the blank, 503 and 50-character checks in
                        // that order.
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            // Carries the HTTP status of the failed logout call, for example 401
                            // if the server rejects the request with an empty body.
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), BaseData::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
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
                    // The candidate text for an unexpected failure. Its length decides whether it
                    // is shown to the user or replaced by a fixed text.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
            }
        }
    }

    /**
     * Fetches a StringBean from the notification endpoint. Because data is removed from error
     * bodies and the fallback beans hold only code and msg, a failed call never returns
     * notification data.
     */
    suspend fun getNotification(): StringBean {
        return try {
            api.getNotification()
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled fetch is not mistaken for a missing
            // notification.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            // Removing data means the returned StringBean never carries whatever
                            // data the error body held.
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), StringBean::class.java
                            )
                            // A StringBean is checked by the same three rules. For a 51-character
                            // msg the internal-error text replaces it, while a 50-character msg is
                            // kept.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), StringBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // The HTTP status goes into code even though the body parse failed, so a
                        // caller can still branch on a 5xx or 4xx value.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), StringBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), StringBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), StringBean::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), StringBean::class.java
                    )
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
                    // localizedMessage is tried first. For most exceptions it equals message, so
                    // the second fallback matters only when the first returns null.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), StringBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Sends the push token as the only argument. A failure returns a BaseData rather than
     * throwing, so a caller that ignores the result will not notice a failed registration.
     */
    suspend fun setPushToken(pushToken: String): BaseData {
        return try {
            api.setPushToken(pushToken)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled registration propagates like any other
            // coroutine cancellation.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        // Blank error bodies skip parsing and report the status; other bodies are
                        // parsed and normalized as in the methods above.
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), BaseData::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // The code -1 here and in the next two branches never comes from the
                    // HttpException branch, which always uses a status or the body's own code.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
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
                    // Same content selection as elsewhere. Only the first non-null of the three
                    // sources is used, and the other two are not consulted even if the chosen one
                    // is blank.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
            }
        }
    }

    /**
     * Fetches the current user's details as a UserDetailBean. On failure the bean has code and msg
     * but no detail data, so callers should check code before reading user fields.
     */
    suspend fun getUserDetail(): UserDetailBean {
        return try {
            api.getUserDetail()
        } catch (e: Exception) {
            // A cancelled fetch is rethrown rather than being turned into an empty detail bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            // Stripping data keeps a malformed or differently shaped data object
                            // in the error body from breaking deserialization into UserDetailBean.
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), UserDetailBean::class.java
                            )
                            // Normalizes the server's msg before it reaches the UI. Texts longer
                            // than 50 characters are replaced by the fixed internal-error text.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), UserDetailBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // The status of the failed detail request becomes the bean's code, even
                        // though its body could not be parsed.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), UserDetailBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), UserDetailBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), UserDetailBean::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), UserDetailBean::class.java
                    )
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
                    // Text for the else branch, taken from the first non-null of localized
                    // message, message and stack trace.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), UserDetailBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Sends the avatar string in a body object under the key avatar and returns the server's
     * BaseData. Failures, including one while building the body, come back as BaseData.
     */
    suspend fun editUserAvatar(avatar: String): BaseData {
        return try {
            // Building the body inside the try means a failure while building it goes through the
            // same branches as a failed request. It ends in the else branch unless it is one of
            // the listed exception types.
            val body = bodyObj {
                put("avatar", avatar)
            }
            api.editUserAvatar(body)
        } catch (e: Exception) {
            // The cancellation check covers both body construction and the request, since both sit
            // in the same try.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            // The error bean for an avatar change has no data; only code, msg and
                            // other top-level fields survive.
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // Reports the HTTP status of the failed upload request with the parse
                        // failure's text appended.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), BaseData::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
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
                    // An exception from body construction would also be classified here by its
                    // message.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
            }
        }
    }

    /**
     * Binds a social account with an authorization code and a state that defaults to WX, returning
     * a WechatBindBean. As in loginWX, the annotation only informs Java callers, and failures are
     * returned as beans.
     */
    @Throws(JSONException::class)
    suspend fun bindSocial(code: String, state: String = "WX"): WechatBindBean {
        return try {
            // code and state are passed through unchanged, and nothing is added as a prefix here,
            // unlike in loginWX.
            api.bindSocial(code, state)
        } catch (e: Exception) {
            // Cancellation is rethrown ahead of the mapping, as in every other catch of this
            // object.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            // Removing data before Gson runs means a bind error never returns a
                            // partially filled binding payload.
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), WechatBindBean::class.java
                            )
                            // The same three checks apply. A msg of exactly 50 characters is kept,
                            // while one of 51 becomes the internal-error text.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), WechatBindBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // The HTTP status of the bind call goes into code, so a failed bind whose
                        // body was not JSON is still distinguishable by status.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), WechatBindBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), WechatBindBean::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), WechatBindBean::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), WechatBindBean::class.java
                    )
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
                    // Content for an unexpected bind failure, and its length decides whether the
                    // user sees it.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), WechatBindBean::class.java
                    )
                }
            }
        }
    }

    /**
     * Unbinds a social account. encryptPassword is passed as received, with no encryption done
     * here, and type defaults to 1 and is passed through unchanged. Failures return a BaseData
     * with code and msg.
     */
    suspend fun unbindSocial(encryptPassword: String, type: Int = 1): BaseData {
        return try {
            api.unbindSocial(encryptPassword, type)
        } catch (e: Exception) {
            // Cancellation is rethrown before mapping so a cancelled unbind does not appear as a
            // failure bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            // A rejected unbind, for example one with a wrong password, reaches
                            // the caller through this normalized msg when the server's text is 50
                            // characters or fewer.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // Reports the real HTTP status of the unbind call alongside the parse
                        // error text.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), BaseData::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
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
                    // The same selection applies: the first non-null source is kept even if it is
                    // blank.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
            }
        }
    }

    /**
     * Requests an SMS code for the given phone, passed unchanged without the SMS@ prefix that
     * loginPhone adds. Failures come back as a BaseData.
     */
    suspend fun getSMSCodeDirectly(phone: String): BaseData {
        return try {
            api.getSMSCodeDirectly(phone)
        } catch (e: Exception) {
            // Cancellation of the request is rethrown rather than being reported as a failed send.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            // A short server msg, such as a rate-limit notice under 50 characters,
                            // reaches the user unchanged. A blank one becomes the internal-error
                            // text.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // Carries the HTTP status of the SMS request even when its error body
                        // could not be parsed.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), BaseData::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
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
                    // The fallback chain for an unexpected failure of the SMS request.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
            }
        }
    }

    /**
     * Sends the new phone number and its verification code in one body object and returns
     * BaseData. Failures, including any raised while building the body, become BaseData with code
     * and msg.
     */
    suspend fun editPhoneNumber(phoneNumber: String, code: String): BaseData {
        return try {
            // Builds the body with two keys, phone and code, inside the try, so a failure here is
            // mapped like a request failure.
            val body = bodyObj {
                put("phone", phoneNumber)
                put("code", code)
            }
            api.editPhoneNumber(body)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled phone change propagates as cancellation.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            // The msg of a rejected phone change passes through the same blank,
                            // 503 and length checks before the caller sees it.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // The HTTP status of the phone-change call is kept in code alongside the
                        // parse error text.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), BaseData::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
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
                    // The same fallback chain is used for any unlisted exception, including errors
                    // raised while building the body.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
            }
        }
    }

    /**
     * Changes the password for userID. defToken is passed first, null by default, followed by the
     * encrypted password and the id. Unlike the logins, no Basic prefix is added to defToken.
     */
    suspend fun editPasswordDirect(
        encryptedPassword: String, userID: Int, defToken: String? = null
    ): BaseData {
        return try {
            // The argument order differs from the parameter order, so it must match
            // ApiAuth.editPasswordDirect and not this method's signature.
            api.editPasswordDirect(defToken, encryptedPassword, userID)
        } catch (e: Exception) {
            // Cancellation is rethrown before any bean is built for a cancelled password change.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when(e){
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", errorBody ?: "No json")
                        }
                        if (!errorBody.isNullOrBlank()) {
                            val json = JSONObject(errorBody)
                            json.remove("data")
                            val errorBean = Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                            // A rejected password change is reported through the normalized msg,
                            // and messages over 50 characters are replaced by the internal-error
                            // text.
                            errorBean.msg = if (errorBean.msg.isNullOrBlank()) {
                                "服务器内部错误"
                            } else {
                                if (errorBean.msg!!.startsWith("503")) {
                                    // 处理 503 错误
                                    "服务器重启中，请稍后重试"
                                } else if (errorBean.msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    errorBean.msg
                                }
                            }
                            errorBean
                        } else {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                json.toString(), BaseData::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        // Reports the real HTTP status of the password call with the parse error
                        // appended.
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        Gson().fromJson(
                            json.toString(), BaseData::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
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
                    // The fallback content for an unexpected failure of the password change.
                    val content = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val msg = if (content.isNotBlank()) {
                        if (content.contains("503")) {
                            // 处理 503 错误
                            "网络繁忙，请稍后再试"
                        } else if (content.length < 30) {
                            "数据错误，请稍后重试：$content"
                        } else {
                            if (content.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    Gson().fromJson(
                        json.toString(), BaseData::class.java
                    )
                }
            }
        }
    }

    /**
     * Calls straight through with no catch, so HttpException, IO failures and cancellation all
     * reach the caller, who must handle them and who never gets an error bean from here.
     */
    suspend fun identityVerify(code: String): BaseData {
        return api.identityVerify(code)
    }

    /**
     * Like identityVerify, this has no error mapping, and any exception from the call propagates
     * to the caller unchanged.
     */
    suspend fun identitySkip(): BaseData {
        return api.identitySkip()
    }
}
