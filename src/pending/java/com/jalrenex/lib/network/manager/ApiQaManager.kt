package com.jalrenex.lib.network.manager

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.AppVersionBean
import com.jalrenex.lib.bean.qa.UploadData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiQa
import com.jalrenex.lib.util.ClientUtil.isDebug
import com.jalrenex.lib.util.ClientUtil.isTeacher
import com.jalrenex.lib.util.FileManager.uriToExternalFile
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import retrofit2.HttpException

// File upload and app version requests; a failed request is turned into a result
// object carrying an error code and a user-facing message.
object ApiQaManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    suspend fun uploadFile(context: Context, uri: Uri): UploadData {
        // A Uri that cannot be turned into a file yields code 1 without sending any request.
        val descFile = uriToExternalFile(context, uri) ?: return UploadData(null).apply {
            msg = "找不到文件"
            code = 1
        }

        return uploadFile(descFile)
    }

    suspend fun uploadFile(descFile: File): UploadData {
        // The part is always sent as a generic binary type, whatever the file's actual content.
        val requestBody = descFile.asRequestBody("application/octet-stream".toMediaType())
        val filePart = MultipartBody.Part.createFormData("file", descFile.name, requestBody)
        return try {
            // The upload endpoint depends on the client role. Both endpoints receive the same
            // multipart part named "file".
            if (isTeacher()) {
                api.uploadFileTch(filePart)
            } else {
                api.uploadFileStu(filePart)
            }
        } catch (e: Exception) {
            // Every failure is logged in debug builds before being mapped. The mapping itself does
            // not depend on the build type.
            if (isDebug()) Log.e("RequestError", "$e")

            if (e is HttpException) {
                try {
                    // The error body can be read only once, so it is read here and then used only
                    // through this string.
                    val json = e.response()?.errorBody()?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", json ?: "No json")
                    // With no body to parse, the code is the HTTP status and the message includes
                    // the HTTP reason phrase.
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), UploadData::class.java)
                    } else {
                        val j = JSONObject(json)
                        // The error body's data field is dropped before parsing, so data whose
                        // shape differs from the bean cannot make parsing fail. The returned
                        // result therefore never carries data, only code and msg.
                        j.remove("data")
                        Gson().fromJson(j.toString(), UploadData::class.java).apply {
                            // The server text is shown only when it is short and non-blank. Text
                            // starting with "503" becomes the restart notice, text over 50
                            // characters becomes a generic internal error, and a blank or absent
                            // msg also becomes the generic error.
                            msg = if (!msg.isNullOrBlank()) {
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }
                            } else "服务器内部错误"
                        }
                    }
                } catch (ce: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ce")
                    }.toString(), UploadData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                Gson().fromJson(JSONObject().apply {
                    // -1 marks failures where no HTTP response arrived, keeping them apart from
                    // HTTP status codes.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), UploadData::class.java)
            } else if (e is UnknownHostException) {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), UploadData::class.java)
            } else if (e is ConnectException) {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), UploadData::class.java)
            } else {
                if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                // Falls back to the stack trace text, so eMessage is never null even when the
                // exception has no message.
                val eMessage: String = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val msg = if (eMessage.isNotBlank()) {
                    // Order decides the outcome. A "503" anywhere wins first, then any text under
                    // 30 characters is shown verbatim. So "Connection reset" (16 chars) gets the
                    // data-error message with its text, and the "Connection" prefix check is
                    // reached only by messages of 30 or more characters.
                    if (eMessage.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (eMessage.length < 30) {
                        "数据错误，请稍后重试：$eMessage"
                    } else if (eMessage.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), UploadData::class.java)
            }
        }
    }

    /**
     * Failures map to the same codes and messages as uploads, so callers can handle both result
     * types alike.
     */
    suspend fun appVersion(): AppVersionBean {
        return try {

            // A successful response is returned as the service produced it, with no rewriting of
            // its msg.
            api.appVersion()
        } catch (e: Exception) {
            if (isDebug()) Log.e("RequestError", "$e")

            if (e is HttpException) {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", json ?: "No json")
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), AppVersionBean::class.java)
                    } else {
                        val j = JSONObject(json)
                        j.remove("data")
                        Gson().fromJson(j.toString(), AppVersionBean::class.java).apply {
                            msg = if (!msg.isNullOrBlank()) {
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    msg
                                }
                            } else "服务器内部错误"
                        }
                    }
                } catch (ce: Exception) {
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ce")
                    }.toString(), AppVersionBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), AppVersionBean::class.java)
            } else if (e is UnknownHostException) {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), AppVersionBean::class.java)
            } else if (e is ConnectException) {
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), AppVersionBean::class.java)
            } else {
                if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                val eMessage: String = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                val msg = if (eMessage.isNotBlank()) {
                    if (eMessage.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (eMessage.length < 30) {
                        "数据错误，请稍后重试：$eMessage"
                    } else if (eMessage.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                } else {
                    "数据解析异常"
                }
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), AppVersionBean::class.java)
            }
        }
    }

}
