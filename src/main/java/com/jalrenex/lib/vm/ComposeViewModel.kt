/*
 * Gives view models one path for telling the UI about outcomes. Each send helper ends in a
 * UiNotification with a behavior code and a message, sent on a conflated channel, so a slow
 * collector sees only the latest one. The exception overload first turns the exception into a
 * BaseData by building JSON per exception type and parsing it with Gson. It picks the user-facing
 * text from the exception type and message, then sends that msg as an error. The class also
 * exposes the application as a Context.
 */
package com.jalrenex.lib.vm

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.state.UiNotification
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.channels.Channel
import org.json.JSONObject
import retrofit2.HttpException

abstract class ComposeViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * 旧版本的UI同步刷新通道
     */
    @Deprecated("废弃，在事件中使用 ()->Unit 回调")
    val uiNotification = Channel<UiNotification>(Channel.CONFLATED)

    /**
     * 发出成功消息
     * */
    protected suspend fun sendSuccess(msg: String) {
        sendNotification(0, msg)
    }

    /**
     * @param e 错误消息
     */
    protected suspend fun sendError(e: Exception, defMsg: String = "") {
        val data = when (e) {
            is HttpException -> {
                try {
                    // A null response or a null error body yields null and takes the fallback
                    // branch below.
                    val bodyString = e.response()?.errorBody()?.string()
                    ClientUtil.apply {
                        if (isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                    }
                    ClientUtil.apply {
                        if (isDebug()) {
                            Log.e("BeanError", bodyString ?: "No json")
                        }
                    }
                    // A non-blank body must be a JSON object, or JSONObject throws into the catch.
                    // Its data field is removed before Gson maps the rest onto BaseData.
                    if (bodyString != null && bodyString.isNotBlank()) {
                        val json = JSONObject(bodyString)
                        json.remove("data")
                        Gson().fromJson(json.toString(), BaseData::class.java)
                            .apply {
                                // The server msg is kept only if it is non-blank, does not start
                                // with 503 and is at most 50 characters long. A 60-character
                                // message becomes the generic server error text.
                                this.msg = when {
                                    this.msg.isNullOrBlank() -> "服务器内部错误"
                                    this.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    this.msg!!.length > 50 -> "服务器内部错误"
                                    else -> this.msg
                                }
                            }
                    } else {
                        // Blank body: code is the HTTP status, and msg appends e.message() to the
                        // restart text.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put(
                            "msg",
                            "服务器重启中，请稍后重试：" + e.message()
                        )
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                } catch (e1: Exception) {
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put(
                        "msg",
                        "服务器重启中，请稍后重试：$e1"
                    )
                    Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
            is SocketTimeoutException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put(
                    "msg", "网络异常，请求发送失败或者请求超时"
                )
                Gson().fromJson(json.toString(), BaseData::class.java)
            }
            is UnknownHostException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put(
                    "msg", "访问异常，请检查链接和网络开关"
                )
                Gson().fromJson(json.toString(), BaseData::class.java)
            }
            is ConnectException -> {
                val json = JSONObject()
                json.put("code", -1)
                json.put(
                    "msg", "服务器正在重启中"
                )
                Gson().fromJson(json.toString(), BaseData::class.java)
            }
            else -> {
                ClientUtil.apply {
                    if (isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                }
                ClientUtil.apply {
                    if (isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                }
                ClientUtil.apply {
                    if (isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                }
                // msgTmp is never null, falling back from localizedMessage to message to the stack
                // trace. The length check runs before the Connection check, so a 16-character
                // "Connection reset" gets the short-message prefix. Only Connection messages of 30
                // characters or more map to the restart text.
                val msgTmp = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val json = JSONObject()
                json.put("code", -1)
                json.put(
                    "msg", when {
                        msgTmp.isBlank() -> "数据解析异常"
                        msgTmp.contains("503") -> "网络繁忙，请稍后再试"
                        msgTmp.length < 30 -> "数据错误，请稍后重试：" + msgTmp
                        msgTmp.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                )
                Gson().fromJson(json.toString(), BaseData::class.java)
            }
        }
        // defMsg is used only when the mapped msg is null.
        sendError(data.msg ?: defMsg)
    }

    /**
     * @param data 错误消息数据
     */
    protected suspend fun sendError(data: BaseData, defMsg: String = "") {
        sendError(data.msg ?: defMsg)
    }

    protected suspend fun sendError(msg: String) {
        sendNotification(1, msg)
    }

    /**
     * 抛出需要进行加载的数据，配合Loading状态自定义使用
     */
    protected suspend fun sendLoading(msg: String) {
        sendNotification(2, msg)
    }

    protected suspend fun sendNavigation(msg: String) {
        sendNotification(3, msg)
    }

    protected suspend fun sendDialog(msg: String) {
        sendNotification(4, msg)
    }

    /**
     * Behavior codes used by the helpers above are 0 for success, 1 for error, 2 for loading, 3
     * for navigation and 4 for dialog.
     */
    protected suspend fun sendNotification(
        behavior: Int,
        msg: String
    ) {
        uiNotification.send(UiNotification(behavior, msg))
    }

    /** The application context, as the view models read it. */
    val context: Context
        /**
         * JvmName renames the getter so its JVM signature does not clash with the getContext
         * function below.
         */
        @JvmName("context") get() = getContext()

    /**
     * 获取上下文
     */
    fun getContext(): Context {
        return getApplication()
    }

}
