package com.jalrenex.report.api.report

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.union.BalanceUnionBean

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

object ApiNewSchoolManager : ApiManager() {

    private val api: ApiNewSchool =
        RetrofitClient.getInstance().getServer(ApiNewSchool::class.java)

    /**
     * 均衡联考
     * @param categoryID 文理科 1理科 2文科
     * @param subjectID 学科 总成绩为空
     * @param isAllClass 是否全校 0否 1是
     */
    suspend fun balanceUnion(
        statID: Int,
        schoolID: Int,
        categoryID: Int,
        classNums: String?,
        subjectID: Int?,
        isAllClass: Int?
    ): BalanceUnionBean {
        // Null arguments become the literal text "null" in this key, so an omitted subjectID and
        // an omitted isAllClass each produce their own distinct cache entry.
        val cacheKey =
            "SchoolBalanceUnion_${statID}_${schoolID}_${categoryID}_${classNums}_${subjectID}_${isAllClass}"
        return try {
            // Only a cached bean whose isSuccess() is true is served. A stored failure is skipped
            // and requested again, and the new response overwrites it at the put below.
            val cacheBean = cache[cacheKey]
            if (cacheBean?.isSuccess() == true) {
                return cache[cacheKey] as BalanceUnionBean
            }
            val data =
                api.balanceUnion(statID, schoolID, categoryID, classNums, subjectID, isAllClass)
            // Every bean the API returns is stored, whatever its status. Error beans built in the
            // catch branches are returned without being cached.
            cache.put(cacheKey, data)
            data
        } catch (e: Exception) {
            // Every failure is turned into a BalanceUnionBean, so callers never see an exception.
            // They must check the bean's code and msg instead.
            when (e) {
                is HttpException -> {
                    try {
                        // The error body of a Retrofit response can only be read once, so it is
                        // kept in this local and reused for logging and parsing.
                        val response = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", response ?: "No json")
                        }
                        if (!response.isNullOrBlank()) {
                            val jd = JSONObject(response)
                            // The "data" field is dropped before parsing, so that a data field of
                            // unexpected shape in an error body cannot make Gson fail. Only code
                            // and msg are kept.
                            jd.remove("data")
                            val bean = Gson().fromJson<BalanceUnionBean>(
                                jd.toString(),
                                BalanceUnionBean::class.java
                            )
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                // Server messages starting with "503" are replaced with a restart
                                // notice. Any other message is shown only when it is at most 50
                                // characters long. A 51-character message, for example, becomes
                                // the generic internal-error text.
                                if (bean.msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (bean.msg.length <= 50) {
                                        bean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        } else {
                            // An empty or blank error body still yields a bean that carries the
                            // HTTP status code and the HTTP reason phrase.
                            val jd = JSONObject()
                            jd.put("code", e.code())
                            jd.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val bean = Gson().fromJson<BalanceUnionBean>(
                                jd.toString(),
                                BalanceUnionBean::class.java
                            )
                            bean
                        }
                    } catch (exc: Exception) {
                        val jd = JSONObject()
                        jd.put("code", e.code())
                        jd.put("msg", "服务器重启中，请稍后重试：$exc")
                        val bean = Gson().fromJson<BalanceUnionBean>(
                            jd.toString(),
                            BalanceUnionBean::class.java
                        )
                        bean
                    }
                }
                is SocketTimeoutException -> {
                    val jd = JSONObject()
                    // Network-level failures have no HTTP status, so code -1 marks them as
                    // client-side errors.
                    jd.put("code", -1)
                    jd.put("msg", "网络异常，请求发送失败或者请求超时")
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
                is UnknownHostException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "访问异常，请检查链接和网络开关")
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
                is ConnectException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "服务器正在重启中")
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Throwable.localizedMessage defaults to message, so the stack trace is used
                    // only when both of them are null.
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put(
                        "msg", error.let {
                            // The order of these checks decides the text. A "503" anywhere wins
                            // first. Next, any message under 30 characters is shown verbatim with
                            // a prefix, even if it starts with "Connection". Only longer messages
                            // reach the "Connection" check.
                            if (it.isBlank()) {
                                "数据解析异常"
                            } else if (it.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (it.length < 30) {
                                "数据错误，请稍后重试：$error"
                            } else if (it.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    )
                    val bean =
                        Gson().fromJson<BalanceUnionBean>(jd.toString(), BalanceUnionBean::class.java)
                    bean
                }
            }
        }
    }

    /**
     * 学科投档
     * @param statID 统计ID
     * @param subjectID 统计学科ID
     * @param schoolID 学校ID
     */
    suspend fun keyPointStu(
        statID: Int,
        subjectID: Int,
        schoolID: Int?
    ): RankAnalysisBean {
        // Unlike balanceUnion, this call is not cached, so every invocation hits the network.
        return try {
            api.keyPointStu(statID, subjectID, schoolID)
        } catch (e: Exception) {
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // The error mapping matches balanceUnion branch for branch. If the message rules
            // change in one method, they must be changed in the other as well, or the two screens
            // will show different texts for the same failure.
            when (e) {
                is HttpException -> {
                    try {
                        val response = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", response ?: "No json")
                        }
                        if (!response.isNullOrBlank()) {
                            val jd = JSONObject(response)
                            jd.remove("data")
                            val bean = Gson().fromJson<RankAnalysisBean>(
                                jd.toString(),
                                RankAnalysisBean::class.java
                            )
                            // The same rule applies here: a "503" prefix gives the restart notice,
                            // a message over 50 characters becomes the generic text, and a blank
                            // message also becomes the generic text.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                if (bean.msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (bean.msg.length <= 50) {
                                        bean.msg
                                    } else {
                                        "服务器内部错误"
                                    }
                                }
                            } else {
                                "服务器内部错误"
                            }
                            bean
                        } else {
                            val jd = JSONObject()
                            jd.put("code", e.code())
                            jd.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val bean = Gson().fromJson<RankAnalysisBean>(
                                jd.toString(),
                                RankAnalysisBean::class.java
                            )
                            bean
                        }
                    } catch (exc: Exception) {
                        val jd = JSONObject()
                        jd.put("code", e.code())
                        jd.put("msg", "服务器重启中，请稍后重试：$exc")
                        val bean = Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                        bean
                    }
                }
                is SocketTimeoutException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "网络异常，请求发送失败或者请求超时")
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
                is UnknownHostException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "访问异常，请检查链接和网络开关")
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
                is ConnectException -> {
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put("msg", "服务器正在重启中")
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val error = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jd = JSONObject()
                    jd.put("code", -1)
                    jd.put(
                        "msg", error.let {
                            // The order matters here too: blank, then contains "503", then length
                            // under 30 with the raw text appended, then a "Connection" prefix,
                            // then the parse-error fallback.
                            if (it.isBlank()) {
                                "数据解析异常"
                            } else if (it.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else if (it.length < 30) {
                                "数据错误，请稍后重试：$error"
                            } else if (it.startsWith("Connection")) {
                                "服务器重启中"
                            } else {
                                "数据解析异常"
                            }
                        }
                    )
                    val bean =
                        Gson().fromJson<RankAnalysisBean>(
                            jd.toString(),
                            RankAnalysisBean::class.java
                        )
                    bean
                }
            }
        }
    }

}
