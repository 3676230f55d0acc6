/*
 * Loads a teacher's live-class lists, subject lists and grade/class trees, and creates live
 * classes, publishing each result through the LiveData fields below for the UI to observe. Every
 * public method launches a coroutine in viewModelScope and calls httpRepository, which comes from
 * BaseViewModel. Six of the eight methods post either the server's bean or, when a call throws, a
 * bean of the same type built around a user-facing message, so observers handle success and
 * failure through one value. The section-list and grade-tree methods post nothing when an
 * exception is thrown. Subject lists are cached per level id for the life of the ViewModel.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.net.Uri
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.UriUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.local.LiveClsCreateParams
import com.selrito.jzjx.commonlib.data.server.GradeClassData
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.LiveClsItemSection
import com.selrito.jzjx.commonlib.data.server.LiveClsMineBean
import com.selrito.jzjx.commonlib.data.server.SubjectListBean
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode1
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode2
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Every LiveData here is written only with postValue. If requests for one field finish close
 * together, observers may see only the last posted value.
 */
class LiveClsViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Filled by requestLiveClsSignUp with one page of reservable classes, or with an error bean
     * whose msg holds the text to show.
     */
    val liveClsSignUpData = MutableLiveData<LiveClsBean>()
    /**
     * Filled by requestLiveClsAir the same way, for classes that are currently on air.
     */
    val liveClsAirData = MutableLiveData<LiveClsBean>()
    /**
     * Filled by requestLiveClsRecord the same way, for recorded classes.
     */
    val liveClsRecordData = MutableLiveData<LiveClsBean>()
    /**
     * Result of createLiveCls: the server's BaseData on success, or a BaseData whose msg carries
     * the mapped error text.
     */
    val createResultData = MutableLiveData<BaseData>()
    /**
     * The first value is the type argument passed to requestMyLiveCls. This lets one observer
     * serve several type lists and route each bean, success or failure, to the right one.
     */
    val myLiveClsData = MutableLiveData<Pair<Int, LiveClsMineBean>>()
    val subjectData = MutableLiveData<SubjectListBean>()
    /**
     * Top-level grade nodes from getGradeClassTreeList. In mode 3 they carry no child nodes; in
     * other modes each one holds its classes as LiveClsTargetNode2 children.
     */
    val gradeClassTreeData = MutableLiveData<List<LiveClsTargetNode1>>()
    /**
     * A flat list for a sectioned adapter: each LiveClsItemSection header is followed by that
     * section's records, so the element type has to be Any.
     */
    val liveClsSectionData = MutableLiveData<List<Any>>()
    /**
     * Maps level id to subject list and holds successful responses only. Reads and writes happen
     * inside viewModelScope coroutines, which run on the main dispatcher.
     */
    private val subjectCache = SparseArray<SubjectListBean>()

    /**
     * Builds the overview screen from a short preview of the three categories. The three suspend
     * calls run one after another, not in parallel, so the total wait is the sum of all three.
     */
    fun requestLiveClsSectionData() {
        viewModelScope.launch {
            try {
                val list = mutableListOf<Any>()
                // Page 1 with limit 3 fetches only a preview of each category. The full paged
                // lists come from the request methods further down.
                val lnfoSignUp = httpRepository.service.getLiveClsSignUp(1, 3)
                val lnfoAir = httpRepository.service.getLiveClsAir(1, 3)
                val lnfoRecord = httpRepository.service.getLiveClsRecord(1, 3)
                if (lnfoSignUp.isSuccess) {
                    lnfoSignUp.data?.let {
                        // A section whose call failed or returned no records is left out, header
                        // included. Example: 2 sign-up records, 0 on air and 3 recorded give
                        // [header 0, r, r, header 2, r, r, r], seven items.
                        if (it.records.isNotEmpty()) {
                            // The second argument differs for each section (0, 1, 2) and follows
                            // the order in which the sections are appended.
                            list.add(LiveClsItemSection("预约直播", 0))
                            list.addAll(it.records)
                        }
                    }
                }
                if (lnfoAir.isSuccess) {
                    lnfoAir.data?.let {
                        if (it.records.isNotEmpty()) {
                            list.add(LiveClsItemSection("正在直播", 1))
                            list.addAll(it.records)
                        }
                    }
                }
                if (lnfoRecord.isSuccess) {
                    lnfoRecord.data?.let {
                        if (it.records.isNotEmpty()) {
                            list.add(LiveClsItemSection("历史回放", 2))
                            list.addAll(it.records)
                        }
                    }
                }
                // The list is posted even when it is empty, for example when all three responses
                // have isSuccess false. If any of the three calls throws, the catch below drops
                // everything, including sections already fetched, and nothing is posted.
                liveClsSectionData.postValue(list)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The server's page is posted as is, even when its isSuccess is false. Only thrown exceptions
     * go through the mapping below.
     */
    fun requestLiveClsSignUp(page: Int, limit: Int) {
        viewModelScope.launch {
            try {
                liveClsSignUpData.postValue(httpRepository.service.getLiveClsSignUp(page, limit))
            } catch (ex: Exception) {
                // The error bean starts as a JSON copy of a default BaseData. The branches below
                // set msg and Gson reads it back as LiveClsBean, so liveClsSignUpData keeps one
                // type for success and failure.
                var baseData = BaseData()
                var gsonBean: LiveClsBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        // OkHttp's string() consumes the body stream, so the body is read once
                        // here and kept in errorBody.
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            gsonBean = try {
                                // This falls into the catch when the body is not a JSON object or
                                // has no msg key, because getString throws. The fallback bean then
                                // has no server message, and the status switch below supplies one.
                                val eBody = JSONObject(errorBody)
                                var eMsg = eBody.getString("msg")
                                // A server msg that starts with 503 becomes the restart notice. A
                                // msg longer than 30 characters becomes a generic server error,
                                // and anything else is kept. Example: a 12-character msg passes
                                // through unchanged, while a 45-character one is replaced.
                                eMsg = when {
                                    eMsg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    eBody.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> eBody.getString("msg")
                                }
                                eBody.put("msg", eMsg)
                                // Deserialising the whole error body keeps any fields it shares
                                // with LiveClsBean, such as code, on the posted bean.
                                Gson().fromJson(eBody.toString(), LiveClsBean::class.java)
                            } catch (ex: Exception) {
                                // The inner catch parameter shadows the outer ex. Later code that
                                // calls ex.code() still refers to the HttpException.
                                Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                            }
                        } else {
                            // With no error body, the HTTP reason phrase is used: if it is longer
                            // than 30 characters or contains 503, the status code is shown instead
                            // of the phrase. A blank phrase leaves msg blank for the status mapping.
                            var eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                // A reason phrase of exactly 30 characters passes the length test
                                // above and reaches this check, so its text is still shown unless
                                // it contains 503.
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}"
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            // Example: the phrase "Not Found" has 9 characters and no 503, so msg
                            // becomes the generic server-error prefix followed by "Not Found".
                            if (ex.message().isNotBlank()) errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                        }
                        // Runs only when msg is still blank, e.g. after the JSON fallback above
                        // or a blank reason phrase; 401, 403 and 426 get fixed messages, and any
                        // other status shows the bean's own code field.
                        gsonBean.apply {
                            if (msg.isNullOrBlank()) {
                                msg = when (ex.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> {
                                        "服务器错误，请稍后重试：$code"
                                    }
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {  //请求发送超时或者接口调用超时
                        Log.i("BeanError", "SocketTimeoutException")
                        // SocketTimeoutException, UnknownHostException and ConnectException are
                        // separate IOException subclasses, so the order of these three branches
                        // does not change which one matches.
                        errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    is UnknownHostException -> {  //url错误,无法连接到指定主机
                        Log.i("BeanError", "UnknownHostException")
                        errorJson.put("msg", "网络异常，请检查网络")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    is ConnectException -> { //服务器重启中
                        Log.i("BeanError", "ConnectException")
                        errorJson.put("msg", "服务器正在重启中")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    else -> { //服务器返回的数据格式错误
                        // Catches every other failure, such as a response body Gson could not
                        // convert. The full exception goes to the log, while the user sees only a
                        // short or generic text.
                        Log.i("BeanError", ex.toString())
                        errorJson.put(
                            "msg",
                            when {
                                !ex.localizedMessage.isNullOrBlank() -> {
                                    // Example: a 20-character message with no 503 is appended to
                                    // the data-error prefix. A message of exactly 30 characters
                                    // gets the parse-error text, because this branch requires
                                    // fewer than 30 characters while the HTTP branch only rejects
                                    // more than 30.
                                    if ((ex.localizedMessage ?: "").contains("503")) {
                                        "服务器内部错误"
                                    } else {
                                        if ((ex.localizedMessage?.length ?: 0) < 30) {
                                            "数据错误，请稍后重试：${ex.localizedMessage}"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                                else -> "数据解析异常"
                            }
                        )
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                }
                // Final guard after every branch. A blank msg becomes the data-error prefix plus
                // the bean's code, so the bean posted next always has a non-empty msg.
                gsonBean.apply {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // Failures go to the same LiveData as successes, so observers tell them apart by
                // the bean's own fields.
                liveClsSignUpData.postValue(gsonBean)
            }
        }
    }

    /**
     * Same flow and error mapping as requestLiveClsSignUp, but for the on-air list and with limit
     * defaulting to 10. Server pages are posted unchanged, and thrown exceptions become a
     * LiveClsBean carrying a message.
     */
    fun requestLiveClsAir(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                // A response with isSuccess false counts as a success here and is posted without a
                // mapped message.
                liveClsAirData.postValue(httpRepository.service.getLiveClsAir(page, limit))
            } catch (ex: Exception) {
                var baseData = BaseData()
                var gsonBean: LiveClsBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        // The error body can be read only once, so it is kept in this local for
                        // both the emptiness test and the parse.
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            gsonBean = try {
                                // A body that is not a JSON object, or that lacks msg, throws here
                                // and is replaced by the default-bean fallback below.
                                val eBody = JSONObject(errorBody)
                                var eMsg = eBody.getString("msg")
                                eMsg = when { //正在重启
                                    eMsg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    eBody.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> eBody.getString("msg")
                                }
                                eBody.put("msg", eMsg)
                                Gson().fromJson(eBody.toString(), LiveClsBean::class.java)
                            } catch (ex: Exception) {
                                Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                            }
                        } else {
                            // This branch runs only when the error body is null or blank, so the
                            // reason phrase and status code are the only sources for the message.
                            val eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}" //正在重启
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            // Example: a 500 response with a blank phrase and no body skips this
                            // put. The switch below then supplies the text, and for a 500 it
                            // appends the bean's code field, not the HTTP status.
                            if (ex.message().isNotBlank()) errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                        }
                        gsonBean.apply {
                            if (msg.isNullOrBlank()) {
                                // ex.code() is the HTTP status. Only 401, 403 and 426 have texts
                                // of their own.
                                msg = when (ex.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> {
                                        "服务器错误，请稍后重试：$code"
                                    }
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {  //请求发送超时或者接口调用超时
                        Log.i("BeanError", "SocketTimeoutException")
                        errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    is UnknownHostException -> {  //url错误,无法连接到指定主机
                        Log.i("BeanError", "UnknownHostException")
                        errorJson.put("msg", "网络异常，请检查网络")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    is ConnectException -> { //服务器重启中
                        Log.i("BeanError", "ConnectException")
                        errorJson.put("msg", "服务器正在重启中")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    else -> { //服务器返回的数据格式错误
                        // Every exception type not listed above lands here, so any new exception
                        // type needs its own branch above if it should show a specific message.
                        Log.i("BeanError", ex.toString())
                        errorJson.put(
                            "msg",
                            when {
                                !ex.localizedMessage.isNullOrBlank() -> {
                                    if ((ex.localizedMessage ?: "").contains("503")) {
                                        "服务器内部错误"
                                    } else {
                                        if ((ex.localizedMessage?.length ?: 0) < 30) {
                                            "数据错误，请稍后重试：${ex.localizedMessage}"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                                else -> "数据解析异常"
                            }
                        )
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                }
                // After this guard, msg is non-blank on every path before the bean is posted.
                gsonBean.apply {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // The error bean replaces whatever was last posted, so an observer that appends
                // pages should check the bean before adding its records.
                liveClsAirData.postValue(gsonBean)
            }
        }
    }

    /**
     * Same flow and error mapping as the sign-up and on-air methods, posting recorded-class pages
     * or an error bean to liveClsRecordData; limit defaults to 10.
     */
    fun requestLiveClsRecord(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                liveClsRecordData.postValue(httpRepository.service.getLiveClsRecord(page, limit))
            } catch (ex: Exception) {
                var baseData = BaseData()
                var gsonBean: LiveClsBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        // A null response or errorBody gives null here, which sends control to the
                        // reason-phrase branch.
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            gsonBean = try {
                                val eBody = JSONObject(errorBody)
                                // The msg value is taken from the server body before any
                                // rewriting, so the 503 prefix test sees the raw server text.
                                var eMsg = eBody.getString("msg")
                                eMsg = when {
                                    eMsg.startsWith("503") -> { //正在重启
                                        "服务器重启中，请稍后重试"
                                    }
                                    eBody.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> eBody.getString("msg")
                                }
                                eBody.put("msg", eMsg)
                                // The rewritten msg is written back into the parsed body before
                                // conversion, so the bean carries the shortened text along with
                                // the server's other fields.
                                Gson().fromJson(eBody.toString(), LiveClsBean::class.java)
                            } catch (ex: Exception) {
                                Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                            }
                        } else {
                            var eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                // A phrase containing 503 shows the status code instead of its own
                                // text. For example, a phrase of "503 busy" ends as the generic
                                // prefix plus the response's status code.
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}" //正在重启
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            if (ex.message().isNotBlank()) errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                        }
                        gsonBean.apply {
                            if (msg.isNullOrBlank()) {
                                // Reached only when neither the body nor the phrase gave a
                                // message. For example, a 403 with an empty body and a blank
                                // phrase shows the no-permission text.
                                msg = when (ex.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> {
                                        "服务器错误，请稍后重试：$code"
                                    }
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {  //请求发送超时或者接口调用超时
                        Log.i("BeanError", "SocketTimeoutException")
                        errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    is UnknownHostException -> {  //url错误,无法连接到指定主机
                        Log.i("BeanError", "UnknownHostException")
                        errorJson.put("msg", "网络异常，请检查网络")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    is ConnectException -> { //服务器重启中
                        Log.i("BeanError", "ConnectException")
                        errorJson.put("msg", "服务器正在重启中")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                    else -> { //服务器返回的数据格式错误
                        Log.i("BeanError", ex.toString())
                        errorJson.put(
                            "msg",
                            when {
                                !ex.localizedMessage.isNullOrBlank() -> {
                                    // A localized message containing 503 is replaced by the
                                    // internal-server-error text, whatever its length.
                                    if ((ex.localizedMessage ?: "").contains("503")) {
                                        "服务器内部错误"
                                    } else {
                                        if ((ex.localizedMessage?.length ?: 0) < 30) {
                                            "数据错误，请稍后重试：${ex.localizedMessage}"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                                else -> "数据解析异常"
                            }
                        )
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                    }
                }
                gsonBean.apply {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // Posted from the catch on the same LiveData, so the page a paging UI asked for is
                // answered even on failure.
                liveClsRecordData.postValue(gsonBean)
            }
        }
    }

    /**
     * Loads one page of the teacher's own classes for the given type. The page, or an error bean,
     * is posted paired with that type; limit defaults to 10.
     */
    fun requestMyLiveCls(type: Int, page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val liveClsMineBean = httpRepository.service.getMyLiveClass(type, page, limit)
                // Each record is stamped with the requested type before posting, so items keep the
                // type they were loaded under. Any exception thrown while stamping also ends in
                // the catch below.
                liveClsMineBean.data.records.forEach {
                    it.type = type
                }
                // Unlike the other list methods, the bean is changed before posting, and the Pair
                // carries the type alongside it.
                myLiveClsData.postValue(Pair(type, liveClsMineBean))
            } catch (ex: Exception) {
                var baseData = BaseData()
                var gsonBean: LiveClsMineBean
                // The error bean here is a LiveClsMineBean, so the error path matches
                // myLiveClsData's value type.
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            // If this parse fails, the fallback below gives a bean with no server
                            // msg, and the status switch further down fills it in.
                            gsonBean = try {
                                val eBody = JSONObject(errorBody)
                                var eMsg = eBody.getString("msg")
                                eMsg = when {
                                    eMsg.startsWith("503") -> { //正在重启
                                        "服务器重启中，请稍后重试"
                                    }
                                    eBody.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> eBody.getString("msg")
                                }
                                eBody.put("msg", eMsg)
                                Gson().fromJson(eBody.toString(), LiveClsMineBean::class.java)
                            } catch (ex: Exception) {
                                Gson().fromJson(errorJson.toString(), LiveClsMineBean::class.java)
                            }
                        } else {
                            var eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}" //正在重启
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            // The message is stored only for a non-blank reason phrase. For
                            // example, a 45-character phrase becomes the generic prefix plus the
                            // status code.
                            if (ex.message().isNotBlank()) errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsMineBean::class.java)
                        }
                        gsonBean.apply {
                            if (msg.isNullOrBlank()) {
                                // Example: a 426 with no usable message shows the
                                // wrong-username-or-password text.
                                msg = when (ex.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> {
                                        "服务器错误，请稍后重试：$code"
                                    }
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {  //请求发送超时或者接口调用超时
                        Log.i("BeanError", "SocketTimeoutException")
                        errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsMineBean::class.java)
                    }
                    is UnknownHostException -> {  //url错误,无法连接到指定主机
                        Log.i("BeanError", "UnknownHostException")
                        errorJson.put("msg", "网络异常，请检查网络")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsMineBean::class.java)
                    }
                    is ConnectException -> { //服务器重启中
                        Log.i("BeanError", "ConnectException")
                        errorJson.put("msg", "服务器正在重启中")
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsMineBean::class.java)
                    }
                    else -> { //服务器返回的数据格式错误
                        Log.i("BeanError", ex.toString())
                        errorJson.put(
                            "msg",
                            when {
                                !ex.localizedMessage.isNullOrBlank() -> {
                                    // Example: a message of "HTTP 503" contains 503, so the user
                                    // sees the internal-server-error text rather than the raw
                                    // message.
                                    if ((ex.localizedMessage ?: "").contains("503")) {
                                        "服务器内部错误"
                                    } else {
                                        if ((ex.localizedMessage?.length ?: 0) < 30) {
                                            "数据错误，请稍后重试：${ex.localizedMessage}"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                                else -> "数据解析异常"
                            }
                        )
                        gsonBean = Gson().fromJson(errorJson.toString(), LiveClsMineBean::class.java)
                    }
                }
                // The guard only runs on the failure path. A successful response is posted without
                // any msg check.
                gsonBean.apply {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // The failure pair keeps the requested type, so an observer that filters by type
                // still receives the error for its own list.
                myLiveClsData.postValue(Pair(type, gsonBean))
            }
        }
    }

    /**
     * 创建直播课程，有封面时先上传封面
     */
    fun createLiveCls(params: LiveClsCreateParams) {
        // Two server calls run in sequence: the cover upload, when there is one, and then the
        // creation. The creation request is sent only if the upload succeeded or was not needed.
        viewModelScope.launch {
            try {
                // imgCover arrives as a Uri string and is converted to a File before upload. A
                // null or blank value skips the upload entirely.
                if (!params.imgCover.isNullOrBlank()) {
                    val uri = Uri.parse(params.imgCover)
                    val file = UriUtils.uri2File(uri)
                    // file!! throws when the Uri cannot be mapped to a file. That
                    // NullPointerException is handled by the generic branch in the catch below.
                    val result = httpRepository.uploadFile(file!!)
                    if (!result.isSuccess) {
                        // params is changed in place: the cover is cleared here when the upload
                        // fails, and replaced by the uploaded URL on success. The caller's object
                        // therefore no longer holds the local Uri once this coroutine has run.
                        params.imgCover = null
                        // The upload's server msg becomes the exception message. Through the
                        // generic branch it is shown only if it has no 503 and is under 30
                        // characters.
                        throw RuntimeException(result.msg)
                    }
                    // From here on, imgCover holds the URL returned by the upload, and that URL is
                    // what createLiveCls sends as the cover.
                    params.imgCover = result.data.url
                }
                createResultData.postValue(httpRepository.createLiveCls(params))
            } catch (e: Exception) {

                // The error value is a plain BaseData, which already matches createResultData, but
                // it still goes through the same JSON round trip as the list methods.
                val jsonObject = JSONObject(Gson().toJson(BaseData()))
                val orgBd: BaseData
                when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        // 先解析出错误响应体,如果解析不出来就用e.message()
                        val errorBody = e.response()?.errorBody()?.string()
                        if (errorBody.isNullOrBlank()) {
                            var msg = ""
                            // 如果msg的值超过30个字符，不显示原始错误信息，因为可能是无法判别的乱码
                            if (e.message().length > 30) {
                                msg = "服务器错误，请稍后重试：" + e.code()
                            } else if (e.message().contains("503")) {
                                msg = "服务器错误，请稍后重试：" + e.code()
                            } else if (e.message().isNotBlank()) {
                                msg = "服务器错误，请稍后重试：" + e.message()
                            }
                            // Unlike the list methods, msg is written even when it stayed empty.
                            // The result is the same, because a blank msg is filled by the status
                            // switch below.
                            jsonObject.put("msg", msg)
                            orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        } else {
                            orgBd = try {
                                // The rewrite happens in apply on the parsed body, and the else
                                // arm puts back the value that was already there. A missing msg
                                // key makes getString throw, which leads to the fallback.
                                val orgJsonObject = JSONObject(errorBody).apply {
                                    val msg = getString("msg")
                                    when {
                                        msg.startsWith("503") -> {
                                            put("msg", "服务器重启中，请稍后重试")
                                        }
                                        getString("msg").length > 30 -> {
                                            put("msg", "服务器错误，请稍后重试")
                                        }
                                        else -> {
                                            put("msg", getString("msg"))
                                        }
                                    }
                                }
                                Gson().fromJson(orgJsonObject.toString(), BaseData::class.java)
                            } catch (parseError: Exception) {
                                // The fallback has no server message, so the status switch below
                                // always chooses its text.
                                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                            }
                        }
                        // 响应中没有提示信息时按状态码给出提示
                        if (orgBd.msg.isNullOrBlank()) {
                            // Example: a 401 whose body carries an empty msg ends up with the
                            // login-expired text. A 500 with the same body ends up with the
                            // generic prefix plus the code field parsed from the body.
                            orgBd.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：" + orgBd.code
                            }
                        }
                    }
                    is SocketTimeoutException -> {// 请求超时
                        Log.i("BeanError", "SocketTimeoutException")
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                    is UnknownHostException -> {// 服务器连接不上，未使用到网络权限,未连接wifi或移动数据
                        Log.i("BeanError", "UnknownHostException")
                        jsonObject.put("msg", "网络异常，请检查网络") //未打开网络或dns地址有误
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                    is ConnectException -> {// 连接异常
                        Log.i("BeanError", "ConnectException")
                        jsonObject.put("msg", "服务器正在重启中")
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                    else -> {
                        // This branch also handles the RuntimeException from a failed upload and
                        // the NullPointerException from a Uri that could not be converted.
                        Log.i("BeanError", e.toString())
                        jsonObject.put(
                            "msg",
                            if (!e.localizedMessage.isNullOrBlank()) {
                                when {
                                    // orEmpty keeps the 503 test non-null. It cannot be reached
                                    // with a blank message, because of the isNullOrBlank test
                                    // above.
                                    e.localizedMessage.orEmpty().contains("503") -> {
                                        "服务器内部错误"
                                    }
                                    (e.localizedMessage?.length ?: 0) < 30 -> {
                                        "数据错误，请稍后重试：" + e.localizedMessage
                                    }
                                    else -> {
                                        "数据解析异常"
                                    }
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                }
                // Last guard for every branch, so the posted BaseData always has a non-empty msg.
                if (orgBd.msg.isNullOrBlank()) {
                    orgBd.msg = "数据错误：" + orgBd.code
                }
                // Success and failure share createResultData, so observers decide by the
                // BaseData's own fields whether the class was created.
                createResultData.postValue(orgBd)
            }
        }
    }

    /**
     * Posts the subject list for a school level. A cached copy is used when there is one;
     * otherwise the server is asked and the reply is posted, or an error bean if the call throws.
     */
    fun getSubjectByLevel(levelID: Int) {
        viewModelScope.launch {
            try {
                // A cache hit posts at once and returns without any network call, so a later
                // change on the server is not seen until the ViewModel is recreated.
                var bean = subjectCache.get(levelID)
                if (bean != null) {
                    subjectData.postValue(bean)
                    return@launch
                }
                bean = httpRepository.service.subjectsByLevel(levelID)
                // Only successful responses are cached. A failed one is still posted, and the next
                // call for that level asks the server again.
                if (bean.isSuccess) {
                    subjectCache.put(levelID, bean)
                }
                subjectData.postValue(bean)
            } catch (ex: Exception) {
                var baseData = BaseData()
                var gsonBean: SubjectListBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            // A parse failure here falls back to a SubjectListBean built from the
                            // default BaseData, which is then filled by the status switch.
                            gsonBean = try {
                                val eBody = JSONObject(errorBody)
                                var eMsg = eBody.getString("msg")
                                eMsg = when {
                                    eMsg.startsWith("503") -> { //正在重启
                                        "服务器重启中，请稍后重试"
                                    }
                                    eBody.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> eBody.getString("msg")
                                }
                                eBody.put("msg", eMsg)
                                Gson().fromJson(eBody.toString(), SubjectListBean::class.java)
                            } catch (ex: Exception) {
                                Gson().fromJson(errorJson.toString(), SubjectListBean::class.java)
                            }
                        } else {
                            // Example: a 35-character reason phrase is longer than 30 characters,
                            // so the user sees the generic prefix plus the status code instead of
                            // the phrase.
                            var eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}" //正在重启
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            if (ex.message().isNotBlank()) errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), SubjectListBean::class.java)
                        }
                        gsonBean.apply {
                            if (msg.isNullOrBlank()) {
                                // Reached only when msg is still blank after the two branches
                                // above. For example, a 403 with no body and a blank phrase shows
                                // the no-permission text.
                                msg = when (ex.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> {
                                        "服务器错误，请稍后重试：$code"
                                    }
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {  //请求发送超时或者接口调用超时
                        Log.i("BeanError", "SocketTimeoutException")
                        errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                        gsonBean = Gson().fromJson(errorJson.toString(), SubjectListBean::class.java)
                    }
                    is UnknownHostException -> {  //url错误,无法连接到指定主机
                        Log.i("BeanError", "UnknownHostException")
                        errorJson.put("msg", "网络异常，请检查网络")
                        gsonBean = Gson().fromJson(errorJson.toString(), SubjectListBean::class.java)
                    }
                    is ConnectException -> { //服务器重启中
                        Log.i("BeanError", "ConnectException")
                        errorJson.put("msg", "服务器正在重启中")
                        gsonBean = Gson().fromJson(errorJson.toString(), SubjectListBean::class.java)
                    }
                    else -> { //服务器返回的数据格式错误
                        Log.i("BeanError", ex.toString())
                        // The message is chosen in this order: a 503 anywhere gives the
                        // internal-error text, then fewer than 30 characters shows the message,
                        // and anything else gives the parse-error text.
                        errorJson.put(
                            "msg",
                            when {
                                !ex.localizedMessage.isNullOrBlank() -> {
                                    if ((ex.localizedMessage ?: "").contains("503")) {
                                        "服务器内部错误"
                                    } else {
                                        if ((ex.localizedMessage?.length ?: 0) < 30) {
                                            "数据错误，请稍后重试：${ex.localizedMessage}"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                                else -> "数据解析异常"
                            }
                        )
                        gsonBean = Gson().fromJson(errorJson.toString(), SubjectListBean::class.java)
                    }
                }
                gsonBean.apply {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // Error beans are never put in subjectCache, so a failed request is retried on the
                // next call for that level.
                subjectData.postValue(gsonBean)
            }
        }
    }

    /**
     * Builds a selectable grade/class tree for a level, preselecting nodes whose ids appear in
     * defaultSelectedList. The mode argument decides whether selection works at grade level or at
     * class level.
     */
    fun getGradeClassTreeList(levelID: Int, mode: Int, defaultSelectedList: MutableList<GradeClassData>? = null) {
        viewModelScope.launch {
            try {
                // Nothing is posted when isSuccess is false or when any exception is thrown, so
                // observers keep whatever tree they last received.
                val bean = httpRepository.service.getGradeClassTreeList(levelID)
                val items = mutableListOf<LiveClsTargetNode1>()
                if (bean.isSuccess) {
                    // Mode 3 builds grade nodes only, with selection taken from matching grade
                    // ids. Every other mode value builds grades with class children and selects at
                    // class level.
                    if (mode == 3) {
                        // Both modes drop grades that have no classes, so such grades are never
                        // shown or preselected.
                        val gradeClassList = bean.data.filter { it.classes.isNotEmpty() }
                        gradeClassList.forEach {
                            var selected = false
                            // A null or empty default list leaves every node unselected.
                            if (!defaultSelectedList.isNullOrEmpty()) {
                                defaultSelectedList.forEach { defaultItem ->
                                    if (it.id == defaultItem.id) {
                                        selected = true
                                        return@forEach
                                    }
                                }
                            }
                            // In this mode each grade node is created with no children.
                            items.add(LiveClsTargetNode1(it, selected))
                        }
                    } else {
                        val gradeClassList = bean.data.filter { it.classes.isNotEmpty() }
                        gradeClassList.forEach {
                            val subTree = mutableListOf<BaseNode>()
                            // One LiveClsTargetNode2 is built for every class of the grade, in
                            // server order.
                            it.classes.forEach { subItem ->
                                var selected = false
                                if (!defaultSelectedList.isNullOrEmpty()) {
                                    defaultSelectedList.forEach { defaultItem ->
                                        if (it.id == defaultItem.id) {
                                            defaultItem.classes.forEach { defaultSubItem ->
                                                if (defaultSubItem.id == subItem.id) {
                                                    selected = true
                                                    return@forEach
                                                }
                                            }
                                            return@forEach
                                        }
                                    }
                                }
                                subTree.add(LiveClsTargetNode2(subItem, selected))
                            }
                            // In this mode the grade node itself is always created unselected, and
                            // selection is held only on its class children.
                            items.add(LiveClsTargetNode1(it, false, subTree))
                        }
                    }
                    // Posted only when the response succeeded. The list may still be empty if
                    // every grade had no classes.
                    gradeClassTreeData.postValue(items)
                }
            } catch (e: Exception) {
            }
        }
    }



}
