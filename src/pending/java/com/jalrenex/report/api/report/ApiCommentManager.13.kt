package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticBean
import com.jalrenex.lib.bean.homework.CompositionCriteriaDetailBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Singleton that wraps each ApiComment call so callers always get a bean back. Failures come back
 * as a bean carrying a code and a display message instead of being rethrown.
 */
object ApiCommentManager : ApiManager() {

    private val api: ApiComment = RetrofitClient.instance.getServer(ApiComment::class.java)

    /**
     * 获取作文作业答案统计
     * @param homeworkID 作业id
     * @param sheetDetailID 作业试卷ID
     * @param classNum 查询班级编号
     */
    suspend fun homeworkCompositeAnswerStatistic(
        homeworkID: Int,
        sheetDetailID: Long,
        classNum: String
    ): CompositeAnswerStatisticBean {
        return try {
            api.homeworkCompositeAnswerStatistic(
                homeworkID = homeworkID,
                sheetDetailID = sheetDetailID,
                classNum = classNum
            )
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {//处理异常状态码
                is HttpException -> {
                    try {//异常情况使用try防止二次异常
                        val error = e.response()
                        // The error body can only be read once, so it is kept in errorBodyStr and
                        // reused for both logging and parsing.
                        val errorBodyStr = error?.errorBody()?.string()//获取错误的json数据
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBodyStr ?: "No json")
                        // Any failure in this branch, such as a body that is not JSON or a Gson
                        // mismatch, falls through to the catch below, which still returns a bean
                        // with the HTTP status code.
                        return if (!errorBodyStr.isNullOrBlank()) {
                            val jsonObj = JSONObject(errorBodyStr)
                            // Only the data field is dropped, so an error payload whose data has a
                            // different shape cannot break Gson; code and msg still come through.
                            jsonObj.remove("data")//去除数据json域
                            val obj = Gson().fromJson(
                                jsonObj.toString(),
                                CompositeAnswerStatisticBean::class.java
                            )
                            // A blank msg becomes the generic text, and one starting with "503"
                            // becomes the restart hint. A msg of 50 characters or fewer is shown
                            // as is, and anything longer is replaced by the generic text.
                            obj.msg = when {
                                obj.msg.isNullOrBlank() -> "服务器内部错误"
                                obj.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                obj.msg!!.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {//防止意外情况再次崩溃
                            val jsonObj = JSONObject()
                            // With no body, the HTTP status code is used as the bean code.
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObj.toString(),
                                CompositeAnswerStatisticBean::class.java
                            )
                        }
                    } catch (e1: Exception) {//防止意外情况再次崩溃
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        return Gson().fromJson(
                            jsonObj.toString(),
                            CompositeAnswerStatisticBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    // -1 marks failures where no HTTP response arrived, which keeps them apart
                    // from real HTTP status codes.
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }

                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace, so msg is
                    // never null.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order of these checks matters. "503" anywhere wins over length, and
                    // messages under 30 characters are shown with a prefix. The "Connection" check
                    // is only reached for messages of 30 or more characters; for example,
                    // "Connection reset" at 16 characters gets the prefix branch instead.
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CompositeAnswerStatisticBean::class.java)
                }
            }
        }
    }

    /**
     * 获取作文作业答案判定
     * @param homeworkID 作业id
     * @param sheetDetailID 作业试卷ID
     * @param classNum 查询班级编号
     * @param title 标题
     */
    suspend fun homeworkCompositeCriteriaDetail(
        homeworkID: Int,
        sheetDetailID: Long,
        classNum: String,
        title: String?
    ): CompositionCriteriaDetailBean {
        // The key covers every argument; a null title appears in the key as "null". So, for
        // example, homework 5, sheet 9, class "A", with no title gives
        // "homeworkCompositeCriteriaDetail_5_9_A_null".
        val key = "homeworkCompositeCriteriaDetail_" +
                "${homeworkID}_${sheetDetailID}_${classNum}_$title"
        return try {
            //缓存目标数据
            return if ((cache[key] as BaseData?)?.isSuccess() == true) {
                // This cast assumes only CompositionCriteriaDetailBean is ever stored under this
                // key prefix.
                cache[key] as CompositionCriteriaDetailBean
            } else {
                val data = api.homeworkCompositeCriteriaDetail(
                    homeworkID = homeworkID,
                    sheetDetailID = sheetDetailID,
                    classNum = classNum,
                    title = title
                )
                // Whatever the server returns is stored, including unsuccessful results; the check
                // above makes those get fetched again next time. Results that arrive through the
                // catch are never stored.
                cache[key] = data
                data
            }
        } catch (e: Exception) {
            // This method does not log the raw exception before mapping it, unlike
            // homeworkCompositeAnswerStatistic.
            when (e) {//处理异常状态码
                is HttpException -> {
                    try {//异常情况使用try防止二次异常
                        val error = e.response()
                        val errorBodyStr = error?.errorBody()?.string()//获取错误的json数据
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBodyStr ?: "No json")
                        return if (!errorBodyStr.isNullOrBlank()) {
                            val jsonObj = JSONObject(errorBodyStr)
                            // As in the statistic call, removing data leaves only code and msg for
                            // Gson to map.
                            jsonObj.remove("data")//去除数据json域
                            val obj = Gson().fromJson(
                                jsonObj.toString(),
                                CompositionCriteriaDetailBean::class.java
                            )
                            // Same msg rules as the statistic call: blank, "503" prefix, up to 50
                            // characters kept, else generic.
                            obj.msg = when {
                                obj.msg.isNullOrBlank() -> "服务器内部错误"
                                obj.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                obj.msg!!.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {//防止意外情况再次崩溃
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(
                                jsonObj.toString(),
                                CompositionCriteriaDetailBean::class.java
                            )
                        }
                    } catch (e1: Exception) {//防止意外情况再次崩溃
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$e1")
                        return Gson().fromJson(
                            jsonObj.toString(),
                            CompositionCriteriaDetailBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }
                is UnknownHostException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }

                is ConnectException -> {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Same ordering as the statistic call: a "Connection" prefix only matters for
                    // messages of 30 or more characters.
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", msg)
                    Gson().fromJson(jsonObj.toString(), CompositionCriteriaDetailBean::class.java)
                }
            }
        }
    }

}
