/*
 * Fetches a micro-class detail bean and posts it to the view model's classDetailData LiveData,
 * whether the request succeeds or fails. On failure it turns the exception into a
 * LiveClsDetailBean whose msg field holds a user-facing Chinese message, so observers read success
 * and error from the same stream. Error beans are built from the JSON of a default BaseData with
 * "msg" overwritten, then parsed by Gson into the target type.
 */
package com.selrito.jzjx.commonlib.vm

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailBean
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

internal suspend fun requestMicroClsDetail(id: Int, viewModel: LiveClsViewModel) {
    try {
        // On success the server bean is posted unchanged; postValue is used because this suspend
        // function may run off the main thread.
        val resultBean: LiveClsDetailBean = ApiResourceManager.api.getMicroClsDetail(id)
        viewModel.classDetailData.postValue(resultBean)
    } catch (e: Exception) {
        // Turn the failure into a bean carrying a user-facing message
        val tempBean = BaseData()
        // Serializing a fresh BaseData gives a JSON template; every error branch puts "msg" into
        // it and parses it back, so fields it does not touch keep BaseData's default values.
        val jsonObject = JSONObject(Gson().toJson(tempBean))
        val errorData = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                // The error body can be read only once; a missing response or body yields null,
                // which takes the blank branch below.
                val tempJsonStr = e.response()?.errorBody()?.string()
                val resultBean = if (tempJsonStr.isNullOrBlank()) {
                    // A blank HTTP message puts nothing into "msg", and the code-based fallback
                    // further down fills it in. A message longer than 30 characters, or one
                    // containing "503", shows only the status code, e.g. code 502 with a long
                    // message gives the server-error text ending in 502.
                    if (e.message().isNotBlank()) jsonObject.put(
                        "msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            "服务器错误，请稍后重试：${e.message()}"
                        }

                    )
                    Gson().fromJson<LiveClsDetailBean>(
                        jsonObject.toString(),
                        LiveClsDetailBean::class.java
                    )
                } else {
                    try {
                        // If the body is not JSON or has no "msg" key, JSONObject or getString
                        // throws, and the catch falls back to the template, dropping everything in
                        // the body.
                        val tempJSONObject = JSONObject(tempJsonStr)
                        val tempMsg = tempJSONObject.getString("msg")
                        // A body msg starting with "503" becomes the restart notice, one over 30
                        // characters becomes the generic server-error text, and shorter ones are
                        // shown as sent.
                        tempJSONObject.put(
                            "msg", if (tempMsg.startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else if (tempJSONObject.getString("msg").length > 30) {
                                "服务器错误，请稍后重试"
                            } else {
                                tempJSONObject.getString("msg")
                            }
                        )
                        Gson().fromJson<LiveClsDetailBean>(
                            tempJSONObject.toString(),
                            LiveClsDetailBean::class.java
                        )
                    } catch (e: Exception) {
                        Gson().fromJson<LiveClsDetailBean>(
                            jsonObject.toString(),
                            LiveClsDetailBean::class.java
                        )
                    }
                }
                // Only a still-blank msg is mapped by HTTP status (401, 403 and 426 each get a
                // fixed text). The else text uses the bean's own code field, not e.code(), so it
                // shows whatever code the body or the template carried.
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
                // Timeout, unknown host and connection refusal each get a fixed message with no
                // detail from the exception.
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson<LiveClsDetailBean>(
                    jsonObject.toString(),
                    LiveClsDetailBean::class.java
                )
            }
            is UnknownHostException -> {
                Log.i("BeanError", "UnknownHostException")
                jsonObject.put("msg", "网络异常，请检查网络")
                Gson().fromJson<LiveClsDetailBean>(
                    jsonObject.toString(),
                    LiveClsDetailBean::class.java
                )
            }
            is ConnectException -> {
                Log.i("BeanError", "ConnectException")
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson<LiveClsDetailBean>(
                    jsonObject.toString(),
                    LiveClsDetailBean::class.java
                )
            }
            else -> {
                Log.i("BeanError", e.toString())
                jsonObject.put(
                    "msg",
                    if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        // A message of exactly 30 characters fails the under-30 test and gets the
                        // parse-error text. A 21-character message such as "Expected BEGIN_OBJECT"
                        // is appended to the data-error text.
                        if (e.localizedMessage?.contains("503") == true) {
                            "服务器内部错误"
                        } else if (e.localizedMessage!!.length < 30) {
                            "数据错误，请稍后重试：${e.localizedMessage}"
                        } else {
                            "数据解析异常"
                        }
                    }
                )
                Gson().fromJson<LiveClsDetailBean>(
                    jsonObject.toString(),
                    LiveClsDetailBean::class.java
                )
            }
        }
        // Last resort so observers never get a blank message: the data-error text plus the bean's
        // code.
        if (errorData.msg.isNullOrBlank()) {
            errorData.msg = "数据错误：${errorData.code}"
        }
        // The error bean goes to the same LiveData as a success, so observers must tell the two
        // apart by the bean's contents.
        viewModel.classDetailData.postValue(errorData)
    }
}
