package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.cms.ContractBeanV2
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Singleton wrapper around ApiCms; `cache` is inherited from ApiManager and shared by every call
 * through this object.
 */
object ApiCmsManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiCms::class.java)

    /**
     * 按班级查询 ContractBeanV2，请求失败时返回带错误信息的数据
     * @param schoolGradeClassId    班级ID
     * @param isAll                 透传给接口的 isAll 参数
     * @param isCache               为 true 时优先返回缓存中成功的数据
     */
    suspend fun stuContractsV2(schoolGradeClassId: Int, isAll: Int, isCache: Boolean): ContractBeanV2 {
        // Key combines a fixed "1," prefix with class ID and isAll, e.g. class 12, isAll 0 gives
        // "StuContracts1,12,0".
        val cacheKey = "StuContracts${"1,"}${schoolGradeClassId},${isAll}"
        try {
            if (isCache) {
                val cache = cache[cacheKey]
                // Only a cached entry whose isSuccess() is true is reused; a failed entry falls
                // through to a fresh request.
                if (cache != null && cache.isSuccess()) return cache as ContractBeanV2
            }
            val cache = api.stuContractsV2(schoolGradeClassId, isAll = isAll)
            // Stored even when not successful, so a later cached call for the same key retries the
            // network instead.
            this.cache[cacheKey] = cache
            return cache
        } catch (e: Exception) {
            // Every failure is turned into a ContractBeanV2 carrying code and msg, so callers
            // never see an exception from this method.
            return when (e) {
                is HttpException -> {
                    try {
                        // The error body can be read only once; it is kept in a local so both the
                        // log and the parse use the same text.
                        val httpException = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", httpException ?: "No json")
                        if (!httpException.isNullOrBlank()) {
                            val obj = JSONObject(httpException)
                            // "data" is dropped before parsing so a body whose data field does not
                            // match the bean's type cannot break deserialization of code and msg.
                            obj.remove("data")
                            val gson = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                            // 空的或过长的错误信息替换为通用提示
                            val msg = when {
                                gson.msg.isNullOrBlank() -> {
                                    "服务器内部错误"
                                }
                                gson.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                // Messages of 50 characters or fewer are shown as sent; longer
                                // ones fall to the generic text.
                                gson.msg!!.length <= 50 -> {
                                    gson.msg
                                }
                                else -> {
                                    "服务器内部错误"
                                }
                            }
                            gson.msg = msg
                            gson
                        } else {
                            val obj = JSONObject()
                            obj.put("code", e.code())
                            obj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            val gson = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                            gson
                        }
                    } catch (err: Exception) {
                        val obj = JSONObject()
                        obj.put("code", e.code())
                        obj.put("msg", "服务器重启中，请稍后重试：$err")
                        val gson = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                        gson
                    }
                }
                is SocketTimeoutException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "网络异常，请求发送失败或者请求超时")
                    val gson = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                    gson
                }
                is UnknownHostException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "访问异常，请检查链接和网络开关")
                    val gson = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                    gson
                }
                is ConnectException -> {
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", "服务器正在重启中")
                    val gson = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                    gson
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Falls back from localizedMessage to message to the stack trace, so err is
                    // not null at the next step.
                    val err = if (e.localizedMessage != null) {
                        e.localizedMessage
                    } else if (e.message != null) {
                        e.message
                    } else {
                        e.stackTraceToString()
                    }
                    val msg = if (err!!.isBlank()) {
                        "数据解析异常"
                    } else {
                        when {
                            err.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }
                            // The 503 test runs first, so a short message containing "503" gets
                            // the busy text rather than being echoed.
                            err.length < 30 -> {
                                "数据错误，请稍后重试：${err}"
                            }
                            // Only reached by messages of 30 characters or more.
                            err.startsWith("Connection") -> {
                                "服务器重启中"
                            }
                            else -> "数据解析异常"
                        }
                    }
                    val obj = JSONObject()
                    obj.put("code", -1)
                    obj.put("msg", msg)
                    val gson = Gson().fromJson(obj.toString(), ContractBeanV2::class.java)
                    gson
                }
            } as ContractBeanV2
        }
    }

}
