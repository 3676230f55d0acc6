package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.ClassScoreAvgBean
import com.jalrenex.report.bean.newncee.school.CombinationGeneralUnionBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

// Loads school score data, serves it from the cache when possible, and turns failures into beans.
object ApiNewSchoolManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiNewSchool::class.java)


    //获取全校选考组合成绩
    suspend fun combinationScoreGeneralUnion(
        statID: Int, schoolID: Int, categoryID: Int, combinationID: Int
    ): CombinationGeneralUnionBean {
        // The key joins all four ids, so each stat/school/category/combination tuple caches
        // separately, e.g. 1,2,3,4 gives "CombinationGeneralNewUnion_1_2_3_4".
        val cacheKey = "CombinationGeneralNewUnion_${statID}_${schoolID}_${categoryID}_${combinationID}"
        return try {
            // Only a cached bean whose isSuccess is true is reused; failed results are stored too
            // but refetched on the next call, so an error never sticks in the cache.
            if (cache[cacheKey] != null && cache[cacheKey]!!.isSuccess) {
                return cache[cacheKey] as CombinationGeneralUnionBean?
                    ?: throw NullPointerException("null cannot be cast to non-null type com.jalrenex.report.bean.newncee.school.CombinationGeneralUnionBean")
            }
            val bean = api.combinationScoreGeneralUnion(statID, schoolID, categoryID, combinationID)
            // Every bean the api returns is cached under the key, successful or not; the check
            // above decides whether it is served later.
            cache[cacheKey] = bean
            bean
        } catch (e: Exception) {
            // Every failure is turned into a bean instead of being thrown, so callers always get a
            // value and must read code and msg to tell success from failure.
            when (e) {
                is HttpException -> {
                    try {
                        // 通过response获取错误信息
                        val errorBody = e.response()?.errorBody()
                        // The error body can be read only once, so its text is kept in errorString
                        // and reused below.
                        val errorString = errorBody?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorString ?: "No json")
                        // An empty or missing error body cannot be parsed as JSON, so a bean is
                        // built from the HTTP status code and message instead.
                        if (errorString.isNullOrBlank()) return@combinationScoreGeneralUnion Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), CombinationGeneralUnionBean::class.java
                        )

                        val json = JSONObject(errorString)
                        // "data" is dropped before parsing, so an error body whose data does not
                        // match the bean's shape cannot break Gson; only code and msg are kept.
                        json.remove("data")
                        val dataBean =
                            Gson().fromJson(json.toString(), CombinationGeneralUnionBean::class.java)
                        //针对msg做预先处理
                        val msg = dataBean.msg
                        // Messages that are blank, longer than 50 characters, or that start with
                        // "503" are replaced by fixed text; short messages are shown as they are.
                        dataBean.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length <= 50 -> dataBean.msg
                            else -> "服务器内部错误"
                        }
                        return@combinationScoreGeneralUnion dataBean
                    } catch (e1: Exception) {
                        // Reached when the error body is not valid JSON or parsing fails; the HTTP
                        // code is kept and the parse error is appended to msg.
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        return@combinationScoreGeneralUnion Gson().fromJson(
                            json.toString(), CombinationGeneralUnionBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    // Network-level failures have no HTTP status, so -1 is used as the code.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(
                        json.toString(), CombinationGeneralUnionBean::class.java
                    )
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(
                        json.toString(), CombinationGeneralUnionBean::class.java
                    )
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(
                        json.toString(), CombinationGeneralUnionBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace, so finalMsg
                    // is never null.
                    val finalMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val result = JSONObject()
                    result.put("code", -1)
                    result.put(
                        "msg", finalMsg.run {
                            // The order of checks matters: a text containing "503" wins over the
                            // length test, and the "Connection" check applies only to texts of 30
                            // characters or more, since shorter ones are caught by the length
                            // branch first.
                            if (finalMsg.isBlank()) "数据解析异常"
                            else if (finalMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (finalMsg.length < 30) "数据错误，请稍后重试：$finalMsg"
                            else if (this.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    )
                    return Gson().fromJson(
                        result.toString(), CombinationGeneralUnionBean::class.java
                    )
                }
            }
        }
    }

    //全校各班平均分
    suspend fun classScoreAvg(statID: Int): ClassScoreAvgBean {
        // Keyed only by statID, so every call for the same stat shares one cache entry.
        val cacheKey = "SchoolClassScoreAvg_$statID"
        return try {
            // Same rule as above: only a successful cached bean is reused, and failed ones are
            // refetched.
            if (cache[cacheKey] != null && cache[cacheKey]!!.isSuccess) {
                return cache[cacheKey] as ClassScoreAvgBean?
                    ?: throw NullPointerException("null cannot be cast to non-null type com.jalrenex.report.bean.newncee.school.ClassScoreAvgBean")
            }
            val bean = api.classScoreAvg(statID)
            cache[cacheKey] = bean
            bean
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    try {
                        // 通过response获取错误信息
                        val errorBody = e.response()?.errorBody()
                        val errorString = errorBody?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorString ?: "No json")
                        if (errorString.isNullOrBlank()) return@classScoreAvg Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ClassScoreAvgBean::class.java
                        )

                        val json = JSONObject(errorString)
                        // "data" is removed before parsing so that a mismatched error payload
                        // cannot fail the Gson parse.
                        json.remove("data")
                        val dataBean =
                            Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                        //针对msg做预先处理
                        val msg = dataBean.msg
                        // Same msg rules as above: blank, over 50 characters or starting with
                        // "503" are replaced, and short messages are kept.
                        dataBean.msg = when {
                            msg.isNullOrBlank() -> "服务器内部错误"
                            msg.startsWith("503") -> "服务器重启中，请稍后重试"
                            msg.length <= 50 -> dataBean.msg
                            else -> "服务器内部错误"
                        }
                        return@classScoreAvg dataBean
                    } catch (e1: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e1")
                        return@classScoreAvg Gson().fromJson(
                            json.toString(), ClassScoreAvgBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                }

                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                }

                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), ClassScoreAvgBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // localizedMessage, then message, then the stack trace, so the text below is
                    // never null.
                    val finalMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val result = JSONObject()
                    result.put("code", -1)
                    result.put(
                        "msg", finalMsg.run {
                            if (finalMsg.isBlank()) "数据解析异常"
                            else if (finalMsg.contains("503")) "网络繁忙，请稍后再试"
                            else if (finalMsg.length < 30) "数据错误，请稍后重试：$finalMsg"
                            else if (this.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        }
                    )
                    return Gson().fromJson(result.toString(), ClassScoreAvgBean::class.java)
                }
            }
        }
    }
}
