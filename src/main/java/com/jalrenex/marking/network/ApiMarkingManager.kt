/*
 * Wraps each marking-related Retrofit call in a suspend function that returns a bean in every
 * outcome except coroutine cancellation. On success the server's parsed bean is returned as is.
 * Any other exception is turned into a bean of the same type, carrying a code and a msg. All seven
 * methods share one service proxy and repeat the same classification. HTTP errors keep the
 * server's JSON envelope without its data and clean up its msg; timeouts, unknown hosts and
 * refused connections map to code -1 with fixed texts; and everything else maps to -1 with text
 * derived from the exception message. Callers must therefore check code and msg on the result
 * rather than rely on exceptions, and raw details reach Log only when ClientUtil.isDebug() is
 * true.
 */
package com.jalrenex.marking.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.bean.MarkingCountBean
import com.jalrenex.marking.bean.MarkingInfoBean
import com.jalrenex.marking.bean.MarkingPaperBean
import com.jalrenex.marking.emuns.marking.Role
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * retrofit 网络请求直接调用的地方
 * 请求失败时按异常类型生成带 code、msg 的 Bean 返回
 */
object ApiMarkingManager: ApiManager() {

    /**
     * Built once, when the object is first accessed, and then shared by every method below;
     * Retrofit generates it from the ApiMarking interface, whose suspend endpoints either return
     * the parsed bean or throw.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiMarking::class.java)

    /**
     * 获取阅卷基本信息
     * @param examPaperID   试卷 ID
     * @param questionNum   题目号
     * @param role          阅卷角色
     * @param sheetDetailID 大题 ID
     */
    suspend fun getMarkingInfo(examPaperID: Int, questionNum: String, role: Role, sheetDetailID: Int): MarkingInfoBean {
        // The try is used as an expression, so either the Retrofit result or the bean fabricated
        // in a handled failure branch becomes the single return value.
        return try {
            // Role is sent as its id rather than as the enum; named arguments bind by parameter
            // name, so a change in the interface's parameter order cannot silently swap values
            // here.
            api.markingInfo(examPaperID = examPaperID, questionNum = questionNum, role = role.id, sheetDetailID = sheetDetailID)
        } catch (e: Exception) {
            // Catching Exception also catches the CancellationException that a cancelled coroutine
            // throws at the suspension point; rethrowing it keeps cancellation working instead of
            // handing an error bean to a caller whose scope is already gone.
            if (e is CancellationException) throw e
            /**
             * Log Bean
             * 先检查网络请求问题
             */
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Branches are tried from top to bottom and the first type match wins; the four named
            // types do not inherit from one another, so their order has no effect, and every other
            // exception lands in else, including a failure to convert a successful response body.
            when (e) {
                /**
                 * 获取错误描述 HTTP 异常的消息（字符串）
                 */
                is HttpException -> {
                    // This inner try guards only the reading and parsing of the error body; if
                    // either throws, the catch below still builds a bean that carries the HTTP
                    // status.
                    return try {
                        // let is called without ?., so the lambda also runs when the response or
                        // its error body is missing; json is then null, and the isNullOrBlank
                        // check sends it to the fallback branch.
                        e.response()?.errorBody()?.string().let { json: String? ->
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                            /**
                             * 不为空, 转换成 BaseData
                             */
                            if (!json.isNullOrBlank()) {
                                // Throws JSONException when the body is not a JSON object, for
                                // example an HTML error page, which moves control to the inner
                                // catch.
                                val jsonObject = JSONObject(json)
                                // With data removed, Gson maps only the envelope fields, so a data
                                // value whose shape does not fit the typed bean cannot make
                                // fromJson fail, and the bean's data is left unset.
                                jsonObject.remove("data")

                                // The body's own code key is read into the bean here and is kept
                                // unchanged; only msg is rewritten below.
                                val bean = Gson().fromJson(jsonObject.toString(), MarkingInfoBean::class.java)

                                // msg is rewritten in place. Null or blank becomes the generic
                                // internal-error text, text starting with 503 becomes the restart
                                // text, text of at most 50 characters is kept as sent, and longer
                                // text is replaced by the generic text. For example, a
                                // 60-character server trace yields 服务器内部错误, while a short business
                                // message passes through unchanged.
                                bean.msg = if (bean.msg.isNullOrBlank()) "服务器内部错误" else {
                                    /**
                                     * 503 开头，服务器正在重新启动
                                     */
                                    if (bean.msg?.startsWith("503") == true) "服务器重启中，请稍后重试"
                                    /**
                                     * 其他的问题
                                     */
                                    else if (bean.msg!!.length <= 50) bean.msg
                                    else "服务器内部错误"
                                }
                                // The returned bean is the server's envelope with data removed and
                                // msg cleaned, not a newly built bean.
                                bean
                            }
                            /**
                             * 用 HTTP 异常原本的消息生成  BaseData
                             */
                            else {
                                // Reached when the error body is null or blank. The code is the
                                // HTTP status from e.code(), such as 502, and msg appends
                                // Retrofit's status message to the restart text.
                                val jsonObject = JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }
                                // Serializing a JSONObject and reading it back with Gson lets each
                                // failure path produce the method's bean type without calling its
                                // constructor; any field absent from the JSON is simply not set by
                                // Gson.
                                Gson().fromJson(jsonObject.toString(), MarkingInfoBean::class.java)
                            }
                        }
                    } catch (ec: Exception) {
                        // Any failure while reading or parsing the body ends here. e is still the
                        // original HttpException, so code stays the HTTP status, and the text of
                        // ec is appended to msg.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ec")
                        }
                        Gson().fromJson(jsonObject.toString(), MarkingInfoBean::class.java)
                    }
                }
                /**
                 * 请求超时
                 */
                is SocketTimeoutException -> {
                    // A timeout has no HTTP status, so -1 marks a client-side failure. The next
                    // two branches and else also use -1, so callers can tell these cases apart
                    // only by msg.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingInfoBean::class.java)
                }
                /**
                 * 服务器地址相关问题
                 */
                is UnknownHostException -> {
                    // Host-name resolution failed, as happens with no network or a wrong base
                    // address, so msg asks the user to check the address and the network switch.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingInfoBean::class.java)
                }
                /**
                 * 连接错误
                 */
                is ConnectException -> {
                    // A refused or failed TCP connection is reported to the user as the server
                    // restarting.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingInfoBean::class.java)
                }
                /**
                 * 其他异常
                 */
                else -> {
                    // The full stack trace and both message forms are logged only in debug builds;
                    // the user-facing msg is derived separately below.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    /**
                     * 处理错误的类型（消息）,将其转换为 JSON
                     */
                    var str = "数据解析异常"
                    // The chain falls back from localizedMessage to message to the stack-trace
                    // text, so message is never null and the rules below always have a string to
                    // test.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The rules apply in order and the first match wins: blank gives the
                    // parse-error text, any 503 gives the busy text, anything under 30 characters
                    // is shown with a prefix, and longer text starting with Connection gives the
                    // restart text. For example, "Connection reset" (16 characters) meets the
                    // length rule first and is shown with the prefix, while a 45-character
                    // "Connection closed ..." message yields 服务器重启中.
                    str = if (message.isBlank()) "数据解析异常"
                    else if (message.contains("503")) "网络繁忙，请稍后再试"
                    else if (message.length < 30) "数据错误，请稍后重试：$message"
                    else if (message.startsWith("Connection")) "服务器重启中"
                    /**
                     * 其他的问题直接返回统一标语
                     */
                    else str

                    // The code is -1 as in the network branches, and the text chosen above becomes
                    // msg.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", str)
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingInfoBean::class.java)
                }
            }
        }
    }
    /**
     * 获取阅卷相关信息数量
     * @param examPaperID   试卷 ID
     * @param questionNum   题目号
     * @param role          阅卷角色
     * @param sheetDetailID 大题 ID
     */
    suspend fun getMarkingCount(examPaperID: Int, questionNum: String, role: Role, sheetDetailID: Int): MarkingCountBean {
        // Uses the same recovery scheme as getMarkingInfo, except that every branch builds a
        // MarkingCountBean.
        return try {
            // This endpoint names the question-number parameter quNumber instead of questionNum,
            // so the same value is passed under that name.
            api.markingCount(examPaperID = examPaperID, quNumber = questionNum, role = role.id, sheetDetailID = sheetDetailID)
        } catch (e: Exception) {
            // Must stay ahead of the when: CancellationException is none of the listed types, so
            // the else branch would otherwise turn it into an error bean with code -1.
            if (e is CancellationException) throw e
            /**
             * Log Bean
             * 先检查网络请求问题
             */
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                /**
                 * 获取错误描述 HTTP 异常的消息（字符串）
                 */
                is HttpException -> {
                    return try {
                        // string() drains the error body, so it is read exactly once here, and the
                        // same text is used for the debug log and for parsing.
                        e.response()?.errorBody()?.string().let { json: String? ->
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                            /**
                             * 不为空, 转换成 BaseData
                             */
                            if (!json.isNullOrBlank()) {
                                val jsonObject = JSONObject(json)
                                // Removing a missing key does nothing, so an envelope without data
                                // is handled the same way.
                                jsonObject.remove("data")

                                val bean = Gson().fromJson(jsonObject.toString(), MarkingCountBean::class.java)

                                // Worked case: a 500 reply whose body has code 500 and msg "503
                                // upstream" keeps code 500 and gets msg 服务器重启中，请稍后重试, because the
                                // 503 test runs before the 50-character test that would otherwise
                                // keep the 12-character text.
                                bean.msg = if (bean.msg.isNullOrBlank()) "服务器内部错误" else {
                                    /**
                                     * 503 开头，服务器正在重新启动
                                     */
                                    if (bean.msg?.startsWith("503") == true) "服务器重启中，请稍后重试"
                                    /**
                                     * 其他的问题
                                     */
                                    else if (bean.msg!!.length <= 50) bean.msg
                                    else "服务器内部错误"
                                }
                                bean
                            }
                            /**
                             * 用 HTTP 异常原本的消息生成  BaseData
                             */
                            else {
                                // Retrofit raises HttpException only for non-2xx responses, so
                                // e.code() here is always an error status.
                                val jsonObject = JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }
                                Gson().fromJson(jsonObject.toString(), MarkingCountBean::class.java)
                            }
                        }
                    } catch (ec: Exception) {
                        // For example, a 404 with a plain-text body makes JSONObject throw, giving
                        // code 404 and msg made of the restart text followed by the
                        // JSONException's toString.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ec")
                        }
                        Gson().fromJson(jsonObject.toString(), MarkingCountBean::class.java)
                    }
                }
                /**
                 * 请求超时
                 */
                is SocketTimeoutException -> {
                    // Matches only a timeout; a host-lookup or connect failure falls to the next
                    // branches even though all three are I/O errors.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingCountBean::class.java)
                }
                /**
                 * 服务器地址相关问题
                 */
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingCountBean::class.java)
                }
                /**
                 * 连接错误
                 */
                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingCountBean::class.java)
                }
                /**
                 * 其他异常
                 */
                else -> {
                    // Logged at info level, unlike the error-level RequestError line above, and
                    // only in debug builds.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    /**
                     * 处理错误的类型（消息）,将其转换为 JSON
                     */
                    var str = "数据解析异常"
                    // The localized form is tried first, so a subclass that localizes its text
                    // decides what the rules below see.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    str = if (message.isBlank()) "数据解析异常"
                    else if (message.contains("503")) "网络繁忙，请稍后再试"
                    else if (message.length < 30) "数据错误，请稍后重试：$message"
                    else if (message.startsWith("Connection")) "服务器重启中"
                    /**
                     * 其他的问题直接返回统一标语
                     */
                    else str

                    // The resulting bean has no server code, only -1 and the chosen msg.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", str)
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingCountBean::class.java)
                }
            }
        }
    }
    /**
     * 获取第一份试卷
     * @param examPaperID   试卷 ID
     * @param questionNum   题目号
     * @param role          阅卷角色
     * @param sheetDetailID 大题 ID
     * @param stuID         学生 ID
     */
    suspend fun getNewPaper(examPaperID: Int, questionNum: String, role: Role, sheetDetailID: Int, stuID: Int?): MarkingPaperBean {
        // Uses the same failure mapping as the methods above, but chooses between two endpoints
        // before the call.
        return try {
            // THIRD and ARBITRATE go to a separate endpoint that takes no stuID, so any stuID
            // passed with those roles is ignored; every other role calls newPaper with stuID,
            // which may be null.
            when (role) {
                Role.THIRD, Role.ARBITRATE -> api.newArbitratePaper(examPaperID = examPaperID, questionNum = questionNum, role = role.id, sheetDetailID = sheetDetailID)
                else -> api.newPaper(examPaperID = examPaperID, questionNum = questionNum, role = role.id, sheetDetailID = sheetDetailID, stuID = stuID)
            }
        } catch (e: Exception) {
            // Both endpoint calls sit inside one try, so cancellation from either one is rethrown
            // here.
            if (e is CancellationException) throw e
            /**
             * Log Bean
             * 先检查网络请求问题
             */
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                /**
                 * 获取错误描述 HTTP 异常的消息（字符串）
                 */
                is HttpException -> {
                    return try {
                        // The error body is handled the same way whichever of the two endpoints
                        // failed; the bean type is MarkingPaperBean in both cases.
                        e.response()?.errorBody()?.string().let { json: String? ->
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                            /**
                             * 不为空, 转换成 BaseData
                             */
                            if (!json.isNullOrBlank()) {
                                val jsonObject = JSONObject(json)
                                // This drops the paper payload of a failed reply, so a returned
                                // error bean never carries paper data from the failed request.
                                jsonObject.remove("data")

                                val bean = Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)

                                // With an empty msg, as in a body of {"code":400,"msg":""}, the
                                // bean keeps code 400 and shows 服务器内部错误.
                                bean.msg = if (bean.msg.isNullOrBlank()) "服务器内部错误" else {
                                    /**
                                     * 503 开头，服务器正在重新启动
                                     */
                                    if (bean.msg?.startsWith("503") == true) "服务器重启中，请稍后重试"
                                    /**
                                     * 其他的问题
                                     */
                                    else if (bean.msg!!.length <= 50) bean.msg
                                    else "服务器内部错误"
                                }
                                bean
                            }
                            /**
                             * 用 HTTP 异常原本的消息生成  BaseData
                             */
                            else {
                                // If the body is null, e.message() is the only server-side detail
                                // left, and it is appended after the colon.
                                val jsonObject = JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }
                                Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                            }
                        }
                    } catch (ec: Exception) {
                        // e is still in scope here, so the HTTP status survives even when JSON
                        // parsing fails.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ec")
                        }
                        Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                    }
                }
                /**
                 * 请求超时
                 */
                is SocketTimeoutException -> {
                    // The text is identical for a send failure and a timeout; only
                    // SocketTimeoutException reaches this branch.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 服务器地址相关问题
                 */
                is UnknownHostException -> {
                    // Like the other network branches, this one returns directly from the function
                    // rather than through the outer try expression.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 连接错误
                 */
                is ConnectException -> {
                    // ConnectException is checked after UnknownHostException, but since neither
                    // type extends the other, swapping them would not change the result.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 其他异常
                 */
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    /**
                     * 处理错误的类型（消息）,将其转换为 JSON
                     */
                    var str = "数据解析异常"
                    // If both messages are null, the whole stack trace becomes message; it is
                    // usually longer than 30 characters, so it ends at the Connection check or the
                    // default text.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A short message such as "timeout" (7 characters) becomes
                    // "数据错误，请稍后重试：timeout", because it contains no 503 and is under 30 characters.
                    str = if (message.isBlank()) "数据解析异常"
                    else if (message.contains("503")) "网络繁忙，请稍后再试"
                    else if (message.length < 30) "数据错误，请稍后重试：$message"
                    else if (message.startsWith("Connection")) "服务器重启中"
                    /**
                     * 其他的问题直接返回统一标语
                     */
                    else str

                    // The returned paper bean carries only code and msg, so any paper fields are
                    // unset and callers must check code before use.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", str)
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
            }
        }
    }

    /**
     * 获取选定的某一份试卷
     * @param examPaperID   试卷 ID
     * @param questionNum   题目号
     * @param role          阅卷角色
     * @param sheetDetailID 大题 ID
     * @param index         索引
     */
    suspend fun recallPaperIndex(examPaperID: Int, questionNum: String, role: Role, sheetDetailID: Int, index: Int): MarkingPaperBean {
        // Fetches the paper at a given position and shares the failure mapping with the other
        // paper methods.
        return try {
            // index is forwarded unchanged, with no range check here; an out-of-range value
            // surfaces only as whatever error the server returns.
            api.recallPaperIndex(examPaperID = examPaperID, questionNum = questionNum,role = role.id, sheetDetailID = sheetDetailID, index = index)
        } catch (e: Exception) {
            // Rethrown before any logging, so a cancelled recall leaves no RequestError entry.
            if (e is CancellationException) throw e
            /**
             * Log Bean
             * 先检查网络请求问题
             */
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                /**
                 * 获取错误描述 HTTP 异常的消息（字符串）
                 */
                is HttpException -> {
                    // A non-2xx reply to the recall goes through the same body parsing as the
                    // other methods.
                    return try {
                        e.response()?.errorBody()?.string().let { json: String? ->
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                            /**
                             * 不为空, 转换成 BaseData
                             */
                            if (!json.isNullOrBlank()) {
                                val jsonObject = JSONObject(json)
                                // The payload of the failed recall is discarded before mapping, as
                                // in the other HTTP branches.
                                jsonObject.remove("data")

                                val bean = Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)

                                // A 50-character msg is kept, while a 51-character msg is replaced
                                // with the generic internal-error text.
                                bean.msg = if (bean.msg.isNullOrBlank()) "服务器内部错误" else {
                                    /**
                                     * 503 开头，服务器正在重新启动
                                     */
                                    if (bean.msg?.startsWith("503") == true) "服务器重启中，请稍后重试"
                                    /**
                                     * 其他的问题
                                     */
                                    else if (bean.msg!!.length <= 50) bean.msg
                                    else "服务器内部错误"
                                }
                                bean
                            }
                            /**
                             * 用 HTTP 异常原本的消息生成  BaseData
                             */
                            else {
                                // A 401 reply with an empty body, for example, gives code 401 and
                                // msg made of the restart text plus Retrofit's status message.
                                val jsonObject = JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }
                                Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                            }
                        }
                    } catch (ec: Exception) {
                        // Reading the body or parsing its JSON can fail here; either way the
                        // result is the same status-carrying bean.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ec")
                        }
                        Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                    }
                }
                /**
                 * 请求超时
                 */
                is SocketTimeoutException -> {
                    // A timeout during the recall yields code -1, just as in the other methods.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 服务器地址相关问题
                 */
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 连接错误
                 */
                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 其他异常
                 */
                else -> {
                    // Debug output goes under the BeanError tag, which identifies this fallback
                    // branch in the log.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    /**
                     * 处理错误的类型（消息）,将其转换为 JSON
                     */
                    var str = "数据解析异常"
                    // The same fallback chain is used as in the other methods, so their texts for
                    // a given exception match.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A message such as "HTTP 503 Service Unavailable" contains 503, so it gets
                    // the busy text even though it is under 30 characters.
                    str = if (message.isBlank()) "数据解析异常"
                    else if (message.contains("503")) "网络繁忙，请稍后再试"
                    else if (message.length < 30) "数据错误，请稍后重试：$message"
                    else if (message.startsWith("Connection")) "服务器重启中"
                    /**
                     * 其他的问题直接返回统一标语
                     */
                    else str

                    // As in every fallback branch, the bean has code -1.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", str)
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
            }
        }
    }

    /**
     * 获取上一份试卷
     * @param examPaperID   试卷 ID
     * @param questionNum   题目号
     * @param role          阅卷角色
     * @param sheetDetailID 大题 ID
     * @param sourceType    试卷来源
     */
    suspend fun recallPaperLast(examPaperID: Int, questionNum: String, role: Role, sheetDetailID: Int, sourceType: Int): MarkingPaperBean {
        // Moves back one paper; the failure handling is identical to recallPaperIndex.
        return try {
            // sourceType is forwarded as given, and no value is checked or changed on the client.
            api.recallPaperLast(examPaperID = examPaperID, questionNum = questionNum, role = role.id, sheetDetailID = sheetDetailID, sourceType = sourceType)
        } catch (e: Exception) {
            // Cancellation is checked first, so none of the branches below can swallow it.
            if (e is CancellationException) throw e
            /**
             * Log Bean
             * 先检查网络请求问题
             */
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                /**
                 * 获取错误描述 HTTP 异常的消息（字符串）
                 */
                is HttpException -> {
                    return try {
                        // This branch sees only the HttpException raised for this request's error
                        // response.
                        e.response()?.errorBody()?.string().let { json: String? ->
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                            /**
                             * 不为空, 转换成 BaseData
                             */
                            if (!json.isNullOrBlank()) {
                                val jsonObject = JSONObject(json)
                                // Dropping data keeps a malformed paper payload in an error reply
                                // from breaking the mapping.
                                jsonObject.remove("data")

                                val bean = Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)

                                // The restart text is chosen only when msg starts with 503; a 503
                                // elsewhere in msg is kept as long as msg has at most 50
                                // characters.
                                bean.msg = if (bean.msg.isNullOrBlank()) "服务器内部错误" else {
                                    /**
                                     * 503 开头，服务器正在重新启动
                                     */
                                    if (bean.msg?.startsWith("503") == true) "服务器重启中，请稍后重试"
                                    /**
                                     * 其他的问题
                                     */
                                    else if (bean.msg!!.length <= 50) bean.msg
                                    else "服务器内部错误"
                                }
                                bean
                            }
                            /**
                             * 用 HTTP 异常原本的消息生成  BaseData
                             */
                            else {
                                // Reached for a null or blank error body; the bean carries the
                                // HTTP status and a restart message.
                                val jsonObject = JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }
                                Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                            }
                        }
                    } catch (ec: Exception) {
                        // Whether the body is HTML or any other non-JSON text, the outcome is the
                        // HTTP status plus the exception's text.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ec")
                        }
                        Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                    }
                }
                /**
                 * 请求超时
                 */
                is SocketTimeoutException -> {
                    // The timeout, host and connect branches build fixed texts and never look at
                    // the exception's own message.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 服务器地址相关问题
                 */
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 连接错误
                 */
                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 其他异常
                 */
                else -> {
                    // The exception's details are logged three ways, but only in debug builds.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    /**
                     * 处理错误的类型（消息）,将其转换为 JSON
                     */
                    var str = "数据解析异常"
                    // message is non-null here, so the isBlank and contains tests below need no
                    // null checks.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // For example, a 40-character message starting with Connection and containing
                    // no 503 gives 服务器重启中.
                    str = if (message.isBlank()) "数据解析异常"
                    else if (message.contains("503")) "网络繁忙，请稍后再试"
                    else if (message.length < 30) "数据错误，请稍后重试：$message"
                    else if (message.startsWith("Connection")) "服务器重启中"
                    /**
                     * 其他的问题直接返回统一标语
                     */
                    else str

                    // The msg chosen above is the only detail the caller receives for this
                    // failure.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", str)
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
            }
        }
    }

    /**
     * 获取下一份试卷
     * @param examPaperID   试卷 ID
     * @param questionNum   题目号
     * @param role          阅卷角色
     * @param sheetDetailID 大题 ID
     * @param index         索引
     * @param originalID    原卷的阅卷教师ID
     * @param originalScore 原分数
     * @param minScore      筛选设置：分数最小区间
     * @param maxScore      筛选设置：分数最大区间
     * @param sortType      筛选设置：排序类型
     */
    suspend fun recallPaperNext(examPaperID: Int, questionNum: String, role: Role, sheetDetailID: Int, index: Int, originalID: Int?, originalScore: Double?, minScore: Double? = null, maxScore: Double? = null, sortType: Int?): MarkingPaperBean {
        // Moves forward one paper while applying the optional score filter and sort order.
        return try {
            // minScore and maxScore default to null, but sortType follows them without a default,
            // so a caller that skips the two scores must pass sortType by name; nullable values
            // are sent as given.
            api.recallPaperNext(examPaperID = examPaperID, questionNum = questionNum, role = role.id, sheetDetailID = sheetDetailID, originalID = originalID, originalScore = originalScore, minScore = minScore, maxScore = maxScore, sortType = sortType, index = index)
        } catch (e: Exception) {
            // Cancellation passes through unchanged, as in every method here.
            if (e is CancellationException) throw e
            /**
             * Log Bean
             * 先检查网络请求问题
             */
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                /**
                 * 获取错误描述 HTTP 异常的消息（字符串）
                 */
                is HttpException -> {
                    return try {
                        // The same HTTP error handling applies here, regardless of which filters
                        // were sent.
                        e.response()?.errorBody()?.string().let { json: String? ->
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                            /**
                             * 不为空, 转换成 BaseData
                             */
                            if (!json.isNullOrBlank()) {
                                val jsonObject = JSONObject(json)
                                // Only code and msg from the failed reply reach the bean; its data
                                // is removed first.
                                jsonObject.remove("data")

                                val bean = Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)

                                // A server msg of exactly 50 characters is still shown to the user
                                // as sent.
                                bean.msg = if (bean.msg.isNullOrBlank()) "服务器内部错误" else {
                                    /**
                                     * 503 开头，服务器正在重新启动
                                     */
                                    if (bean.msg?.startsWith("503") == true) "服务器重启中，请稍后重试"
                                    /**
                                     * 其他的问题
                                     */
                                    else if (bean.msg!!.length <= 50) bean.msg
                                    else "服务器内部错误"
                                }
                                bean
                            }
                            /**
                             * 用 HTTP 异常原本的消息生成  BaseData
                             */
                            else {
                                // The fallback for an empty error body is the same as in the other
                                // six methods.
                                val jsonObject = JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }
                                Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                            }
                        }
                    } catch (ec: Exception) {
                        // A parse failure of the filtered-recall error body still yields the HTTP
                        // status as code.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ec")
                        }
                        Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                    }
                }
                /**
                 * 请求超时
                 */
                is SocketTimeoutException -> {
                    // A slow filtered query that times out on the client ends here with code -1.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 服务器地址相关问题
                 */
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 连接错误
                 */
                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 其他异常
                 */
                else -> {
                    // The stack trace is written to the log only when the build is in debug mode.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    /**
                     * 处理错误的类型（消息）,将其转换为 JSON
                     */
                    var str = "数据解析异常"
                    // An exception with no message still leaves message non-null, because the
                    // stack-trace text is used as the last fallback.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Text that is both short and starts with Connection takes the prefixed form,
                    // because the length rule comes first.
                    str = if (message.isBlank()) "数据解析异常"
                    else if (message.contains("503")) "网络繁忙，请稍后再试"
                    else if (message.length < 30) "数据错误，请稍后重试：$message"
                    else if (message.startsWith("Connection")) "服务器重启中"
                    /**
                     * 其他的问题直接返回统一标语
                     */
                    else str

                    // Like the other fallbacks, this bean has code -1 and the chosen msg.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", str)
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
            }
        }
    }

    /**
     * 获取未找到的试卷时返回一个试卷
     * @param examPaperID   试卷 ID
     * @param questionNum   题目号
     * @param role          阅卷角色
     * @param sheetDetailID 大题 ID
     * @param originalID    原卷的阅卷教师ID
     * @param originalScore 原分数
     * @param rowNum        行号
     */
    suspend fun backPaper(examPaperID: Int, questionNum: String, role: Role, sheetDetailID: Int, originalID: Int?, originalScore: Double?, rowNum: Int): MarkingPaperBean {
        // Requests a replacement paper, identified by row number and the original marker and
        // score, when no paper was found; errors map the same way as in the other paper methods.
        return try {
            // originalID and originalScore may be null and are passed through unchanged; rowNum is
            // required.
            api.backPaper(examPaperID = examPaperID, questionNum = questionNum, role = role.id, sheetDetailID = sheetDetailID, originalID = originalID, originalScore = originalScore, rowNum = rowNum)
        } catch (e: Exception) {
            // Like the six methods above, this one never returns an error bean for a cancelled
            // coroutine.
            if (e is CancellationException) throw e
            /**
             * Log Bean
             * 先检查网络请求问题
             */
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                /**
                 * 获取错误描述 HTTP 异常的消息（字符串）
                 */
                is HttpException -> {
                    return try {
                        // The error body is read once and handed to the lambda even when it is
                        // null.
                        e.response()?.errorBody()?.string().let { json: String? ->
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                            /**
                             * 不为空, 转换成 BaseData
                             */
                            if (!json.isNullOrBlank()) {
                                val jsonObject = JSONObject(json)
                                // Any data in the error envelope is removed before Gson maps it.
                                jsonObject.remove("data")

                                val bean = Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)

                                // A null msg in the envelope becomes 服务器内部错误.
                                bean.msg = if (bean.msg.isNullOrBlank()) "服务器内部错误" else {
                                    /**
                                     * 503 开头，服务器正在重新启动
                                     */
                                    if (bean.msg?.startsWith("503") == true) "服务器重启中，请稍后重试"
                                    /**
                                     * 其他的问题
                                     */
                                    else if (bean.msg!!.length <= 50) bean.msg
                                    else "服务器内部错误"
                                }
                                bean
                            }
                            /**
                             * 用 HTTP 异常原本的消息生成  BaseData
                             */
                            else {
                                // With no usable body, the HTTP status becomes the bean's code.
                                val jsonObject = JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }
                                Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                            }
                        }
                    } catch (ec: Exception) {
                        // The status from the HttpException is still used when parsing fails.
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$ec")
                        }
                        Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                    }
                }
                /**
                 * 请求超时
                 */
                is SocketTimeoutException -> {
                    // The same timeout text is used by every method in this object.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 服务器地址相关问题
                 */
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 连接错误
                 */
                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
                /**
                 * 其他异常
                 */
                else -> {
                    // Only debug builds log this detail; release builds return the bean silently.
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    /**
                     * 处理错误的类型（消息）,将其转换为 JSON
                     */
                    var str = "数据解析异常"
                    // The fallback order is localized message, then message, then stack-trace
                    // text.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // A blank message, such as one made only of spaces, gives the parse-error text
                    // before any other rule is tested.
                    str = if (message.isBlank()) "数据解析异常"
                    else if (message.contains("503")) "网络繁忙，请稍后再试"
                    else if (message.length < 30) "数据错误，请稍后重试：$message"
                    else if (message.startsWith("Connection")) "服务器重启中"
                    /**
                     * 其他的问题直接返回统一标语
                     */
                    else str

                    // As in every other fallback branch, the returned bean carries code -1.
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg", str)
                    }
                    return Gson().fromJson(jsonObject.toString(), MarkingPaperBean::class.java)
                }
            }
        }
    }
}
