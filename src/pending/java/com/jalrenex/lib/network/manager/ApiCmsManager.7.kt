package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.cms.ClassListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiCmsManager : ApiManager() {

    private val api = RetrofitClient.instance.getServer(ApiCms::class.java)

    /**
     * 班级列表
     */
    suspend fun getClassList(
        levelID: Int? = null,
        year: Int? = null,
        classType: Int? = 1,
        gradeID: Int? = null,
        isAddStudent: Int = 0,
        isOnlyRenKe: Int = 0,
        fromType: Int = 1,
        forks: Int,
        isCache: Boolean = true
    ): ClassListBean {
        // Every argument goes into the key, so each combination is cached separately. A null
        // argument appears as the text "null", so null and a missing value share one entry.
        val key = "CmsClassList_" + levelID + "," + year + "," + classType + "," + gradeID + "," + isAddStudent + "," + isOnlyRenKe + "," + fromType + "," + forks
        return try {
            // A cached entry is reused only if it reports success. Error beans built in the catch
            // branches are never stored, so a failed call is retried next time.
            if (isCache && (cache[key] as BaseData?)?.isSuccess() == true) {
                cache[key] as ClassListBean
            } else {
                // classType is left to the API's default
                val bean = api.getClassList(
                    levelID,
                    year,
                    gradeID = gradeID,
                    isAddStudent = isAddStudent,
                    isOnlyRenKe = isOnlyRenKe,
                    fromType = fromType,
                    forks = forks
                )
                // The fresh response is stored whether or not it succeeded. The success check
                // above decides later whether it can be reused.
                cache.put(key, bean)
                bean
            }
        } catch (e: Exception) {
            // Failures are not thrown to the caller. Each kind becomes a ClassListBean carrying a
            // code and a message, so the caller must check isSuccess.
            when (e) {
                is HttpException -> {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorBody ?: "No json")
                        // An empty error body leaves only the HTTP status. It becomes the code,
                        // and the status message is added to the user text.
                        if (errorBody.isNullOrBlank()) {
                            Gson().fromJson(JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.toString(), ClassListBean::class.java)
                        } else {
                            // "data" is dropped before parsing, so an error payload whose data has
                            // another shape cannot make Gson fail on ClassListBean.
                            Gson().fromJson(JSONObject(errorBody).apply {
                                remove("data")
                            }.toString(), ClassListBean::class.java).apply {
                                // Messages that are empty, start with "503" or are longer than 50
                                // characters become a generic text. Others pass through unchanged.
                                msg = when {
                                    msg.isNullOrBlank() -> "服务器内部错误"
                                    msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    msg?.length!! > 50 -> "服务器内部错误"
                                    else -> msg
                                }
                            }
                        }
                    } catch (e1: Exception) {
                        // Reached if the error body cannot be read or is not a JSON object. The
                        // HTTP status is still kept as the code.
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e1}")
                        }.toString(), ClassListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.toString(),
                        ClassListBean::class.java)
                }
                is UnknownHostException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.toString(),
                        ClassListBean::class.java)
                }
                is ConnectException -> {
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.toString(),
                        ClassListBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    var errorMessage = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    if (errorMessage.isNullOrBlank()) {
                        errorMessage = "数据解析异常"
                    } else {
                        // The order of these checks matters. A "503" anywhere wins first. Any
                        // message under 30 characters is kept with a prefix, so a short message
                        // starting with "Connection" never reaches the next branch.
                        errorMessage = when {
                            errorMessage?.contains("503")!! -> {
                                "网络繁忙，请稍后再试"
                            }
                            errorMessage.length < 30 -> {
                                "数据错误，请稍后重试：$errorMessage"
                            }
                            errorMessage.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> {
                                "数据解析异常"
                            }
                        }
                    }
                    Gson().fromJson(JSONObject().apply {
                        put("code", -1)
                        put("msg", errorMessage)
                    }.toString(),
                        ClassListBean::class.java)
                }
            }
        }
    }

}
