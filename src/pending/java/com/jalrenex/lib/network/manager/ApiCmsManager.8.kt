package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.ClassListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiCmsManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiCms::class.java)

    // Fetches the class list for a level and year, optionally served from the cache.
    // Failures are turned into a ClassListBean carrying an error code and message.
    suspend fun getClassListByLevelYear(
        levelID: Int?,
        year: Int,
        subjectID: Int?,
        classType: Int?,
        forks: Int,
        fromType: Int,
        isAddStudent: Int,
        isOnlyRenKe: Int,
        needTeachClassNum: Int,
        isCache: Boolean
    ): ClassListBean {
        return try {
            // needTeachClassNum is not part of the key, so calls differing only in that value
            // share one cache entry.
            val key = "getClassListByLevelYear,$levelID,$year,$subjectID,$classType,$forks,$fromType,$isAddStudent,$isOnlyRenKe"
            if (isCache) {
                val temp = cache[key]
                // Only a successful entry is served; a cached failure is ignored and the request
                // is sent again.
                if (temp != null && temp.isSuccess()) {
                    return cache[key] as ClassListBean
                }
            }
            val data = api.getClassListByLevelYear(
                levelID = levelID,
                year = year,
                subjectID = subjectID,
                classType = classType,
                forks = forks,
                fromType = fromType,
                isAddStudent = isAddStudent,
                isOnlyShowRenKe = isOnlyRenKe,
                needTeachClassNum = needTeachClassNum
            )
            // Every response is stored, including ones that report failure, replacing any earlier
            // entry for this key.
            cache[key] = data
            return data
        } catch (e: Exception) {
            // Each branch returns a ClassListBean built from JSON, so callers get a bean with a
            // code and msg instead of an exception.
            when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (json?.isNotBlank() == true) {
                            // The data field is dropped so only code and msg are parsed from the
                            // error body.
                            val obj = JSONObject(json).also {
                                it.remove("data")
                            }
                            val result = Gson().fromJson(obj.toString(), ClassListBean::class.java)
                            val msg = result.msg
                            // The server msg is kept only if it is non-blank, does not start with
                            // "503" and is at most 50 characters; otherwise a fixed message
                            // replaces it.
                            result.msg = "服务器内部错误".let {
                                if (msg.isNullOrBlank()) {
                                    it
                                } else if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg.length > 50) {
                                    it
                                } else {
                                    result.msg
                                }
                            }
                            result
                        } else {
                            // An empty or blank error body still yields a bean carrying the HTTP
                            // status code.
                            val obj = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(obj.toString(), ClassListBean::class.java)
                        }
                    } catch (e1: Exception) {
                        val obj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        Gson().fromJson(obj.toString(), ClassListBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
                }

                is UnknownHostException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
                }

                is ConnectException -> {
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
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
                    // The first non-null of localizedMessage and message is used, with the stack
                    // trace as the last fallback.
                    val errorMsg =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    val msg = "数据解析异常".let {
                        // Order matters: a message containing "503" wins even when short, so "HTTP
                        // 503" (8 characters) maps to the busy message instead of being appended
                        // to the retry text.
                        if (errorMsg.isBlank()) it
                        else if (errorMsg.contains("503")) "网络繁忙，请稍后再试"
                        else if (errorMsg.length < 30) "数据错误，请稍后重试：$errorMsg"
                        else if (errorMsg.startsWith("Connection")) "服务器重启中"
                        else it
                    }
                    val obj = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    Gson().fromJson(obj.toString(), ClassListBean::class.java)
                }
            }
        }
    }

}
