package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Base for view models that need the Application context.
 */
abstract class AbstractViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Turns a failed request into a bean of the screen's type carrying a readable msg, with the
     * same mapping the view models write out inline: the server's msg (503 as a restart notice,
     * over 30 characters as a generic error), else the HTTP status, else the exception kind.
     */
    fun <T : BaseData> handleException(e: Exception, clazz: Class<T>): T {
        val errorJson = JSONObject(Gson().toJson(BaseData()))
        val bean: T = when (e) {
            is HttpException -> {
                Log.i("BeanError", "HttpException")
                val errorBody = e.response()?.errorBody()?.string()
                val parsed = if (!errorBody.isNullOrBlank()) {
                    try {
                        val eBody = JSONObject(errorBody)
                        val eMsg = eBody.getString("msg")
                        eBody.put("msg", when {
                            eMsg.startsWith("503") -> "服务器重启中，请稍后重试"
                            eMsg.length > 30 -> "服务器错误，请稍后重试"
                            else -> eMsg
                        })
                        Gson().fromJson(eBody.toString(), clazz)
                    } catch (ex: Exception) {
                        Gson().fromJson(errorJson.toString(), clazz)
                    }
                } else {
                    errorJson.put("msg", if (e.message().length > 30 || e.message().contains("503")) {
                        "服务器错误，请稍后重试：${e.code()}"
                    } else {
                        "服务器错误，请稍后重试：${e.message()}"
                    })
                    Gson().fromJson(errorJson.toString(), clazz)
                }
                parsed.apply {
                    if (msg.isNullOrBlank()) {
                        msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：$code"
                        }
                    }
                }
            }
            is SocketTimeoutException -> {
                errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJson.toString(), clazz)
            }
            is UnknownHostException -> {
                errorJson.put("msg", "网络异常，请检查网络")
                Gson().fromJson(errorJson.toString(), clazz)
            }
            is ConnectException -> {
                errorJson.put("msg", "服务器正在重启中")
                Gson().fromJson(errorJson.toString(), clazz)
            }
            else -> {
                Log.i("BeanError", e.toString())
                val text = e.localizedMessage.orEmpty()
                errorJson.put("msg", when {
                    text.isBlank() -> "数据解析异常"
                    text.contains("503") -> "服务器内部错误"
                    text.length < 30 -> "数据错误，请稍后重试：$text"
                    else -> "数据解析异常"
                })
                Gson().fromJson(errorJson.toString(), clazz)
            }
        }
        return bean.apply {
            if (msg.isNullOrBlank()) {
                msg = "数据错误：$code"
            }
        }
    }

    fun <T : BaseData> Exception.handleException(clazz: Class<T>): T = handleException(this, clazz)
}
