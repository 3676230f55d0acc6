package com.jalrenex.report.api.report

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.school.CombinationGeneralBean
import com.jalrenex.report.bean.newncee.school.ScoreGeneralUnionBean
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// School report lookups: each reads from the cache, calls the server, and turns
// failures into beans with a readable message.
object ApiNewSchoolManager : ApiManager() {
    private val api = RetrofitClient.getInstance()
        .getServer(ApiNewSchool::class.java)

    /**
     * Returns a bean for every outcome: a cached success, the server response, or a bean built
     * from a caught failure with code and msg set. Callers tell these apart through isSuccess(),
     * not through exceptions.
     */
    suspend fun scoreGeneralUnion(statID: Int, schoolID: Int): ScoreGeneralUnionBean {
        val s = "SchoolScoreGeneralNewUnion_${statID}_${schoolID}"
        return try {
            val cacheData = cache[s]

            if (cacheData != null) {
                // Only successful cached beans short-circuit, so a stored failure is retried
                // against the server on the next call instead of being served again.
                if (cacheData.isSuccess()) return cacheData as ScoreGeneralUnionBean
            }

            val response = api.scoreGeneralUnion(statID, schoolID)

            // The response is stored whether or not it reports success; the isSuccess() check
            // above is what keeps a failed one from being reused.
            cache[s] = response

            response
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (!errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorJson)
                            // The error body's "data" field is dropped before Gson parsing, so a
                            // data shape that doesn't match the bean cannot make the parse throw;
                            // only code and msg are kept.
                            jsonObject.remove("data")
                            val gson = Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                            val msg = gson.msg
                            // A server msg starting with "503" becomes the restart notice, and a
                            // blank msg or one over 50 characters becomes a generic internal
                            // error. For example, a 120-character stack message is never shown to
                            // the user.
                            gson.msg = if (!msg.isNullOrBlank()) {
                                if (msg.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (msg.length > 50)
                                    "服务器内部错误"
                                else
                                    msg
                            } else {
                                "服务器内部错误"
                            }
                            gson
                        } else {
                            // An empty error body still yields a bean carrying the HTTP status
                            // code, so callers always see the real code.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                        }
                    } catch (httpError: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${httpError}")
                        return Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // The first non-null of localizedMessage, message, then the full stack trace
                    // is used, so local is never null.
                    val local = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // The order of the checks matters. "503" anywhere wins, then a short text
                    // under 30 characters is shown verbatim, so a short "Connection reset" is
                    // shown as is. Only 30 or more characters starting with "Connection" map to
                    // the restart notice.
                    val error = when {
                        local.isBlank() -> "数据解析异常"

                        local.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        local.length < 30 -> {
                            "数据错误，请稍后重试：$local"
                        }

                        local.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", error)
                    Gson().fromJson(jsonObject.toString(), ScoreGeneralUnionBean::class.java)
                }
            }
        }
    }

    suspend fun combinationScoreGeneral(statID: Int, optionIDs: String, hasCategory: Int): CombinationGeneralBean {
        // optionIDs and hasCategory are part of the cache key, so each combination of options is
        // cached separately; the same statID with a different optionIDs string is a separate
        // entry.
        val s = "SchoolCombinationScoreGeneral_${statID}_${optionIDs}_${hasCategory}"
        return try {
            val cacheData = cache[s]

            if (cacheData != null) {
                // As in scoreGeneralUnion, only successful cached beans are returned; the cast
                // assumes no other bean type is stored under this key prefix.
                if (cacheData.isSuccess()) return cacheData as CombinationGeneralBean
            }

            val response = api.combinationScoreGeneral(statID, optionIDs, hasCategory)

            cache[s] = response

            response
        } catch (e: Exception) {
            // Failure handling matches scoreGeneralUnion branch for branch; when changing a
            // message, threshold or code here, change it there too.
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        if (!errorJson.isNullOrBlank()) {
                            val jsonObject = JSONObject(errorJson)
                            jsonObject.remove("data")
                            val gson = Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                            val msg = gson.msg
                            gson.msg = if (!msg.isNullOrBlank()) {
                                if (msg.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (msg.length > 50)
                                    "服务器内部错误"
                                else
                                    msg
                            } else {
                                "服务器内部错误"
                            }
                            gson
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                        }
                    } catch (httpError: Exception) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${httpError}")
                        return Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }

                is UnknownHostException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }

                is ConnectException -> {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    val local = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val error = when {
                        local.isBlank() -> "数据解析异常"

                        local.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        local.length < 30 -> {
                            "数据错误，请稍后重试：$local"
                        }

                        local.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> "数据解析异常"
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", error)
                    Gson().fromJson(jsonObject.toString(), CombinationGeneralBean::class.java)
                }
            }
        }
    }

}
