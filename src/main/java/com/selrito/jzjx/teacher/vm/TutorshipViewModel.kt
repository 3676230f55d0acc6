/*
 * Fetches a tutorship banner and two offline question lists over the HTTP service that
 * BaseViewModel supplies, and publishes each result through its own LiveData. Each request method
 * runs one coroutine in viewModelScope. On success it posts the server bean unchanged. On any
 * exception it builds a substitute bean of the same type whose msg describes the failure, so
 * observers receive a single type for both outcomes. All three methods share the same failure
 * mapping, differing only in the service call, the target bean class and the LiveData they post
 * to.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.ADBean
import com.selrito.jzjx.commonlib.data.server.OfflineQuData
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Relies on BaseViewModel for httpRepository. Holds no state besides the three LiveData fields,
 * and the request methods may be called in any order.
 */
class TutorshipViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives either the server response or a synthesized error bean. Observers can tell a
     * failure only from its msg and code, not from a separate error channel.
     */
    val tutorshipBannerData = MutableLiveData<ADBean>()
    /**
     * Fed only by requestCommendQuList. Each call posts one value, success or error, for the page
     * that was asked for.
     */
    val commendQuListData = MutableLiveData<OfflineQuData>()
    /**
     * Fed only by requestAssignQuList, with the same success-or-error contract as
     * commendQuListData.
     */
    val assignQuListData = MutableLiveData<OfflineQuData>()

    /**
     * Fire-and-forget: no result is returned and nothing cancels an earlier call. If two calls
     * finish close together, postValue may coalesce them so that only the last value reaches
     * observers.
     */
    fun requestTutorshipBanner() {
        viewModelScope.launch {
            try {
                // The three arguments are fixed values passed straight to the service; this method
                // never varies them.
                val adData = httpRepository.service.homeAD(3, 1, 100)
                tutorshipBannerData.postValue(adData)
            } catch (e: Exception) {
                // Template for every error bean below: a default BaseData serialized to JSON. Each
                // branch sets msg on it and then deserializes it into ADBean, so fields not set
                // here keep BaseData's serialized defaults.
                val errorGson = Gson()
                val baseData = BaseData()
                val json = JSONObject(errorGson.toJson(baseData))
                val adData = when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        val httpException = e
                        // Reads the raw error body. It is null when there is no response or no
                        // body, and either case falls into the blank branch.
                        val error = httpException.response()?.errorBody()?.string()
                        if (error.isNullOrBlank()) {
                            // Uses the HTTP reason phrase. A phrase over 30 characters is replaced
                            // by the status code. Example: a 19-character phrase without "503" is
                            // appended as is, while a phrase containing "503" is replaced by the
                            // code.
                            val msg = if (httpException.message().length > 30) "服务器错误，请稍后重试：${httpException.code()}" else {
                                if (httpException.message().contains("503")) "服务器错误，请稍后重试：${httpException.code()}"
                                else "服务器错误，请稍后重试：${httpException.message()}"
                            }
                            // When the phrase is blank, msg is left as the template default, and
                            // the apply block below may fill it from the status.
                            if (httpException.message().isNotBlank()) json.put("msg", msg)
                            errorGson.fromJson(json.toString(), ADBean::class.java)
                        } else {
                            try {
                                // Throws when the body is not JSON, and getString throws when it
                                // has no "msg" key. Both go to the catch below, which falls back
                                // to the template.
                                val errorJson = JSONObject(error)
                                errorJson.put(
                                    "msg",
                                    if (errorJson.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                    else if (errorJson.getString("msg").length > 30) "服务器错误，请稍后重试" else errorJson.getString(
                                        "msg"
                                    )
                                )
                                // Keeps every other field the server sent, such as its code. Only
                                // msg is rewritten: a "503" prefix or more than 30 characters gets
                                // a generic text.
                                errorGson.fromJson(errorJson.toString(), ADBean::class.java)
                            } catch (e: Exception) {
                                // The fallback template carries no new msg, so the apply block
                                // then chooses one by HTTP status.
                                errorGson.fromJson(json.toString(), ADBean::class.java)
                            }

                        }.apply {
                            // Runs on whichever bean the if/else produced. It only fills msg when
                            // nothing earlier set a non-blank one.
                            if (msg.isNullOrBlank()) {
                                // Example: a 401 with an empty body and a blank reason phrase ends
                                // up with the login-expired text. The else text interpolates the
                                // bean's own code field, not the HTTP status.
                                msg = when (httpException.code()) {
                                    426 -> "用户名或密码错误"
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    else -> "服务器错误，请稍后重试：$code"
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        // Each network branch below ignores the exception message and sets a fixed
                        // text chosen only by exception type.
                        Log.i("BeanError", "SocketTimeoutException")
                        json.put("msg", "网络异常，请求发送失败或者请求超时")
                        errorGson.fromJson(json.toString(), ADBean::class.java)
                    }
                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        json.put("msg", "网络异常，请检查网络")
                        errorGson.fromJson(json.toString(), ADBean::class.java)
                    }

                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        json.put("msg", "服务器正在重启中")
                        errorGson.fromJson(json.toString(), ADBean::class.java)
                    }
                    else -> {
                        // Catch-all for any other exception, including parsing errors raised while
                        // reading the response.
                        Log.i("BeanError", e.toString())
                        // Example: a localized message of 21 characters without "503" is appended
                        // after a prefix. A blank message, or one of 30 or more characters,
                        // becomes a generic parse-error text.
                        val msg = if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else {
                            if ((e.localizedMessage ?: "").contains("503")) "服务器内部错误"
                            else if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                        }
                        json.put("msg", msg)
                        errorGson.fromJson(json.toString(), ADBean::class.java)
                    }
                }
                // Last guard, so the posted bean never has a blank msg. The text uses the bean's
                // code, whatever value deserialization left there.
                if (adData.msg.isNullOrBlank()) {
                    adData.msg = "数据错误：${adData.code}"
                }
                // Posts the error bean to the same LiveData as a success, completing exactly one
                // post per call.
                tutorshipBannerData.postValue(adData)
            }

        }
    }

    /**
     * page is passed through unchanged and limit defaults to 10. The error handling mirrors
     * requestTutorshipBanner, with OfflineQuData as the bean type.
     */
    fun requestCommendQuList(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val offlineCommendQuList =
                    httpRepository.service.offlineCommendQuList(page, limit)
                // Posts the server bean as returned, without checking its code or msg.
                commendQuListData.postValue(offlineCommendQuList)
            } catch (e: Exception) {
                val errorGson = Gson()
                val baseData = BaseData()
                val json = JSONObject(errorGson.toJson(baseData))
                // Same exception-to-message mapping as the banner request, so a message change
                // made there must also be made here and in requestAssignQuList.
                val listData = when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        val httpException = e
                        val error = httpException.response()?.errorBody()?.string()
                        // An empty or missing error body produces a message built from the reason
                        // phrase, using the same 30-character and "503" rules.
                        if (error.isNullOrBlank()) {
                            val msg = if (httpException.message().length > 30) "服务器错误，请稍后重试：${httpException.code()}" else {
                                if (httpException.message().contains("503")) "服务器错误，请稍后重试：${httpException.code()}"
                                else "服务器错误，请稍后重试：${httpException.message()}"
                            }
                            if (httpException.message().isNotBlank()) json.put("msg", msg)
                            errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                        } else {
                            try {
                                val errorJson = JSONObject(error)
                                errorJson.put(
                                    "msg",
                                    if (errorJson.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                    else if (errorJson.getString("msg").length > 30) "服务器错误，请稍后重试" else errorJson.getString(
                                        "msg"
                                    )
                                )
                                errorGson.fromJson(errorJson.toString(), OfflineQuData::class.java)
                            } catch (e: Exception) {
                                // A body that is not JSON, or that lacks "msg", falls back to the
                                // template, and the apply block below then picks a message by
                                // status.
                                errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                            }

                        }.apply {
                            if (msg.isNullOrBlank()) {
                                msg = when (httpException.code()) {
                                    426 -> "用户名或密码错误"
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    else -> "服务器错误，请稍后重试：$code"
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        Log.i("BeanError", "SocketTimeoutException")
                        json.put("msg", "网络异常，请求发送失败或者请求超时")
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }
                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        json.put("msg", "网络异常，请检查网络")
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }

                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        json.put("msg", "服务器正在重启中")
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }
                    else -> {
                        Log.i("BeanError", e.toString())
                        val msg = if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else {
                            if ((e.localizedMessage ?: "").contains("503")) "服务器内部错误"
                            else if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                        }
                        json.put("msg", msg)
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }
                }
                // Makes sure list observers always get a non-blank msg, even when every earlier
                // step left it empty.
                if (listData.msg.isNullOrBlank()) {
                    listData.msg = "数据错误：${listData.code}"
                }
                commendQuListData.postValue(listData)
            }
        }
    }

    /**
     * Same contract as requestCommendQuList, but calls the assign endpoint and posts to
     * assignQuListData.
     */
    fun requestAssignQuList(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val offlineQuList =
                    httpRepository.service.offlineAssignQuList(page, limit)
                // A successful response is posted unchanged. Paging is left to the caller, and
                // nothing here tracks which page was requested last.
                assignQuListData.postValue(offlineQuList)
            } catch (e: Exception) {
                val errorGson = Gson()
                val baseData = BaseData()
                val json = JSONObject(errorGson.toJson(baseData))
                val listData = when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        val httpException = e
                        val error = httpException.response()?.errorBody()?.string()
                        if (error.isNullOrBlank()) {
                            val msg = if (httpException.message().length > 30) "服务器错误，请稍后重试：${httpException.code()}" else {
                                if (httpException.message().contains("503")) "服务器错误，请稍后重试：${httpException.code()}"
                                else "服务器错误，请稍后重试：${httpException.message()}"
                            }
                            if (httpException.message().isNotBlank()) json.put("msg", msg)
                            errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                        } else {
                            try {
                                val errorJson = JSONObject(error)
                                errorJson.put(
                                    "msg",
                                    if (errorJson.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                    else if (errorJson.getString("msg").length > 30) "服务器错误，请稍后重试" else errorJson.getString(
                                        "msg"
                                    )
                                )
                                errorGson.fromJson(errorJson.toString(), OfflineQuData::class.java)
                            } catch (e: Exception) {
                                errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                            }

                        }.apply {
                            if (msg.isNullOrBlank()) {
                                // The status-to-message table repeats the other two methods: 426,
                                // 401 and 403 get specific texts, and any other status gets a
                                // generic text with the bean's code.
                                msg = when (httpException.code()) {
                                    426 -> "用户名或密码错误"
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    else -> "服务器错误，请稍后重试：$code"
                                }
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        Log.i("BeanError", "SocketTimeoutException")
                        json.put("msg", "网络异常，请求发送失败或者请求超时")
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }
                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        json.put("msg", "网络异常，请检查网络")
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }

                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        json.put("msg", "服务器正在重启中")
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }
                    else -> {
                        Log.i("BeanError", e.toString())
                        val msg = if (e.localizedMessage.isNullOrBlank()) "数据解析异常" else {
                            if ((e.localizedMessage ?: "").contains("503")) "服务器内部错误"
                            else if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：${e.localizedMessage}" else "数据解析异常"
                        }
                        json.put("msg", msg)
                        errorGson.fromJson(json.toString(), OfflineQuData::class.java)
                    }
                }
                if (listData.msg.isNullOrBlank()) {
                    listData.msg = "数据错误：${listData.code}"
                }
                // Exactly one post per call on failure, which matches the single post on success.
                assignQuListData.postValue(listData)
            }
        }
    }
}
