/*
 * Defines one singleton that wraps two suspend calls on the ApiQa Retrofit service and never lets
 * an exception escape. Each call returns the server bean on success; on any exception it builds a
 * JSON object, sets a user-facing Chinese "msg" chosen by exception type and text, and
 * deserializes it with Gson into the same bean type. The two methods repeat the same error mapping
 * line for line, so a change to one should be copied to the other. The only shared state is the
 * service proxy, created once when the object first loads.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.RegisterSheetListBean
import com.selrito.jzjx.commonlib.data.server.StuRegisterSchoolBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Request failures are turned into a result bean carrying a readable message.
object ApiQaManager : ApiManager() {
    /**
     * Built once from the RetrofitClient singleton and reused by both methods, so every request
     * goes through the same client configuration.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Returns the server response as-is when the request succeeds; any exception is caught and
     * turned into a StuRegisterSchoolBean whose msg is always set by one of the branches below.
     */
    suspend fun getStudentSchoolList(name: String?, examNumber: String?): StuRegisterSchoolBean {
        return try {
            api.getStudentSchoolList(name, examNumber)
        } catch (e: Exception) {
            // Starts from a default BaseData serialized to JSON, so the fallback bean takes
            // BaseData's default fields and only msg is overwritten.
            val data = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // Reads the raw error body as a string; this is null when there is no response or
                // no body, and then the status message decides the text.
                val errorString = e.response()?.errorBody()?.string()
                if (errorString.isNullOrBlank()) {
                    // Status messages longer than 30 characters, or containing "503", are replaced
                    // by "server error, retry later:" plus the numeric status; shorter ones are
                    // shown after the same prefix.
                    data.put(
                        "msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(data.toString(), StuRegisterSchoolBean::class.java)
                } else {
                    try {
                        // The error body must be a JSON object with a "msg" string; if it is not
                        // JSON or has no "msg", getString throws and the catch below falls back to
                        // the default data, whose msg is still empty.
                        val error = JSONObject(errorString)
                        error.put(
                            "msg",
                            if (error.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                // For example, a 12-character server msg is kept, a 40-character
                                // one becomes the generic "server error" text, and one starting
                                // with "503" becomes "server restarting".
                                if (error.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    error.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(error.toString(), StuRegisterSchoolBean::class.java)
                    } catch (_: Exception) {
                        Gson().fromJson(data.toString(), StuRegisterSchoolBean::class.java)
                    }
                }.also {
                    // Fills msg only when it is still blank, such as after the fallback above,
                    // choosing the text from the HTTP status: 426 wrong username or password, 401
                    // login expired, 403 no permission, otherwise a retry message ending with the
                    // bean's own code field rather than the status.
                    if (it.msg.isNullOrBlank()) {
                        it.msg = when (e.code()) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：" + it.code
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                // A timeout means the request failed to send or took too long; it is reported as a
                // network problem, not a server error.
                data.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(data.toString(), StuRegisterSchoolBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                data.put("msg", "网络异常，请检查网络")
                Gson().fromJson(data.toString(), StuRegisterSchoolBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                // A refused connection is shown as "server restarting".
                data.put("msg", "服务器正在重启中")
                Gson().fromJson(data.toString(), StuRegisterSchoolBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // Catches everything else, including Gson parsing errors: a blank message gives
                // "data parse error", one containing "503" gives "network busy", one shorter than
                // 30 characters is shown after "data error, retry later:", and a longer one gives
                // "server restarting" only if it starts with "Connection", otherwise "data parse
                // error".
                data.put("msg", if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage.orEmpty().contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if ((e.localizedMessage?.length ?: 0) < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常"
                        }
                    }
                })
                Gson().fromJson(data.toString(), StuRegisterSchoolBean::class.java)
            }.also {
                // Runs after whichever branch produced the bean, as a last guard so the caller
                // never receives a blank msg; the fallback text ends with the bean's code.
                if (it.msg.isNullOrBlank()) {
                    it.msg = "数据错误：" + it.code
                }
            }
        }
    }

    /**
     * Uses the same error mapping as getStudentSchoolList, differing only in the request made and
     * in building a RegisterSheetListBean.
     */
    suspend fun getStudentAnswerSheet(stuIDs: String?, examNumber: String?): RegisterSheetListBean {
        return try {
            api.getStudentAnswerSheet(stuIDs, examNumber)
        } catch (e: Exception) {
            val data = JSONObject(Gson().toJson(BaseData()))
            if (e is HttpException) {
                Log.i("BeanError", "HttpException")
                // Null for the same cases as above, and then the status message decides the text.
                val errorString = e.response()?.errorBody()?.string()
                if (errorString.isNullOrBlank()) {
                    data.put(
                        "msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试：" + e.code()
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：" + e.code()
                            } else {
                                "服务器错误，请稍后重试：" + e.message()
                            }
                        }
                    )
                    Gson().fromJson(data.toString(), RegisterSheetListBean::class.java)
                } else {
                    try {
                        // As above, a body that is not JSON, or that has no "msg", lands in the
                        // catch and falls back to the default data.
                        val error = JSONObject(errorString)
                        error.put(
                            "msg",
                            if (error.getString("msg").startsWith("503")) {
                                "服务器重启中，请稍后重试"
                            } else {
                                if (error.getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else {
                                    error.getString("msg")
                                }
                            }
                        )
                        Gson().fromJson(error.toString(), RegisterSheetListBean::class.java)
                    } catch (_: Exception) {
                        Gson().fromJson(data.toString(), RegisterSheetListBean::class.java)
                    }
                }.also {
                    if (it.msg.isNullOrBlank()) {
                        // Same status-to-text mapping as the first method; the else branch again
                        // uses the bean's code rather than the HTTP status.
                        it.msg = when (e.code()) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：" + it.code
                        }
                    }
                }
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                data.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(data.toString(), RegisterSheetListBean::class.java)
            } else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                data.put("msg", "网络异常，请检查网络")
                Gson().fromJson(data.toString(), RegisterSheetListBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                data.put("msg", "服务器正在重启中")
                Gson().fromJson(data.toString(), RegisterSheetListBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString())
                Log.i("BeanError", e.localizedMessage ?: "")
                Log.i("BeanError", e.message ?: "")
                // For example, a 20-character exception message is shown after "data error, retry
                // later:", while a 50-character one not starting with "Connection" becomes "data
                // parse error".
                data.put("msg", if (e.localizedMessage.isNullOrBlank()) {
                    "数据解析异常"
                } else {
                    if (e.localizedMessage.orEmpty().contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else {
                        if ((e.localizedMessage?.length ?: 0) < 30) {
                            "数据错误，请稍后重试：" + e.localizedMessage
                        } else {
                            if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常"
                        }
                    }
                })
                Gson().fromJson(data.toString(), RegisterSheetListBean::class.java)
            }.also {
                // Same last guard as in the first method.
                if (it.msg.isNullOrBlank()) {
                    it.msg = "数据错误：" + it.code
                }
            }
        }
    }

}
