/*
 * Wraps two suspend calls on the ApiQa Retrofit service so that callers get a result bean instead
 * of an exception. When a call throws, each method serialises a default BaseData to JSON and sets
 * a user-facing "msg" chosen by the exception type. It then deserialises that JSON into the
 * expected bean type with Gson. For HTTP errors, the server's own JSON error body is used when it
 * parses; otherwise the message comes from the reason phrase or the status code. Both methods
 * share one service instance held in the companion object.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.quality.QualityRoleBean
import com.selrito.jzjx.commonlib.data.server.quality.QualityTaskBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiQaManager : ApiManager() {
    companion object {
        /**
         * Created once when the companion is initialised and shared by every ApiQaManager
         * instance, so all calls go through the same service obtained from RetrofitClient's
         * singleton.
         */
        private val api: ApiQa =
            RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    /**
     * Returns the task list, or on failure a QualityTaskBean whose msg describes the problem;
     * callers check msg and code rather than catching exceptions.
     */
    suspend fun qualityTaskList(): QualityTaskBean {
        return try {
            api.qualityTaskList()
        } catch (e: Exception) {
            val result = BaseData()
            // This template is the basis of every fallback; Gson maps its field names onto the
            // target bean, so only matching fields carry over.
            val jsonResult = JSONObject(Gson().toJson(result))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorBody = e.response()?.errorBody()?.string()
                    if (errorBody.isNullOrBlank().not()) {
                        try {
                            // Parsing the body or reading "msg" throws if the body is not JSON or
                            // has no "msg" key. In either case the catch below returns the
                            // template without a msg, and the apply block then fills it in from
                            // the status code.
                            val err = JSONObject(errorBody)
                            // A message starting with "503" becomes the restart notice and one
                            // longer than 30 characters becomes the generic server error; a
                            // message of 30 characters or fewer is kept as is.
                            err.put(
                                "msg",
                                if (err.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (err.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else err.getString("msg")
                            )
                            Gson().fromJson(err.toString(), QualityTaskBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(jsonResult.toString(), QualityTaskBean::class.java)
                        }
                    } else {
                        // With no usable body, a reason phrase longer than 30 characters or
                        // containing "503" gives a generic text ending in the status code. Any
                        // other phrase is appended to that text, so a 404 with "Not Found" shows
                        // the generic text followed by "Not Found".
                        jsonResult.put(
                            "msg",
                            when {
                                e.message().length > 30 -> {
                                    "服务器错误，请稍后重试：${e.code()}"
                                }

                                e.message().contains("503") -> {
                                    "服务器错误，请稍后重试：${e.code()}"
                                }

                                else -> {
                                    "服务器错误，请稍后重试：${e.message()}"
                                }
                            }
                        )
                        Gson().fromJson(jsonResult.toString(), QualityTaskBean::class.java)
                    }.apply {
                        // Reached with a blank msg, for example from a body of {"msg":""} or from
                        // the parse-failure fallback. Statuses 401, 403 and 426 get fixed login,
                        // permission and credential texts; any other status shows the bean's own
                        // code field.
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
                    // Timeouts, unknown hosts and failed connections each store one fixed network
                    // message in the template, with no server data involved.
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonResult.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonResult.toString(), QualityTaskBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonResult.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(jsonResult.toString(), QualityTaskBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonResult.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonResult.toString(), QualityTaskBean::class.java)
                }

                else -> {
                    // Any other exception is logged in full (stack trace, localized and plain
                    // message) before a message is chosen.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    jsonResult.put(
                        "msg",
                        when {
                            // The order matters. "503" is checked first, then any non-blank
                            // message under 30 characters is shown verbatim, so only longer
                            // messages reach the "Connection" check. A 16-character "Connection
                            // reset" therefore shows as a data error with its text, while a
                            // 45-character message starting with "Connection" shows the restart
                            // notice; null or blank messages fall through to the parse-error text.
                            e.localizedMessage.isNullOrBlank().not() && (e.localizedMessage ?: "").contains(
                                "503"
                            ) -> {
                                "网络繁忙，请稍后再试"
                            }
                            e.localizedMessage.isNullOrBlank().not() && (e.localizedMessage?.length ?: 0) < 30 -> {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            }
                            e.localizedMessage?.startsWith("Connection")
                                ?: false -> {
                                "服务器重启中"
                            }
                            else -> "数据解析异常"
                        }
                    )
                    Gson().fromJson(jsonResult.toString(), QualityTaskBean::class.java)
                }
            }.apply {
                // Final guard for whichever branch built the bean: a msg that is still blank
                // becomes a data-error text carrying the bean's code.
                if (this.msg.isNullOrBlank()) this.msg = "数据错误：${this.code}"
            }
        }
    }

    /**
     * Same flow as qualityTaskList for the roles of one task: taskID goes to the service
     * unchanged, and every fallback is deserialised into QualityRoleBean.
     */
    suspend fun qualityRoleList(taskID: Int): QualityRoleBean {
        return try {
            api.qualityRoleList(taskID)
        } catch (e: Exception) {
            val result = BaseData()
            val jsonResult = JSONObject(Gson().toJson(result))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorBody = e.response()?.errorBody()?.string()
                    if (errorBody.isNullOrBlank().not()) {
                        try {
                            // As above, a non-JSON body or a missing "msg" key falls back to the
                            // template and leaves msg blank for the status mapping below.
                            val err = JSONObject(errorBody)
                            err.put(
                                "msg",
                                if (err.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (err.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else err.getString("msg")
                            )
                            Gson().fromJson(err.toString(), QualityRoleBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(jsonResult.toString(), QualityRoleBean::class.java)
                        }
                    } else {
                        jsonResult.put(
                            "msg",
                            when {
                                e.message().length > 30 -> {
                                    "服务器错误，请稍后重试：${e.code()}"
                                }

                                e.message().contains("503") -> {
                                    "服务器错误，请稍后重试：${e.code()}"
                                }

                                else -> {
                                    "服务器错误，请稍后重试：${e.message()}"
                                }
                            }
                        )
                        Gson().fromJson(jsonResult.toString(), QualityRoleBean::class.java)
                    }.apply {
                        // Only runs when msg is still blank, and maps 401, 403 and 426 to fixed
                        // texts and other statuses to the bean's code.
                        if (this.msg.isNullOrBlank())
                            this.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${this.code}"
                            }
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonResult.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonResult.toString(), QualityRoleBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    jsonResult.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(jsonResult.toString(), QualityRoleBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonResult.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonResult.toString(), QualityRoleBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    jsonResult.put(
                        "msg",
                        when {
                            e.localizedMessage.isNullOrBlank().not() && (e.localizedMessage ?: "").contains(
                                "503"
                            ) -> {
                                "网络繁忙，请稍后再试"
                            }
                            // As in qualityTaskList, this short-message check comes before the
                            // "Connection" prefix check, so only messages of 30 or more characters
                            // can produce the restart notice.
                            e.localizedMessage.isNullOrBlank().not() && (e.localizedMessage?.length ?: 0) < 30 -> {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            }
                            e.localizedMessage?.startsWith("Connection")
                                ?: false -> {
                                "服务器重启中"
                            }
                            else -> "数据解析异常"
                        }
                    )
                    Gson().fromJson(jsonResult.toString(), QualityRoleBean::class.java)
                }
            }.apply {
                // Guarantees that the returned QualityRoleBean carries a non-blank msg whichever
                // catch branch produced it.
                if (this.msg.isNullOrBlank()) this.msg = "数据错误：${this.code}"
            }
        }
    }

}
