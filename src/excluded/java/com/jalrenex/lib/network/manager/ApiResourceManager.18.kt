/*
 * Fetches one page of questions similar to a given question from the remote resource service and
 * returns it as a SimilarQuestionBean, never throwing to the caller. A successful result is stored
 * in the inherited cache under a key built from every argument, and it can be returned from there
 * on later calls. Any exception is turned into a bean whose msg holds a user-facing message. To
 * build it, a default BaseData is serialized to JSON, msg is set according to the exception type,
 * and the JSON is parsed back into a SimilarQuestionBean.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.SimilarQuestionBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONObject

object ApiResourceManager : ApiManager(true) {
    /**
     * Created once, when the object is first initialized, and shared by every call.
     */
    private val api: ApiResource = RetrofitClient.instance.getServer(ApiResource::class.java)

    /**
     * 相似题
     * @param questionID 题目ID
     * @param page 页码
     * @param limit 每页数量
     * @param paperID 试题ID，可为空
     * @param type 试题来源类型，可为空
     * @param isCache 是否优先读取缓存
     * @return SimilarQuestionBean
     */
    suspend fun similarQuestion(
        questionID: Int, page: Int, limit: Int,
        paperID: Int?, type: Int?, isCache: Boolean
    ): SimilarQuestionBean {
        // Null optional arguments become the text "null". For example, question 5, page 1, limit
        // 10 with no paper or type gives "similarQuestion_5_1_10_null_null".
        val key = "similarQuestion_${questionID}_${page}_${limit}_${paperID}_${type}"
        return try {
            // A cached entry is only served when it reports success, so a stored failed response
            // leads to a fresh request.
            if (isCache && cache[key]?.isSuccess() == true) {
                return cache[key] as SimilarQuestionBean
            }
            val body = bodyObj {
                put("questionId", questionID)
                put("pageIndex", page)
                put("pageSize", limit)
                //添加可选参数
                paperID?.let { put("id", it) }
                type?.let { put("type", it) }
            }
            val resultBean = api.similarQuestion(body)
            // 缓存参数对应的请求结果
            cache[key] = resultBean
            resultBean
        } catch (e: Exception) {
            // 请求失败时返回带有对应异常提示的数据
            val baseBean = BaseData()
            // Template for every failure branch. Fields other than msg keep the defaults of a new
            // BaseData.
            val jsonObj = JSONObject(Gson().toJson(baseBean))
            var b1: SimilarQuestionBean
            when (e) {
                is retrofit2.HttpException -> {//服务器的ErrorBody需要专门处理
                    Log.i("BeanError", "HttpException")
                    val m = e.response()?.errorBody()?.string()
                    // A body that is not JSON, or that lacks msg, makes getString throw. The inner
                    // catch then returns the plain template, and the status-code fallback below
                    // fills in msg.
                    b1 = if (!m.isNullOrBlank()) {
                        try {
                            val obj = JSONObject(m)
                            val msg = obj.getString("msg")
                            obj.put(
                                "msg", when {
                                    // A server msg such as "503 ..." becomes the restart notice,
                                    // any other msg longer than 30 characters becomes a generic
                                    // error, and shorter ones are kept as sent.
                                    msg.startsWith("503") -> {
                                        "服务器重启中，请稍后重试"
                                    }
                                    obj.getString("msg").length > 30 -> {
                                        "服务器错误，请稍后重试"
                                    }
                                    else -> obj.getString("msg")
                                }
                            )
                            Gson().fromJson(obj.toString(), SimilarQuestionBean::class.java)
                        } catch (_: Exception) {
                            Gson().fromJson(jsonObj.toString(), SimilarQuestionBean::class.java)
                        }
                    } else {
                        // With no error body, the HTTP status text decides: long text, or text
                        // containing 503, shows the numeric code, and otherwise the text itself is
                        // shown.
                        val message = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503"))
                                "服务器错误，请稍后重试：${e.code()}"
                            else
                                "服务器错误，请稍后重试：${e.message()}"
                        }
                        jsonObj.put("msg", message)
                        Gson().fromJson(jsonObj.toString(), SimilarQuestionBean::class.java)
                    }
                    if (b1.msg.isNullOrBlank()) {
                        // Uses the HTTP status, but the default branch shows the bean's own code
                        // field. For example, a 401 with an empty msg becomes the login-expired
                        // message.
                        b1.msg = when (e.code()) {
                            401 -> {//401：登录过期
                                "登录已过期，请重新登录"
                            }
                            426 -> {//426：密码错误
                                "用户名或密码错误"
                            }
                            403 -> {//403：没有权限
                                "没有权限"
                            }
                            else -> {
                                "服务器错误，请稍后重试：${b1.code}"
                            }
                        }
                    }
                }
                is java.net.SocketTimeoutException -> {//网络超时的异常处理
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    b1 = Gson().fromJson(jsonObj.toString(), SimilarQuestionBean::class.java)
                }
                is java.net.UnknownHostException -> {//网址错误
                    Log.i("BeanError", "UnknownHostException")
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    b1 = Gson().fromJson(jsonObj.toString(), SimilarQuestionBean::class.java)
                }
                is java.net.ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    jsonObj.put("msg", "服务器正在重启中")
                    b1 = Gson().fromJson(jsonObj.toString(), SimilarQuestionBean::class.java)
                }
                else -> {//没有服务器的ErrorBody，直接初始化默认的数据
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // This value is never null, because stackTraceToString always returns text, so
                    // only a blank message reaches the first branch.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val m = if (msg.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        // The order matters: the "Connection" prefix is only tested for messages
                        // of 30 or more characters, because shorter ones are already echoed by the
                        // previous branch.
                        if (msg.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (msg.length < 30) {
                            "数据错误，请稍后重试：$msg"
                        } else if (msg.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    jsonObj.put("msg", m)
                    b1 = Gson().fromJson(jsonObj.toString(), SimilarQuestionBean::class.java)
                }
            }
            // 若提示仍为空，统一提示数据错误
            if (b1.msg.isNullOrBlank()) {
                b1.msg = "数据错误：${b1.code}"
            }
            b1
        }
    }
}
