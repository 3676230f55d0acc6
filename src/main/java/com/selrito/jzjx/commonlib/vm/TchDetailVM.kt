/*
 * Fetches a teacher's detail and that teacher's paged live-class list through ApiQaManager.api,
 * each call running in its own viewModelScope coroutine and posting to its own LiveData. Both
 * methods take the same path. On success the server bean is posted as it is. On any exception a
 * bean of the same type is built from a default BaseData turned into JSON, given a user-facing msg
 * chosen by exception type, and posted in its place. Observers get successes and failures on the
 * same LiveData and can tell them apart only by the bean's fields, such as msg and code.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.TchDetailBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Each call starts a separate coroutine with no cancellation of earlier ones, so overlapping calls
 * for different teachers or pages post in whatever order their requests finish.
 */
class TchDetailVM(app: Application) : AbstractViewModel(app) {
    /**
     * Receives either the server's detail bean or a failure bean whose msg has been filled in by
     * getTchDetail's catch block.
     */
    val tchDetailData = MutableLiveData<TchDetailBean>()
    /**
     * Holds only the page from the most recent getTchLiveCls to finish, not an accumulated list,
     * so callers that page must merge results themselves.
     */
    val liveClsData = MutableLiveData<LiveClsBean>()

    /**
     * postValue is used so the result reaches observers whichever thread the API call resumes on;
     * it is skipped when the call throws, and the catch block posts instead.
     */
    fun getTchDetail(teacherID: Int) {
        viewModelScope.launch {
            try {
                tchDetailData.postValue(
                    ApiQaManager.api.getTchDetail(
                        teacherID = teacherID,
                    )
                )
            } catch (te: Exception) {
                // The default BaseData is round-tripped through Gson into a JSONObject so that a
                // msg can be written into it and the result read back as a TchDetailBean carrying
                // BaseData's default fields.
                var t: TchDetailBean = BaseData().let {
                    JSONObject(Gson().toJson(it))
                }.let {
                    // Only the first matching branch runs, so SocketTimeoutException is tested
                    // before its broader IO relatives. Every branch must produce a TchDetailBean
                    // for t.
                    when(te) {
                        is SocketTimeoutException -> {
                            Log.i("BeanError", "SocketTimeoutException")
                            it.put("msg", "网络异常，请求发送失败或者请求超时")
                            Gson().fromJson(it.toString(), TchDetailBean::class.java)
                        }
                        is HttpException -> {
                            Log.i("BeanError", "HttpException")
                            // The error body is read once here; run makes the possibly null body
                            // string the receiver, while it still refers to the default JSON
                            // template.
                            te.response()?.errorBody()?.string().run {
                                if (isNullOrBlank()) {
                                    // The reason phrase is used only when it is short and has no
                                    // "503" in it. For example, "Not Found" (9 characters) is
                                    // appended as is, while a 40-character phrase is replaced by
                                    // te.code(). A blank phrase leaves msg unset, which the apply
                                    // block below then fills.
                                    if (te.message().isNotBlank()) it.put("msg",
                                        if (te.message().length > 30) {
                                            "服务器错误，请稍后重试：${te.code()}"
                                        } else if (te.message().contains("503")) {
                                            "服务器错误，请稍后重试：${te.code()}"
                                        } else {
                                            "服务器错误，请稍后重试：${te.message()}"
                                        }
                                    )
                                    Gson().fromJson(it.toString(), TchDetailBean::class.java)
                                } else {
                                    try {
                                        // This parses the server's own error JSON, so its code and
                                        // other fields survive into the bean. If the body is not
                                        // JSON or has no "msg" key, getString throws and the
                                        // default template is used instead.
                                        val bj = JSONObject(this)
                                        // A server msg starting with "503" becomes a restart
                                        // notice. One longer than 30 characters becomes a generic
                                        // error. Anything else, such as a 12-character message, is
                                        // passed through unchanged.
                                        bj.put("msg", if (bj.getString("msg").startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else if (bj.getString("msg").length > 30) {
                                            "服务器错误，请稍后重试"
                                        } else {
                                            bj.getString("msg")
                                        })
                                        Gson().fromJson(bj.toString(), TchDetailBean::class.java)
                                    } catch (e: Exception) {
                                        Gson().fromJson(it.toString(), TchDetailBean::class.java)
                                    }
                                }
                            }.apply {
                                // This runs on whichever bean the body handling produced. A
                                // still-blank msg is chosen from the HTTP status, so a 401 with an
                                // empty body ends up with the login-expired text. In the else
                                // case, code is the bean's own field, not te.code().
                                if (msg.isNullOrBlank()) {
                                    msg = when(te.code()) {
                                        401 -> "登录已过期，请重新登录"
                                        403 -> "没有权限"
                                        426 -> "用户名或密码错误"
                                        else -> "服务器错误，请稍后重试：${code}"
                                    }
                                }
                            }
                        }
                        is UnknownHostException -> {
                            Log.i("BeanError", "UnknownHostException")
                            it.put("msg", "网络异常，请检查网络")
                            Gson().fromJson(it.toString(), TchDetailBean::class.java)
                        }
                        is ConnectException -> {
                            Log.i("BeanError", "ConnectException")
                            it.put("msg", "服务器正在重启中")
                            Gson().fromJson(it.toString(), TchDetailBean::class.java)
                        }
                        else -> {
                            // The cutoff here is strict: a localizedMessage of 29 characters is
                            // shown inside the message, but one of 30 or more becomes the generic
                            // parse-error text. Any message containing "503" is checked first and
                            // wins regardless of its length.
                            Log.i("BeanError", te.toString())
                            it.put("msg",
                                if (te.localizedMessage.isNullOrBlank()) {
                                    "数据解析异常"
                                } else {
                                    if ((te.localizedMessage ?: "").contains("503")) {
                                        "服务器内部错误"
                                    } else if ((te.localizedMessage?.length ?:0) < 30) {
                                        "数据错误，请稍后重试：${te.localizedMessage}"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            )
                            Gson().fromJson(it.toString(), TchDetailBean::class.java)
                        }
                    }
                }
                // This is the last guard, so a posted failure bean never has a blank msg; it falls
                // back to the template's or server's code.
                if (t.msg.isNullOrBlank()) t.msg = "数据错误：${t.code}"
                tchDetailData.postValue(t)
            }
        }
    }
    /**
     * page is passed to the server unchanged, and limit defaults to 10 items per page.
     */
    fun getTchLiveCls(teacherID: Int, page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                liveClsData.postValue(
                    ApiQaManager.api.getTchLiveCls(
                        teacherID = teacherID,
                        page = page,
                        limit = limit,
                    )
                )
            } catch (te: Exception) {
                // Builds the failure bean in the same way as getTchDetail, but deserializes into
                // LiveClsBean so it can be posted to liveClsData.
                var t: LiveClsBean = BaseData().let {
                    JSONObject(Gson().toJson(it))
                }.let {
                    when(te) {
                        is SocketTimeoutException -> {
                            Log.i("BeanError", "SocketTimeoutException")
                            it.put("msg", "网络异常，请求发送失败或者请求超时")
                            Gson().fromJson(it.toString(), LiveClsBean::class.java)
                        }
                        is HttpException -> {
                            Log.i("BeanError", "HttpException")
                            // The error-body handling matches getTchDetail: a server JSON msg is
                            // kept, shortened or replaced, and a missing or unparseable body falls
                            // back to the template.
                            te.response()?.errorBody()?.string().run {
                                if (isNullOrBlank()) {
                                    if (te.message().isNotBlank()) it.put("msg",
                                        if (te.message().length > 30) {
                                            "服务器错误，请稍后重试：${te.code()}"
                                        } else if (te.message().contains("503")) {
                                            "服务器错误，请稍后重试：${te.code()}"
                                        } else {
                                            "服务器错误，请稍后重试：${te.message()}"
                                        }
                                    )
                                    Gson().fromJson(it.toString(), LiveClsBean::class.java)
                                } else {
                                    try {
                                        val bj = JSONObject(this)
                                        bj.put("msg", if (bj.getString("msg").startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else if (bj.getString("msg").length > 30) {
                                            "服务器错误，请稍后重试"
                                        } else {
                                            bj.getString("msg")
                                        })
                                        Gson().fromJson(bj.toString(), LiveClsBean::class.java)
                                    } catch (e: Exception) {
                                        Gson().fromJson(it.toString(), LiveClsBean::class.java)
                                    }
                                }
                            }.apply {
                                // This fills a blank msg from the HTTP status with the same 401,
                                // 403 and 426 mapping used for the teacher detail.
                                if (msg.isNullOrBlank()) {
                                    msg = when(te.code()) {
                                        401 -> "登录已过期，请重新登录"
                                        403 -> "没有权限"
                                        426 -> "用户名或密码错误"
                                        else -> "服务器错误，请稍后重试：${code}"
                                    }
                                }
                            }
                        }
                        is UnknownHostException -> {
                            Log.i("BeanError", "UnknownHostException")
                            it.put("msg", "网络异常，请检查网络")
                            Gson().fromJson(it.toString(), LiveClsBean::class.java)
                        }
                        is ConnectException -> {
                            Log.i("BeanError", "ConnectException")
                            it.put("msg", "服务器正在重启中")
                            Gson().fromJson(it.toString(), LiveClsBean::class.java)
                        }
                        else -> {
                            Log.i("BeanError", te.toString())
                            // Uses the same thresholds as getTchDetail: "503" anywhere wins first,
                            // fewer than 30 characters are embedded in the text, and blank or
                            // longer messages become the parse-error text.
                            it.put("msg",
                                if (te.localizedMessage.isNullOrBlank()) {
                                    "数据解析异常"
                                } else {
                                    if ((te.localizedMessage ?: "").contains("503")) {
                                        "服务器内部错误"
                                    } else if ((te.localizedMessage?.length ?:0) < 30) {
                                        "数据错误，请稍后重试：${te.localizedMessage}"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            )
                            Gson().fromJson(it.toString(), LiveClsBean::class.java)
                        }
                    }
                }
                // After this guard the failure bean always carries a non-blank msg before it
                // reaches liveClsData observers.
                if (t.msg.isNullOrBlank()) t.msg = "数据错误：${t.code}"
                liveClsData.postValue(t)
            }
        }
    }
}
