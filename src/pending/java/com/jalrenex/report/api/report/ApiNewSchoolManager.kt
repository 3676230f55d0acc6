package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.CombinationCategoryBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Every public call here returns a CombinationCategoryBean and does not throw: any exception is
 * turned into a bean whose code and msg describe the failure.
 */
object ApiNewSchoolManager : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiNewSchool::class.java)

    /** 新高考选科组合对应分类 */
    suspend fun newNCEECategory(statID: Int, classNum: String?): CombinationCategoryBean {
        // A null classNum becomes the text "null" in the key, so it gets its own cache entry apart
        // from any real class number.
        val cacheKey = "SchoolCombinationScoreGeneralCategory_${statID}_$classNum"
        try {
            // Only a cached bean whose isSuccess() is true is reused. Failed results are cached
            // too (line 29) but are skipped here, so the next call asks the server again and
            // overwrites them.
            if (cache.get(cacheKey)?.isSuccess() == true) return cache.get(cacheKey) as CombinationCategoryBean
            val result = api.newNCEECategory(
                statID = statID,
                classNum = classNum
            )
            cache.put(cacheKey, result)
            return result
        } catch (e: Exception) {
            return when (e) {
                is HttpException -> try {
                    val ex: HttpException = e
                    // The error body can be read only once, so it is kept in json and used for
                    // both the log and the parse.
                    val json = ex.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // Only code and msg are wanted from an error body. The "data" field is removed
                    // so that its contents never reach the bean.
                    if (!json.isNullOrBlank()) JSONObject(json).apply { remove("data") }
                        .let {
                            Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                                .apply {
                                    // An empty msg, one starting with "503", or one longer than 50
                                    // characters is replaced with a short fixed text. A
                                    // 60-character server message therefore shows as "服务器内部错误".
                                    msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                        }
                    else JSONObject().apply {
                        put("code", ex.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex.message())
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                } catch (ex: Exception) {
                    // This is reached if the error body is not valid JSON or does not fit the
                    // bean. It keeps the HTTP status code from e and puts the parse failure in
                    // msg.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    // Network-level failures have no HTTP status, so code is -1.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is UnknownHostException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is ConnectException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { msg ->
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    msg.isBlank() -> "数据解析异常"
                                    msg.contains("503") -> "网络繁忙，请稍后再试"
                                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.let {
                            Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                        }
                    }
                }
            }
        }
    }

    /** 新高考选科组合对应分类汇总 */
    suspend fun newNCEECategoryUnion(
        statID: Int,
        schoolID: Int?,
        classNum: String?
    ): CombinationCategoryBean {
        // The key also includes schoolID, so each school's union result is cached on its own. A
        // null schoolID appears as "null" in the key.
        val cacheKey = "SchoolCombinationScoreGeneralCategoryUnion_${statID}_${schoolID}_$classNum"
        try {
            // As above, only a successful cached bean is returned. A cached failure leads to a
            // fresh request.
            if (cache.get(cacheKey)?.isSuccess() == true) return cache.get(cacheKey) as CombinationCategoryBean
            val result = api.newNCEECategoryUnion(
                statID = statID,
                schoolID = schoolID,
                classNum = classNum
            )
            cache.put(cacheKey, result)
            return result
        } catch (e: Exception) {
            return when (e) {
                is HttpException -> try {
                    val ex: HttpException = e
                    val json = ex.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // The "data" field of the error body is dropped, so only code and msg are
                    // parsed into the bean.
                    if (!json.isNullOrBlank()) JSONObject(json).apply { remove("data") }
                        .let {
                            Gson().fromJson(
                                it.toString(),
                                CombinationCategoryBean::class.java
                            ).apply {
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg!!.length > 50 -> "服务器内部错误"
                                    else -> msg
                                }
                            }
                        }
                    else JSONObject().apply {
                        put("code", ex.code())
                        put("msg", "服务器重启中，请稍后重试：" + ex.message())
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                } catch (ex: Exception) {
                    // This is the fallback for an error body that cannot be parsed. It keeps the
                    // HTTP status code.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ex")
                    }.let {
                        Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is UnknownHostException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                is ConnectException -> JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let {
                    Gson().fromJson(it.toString(), CombinationCategoryBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let { msg ->
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    msg.isBlank() -> "数据解析异常"
                                    msg.contains("503") -> "网络繁忙，请稍后再试"
                                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                                    msg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.let {
                            Gson().fromJson(
                                it.toString(),
                                CombinationCategoryBean::class.java
                            )
                        }
                    }
                }
            }
        }
    }
}
