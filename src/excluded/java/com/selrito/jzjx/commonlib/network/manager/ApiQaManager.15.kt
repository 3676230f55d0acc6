/*
 * Wraps two suspend Retrofit calls from ApiQa so that every Exception they throw becomes a normal
 * return value of the expected bean type, with a message for the user in msg. On failure, a
 * JSONObject template is made from a default BaseData. Each exception type writes its own msg into
 * that template, or for HTTP errors into the server's error body, and Gson parses the result into
 * the target bean class. A last check fills any msg that is still blank using the bean's code.
 * Both methods share one api instance held in the companion object.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.HwkCommitBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkAnalysisBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

class ApiQaManager : ApiManager() {

    companion object {
        /**
         * Built once, when the companion object is first used, and shared by every ApiQaManager
         * instance.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    }

    /**
     * 作业提交详情
     */
    suspend fun hwkCommitDetail(id: Int): HwkCommitBean {
        // A successful response is returned as it is; any Exception goes to the mapping below, so
        // callers get a bean rather than a throw.
        return try {
            api.hwkCommitDetail(id = id)
        } catch (e: Exception) {
            // Serializing a default BaseData and reading it back as a JSONObject gives a template
            // with BaseData's default fields, whose msg each branch then overwrites.
            val bean = (JSONObject(Gson().toJson(BaseData())))
            val gson = Gson()
            // err holds the bean built by whichever branch matches the exception's type.
            val err = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // let is used rather than ?.let, so a missing response or body still reaches
                    // the block as null, and isNullOrBlank treats null like an empty body.
                    val data = e.response()?.errorBody()?.string().let {
                        if (it.isNullOrBlank()) {
                            // With no body, the message shows only the status code when the reason
                            // phrase is longer than 30 characters or contains "503"; otherwise it
                            // shows the phrase. For example, 500 with "Internal Server Error" (21
                            // characters) shows the phrase.
                            bean.put(
                                "msg", "服务器错误，请稍后重试：${
                                    when {
                                        e.message().length > 30 -> {
                                            e.code()
                                        }

                                        else -> {
                                            if (e.message().contains("503"))
                                                e.code()
                                            else e.message()
                                        }
                                    }
                                }"
                            )
                            // return@let leaves only the let lambda, so this parsed bean becomes
                            // data.
                            return@let gson.fromJson(bean.toString(), HwkCommitBean::class.java)
                        } else {
                            // A body that isn't JSON, or has no "msg" key, makes JSONObject or
                            // getString throw and falls to the catch below.
                            try {
                                // the server's own error body, with its message rewritten
                                JSONObject(it).run {
                                    put(
                                        "msg", when {
                                            // The "503" prefix is checked before length, so "503
                                            // ..." always gets the restart message. Any other msg
                                            // over 30 characters is replaced with a generic one,
                                            // and shorter ones are kept.
                                            getString("msg").startsWith("503") -> {
                                                "服务器重启中，请稍后重试"
                                            }

                                            getString("msg").length > 30 -> {
                                                "服务器错误，请稍后重试"
                                            }

                                            else -> {
                                                getString("msg")
                                            }
                                        }
                                    )
                                    // Parsing the rewritten body keeps the server's other fields,
                                    // such as code, in the result.
                                    gson.fromJson(toString(), HwkCommitBean::class.java)
                                }
                            } catch (e: Exception) {
                                // Falls back to the template, whose msg was not set on this path,
                                // so the blank-msg check below decides the text.
                                gson.fromJson(bean.toString(), HwkCommitBean::class.java)
                            }
                        }
                    }
                    // e.code() is the HTTP status, used to choose a message. The else case instead
                    // shows data.code, the bean's own code field.
                    if (data.msg.isNullOrBlank()) {
                        data.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${data.code}"
                        }
                    }
                    data
                }

                is SocketTimeoutException -> {
                    // A fixed timeout message replaces the exception text.
                    Log.i("BeanError", "SocketTimeoutException")
                    bean.put("msg", "网络异常，请求发送失败或者请求超时")
                    gson.fromJson(bean.toString(), HwkCommitBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    bean.put("msg", "网络异常，请检查网络")
                    gson.fromJson(bean.toString(), HwkCommitBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    bean.put("msg", "服务器正在重启中")
                    gson.fromJson(bean.toString(), HwkCommitBean::class.java)
                }

                else -> {
                    // Logs the stack trace, the localized message and the raw message separately
                    // under the same tag.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // Default kept when localizedMessage is null or blank.
                    var errMsg = "数据解析异常"
                    if (!e.localizedMessage.isNullOrBlank()) {
                        // A message shorter than 30 characters without "503" is shown inline, for
                        // example "End of input" (12 characters). A message containing "503" gets
                        // the busy text. A longer one keeps the default unless it starts with
                        // "Connection".
                        errMsg = when {
                            e.localizedMessage?.contains("503") != true && (e.localizedMessage?.length
                                ?: 0) < 30 -> {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            }

                            e.localizedMessage?.contains("503") == true -> {
                                "网络繁忙，请稍后再试"
                            }
                            else -> {
                                if (e.localizedMessage?.startsWith("Connection") == true) {
                                    "服务器重启中"
                                } else {
                                    errMsg
                                }
                            }
                        }
                    }
                    bean.put("msg", errMsg)
                    gson.fromJson(bean.toString(), HwkCommitBean::class.java)
                }
            }
            // Last fallback for every branch: a still-blank msg gets text that includes the bean's
            // code.
            if (err.msg.isNullOrBlank()) {
                err.msg = "数据错误：${err.code}"
            }
            // The error bean is returned as an ordinary result.
            err
        }
    }


    /**
     * 获取作业分析
     * @param hwkID
     * @param classNum
     */
    suspend fun getHwkAnalysis(hwkID: Int, classNum: String? = null): HwkAnalysisBean {
        // classNum is passed as classIndex; the null default is passed on unchanged to the api
        // call.
        return try {
            api.getHwkAnalysis(hwkId = hwkID, classIndex = classNum)
        } catch (e: Exception) {
            // From here the error mapping repeats hwkCommitDetail step for step, but parses into
            // HwkAnalysisBean.
            val bean = (JSONObject(Gson().toJson(BaseData())))
            val gson = Gson()
            val err = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The body is read here once and used for both the blank test and the parse.
                    val data = e.response()?.errorBody()?.string().let {
                        if (it.isNullOrBlank()) {
                            bean.put(
                                "msg", "服务器错误，请稍后重试：${
                                    when {
                                        e.message().length > 30 -> {
                                            e.code()
                                        }

                                        else -> {
                                            if (e.message().contains("503"))
                                                e.code()
                                            else e.message()
                                        }
                                    }
                                }"
                            )
                            // With an empty body, the parsed template carries the status code or
                            // reason phrase chosen just above.
                            return@let gson.fromJson(
                                bean.toString(),
                                HwkAnalysisBean::class.java
                            )
                        } else {
                            // A parse failure inside this try goes to the inner catch, which
                            // returns the template unchanged.
                            try {
                                // the server's own error body, with its message rewritten
                                JSONObject(it).run {
                                    put(
                                        "msg", when {
                                            // Prefix first, then length over 30, then the server's
                                            // own msg, the same order as in hwkCommitDetail.
                                            getString("msg").startsWith("503") -> {
                                                "服务器重启中，请稍后重试"
                                            }

                                            getString("msg").length > 30 -> {
                                                "服务器错误，请稍后重试"
                                            }

                                            else -> {
                                                getString("msg")
                                            }
                                        }
                                    )
                                    gson.fromJson(
                                        toString(),
                                        HwkAnalysisBean::class.java
                                    )
                                }
                            } catch (e: Exception) {
                                gson.fromJson(
                                    bean.toString(),
                                    HwkAnalysisBean::class.java
                                )
                            }
                        }
                    }
                    // Only a blank msg is replaced here, so a short server message from the body
                    // survives.
                    if (data.msg.isNullOrBlank()) {
                        data.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${data.code}"
                        }
                    }
                    data
                }

                is SocketTimeoutException -> {
                    // Network failures each map to a fixed message, with no status code involved.
                    Log.i("BeanError", "SocketTimeoutException")
                    bean.put("msg", "网络异常，请求发送失败或者请求超时")
                    gson.fromJson(bean.toString(), HwkAnalysisBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    bean.put("msg", "网络异常，请检查网络")
                    gson.fromJson(bean.toString(), HwkAnalysisBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    bean.put("msg", "服务器正在重启中")
                    gson.fromJson(bean.toString(), HwkAnalysisBean::class.java)
                }

                else -> {
                    // The full stack trace is logged before the message is simplified for display.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    var errMsg = "数据解析异常"
                    if (!e.localizedMessage.isNullOrBlank()) {
                        // For example, a 40-character message without "503" that doesn't start
                        // with "Connection" ends up with the default parse-error text.
                        errMsg = when {
                            e.localizedMessage?.contains("503") != true && (e.localizedMessage?.length
                                ?: 0) < 30 -> {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            }

                            e.localizedMessage?.contains("503") == true -> {
                                "网络繁忙，请稍后再试"
                            }
                            else -> {
                                if (e.localizedMessage?.startsWith("Connection") == true) {
                                    "服务器重启中"
                                } else {
                                    errMsg
                                }
                            }
                        }
                    }
                    // The chosen text goes into the template, and Gson turns it into the analysis
                    // bean.
                    bean.put("msg", errMsg)
                    gson.fromJson(bean.toString(), HwkAnalysisBean::class.java)
                }
            }
            // Same blank-msg fallback as in hwkCommitDetail, using the bean's code.
            if (err.msg.isNullOrBlank()) {
                err.msg = "数据错误：${err.code}"
            }
            err
        }
    }

}
