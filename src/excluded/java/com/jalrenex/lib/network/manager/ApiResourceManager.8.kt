/*
 * Fetches a paper's question list through a shared Retrofit service and turns any caught exception
 * into a PaperInfoBean with a user-facing message instead of rethrowing it. Failures are sorted by
 * exception type. HTTP errors use the error body or the status, the three network exceptions get
 * fixed texts, and anything else is judged by its message text. Each fallback starts from the JSON
 * form of a default BaseData, sets "msg" on it, and has Gson parse it into PaperInfoBean, so the
 * other fields keep BaseData's defaults.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.PaperInfoBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiResourceManager : ApiManager() {

    companion object {
        /**
         * Created once when the companion is initialised and shared by every ApiResourceManager
         * instance.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiResource::class.java)
    }


    /**
     * Callers get either the server's bean or a built error bean, so they should check msg and
     * code rather than catch exceptions.
     */
    suspend fun getPaperQuList(paperID: Int): PaperInfoBean {
        try {
            return api.getPaperQuList(paperID)
        } catch (e: Exception) {
            Log.e("RequestError", "$e")
            val bean = JSONObject(
                Gson().toJson(
                    BaseData()
                )
            )
            var data: PaperInfoBean
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body can be read only once, so it is kept here and parsed below.
                    val responseBody = e.response()?.errorBody()?.string()
                    if (responseBody.isNullOrBlank()) {
                        // A message over 30 characters, or one containing "503", is replaced by
                        // the status code. For example, "Not Found" (9 characters) is shown as it
                        // is.
                        val msg = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else "服务器错误，请稍后重试：${e.message()}"
                        bean.put("msg", msg)
                        data =
                            Gson().fromJson(
                                bean.toString(),
                                PaperInfoBean::class.java
                            )
                    } else try {
                        // A body that is not JSON, or has no "msg", makes getString throw. The
                        // inner catch then falls back to the default bean.
                        val jsonObject = JSONObject(responseBody)
                        jsonObject.put("msg",
                            when {
                                // The "503" prefix is checked before the length, so a long message
                                // starting with 503 still gets the restart text.
                                jsonObject.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                jsonObject.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                else -> jsonObject.getString("msg")
                            }
                        )
                        data = Gson().fromJson(
                            jsonObject.toString(),
                            PaperInfoBean::class.java
                        )
                    } catch (e: Exception) {
                        data =
                            Gson().fromJson(
                                bean.toString(),
                                PaperInfoBean::class.java
                            )
                    }
                    // Fills in a message only when nothing usable came back. The fallback text
                    // uses the bean's code field, not the HTTP status.
                    if (data.msg.isNullOrBlank())
                        data.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${data.code}"
                        }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    bean.put("msg", "网络异常，请求发送失败或者请求超时")
                    data =
                        Gson().fromJson(
                            bean.toString(),
                            PaperInfoBean::class.java
                        )
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    bean.put("msg", "访问异常，请检查链接和网络开关")
                    data =
                        Gson().fromJson(
                            bean.toString(),
                            PaperInfoBean::class.java
                        )
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    bean.put("msg", "服务器正在重启中")
                    data =
                        Gson().fromJson(
                            bean.toString(),
                            PaperInfoBean::class.java
                        )
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Whichever of the three texts is non-null first is used, so errorMsg is never
                    // null.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order of checks matters. A "Connection reset" message (16 characters)
                    // matches the under-30 branch first and is shown verbatim, so only longer
                    // texts starting with "Connection" reach the restart message.
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        else ->
                            if (errorMsg.contains("503"))
                                "网络繁忙，请稍后再试"
                            else if (errorMsg.length < 30)
                                "数据错误，请稍后重试：${errorMsg}"
                            else if (errorMsg.startsWith("Connection"))
                                "服务器重启中"
                            else "数据解析异常"
                    }
                    bean.put(
                        "msg",
                        msg
                    )
                    data =
                        Gson().fromJson(
                            bean.toString(),
                            PaperInfoBean::class.java
                        )
                }
            }

            // A final guard so the returned bean always has a non-blank msg.
            if (data.msg.isNullOrBlank()) data.msg = "数据错误：${data.code}"

            return data
        }
    }

}
