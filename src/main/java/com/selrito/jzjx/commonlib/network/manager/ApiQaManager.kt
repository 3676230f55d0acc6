/*
 * Uploads a file, given either as a URI or as a File, to the QA endpoint chosen by the client
 * role, and sends a few QA requests whose bodies are built with bodyObj. An upload starts in the
 * URI overload, which copies the content to a file, then passes to the File overload, which calls
 * the teacher or student endpoint. Neither upload overload nor publishComment throws on a failed
 * request; each returns a data object whose msg holds a message for the user. Coroutine
 * cancellation is always rethrown. Every request goes through the single api service.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FileManager
import com.jalrenex.lib.bean.qa.UploadData
import com.selrito.jzjx.commonlib.network.api.ApiQa
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

object ApiQaManager : ApiManager() {

    /**
     * Created once, when ApiQaManager is first accessed, and shared by every call below.
     */
    val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Returns the server's UploadData on success. Any other Exception except cancellation yields
     * an UploadData built from BaseData defaults with a non-blank msg. The File overload already
     * maps its own request failures other than cancellation, so this catch only sees errors from
     * resolving the file or from filePart.
     */
    suspend fun uploadFile(context: Context, uri: Uri): UploadData {
        return try {
            // A null result becomes a RuntimeException, which lands in the else branch below. Its
            // message is under 30 characters, so it is shown after the "数据错误，请稍后重试：" prefix.
            val file = FileManager.uriToExternalFile(context, uri) ?: throw RuntimeException("找不到文件")
            uploadFile(file)
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation working instead of turning it into an error
            // result.
            if (e is CancellationException) throw e
            // Turn the failure into an UploadData carrying a readable message
            val json = JSONObject(Gson().toJson(BaseData()))
            val error: UploadData = when (e) {
                is HttpException -> {
                    Log.i("BeanError","HttpException")
                    // errorBody() may be null, so let runs on a nullable string, and null and
                    // blank bodies share the first branch.
                    e.response()?.errorBody()?.string().let {
                        if (it.isNullOrBlank()) {
                            if (e.message().isNotBlank()) json.put("msg", if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else "服务器错误，请稍后重试：${e.message()}")
                            // An error body that is blank or null gets a message built only from
                            // the HTTP status line; with a message longer than 30 characters or
                            // one containing "503", the status code is shown instead of the
                            // message text. A blank status message leaves msg blank for the
                            // status-code mapping below.
                            Gson().fromJson(json.toString(),UploadData::class.java)
                        } else {
                            // The error body is read as a JSON object with a msg field. getString
                            // throws when msg is missing or the body is not JSON, and the catch
                            // falls back to the default template so that the status-code mapping
                            // below fills msg.
                            try {
                                JSONObject(it).apply {
                                    // Example: a body msg of "503 Service Unavailable" becomes the
                                    // restart message. Any other msg over 30 characters is
                                    // replaced by a generic server error, and shorter ones are
                                    // shown as sent.
                                    put("msg", if (getString("msg").startsWith("503")) {
                                        "服务器重启中，请稍后重试"
                                    } else if (getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else getString("msg"))
                                }.let { j ->
                                    Gson().fromJson(j.toString(), UploadData::class.java)
                                }
                            } catch (e1: Exception) {
                                Gson().fromJson(json.toString(),UploadData::class.java)
                            }
                        }
                    }.apply {
                        // Runs on whichever object the branches produced, so a blank msg from the
                        // server body or the template is filled from the HTTP status: 426, 401 and
                        // 403 get fixed texts.
                        if (msg.isNullOrBlank())
                            // In the else case, $code is the code field of the parsed object (the
                            // apply receiver), not e.code().
                            msg = when (e.code()) {
                                426 -> "用户名或密码错误"
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                else -> "服务器错误，请稍后重试：$code"
                            }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError","SocketTimeoutException")
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(),UploadData::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError","UnknownHostException")
                    json.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(json.toString(),UploadData::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError","ConnectException")
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(),UploadData::class.java)
                }
                else -> {
                    Log.i("BeanError",e.stackTraceToString())
                    Log.i("BeanError",e.localizedMessage ?: "")
                    Log.i("BeanError",e.message ?: "")
                    // The checks run in order. A message containing "503" wins first. Next, any
                    // message under 30 characters is shown. Only a message of 30 or more
                    // characters is tested for a "Connection" prefix; a 40-character "Connection
                    // reset by peer…" message gives the restart text.
                    json.put("msg", if (!e.localizedMessage.isNullOrBlank()) {
                        if ((e.localizedMessage ?: "").contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if ((e.localizedMessage?.length ?: 0) < 30) {
                            "数据错误，请稍后重试：${e.localizedMessage}"
                        } else if ((e.localizedMessage ?: "").startsWith("Connection")) {
                            "服务器重启中"
                        } else "数据解析异常"
                    } else "数据解析异常")
                    Gson().fromJson(json.toString(),UploadData::class.java)
                }
            }
            // Final guard so that msg is never blank, using the code field from the template or
            // the server body.
            if (error.msg.isNullOrBlank())
                error.msg = "数据错误：${error.code}"
            error
        }
    }


    /**
     * filePart(file) is the receiver of runCatching and is evaluated before it, so an exception
     * from it is not caught here and propagates to the caller.
     */
    suspend fun uploadFile(file: File) = filePart(file).runCatching {
        // ClientUtil.isTeacher() picks the teacher or student upload endpoint for the same part.
        if (ClientUtil.isTeacher())
            ApiQaManager.api.uploadFileTch(this)
        else
            ApiQaManager.api.uploadFileStu(this)
    }.getOrElse { e ->
        // Only exceptions other than cancellation are mapped; other throwables propagate
        if (e !is Exception || e is CancellationException) throw e
        // The mapping below matches the URI overload's catch block branch for branch, so both give
        // the same message for the same exception.
        val json = JSONObject(Gson().toJson(BaseData()))
        val error: UploadData = when (e) {
            is HttpException -> {
                Log.i("BeanError","HttpException")
                e.response()?.errorBody()?.string().let {
                    if (it.isNullOrBlank()) {
                        if (e.message().isNotBlank()) json.put("msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else if (e.message().contains("503")) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else "服务器错误，请稍后重试：${e.message()}")
                        Gson().fromJson(json.toString(),UploadData::class.java)
                    } else {
                        try {
                            JSONObject(it).apply {
                                put("msg", if (getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (getString("msg").length > 30) {
                                    "服务器错误，请稍后重试"
                                } else getString("msg"))
                            }.let { j ->
                                Gson().fromJson(j.toString(), UploadData::class.java)
                            }
                        } catch (e1: Exception) {
                            Gson().fromJson(json.toString(),UploadData::class.java)
                        }
                    }
                }.apply {
                    if (msg.isNullOrBlank())
                        msg = when (e.code()) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：$code"
                        }
                }
            }
            is SocketTimeoutException -> {
                Log.i("BeanError","SocketTimeoutException")
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(json.toString(),UploadData::class.java)
            }
            is UnknownHostException -> {
                Log.i("BeanError","UnknownHostException")
                json.put("msg", "网络异常，请检查网络")
                Gson().fromJson(json.toString(),UploadData::class.java)
            }
            is ConnectException -> {
                Log.i("BeanError","ConnectException")
                json.put("msg", "服务器正在重启中")
                Gson().fromJson(json.toString(),UploadData::class.java)
            }
            else -> {
                Log.i("BeanError",e.stackTraceToString())
                Log.i("BeanError",e.localizedMessage ?: "")
                Log.i("BeanError",e.message ?: "")
                json.put("msg", if (!e.localizedMessage.isNullOrBlank()) {
                    if ((e.localizedMessage ?: "").contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if ((e.localizedMessage?.length ?: 0) < 30) {
                        "数据错误，请稍后重试：${e.localizedMessage}"
                    } else if ((e.localizedMessage ?: "").startsWith("Connection")) {
                        "服务器重启中"
                    } else "数据解析异常"
                } else "数据解析异常")
                Gson().fromJson(json.toString(),UploadData::class.java)
            }
        }
        if (error.msg.isNullOrBlank())
            error.msg = "数据错误：${error.code}"
        error
    }

    /**
     * 网络答疑: the teacher's answer to a student's question (the same body as the teacher module's).
     */
    suspend fun handleOnlineStudent(id: Int, status: Int) = api.handleOnlineStudent(bodyObj {
        put("id", id)
        put("status", status)
    })

    /**
     * 直播课评价: a failure comes back as a BaseData whose msg tells the user what went wrong, as
     * uploadFile's do.
     */
    suspend fun publishComment(liveID: Int, comment: String, rate: Int): BaseData = try {
        // Returns the server's BaseData on success. The body carries the live id under liveId, the
        // comment text under content and the rating under rate.
        api.publishComment(bodyObj {
            put("liveId", liveID)
            put("content", comment)
            put("rate", rate)
        })
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Log.i("BeanError", e.toString())
        BaseData().apply {
            // Unlike uploadFile, a server msg from the error body is used unchanged, with no 503
            // or length rewriting. A body that is missing, is not JSON or lacks msg falls back to
            // the status code, giving "服务器错误，请稍后重试：500" for a 500.
            msg = when (e) {
                is HttpException -> e.response()?.errorBody()?.string()
                    ?.let { runCatching { JSONObject(it).getString("msg") }.getOrNull() }
                    ?: "服务器错误，请稍后重试：${e.code()}"
                is SocketTimeoutException -> "网络异常，请求发送失败或者请求超时"
                is UnknownHostException -> "网络异常，请检查网络"
                is ConnectException -> "服务器正在重启中"
                else -> "数据解析异常"
            }
        }
    }

    /** 手写板文件转码: starts transcoding the uploaded file at [url] for the lesson; data is the task id. */
    suspend fun createTiwTranscode(lessonID: Int, url: String?) = api.createTiwTranscode(bodyObj {
        // url is nullable and is put into the body as given.
        put("lessonId", lessonID)
        put("url", url)
    })

    /** The progress of the transcoding task [taskID] of the lesson. */
    suspend fun queryTiwTranscode(lessonID: Int, taskID: String) = api.queryTiwTranscode(taskID, lessonID)
}
