/*
 * Runs the teacher-side online question requests on viewModelScope and reports each outcome
 * through LiveData, so a screen observes one field per kind of request instead of getting return
 * values. Each public method calls the inherited httpRepository and posts the response on success.
 * On any exception it builds a substitute response from BaseData's JSON shape with a user-facing
 * msg, then posts that to the same field. All four catch blocks use the same failure mapping: a
 * Retrofit HttpException is judged by the server's error body or HTTP status, three network
 * exceptions get fixed texts, and anything else is judged by its message. Success and failure
 * arrive the same way, so observers must check code or msg to tell them apart.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.OnlineQuBean
import com.selrito.jzjx.commonlib.data.server.OnlineStudentItem
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Keeps no state besides the four LiveData fields. Every request is fire-and-forget and may
 * overlap with others, so results are posted in whatever order the calls finish.
 */
class OnlineViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Receives results of handleOnlineStudent calls whose status is not 2, paired with the id
     * passed in so the observer can tell which request answered.
     */
    val refuseQAData = MutableLiveData<Pair<Int, BaseData>>()
    /**
     * Receives results of handleOnlineStudent calls with status 2, keyed by the passed id in the
     * same way.
     */
    val acceptQAData = MutableLiveData<Pair<Int, BaseData>>()
    /**
     * Pairs the student item given to requestStudentStatus with its status response or its
     * substitute.
     */
    val studentStatusData = MutableLiveData<Pair<OnlineStudentItem, BaseData>>()
    /**
     * Holds the latest question page or its substitute. postValue hands values to the main thread,
     * so if two pages are posted before that thread runs, observers see only the last one.
     */
    val onlineQuData = MutableLiveData<OnlineQuBean>()

    /**
     * Passes every argument to onlineQuList unchanged: a null input or subjectID reaches the
     * service as null, and limit defaults to 10 per page. Nothing is returned, so the caller
     * learns the outcome only by observing onlineQuData.
     */
    fun requestOnlineQuList(
        input: String?,
        statuses: String,
        subjectID: Int?,
        page: Int,
        limit: Int = 10
    ) {
        // The call returns at once. The coroutine is tied to this ViewModel and is cancelled when
        // the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // Any exception from the service call is caught below and turned into a posted
                // value instead of a page.
                onlineQuData.postValue(
                    httpRepository.service
                        .onlineQuList(input, statuses, subjectID, page, limit)
                )
            } catch (e: Exception) {
                // Serialising a fresh BaseData and reparsing it gives a JSONObject with BaseData's
                // default fields. The branches edit this object before converting it into the
                // target type. Gson leaves out null fields by default, so a null msg is absent
                // here until a branch puts one.
                val bean = JSONObject(Gson().toJson(BaseData()))
                // Declared without a value. Kotlin accepts the read after the when because every
                // branch assigns it, including both arms of the error-body try.
                var newBean: OnlineQuBean
                // Only the three network exception types below get fixed texts. They are separate
                // classes, and a timeout is not a ConnectException, so their order does not change
                // which branch runs.
                when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        // Reading the error body consumes it, so it can be read only once. A
                        // missing response or body gives null and takes the status-message path.
                        val errObj = e.response()?.errorBody()?.string()
                        if (!errObj.isNullOrBlank()) {
                            // Any failure here falls back to the default bean with no msg, and the
                            // status-code mapping below then fills it. Examples are a body that is
                            // not JSON, or one with no msg key, which makes getString throw.
                            try {
                                val eBean = JSONObject(errObj)
                                // Rewrites the server's msg. One starting with 503 becomes the
                                // fixed restart text, one over 30 characters becomes a generic
                                // server error, and anything else is kept. For example, a body msg
                                // of "503 Service Unavailable" yields the restart text, while a
                                // 12-character msg passes through unchanged.
                                eBean.put("msg", eBean.getString("msg").run {
                                    if (this.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (eBean.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        eBean.getString("msg")
                                    }
                                })
                                // Converting the whole edited body keeps the server's other
                                // fields, such as code. If a field's type does not match
                                // OnlineQuBean, Gson throws and the catch below uses the default
                                // bean instead.
                                newBean = Gson().fromJson(eBean.toString(), OnlineQuBean::class.java)
                            } catch (e: Exception) {
                                newBean = Gson().fromJson(bean.toString(), OnlineQuBean::class.java)
                            }
                        } else {
                            // With no error body, the text comes from the HTTP status message. A
                            // message longer than 30 characters, or one containing "503", shows
                            // only the numeric code. For example, a 502 with message "Bad Gateway"
                            // gives the message text, while a long proxy message gives ":502". A
                            // blank message leaves msg blank for the status-code mapping below.
                            if (e.message().isNotBlank()) bean.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else {
                                    if (e.message().contains("503"))
                                        "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                                }
                            )
                            newBean = Gson().fromJson(bean.toString(), OnlineQuBean::class.java)
                        }
                        // Reached from both error-body paths, so a blank body msg, a failed parse
                        // and a blank status message all end here. Statuses 426, 401 and 403 get
                        // their own texts. Any other status shows newBean.code, which is the
                        // body's code field or BaseData's default, not the HTTP status. For
                        // example, a 500 with body {"code":1,"msg":""} keeps the empty msg, then
                        // shows code 1.
                        if (newBean.msg.isNullOrBlank()) {
                            newBean.msg = when (e.code()) {
                                426 -> "用户名或密码错误"
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                else -> "服务器错误，请稍后重试：${newBean.code}"
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        // Timeouts get a fixed network text. As in the next two branches, every
                        // other field of the bean keeps BaseData's defaults.
                        Log.i("BeanError", "SocketTimeoutException")
                        bean.put("msg", "网络异常，请求发送失败或者请求超时")
                        newBean = Gson().fromJson(bean.toString(), OnlineQuBean::class.java)
                    }
                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        bean.put("msg", "网络异常，请检查网络")
                        newBean = Gson().fromJson(bean.toString(), OnlineQuBean::class.java)
                    }
                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        bean.put("msg", "服务器正在重启中")
                        newBean = Gson().fromJson(bean.toString(), OnlineQuBean::class.java)
                    }
                    else -> {
                        Log.i("BeanError", e.toString())
                        // Covers every other exception. A message containing 503 gets the
                        // internal-error text, and one under 30 characters is shown after the
                        // data-error prefix. A longer, null or blank message gets the parse-error
                        // text. For example, "boom" gives the prefix followed by boom. A message
                        // of exactly 30 characters already gets the parse text here, while the
                        // HTTP status path still shows a 30-character message.
                        bean.put(
                            "msg", if (!e.localizedMessage.isNullOrBlank()) if ((e
                                    .localizedMessage ?: "").contains("503")
                            ) "服务器内部错误" else {
                                if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                            }
                            else "数据解析异常"
                        )
                        newBean = Gson().fromJson(bean.toString(), OnlineQuBean::class.java)
                    }
                }
                if (newBean.msg.isNullOrBlank()) {
                    newBean.msg = "数据错误：${newBean.code}"
                }
                // The substitute goes to the same field as a real page, so the list observer
                // handles both through one callback.
                onlineQuData.postValue(newBean)
            }
        }
    }

    /**
     * Sends the teacher's decision on a student's online request. Status 2 is routed to
     * acceptQAData and every other value to refuseQAData, on success and on failure alike, each
     * paired with id. The routing depends only on the status argument, never on the server's
     * reply.
     */
    fun handleOnlineStudent(id: Int, status: Int) {
        viewModelScope.launch {
            try {
                if (status == 2) {
                    // The repository call completes before postValue, so nothing is posted until
                    // the server has answered or the call has thrown.
                    acceptQAData.postValue(Pair(id, httpRepository.handleOnlineStudent(id, status)))
                } else {
                    refuseQAData.postValue(Pair(id, httpRepository.handleOnlineStudent(id, status)))
                }
            } catch (e: Exception) {
                // Repeats the status test so a failed accept reaches the accept observer and a
                // failed refuse reaches the refuse observer. Both arms build the message the same
                // way.
                if (status == 2) {
                    val bean = JSONObject(Gson().toJson(BaseData()))
                    // Starts as a plain BaseData so the variable has a value, but every when
                    // branch replaces it before it is read.
                    var newBean = BaseData()
                    when (e) {
                        is HttpException -> {
                            Log.i("BeanError", "HttpException")
                            val errObj = e.response()?.errorBody()?.string()
                            if (!errObj.isNullOrBlank()) {
                                try {
                                    val eBean = JSONObject(errObj)
                                    eBean.put("msg", eBean.getString("msg").run {
                                        if (this.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else if (eBean.getString("msg").length > 30) {
                                            "服务器错误，请稍后重试"
                                        } else {
                                            eBean.getString("msg")
                                        }
                                    })
                                    newBean = Gson().fromJson(eBean.toString(), BaseData::class.java)
                                } catch (e: Exception) {
                                    newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                                }
                            } else {
                                // Without an error body, this uses the same status-message rules
                                // as the question list. The texts end up in a BaseData rather than
                                // an OnlineQuBean.
                                if (e.message().isNotBlank()) bean.put(
                                    "msg",
                                    if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else {
                                        if (e.message().contains("503"))
                                            "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                                    }
                                )
                                newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                            }
                            if (newBean.msg.isNullOrBlank()) {
                                newBean.msg = when (e.code()) {
                                    426 -> "用户名或密码错误"
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    else -> "服务器错误，请稍后重试：${newBean.code}"
                                }
                            }
                        }
                        is SocketTimeoutException -> {
                            Log.i("BeanError", "SocketTimeoutException")
                            bean.put("msg", "网络异常，请求发送失败或者请求超时")
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                        is UnknownHostException -> {
                            Log.i("BeanError", "UnknownHostException")
                            bean.put("msg", "网络异常，请检查网络")
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                        is ConnectException -> {
                            Log.i("BeanError", "ConnectException")
                            bean.put("msg", "服务器正在重启中")
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                        else -> {
                            Log.i("BeanError", e.toString())
                            bean.put(
                                "msg", if (!e.localizedMessage.isNullOrBlank()) if ((e
                                        .localizedMessage ?: "").contains("503")
                                ) "服务器内部错误" else {
                                    if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                                }
                                else "数据解析异常"
                            )
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                    }
                    if (newBean.msg.isNullOrBlank()) {
                        newBean.msg = "数据错误：${newBean.code}"
                    }
                    // Pairs the substitute with the original id so the observer can match it to
                    // the request that was sent.
                    acceptQAData.postValue(Pair(id, newBean))
                } else {
                    // Uses the same mapping as the accept arm. Only the field posted to at the end
                    // differs.
                    val bean = JSONObject(Gson().toJson(BaseData()))
                    var newBean = BaseData()
                    when (e) {
                        is HttpException -> {
                            Log.i("BeanError", "HttpException")
                            val errObj = e.response()?.errorBody()?.string()
                            if (!errObj.isNullOrBlank()) {
                                try {
                                    val eBean = JSONObject(errObj)
                                    eBean.put("msg", eBean.getString("msg").run {
                                        if (this.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else if (eBean.getString("msg").length > 30) {
                                            "服务器错误，请稍后重试"
                                        } else {
                                            eBean.getString("msg")
                                        }
                                    })
                                    newBean = Gson().fromJson(eBean.toString(), BaseData::class.java)
                                } catch (e: Exception) {
                                    newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                                }
                            } else {
                                if (e.message().isNotBlank()) bean.put(
                                    "msg",
                                    if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else {
                                        if (e.message().contains("503"))
                                            "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                                    }
                                )
                                newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                            }
                            if (newBean.msg.isNullOrBlank()) {
                                newBean.msg = when (e.code()) {
                                    426 -> "用户名或密码错误"
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    else -> "服务器错误，请稍后重试：${newBean.code}"
                                }
                            }
                        }
                        is SocketTimeoutException -> {
                            Log.i("BeanError", "SocketTimeoutException")
                            bean.put("msg", "网络异常，请求发送失败或者请求超时")
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                        is UnknownHostException -> {
                            Log.i("BeanError", "UnknownHostException")
                            bean.put("msg", "网络异常，请检查网络")
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                        is ConnectException -> {
                            Log.i("BeanError", "ConnectException")
                            bean.put("msg", "服务器正在重启中")
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                        else -> {
                            Log.i("BeanError", e.toString())
                            bean.put(
                                "msg", if (!e.localizedMessage.isNullOrBlank()) if ((e
                                        .localizedMessage ?: "").contains("503")
                                ) "服务器内部错误" else {
                                    if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                                }
                                else "数据解析异常"
                            )
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                    }
                    if (newBean.msg.isNullOrBlank()) {
                        newBean.msg = "数据错误：${newBean.code}"
                    }
                    // Failures for statuses other than 2 are reported here, the same field their
                    // successes go to.
                    refuseQAData.postValue(Pair(id, newBean))
                }
            }
        }
    }

    /**
     * Fetches one student's status by item.id and posts it together with the item itself, so the
     * observer has the whole item without looking it up again.
     */
    fun requestStudentStatus(item: OnlineStudentItem) {
        viewModelScope.launch {
            try {
                // This call goes to the service directly, while handleOnlineStudent goes through
                // the repository method. Both results are posted as BaseData.
                studentStatusData.postValue(Pair(item,
                    httpRepository.service.getStudentQAStatus(item.id)))
            } catch (e: Exception) {
                // Builds the substitute the same way as the other methods. The result is a
                // BaseData because that is what studentStatusData carries.
                val bean = JSONObject(Gson().toJson(BaseData()))
                var newBean = BaseData()
                when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        val errObj = e.response()?.errorBody()?.string()
                        if (!errObj.isNullOrBlank()) {
                            try {
                                val eBean = JSONObject(errObj)
                                eBean.put("msg", eBean.getString("msg").run {
                                    if (this.startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (eBean.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        eBean.getString("msg")
                                    }
                                })
                                newBean = Gson().fromJson(eBean.toString(), BaseData::class.java)
                            } catch (e: Exception) {
                                newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                            }
                        } else {
                            if (e.message().isNotBlank()) bean.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else {
                                    if (e.message().contains("503"))
                                        "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}"
                                }
                            )
                            newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                        }
                        if (newBean.msg.isNullOrBlank()) {
                            newBean.msg = when (e.code()) {
                                426 -> "用户名或密码错误"
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                else -> "服务器错误，请稍后重试：${newBean.code}"
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        Log.i("BeanError", "SocketTimeoutException")
                        bean.put("msg", "网络异常，请求发送失败或者请求超时")
                        newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                    }
                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        bean.put("msg", "网络异常，请检查网络")
                        newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                    }
                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        bean.put("msg", "服务器正在重启中")
                        newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                    }
                    else -> {
                        Log.i("BeanError", e.toString())
                        bean.put(
                            "msg", if (!e.localizedMessage.isNullOrBlank()) if ((e
                                    .localizedMessage ?: "").contains("503")
                            ) "服务器内部错误" else {
                                if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                            }
                            else "数据解析异常"
                        )
                        newBean = Gson().fromJson(bean.toString(), BaseData::class.java)
                    }
                }
                if (newBean.msg.isNullOrBlank()) {
                    newBean.msg = "数据错误：${newBean.code}"
                }
                // A failure is also paired with the item, so the observer knows which student's
                // status check failed.
                studentStatusData.postValue(Pair(item, newBean))
            }
        }
    }
}
