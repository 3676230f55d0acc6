/*
 * Wraps the ApiCms endpoints in suspend functions that, for most endpoints, never let a request
 * failure escape. Every exception except coroutine cancellation becomes a bean of the endpoint's
 * own type, carrying a code and a user-facing Chinese message. Each wrapper follows the same path:
 * it may look up a bean cached under a key built from its arguments, then calls the shared
 * Retrofit service and stores the response. On failure it branches on the exception type: HTTP
 * error, timeout, unknown host, refused connection, or anything else. HTTP errors reuse the
 * server's JSON body without its data field, so the server's code survives; every other case sets
 * code -1. The cache inherited from ApiManager is shared by all methods and only hands back
 * entries whose isSuccess() holds, while exception, tchContractsV2 and getTeacherBySchool have no
 * catch, so their failures reach the caller.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.ADBean
import com.jalrenex.lib.bean.cms.ProvinceBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.cms.CityBean
import com.jalrenex.lib.bean.cms.AllSubjectBean
import com.jalrenex.lib.bean.cms.LocCityBean
import com.jalrenex.lib.bean.cms.ContractBeanV2
import com.jalrenex.lib.bean.cms.GradeListBean
import com.jalrenex.lib.bean.cms.ClassListBean
import com.jalrenex.lib.bean.cms.SubjectStudentBean
import com.jalrenex.lib.bean.cms.HwkCheckTchBean
import com.jalrenex.lib.bean.cms.SchoolStudentBean
import com.jalrenex.lib.bean.cms.SubjectListBean
import com.jalrenex.lib.bean.qa.ClsListBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * Declared as a Kotlin object, so a single instance is created on first access. The api field and
 * the inherited cache are therefore shared by every caller; the methods below keep no other state
 * of their own.
 */
object ApiCmsManager : ApiManager() {

    /**
     * Built once, when the object initialises, from RetrofitClient's shared instance. Every
     * wrapper in this object sends its requests through this one service proxy, so a change to how
     * the client is configured affects all of these endpoints at once.
     */
    private val api: ApiCms = RetrofitClient
        .getInstance()
        .getServer(ApiCms::class.java)

    /**
     * Has no try/catch, unlike most wrappers here: HTTP errors, network failures and cancellation
     * all propagate to the caller. The info string goes through bodyFromString to become the
     * request body, and the reply is returned as a String.
     */
    suspend fun exception(info: String): String = api.exception(
        body = bodyFromString(info)
    )

    /**
     * Never throws for an exception from the request: every failure is turned into an ADBean with
     * a "code" and a "msg" built through Gson, so callers check the code instead of catching.
     * Cancellation of the coroutine is rethrown.
     */
    suspend fun getAD(pos: Int, page: Int, limit: Int): ADBean = try {
        // pos, page and limit are passed straight through to the request. No cache is read or
        // written, so every call goes to the network.
        api.getAD(
            pos = pos, page = page, limit = limit
        )
    } catch (e: Exception) {
        // Checked before any other handling. The CancellationException type used here is an
        // Exception subtype, so without this check a cancelled coroutine would receive an error
        // bean and carry on instead of stopping.
        if (e is CancellationException) throw e
        //输出错误内容到控制台
        if (ClientUtil.isDebug()) {
            // Written only when ClientUtil.isDebug() returns true. It logs the exception's
            // toString under the RequestError tag before the type-specific handling below.
            Log.e("RequestError", e.toString())
        }
        // Every non-HTTP branch sets code -1. The HTTP branch keeps whatever code the server's
        // error body carries, or falls back to the HTTP status when the body is unusable.
        when (e) {
            is HttpException -> {
                // Nested try: reading the error body or parsing it can itself throw. For example,
                // JSONObject rejects a non-JSON body such as an HTML error page. That second
                // failure must still yield a bean rather than escape from this catch block.
                try {
                    //读取错误响应体
                    val jsonString = e.response()?.errorBody()?.string()
                    // In debug, the failure type and the raw body are logged as separate BeanError
                    // entries; a null body is logged as No json.
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", jsonString ?: "No json")
                    }
                    // A blank body (empty or only whitespace) counts as no body, and the else
                    // branch then builds the bean from the HTTP status alone.
                    if (!jsonString.isNullOrBlank()) {
                        //通过body创建一个json对象
                        val json = JSONObject(jsonString)
                        //删除本该填充的数据字段数据
                        json.remove("data")
                        //不论服务器异常还是网络异常需要保证请求结果总要返回空的ADBean对象
                        val errorBean = Gson().fromJson(json.toString(), ADBean::class.java)
                        // The server's msg is vetted before a user sees it. Examples: a msg
                        // beginning with 503 becomes the "server restarting, please retry later"
                        // notice; a 20-character msg is kept as is; a null, blank or 60-character
                        // msg becomes the generic "internal server error" text. The code field
                        // parsed from the body is left untouched.
                        val msg = errorBean.msg
                        errorBean.msg = if (!msg.isNullOrBlank()) {
                            // Uses startsWith, so only a msg that begins with 503 is rewritten
                            // here. The generic branch further down uses contains instead, which
                            // also matches 503 in the middle of the text.
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                // Boundary: a msg of exactly 50 characters is still shown, while
                                // one of 51 characters is replaced.
                                if (msg.length <= 50) {
                                    errorBean.msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        } else {
                            "服务器内部错误"
                        }
                        // Returns the bean parsed from the server's body. The caller therefore
                        // sees the server's own code rather than -1 or the HTTP status.
                        return errorBean
                    } else {
                        // There is no body to parse, so the HTTP status (e.g. 502) becomes the
                        // bean's code. Retrofit's status message is appended after the restarting
                        // notice.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        return Gson().fromJson(json.toString(), ADBean::class.java)
                    }
                } catch (e1: Exception) {
                    // Reached when reading or parsing the error body fails. The code is still the
                    // HTTP status, and the parsing failure's toString is appended to the
                    // restarting notice.
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    return Gson().fromJson(json.toString(), ADBean::class.java)
                }
            }

            is SocketTimeoutException -> {
                // A timeout becomes code -1 with a "network error, request not sent or timed out"
                // message. Only code and msg appear in the JSON given to Gson, so no other field
                // of the bean is set from it.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }

            is UnknownHostException -> {
                // A host name that cannot be resolved is reported with code -1 and a message
                // asking the user to check the link and the network switch.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }

            is ConnectException -> {
                // A connection failure is reported to the user as "server is restarting", with
                // code -1.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }

            else -> {
                // In debug, three entries record the stack trace, the localized message and the
                // plain message. The user-facing text below is picked from the same three values.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    val localizedMessage = e.localizedMessage
                    Log.i("BeanError", localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    val message = e.message
                    Log.i("BeanError", message ?: "")
                }
                //根据错误内容载入错误信息:

                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // The source text is localizedMessage, else message, else the stack trace, so it
                // is never null. Checks run in order: any 503 inside the text wins first, then
                // text under 30 characters is shown after a "data error, please retry" prefix.
                // Only longer text is tested for a Connection prefix. For example, "Connection
                // reset" has 16 characters and is shown verbatim, whereas a 40-character text
                // starting with Connection becomes "server restarting".
                var msgString = "数据解析异常"
                if (!msg.isNullOrBlank()) {
                    msgString = if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        // Boundary: a 29-character text is shown verbatim, while one of 30
                        // characters or more falls through to the Connection test or the default.
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else {
                            if (msg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                // The code is -1 on this path whichever text was chosen. The default text is the
                // "data parsing error" message.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", msgString)
                return Gson().fromJson(json.toString(), ADBean::class.java)
            }
        }
    }

    /**
     * Same failure mapping as getAD, typed to ProvinceBean. It takes no arguments and uses no
     * cache, so each call performs the request.
     */
    suspend fun provinceList(): ProvinceBean = try {
        api.provinceList()
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation is not reported as a failure bean.
        if (e is CancellationException) throw e
        //输出错误内容到控制台
        if (ClientUtil.isDebug()) {
            Log.e("RequestError", e.toString())
        }
        when (e) {
            is HttpException -> {
                // Also guards e.response() and errorBody(): if either is null, the safe calls
                // yield a null string, and the blank test sends control to the status-based bean.
                try {
                    //读取错误响应体
                    val jsonString = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", jsonString ?: "No json")
                    }
                    // When the body has content it is parsed with JSONObject. A body that is not
                    // valid JSON throws there and lands in the inner catch below.
                    if (!jsonString.isNullOrBlank()) {
                        //通过body创建一个json对象
                        val json = JSONObject(jsonString)
                        //删除本该填充的数据字段数据
                        json.remove("data")
                        //不论服务器异常还是网络异常需要保证请求结果总要返回空的ProvinceBean对象
                        val errorBean = Gson().fromJson(json.toString(), ProvinceBean::class.java)
                        // Example: a body of {"code":500,"msg":"503 busy","data":{}} loses its
                        // data entry and keeps code 500, and its msg is replaced with the
                        // restarting notice.
                        val msg = errorBean.msg
                        errorBean.msg = if (!msg.isNullOrBlank()) {
                            if (msg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (msg.length <= 50) {
                                    errorBean.msg
                                } else {
                                    "服务器内部错误"
                                }
                            }
                        } else {
                            "服务器内部错误"
                        }
                        // The explicit return leaves the method directly from inside the nested
                        // try, carrying the vetted server bean.
                        return errorBean
                    } else {
                        // Reached for an empty error body; e.message() is Retrofit's HTTP status
                        // message, appended after the restarting notice.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        return Gson().fromJson(json.toString(), ProvinceBean::class.java)
                    }
                } catch (e1: Exception) {
                    // The inner failure's toString usually names its exception class, so the user
                    // text shows why the body could not be read.
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    return Gson().fromJson(json.toString(), ProvinceBean::class.java)
                }
            }

            is SocketTimeoutException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }

            is UnknownHostException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }

            is ConnectException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }

            else -> {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    val localizedMessage = e.localizedMessage
                    Log.i("BeanError", localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    val message = e.message
                    Log.i("BeanError", message ?: "")
                }
                //根据错误内容载入错误信息

                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                var msgString = "数据解析异常"
                if (!msg.isNullOrBlank()) {
                    // The contains test catches a 503 anywhere in the text, for example inside a
                    // long server message, before the length check can show it verbatim.
                    msgString = if (msg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else {
                            if (msg.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    }
                }
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", msgString)
                return Gson().fromJson(json.toString(), ProvinceBean::class.java)
            }
        }
    }

    /**
     * 城市列表
     *
     * @param provinceID 省份id
     */
    suspend fun cityList(provinceID: String): CityBean =
        try {
            // provinceID is passed through as given. There is no cache, so repeated calls for the
            // same province each go to the server.
            api.cityList(provinceID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Unlike stuContractsV2 below, this wrapper logs a RequestError entry in debug before
            // branching.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Here the when is the value of the catch block and of the whole function. Each
            // branch's last expression is the result, and no branch uses return.
            when (e) {
                is HttpException -> {
                    try {
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                jsonError ?: "No json"
                            )
                        }
                        // The blank test comes first here, the reverse of getAD's order. The
                        // outcome is the same: a null or blank body yields a bean built from the
                        // HTTP status.
                        if (jsonError.isNullOrBlank()) {
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put(
                                "msg",
                                "服务器重启中，请稍后重试：${e.message()}"
                            )
                            Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                        } else {
                            // Only the data entry is dropped, so the returned bean carries no
                            // payload from the error body, while code and msg come from the
                            // server.
                            val jsonObj = JSONObject(jsonError)
                            jsonObj.remove("data")
                            val baseData =
                                Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                            val msg = baseData.msg
                            // Evaluated top to bottom: a null or blank msg is caught first, so the
                            // startsWith and length checks never see null. For example, "503 busy"
                            // becomes the restarting notice and a 50-character msg is kept.
                            baseData.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            baseData
                        }
                    } catch (parseError: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        // The parse failure's description becomes part of the user message, while
                        // the code is still the HTTP status.
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$parseError")
                        Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Built through Gson from a two-key object, so the CityBean's list field gets
                    // nothing from this JSON.
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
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
                    val error =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order: blank, contains 503, under 30 characters, Connection prefix, and
                    // otherwise the data-parsing text. error cannot be null because
                    // stackTraceToString ends the elvis chain.
                    val msg = when {
                        error.isBlank() -> "数据解析异常"
                        error.contains("503") -> "网络繁忙，请稍后再试"
                        error.length < 30 -> "数据错误，请稍后重试：$error"
                        error.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }
            }
        }

    /**
     * 城市列表
     *
     */
    suspend fun cityAllList(): CityBean =
        try {
            // No parameters and no cache. It returns a CityBean like cityList, so the same code
            // and msg checks apply to the results of both methods.
            api.cityAllList()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // The branch order matches cityList exactly, so both methods give identical error
            // beans for identical failures.
            when (e) {
                is HttpException -> {
                    try {
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e(
                                "BeanError",
                                jsonError ?: "No json"
                            )
                        }
                        // Both a missing body and a whitespace-only body take this branch.
                        if (jsonError.isNullOrBlank()) {
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put(
                                "msg",
                                "服务器重启中，请稍后重试：${e.message()}"
                            )
                            Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                        } else {
                            // Throws for text that is not JSON, which sends control to the
                            // parseError branch below with the HTTP status as code.
                            val jsonObj = JSONObject(jsonError)
                            jsonObj.remove("data")
                            val baseData =
                                Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                            val msg = baseData.msg
                            // Example: a 51-character server message becomes the internal-error
                            // text; a short message is kept unchanged.
                            baseData.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> msg
                                else -> "服务器内部错误"
                            }
                            baseData
                        }
                    } catch (parseError: Exception) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$parseError")
                        Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }

                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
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
                    val error =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: an exception whose only text is "Expected BEGIN_OBJECT" has fewer
                    // than 30 characters, so the user sees the "data error, please retry" prefix
                    // followed by that text.
                    val msg = when {
                        error.isBlank() -> "数据解析异常"
                        error.contains("503") -> "网络繁忙，请稍后再试"
                        error.length < 30 -> "数据错误，请稍后重试：$error"
                        error.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CityBean::class.java)
                }
            }
        }

    /**
     * The return type is inferred from api.location() and from the LocCityBean error beans below.
     * No cache is read or written.
     */
    suspend fun location() =
        try {
            api.location()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // A single-line debug log, done before the type branches.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())

            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            jo.remove("data")
                            // apply runs on the parsed bean and returns the bean itself, so after
                            // msg is replaced the bean is the value of this branch.
                            Gson().fromJson(jo.toString(), LocCityBean::class.java).apply{
                                msg = when {
                                    // Inside apply, msg is the bean's own property. The !! on the
                                    // following checks holds because this first case has already
                                    // excluded null.
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    // Tests > 50 rather than <= 50, so the kept range is the same
                                    // as in getAD: non-blank text of up to 50 characters that does
                                    // not begin with 503.
                                    msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }
                                    else -> {
                                        this.msg
                                    }
                                }
                            }
                        } else {
                            // apply fills both keys and yields the JSONObject itself, which is
                            // then serialised for Gson.
                            val jo = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(jo.toString(), LocCityBean::class.java)
                        }
                    } catch (ex: Exception) {
                        // e is still the outer HttpException here, so its status becomes the code,
                        // and ex is the failure from reading or parsing the body.
                        val jo = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(jo.toString(), LocCityBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
                is UnknownHostException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
                is ConnectException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null, because stackTraceToString closes the chain, so the when below
                    // needs no null check.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errorMsg =
                        when {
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
                        }
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorMsg)
                    }
                    Gson().fromJson(jo.toString(), LocCityBean::class.java)
                }
            }
        }

    suspend fun allSubject() =
        try {
            // No arguments and no cache. Failures are mapped as in location, but into
            // AllSubjectBean.
            api.allSubject()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())

            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // A non-blank body is trusted to be JSON here. If it is not, JSONObject
                        // throws and the ex branch below answers instead.
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            jo.remove("data")
                            // Gson fills whatever fields the remaining JSON has; apply then
                            // rewrites msg in place and returns the bean.
                            Gson().fromJson(jo.toString(), AllSubjectBean::class.java).apply{
                                msg = when {
                                    msg.isNullOrBlank() -> {
                                        "服务器内部错误"
                                    }

                                    // A server msg like "503 Service Unavailable" starts with 503
                                    // and becomes the restarting notice.
                                    msg!!.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    msg!!.length > 50 -> {
                                        "服务器内部错误"
                                    }
                                    else -> {
                                        this.msg
                                    }
                                }
                            }
                        } else {
                            // Only the HTTP status and its message are available here, since the
                            // body was empty.
                            val jo = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                        }
                    } catch (ex: Exception) {
                        // Catches failures from string(), JSONObject and Gson alike, so every HTTP
                        // failure still yields an AllSubjectBean.
                        val jo = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ex")
                        }
                        Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                is UnknownHostException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                is ConnectException -> {
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Taken in this order: localizedMessage, then message, then the full stack
                    // trace as a last resort.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val errorMsg =
                        when {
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
                        }
                    val jo = JSONObject().apply {
                        put("code", -1)
                        put("msg", errorMsg)
                    }
                    Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
            }
        }

    /**
     * 按班级查询 ContractBeanV2，请求失败时返回带错误信息的数据
     * @param schoolGradeClassId    班级ID
     * @param isAll                 透传给接口的 isAll 参数
     * @param isCache               为 true 时优先返回缓存中成功的数据
     */
    suspend fun stuContractsV2(schoolGradeClassId: Int, isAll: Int, isCache: Boolean): ContractBeanV2 {
        // The key starts with StuContracts1, and the other overload uses StuContracts2, so the two
        // overloads never read each other's entries. For example, schoolGradeClassId 12 and isAll
        // 1 give StuContracts1,12,1. isCache is not part of the key.
        val cacheKey = "StuContracts1,${schoolGradeClassId},${isAll}"
        try {
            // With isCache, only a stored bean whose isSuccess() is true is returned. A missing
            // entry or a failed one falls through to a fresh request.
            if (isCache) {
                val cache = cache[cacheKey]
                // Within this object, this key is only written by the line below with the result
                // of api.stuContractsV2, so the entry is cast back to ContractBeanV2.
                if (cache != null && cache.isSuccess()) return cache as ContractBeanV2
            }
            // The result is stored even when isCache is false, so a later cached call can reuse
            // it. A response whose isSuccess() is false is stored too, but the check above never
            // hands it back.
            val cache = api.stuContractsV2(schoolGradeClassId, isAll = isAll)
            this.cache[cacheKey] = cache
            return cache
        } catch (e: Exception) {
            // Cancellation is rethrown; beans built in the branches below are returned but never
            // written to the cache.
            if (e is CancellationException) throw e
            // The when's value is the method's result, and every branch produces a ContractBeanV2
            // describing the failure.
            return when (e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        if (!errorBody.isNullOrBlank()) {
                            val obj = JSONObject(errorBody)
                            obj.remove("data")
                            val errorBean = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                            // 空的或过长的错误信息替换为通用提示
                            val msg = when {
                                // Null or blank comes first, so the !! on the next two checks
                                // never meets null.
                                errorBean.msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                errorBean.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                // Inclusive boundary: 50 characters are kept, 51 are replaced by
                                // the internal-error text.
                                errorBean.msg!!.length <= 50 -> {
                                    errorBean.msg
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                            // msg is assigned only after the when has read the original value, so
                            // every check saw the server's text.
                            errorBean.msg = msg
                            errorBean
                        } else {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            // Example: an HTTP 404 with an empty body gives code 404 and the
                            // restarting notice followed by Retrofit's status message.
                            Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                        }
                    } catch (err: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$err")
                        // err is the failure from reading or parsing the body; e.code() still
                        // supplies the HTTP status as code.
                        Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                }
                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                }
                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Equivalent to localizedMessage ?: message ?: stackTraceToString(). The
                    // result is typed as nullable, hence the !! on the next line.
                    val err = if (e.localizedMessage != null) {
                        e.localizedMessage
                    } else if (e.message != null) {
                        e.message
                    } else {
                        e.stackTraceToString()
                    }
                    // A blank text gives the data-parsing message; otherwise the when applies the
                    // 503, under-30 and Connection rules in that order.
                    val msg = if (err!!.isBlank()) {
                        "数据解析异常"
                    } else {
                        when {
                            err.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            err.length < 30 -> {
                                "数据错误，请稍后重试：${err}"
                            }
                            err.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    // Code -1 for every failure that reaches this final branch.
                    Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                }
            } as ContractBeanV2
        }
    }

    // Contract-loading requests. Failures are turned into a ContractBeanV2
    // carrying a readable message instead of being thrown.
    suspend fun stuContractsV2(
        gradeID: Int?,
        classNum: String?,
        isAll: Int,
        isCache: Boolean
    ): ContractBeanV2 {
        // Cache key built from the request arguments
        val cName = "StuContracts2,$gradeID,$classNum,$isAll"
        // Same cache-then-request flow as the first overload, but keyed by gradeID and classNum.
        // Null arguments appear as null in the key; for example, gradeID null, classNum "3" and
        // isAll 0 give StuContracts2,null,3,0.
        try {
            if (isCache) {
                val cached = cache[cName]
                // The stored bean is only reused when it reports success; an entry holding a
                // failed response triggers a new request.
                if (cached != null && cached.isSuccess()) {
                    return cache[cName] as ContractBeanV2
                }
            }
            // The arguments are passed by name; which server parameters they map to is decided by
            // ApiCms.
            val data = api.stuContractsV2(classNum = classNum, gradeID = gradeID, isAll = isAll)
            // Written regardless of isCache, so the cache holds the latest response for these
            // arguments.
            cache[cName] = data
            return data
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return when (e) {
                is HttpException -> {
                    try {
                        // The body is read with ?.string(), but the chain then uses a plain let,
                        // so the lambda runs even when the result is null; the blank check inside
                        // handles both null and empty.
                        e.response()
                            ?.errorBody()
                            ?.string()
                            .let { json ->
                                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                                // An empty body leaves only the HTTP status and Retrofit's message
                                // to report.
                                if(json.isNullOrBlank()){
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", e.code())
                                    jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                                }else{
                                    // Throws for a body that is not JSON, which moves control to
                                    // the e2 branch with the HTTP status as code.
                                    val jsonObject = JSONObject(json)
                                    jsonObject.remove("data")

                                    val errBean =
                                        Gson().fromJson(
                                            jsonObject.toString(),
                                            ContractBeanV2::class.java
                                        )

                                    // Example: a server msg of 30 characters that does not start
                                    // with 503 is kept; a null msg becomes the internal-error
                                    // text.
                                    errBean.msg = when {
                                        errBean.msg.isNullOrBlank() -> "服务器内部错误"
                                        errBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        errBean.msg!!.length > 50 -> "服务器内部错误"
                                        else -> errBean.msg
                                    }
                                    errBean
                                }
                            }
                    } catch (e2: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    // Taken in order: localizedMessage, then message, then the stack trace.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    // The text is chosen inline: a blank text, then 503, then under 30 characters,
                    // then a Connection prefix. For example, a 35-character "Connection closed by
                    // peer while reading" text becomes the restarting message.
                    jsonObject.put(
                        "msg", when {
                            errMsg.isBlank() -> "数据解析异常"
                            errMsg.contains("503") -> "网络繁忙，请稍后再试"
                            errMsg.length < 30 -> "数据错误，请稍后重试：$errMsg"
                            errMsg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }
            }
        }
    }

    /**
     * No arguments and no cache. The server's ContractBeanV2 is returned, or an error bean of the
     * same type built from the failure.
     */
    suspend fun tchContracts(): ContractBeanV2 {
        try {
            // The value is returned from inside the try, so only failures reach the catch below.
            return api.tchContracts()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // In debug, the raw exception is logged under RequestError before the type branches
            // run.
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        e.response()
                            ?.errorBody()
                            ?.string()
                            .let { json ->
                                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                                // The lambda parameter json may be null here, because let ran on a
                                // nullable string; isNullOrBlank covers that case.
                                if(json.isNullOrBlank()){
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", e.code())
                                    jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                                }else{
                                    val jsonObject = JSONObject(json)
                                    // Dropping data means no payload from the error body reaches
                                    // the bean.
                                    jsonObject.remove("data")

                                    val errBean =
                                        Gson().fromJson(
                                            jsonObject.toString(),
                                            ContractBeanV2::class.java
                                        )

                                    // Same rules as the second stuContractsV2: blank, then a 503
                                    // prefix, then more than 50 characters.
                                    errBean.msg = when {
                                        errBean.msg.isNullOrBlank() -> "服务器内部错误"
                                        errBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        errBean.msg!!.length > 50 -> "服务器内部错误"
                                        else -> errBean.msg
                                    }
                                    errBean
                                }
                            }
                    } catch (e2: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        // e2 is the failure from reading or parsing, and its description follows
                        // the restarting notice.
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")
                    // Never null; the when below reads it without any null check.
                    val errMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put(
                        "msg", when {
                            errMsg.isBlank() -> "数据解析异常"
                            errMsg.contains("503") -> "网络繁忙，请稍后再试"
                            errMsg.length < 30 -> "数据错误，请稍后重试：$errMsg"
                            errMsg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    Gson().fromJson(jsonObject.toString(), ContractBeanV2::class.java)
                }
            }
        }
    }

    /**
     * No try here: HTTP errors, timeouts and cancellation reach the caller unchanged. Only
     * non-null arguments are written into the body, and tchName goes under the key name. For
     * example, classNum "3" with the other arguments null gives a body holding only classNum.
     */
    suspend fun tchContractsV2(
        year: Int? = null,
        classNum: String? = null,
        tchName: String? = null
    ): ContractBeanV2 = api.tchContractsV2(bodyObj {
        // Inside the let lambdas, this still refers to the builder; the alias only makes the
        // target of each put explicit.
        val data = this
        year?.let { data.put("year", it) }
        classNum?.let { data.put("classNum", it) }
        tchName?.let { data.put("name", it) }
    })

    /**
     * isCache defaults to false, so plain calls always go to the network; the fresh result still
     * replaces the cached entry.
     */
    suspend fun getGradeList(levelID: Int? = null, year: Int? = null, isCache: Boolean = false): GradeListBean {
        // The key joins both optional ids with underscores. For example, levelID 2 with no year
        // gives CmsGradeList_2_null, which is distinct from CmsGradeList_null_2.
        val panelKey = "CmsGradeList_${levelID}_${year}"
        return try {
            // ?.isSuccess() == true treats a missing entry as not cached, so the request runs.
            if (isCache && cache[panelKey]?.isSuccess() == true) {
                // return inside the try expression ends the method at once with the cached bean.
                return cache[panelKey] as GradeListBean
            }
            // also stores the fresh bean and still yields it as the try's value.
            api.getGradeList(levelID, year).also { cache[panelKey] = it }
        } catch (e: Exception) {
            // Failure beans built below are not cached, so the next call retries the request.
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        val errStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errStr ?: "No json")
                        // A null or blank body leads to a bean built from the HTTP status and
                        // Retrofit's message.
                        if (errStr.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：" + e.message())
                            }.toString(), GradeListBean::class.java)
                        } else {
                            // The server's code survives because only data is removed before Gson
                            // parses the rest.
                            Gson().fromJson(JSONObject(errStr).apply {
                                remove("data")
                            }.toString(), GradeListBean::class.java).apply {
                                // takeIf turns a blank msg into null, so the elvis at the end
                                // covers both null and blank. Inside run, this is the msg string.
                                // For example, "503 upstream" becomes the restarting notice, 50
                                // characters are kept, and 51 become the internal-error text.
                                msg = msg?.takeIf { it.isNotBlank() }?.run {
                                    when {
                                        startsWith("503") -> "服务器重启中，请稍后重试"
                                        length <= 50 -> this
                                        else -> "服务器内部错误"
                                    }
                                } ?: "服务器内部错误"
                            }
                        }
                    } catch (e1: Exception) {
                        // Any failure while reading or parsing the body yields the HTTP status as
                        // code, with e1's description appended.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.toString(), GradeListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(), GradeListBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(), GradeListBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(), GradeListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                        // Inside run, this is the chosen exception text, so contains, length and
                        // startsWith apply to it. A blank text goes straight to the data-parsing
                        // message.
                        val errMsg = if (isNotBlank()) {
                            when {
                                contains("503") -> "网络繁忙，请稍后再试"
                                length < 30 -> "数据错误，请稍后重试：$this"
                                startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        } else "数据解析异常"

                        Gson().fromJson(JSONObject().apply {
                            put("code", -1)
                            put("msg", errMsg)
                        }.toString(), GradeListBean::class.java)
                    }
                }
            }
        }
    }

    /**
     * 班级列表
     */
    suspend fun getClassList(
        levelID: Int? = null,
        year: Int? = null,
        classType: Int? = 1,
        gradeID: Int? = null,
        isAddStudent: Int = 0,
        isOnlyRenKe: Int = 0,
        fromType: Int = 1,
        forks: Int,
        isCache: Boolean = true
    ): ClassListBean {
        // Every request argument goes into the key, joined by commas, and null values print as
        // null. For example, all defaults with forks 0 give CmsClassList_null,null,1,null,0,0,1,0.
        val key = "CmsClassList_" + levelID + "," + year + "," + classType + "," + gradeID + "," + isAddStudent + "," + isOnlyRenKe + "," + fromType + "," + forks
        return try {
            // isCache defaults to true here, unlike getGradeList, so callers get the cached bean
            // unless they pass false.
            if (isCache && cache[key]?.isSuccess() == true) {
                cache[key] as ClassListBean
            } else {
                // classType is passed through to the API
                val bean = api.getClassList(
                    levelID,
                    year,
                    classType = classType,
                    gradeID = gradeID,
                    isAddStudent = isAddStudent,
                    isOnlyRenKe = isOnlyRenKe,
                    fromType = fromType,
                    forks = forks
                )
                // Stored whether or not isCache was set. Later cached calls with identical
                // arguments reuse it while it reports success.
                cache.put(key, bean)
                bean
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        // Both a null body and a whitespace-only body lead to the status-based
                        // bean.
                        if (errorBody.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ClassListBean::class.java)
                        } else {
                            // Parsing the body may throw for text that is not JSON, which sends
                            // control to the e1 branch below.
                            Gson().fromJson(JSONObject(errorBody).apply {
                                remove("data")
                            }.toString(), ClassListBean::class.java).apply {
                                // The first test excludes null, so the !! in the next two tests
                                // never meets null.
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    // Over 50 characters becomes the internal-error text; 50 or
                                    // fewer, not starting with 503, are kept.
                                    msg?.length!! > 50 -> "服务器内部错误"
                                    else -> msg
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e1}")
                        }.toString(), ClassListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                        ClassListBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                        ClassListBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                        ClassListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // errorMessage is reassigned with the user-facing text, so after this block it
                    // no longer holds the raw exception text.
                    var errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (errorMessage.isNullOrBlank()) {
                        errorMessage = "数据解析异常"
                    } else {
                        errorMessage = when {
                            // contains, not startsWith: a 503 anywhere in the text selects the
                            // busy notice.
                            errorMessage?.contains("503")!! -> {
                                "网络繁忙，请稍后再试"
                            }
                            // Under 30 characters, the raw text is shown after the "data error,
                            // please retry" prefix.
                            errorMessage.length < 30 -> {
                                "数据错误，请稍后重试：$errorMessage"
                            }
                            errorMessage.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", errorMessage)
                    }.toString(),
                        ClassListBean::class.java)
                }
            }
        }
    }

    // Fetches the class list for a level and year, optionally served from the cache.
    // Failures are turned into a ClassListBean carrying an error code and message.
    suspend fun getClassListByLevelYear(
        levelID: Int?,
        year: Int,
        subjectID: Int?,
        classType: Int?,
        forks: Int,
        fromType: Int,
        isAddStudent: Int,
        isOnlyRenKe: Int,
        needTeachClassNum: Int,
        isCache: Boolean
    ): ClassListBean {
        // The key and the cache read are inside the try as well as the request, so the failure
        // mapping below covers all three.
        return try {
            // needTeachClassNum is part of the key, so calls differing only in that value use
            // separate cache entries.
            val key = "getClassListByLevelYear,$levelID,$year,$subjectID,$classType,$forks,$fromType,$isAddStudent,$isOnlyRenKe,$needTeachClassNum"
            // An entry is reused only when present and reporting success.
            if (isCache) {
                val temp = cache[key]
                if (temp != null && temp.isSuccess()) {
                    return cache[key] as ClassListBean
                }
            }
            // year is required here, while levelID, subjectID and classType may be null. All nine
            // values go to the request by name, and the same nine make up the key.
            val data = api.getClassListByLevelYear(
                levelID = levelID,
                year = year,
                subjectID = subjectID,
                classType = classType,
                forks = forks,
                fromType = fromType,
                isAddStudent = isAddStudent,
                isOnlyRenKe = isOnlyRenKe,
                needTeachClassNum = needTeachClassNum
            )
            // The response is stored even when isCache is false and is served later only while it
            // reports success.
            cache[key] = data
            return data
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // The inverse of isNullOrBlank: this is false for null, empty or
                        // whitespace-only bodies.
                        if (json?.isNotBlank() == true) {
                            val obj = JSONObject(json).also {
                                it.remove("data")
                            }
                            val result = Gson().fromJson(obj.toString(), ClassListBean::class.java)
                            val msg = result.msg
                            // let starts from the internal-error text as it, which is used for
                            // null, blank and over-50 messages. A 503 prefix gets the restarting
                            // notice, and any other message stays as the server sent it; for
                            // example, a 12-character msg stays.
                            result.msg = "服务器内部错误".let {
                                if (msg.isNullOrBlank()) {
                                    it
                                } else if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    it
                                } else {
                                    result.msg
                                }
                            }
                            result
                        } else {
                            val obj = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            // For an empty body, the HTTP status becomes the code.
                            Gson().fromJson(obj.toString(), ClassListBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            // e1 describes why the body could not be read or parsed, and it
                            // follows the restarting notice.
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        Gson().fromJson(obj.toString(), ClassListBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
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
                    // Never null, because the stack trace closes the chain.
                    val errorMsg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // Here it is the data-parsing text, the fallback for a blank text and for long
                    // text without a Connection prefix. For example, a 12-character "Bad response"
                    // is shown after the "data error" prefix.
                    val msg = "数据解析异常".let {
                        if (errorMsg.isBlank()) it
                        else if (errorMsg.contains("503")) "网络繁忙，请稍后再试"
                        else if (errorMsg.length < 30) "数据错误，请稍后重试：$errorMsg"
                        else if (errorMsg.startsWith("Connection")) "服务器重启中"
                        else it
                    }
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
                }
            }
        }
    }

    // Suspend request for a student's subject list: it reads the cache when asked to,
    // calls the CMS API, stores the result, and turns any failure into a data object
    // with a readable message.
    suspend fun subjectStudent(level: Int?, year: Int?, subjectID: Int?, classType: Int?, classNum: String?, isCache: Boolean): SubjectStudentBean {
        // Key example: level 1, year null, subjectID 5, classType null and classNum "2" give
        // subjectStudent,1,null,5,null,2.
        val key = "subjectStudent,$level,$year,$subjectID,$classType,$classNum"
        return try {
            // load cache
            if (isCache && cache[key] is BaseData && (cache[key] as BaseData).isSuccess) {
                // Reached only when the entry is a BaseData reporting success; it is then cast to
                // SubjectStudentBean.
                cache[key] as SubjectStudentBean
            } else {
                // The response is stored whatever isCache was, so a later cached call can pick it
                // up.
                val bean = api.subjectStudent(level, year, subjectID, classType, classNum)
                cache[key] = bean
                bean
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // An if/else chain in place of when, with the same order of checks as the other
            // wrappers.
            if (e is HttpException) {
                try {
                    // try http json
                    val str = e.response()?.errorBody()?.string() // may throw exception
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", str ?: "No json")
                    if (!str.isNullOrBlank()) {
                        val jObj = JSONObject(str)
                        jObj.remove("data")
                        val errorBean = Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                        // Condensed form of the msg rules: null or blank, then a 503 prefix, then
                        // more than 50 characters; the last branch keeps the server's text.
                        errorBean.msg = if (errorBean.msg.isNullOrBlank()) "服务器内部错误" else if (errorBean.msg!!.startsWith("503")) "服务器重启中，请稍后重试" else if (errorBean.msg!!.length > 50) "服务器内部错误" else errorBean.msg!!
                        errorBean
                    } else {
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                    }
                } catch (f: Exception) {
                    // fallback original
                    val jObj = JSONObject()
                    // e is the outer HttpException, so its status becomes the code even though
                    // reading its body failed.
                    jObj.put("code", e.code())
                    jObj.put("msg", "服务器重启中，请稍后重试：${f}")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                }
            } else {
                if (e is SocketTimeoutException) {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                } else if (e is UnknownHostException) {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                } else if (e is ConnectException) {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                } else {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The parentheses do not change the order: localizedMessage, then message,
                    // then the stack trace.
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // Example: a 45-character text that neither contains 503 nor starts with
                    // Connection becomes the data-parsing message.
                    val message = if (msg.isBlank()) "数据解析异常" else
                        if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：${msg}"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"

                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", message)
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                }
            }
        }
    }

    suspend fun getStudentList(
        levelID: Int? = null,
        year: Int? = null,
        clsNum: String? = null,
        page: Int,
        limit: Int,
        isCache: Boolean
    ): SchoolStudentBean {
        // page and limit are part of the key, so each page is cached separately. For example,
        // levelID 1, year null, clsNum null, page 2 and limit 20 give
        // getStudentList,1,null,null,2,20.
        val key = "getStudentList,$levelID,$year,$clsNum,$page,$limit"
        return try {
            if (isCache && cache[key]?.isSuccess() == true) {
                cache[key] as SchoolStudentBean
            } else {
                // Body keys differ from the parameter names: levelID goes as level, clsNum as
                // classNum, page as current and limit as size. The first three are added only when
                // non-null, while current and size are always present.
                val body = bodyObj {
                    levelID?.let { put("level", it) }
                    year?.let { put("year", it) }
                    clsNum?.let { put("classNum", it) }
                    put("current", page)
                    put("size", limit)
                }
                // The response is stored under the key whether or not isCache was set.
                val rsp = api.getStudentList(body)
                cache[key] = rsp
                rsp
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The failure bean is assigned here and returned below as the catch's value, so every
            // branch feeds the same result.
            val bean = when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // For a null or blank body, the HTTP status becomes the code.
                        if (json.isNullOrBlank()) {
                            val body = JSONObject()
                            body.put("code", e.code())
                            body.put(
                                "msg",
                                "服务器重启中，请稍后重试：${e.message()}"
                            )
                            Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                        } else {
                            // apply removes data and yields the same JSONObject for Gson to parse.
                            val body = JSONObject(json).apply { remove("data") }
                            val item = Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                            // Example: a null msg becomes the internal-error text, and a
                            // 10-character msg is kept.
                            item.msg = when {
                                item.msg.isNullOrBlank() -> "服务器内部错误"
                                item.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                item.msg!!.length > 50 -> "服务器内部错误"
                                else -> item.msg!!
                            }
                            item
                        }
                    } catch (ex: Exception) {
                        val body = JSONObject()
                        body.put("code", e.code())
                        body.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val body = JSONObject()
                    body.put("code", -1)
                    body.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }

                is UnknownHostException -> {
                    val body = JSONObject()
                    body.put("code", -1)
                    body.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }

                is ConnectException -> {
                    val body = JSONObject()
                    body.put("code", -1)
                    body.put("msg", "服务器正在重启中")
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    // 尝试获取更详细的错误信息
                    val detailedMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // 清理错误信息，避免显示过长的技术细节
                    val cleanMsg = when {
                        // A blank text, which can come from an empty localized message, gives the
                        // data-parsing message.
                        detailedMsg.isBlank() -> "数据解析异常"

                        detailedMsg.contains("503") -> "网络繁忙，请稍后再试"

                        detailedMsg.length < 30 -> "数据错误，请稍后重试：$detailedMsg"

                        // Only reached for text of 30 characters or more without 503; a Connection
                        // prefix then means the restarting message.
                        detailedMsg.startsWith("Connection") -> "服务器重启中"

                        else -> "数据解析异常"
                    }

                    val body = JSONObject()
                    body.put("code", -1)
                    body.put("msg", cleanMsg)
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }
            }
            bean
        }
    }

    /**
     * No try and no cache, so failures propagate to the caller. Only non-null filters go into the
     * body, with subjectID under subjectId, and year is passed as a String.
     */
    suspend fun getTeacherBySchool(
        levelID: Int? = null,
        subjectID: Int? = null,
        year: String? = null
    ): HwkCheckTchBean {
        val body = bodyObj {
            levelID?.let { put("level", it) }
            subjectID?.let { put("subjectId", it) }
            year?.let { put("year", it) }
        }
        return api.getTeacherBySchool(body)
    }

    /**
     * The whole body is one try expression, so the cache check, the request and the failure
     * mapping all produce the returned SubjectListBean.
     */
    suspend fun getSubjectListByGrade(gradeID: Int?, isCache: Boolean): SubjectListBean = try {
        // For example, gradeID 4 gives getSubjectListByGrade,4, and a null gradeID gives
        // getSubjectListByGrade,null.
        val requestName = "getSubjectListByGrade,$gradeID"
        // Both branches request and store the same way; only with isCache is a successful stored
        // bean returned first.
        if (isCache) {
            // The !! holds because the null check comes earlier in the same condition; the entry
            // is read up to three times.
            if (cache[requestName] != null && cache[requestName]!!.isSuccess()) {
                cache[requestName]!! as SubjectListBean
            } else {
                api.getSubjectListByGrade(gradeID).also {
                    cache[requestName] = it
                }
            }
        } else {
            // Without isCache, the request always runs, and the result still replaces the cached
            // entry.
            api.getSubjectListByGrade(gradeID).also {
                cache[requestName] = it
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        when (e) {
            is HttpException -> {
                try {
                    val response = e.response()
                    val jsonStr: String? = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    if (!jsonStr.isNullOrBlank()) {
                        val jsonObj = JSONObject(jsonStr)
                        jsonObj.remove("data")
                        val newJsonStr = jsonObj.toString()
                        val data = Gson().fromJson(newJsonStr, SubjectListBean::class.java)
                        val errorMsg = data.msg
                        // A non-blank msg is kept unless it starts with 503 or has more than 50
                        // characters.
                        data.msg = if (!errorMsg.isNullOrBlank()) {
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                data.msg
                            }
                        } else {
                            "服务器内部错误"
                        }
                        data
                    } else {
                        // For an empty body, the HTTP status and Retrofit's message make up the
                        // bean.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            SubjectListBean::class.java
                        )
                    }
                } catch (ee: Exception) {
                    // ee is the failure from reading or parsing, and its description is appended
                    // to the restarting notice.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ee")
                        }.toString(),
                        SubjectListBean::class.java
                    )
                }
            }

            is SocketTimeoutException -> {
                //连接服务器超时
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    SubjectListBean::class.java
                )
            }

            is UnknownHostException -> {
                //未能连接到服务器
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    SubjectListBean::class.java
                )
            }

            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    SubjectListBean::class.java
                )
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.stackTraceToString()
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.localizedMessage ?: ""
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.message ?: ""
                )
                // Never null; the nested if below picks the user text from it.
                val errorDesc = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            if (errorDesc.isNotBlank()) {
                                if (errorDesc.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else if (errorDesc.length < 30) {
                                    "数据错误，请稍后重试：$errorDesc"
                                } else if (errorDesc.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    SubjectListBean::class.java
                )
            }
        }
    }

    /**
     * No cache and no arguments. In debug it logs a RequestError entry, then maps failures to
     * ClsListBean the same way as getSubjectListByGrade.
     */
    suspend fun getClsList(): ClsListBean = try {
        api.getClsList()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val response = e.response()
                    val jsonStr: String? = response?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonStr ?: "No json")
                    // A non-blank body is parsed with data removed, so the server's code is kept
                    // in the returned bean.
                    if (!jsonStr.isNullOrBlank()) {
                        val jsonObj = JSONObject(jsonStr)
                        jsonObj.remove("data")
                        val newJsonStr = jsonObj.toString()
                        val data = Gson().fromJson(newJsonStr, ClsListBean::class.java)
                        val errorMsg = data.msg
                        // Example: "503 maintenance" becomes the restarting notice, and a
                        // 60-character message becomes the internal-error text.
                        data.msg = if (!errorMsg.isNullOrBlank()) {
                            if (errorMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (errorMsg.length > 50) {
                                "服务器内部错误"
                            } else {
                                data.msg
                            }
                        } else {
                            "服务器内部错误"
                        }
                        data
                    } else {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(),
                            ClsListBean::class.java
                        )
                    }
                } catch (ee: Exception) {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ee")
                        }.toString(),
                        ClsListBean::class.java
                    )
                }
            }

            is SocketTimeoutException -> {
                //连接服务器超时
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                    ClsListBean::class.java
                )
            }

            is UnknownHostException -> {
                //未能连接到服务器
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                    ClsListBean::class.java
                )
            }

            is ConnectException -> {
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                    ClsListBean::class.java
                )
            }

            else -> {
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.stackTraceToString()
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.localizedMessage ?: ""
                )
                if (ClientUtil.isDebug()) Log.i(
                    "BeanError",
                    e.message ?: ""
                )
                // Never null, since the stack trace is the last fallback.
                val errorDesc = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                Gson().fromJson(
                    JSONObject().apply {
                        put("code", -1)
                        put(
                            "msg",
                            if (errorDesc.isNotBlank()) {
                                if (errorDesc.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else if (errorDesc.length < 30) {
                                    "数据错误，请稍后重试：$errorDesc"
                                } else if (errorDesc.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                    }.toString(),
                    ClsListBean::class.java
                )
            }
        }
    }

    /**
     * 获取专题接口
     */
    suspend fun subjectsByLevel(level: Int): SubjectListBean {
        return try {
            // The named level argument goes straight to the API; no cache is read or written.
            api.subjectsByLevel(level = level)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Any failure is turned into a bean carrying a code and a user-facing message
            if (e is HttpException) {
                // As in the other wrappers, a failure while reading or parsing the body is caught
                // again here so that a bean still comes back.
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
                    } else {
                        val jsonObj = JSONObject(json)
                        jsonObj.remove("data")
                        val bean: SubjectListBean = Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
                        // Starts at the internal-error text; the when below sets msg on every
                        // path, the last one with the server's own text.
                        var msg = "服务器内部错误"
                        when {
                            bean.msg.isNullOrBlank() -> {
                                msg = "服务器内部错误"
                            }
                            bean.msg!!.startsWith("503") -> {
                                msg = "服务器重启中，请稍后重试"
                            }
                            // Over 50 characters, the server's text is replaced; 50 or fewer, not
                            // starting with 503, are kept.
                            bean.msg!!.length > 50 -> {
                                msg = "服务器内部错误"
                            }
                            else -> {
                                msg = bean.msg!!
                            }
                        }
                        bean.msg = msg
                        bean
                    }
                } catch (e1: Exception) {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", e.code())
                    jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
            } else if (e is ConnectException) {
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // Defaults to the data-parsing text. Only the 503, short and Connection cases
                // change it, so a blank text and any long text without a Connection prefix keep
                // the default.
                var msg = "数据解析异常"
                val temp = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                if (temp.isBlank()) {
                    msg = "数据解析异常"
                } else if (temp.contains("503")) {
                    msg = "网络繁忙，请稍后再试"
                } else if (temp.length < 30) { // 很短
                    msg = "数据错误，请稍后重试：$temp"
                } else {
                    // For example, a 40-character text starting with Connection becomes the
                    // restarting message; a 40-character text starting otherwise keeps the
                    // default.
                    if (temp.startsWith("Connection")) {
                        msg = "服务器重启中"
                    }
                }
                val jsonObj = JSONObject()
                jsonObj.put("code", -1)
                jsonObj.put("msg", msg)
                Gson().fromJson(jsonObj.toString(), SubjectListBean::class.java)
            }
        }
    }
}
