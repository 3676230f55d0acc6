package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.CombinationCategoryBean
import com.jalrenex.report.bean.newncee.school.ScoreGeneralBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiNewSchoolManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiNewSchool::class.java)


    suspend fun newNCEECombination(
        statID: Int, categoryID: Int, classNum: String? = null, hasCate: Int? = null, subjectID: Int? = 0
    ): CombinationCategoryBean {
        // Every argument is part of the key, and a null argument becomes the text "null". A call
        // that passes null therefore gets a different entry from one that passes 0, such as for
        // subjectID.
        val cacheKey = "SchoolCombinationScoreGeneralCombination_${statID}_${categoryID}_${classNum}_${hasCate}_${subjectID}"
        try {
            // Only successful responses are served from the cache
            if (cache[cacheKey] is BaseData && (cache[cacheKey] as BaseData).isSuccess()) return cache[cacheKey] as CombinationCategoryBean
            // Only a response that was returned is stored. Error beans built in the catch branches
            // are handed back without being cached, so the next call retries.
            cache[cacheKey] =
                api.newNCEECombination(statID, categoryID, classNum, hasCate, subjectID)
            return cache[cacheKey] as CombinationCategoryBean
        } catch (e: Exception) {
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once. It is kept in body and not read a
                        // second time.
                        val body = e.response()?.errorBody()?.string().apply {
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", this ?: "No json")
                        }
                        // The "data" field is dropped before Gson parsing. An error payload only
                        // has to supply code and msg, so a "data" value shaped unlike the bean's
                        // field cannot fail the conversion.
                        if (!body.isNullOrBlank()) {
                            val jsonObject = JSONObject(body)
                            jsonObject.remove("data")
                            Gson().fromJson(jsonObject.toString(), CombinationCategoryBean::class.java)
                                .apply {
                                    // Server messages are filtered before they reach the user. A
                                    // blank message, one starting with "503", or one longer than
                                    // 50 characters is replaced with a fixed text. Anything else
                                    // is kept as sent.
                                    msg = msg.let {
                                        when {
                                            it == null || it.isBlank() -> "服务器内部错误"
                                            it.startsWith("503") -> "服务器重启中，请稍后重试"
                                            it.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    }
                                }
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                CombinationCategoryBean::class.java
                            )
                        }
                    } catch (se: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$se")
                            }.toString(),
                            CombinationCategoryBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                (e.localizedMessage ?: e.message
                                ?: (e.stackTraceToString())).let {
                                    // The checks run in order. Text of 30 or more characters is
                                    // never shown raw: it becomes the restart text if it starts
                                    // with "Connection" and the parse-error text otherwise. A
                                    // short text such as "null value" is appended to a generic
                                    // retry message.
                                    when {
                                        it.isBlank() -> "数据解析异常"
                                        it.contains("503") -> "网络繁忙，请稍后再试"
                                        it.length >= 30 -> {
                                            when {
                                                it.startsWith("Connection") -> "服务器重启中"
                                                else -> "数据解析异常"
                                            }
                                        }
                                        else -> "数据错误，请稍后重试：$it"
                                    }
                                }
                            )
                        }.toString(),
                        CombinationCategoryBean::class.java
                    )
                }
            }
        }

    }

    /**
     * This works the same as newNCEECombination, with statID as the only key part.
     */
    suspend fun scoreGeneral(statID: Int): ScoreGeneralBean {
        val cacheKey = "SchoolScoreGeneral_${statID}"
        try {
            // Only successful responses are served from the cache
            if (cache[cacheKey] is BaseData && (cache[cacheKey] as BaseData).isSuccess()) return cache[cacheKey] as ScoreGeneralBean
            // Only a response that was returned is cached. Error beans from the catch branches are
            // not stored, so a later call retries.
            cache[cacheKey] =
                api.scoreGeneral(statID)
            return cache[cacheKey] as ScoreGeneralBean
        } catch (e: Exception) {
            return when (e) {
                is HttpException -> {
                    try {
                        val body = e.response()?.errorBody()?.string().apply {
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", this ?: "No json")
                        }
                        // The "data" field is removed so that only code and msg must match
                        // ScoreGeneralBean for the parse to succeed.
                        if (!body.isNullOrBlank()) {
                            val jsonObject = JSONObject(body)
                            jsonObject.remove("data")
                            Gson().fromJson(jsonObject.toString(), ScoreGeneralBean::class.java)
                                .apply {
                                    msg = msg.let {
                                        when {
                                            it == null || it.isBlank() -> "服务器内部错误"
                                            it.startsWith("503") -> "服务器重启中，请稍后重试"
                                            it.length > 50 -> "服务器内部错误"
                                            else -> this.msg
                                        }
                                    }
                                }
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                ScoreGeneralBean::class.java
                            )
                        }
                    } catch (se: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$se")
                            }.toString(),
                            ScoreGeneralBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                (e.localizedMessage ?: e.message
                                ?: (e.stackTraceToString())).let {
                                    // This uses the same ordered rules as newNCEECombination.
                                    // Blank text and text containing "503" are checked before the
                                    // 30-character length rule.
                                    when {
                                        it.isBlank() -> "数据解析异常"
                                        it.contains("503") -> "网络繁忙，请稍后再试"
                                        it.length >= 30 -> {
                                            when {
                                                it.startsWith("Connection") -> "服务器重启中"
                                                else -> "数据解析异常"
                                            }
                                        }
                                        else -> "数据错误，请稍后重试：$it"
                                    }
                                }
                            )
                        }.toString(),
                        ScoreGeneralBean::class.java
                    )
                }
            }
        }

    }
}
