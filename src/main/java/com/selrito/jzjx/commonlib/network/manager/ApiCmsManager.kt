/*
 * Wraps the ApiCms Retrofit service in suspend calls that catch what the request throws and return
 * a bean of the expected type instead. On failure, that bean's msg holds Chinese user-facing text.
 * Most methods first consult the shared cache under a key built from their request arguments; they
 * reuse an entry only when it reports success, and store every fetched result, successful or not.
 * Failures are sorted by exception type: HTTP errors use the error body or status line, timeouts,
 * unknown hosts and refused connects get fixed texts, and anything else is judged by its message.
 * Coroutine cancellation is rethrown, and tchContractsV2 and getTeacherBySchool have no catch, so
 * their exceptions reach the caller.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.AllSubjectBean
import com.selrito.jzjx.commonlib.data.server.ClassListBean
import com.jalrenex.lib.bean.cms.ContractBeanV2
import com.selrito.jzjx.commonlib.data.server.GradeListBean
import com.selrito.jzjx.commonlib.data.server.SchoolStudentBean
import com.selrito.jzjx.commonlib.data.server.SubjectListBean
import com.selrito.jzjx.commonlib.data.server.SubjectStudentBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkCheckTchBean
import com.selrito.jzjx.commonlib.network.api.ApiCms
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * A single shared instance. The cache and body helpers used below are the same references for
 * every method, so cached entries written by one call are visible to all later calls with the same
 * key.
 */
object ApiCmsManager: ApiManager() {

    /**
     * Built once, when the object is first accessed. Every method goes through this one service
     * proxy, so there is no per-call client setup.
     */
    val api: ApiCms = RetrofitClient.getInstance().getServer(ApiCms::class.java)


    /*
        获取所有学科
     */

    suspend fun allSubject(): AllSubjectBean {
        // No cache here: every call goes to the network. Only the service call sits inside the
        // try, so anything it throws, including converter errors, is mapped by the catch below.
        try {
            return api.allSubject()
        } catch (e: Exception) {
            // Cancellation has to escape unchanged. Turned into an error bean, it would let a
            // cancelled coroutine keep running as if the request had merely failed.
            if (e is CancellationException) throw e
            // Template for every error bean in this method: a default BaseData serialized by Gson
            // and reopened as a JSONObject. The returned bean therefore carries BaseData's default
            // fields plus the msg set below. Fields of the target type that BaseData lacks stay at
            // whatever Gson leaves for missing keys.
            val jo = JSONObject(Gson().toJson(BaseData()))
            when(e){
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Reads the error body as text exactly once and keeps it in s. An OkHttp
                    // response body can be consumed only a single time, and a null response or
                    // body gives null here.
                    val s = e.response()?.errorBody()?.string()
                    val t: AllSubjectBean =
                        if(s.isNullOrBlank()) {
                            // With no usable error body, the text comes from the HTTP status line.
                            // A reason phrase over 30 characters, or one containing "503", shows
                            // the numeric status instead. For example, "Not Found" gives
                            // "服务器错误，请稍后重试：Not Found", while a 404 with a 35-character phrase
                            // gives "服务器错误，请稍后重试：404". A blank phrase leaves msg blank
                            // for the status-code mapping below.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30){
                                "服务器错误，请稍后重试：${e.code()}"
                            }else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            // Converts the template, with or without an added msg, into the
                            // method's return type so the caller gets the same type as on success.
                            Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                        } else {
                            try {
                                // A body that is not JSON, such as an HTML error page, makes this
                                // constructor throw. A JSON body without a msg key makes getString
                                // throw. Both cases end in the catch below and yield the bare
                                // template.
                                val jo1 = JSONObject(s)
                                // Rewrites the server's own msg. Text starting with "503" becomes
                                // the restart notice, text longer than 30 characters becomes the
                                // generic error text, and anything else is kept. For example, "503
                                // Service Unavailable" gives "服务器重启中，请稍后重试", while a short message
                                // such as "参数错误" passes through. The 503 test runs first, so a
                                // long 503 message still gets the restart notice.
                                jo1.put("msg", if (jo1.getString("msg").startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jo1.getString("msg"))
                                // The whole error body is parsed, not just msg, so other fields
                                // the server sent, such as its code, survive into the returned
                                // bean.
                                Gson().fromJson(jo1.toString(), AllSubjectBean::class.java)

                            } catch (t: Exception) {
                                // Fallback for an unreadable body. The body is discarded, so msg
                                // is whatever BaseData's default holds, and the status table below
                                // fills it in when it is blank.
                                Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                            }
                        }
                    // Last resort for a blank msg, keyed on the HTTP status: 426, 401 and 403 get
                    // fixed texts. Any other status appends t.code, which is the bean's own code
                    // field taken from the error body or the BaseData default, not e.code(). A 500
                    // with nothing usable therefore shows the bean's code.
                    if(t.msg.isNullOrBlank())t.msg = when(e.code()){
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    // Nothing is thrown for an HTTP failure; callers learn of it only through the
                    // returned bean's fields.
                    return t
                }
                is SocketTimeoutException -> {
                    // A timeout maps to a fixed message, and the exception's own text is neither
                    // logged nor shown.
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                is UnknownHostException -> {
                    // Raised when the host name cannot be resolved, for example with no network at
                    // all; the user is told to check the network.
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                is ConnectException -> {
                    // A failed or refused TCP connect is reported as the server restarting, with
                    // no further detail.
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                }
                else -> {
                    // Everything not matched above, for instance a response the converter cannot
                    // parse, is logged three ways under the tag BeanError before the message is
                    // classified.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Checks run in order and the first match wins. A null or blank message gives
                    // the parsing text. One containing "503" gives the busy text. One under 30
                    // characters is shown after the data-error prefix, e.g. "Canceled" becomes
                    // "数据错误，请稍后重试：Canceled". Next, a message starting with "Connection" gives the
                    // restart text; this can only match at 30 or more characters, because shorter
                    // ones were taken by the previous rule. Anything left gets the parsing text.
                    jo.put("msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        // These !! assertions cannot fail, because the first branch already took
                        // every null or blank message.
                        e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                        e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常" })
                    val t = Gson().fromJson(jo.toString(), AllSubjectBean::class.java)
                    // msg was just set to non-empty text. The code-based text is used only if the
                    // bean's msg comes out blank after Gson parsing.
                    t.msg = if(t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /*
        获取指定班级的学生联系人
     */

    suspend fun stuContractsV2(
        schoolGradeClassId: Int,
        isAll: Int = 0,
        isCache: Boolean = false): ContractBeanV2 {
        // The key is built from both request arguments; isCache is left out, so cached and
        // uncached calls share one entry. For schoolGradeClassId 12 and isAll 0, the key is
        // "StuContracts1,12,0".
        val key = "StuContracts1,$schoolGradeClassId,$isAll"
        try {
            // With isCache true, a stored bean is reused only if it reports success, and a missing
            // or failed entry triggers a fresh request that overwrites it. With isCache false, the
            // request always runs, but its result is still stored for later cached calls.
            return when (isCache) {
                true ->{
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean .isSuccess() -> {
                            // Reads the entry a second time and casts it. A value of another type
                            // under this key would throw ClassCastException, which the catch below
                            // turns into a data-error bean.
                            cache.get(key) as ContractBeanV2
                        }
                        else -> {
                            // Fetches when the cache has nothing usable. A thrown exception skips
                            // the put that follows, so failed requests that throw are never
                            // cached.
                            val t = api.stuContractsV2(schoolGradeClassId = schoolGradeClassId, isAll = isAll)
                            // Stores the result even when the server reported failure in it. The
                            // isSuccess check above keeps such an entry from being served, and the
                            // next cached call simply refetches.
                            cache.put(key,t)
                            t
                        }
                    }
                }
                else -> {
                   // Forced refresh: the request runs regardless of what the cache holds.
                   val t = api.stuContractsV2(schoolGradeClassId = schoolGradeClassId, isAll = isAll)
                    // Storing here lets a forced refresh feed later calls that pass isCache true
                    // with the same arguments.
                    cache.put(key,t)
                    t
                }
            }
        } catch (e: Exception) {
            // From here the error mapping matches allSubject but builds a ContractBeanV2.
            // Exceptions from the cache lookup or the cast also arrive here, not only network
            // errors.
            if (e is CancellationException) throw e
            val jo = JSONObject(Gson().toJson(BaseData()))
            when(e){
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body is read once and kept; reading it again would yield nothing.
                    val s = e.response()?.errorBody()?.string()
                    val t: ContractBeanV2 =
                        if(s.isNullOrBlank()) {
                            // Same status-line rule as in allSubject: a reason phrase over 30
                            // characters, or one containing "503", shows the numeric status, and a
                            // short phrase is shown as is.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30){
                                "服务器错误，请稍后重试：${e.code()}"
                            }else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // The server msg is rewritten with the same three rules, tested in
                                // this order: 503 prefix, then length over 30, then keep.
                                jo1.put("msg", if (jo1.getString("msg").startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jo1.getString("msg"))
                                Gson().fromJson(jo1.toString(), ContractBeanV2::class.java)

                            } catch (t: Exception) {
                                // Unparseable body or missing msg: the bare template is returned,
                                // and the status table fills msg when it is blank.
                                Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                            }
                        }
                    // Only a blank msg is replaced. The default text carries the bean's code
                    // field, so with a parsed error body it shows the server's code.
                    if(t.msg.isNullOrBlank())t.msg = when(e.code()){
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // As with every fixed-text branch, the result is the template plus msg; no
                    // contact data is present.
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Classification by message, in the same order as allSubject: blank, then
                    // "503", then shorter than 30, then a "Connection" prefix, then the parsing
                    // text.
                    jo.put("msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                        e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常" })
                    val t = Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                    // Keeps the message just chosen unless Gson left msg blank.
                    t.msg = if(t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /**
     * This overload looks contacts up by grade and class number instead of a single class id.
     * Named gradeID or classNum arguments select it, and with every argument left out it passes
     * null for both to the service.
     */
    suspend fun stuContractsV2(
        gradeID:Int? = null,
        classNum:String? = null,
        isAll: Int = 0,
        isCache: Boolean = false): ContractBeanV2 {
        // Null arguments print as "null" in the key: gradeID 3, classNum null and isAll 1 give
        // "StuContracts2,3,null,1". The StuContracts2 prefix keeps these keys apart from those of
        // the class-id overload.
        val key = "StuContracts2,$gradeID,$classNum,$isAll"
        try {
            // Same cache policy as the class-id overload: reuse only a successful entry when
            // isCache is true, otherwise fetch and store.
            return when (isCache) {
                true ->{
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean .isSuccess() -> {
                            // A second read of the same entry, cast to ContractBeanV2; a wrong
                            // type throws and is mapped by the catch.
                            cache.get(key) as ContractBeanV2
                        }
                        else -> {
                            // Arguments are passed by name, so their order here, which differs
                            // from the parameter list, has no effect.
                            val t = api.stuContractsV2(classNum = classNum, gradeID = gradeID, isAll = isAll)
                            // Written even for an unsuccessful bean; the isSuccess guard stops it
                            // from being served later.
                            cache.put(key,t)
                            t
                        }
                    }
                }
                else -> {
                    // Forced path: always requests, then refreshes the cached entry for this key.
                    val t = api.stuContractsV2(classNum = classNum, gradeID = gradeID, isAll = isAll)
                    cache.put(key,t)
                    t
                }
            }
        } catch (e: Exception) {
            // Cancellation propagates; every other exception becomes a ContractBeanV2 through the
            // same mapping as the class-id overload.
            if (e is CancellationException) throw e
            // Fresh template per failure, so text from an earlier call never leaks into this one.
            val jo = JSONObject(Gson().toJson(BaseData()))
            when(e){
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val s = e.response()?.errorBody()?.string()
                    val t: ContractBeanV2 =
                        if(s.isNullOrBlank()) {
                            // Used only when the error body is missing or blank; a blank reason
                            // phrase adds no msg, leaving the status table to decide.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30){
                                "服务器错误，请稍后重试：${e.code()}"
                            }else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // The server's msg is replaced only for a 503 prefix or a length
                                // over 30; shorter texts reach the user verbatim.
                                jo1.put("msg", if (jo1.getString("msg").startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jo1.getString("msg"))
                                Gson().fromJson(jo1.toString(), ContractBeanV2::class.java)

                            } catch (t: Exception) {
                                // Reached for non-JSON bodies or bodies without msg; the HTTP
                                // status still drives the text below.
                                Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                            }
                        }
                    // 426 is read as a wrong user name or password, 401 as an expired login and
                    // 403 as no permission; other statuses show the bean's code.
                    if(t.msg.isNullOrBlank())t.msg = when(e.code()){
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Timeout result: template fields plus the fixed network text.
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // A message of exactly 30 characters skips the short-message rule and is then
                    // tested for the "Connection" prefix.
                    jo.put("msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                        e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常" })
                    val t = Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                    // The fallback text uses the bean's code field, which here can only come from
                    // the BaseData default.
                    t.msg = if(t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /*
        获取教师联系人
     */

    suspend fun tchContracts(): ContractBeanV2 {
        // Like allSubject, there is no cache, so each call requests fresh teacher contacts.
        try {
            return api.tchContracts()
        } catch (e: Exception) {
            // Rethrown so the caller's coroutine scope sees the cancellation.
            if (e is CancellationException) throw e
            // Error beans start from the default BaseData fields, as in the other methods.
            val jo = JSONObject(Gson().toJson(BaseData()))
            when(e){
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // A null response or error body gives null, which the blank check below treats
                    // like an empty body.
                    val s = e.response()?.errorBody()?.string()
                    val t: ContractBeanV2 =
                        if(s.isNullOrBlank()) {
                            // Status-line text is used only when the body gave nothing; a reason
                            // phrase of 31 or more characters is replaced by the numeric status.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30){
                                "服务器错误，请稍后重试：${e.code()}"
                            }else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // Server msg rules: 503 prefix gives the restart notice, more than
                                // 30 characters gives the generic text, otherwise unchanged.
                                jo1.put("msg", if (jo1.getString("msg").startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jo1.getString("msg"))
                                Gson().fromJson(jo1.toString(), ContractBeanV2::class.java)

                            } catch (t: Exception) {
                                Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                            }
                        }
                    // A blank msg at this point means neither the body nor the status line
                    // supplied text.
                    if(t.msg.isNullOrBlank())t.msg = when(e.code()){
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Fixed timeout text; the caller can't distinguish a send failure from a read
                    // timeout.
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Short messages under 30 characters are shown to the user after the
                    // data-error prefix; longer ones are summarized.
                    jo.put("msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                        e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常" })
                    val t = Gson().fromJson(jo.toString(), ContractBeanV2::class.java)
                    // The data-error text with code appears only when msg ends up blank after
                    // parsing.
                    t.msg = if(t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /*
        按年份、班级、教师姓名获取教师联系人
         */

    suspend fun tchContractsV2(
        year:Int? = null,
        classNum:String? = null,
        tchName:String? = null): ContractBeanV2 {
        // Only non-null filters go into the JSON body, so a missing argument leaves its key out
        // instead of sending null. For example, classNum "2" with the other arguments null gives
        // {"classNum":"2"}. tchName is sent under the key "name".
        val js = JSONObject()
        year?.let { js.put("year", it) }
        classNum?.let { js.put("classNum", it) }
        tchName?.let { js.put("name", it) }
        // No try here: HTTP, network and parsing exceptions, as well as cancellation, propagate to
        // the caller rather than becoming an error bean.
        return api.tchContractsV2(requestBody = body(js))
    }

    /*
        获取对应level和year下面的年级列表
     */

    suspend fun getGradeList(levelID: Int? = null, year:Int? = null, isCache: Boolean = false): GradeListBean {
        // The key uses underscores: levelID 1 with year null gives "CmsGradeList_1_null". The
        // cache flag is excluded, so cached and forced calls share the entry.
        val key = "CmsGradeList_${levelID}_${year}"
        try {
            // Reuses the stored grade list only when it reports success; any other state
            // refetches.
            return when (isCache) {
                true -> {
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean.isSuccess() -> {
                            // The entry is read again and cast to GradeListBean; a mismatched type
                            // is thrown and mapped below.
                            cache.get(key) as GradeListBean
                        }

                        else -> {
                            // Nulls are passed through to the service unchanged.
                            val t = api.getGradeList(levelID = levelID, year = year)
                            // Stores failed responses too; the isSuccess check is what keeps them
                            // from being served.
                            cache.put(key, t)
                            t
                        }
                    }
                }
                else -> {
                    val t = api.getGradeList(levelID = levelID, year = year)
                    // A forced fetch still refreshes the cache for later cached calls.
                    cache.put(key, t)
                    t
                }
            }
        } catch (e: Exception) {
            // Cancellation is the only exception allowed out of this method.
            if (e is CancellationException) throw e
            val jo = JSONObject(Gson().toJson(BaseData()))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Read once; the body cannot be read again later.
                    val s = e.response()?.errorBody()?.string()
                    val t: GradeListBean =
                        if (s.isNullOrBlank()) {
                            // Without a body, the reason phrase or numeric status becomes the
                            // text; without either, msg stays for the status table.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), GradeListBean::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // Long or 503-prefixed server messages are replaced, and others
                                // are kept as sent.
                                jo1.put(
                                    "msg", if (jo1.getString("msg").startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                    else jo1.getString("msg")
                                )
                                Gson().fromJson(jo1.toString(), GradeListBean::class.java)

                            } catch (t: Exception) {
                                // A parse failure or missing msg key discards the body and falls
                                // back to the template.
                                Gson().fromJson(jo.toString(), GradeListBean::class.java)
                            }
                        }
                    // A blank msg gets one of three fixed texts for 426, 401 or 403, or the
                    // generic text with the bean's code.
                    if (t.msg.isNullOrBlank()) t.msg = when (e.code()) {
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Fixed timeout text on an otherwise default bean.
                    return Gson().fromJson(jo.toString(), GradeListBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), GradeListBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), GradeListBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // A message containing "503" anywhere, not just at the start, gives the busy
                    // text here.
                    jo.put(
                        "msg", when {
                            e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                            e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                            e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    val t = Gson().fromJson(jo.toString(), GradeListBean::class.java)
                    // Code-based text only if msg is blank after conversion.
                    t.msg = if (t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /*
        获取对应level和year下面的班级列表
     */

    suspend fun getClassList(levelID: Int? = null, year:Int? = null, classType: Int? = null, gradeID: Int? = null, isAddStudent:Int = 0, isOnlyRenKe:Int = 0, fromType:Int = 0, forks: Int = 0, isCache: Boolean = false): ClassListBean {
        // All eight request parameters are joined into the key, so a change in any flag, such as
        // isOnlyRenKe, gets its own cache entry. With every argument at its default, the key is
        // "CmsClassList_null,null,null,null,0,0,0,0".
        val key = "CmsClassList_${levelID}," +
                "${year}," +
                "${classType}," +
                "${gradeID}," +
                "${isAddStudent}," +
                "${isOnlyRenKe}," +
                "${fromType}," +
                "${forks}"
        try {
            // Same cache policy as the other methods: a successful entry is reused only when
            // asked; otherwise the service is called and the result stored.
            return when (isCache) {
                true -> {
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean.isSuccess() -> {
                            // Second read plus cast; a wrong type under this key becomes a
                            // data-error bean via the catch.
                            cache.get(key) as ClassListBean
                        }

                        else -> {
                            // Every parameter is forwarded by name, including the defaulted zeros.
                            val t = api.getClassList(
                                levelID = levelID,
                                year = year,
                                classType = classType,
                                gradeID = gradeID,
                                isAddStudent = isAddStudent,
                                isOnlyRenKe = isOnlyRenKe,
                                fromType = fromType,
                                forks = forks
                            )
                            // Cached regardless of success; only successful entries are ever
                            // returned from the cache.
                            cache.put(key, t)
                            t
                        }
                    }
                }
                else -> {
                    val t = api.getClassList(
                        levelID = levelID,
                        year = year,
                        classType = classType,
                        gradeID = gradeID,
                        isAddStudent = isAddStudent,
                        isOnlyRenKe = isOnlyRenKe,
                        fromType = fromType,
                        forks = forks
                    )
                    // The forced path overwrites any earlier entry for this exact parameter
                    // combination.
                    cache.put(key, t)
                    t
                }
            }
        } catch (e: Exception) {
            // Rethrows cancellation; everything else becomes a ClassListBean.
            if (e is CancellationException) throw e
            val jo = JSONObject(Gson().toJson(BaseData()))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // A missing response or body yields null, handled as blank.
                    val s = e.response()?.errorBody()?.string()
                    val t: ClassListBean =
                        if (s.isNullOrBlank()) {
                            // The status-line rule applies only with no usable error body.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), ClassListBean::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // For example, a server msg of 40 characters becomes
                                // "服务器错误，请稍后重试", and a msg "503 restarting" becomes the restart
                                // notice.
                                jo1.put(
                                    "msg", if (jo1.getString("msg").startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                    else jo1.getString("msg")
                                )
                                Gson().fromJson(jo1.toString(), ClassListBean::class.java)

                            } catch (t: Exception) {
                                // Reached when the body is not JSON or lacks msg.
                                Gson().fromJson(jo.toString(), ClassListBean::class.java)
                            }
                        }
                    // The status table is consulted only for a blank msg.
                    if (t.msg.isNullOrBlank()) t.msg = when (e.code()) {
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // The timeout bean carries no class data, only the template fields and msg.
                    return Gson().fromJson(jo.toString(), ClassListBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), ClassListBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), ClassListBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The first matching rule decides the text; the order matters because several
                    // rules can match one message.
                    jo.put(
                        "msg", when {
                            e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                            e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                            e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    val t = Gson().fromJson(jo.toString(), ClassListBean::class.java)
                    // Normally keeps the chosen text; the code fallback covers a msg that parses
                    // blank.
                    t.msg = if (t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /*
        获取对应level和year下面的班级列表
     */

    suspend fun getClassListByLevelYear(levelID: Int?, year: Int, subjectID:Int?, classType: Int?, forks:Int = 1, fromType:Int = 0, isAddStudent:Int = 0, isOnlyRenKe:Int = 0, needTeachClassNum:Int = 1, isCache: Boolean = false): ClassListBean {
        // Here year is required, and forks and needTeachClassNum default to 1, where getClassList
        // defaults forks to 0. The key lists all nine parameters in order, e.g.
        // "getClassListByLevelYear,1,5,null,null,1,0,0,0,1" for levelID 1, year 5 and the
        // defaults.
        val key = "getClassListByLevelYear," +
                "${levelID}," +
                "${year}," +
                "${subjectID}," +
                "${classType}," +
                "${forks}," +
                "${fromType}," +
                "${isAddStudent}," +
                "${isOnlyRenKe}," +
                "${needTeachClassNum}"
        try {
            // A cached entry is served only if it reports success; otherwise a fresh request
            // replaces it.
            return when (isCache) {
                true -> {
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean.isSuccess() -> {
                            // Reads the entry again and casts it to ClassListBean.
                            cache.get(key) as ClassListBean
                        }

                        else -> {
                            // Named arguments make the order here, with classType before
                            // subjectID, irrelevant to the request.
                            val t = api.getClassListByLevelYear(
                                levelID = levelID,
                                year = year,
                                classType = classType,
                                subjectID = subjectID,
                                forks = forks,
                                fromType = fromType,
                                isAddStudent = isAddStudent,
                                isOnlyRenKe = isOnlyRenKe,
                                needTeachClassNum = needTeachClassNum
                            )
                            // The response is stored whether or not it reports success.
                            cache.put(key, t)
                            t
                        }
                    }
                }
                else -> {
                    // The forced request always runs and refreshes the entry.
                    val t = api.getClassListByLevelYear(
                        levelID = levelID,
                        year = year,
                        classType = classType,
                        subjectID = subjectID,
                        forks = forks,
                        fromType = fromType,
                        isAddStudent = isAddStudent,
                        isOnlyRenKe = isOnlyRenKe,
                        needTeachClassNum = needTeachClassNum
                    )
                    cache.put(key, t)
                    t
                }
            }
        } catch (e: Exception) {
            // Cancellation passes through; other failures map to a ClassListBean as in
            // getClassList.
            if (e is CancellationException) throw e
            val jo = JSONObject(Gson().toJson(BaseData()))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body is taken once, and null is treated as blank.
                    val s = e.response()?.errorBody()?.string()
                    val t: ClassListBean =
                        if (s.isNullOrBlank()) {
                            // Falls back to the status line; over 30 characters or a "503" in the
                            // phrase shows the numeric status.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), ClassListBean::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // The server's text is kept only when it is short and does not
                                // start with "503".
                                jo1.put(
                                    "msg", if (jo1.getString("msg").startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                    else jo1.getString("msg")
                                )
                                Gson().fromJson(jo1.toString(), ClassListBean::class.java)

                            } catch (t: Exception) {
                                // A bad body gives the default template bean.
                                Gson().fromJson(jo.toString(), ClassListBean::class.java)
                            }
                        }
                    // Status-based text only when nothing earlier supplied a message.
                    if (t.msg.isNullOrBlank()) t.msg = when (e.code()) {
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Timeout mapped to fixed text.
                    return Gson().fromJson(jo.toString(), ClassListBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), ClassListBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), ClassListBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Message-based classification with the same rule order as the other methods.
                    jo.put(
                        "msg", when {
                            e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                            e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                            e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    val t = Gson().fromJson(jo.toString(), ClassListBean::class.java)
                    // The fallback with code applies only if msg parsed blank.
                    t.msg = if (t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /**
     * Fetches students for a subject under the given filters. isCache has no default, so every
     * caller must choose between the cache and a forced request.
     */
    suspend fun subjectStudent(
        level:Int?,
        year:Int?,
        subjectID:Int?,
        classType: Int?,
        classNum: String?,
        isCache: Boolean): SubjectStudentBean {
        // All five filters form the key, and nulls print as "null": level 1, year 2, subjectID 3,
        // classType null, classNum "4" give "subjectStudent,1,2,3,null,4".
        val key = "subjectStudent," +
                "${level}," +
                "${year}," +
                "${subjectID}," +
                "${classType}," +
                "${classNum}"
        try {
            // The cache branch reuses only a successful entry; otherwise it requests and stores.
            return when (isCache) {
                true ->{
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean .isSuccess() -> {
                            // The entry is read again and cast; a type mismatch is caught below.
                            cache.get(key) as SubjectStudentBean
                        }
                        else -> {
                            // Filters are passed by name exactly as received, nulls included.
                            val t = api.subjectStudent(
                                level = level,
                                year = year,
                                subjectID = subjectID,
                                classType = classType,
                                classNum = classNum
                            )
                            // Stored even if unsuccessful; the isSuccess guard prevents reuse.
                            cache.put(key,t)
                            t
                        }
                    }
                }
                else -> {
                    // The forced fetch always runs, then updates the cache.
                    val t = api.subjectStudent(
                        level = level,
                        year = year,
                        subjectID = subjectID,
                        classType = classType,
                        classNum = classNum
                    )
                    cache.put(key,t)
                    t
                }
            }
        } catch (e: Exception) {
            // Cancellation escapes; other failures become a SubjectStudentBean.
            if (e is CancellationException) throw e
            val jo = JSONObject(Gson().toJson(BaseData()))
            when(e){
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Null response or body is handled like a blank body.
                    val s = e.response()?.errorBody()?.string()
                    val t: SubjectStudentBean =
                        if(s.isNullOrBlank()) {
                            // Status-line text applies when the body gave nothing.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30){
                                "服务器错误，请稍后重试：${e.code()}"
                            }else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), SubjectStudentBean::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // Server msg rules, in order: 503 prefix, length over 30, keep as
                                // is.
                                jo1.put("msg", if (jo1.getString("msg").startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jo1.getString("msg"))
                                Gson().fromJson(jo1.toString(), SubjectStudentBean::class.java)

                            } catch (t: Exception) {
                                // A body that fails to parse, or has no msg, falls back to the
                                // template.
                                Gson().fromJson(jo.toString(), SubjectStudentBean::class.java)
                            }
                        }
                    // A blank msg takes its text from the HTTP status table.
                    if(t.msg.isNullOrBlank())t.msg = when(e.code()){
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Fixed timeout text.
                    return Gson().fromJson(jo.toString(), SubjectStudentBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), SubjectStudentBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), SubjectStudentBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Classification by the exception message, first match wins.
                    jo.put("msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                        e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常" })
                    val t = Gson().fromJson(jo.toString(), SubjectStudentBean::class.java)
                    // Code-based fallback only for a blank msg.
                    t.msg = if(t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    suspend fun getStudentList(
        levelID:Int?,
        year:Int?,
        clsNum:String?,
        page:Int,
        limit:Int,
        isCache: Boolean): SchoolStudentBean {
        // page and limit are part of the key, so each page is cached separately. For example,
        // level 2, year null, clsNum "1", page 1 and limit 20 give "getStudentList,2,null,1,1,20".
        val key = "getStudentList," +
                "${levelID}," +
                "${year}," +
                "${clsNum}," +
                "${page}," +
                "${limit}"
        try {
            return when (isCache) {
                true ->{
                    // A successful cached page is returned without building a request body.
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean .isSuccess() -> {
                            // Second read of the entry, cast to SchoolStudentBean.
                            cache.get(key) as SchoolStudentBean
                        }
                        else -> {
                            // The request body is built only on the network path. Null filters are
                            // left out, while current and size are always sent, carrying page and
                            // limit.
                            val map = JSONObject()
                            levelID?.let { map.put("level", it) }
                            year?.let { map.put("year", it) }
                            clsNum?.let { map.put("classNum", it) }
                            map.put("current", page)
                            map.put("size", limit)
                            val b = body(map)
                            // The service takes the JSON body rather than separate parameters.
                            val t = api.getStudentList(body = b)
                            // The page is cached even when it reports failure; only successful
                            // pages are served from the cache.
                            cache.put(key,t)
                            t
                        }
                    }
                }
                else -> {
                    // The forced path builds the same body, with the same omission of null
                    // filters.
                    val map = JSONObject()
                    levelID?.let { map.put("level", it) }
                    year?.let { map.put("year", it) }
                    clsNum?.let { map.put("classNum", it) }
                    map.put("current", page)
                    map.put("size", limit)
                    val b = body(map)
                    val t = api.getStudentList(body = b)
                    // Refreshes the cached page for later cached calls.
                    cache.put(key,t)
                    t
                }
            }
        } catch (e: Exception) {
            // Cancellation propagates; everything else becomes a SchoolStudentBean.
            if (e is CancellationException) throw e
            val jo = JSONObject(Gson().toJson(BaseData()))
            when(e){
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body is read once.
                    val s = e.response()?.errorBody()?.string()
                    val t: SchoolStudentBean =
                        if(s.isNullOrBlank()) {
                            // The status-line rule is used only with a blank body.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30){
                                "服务器错误，请稍后重试：${e.code()}"
                            }else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), SchoolStudentBean::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // Server messages over 30 characters or starting with "503" are
                                // replaced.
                                jo1.put("msg", if (jo1.getString("msg").startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jo1.getString("msg"))
                                Gson().fromJson(jo1.toString(),SchoolStudentBean::class.java)

                            } catch (t: Exception) {
                                // Fallback to the bare template on a bad body.
                                Gson().fromJson(jo.toString(), SchoolStudentBean::class.java)
                            }
                        }
                    // Status table for a blank msg; other statuses show the bean's code.
                    if(t.msg.isNullOrBlank())t.msg = when(e.code()){
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Timeout yields fixed text and no student data.
                    return Gson().fromJson(jo.toString(), SchoolStudentBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), SchoolStudentBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), SchoolStudentBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Ordered rules: blank, "503", short, "Connection" prefix, otherwise the
                    // parsing text.
                    jo.put("msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                        e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常" })
                    val t = Gson().fromJson(jo.toString(), SchoolStudentBean::class.java)
                    // Keeps the message set above unless it parsed blank.
                    t.msg = if(t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

    /*
    * 根据学校获取教师信息
    */

    suspend fun getTeacherBySchool(levelID:Int? = null, subjectID: Int? = null, year: String? = null): HwkCheckTchBean {
        // year is a String here, so it goes into the JSON as a string. levelID and subjectID go in
        // as numbers under the keys level and subjectId, and null arguments are omitted.
        val js = JSONObject()
        levelID?.let { js.put("level", it) }
        subjectID?.let { js.put("subjectId", it) }
        year?.let { js.put("year", it) }
        // Like tchContractsV2, there is no catch: every failure, cancellation included, is thrown
        // to the caller.
        return api.getTeacherBySchool(requestBody = body(js))
    }

    /*
        获取科目列表
     */

    suspend fun getSubjectListByGrade(gradeID:Int? = null,
                                      isCache: Boolean = false): SubjectListBean {
        // The key is the prefix plus gradeID, e.g. "getSubjectListByGrade,7". Every call with a
        // null gradeID shares the single "getSubjectListByGrade,null" entry.
        val key = "getSubjectListByGrade," +
                "${gradeID}"
        try {
            // Same cache policy: a successful entry is reused only when isCache is true.
            return when (isCache) {
                true ->{
                    val cacheBean = cache.get(key)
                    when {
                        cacheBean != null && cacheBean .isSuccess() -> {
                            // The entry is read again and cast to SubjectListBean.
                            cache.get(key) as SubjectListBean
                        }
                        else -> {
                            // The service parameter is named gradeId; it receives gradeID
                            // unchanged, null included.
                            val t = api.getSubjectListByGrade(gradeId = gradeID)
                            // Stored even when unsuccessful; the isSuccess check prevents such an
                            // entry from being served.
                            cache.put(key,t)
                            t
                        }
                    }
                }
                else -> {
                    // The forced request always runs and overwrites the cached list.
                    val t = api.getSubjectListByGrade(gradeId = gradeID)
                    cache.put(key,t)
                    t
                }
            }
        } catch (e: Exception) {
            // Only cancellation leaves the method as an exception.
            if (e is CancellationException) throw e
            val jo = JSONObject(Gson().toJson(BaseData()))
            when(e){
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // A null response or body counts as blank.
                    val s = e.response()?.errorBody()?.string()
                    val t: SubjectListBean =
                        if(s.isNullOrBlank()) {
                            // Status-line text when the body is empty; long or 503-containing
                            // phrases show the numeric status.
                            if (e.message().isNotBlank()) jo.put("msg", if (e.message().length > 30){
                                "服务器错误，请稍后重试：${e.code()}"
                            }else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                            else "服务器错误，请稍后重试：${e.message()}")
                            Gson().fromJson(jo.toString(), SubjectListBean::class.java)
                        } else {
                            try {
                                val jo1 = JSONObject(s)
                                // The server's msg is kept only if it is 30 characters or fewer
                                // and does not start with "503".
                                jo1.put("msg", if (jo1.getString("msg").startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                } else if (jo1.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jo1.getString("msg"))
                                Gson().fromJson(jo1.toString(),SubjectListBean::class.java)

                            } catch (t: Exception) {
                                // An unparseable body falls back to the template.
                                Gson().fromJson(jo.toString(), SubjectListBean::class.java)
                            }
                        }
                    // Fixed texts for 426, 401 and 403; otherwise the generic text with the bean's
                    // code.
                    if(t.msg.isNullOrBlank())t.msg = when(e.code()){
                        426 -> "用户名或密码错误"
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        else -> "服务器错误，请稍后重试：${t.code}"
                    }
                    return t
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")
                    // Timeout mapped to fixed text.
                    return Gson().fromJson(jo.toString(), SubjectListBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jo.put("msg", "网络异常，请检查网络")
                    return Gson().fromJson(jo.toString(), SubjectListBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jo.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jo.toString(), SubjectListBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The message decides the text, checked in order; a short message is shown to
                    // the user with the data-error prefix.
                    jo.put("msg", when {
                        e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                        e.localizedMessage!!.contains("503") -> "网络繁忙，请稍后再试"
                        e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                        e.localizedMessage!!.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常" })
                    val t = Gson().fromJson(jo.toString(), SubjectListBean::class.java)
                    // Code-based fallback only when msg parsed blank.
                    t.msg = if(t.msg.isNullOrBlank()) "数据错误：${t.code}" else t.msg
                    return t
                }
            }
        }
    }

}
