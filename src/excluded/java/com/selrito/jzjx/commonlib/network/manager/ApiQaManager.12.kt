/*
 * Wraps two calls of the ApiQa Retrofit service, student registration and phone-number change, so
 * that a failed call returns a result object instead of throwing. Each method builds a JSON body
 * from its arguments, passes it to the shared api instance and returns the decoded response on
 * success. On any Exception, it seeds a JSONObject from a default BaseData serialized by Gson,
 * writes a "msg" chosen by exception type and message text, and decodes that into the method's
 * return type. A last step fills msg from the result's code when the earlier branches left it
 * blank.
 */
package com.selrito.jzjx.commonlib.network.manager

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.RegisterBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Failed calls are turned into a result that carries a readable message.
object ApiQaManager:ApiManager() {
    /**
     * Created when the object is first used and shared by both methods; the service interface
     * comes from RetrofitClient's singleton.
     */
    private val api: ApiQa = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Returns the server's RegisterBean on success; on failure the RegisterBean is decoded from
     * local JSON, so outside the error-body path its fields other than msg hold BaseData's
     * serialized defaults.
     */
    suspend fun submitRegisterStudent(
        confirmPassword: String,
        password: String,
        examNumber: String,
        phone: String,
        name: String,
        studentId: Int
    ): RegisterBean {
        return try {
            // studentId is stored as a number and the other fields as strings; body() converts the
            // finished JSONObject into the argument api.submitRegisterStudent takes.
            val body = JSONObject().apply {
                put("confirmPassword", confirmPassword)
                put("examNumber", examNumber)
                put("name", name)
                put("password", password)
                put("phone", phone)
                put("studentId", studentId)
            }.body()
            api.submitRegisterStudent(body)
        } catch (e: Exception) {
            // Failure template: a default BaseData is serialized and reparsed so that "msg" can be
            // put into it and the whole object decoded with Gson; every branch below reuses this
            // one object.
            val json = JSONObject(
                Gson().toJson(
                    BaseData()
                )
            )
            val dataResult = when (e) {
                is HttpException -> {
                    android.util.Log.i("BeanError","HttpException")
                    // A null response or null error body becomes "", which sends control to the
                    // reason-phrase branch.
                    val errorString = e.response()?.errorBody()?.string() ?: ""
                    // With no error body, msg comes from Retrofit's HTTP reason phrase; a phrase
                    // over 30 characters or containing "503" is replaced by the status code, so a
                    // 500 with "Internal Server Error" (21 characters) ends in that phrase, while
                    // a longer phrase ends in 500.
                    val httpResult = if(errorString.isNullOrBlank()) {
                        json.put("msg",
                            if(e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            }else {
                                if (e.message().contains("503")) {
                                    "服务器错误，请稍后重试：${e.code()}"
                                } else {
                                    "服务器错误，请稍后重试：${e.message()}"
                                }
                            }
                        )
                        Gson().fromJson(json.toString(), RegisterBean::class.java)
                    }else {
                        try {
                            // The body must be a JSON object with a string "msg"; one starting
                            // with "503" becomes the restart text, one over 30 characters a
                            // generic server-error text, and any other is kept; other fields such
                            // as code pass into the result.
                            val json1 = JSONObject(errorString)
                            json1.put("msg",
                                if(json1.getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                }else {
                                    if (json1.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        json1.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(json1.toString(), RegisterBean::class.java)
                        }catch (_:Exception) {
                            Gson().fromJson(json.toString(), RegisterBean::class.java)
                        }
                    }
                    // Status lookup: 401 means expired login, 403 no permission, 426 wrong
                    // username or password; any other status shows httpResult.code, the code field
                    // from the decoded body or template, not the HTTP status.
                    if (httpResult.msg.isNullOrBlank()) {
                        httpResult.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${httpResult.code}"
                        }
                    }
                    httpResult
                }
                is SocketTimeoutException -> {
                    android.util.Log.i("BeanError","SocketTimeoutException")
                    json.put("msg","网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), RegisterBean::class.java)
                }
                else -> {
                    when (e) {
                        is UnknownHostException -> {
                            android.util.Log.i("BeanError","UnknownHostException")
                            json.put("msg","网络异常，请检查网络")
                            Gson().fromJson(json.toString(), RegisterBean::class.java)
                        }
                        is ConnectException -> {
                            android.util.Log.i("BeanError","ConnectException")
                            json.put("msg","服务器正在重启中")
                            Gson().fromJson(json.toString(), RegisterBean::class.java)
                        }
                        else -> {
                            // Every other exception, such as one thrown while building the body or
                            // decoding the response, is logged with its stack trace and both
                            // messages under the "BeanError" tag.
                            android.util.Log.i("BeanError", e.stackTraceToString())
                            android.util.Log.i("BeanError", e.localizedMessage ?: "")
                            android.util.Log.i("BeanError", e.message ?: "")
                            // Chosen by localizedMessage: blank gives a parse-error text,
                            // containing "503" a busy text, and under 30 characters is appended to
                            // a data-error prefix; longer messages starting with "Connection" give
                            // the restart text and the rest give parse-error. So "Connection reset
                            // by peer" (24 characters) is shown after the prefix, never as the
                            // restart text.
                            json.put(
                                "msg",
                                if (e.localizedMessage.isNullOrBlank()) {
                                    "数据解析异常"
                                } else {
                                    if (e.localizedMessage?.contains("503") == true) {
                                        "网络繁忙，请稍后再试"
                                    } else {
                                        if ((e.localizedMessage?.length ?: 0) < 30) {
                                            "数据错误，请稍后重试：${e.localizedMessage ?: ""}"
                                        } else {
                                            if (e.localizedMessage?.startsWith("Connection") == true) {
                                                "服务器重启中"

                                            } else {
                                                "数据解析异常"
                                            }
                                        }
                                    }

                                }

                            )
                            Gson().fromJson(json.toString(), RegisterBean::class.java)
                        }
                    }
                }
            }
            // Applies to every branch: a blank msg becomes a data-error text ending in the
            // result's code.
            if (dataResult.msg.isNullOrBlank()) {
                dataResult.msg = "数据错误：${dataResult.code}"
            }
            dataResult
        }

    }

    /**
     * Repeats the request-and-failure handling of submitRegisterStudent with a two-field body,
     * decoding every result as BaseData.
     */
    suspend fun editPhoneNumber(
        phoneNumber: String,
        code: String
    ): BaseData {
        return try {
            val body = JSONObject().apply {
                // The code argument goes into the request body only; the code in fallback messages
                // is BaseData's field.
                put("phone", phoneNumber)
                put("code", code)
            }.body()
            api.editPhoneNumber(body)
        } catch (e: Exception) {
            // Same template as the registration method, but every branch decodes it back into
            // BaseData itself.
            val json = JSONObject(
                Gson().toJson(
                    BaseData()
                )
            )
            val dataResult = when (e) {
                is HttpException -> {
                    android.util.Log.i("BeanError","HttpException")
                    // As before, a missing error body yields "" and selects the reason-phrase
                    // branch.
                    val errorString = e.response()?.errorBody()?.string() ?: ""
                    val httpResult = if(errorString.isNullOrBlank()) {
                        json.put("msg",
                            if(e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            }else {
                                if (e.message().contains("503")) {
                                    "服务器错误，请稍后重试：${e.code()}"
                                } else {
                                    "服务器错误，请稍后重试：${e.message()}"
                                }
                            }
                        )
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }else {
                        try {
                            // Identical parsing rules for "msg"; a body without it falls through
                            // to the catch and the template.
                            val json1 = JSONObject(errorString)
                            json1.put("msg",
                                if(json1.getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                }else {
                                    if (json1.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        json1.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(json1.toString(), BaseData::class.java)
                        }catch (_:Exception) {
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    }
                    // The status lookup again reads code from the decoded result, not from
                    // e.code().
                    if (httpResult.msg.isNullOrBlank()) {
                        httpResult.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${httpResult.code}"
                        }
                    }
                    httpResult
                }
                is SocketTimeoutException -> {
                    android.util.Log.i("BeanError","SocketTimeoutException")
                    json.put("msg","网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
                else -> {
                    when (e) {
                        is UnknownHostException -> {
                            android.util.Log.i("BeanError","UnknownHostException")
                            json.put("msg","网络异常，请检查网络")
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                        is ConnectException -> {
                            android.util.Log.i("BeanError","ConnectException")
                            json.put("msg","服务器正在重启中")
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                        else -> {
                            // Unmatched exceptions get the same logging and localizedMessage rules
                            // as in submitRegisterStudent.
                            android.util.Log.i("BeanError", e.stackTraceToString())
                            android.util.Log.i("BeanError", e.localizedMessage ?: "")
                            android.util.Log.i("BeanError", e.message ?: "")
                            json.put(
                                "msg",
                                if (e.localizedMessage.isNullOrBlank()) {
                                    "数据解析异常"
                                } else {
                                    if (e.localizedMessage?.contains("503") == true) {
                                        "网络繁忙，请稍后再试"
                                    } else {
                                        if ((e.localizedMessage?.length ?: 0) < 30) {
                                            "数据错误，请稍后重试：${e.localizedMessage ?: ""}"
                                        } else {
                                            if (e.localizedMessage?.startsWith("Connection") == true) {
                                                "服务器重启中"

                                            } else {
                                                "数据解析异常"
                                            }
                                        }
                                    }

                                }

                            )
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    }
                }
            }
            // Last guard for every branch before the BaseData is returned to the caller.
            if (dataResult.msg.isNullOrBlank()) {
                dataResult.msg = "数据错误：${dataResult.code}"
            }
            dataResult
        }

    }

}
