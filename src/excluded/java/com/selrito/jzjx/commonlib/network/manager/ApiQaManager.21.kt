/*
 * Fetches the quality-review items for a task and submits review results through one shared
 * Retrofit interface. A failed fetch never throws. It catches the exception, serializes an empty
 * BaseData to JSON, writes a user-facing message into the "msg" key based on the exception type,
 * and deserializes the result into a QualityRecallBean, so callers check msg instead of catching.
 * Submission converts the params to JSON and catches nothing, so its failures reach the caller.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.quality.QualityRecallBean
import com.selrito.jzjx.commonlib.data.server.quality.QualitySubmitParams
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * 描述	    ：质检相关的异步请求
 */
class ApiQaManager : ApiManager() {
    companion object {
        /**
         * Created once when the companion initializes and shared by every ApiQaManager instance.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)
    }

    /**
     * 描述	    ：获取质检的质评项
     *  subjectID	      学科ID
     */
    suspend fun qualityRecall(
        taskID: Int,//任务ID
        role: Int,//角色ID
        stuID: Int,	//学生ID
        subjectID: Int?,
    ): QualityRecallBean {
        // A successful response is returned unchanged, including any msg the server sent.
        return try {
            api.qualityRecall(taskID, role, stuID, subjectID)
        } catch (e: Exception) {
            // Each failure branch writes its msg into this JSON template and then converts it to
            // QualityRecallBean.
            val bean = BaseData()
            val gson = Gson()
            val json = gson.toJson(bean)
            val obj = JSONObject(json)
            // 按异常类型生成带提示信息的结果
            val result = when {
                e is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // A missing or blank error body selects the else branch, which builds the
                    // message from the HTTP status instead.
                    val body = e.response()?.errorBody()?.string()
                    if (!body.isNullOrBlank()) {
                        try {
                            // This obj shadows the template, so only the server's JSON is edited.
                            // For example, "503 Service Unavailable" becomes the restart message,
                            // a msg over 30 characters becomes the generic server error, and a
                            // shorter msg is kept.
                            val obj = JSONObject(body)
                            obj.put(
                                "msg",
                                if (obj.getString("msg").startsWith("503")
                                ) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (obj.getString("msg").length > 30) "服务器错误，请稍后重试" else obj.getString(
                                        "msg"
                                    )
                                }
                            )
                            gson.fromJson(obj.toString(), QualityRecallBean::class.java)
                        } catch (ex: Exception) {
                            // Reached when the body is not JSON or has no "msg" string. The
                            // unmodified template is used, and if its msg is blank the apply block
                            // below fills it.
                            gson.fromJson(obj.toString(), QualityRecallBean::class.java)
                        }
                    } else {
                        obj.put(
                            "msg",
                            if (e.message().length > 30
                            ) "服务器错误，请稍后重试：" + e.code()
                            else if (e.message().contains("503")) "服务器错误，请稍后重试：" + e.code()
                            else "服务器错误，请稍后重试：" + e.message()
                        )
                        gson.fromJson(obj.toString(), QualityRecallBean::class.java)
                    }.apply {
                        // Fills a still-blank msg by HTTP status: 401, 426 and 403 get specific
                        // texts, and any other status appends the bean's own code field, not the
                        // HTTP status.
                        if (msg.isNullOrBlank()) {
                            msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                426 -> "用户名或密码错误"
                                403 -> "没有权限"
                                else -> "服务器错误，请稍后重试：" + this.code
                            }
                        }
                    }
                }
                
                e is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    obj.put(
                        "msg",
                        "网络异常，请求发送失败或者请求超时"
                    )
                    gson.fromJson(obj.toString(), QualityRecallBean::class.java)
                }
                
                e is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    obj.put(
                        "msg",
                        "网络异常，请检查网络"
                    )
                    gson.fromJson(obj.toString(), QualityRecallBean::class.java)
                }
                
                e is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    obj.put(
                        "msg",
                        "服务器正在重启中"
                    )
                    gson.fromJson(obj.toString(), QualityRecallBean::class.java)
                }
                
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The checks run in order, so the "Connection" prefix is only tested for
                    // messages of 30 or more characters. A blank message, or a longer one matching
                    // neither marker, gives "数据解析异常".
                    obj.put(
                        "msg",
                        if (e.localizedMessage.isNullOrBlank()) "数据解析异常"
                        else if (e.localizedMessage?.contains("503") == true) "网络繁忙，请稍后再试"
                        else if ((e.localizedMessage?.length ?: 0) < 30) "数据错误，请稍后重试：" + e.localizedMessage
                        else if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中"
                        else "数据解析异常"
                    )
                    gson.fromJson(obj.toString(), QualityRecallBean::class.java)
                }
            }
            // Last guard for any branch that still left msg blank; a bean with code 500 would get
            // "数据错误：500".
            if (result.msg.isNullOrBlank()) result.msg = "数据错误：" + result.code
            result
        }
    }


    /**
     * 描述	    ：质检质评提交
     */
    suspend fun qualitySubmit(params: QualitySubmitParams): BaseData {
        val gson = Gson()
        val body = gson.toJson(params)
        // The JSON string of params is passed through body(...). Unlike qualityRecall, any request
        // exception propagates to the caller.
        return api.qualitySubmit(body(body))
    }
}
