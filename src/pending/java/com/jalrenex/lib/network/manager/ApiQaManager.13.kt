package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.HwkListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Each call on this object wraps a request on ApiQa and maps network, HTTP and parsing failures
 * into the response bean type.
 */
object ApiQaManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiQa::class.java)

    /**
     * 作业-通知已提交作业
     */
    suspend fun notifyCommit(hwkID: Int): BaseData {
        // Never rethrows: every failure of the call is turned into a BaseData carrying a code and
        // a user-facing msg, so callers only need to inspect the returned bean.
        return try {
            api.notifyCommit(hwkID = hwkID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val bean: BaseData = if (e is HttpException) {
                try {
                    // The error body can be read only once, so it is kept in jsonErrorStr and both
                    // logged and parsed from that copy.
                    val jsonErrorStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonErrorStr ?: "No json")
                    if (!jsonErrorStr.isNullOrBlank()) {
                        val jsonObject = JSONObject(jsonErrorStr)
                        // The error body's "data" field is dropped before parsing so a shape that
                        // does not fit BaseData's data type cannot make Gson fail; only code and
                        // msg are kept.
                        jsonObject.remove("data")
                        val ret = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        // A msg starting with "503" or longer than 50 characters is replaced with
                        // a fixed text, so long server traces are not shown to the user; a null or
                        // blank msg also gets the fixed text.
                        ret.msg = if (!ret.msg.isNullOrBlank()) {
                            when {
                                ret.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }

                                ret.msg!!.length > 50 -> "服务器内部错误"
                                else -> ret.msg!!
                            }
                        } else "服务器内部错误"
                        ret
                    } else {
                        // An empty error body still yields a bean with the HTTP status code, and
                        // the reason phrase from e.message() is appended to msg.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {  // 请求超时
                val jsonObject = JSONObject()
                // Code -1 marks failures where no HTTP response was received, as opposed to the
                // HTTP status kept above.
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {  // 访问异常
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else if (e is ConnectException) {  // 重启中
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Falls back to the stack trace text, so exceptionMsg is never null and the blank
                // check below only catches empty or whitespace messages.
                val exceptionMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val retMsg = if (exceptionMsg.isNotBlank()) {
                    // Order matters: a message containing "503" wins even when short, and any
                    // message under 30 characters is shown in full before the "Connection" prefix
                    // test is reached. For example, "Connection reset" has 16 characters and gets
                    // the "数据错误" text, not "服务器重启中".
                    when {
                        exceptionMsg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        exceptionMsg.length < 30 -> {
                            "数据错误，请稍后重试：$exceptionMsg"
                        }

                        exceptionMsg.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                } else "数据解析异常"
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", retMsg)
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            }
            bean
        }
    }

    /**
     * 作业-获取作业任务列表
     *
     * @param isOver 是否已结束
     */
    suspend fun getHwkTaskList(isOver: Int, subjectID: Int?, page: Int, limit: Int): HwkListBean {
        // Same failure mapping as notifyCommit, but into HwkListBean; the branch rules and
        // messages are identical, so a change to one method should be mirrored in the other.
        return try {
            api.getHwkTaskList(isOver = isOver, subjectID = subjectID, page = page, limit = limit)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            val bean: HwkListBean = if (e is HttpException) {
                try {
                    val jsonErrorStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonErrorStr ?: "No json")
                    if (!jsonErrorStr.isNullOrBlank()) {
                        val jsonObject = JSONObject(jsonErrorStr)
                        // Removing "data" here means an error bean always has the list field left
                        // at Gson's default, so callers must check code before reading the list.
                        jsonObject.remove("data")
                        val ret = Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
                        ret.msg = if (!ret.msg.isNullOrBlank()) {
                            when {
                                ret.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }

                                ret.msg!!.length > 50 -> "服务器内部错误"
                                else -> ret.msg!!
                            }
                        } else "服务器内部错误"
                        ret
                    } else {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
                    }
                } catch (e1: Exception) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
                }
            } else if (e is SocketTimeoutException) {  // 请求超时
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            } else if (e is UnknownHostException) {  // 访问异常
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            } else if (e is ConnectException) {  // 重启中
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                val exceptionMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val retMsg = if (exceptionMsg.isNotBlank()) {
                    when {
                        exceptionMsg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        exceptionMsg.length < 30 -> {
                            "数据错误，请稍后重试：$exceptionMsg"
                        }

                        exceptionMsg.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                } else "数据解析异常"
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", retMsg)
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            }
            bean
        }
    }

}
