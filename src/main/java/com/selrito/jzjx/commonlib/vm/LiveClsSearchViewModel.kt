/*
 * Runs live-class and teacher searches through ApiQaManager.api on viewModelScope and publishes
 * each outcome to one of two LiveData fields. Both methods take the same path: on success the
 * response is logged as JSON and posted; on any exception an error object is built from BaseData's
 * defaults, given a user-facing msg chosen by exception type, converted by Gson into the matching
 * result type, and posted to the same LiveData. Observers therefore get successes and failures on
 * one stream and must tell them apart by the bean's contents. Calls are not tracked, so a new
 * search does not cancel an earlier one.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.LiveClsSearchResultClassData
import com.selrito.jzjx.commonlib.data.server.LiveClsSearchResultTeacherData
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The only state is the two LiveData fields; both are written from coroutines with postValue, so
 * observers receive values on the main thread, and only the last value posted before that thread
 * runs is delivered.
 */
class LiveClsSearchViewModel(app: Application) : AbstractViewModel(app) {
    /**
     * Carries both real search results and synthesized error beans, since the catch block posts
     * here too.
     */
    val searchClass = MutableLiveData<LiveClsSearchResultClassData>()
    val searchTeacher = MutableLiveData<LiveClsSearchResultTeacherData>()

    /**
     * The API receives the arguments in the order input, level, subjectID, page, limit, not this
     * method's parameter order; all but input are Int, so a reordering on either side would still
     * compile. level and subjectID are forwarded as null when omitted.
     */
    fun searchLiveClass(
        input: String,
        page: Int,
        level: Int? = null,
        subjectID: Int? = null,
        limit: Int = 10
    ) {
        // Every Exception thrown by the request is caught below, so a failed search still posts a
        // value rather than crashing the coroutine.
        viewModelScope.launch {
            try {
                val data = ApiQaManager.api
                    .searchLiveClass(
                        input,
                        level,
                        subjectID,
                        page,
                        limit
                    )
                LogUtils.i("searchLiveClass result=${Gson().toJson(data)}")
                searchClass.postValue(data)
            } catch (e: Exception) {
                // Template for every error branch: BaseData's default state serialized by Gson,
                // which omits null fields by default. Each branch adds a msg key and converts it
                // into the result type.
                val errData = JSONObject(Gson().toJson(BaseData()))
                val errBean: BaseData =
                    when (e) {
                        is HttpException -> {
                            Log.i("BeanError", "HttpException")
                            // Null when there is no response or no error body; a blank string is
                            // treated the same way by the check below.
                            val str = e.response()?.errorBody()?.string()
                            val httpBean = if (str.isNullOrBlank()) {
                                // A reason phrase over 30 characters, or one containing "503", is
                                // replaced by the status code. For example, "Not Found" (9 chars)
                                // gives "服务器错误，请稍后重试：Not Found". A blank phrase leaves msg
                                // blank for the status-code table below.
                                val msg = if (e.message().length > 30) {
                                    "服务器错误，请稍后重试：${e.code()}"
                                } else {
                                    // Reached only for phrases of 30 characters or fewer, so a
                                    // phrase of exactly 30 characters is still shown as-is.
                                    if (e.message().contains("503")) {
                                        "服务器错误，请稍后重试：${e.code()}"
                                    } else {
                                        "服务器错误，请稍后重试：${e.message()}"
                                    }
                                }
                                // When the phrase is blank, the template is left without msg so
                                // the status-code table fills it in.
                                if (e.message().isNotBlank()) errData.put("msg", msg)
                                Gson().fromJson(
                                    errData.toString(),
                                    LiveClsSearchResultClassData::class.java
                                )
                            } else {
                                // the error body may not be valid JSON; fall back to the empty bean
                                try {
                                    // Example: a body of {"code":500,"msg":"503 busy"} keeps its
                                    // code and has msg replaced by the restart text. A msg of 31
                                    // or more characters becomes the generic server-error text.
                                    val err = JSONObject(str)
                                    // getString throws when the body has no msg key, sending
                                    // control to the fallback below.
                                    val msg0 = err.getString("msg")
                                    err.put(
                                        "msg",
                                        if (msg0.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else {
                                            // Reads the same value as msg0 again; both checks test
                                            // one string.
                                            if (err.getString("msg").length > 30) {
                                                "服务器错误，请稍后重试"
                                            } else {
                                                err.getString("msg")
                                            }
                                        }
                                    )
                                    Gson().fromJson(
                                        err.toString(),
                                        LiveClsSearchResultClassData::class.java
                                    )
                                } catch (e0: Exception) {
                                    // In this path the template never received a msg, so the
                                    // status-code table below always supplies one.
                                    Gson().fromJson(
                                        errData.toString(),
                                        LiveClsSearchResultClassData::class.java
                                    )
                                }
                            }
                            // This only runs when msg is still blank, which happens after the
                            // fallback path or a blank reason phrase. The else text uses the bean's
                            // own code, which comes from the error body or BaseData's default, not
                            // from the HTTP status.
                            httpBean.apply {
                                if (this.msg.isNullOrBlank()) {
                                    // Example: a 401 whose body is not JSON falls back to the
                                    // template and gets the login-expired text. A 500 gets the
                                    // generic text followed by the template's code, not 500.
                                    this.msg = when (e.code()) {
                                        401 -> "登录已过期，请重新登录"
                                        403 -> "没有权限"
                                        426 -> "用户名或密码错误"
                                        else -> "服务器错误，请稍后重试：${this.code}"
                                    }
                                }
                            }

                        }
                        is SocketTimeoutException -> {
                            // Each network branch puts a fixed message, so its bean never reaches
                            // the final blank-msg guard with an empty msg.
                            Log.i("BeanError", "SocketTimeoutException")
                            errData.put("msg", "网络异常，请求发送失败或者请求超时")
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultClassData::class.java
                            )
                        }

                        is UnknownHostException -> {
                            Log.i("BeanError", "UnknownHostException")
                            errData.put("msg", "网络异常，请检查网络")
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultClassData::class.java
                            )
                        }

                        is ConnectException -> {
                            Log.i("BeanError", "ConnectException")
                            errData.put("msg", "服务器正在重启中")
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultClassData::class.java
                            )
                        }

                        else -> {
                            // Handles every other exception, including parse failures of the
                            // response.
                            Log.i("BeanError", "$e")
                            val msg = if (e.localizedMessage.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                if ((e.localizedMessage ?: "").contains("503")) {
                                    "服务器内部错误"
                                } else {
                                    // Example: "Expected BEGIN_OBJECT" (21 characters) is appended
                                    // to the data-error text. A message of exactly 30 characters
                                    // fails this check and becomes the parse-error text, unlike
                                    // the HTTP branch, where 30 is still kept.
                                    if ((e.localizedMessage?.length ?: 0) < 30) {
                                        "数据错误，请稍后重试：${e.localizedMessage}"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                            // Every path through this branch yields non-blank text, so msg is
                            // always set here.
                            errData.put("msg", msg)
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultClassData::class.java
                            )
                        }
                    }.apply {
                        // Final guard for any branch result whose msg is still null or blank. It
                        // uses the bean's own code, which may be BaseData's default.
                        if (this.msg.isNullOrBlank()) {
                            this.msg = "数据错误：${this.code}"
                        }
                    }
                // The cast holds because every branch above converts into
                // LiveClsSearchResultClassData.
                searchClass.postValue(errBean as LiveClsSearchResultClassData?)
            }
        }
    }

    /**
     * Same flow as searchLiveClass, but with no level or subject filter. It builds
     * LiveClsSearchResultTeacherData beans and posts to searchTeacher, and the API takes input,
     * page, limit in that order.
     */
    fun searchLiveTeacher(
        input: String,
        page: Int,
        limit: Int = 10
    ) {
        viewModelScope.launch {
            try {
                val data = ApiQaManager.api
                    .liveTeacherSearch(
                        input,
                        page,
                        limit
                    )
                LogUtils.i("searchLiveTeacher result=${Gson().toJson(data)}")
                searchTeacher.postValue(data)
            } catch (e: Exception) {
                // Same BaseData-derived template as the class search; the error rules below must
                // be kept in step with that method.
                val errData = JSONObject(Gson().toJson(BaseData()))
                val errBean: BaseData =
                    when (e) {
                        is HttpException -> {
                            Log.i("BeanError", "HttpException")
                            // The error body can be read only once, so it is captured here and
                            // reused for both the blank check and parsing.
                            val str = e.response()?.errorBody()?.string()
                            val httpBean = if (str.isNullOrBlank()) {
                                val msg = if (e.message().length > 30) {
                                    "服务器错误，请稍后重试：${e.code()}"
                                } else {
                                    if (e.message().contains("503")) {
                                        "服务器错误，请稍后重试：${e.code()}"
                                    } else {
                                        "服务器错误，请稍后重试：${e.message()}"
                                    }
                                }
                                // As in the class search, a blank reason phrase leaves msg unset
                                // for the status-code table.
                                if (e.message().isNotBlank()) errData.put("msg", msg)
                                Gson().fromJson(
                                    errData.toString(),
                                    LiveClsSearchResultTeacherData::class.java
                                )
                            } else {
                                // the error body may not be valid JSON; fall back to the empty bean
                                try {
                                    // Parsing or a missing msg key throws JSONException, which the
                                    // catch below turns into the untouched template.
                                    val err = JSONObject(str)
                                    val msg0 = err.getString("msg")
                                    err.put(
                                        "msg",
                                        if (msg0.startsWith("503")) {
                                            "服务器重启中，请稍后重试"
                                        } else {
                                            // Re-reads the msg already held in msg0; values longer
                                            // than 30 characters are replaced by generic text.
                                            if (err.getString("msg").length > 30) {
                                                "服务器错误，请稍后重试"
                                            } else {
                                                err.getString("msg")
                                            }
                                        }
                                    )
                                    Gson().fromJson(
                                        err.toString(),
                                        LiveClsSearchResultTeacherData::class.java
                                    )
                                } catch (e0: Exception) {
                                    Gson().fromJson(
                                        errData.toString(),
                                        LiveClsSearchResultTeacherData::class.java
                                    )
                                }
                            }
                            // Applies the 401, 403 and 426 texts only when no message came from
                            // the reason phrase or the error body.
                            httpBean.apply {
                                if (this.msg.isNullOrBlank()) {
                                    this.msg = when (e.code()) {
                                        401 -> "登录已过期，请重新登录"
                                        403 -> "没有权限"
                                        426 -> "用户名或密码错误"
                                        else -> "服务器错误，请稍后重试：${this.code}"
                                    }
                                }
                            }
                        }
                        is SocketTimeoutException -> {
                            // Timeout, unknown host and refused connection each map to one fixed
                            // message, independent of the exception's own text.
                            Log.i("BeanError", "SocketTimeoutException")
                            errData.put("msg", "网络异常，请求发送失败或者请求超时")
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultTeacherData::class.java
                            )
                        }

                        is UnknownHostException -> {
                            Log.i("BeanError", "UnknownHostException")
                            errData.put("msg", "网络异常，请检查网络")
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultTeacherData::class.java
                            )
                        }

                        is ConnectException -> {
                            Log.i("BeanError", "ConnectException")
                            errData.put("msg", "服务器正在重启中")
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultTeacherData::class.java
                            )
                        }

                        else -> {
                            Log.i("BeanError", "$e")
                            // A null or blank localized message gives the parse-error text;
                            // messages containing "503" give the internal-server-error text.
                            val msg = if (e.localizedMessage.isNullOrBlank()) {
                                "数据解析异常"
                            } else {
                                if ((e.localizedMessage ?: "").contains("503")) {
                                    "服务器内部错误"
                                } else {
                                    if ((e.localizedMessage?.length ?: 0) < 30) {
                                        "数据错误，请稍后重试：${e.localizedMessage}"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                            // Overwrites nothing else in the template, so code keeps BaseData's
                            // default value.
                            errData.put("msg", msg)
                            Gson().fromJson(
                                errData.toString(),
                                LiveClsSearchResultTeacherData::class.java
                            )
                        }
                    }.apply {
                        // Same last-resort rule as the class search: a blank msg becomes
                        // data-error text with the bean's code.
                        if (this.msg.isNullOrBlank()) {
                            this.msg = "数据错误：${this.code}"
                        }
                    }
                // Safe only because every branch above converts into
                // LiveClsSearchResultTeacherData; a branch returning another BaseData subtype
                // would fail this cast.
                searchTeacher.postValue(errBean as LiveClsSearchResultTeacherData?)
            }
        }
    }
}
