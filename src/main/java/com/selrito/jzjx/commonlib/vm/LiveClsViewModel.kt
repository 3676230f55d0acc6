/*
 * Holds one LiveData per live-class request, each request method starting a coroutine in
 * viewModelScope that fetches data and posts the result to its own field for the UI to observe.
 * Most fetches go through load helpers or two-argument overloads that take this view model. The
 * sign-up list in mySignUpCls calls ApiQaManager.api directly and maps any failure into a
 * LiveClsSignUpBean with a message, so observers of mySignUpData get a bean on success and on
 * error. Requests are independent, with no call order required, and each is cancelled along with
 * viewModelScope when the view model is cleared.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.CommentCountBean
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailBean
import com.selrito.jzjx.commonlib.data.server.LiveClsSignUpBean
import com.selrito.jzjx.commonlib.data.server.LiveCommentBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LiveClsViewModel(app: Application) : AbstractViewModel(app) {
    val classDetailData = MutableLiveData<LiveClsDetailBean>()
    /**
     * The sign-up, on-air and recorded lists share the LiveClsBean type but have separate fields,
     * so a page loaded for one list never lands in another's observers.
     */
    val liveClsSignUpData = MutableLiveData<LiveClsBean>()
    val liveClsAirData = MutableLiveData<LiveClsBean>()
    val liveClsRecordData = MutableLiveData<LiveClsBean>()
    val commentCountData = MutableLiveData<CommentCountBean>()
    val commentData = MutableLiveData<LiveCommentBean>()
    val signUpResultData = MutableLiveData<Pair<Int, BaseData>>()
    val mySignUpData = MutableLiveData<LiveClsSignUpBean>()
    val publishCommentData = MutableLiveData<BaseData>()

    fun requestClassDetail(id: Int) {
        viewModelScope.launch {
            loadClassDetail(id)
        }
    }

    fun requestMicroClsDetail(id: Int) {
        viewModelScope.launch {
            // This resolves to a two-argument overload, not to the enclosing one-argument method,
            // so it does not recurse.
            requestMicroClsDetail(id, this@LiveClsViewModel)
        }
    }

    /**
     * With the default limit, requestLiveClsSignUp(2) asks for page 2 with 10 items per page.
     */
    fun requestLiveClsSignUp(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            loadLiveClsSignUp(page, limit)
        }
    }

    fun requestLiveClsAir(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            loadLiveClsAir(page, limit)
        }
    }

    fun requestLiveClsRecord(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            loadLiveClsRecord(page, limit)
        }
    }

    fun requestCommentCount(liveID: Int) {
        viewModelScope.launch {
            loadCommentCount(liveID)
        }
    }

    fun requestComment(liveID: Int, type: Int, page: Int, limit: Int = 10) {
        viewModelScope.launch {
            loadComment(liveID, type, page, limit)
        }
    }

    fun signUpLiveClass(liveID: Int, signUp: Int) {
        viewModelScope.launch {
            // Like requestMicroClsDetail, this calls the three-argument overload with this view
            // model, not itself.
            signUpLiveClass(liveID, signUp, this@LiveClsViewModel)
        }
    }

    fun mySignUpCls(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                // postValue is safe from any thread, but if several values are posted before the
                // main thread runs, observers see only the last.
                mySignUpData.postValue(ApiQaManager.api.mySignUpCls(page, limit))
            } catch (e: Exception) {
                // Turn the failure into a bean carrying a readable message
                val jsonObject = JSONObject(Gson().toJson(BaseData()))
                val bean = when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        val msgString = e.response()?.errorBody()?.string()
                        when {
                            msgString.isNullOrBlank() -> {
                                val errorMsg = when {
                                    // Long messages are swapped for the status code, so a
                                    // 40-character message shows the generic text plus the code,
                                    // while a short one is shown as is.
                                    e.message().length > 30 -> "服务器错误，请稍后重试：${e.code()}"
                                    e.message().contains("503") -> "服务器错误，请稍后重试：${e.code()}"
                                    else -> "服务器错误，请稍后重试：${e.message()}"
                                }
                                // A blank message leaves msg at whatever the serialized BaseData
                                // held, which the apply block below then fills.
                                if (e.message().isNotBlank()) jsonObject.put("msg", errorMsg)
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    LiveClsSignUpBean::class.java
                                )
                            }

                            else -> try {
                                // The body must be a JSON object with a string "msg"; a non-JSON
                                // body or a missing key throws and falls to the catch below, which
                                // uses the plain BaseData JSON.
                                val msgObj = JSONObject(msgString)
                                val msg = msgObj.getString("msg")
                                val errorMsg = when {
                                    // For example, a msg of "503 unavailable" becomes the restart
                                    // text, and any msg over 30 characters becomes the generic
                                    // server error.
                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msgObj.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> msgObj.getString("msg")
                                }
                                msgObj.put("msg", errorMsg)
                                Gson().fromJson(
                                    msgObj.toString(),
                                    LiveClsSignUpBean::class.java
                                )
                            } catch (parseError: Exception) {
                                Gson().fromJson(jsonObject.toString(), LiveClsSignUpBean::class.java)
                            }
                        }.apply {
                            // Runs on every HttpException branch, so a blank msg is filled from
                            // the HTTP status, with 426, 401 and 403 getting fixed texts.
                            if (msg.isNullOrBlank()) msg = when (e.code()) {
                                426 -> "用户名或密码错误"
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                else -> "服务器错误，请稍后重试：$code"
                            }
                        }
                    }

                    is SocketTimeoutException -> {
                        Log.i("BeanError", "SocketTimeoutException")
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(jsonObject.toString(), LiveClsSignUpBean::class.java)
                    }

                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        jsonObject.put("msg", "网络异常，请检查网络")
                        Gson().fromJson(jsonObject.toString(), LiveClsSignUpBean::class.java)
                    }

                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        jsonObject.put("msg", "服务器正在重启中")
                        Gson().fromJson(jsonObject.toString(), LiveClsSignUpBean::class.java)
                    }

                    else -> {
                        Log.i("BeanError", e.toString())
                        jsonObject.put(
                            "msg", when {
                                // A blank localized message reads as a parse failure; a message
                                // containing 503 gets the server text; one under 30 characters is
                                // appended to the data-error text; longer ones fall back to the
                                // parse text.
                                e.localizedMessage.isNullOrBlank() -> "数据解析异常"

                                e.localizedMessage!!.contains("503") -> "服务器内部错误"

                                e.localizedMessage!!.length < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                                else -> "数据解析异常"
                            }
                        )
                        Gson().fromJson(jsonObject.toString(), LiveClsSignUpBean::class.java)
                    }
                }
                // Last fallback for any branch that still left msg blank, using the bean's code
                // field.
                if (bean.msg.isNullOrBlank()) {
                    bean.apply {
                        msg = "数据错误：${code}"
                    }
                }
                mySignUpData.postValue(bean)
            }
        }
    }

    fun publishComment(liveID: Int, comment: String, rate: Int) {
        viewModelScope.launch {
            // Whatever ApiQaManager.publishComment returns is posted unchanged.
            publishCommentData.postValue(ApiQaManager.publishComment(liveID, comment, rate))
        }
    }
}
