/*
 * Calls the paper like and unlike endpoints and turns any exception they throw into a BaseData
 * whose msg holds a user-facing Chinese error text, so callers read success and failure the same
 * way. Each method calls the shared Retrofit ApiResource and catches failures. It builds its error
 * result by serializing a default BaseData to JSON, overwriting "msg" and deserializing it with
 * Gson. HTTP errors prefer the server's error body and return early. Transport and other errors
 * fall through to a shared tail that builds the result from the patched default JSON.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiResourceManager : ApiManager() {

    companion object {
        /**
         * Created once when the companion is initialized and shared by every instance, so both
         * methods go through the same Retrofit service object.
         */
        private val api: ApiResource = RetrofitClient.getInstance().getServer(ApiResource::class.java)
    }

    /**
     * Returns the server's BaseData unchanged on success; on an exception it returns a BaseData
     * whose fields come from the error body or from a default BaseData, with msg chosen by the
     * rules below.
     */
    suspend fun paperLike(paperID: Int): BaseData {
        // Serves as the template for error results: its field values survive into every result
        // built from errJson.
        val beanError = BaseData()
        try {
            return api.paperLike(paperID)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            // Round-tripping through JSONObject lets "msg" be replaced with put and then read back
            // as a BaseData by Gson.
            val errJson = JSONObject(Gson().toJson(beanError))
            val result: String
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // An empty string stands for no response or no error body, and it sends
                    // control to the branch that uses the HTTP status message.
                    result = e.response()?.errorBody()?.string() ?: ""
                    val newResult: BaseData
                    if (result.isNotBlank()) {
                        // If the body is not JSON or has no string "msg", getString throws, and
                        // the catch falls back to the default bean.
                        newResult = try {
                            val resultJson = JSONObject(result)
                            resultJson.put(
                                "msg", when {
                                    // The branch order decides the result: a 40-character msg
                                    // starting with "503" gets the restart text, while any other
                                    // msg longer than 30 characters is replaced by the generic
                                    // server-error text.
                                    resultJson.getString("msg").startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    resultJson.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> {
                                        resultJson.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(resultJson.toString(), BaseData::class.java)
                        } catch (_: Exception) {
                            Gson().fromJson(errJson.toString(), BaseData::class.java)
                        }
                    } else {
                        // The text comes from the HTTP status message. Both the over-30 and the
                        // "503" cases append the status code instead. A short message such as "Not
                        // Found" is appended as is. Every branch here yields a non-blank msg.
                        val msg = when {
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
                        errJson.put("msg", msg)
                        newResult = Gson().fromJson(errJson.toString(), BaseData::class.java)
                    }
                    // This catches a body whose msg was empty, for example {"code":401,"msg":""}
                    // keeps "" through the else branch above and ends up with the login-expired
                    // text. It also catches the default-bean fallback if its msg is blank. The
                    // else case quotes the bean's code field, not the HTTP status.
                    if (newResult.msg.isNullOrBlank()) {
                        newResult.msg = when (e.code()) {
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
                                "服务器错误，请稍后重试：${newResult.code}"
                            }
                        }
                    }
                    // HTTP errors return here and never reach the shared tail after the when.
                    return newResult
                }
                is SocketTimeoutException -> {
                    // The three network exception branches only set a fixed msg and then fall
                    // through to the shared tail.
                    Log.i("BeanError", "SocketTimeoutException")
                    errJson.put("msg", "网络异常，请求发送失败或者请求超时")
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    errJson.put("msg", "访问异常，请检查链接和网络开关")
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    errJson.put("msg", "服务器正在重启中")
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The first non-null of the two messages is used even when it is empty, so an
                    // empty message reaches the isBlank branch rather than the stack trace.
                    result = (e.localizedMessage ?: e.message ?: e.stackTraceToString())

                    // Branches are tried in order: blank gives the parse-error text, and "503"
                    // anywhere gives the busy text. Under 30 characters, the text is quoted, for
                    // example "Expected BEGIN_OBJECT" (21 characters) is appended. A "Connection"
                    // prefix is only checked for strings of 30 or more characters.
                    val msg = when {
                        result.isBlank() -> {
                            "数据解析异常"
                        }
                        result.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        result.length < 30 -> {
                            "数据错误，请稍后重试：$result"
                        }
                        result.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    errJson.put("msg", msg)
                }
            }
            // This shared tail runs for every non-HTTP exception and keeps the default bean's
            // other fields.
            val newResult = Gson().fromJson(errJson.toString(), BaseData::class.java)
            if (newResult.msg.isNullOrBlank()) {
                newResult.msg = "数据错误：${newResult.code}"
            }
            return newResult
        }
    }

    /**
     * The error handling is the same as paperLike and only the API call differs, so a change to
     * either method's handling has to be copied to the other.
     */
    suspend fun paperUnlike(paperID: Int): BaseData {
        val beanError = BaseData()
        try {
            return api.paperUnlike(paperID)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            val errJson = JSONObject(Gson().toJson(beanError))
            val result: String
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Follows the same error-body rules as paperLike: a missing body gives "" and
                    // the status-message branch, and bad JSON falls back to the default bean.
                    result = e.response()?.errorBody()?.string() ?: ""
                    val newResult: BaseData
                    if (result.isNotBlank()) {
                        newResult = try {
                            val resultJson = JSONObject(result)
                            resultJson.put(
                                "msg", when {
                                    resultJson.getString("msg").startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    resultJson.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> {
                                        resultJson.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(resultJson.toString(), BaseData::class.java)
                        } catch (_: Exception) {
                            Gson().fromJson(errJson.toString(), BaseData::class.java)
                        }
                    } else {
                        val msg = when {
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
                        errJson.put("msg", msg)
                        newResult = Gson().fromJson(errJson.toString(), BaseData::class.java)
                    }
                    if (newResult.msg.isNullOrBlank()) {
                        // The 401, 403 and 426 texts apply only when the msg is still blank; the
                        // else case quotes the bean's code field, not the HTTP status.
                        newResult.msg = when (e.code()) {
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
                                "服务器错误，请稍后重试：${newResult.code}"
                            }
                        }
                    }
                    return newResult
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    errJson.put("msg", "网络异常，请求发送失败或者请求超时")
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    errJson.put("msg", "访问异常，请检查链接和网络开关")
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    errJson.put("msg", "服务器正在重启中")
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The first non-null of the two messages is taken even when it is empty, so
                    // the length and "503" checks below see exactly that text.
                    result = (e.localizedMessage ?: e.message ?: e.stackTraceToString())

                    val msg = when {
                        result.isBlank() -> {
                            "数据解析异常"
                        }
                        result.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }
                        result.length < 30 -> {
                            "数据错误，请稍后重试：$result"
                        }
                        result.startsWith("Connection") -> {
                            "服务器重启中"
                        }
                        else -> {
                            "数据解析异常"
                        }
                    }
                    errJson.put("msg", msg)
                }
            }
            val newResult = Gson().fromJson(errJson.toString(), BaseData::class.java)
            if (newResult.msg.isNullOrBlank()) {
                newResult.msg = "数据错误：${newResult.code}"
            }
            return newResult
        }
    }
}
