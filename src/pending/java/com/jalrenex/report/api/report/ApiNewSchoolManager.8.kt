package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.BalanceAnalysisBean
import com.jalrenex.report.bean.newncee.school.BalanceSubjectBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiNewSchoolManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiNewSchool::class.java)

    suspend fun balanceSubject(
        statID: Int,
        classNums: String,
        combinationIDs: String
    ): BalanceSubjectBean {
        // The cache key joins every request argument, so two calls share a cached bean only when
        // statID, classNums and combinationIDs all match, e.g. "SchoolBalanceSubject_12_1,2_3".
        val key =
            "SchoolBalanceSubject_${statID}_${classNums}_${combinationIDs}"
        try {
            // Only a cached bean whose isSuccess() is true is returned; a cached failure falls
            // through and the request is retried.
            cache[key]?.let {
                if (it.isSuccess()) {
                    return it as BalanceSubjectBean
                }
            }
            return api.balanceSubject(
                statID = statID,
                classNums = classNums,
                combinationIDs = combinationIDs
            ).also {
                // Every response is cached, failed ones included; the isSuccess() check on read
                // keeps them from being served.
                cache[key] = it
            }
        } catch (e: Exception) {
            // This method never throws for an Exception: every failure becomes a bean built from
            // code and msg.
            if (e is HttpException) {
                return try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (json.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }
                        Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
                    } else {
                        val jsonObject = JSONObject(json)
                        // The error body's "data" is dropped before parsing, so only code and msg
                        // reach the bean and a data field of an unexpected shape cannot break Gson
                        // parsing.
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(
                            jsonObject.toString(), BalanceSubjectBean::class.java
                        )
                        // Server messages reach the user only when non-blank, not starting with
                        // "503" and at most 50 characters; anything longer becomes a generic
                        // internal-error text.
                        bean.msg = if (bean.msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else if (bean.msg!!.startsWith("503")) {
                            "服务器重启中，请稍后重试"
                        } else if (bean.msg!!.length <= 50) {
                            bean.msg
                        } else {
                            "服务器内部错误"
                        }
                        bean
                    }
                } catch (e1: Exception) {
                    val jsonObject = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            } else if (e is ConnectException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // localizedMessage comes first, then message, then the stack trace, so message is
                // never null here.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val msg = if (message.isBlank()) {
                    "数据解析异常"
                } else {
                    // Order matters: a "503" anywhere wins even in a short message; only then do
                    // messages under 30 characters get shown verbatim, e.g. a 12-character message
                    // appears after the prefix, while a 40-character one starting with
                    // "Connection" maps to the restart text.
                    if (message.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (message.length < 30) {
                        "数据错误，请稍后重试：$message"
                    } else {
                        if (message.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                return Gson().fromJson(jsonObject.toString(), BalanceSubjectBean::class.java)
            }
        }
    }

    suspend fun balanceAnalysis(
        statID: Int,
        subjectID: Int,
        categoryID: Int?,
        combinationIDs: String,
        classNums: String
    ): BalanceAnalysisBean {
        // The category and subject are part of the key, and a null categoryID appears as "null" in
        // it, so it is cached apart from every real category.
        val key =
            "SchoolBalanceAnalysis_${statID}_${subjectID}_${combinationIDs}_${categoryID}_${classNums}"
        try {
            // As in balanceSubject, a cached bean is reused only when it reports success.
            cache[key]?.let {
                if (it.isSuccess()) {
                    return it as BalanceAnalysisBean
                }
            }
            // Arguments are passed by name because the order here differs from this method's
            // parameter order.
            return api.balanceAnalysis(
                statID = statID,
                classNums = classNums,
                combinationIDs = combinationIDs,
                categoryIDs = categoryID,
                subjectIDs = subjectID
            ).also {
                cache[key] = it
            }
        } catch (e: Exception) {
            if (e is HttpException) {
                // Same error mapping as balanceSubject: HTTP errors keep the status code and a
                // filtered server message.
                return try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", json ?: "No json")
                    }
                    if (json.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：" + e.message())
                        }
                        Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
                    } else {
                        val jsonObject = JSONObject(json)
                        jsonObject.remove("data")
                        val bean = Gson().fromJson(
                            jsonObject.toString(), BalanceAnalysisBean::class.java
                        )
                        // Blank, "503"-prefixed or over-50-character server messages are replaced;
                        // short ones are shown as sent.
                        bean.msg = if (bean.msg.isNullOrBlank()) {
                            "服务器内部错误"
                        } else if (bean.msg!!.startsWith("503")) {
                            "服务器重启中，请稍后重试"
                        } else if (bean.msg!!.length <= 50) {
                            bean.msg
                        } else {
                            "服务器内部错误"
                        }
                        bean
                    }
                } catch (e1: Exception) {
                    val jsonObject = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }
                    Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            } else if (e is UnknownHostException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            } else if (e is ConnectException) {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // Never null: the stack trace is the last fallback.
                val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val msg = if (message.isBlank()) {
                    "数据解析异常"
                } else {
                    // "503" is checked before length, so a short message containing it still gets
                    // the busy text.
                    if (message.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (message.length < 30) {
                        "数据错误，请稍后重试：$message"
                    } else {
                        if (message.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                }
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                return Gson().fromJson(jsonObject.toString(), BalanceAnalysisBean::class.java)
            }
        }
    }
}
