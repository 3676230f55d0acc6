package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.HwkResourceSourceBean
import com.jalrenex.lib.bean.resources.ResourceRegionBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Resource source and resource region requests; every failure is turned into a bean
// that carries an error code and a message.
object ApiLibResourceImpl : ApiManager() {
    /**
     * The service is created once, when the object is first used, and shared by both requests.
     */
    private val api =
        RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    private val SOFT_errorMsgs = "数据错误，请稍后重试："

    private val SOFT_errorMsg = "数据解析异常"

    private val errorMsgs = "服务器重启中，请稍后重试："

    private val serverErrorMsgs = "服务器内部错误"

    private val connectErrorMsg = "服务器正在重启中"

    private val socketTimeoutErrorMsg = "网络异常，请求发送失败或者请求超时"

    private val unknownHostErrorMsg = "访问异常，请检查链接和网络开关"

    private val emptyMsg = "服务器重启中，请稍后重试"

    /**
     * Any Exception from the call is returned as a HwkResourceSourceBean with code and msg set,
     * instead of being thrown. Callers tell success from failure by inspecting the bean.
     */
    suspend fun resourceSource(levelID: Int, subjectID: Int) : HwkResourceSourceBean {
        return try {
            api.resourceSource(levelID, subjectID)
        } catch (error: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", error.toString())
            }
            if (error is HttpException) {
                try {
                    // The error body can be read only once, so it is kept in errorBody and reused
                    // for logging and parsing.
                    val errorBody = error.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    if (errorBody != null && errorBody.isNotBlank()) {
                        val errorJson = JSONObject(errorBody)
                        // The data field is dropped before Gson maps the body, so an error payload
                        // whose data has an unexpected shape cannot break the mapping. Only fields
                        // such as code and msg reach the bean.
                        errorJson.remove("data")
                        val errorBeanData =
                            Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
                        val msg = errorBeanData.msg
                        // The rules are checked in order. A null or blank msg becomes the generic
                        // server message, and a msg starting with "503" becomes emptyMsg. Any
                        // other msg longer than 50 characters is also replaced; shorter ones are
                        // kept as sent.
                        errorBeanData.msg = when {
                            msg.isNullOrBlank() -> serverErrorMsgs
                            msg.startsWith("503") -> emptyMsg
                            msg.length > 50 -> serverErrorMsgs
                            else -> errorBeanData.msg
                        }
                        errorBeanData
                    } else {
                        // A missing or blank body still yields a bean carrying the HTTP status and
                        // the status message from the response.
                        val errorJson = JSONObject()
                        errorJson.put("code", error.code())
                        errorJson.put("msg", errorMsgs + error.message())
                        Gson().fromJson(
                            errorJson.toString(),
                            HwkResourceSourceBean::class.java
                        )
                    }
                } catch (parseError: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", error.code())
                    errorJson.put("msg", errorMsgs + parseError)
                    Gson().fromJson(
                        errorJson.toString(),
                        HwkResourceSourceBean::class.java
                    )
                }
            } else if (error is SocketTimeoutException) {
                val errorJson = JSONObject()
                // The code -1 marks transport failures that never produced an HTTP status. HTTP
                // errors carry the real status code instead.
                errorJson.put("code", -1)
                errorJson.put("msg", socketTimeoutErrorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            } else if (error is UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", unknownHostErrorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            } else if (error is ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", connectErrorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            } else {
                // Full detail is logged only in debug builds; release builds see only the mapped
                // message.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.message ?: "")
                }
                // stackTraceToString never returns null, so errorMsg is always a non-null string,
                // though it may be blank.
                var errorMsg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                errorMsg = if (errorMsg.isBlank()) {
                    SOFT_errorMsg
                } else {
                    // The order of these checks matters. Any message containing "503" is caught
                    // first, whatever its length. The "Connection" prefix is only reached at 30
                    // characters or more. For example, "Connection reset" (16 characters) takes
                    // the short-message branch and gets the SOFT_errorMsgs prefix instead.
                    if (errorMsg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorMsg.length < 30) {
                        // Messages shorter than 30 characters are shown to the user with a prefix.
                        // Longer ones are replaced so a raw exception text never appears in full.
                        SOFT_errorMsgs + errorMsg
                    } else if (errorMsg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        SOFT_errorMsg
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", errorMsg)
                Gson().fromJson(errorJson.toString(), HwkResourceSourceBean::class.java)
            }
        }
    }

    /**
     * This follows the same error mapping as resourceSource, but produces a ResourceRegionBean.
     */
    suspend fun resourceRegion() : ResourceRegionBean {
        return try {
            api.resourceRegion()
        } catch (error: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", error.toString())
            }
            if (error is HttpException) {
                try {
                    val errorBody = error.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    if (errorBody != null && errorBody.isNotBlank()) {
                        val errorJson = JSONObject(errorBody)
                        // As in resourceSource, data is removed so only code and msg are mapped
                        // from the error payload.
                        errorJson.remove("data")
                        val errorBeanData =
                            Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
                        val msg = errorBeanData.msg
                        // Null or blank, a "503" prefix, and length over 50 are checked in that
                        // order, as in resourceSource.
                        errorBeanData.msg = when {
                            msg.isNullOrBlank() -> serverErrorMsgs
                            msg.startsWith("503") -> emptyMsg
                            msg.length > 50 -> serverErrorMsgs
                            else -> errorBeanData.msg
                        }
                        errorBeanData
                    } else {
                        val errorJson = JSONObject()
                        errorJson.put("code", error.code())
                        errorJson.put("msg", errorMsgs + error.message())
                        Gson().fromJson(
                            errorJson.toString(),
                            ResourceRegionBean::class.java
                        )
                    }
                } catch (parseError: Exception) {
                    val errorJson = JSONObject()
                    errorJson.put("code", error.code())
                    errorJson.put("msg", errorMsgs + parseError)
                    Gson().fromJson(
                        errorJson.toString(),
                        ResourceRegionBean::class.java
                    )
                }
            } else if (error is SocketTimeoutException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", socketTimeoutErrorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            } else if (error is UnknownHostException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", unknownHostErrorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            } else if (error is ConnectException) {
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", connectErrorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", error.message ?: "")
                }
                var errorMsg = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                errorMsg = if (errorMsg.isBlank()) {
                    SOFT_errorMsg
                } else {
                    // The "503" check comes first, then the under-30 length check. The
                    // "Connection" prefix is therefore only tested for messages of 30 characters
                    // or more.
                    if (errorMsg.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (errorMsg.length < 30) {
                        SOFT_errorMsgs + errorMsg
                    } else if (errorMsg.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        SOFT_errorMsg
                    }
                }
                val errorJson = JSONObject()
                errorJson.put("code", -1)
                errorJson.put("msg", errorMsg)
                Gson().fromJson(errorJson.toString(), ResourceRegionBean::class.java)
            }
        }
    }

}
