/*
 * Sends a live-class sign-up request and posts a pair of the signUp argument and the resulting
 * BaseData to the view model's signUpResultData. Any exception is turned into a BaseData with a
 * user-facing msg by the same rules as the micro-class detail request, and it goes to the same
 * LiveData. Pairing with signUp lets the observer know which action the result answers, because no
 * other request detail travels with it.
 */
package com.selrito.jzjx.commonlib.vm

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

internal suspend fun signUpLiveClass(liveID: Int, signUp: Int, viewModel: LiveClsViewModel) {
    try {
        val resultBean: BaseData =
            ApiQaManager.api.signUpLiveClass(liveID, signUp)
        // The pair carries the caller's signUp value back, so one observer can handle each kind of
        // sign-up action.
        viewModel.signUpResultData.postValue(Pair(signUp, resultBean))
    } catch (e: Exception) {
        // Turn the failure into a bean carrying a user-facing message
        val tempBean = BaseData()
        // A default BaseData serialized to JSON is the template for every error bean; only "msg"
        // is overwritten before Gson parses it back.
        val jsonObject = JSONObject(Gson().toJson(tempBean))
        val errorData = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // The error body is consumed here and cannot be read again; a null response or
                // body leads to the message-based branch.
                val tempJsonStr = e.response()?.errorBody()?.string()
                val resultBean = if (tempJsonStr.isNullOrBlank()) {
                    // When the HTTP message is blank, "msg" stays as in the template and the
                    // status-code mapping below supplies it. Messages over 30 characters, or
                    // containing "503", are replaced by the status code, e.g. the server-error
                    // text ending in 500.
                    if (e.message().isNotBlank()) jsonObject.put(
                        "msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            "服务器错误，请稍后重试：${e.message()}"
                        }

                    )
                    Gson().fromJson<BaseData>(
                        jsonObject.toString(),
                        BaseData::class.java
                    )
                } else {
                    try {
                        // A non-JSON body or one without "msg" makes getString throw, and the
                        // catch returns the plain template instead.
                        val tempJSONObject = JSONObject(tempJsonStr)
                        val tempMsg = tempJSONObject.getString("msg")
                        // For example, a body msg "503 Service Unavailable" becomes the restart
                        // notice. Under 31 characters without that prefix, it is passed through as
                        // the server wrote it.
                        tempJSONObject.put(
                            "msg", if (tempMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (tempJSONObject.getString("msg").length > 30) {
                                "服务器错误，请稍后重试"
                            } else {
                                tempJSONObject.getString("msg")
                            }
                        )
                        Gson().fromJson<BaseData>(
                            tempJSONObject.toString(),
                            BaseData::class.java
                        )
                    } catch (e: Exception) {
                        Gson().fromJson<BaseData>(
                            jsonObject.toString(),
                            BaseData::class.java
                        )
                    }
                }
                // Status 401, 403 and 426 get fixed texts. Other statuses get a text built from
                // the bean's code field, which comes from the body or the template rather than the
                // HTTP status.
                if (resultBean.msg.isNullOrBlank()) {
                    resultBean.msg = when (e.code()) {
                        401 -> {
                            "登录已过期，请重新登录"
                        }
                        403 -> {
                            "没有权限"
                        }
                        426 -> {
                            "用户名或密码错误"
                        }
                        else -> {
                            "服务器错误，请稍后重试：${resultBean.code}"
                        }
                    }
                }
                resultBean
            }
            is SocketTimeoutException -> {
                Log.i("BeanError", "SocketTimeoutException")
                // Network-level failures map to fixed messages and carry nothing from the
                // exception.
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson<BaseData>(
                    jsonObject.toString(),
                    BaseData::class.java
                )
            }
            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                jsonObject.put("msg", "网络异常，请检查网络")
                Gson().fromJson<BaseData>(
                    jsonObject.toString(),
                    BaseData::class.java
                )
            }
            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson<BaseData>(
                    jsonObject.toString(),
                    BaseData::class.java
                )
            }
            else -> {
                Log.i("BeanError", e.toString())
                jsonObject.put(
                    "msg",
                    if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        // A "503" anywhere in the message wins first. Then only messages under 30
                        // characters are shown to the user; a message of exactly 30 gets the
                        // parse-error text.
                        if (e.localizedMessage?.contains("503") == true) {
                            "服务器内部错误"
                        } else if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：${e.localizedMessage}"
                        } else {
                            "数据解析异常"
                        }
                    }
                )
                Gson().fromJson<BaseData>(
                    jsonObject.toString(),
                    BaseData::class.java
                )
            }
        }
        // Guarantees a non-blank message, built from the bean's code, before posting.
        if (errorData.msg.isNullOrBlank()) {
            errorData.msg = "数据错误：${errorData.code}"
        }
        // Failures are posted with the same signUp value as successes, so the observer receives a
        // pair whichever way the request ends.
        viewModel.signUpResultData.postValue(
            Pair(
                signUp,
                errorData
            )
        )
    }
}
