/*
 * Wraps the calls of a shared Retrofit API so that a failed request gives back a bean of the
 * expected type instead of throwing the exception. Each public suspend method returns the API
 * result directly on success, and on any exception hands the error and the bean class to
 * resultHandler. resultHandler starts from a default BaseData serialized to JSON, puts a
 * user-facing msg chosen by exception type, status or message text, and converts the result to the
 * target type with Gson.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.AppVersionBean
import com.selrito.jzjx.commonlib.data.server.SurveyBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.reflect.KClass
import org.json.JSONObject
import retrofit2.HttpException

class ApiQaManager : ApiManager() {
    companion object {
        /**
         * Created once when the companion is initialized and shared by every ApiQaManager
         * instance.
         */
        private val api = RetrofitClient.instance.getServer(ApiQa::class.java)

        // Turns a failed request into a bean of the given type that carries a readable message
        private fun <T : BaseData> resultHandler(error: Exception, kClass: KClass<T>): T {
            // Each fallback bean starts from the JSON fields of a default BaseData, so the target
            // type must deserialize from that shape.
            val data = JSONObject(Gson().toJson(BaseData()))
            return run {
                if (error is HttpException) {//获取server服务错误
                    Log.i("BeanError", "HttpException")
                    // Reads the error body as a string once, so the parsing below works on this
                    // copy.
                    val errorBody = error.response()?.errorBody()?.string()
                    val bean = if (!errorBody.isNullOrBlank()) {
                        try {
                            JSONObject(errorBody).let {
                                // Keeps the server's msg unless it starts with "503" (restart
                                // message) or is over 30 characters (generic message). For
                                // example, "503 Service Unavailable" becomes the restart message.
                                // If the body has no msg key, getString throws and the catch below
                                // applies.
                                it.put(
                                    "msg",
                                    if (it.getString("msg").startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (it.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else
                                        it.getString("msg")
                                )
                                Gson().fromJson(it.toString(), kClass.java)
                            }
                        } catch (e: Exception) {
                            // Any parse failure falls back to the default-shaped bean; its blank
                            // msg is filled in by the status mapping below.
                            Gson().fromJson(data.toString(), kClass.java)
                        }
                    } else {
                        // An empty body gives the generic server-error text plus a suffix.
                        // Messages over 30 characters or containing "503" get the status code;
                        // others get the message. For example, 404 with "Not Found" gets "：Not
                        // Found" appended.
                        data.put(
                            "msg",
                            "服务器错误，请稍后重试" + if (error.message().length > 30) {
                                "：" + error.code()
                            } else {
                                if (error.message().contains("503")) {
                                    "：" + error.code()
                                } else {
                                    "：" + error.message()
                                }
                            }
                        )
                        Gson().fromJson(data.toString(), kClass.java)
                    }
                    return@run bean.let {
                        if (it.msg.isNullOrBlank()) {
                            // Only applies when msg is still blank. The else branch uses the
                            // bean's own code field, not the HTTP status.
                            it.msg = when (error.code()) {
                                401 -> {
                                    "登录已过期，请重新登录"
                                }

                                426 -> {
                                    "用户名或密码错误"
                                }

                                403 -> {
                                    "没有权限"
                                }

                                else -> {
                                    "服务器错误，请稍后重试：${it.code}"
                                }
                            }
                        }
                        it
                    }
                } else if (error is SocketTimeoutException) {
                    Log.i("BeanError", "SocketTimeoutException")
                    data.put("msg", "网络异常，请求发送失败或者请求超时")
                    return@run Gson().fromJson(data.toString(), kClass.java)
                } else {
                    if (error is UnknownHostException) {
                        Log.i("BeanError", "UnknownHostException")
                        data.put("msg", "网络异常，请检查网络")
                        return@run Gson().fromJson(data.toString(), kClass.java)
                    } else {
                        if (error is ConnectException) {
                            Log.i(
                                "BeanError",
                                "ConnectException"
                            )
                            data.put("msg", "服务器正在重启中")
                            return@run Gson().fromJson(data.toString(), kClass.java)
                        } else {
                            Log.i("BeanError", error.stackTraceToString())
                            Log.i("BeanError", error.localizedMessage ?: "")
                            Log.i("BeanError", error.message ?: "")
                            // For any other exception, including Gson parsing errors, a localized
                            // message containing "503" gets the busy text. Messages under 30
                            // characters are appended to the data-error text. Longer messages
                            // starting with "Connection" get the restart text, and the rest get
                            // the parse-error text.
                            data.put(
                                "msg",
                                if (!error.localizedMessage.isNullOrBlank()) {
                                    if (error.localizedMessage?.contains("503") == true) {
                                        "网络繁忙，请稍后再试"
                                    } else {
                                        if ((error.localizedMessage?.length
                                                ?: 0) < 30
                                        ) "数据错误，请稍后重试：" + error.localizedMessage
                                        else {
                                            if (error.localizedMessage
                                                    ?.startsWith("Connection") == true
                                            ) {
                                                "服务器重启中"
                                            } else {
                                                "数据解析异常"
                                            }
                                        }

                                    }
                                } else {
                                    "数据解析异常"
                                }
                            )
                            return@run Gson().fromJson(data.toString(), kClass.java)
                        }
                    }
                }
            }.let {
                // Final fallback for every branch: a bean still lacking msg gets a data-error text
                // with its code.
                if (it.msg.isNullOrBlank()) {
                    it.msg = "数据错误：${it.code}"
                }
                return@let it
            }
        }
    }

    /**
     * error is assigned only in the catch. The try returns on success, so the code after it runs
     * only after an exception.
     */
    suspend fun appVersion(): AppVersionBean {
        // 获取app版本
        var bean: AppVersionBean

        val error: Exception

        try {
            return api.appVersion()
        } catch (e: Exception) {
            error = e
        }

        bean = resultHandler(error, AppVersionBean::class)
        return bean
    }

    /**
     * Same try-then-resultHandler pattern as appVersion. searchKey may be null and is passed to
     * the API as it is.
     */
    suspend fun getSurveyList(searchKey: String?, page: Int, limit: Int): SurveyBean {
        var bean: SurveyBean

        val error: Exception

        try {
            return api.getSurveyList(searchKey, page, limit)
        } catch (e: Exception) {
            error = e
        }

        bean = resultHandler(error, SurveyBean::class)
        return bean
    }
}
