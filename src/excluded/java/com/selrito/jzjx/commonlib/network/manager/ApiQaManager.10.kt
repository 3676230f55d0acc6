/*
 * Calls two SMS-code verification endpoints on a Retrofit service and turns any Exception from the
 * call into a BaseData that carries a user-facing message, so callers get a result object instead
 * of a throw. On failure, each method serializes a default BaseData to a JSON template. It then
 * sets "msg" on that template according to the exception type and, for HTTP errors, the server's
 * error body. Finally it parses the result back with Gson. Both methods use the same mapping and
 * share only the companion's service proxy.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.network.api.ApiQa
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiQaManager : ApiManager() {

    companion object {
        /**
         * Created once, when the companion is first initialized, and shared by every ApiQaManager
         * instance.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    /**
     * On success this returns the server's BaseData unchanged; on any Exception it returns a
     * locally built BaseData whose msg comes from the branches below.
     */
    suspend fun verifyOldPhoneSMSCode(
        code: String,
        userID: Int?
    ): BaseData {
        try {
            return api.verifyOldPhoneSMSCode(code, userID)
        } catch (e: Exception) {
            // Round-tripping a fresh BaseData through JSON gives a template with its default field
            // values, so every error result keeps those defaults and only "msg" differs.
            val response =
                JSONObject(Gson().toJson(BaseData()))
            val bean: BaseData
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The raw error body is parsed below as the server's JSON envelope; a missing
                    // or blank body drops to the reason-phrase path.
                    val temp = e.response()?.errorBody()?.string()
                    if (temp.isNullOrBlank()) {
                        // A reason phrase over 30 characters, or one containing "503", is replaced
                        // by the numeric status. For example, "Not Found" (9 characters, no "503")
                        // is appended as text, while a 503 response shows its code instead.
                        val msg = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                        response.put("msg", msg)
                        bean = Gson().fromJson(response.toString(), BaseData::class.java)
                    } else {
                        // If the body is not JSON or has no "msg", getString throws, and the catch
                        // falls back to the empty template. That leaves msg blank, so the
                        // status-code table below supplies the text.
                        bean = try {
                            val obj = JSONObject(temp)
                            val msg = obj.getString("msg")
                            // A server msg starting with "503" becomes the restart notice, and one
                            // over 30 characters becomes a generic server error. Shorter messages
                            // pass through unchanged.
                            obj.put(
                                "msg", if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (obj.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        obj.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(obj.toString(), BaseData::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(response.toString(), BaseData::class.java)
                        }
                    }
                    // Only a blank msg is replaced here: 401, 403 and 426 get fixed texts. Other
                    // statuses show bean.code, which is the code field from the body or template,
                    // not the HTTP status.
                    if (bean.msg.isNullOrBlank())
                        bean.msg = when (e.code()) {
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
                                "服务器错误，请稍后重试：${bean.code}"
                            }
                        }
                }
                is SocketTimeoutException -> {
                    //请求发送失败或者请求超时
                    Log.i("BeanError", "SocketTimeoutException")
                    // Timeouts and failed sends share one message, and no status or body is
                    // available in this case.
                    response.put("msg", "网络异常，请求发送失败或者请求超时")
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    response.put("msg", "网络异常，请检查网络")
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    // A refused connection is reported as the server restarting, not as a client
                    // network fault.
                    response.put("msg", "服务器正在重启中")
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
                else -> {
                    // Anything not matched above, such as a JSON or Gson parsing failure of the
                    // success body, is logged in full before choosing a message.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Branch order matters: "503" is tested first, then any message under 30
                    // characters is shown verbatim. The "Connection" prefix is therefore reached
                    // only for messages of 30 or more characters; "Connection reset" (16
                    // characters) takes the verbatim branch.
                    val msg = when {
                        !e.localizedMessage.isNullOrBlank() -> {
                            when {
                                e.localizedMessage?.contains("503") ?: false -> {
                                    "网络繁忙，请稍后再试"
                                }
                                (e.localizedMessage?.length ?: 0) < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage}"
                                }
                                e.localizedMessage?.startsWith("Connection") ?: false -> {
                                    "服务器重启中"
                                }
                                else -> {
                                    "数据解析异常"
                                }
                            }
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    response.put("msg", msg)
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
            }
            // Final guard over every branch, so the returned bean never has a null or blank msg;
            // it falls back to the code field.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：${bean.code}"
            }
            return bean
        }
    }

    /**
     * This method uses the same error mapping as verifyOldPhoneSMSCode, differing only in the
     * endpoint called and in requiring a non-null userID.
     */
    suspend fun validateRegisterSmsCode(
        code: String,
        userID: Int
    ): BaseData {
        try {
            return api.validateRegisterSmsCode(code, userID)
        } catch (e: Exception) {
            // This template serves the same purpose as the first method's: only "msg" is written
            // into it before it is parsed back.
            val response =
                JSONObject(Gson().toJson(BaseData()))
            val bean: BaseData
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val temp = e.response()?.errorBody()?.string()
                    if (temp.isNullOrBlank()) {
                        val msg = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                        response.put("msg", msg)
                        bean = Gson().fromJson(response.toString(), BaseData::class.java)
                    } else {
                        // Like the first method, an unparseable body or one without "msg" falls
                        // back to the template and then to the status-code table.
                        bean = try {
                            val obj = JSONObject(temp)
                            val msg = obj.getString("msg")
                            obj.put(
                                "msg", if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (obj.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        obj.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(obj.toString(), BaseData::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(response.toString(), BaseData::class.java)
                        }
                    }
                    if (bean.msg.isNullOrBlank())
                        // As above, bean.code in the else branch is the body's code field, which
                        // can differ from e.code().
                        bean.msg = when (e.code()) {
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
                                "服务器错误，请稍后重试：${bean.code}"
                            }
                        }
                }
                is SocketTimeoutException -> {
                    //请求发送失败或者请求超时
                    Log.i("BeanError", "SocketTimeoutException")
                    response.put("msg", "网络异常，请求发送失败或者请求超时")
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    response.put("msg", "网络异常，请检查网络")
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    response.put("msg", "服务器正在重启中")
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The same ordering rule applies: short messages are shown verbatim before the
                    // "Connection" prefix test is ever reached.
                    val msg = when {
                        !e.localizedMessage.isNullOrBlank() -> {
                            when {
                                e.localizedMessage?.contains("503") ?: false -> {
                                    "网络繁忙，请稍后再试"
                                }
                                (e.localizedMessage?.length ?: 0) < 30 -> {
                                    "数据错误，请稍后重试：${e.localizedMessage}"
                                }
                                e.localizedMessage?.startsWith("Connection") ?: false -> {
                                    "服务器重启中"
                                }
                                else -> {
                                    "数据解析异常"
                                }
                            }
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    response.put("msg", msg)
                    bean = Gson().fromJson(response.toString(), BaseData::class.java)
                }
            }
            // Guarantees a non-blank msg for this endpoint as well.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：${bean.code}"
            }
            return bean
        }
    }
}
