package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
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
 * ViewModel for the live-class screens: each request posts its result to one LiveData field, and
 * failures are turned into a bean carrying a readable msg instead of being thrown to the observer.
 */
class LiveClsViewModel(app: Application) : BaseViewModel(app) {

    val liveClsSignUpData = MutableLiveData<LiveClsBean>()
    val liveClsAirData = MutableLiveData<LiveClsBean>()
    val liveClsRecordData = MutableLiveData<LiveClsBean>()
    val createResultData = MutableLiveData<BaseData>()
    val myLiveClsData = MutableLiveData<Pair<Int, LiveClsMineBean>>()
    val subjectData = MutableLiveData<SubjectListBean>()
    val gradeClassTreeData = MutableLiveData<List<LiveClsTargetNode1>>()
    val liveClsSectionData = MutableLiveData<List<Any>>()
    /**
     * Keyed by levelID; only successful subject responses are stored, so a failed lookup is
     * retried on the next call instead of replaying the error.
     */
    private val subjectCache = SparseArray<SubjectListBean>()

    fun requestLiveClsSectionData() {
        viewModelScope.launch {
            try {
                val list = mutableListOf<Any>()
                // The three section requests run one after another, not in parallel; if any of
                // them throws, the catch below swallows it and no section list is posted at all.
                val lnfoSignUp = httpRepository.service.getLiveClsSignUp(1, 3)
                val lnfoAir = httpRepository.service.getLiveClsAir(1, 3)
                val lnfoRecord = httpRepository.service.getLiveClsRecord(1, 3)
                // Order of the blocks fixes the display order: sign-up, then on-air, then
                // playback. Each non-empty group is preceded by a LiveClsItemSection header, so
                // the list mixes header and record objects and is typed as Any.
                if (lnfoSignUp.isSuccess) {
                    lnfoSignUp.data?.let {
                        // An empty or failed group adds neither header nor records, so the posted
                        // list can be empty when all three groups are empty.
                        if (it.records.isNotEmpty()) {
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
                // postValue is used because the list is posted from the coroutine; if several
                // posts happen before the main thread runs, observers only see the last value.
                liveClsSectionData.postValue(list)
            } catch (e: Exception) {
            }
        }
    }

    fun requestLiveClsSignUp(page: Int, limit: Int) {
        viewModelScope.launch {
            try {
                liveClsSignUpData.postValue(httpRepository.service.getLiveClsSignUp(page, limit))
            } catch (ex: Exception) {
                // Failure path: the error bean is built by serialising an empty BaseData to JSON,
                // setting msg on it, and parsing that into the screen's bean type, so the observer
                // always receives the same type as on success.
                var baseData = BaseData()
                var gsonBean: LiveClsBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        // The error body can only be read once; it is read here and then parsed as
                        // JSON for its msg field.
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            // If the body is not JSON or has no msg, getString throws and this
                            // falls back to the empty BaseData JSON, leaving msg blank for the
                            // status-code mapping below.
                            gsonBean = try {
                                val eBody = JSONObject(errorBody)
                                var eMsg = eBody.getString("msg")
                                // A server msg starting with 503 is shown as a restart notice; a
                                // msg longer than 30 characters is replaced by a generic error so
                                // raw server text is not shown; shorter messages pass through
                                // unchanged.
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
                                Gson().fromJson(eBody.toString(), LiveClsBean::class.java)
                            } catch (ex: Exception) {
                                Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                            }
                        } else {
                            // With no error body, the HTTP reason phrase is used: if it is longer
                            // than 30 characters or contains 503, the status code is shown instead
                            // of the phrase.
                            var eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}"
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                        }
                        // Runs only when msg is still blank, e.g. after the JSON fallback above;
                        // 401, 403 and 426 get fixed messages, and any other status shows the
                        // bean's own code field.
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
                // Last guard for every branch: if msg is still blank, it becomes a data-error text
                // with the bean's code, so the posted bean never has a blank msg.
                gsonBean.apply {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // The error bean goes to the same LiveData as a success, so observers must check
                // the bean's status rather than assume the data is present.
                liveClsSignUpData.postValue(gsonBean)
            }
        }
    }

    /**
     * Same flow and error mapping as requestLiveClsSignUp, posting to liveClsAirData; limit
     * defaults to 10 here.
     */
    fun requestLiveClsAir(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                liveClsAirData.postValue(httpRepository.service.getLiveClsAir(page, limit))
            } catch (ex: Exception) {
                var baseData = BaseData()
                var gsonBean: LiveClsBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            gsonBean = try {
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
                            val eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}" //正在重启
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                        }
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
                liveClsAirData.postValue(gsonBean)
            }
        }
    }

    /**
     * Same flow and error mapping as requestLiveClsSignUp, posting to liveClsRecordData; limit
     * defaults to 10.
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
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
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
                                Gson().fromJson(eBody.toString(), LiveClsBean::class.java)
                            } catch (ex: Exception) {
                                Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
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
                            errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsBean::class.java)
                        }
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
                liveClsRecordData.postValue(gsonBean)
            }
        }
    }

    /**
     * The type is posted with the bean as a Pair, so one observer can tell which list a response
     * belongs to.
     */
    fun requestMyLiveCls(type: Int, page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                // data and records are read without a success check; if either is missing on a
                // failed response, the exception falls into the else branch of the catch.
                val liveClsMineBean = httpRepository.service.getMyLiveClass(type, page, limit)
                // Each record is tagged with the requested type so later handling of a single item
                // knows which list it came from.
                liveClsMineBean.data.records.forEach {
                    it.type = type
                }
                myLiveClsData.postValue(Pair(type, liveClsMineBean))
            } catch (ex: Exception) {
                var baseData = BaseData()
                var gsonBean: LiveClsMineBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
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
                            errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), LiveClsMineBean::class.java)
                        }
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
                gsonBean.apply {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // Errors are also paired with type, so the observer can show the message on the
                // right list.
                myLiveClsData.postValue(Pair(type, gsonBean))
            }
        }
    }

    /**
     * Any failure is swallowed and nothing is posted, so observers of createResultData get no
     * signal when creation throws.
     */
    fun createLiveCls(params: LiveClsCreateParams) {
        viewModelScope.launch {
            try {
                createResultData.postValue(httpRepository.service.createLiveCls(params))
            } catch (e: Exception) {
            }
        }
    }

    fun getSubjectByLevel(levelID: Int) {
        viewModelScope.launch {
            try {
                // A cache hit posts the stored bean and returns without a network call.
                // SparseArray is not thread-safe; this relies on viewModelScope running these
                // launches on the main dispatcher.
                var bean = subjectCache.get(levelID)
                if (bean != null) {
                    subjectData.postValue(bean)
                    return@launch
                }
                bean = httpRepository.service.subjectsByLevel(levelID)
                // Only successful responses are cached; an unsuccessful bean is still posted so
                // the UI can show its message.
                if (bean.isSuccess) {
                    subjectCache.put(levelID, bean)
                }
                subjectData.postValue(bean)
            } catch (ex: Exception) {
                // Same error mapping as the other requests, producing a SubjectListBean.
                var baseData = BaseData()
                var gsonBean: SubjectListBean
                var errorJson = JSONObject(Gson().toJson(baseData))
                when (ex) {
                    is HttpException -> {  // HTTP错误
                        Log.i("BeanError", "HttpException")
                        val errorBody = ex.response()?.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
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
                            var eMsg = if (ex.message().length > 30) {
                                "服务器错误，请稍后重试：${ex.code()}"
                            } else {
                                if (ex.message().contains("503")) {
                                    "服务器错误，请稍后重试：${ex.code()}" //正在重启
                                } else {
                                    "服务器错误，请稍后重试：${ex.message()}"
                                }
                            }
                            errorJson.put("msg", eMsg)
                            gsonBean = Gson().fromJson(errorJson.toString(), SubjectListBean::class.java)
                        }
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
                subjectData.postValue(gsonBean)
            }
        }
    }

    /**
     * Builds the selectable tree of grades and classes. Mode 3 selects whole grades, with no class
     * children; every other mode builds class-level nodes under each grade and leaves the grade
     * node itself unselected.
     */
    fun getGradeClassTreeList(levelID: Int, mode: Int, defaultSelectedList: MutableList<GradeClassData>? = null) {
        viewModelScope.launch {
            try {
                val bean = httpRepository.service.getGradeClassTreeList(levelID)
                val items = mutableListOf<LiveClsTargetNode1>()
                // On an unsuccessful response nothing is posted, and exceptions are swallowed, so
                // the tree keeps its previous value.
                if (bean.isSuccess) {
                    if (mode == 3) {
                        // Grades with no classes are dropped in both modes.
                        val gradeClassList = bean.data.filter { it.classes.isNotEmpty() }
                        gradeClassList.forEach {
                            var selected = false
                            // A grade is preselected when its id matches any entry in
                            // defaultSelectedList. For example, defaults with ids 2 and 5 mark
                            // grades 2 and 5 as selected.
                            if (!defaultSelectedList.isNullOrEmpty()) {
                                defaultSelectedList.forEach { defaultItem ->
                                    if (it.id == defaultItem.id) {
                                        selected = true
                                        // return@forEach only skips to the next default item and
                                        // does not stop the loop; selected stays true once set, so
                                        // the result is still correct.
                                        return@forEach
                                    }
                                }
                            }
                            items.add(LiveClsTargetNode1(it, selected))
                        }
                    } else {
                        val gradeClassList = bean.data.filter { it.classes.isNotEmpty() }
                        gradeClassList.forEach {
                            val subTree = mutableListOf<LiveClsTargetNode2>()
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
                                            // Like the inner return, this only moves on to the
                                            // next default item; each class still starts with
                                            // selected = false.
                                            return@forEach
                                        }
                                    }
                                }
                                subTree.add(LiveClsTargetNode2(subItem, selected))
                            }
                            // In this mode the grade node is passed false, and the selection is
                            // carried only by its class children.
                            items.add(LiveClsTargetNode1(it, false, subTree))
                        }
                    }
                    gradeClassTreeData.postValue(items)
                }
            } catch (e: Exception) {
            }
        }
    }



}
