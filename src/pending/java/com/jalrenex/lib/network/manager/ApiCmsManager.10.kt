package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.HwkCheckTchBean
import com.jalrenex.lib.bean.cms.SchoolStudentBean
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
    suspend fun getStudentList(
        levelID: Int? = null,
        year: Int? = null,
        clsNum: String? = null,
        page: Int,
        limit: Int,
        isCache: Boolean
    ): SchoolStudentBean {
        // The key joins every argument, so null filters appear as the text "null" and pages or
        // filters never share an entry.
        val key = "getStudentList,$levelID,$year,$clsNum,$page,$limit"
        return try {
            // Only a cached response that reports success is reused; a failed response is stored
            // too but never served, so the next call with isCache true fetches again.
            if (isCache && cache[key]?.isSuccess() == true) {
                cache[key] as SchoolStudentBean
            } else {
                // Absent filters are left out of the body instead of being sent as null; paging
                // fields are always sent.
                val body = bodyObj {
                    levelID?.let { put("level", it) }
                    year?.let { put("year", it) }
                    clsNum?.let { put("classNum", it) }
                    put("current", page)
                    put("size", limit)
                }
                val rsp = api.getStudentList(body)
                // Every response is stored under the key, including unsuccessful ones, replacing
                // any earlier entry.
                cache[key] = rsp
                rsp
            }
        } catch (e: Exception) {
            // Every failure is turned into a SchoolStudentBean with a code and msg, so callers
            // never see an exception from this call.
            val bean = when (e) {
                is HttpException -> {
                    try {
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        if (json.isNullOrBlank()) {
                            val body = JSONObject()
                            body.put("code", e.code())
                            body.put(
                                "msg",
                                "服务器重启中，请稍后重试：${e.message()}"
                            )
                            Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                        } else {
                            // The data field is dropped before parsing so an error body with an
                            // unexpected data shape cannot break the parse; only code and msg are
                            // kept.
                            val body = JSONObject(json).apply { remove("data") }
                            val item = Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                            item.msg = when {
                                item.msg.isNullOrBlank() -> "服务器内部错误"
                                item.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                // Messages over 50 characters are replaced with a generic one so
                                // long server text is not shown to the user.
                                item.msg!!.length > 50 -> "服务器内部错误"
                                else -> item.msg!!
                            }
                            item
                        }
                    } catch (ex: Exception) {
                        val body = JSONObject()
                        body.put("code", e.code())
                        body.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                    }
                }

                is SocketTimeoutException -> {
                    val body = JSONObject()
                    // Network-level failures use code -1, as no HTTP status exists.
                    body.put("code", -1)
                    body.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }

                is UnknownHostException -> {
                    val body = JSONObject()
                    body.put("code", -1)
                    body.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }

                is ConnectException -> {
                    val body = JSONObject()
                    body.put("code", -1)
                    body.put("msg", "服务器正在重启中")
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }

                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")

                    // 尝试获取更详细的错误信息
                    val detailedMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // 清理错误信息，避免显示过长的技术细节
                    val cleanMsg = when {
                        detailedMsg.isBlank() -> "数据解析异常"

                        // Order matters: a short message containing 503 gets the busy text, not
                        // the 30-character branch; a message starting with Connection only reaches
                        // its branch when it is 30 characters or longer.
                        detailedMsg.contains("503") -> "网络繁忙，请稍后再试"

                        detailedMsg.length < 30 -> "数据错误，请稍后重试：$detailedMsg"

                        detailedMsg.startsWith("Connection") -> "服务器重启中"

                        else -> "数据解析异常"
                    }

                    val body = JSONObject()
                    body.put("code", -1)
                    body.put("msg", cleanMsg)
                    Gson().fromJson(body.toString(), SchoolStudentBean::class.java)
                }
            }
            bean
        }
    }

    /**
     * Unlike getStudentList, this call has no cache and no error handling, so network and HTTP
     * exceptions propagate to the caller.
     */
    suspend fun getTeacherBySchool(
        levelID: Int? = null,
        subjectID: Int? = null,
        year: String? = null
    ): HwkCheckTchBean {
        val body = bodyObj {
            levelID?.let { put("level", it) }
            subjectID?.let { put("subjectId", it) }
            year?.let { put("year", it) }
        }
        return api.getTeacherBySchool(body)
    }

}
