package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiNewSchoolManager: ApiManager() {

    private val api = RetrofitClient.getInstance()
            .getServer(ApiNewSchool::class.java)

    suspend fun scoreDistUnion(
        statID: Int,
        schoolID: Int,
        subjectID: Int?,
        source: Int,
        categoryID: Int,
        high: Double?,
        low: Double?,
        interval: Double?
    ): ScoreDistUnionBean {
        // Every argument is part of the key, and a null renders as "null", so calls with and
        // without a given filter are cached separately.
        val key = "SchoolScoreDistNewUnion_${statID}_${schoolID}_${subjectID}_${source}_${categoryID}_${high}_${low}_${interval}"
        try {
            // A successful cached response is served without a network call
            (cache[key] as? BaseData)?.also { if (it.isSuccess()) return it as ScoreDistUnionBean }
            val body = bodyObj {
                put("id", statID)
                put("subjectId", subjectID)
                put("dataSource", source)
                put("eleccateSubjectId", categoryID)
                // Optional range filters are sent only when given, so the server applies its own
                // values for any that are null.
                high?.also { put("high", it) }
                low?.also { put("low", it) }
                interval?.also { put("interval", it) }
            }
            // Only a bean returned by the server is cached. Fallback beans built below are never
            // stored, so the next call retries the network.
            return api.scoreDistUnion(schoolID, body).also { cache[key] = it }
        } catch (e: Exception) {
            // Every failure is turned into a ScoreDistUnionBean carrying a code and msg instead of
            // being rethrown, so callers read the outcome from the bean.
            return when (e) {
                is HttpException -> {
                    try {
                        val jsonStr = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", jsonStr ?: "No json")
                        }
                        // An empty error body carries no code of its own, so the HTTP status code
                        // is used.
                        if (jsonStr.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                        }
                        // Only the envelope fields are parsed from the error body. Dropping "data"
                        // means its shape cannot affect this parse.
                        val json = JSONObject(jsonStr).also { it.remove("data") }
                        Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java).also {
                            // Server messages are shown only when short: up to 50 characters pass
                            // through, and longer ones become a generic text.
                            it.msg = when {
                                it.msg.isNullOrBlank() -> "服务器内部错误"
                                it.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                it.msg!!.length <= 50 -> it.msg
                                else -> "服务器内部错误"
                            }
                        }
                    } catch (ex: Exception) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${ex}")
                        return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject()
                    // Transport failures have no HTTP status, so -1 marks them.
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }
                    // The fallback chain guarantees a non-null message.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order matters. "503" is checked before length, so a short message
                    // containing it still gets the busy text. The "Connection" prefix is only
                    // reached for messages of 30 characters or more.
                    val errMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", errMsg)
                    Gson().fromJson(json.toString(), ScoreDistUnionBean::class.java)
                }
            }
        }
    }

}
