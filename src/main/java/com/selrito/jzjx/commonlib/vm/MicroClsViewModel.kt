/*
 * Fetches one page of the school micro-class list and publishes it to observers through a
 * LiveData. The network call runs in viewModelScope. Success posts the server bean unchanged. Any
 * exception is turned into a MicroClsListBean carrying a user-facing Chinese msg, chosen by
 * exception type and server error body, and is posted to the same LiveData. Observers therefore
 * see errors as beans rather than as thrown exceptions.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.MicroClsListBean
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MicroClsViewModel(app: Application) : AbstractViewModel(app) {
    /**
     * Receives both successful pages and synthesized error beans, so observers must inspect msg
     * and code to tell them apart.
     */
    val microClsListData = MutableLiveData<MicroClsListBean>()

    /**
     * Returns immediately. The result arrives later through microClsListData, and limit defaults
     * to 10 items per page.
     */
    fun requestMicroClsList(page: Int, limit: Int=10) {
        viewModelScope.launch {
            try {
                val data = ApiResourceManager.getSchoolMicroClsList(page, limit)
                microClsListData.postValue(data)
            } catch (e: Exception) {
                // A default BaseData serialized to JSON serves as the template for every fallback
                // bean. Overwriting its msg and deserializing it into MicroClsListBean gives a
                // bean with default base fields plus the chosen message.
                val baseData = BaseData()
                // 第一层数据解析
                val baseJsonObject = JSONObject(Gson().toJson(baseData))
                val dataResult =
                    when (e) {
                        is HttpException -> {
                            Log.i("BeanError", "HttpException")
                            val errorBody = e.response()?.errorBody()?.string()
                            if (errorBody.isNullOrBlank()) {
                                baseJsonObject.put(
                                    "msg",
                                    when {
                                        // The raw HTTP message is shown only when it is 30
                                        // characters or shorter. Longer ones are replaced by the
                                        // status code, so a 19-character reason phrase appears
                                        // verbatim.
                                        e.message().length > 30 -> {
                                            "服务器错误，请稍后重试：${e.code()}"
                                        }
                                        e.message().contains("503") -> {
                                            "服务器错误，请稍后重试：${e.code()}"
                                        }
                                        else -> {
                                            "服务器错误，请稍后重试：${
                                                e.message()
                                            }"
                                        }
                                    }
                                )
                                Gson().fromJson(baseJsonObject.toString(), MicroClsListBean::class.java)
                            } else {
                                // JSONObject parsing or getString("msg") throws if the body is not
                                // JSON or lacks msg. In that case the catch falls back to the
                                // template, which has no msg, and the apply block below supplies
                                // one from the status code.
                                try {
                                    //如果body内容不为空，说明收到了服务器返回的错误提示，可能是验证码错误、已过期等错误
                                    val jsonObject = JSONObject(errorBody)
                                    jsonObject.put(
                                        "msg",
                                        when {
                                            // The 503 prefix is tested before the length check, so
                                            // a long message beginning with 503 still gets the
                                            // restart text instead of the generic one.
                                            jsonObject.getString("msg").startsWith("503") -> {
                                                "服务器重启中，请稍后重试"
                                            }
                                            (jsonObject.getString("msg").length > 30)  -> {
                                                "服务器错误，请稍后重试"
                                            }
                                            else -> {
                                                jsonObject.getString("msg")
                                            }
                                        }
                                    )
                                    Gson().fromJson(jsonObject.toString(), MicroClsListBean::class.java)
                                } catch (e: Exception) {
                                    Gson().fromJson(baseJsonObject.toString(), MicroClsListBean::class.java)
                                }
                            }.apply {
                                // This applies to the bean from either branch and fills msg only
                                // if it is still blank. It maps 401, 403 and 426 to expired-login,
                                // no-permission and bad-credentials texts. Here e is the outer
                                // HttpException, because the inner catch variable is out of scope.
                                if (msg.isNullOrBlank()) msg = when (e.code()) {
                                    401 -> {
                                        "登录已过期，请重新登录"
                                    }

                                    403 -> {
                                        "没有权限"
                                    }

                                    426 -> {
                                        "用户名或密码错误"
                                    }

                                    else -> "服务器错误，请稍后重试：${code}"
                                }
                            }
                        }

                        is SocketTimeoutException -> {
                            Log.i("BeanError", "SocketTimeoutException")
                            baseJsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                            Gson().fromJson(baseJsonObject.toString(), MicroClsListBean::class.java)
                        }

                        is UnknownHostException -> {
                            Log.i("BeanError", "UnknownHostException")
                            baseJsonObject.put("msg", "网络异常，请检查网络")
                            Gson().fromJson(baseJsonObject.toString(), MicroClsListBean::class.java)
                        }

                        is ConnectException -> {
                            Log.i("BeanError", "ConnectException")
                            baseJsonObject.put("msg", "服务器正在重启中")
                            Gson().fromJson(baseJsonObject.toString(), MicroClsListBean::class.java)
                        }

                        else -> {
                            Log.i("BeanError", "$e")
                            baseJsonObject.put(
                                "msg",
                                when {
                                    // Branch order decides the text. A null or blank message gives
                                    // the parse-error text, any 503 gives internal-server-error,
                                    // and a message under 30 characters is appended. Anything
                                    // longer falls back to the parse-error text.
                                    e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                                    e.localizedMessage.orEmpty().contains("503") -> "服务器内部错误"
                                    e.localizedMessage.orEmpty().length < 30 -> "数据错误，请稍后重试：${
                                        e.localizedMessage
                                    }"
                                    else -> "数据解析异常"
                                }
                            )
                            Gson().fromJson(baseJsonObject.toString(), MicroClsListBean::class.java)
                        }
                    }

                // This is a last guard so that no posted error bean has a blank msg. It reuses the
                // bean's own code in the text.
                if (dataResult.msg.isNullOrBlank()) dataResult.msg = "数据错误：${dataResult.code}"
                microClsListData.postValue(dataResult)
            }
        }
    }
}
