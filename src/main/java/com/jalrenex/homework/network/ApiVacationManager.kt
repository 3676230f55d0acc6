/*
 * Wraps the vacation-homework endpoints of the ApiVacation Retrofit service in suspend functions
 * that each hand back a response bean. Each function calls one service method through the shared
 * api instance and, on failure, builds a JSON object holding code and msg, then parses it through
 * Gson into the same bean type the success path returns. HTTP errors reuse the server's error body
 * when it is a JSON object; timeouts, unknown hosts, refused connections and all other exceptions
 * get code -1 and a fixed or condensed message. classStatistic alone keeps responses in the
 * inherited cache keyed by homework id and can answer from it without a request, so it is the only
 * function whose result depends on earlier calls.
 */
package com.jalrenex.homework.network

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.homework.bean.vacation.VacationClassStatisticBean
import com.jalrenex.homework.bean.vacation.VacationContentBean
import com.jalrenex.homework.bean.vacation.VacationRecordBean
import com.jalrenex.homework.bean.vacation.VacationVideoListBean
import com.jalrenex.homework.bean.vacation.VacationVideoListData
import com.jalrenex.homework.bean.vacation.VerifyVacationBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil

import kotlin.coroutines.cancellation.CancellationException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Every public call here returns a bean instead of throwing. Any Exception from the request or
 * from parsing its response becomes a bean whose code and msg describe the failure, so callers
 * must check the result rather than catch. In homeworkContentTch, coroutine cancellation is
 * passed on to the caller instead.
 */
object ApiVacationManager : ApiManager() {

    /**
     * Obtained once, when the object is first initialized, from RetrofitClient.getInstance();
     * every function below sends its request through this one service instance.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiVacation::class.java)

    /**
     * groupID is always forwarded, while homeworkID defaults to null and is passed to the service
     * unchanged, so callers may omit it.
     */
    suspend fun homeworkContentTch(
        groupID: Int,
        homeworkID: Int? = null
    ): VacationContentBean {
        // Any Exception thrown by the request lands in the catch below, including HTTP error
        // statuses and body-parsing failures. Cancellation is rethrown; each other type is mapped
        // to its own code and message.
        return try {
            api.homeworkContentTch(
                groupId = groupID,
                homeworkId = homeworkID
            )
        } catch (e: Exception) {
            // CancellationException is itself an Exception, so without this rethrow the catch
            // would turn a cancelled coroutine into an ordinary error bean and the caller's scope
            // would not see the cancellation.
            if (e is CancellationException) throw e
            // Logged only when ClientUtil.isDebug is set; the mapping below runs the same way in
            // both modes.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // Reading the error body consumes it, so it is read here once and the string
                    // is reused. A missing response or body yields null, which sends control to
                    // the else branch with the HTTP status as code.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    // A null, empty or whitespace-only body cannot be parsed as JSON, so it takes
                    // the fallback branch instead of JSONObject.
                    if (!json.isNullOrBlank()) {
                        // The data field is dropped before Gson sees it, so whatever shape the
                        // server puts there on an error is never mapped onto the bean's data type;
                        // code and msg come through from the body as sent.
                        val errJson = JSONObject(json).apply { remove("data") }
                        // The server's msg is replaced when unusable. For example, a missing msg
                        // becomes the internal-error text, "503 Service Unavailable" becomes the
                        // restarting text, a 60-character msg becomes the internal-error text, and
                        // "作业不存在" (5 characters) is kept as is.
                        Gson().fromJson(errJson.toString(), VacationContentBean::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        // Used when the HTTP error carried no body text: code is the HTTP status
                        // (for example 502), and msg appends Retrofit's status message, which can
                        // be empty.
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
                    }
                } catch (err: Exception) {
                    // Reached when the body is not a JSON object (for example an HTML error page
                    // makes JSONObject throw) or when Gson rejects it; code is still the HTTP
                    // status, and msg appends the parse exception's toString, i.e. its class name
                    // and message.
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // Timeouts, unknown hosts and refused connections are distinct exception types, so
                // at most one of these three branches matches; each yields code -1 with a fixed
                // message and no detail from the exception.
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            } else if (e is ConnectException) {
                // A ConnectException means the socket could not be opened at all, and is mapped to
                // the fixed server-restarting text.
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            } else {
                // Any other exception, including JSON parsing errors from a successful response,
                // ends here; its details are only written to the log, and the caller gets a
                // condensed msg.
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // localizedMessage falls back to message by default, and stackTraceToString never
                // returns null, so msg is always a non-null string here, though it may be blank.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Checked in order: blank gives the parse-error text; a "503" anywhere (unlike the
                // startsWith test in the HTTP branch) gives the busy text; 30 or more characters
                // collapses to a fixed text; anything shorter is kept behind a prefix. For
                // example, "timeout" (7 characters) becomes "数据错误，请稍后重试：timeout".
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    // Only long messages are tested for a leading "Connection", so a 40-character
                    // "Connection reset by peer ..." message becomes the restarting text, while a
                    // short one such as "Connection reset" (16 characters) takes the prefixed
                    // branch instead.
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                // The bean is built by serializing the locally made object and parsing it back, so
                // the error result goes through the same Gson mapping as a server response; only
                // code and msg are set.
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            }
        }
    }

    /**
     * Both ids are required here, and the result has the same bean type as homeworkContentTch, so
     * callers can treat teacher and student content through one type.
     */
    suspend fun homeworkContentStu(
        homeworkID: Int,
        studentID: Int
    ): VacationContentBean {
        return try {
            // Any Exception from this call, including HTTP error statuses, falls to the catch
            // below and is mapped exactly as in homeworkContentTch.
            api.homeworkContentStu(
                homeworkId = homeworkID,
                studentID = studentID
            )
        } catch (e: Exception) {
            // Rethrown first so that cancellation is never turned into an error bean; every other
            // exception is mapped to a VacationContentBean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // Consumes the error body once; a null or blank result takes the branch that
                    // uses e.code() as code.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        // As above, data is removed so that only code and msg from the error body
                        // are mapped onto the bean.
                        val errJson = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(errJson.toString(), VacationContentBean::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
                    }
                } catch (err: Exception) {
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // Same condensing rules as homeworkContentTch: blank, contains "503", at least 30
                // characters, then a prefixed short message, tested in that order.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(errJson.toString(), VacationContentBean::class.java)
            }
        }
    }

    /**
     * 班级统计，按作业id缓存
     */
    suspend fun classStatistic(
        homeworkID: Int,
        isCache: Boolean = true
    ): VacationClassStatisticBean {
        // The homework id as a string is the only cache key, so entries from different homework
        // ids never collide, and a second call for the same id can reuse the first result.
        val key = homeworkID.toString()
        return try {
            // With isCache false the lookup is skipped, yet the fresh response below still
            // replaces the entry, so a forced refresh also updates what later cached calls return.
            if (isCache) {
                val self = cache[key]
                // Only an entry whose isSuccess is true is returned; a missing entry or one stored
                // from a failed response falls through to a new request, which then overwrites it.
                if (self?.isSuccess == true) return cache[key] as VacationClassStatisticBean
            }
            // Every response that arrives without an exception is stored, whether or not it
            // reports success; error beans built in the catch below are never stored.
            api.classStatistic(homeworkID).apply {
                cache[key] = this
            }
        } catch (e: Exception) {
            // Unlike the other functions, this one writes no RequestError log before mapping; the
            // mapping itself is the same as in homeworkContentTch.
            if (e is CancellationException) throw e
            if (e is HttpException) {
                try {
                    // The error body can be read only once, so it is kept in json for both the
                    // debug log and the parse.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val errJson = JSONObject(json).apply { remove("data") }
                        // The server's msg is kept only when it is present, does not start with
                        // "503" and has at most 50 characters.
                        Gson().fromJson(errJson.toString(), VacationClassStatisticBean::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        // Without an error body, code is the HTTP status, for example 500, and msg
                        // carries Retrofit's status message after the prefix.
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), VacationClassStatisticBean::class.java)
                    }
                } catch (err: Exception) {
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    Gson().fromJson(errJson.toString(), VacationClassStatisticBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), VacationClassStatisticBean::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), VacationClassStatisticBean::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), VacationClassStatisticBean::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // msg is never null here; the chain ends in stackTraceToString, which always
                // returns a string.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                // The built bean carries only code and msg, so its data stays at the default Gson
                // gives it and no cache entry is written.
                Gson().fromJson(errJson.toString(), VacationClassStatisticBean::class.java)
            }
        }
    }

    /**
     * 视频列表
     */
    suspend fun videoList(
        groupID: Int,
        homeworkID: Int
    ): VacationVideoListBean {
        return try {
            // Both ids are required and passed to the service by parameter name.
            api.videoList(
                groupId = groupID,
                homeworkId = homeworkID
            )
        } catch (e: Exception) {
            // Cancellation leaves as an exception; any other failure comes back as a
            // VacationVideoListBean whose code and msg describe it.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        // Dropping data keeps an error payload's data field, whatever its shape,
                        // from being mapped onto the bean's list data.
                        val errJson = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(errJson.toString(), VacationVideoListBean::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), VacationVideoListBean::class.java)
                    }
                } catch (err: Exception) {
                    // The HTTP status from e is kept as code even when reading the error body
                    // itself failed, and the parse error text goes into msg.
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    Gson().fromJson(errJson.toString(), VacationVideoListBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), VacationVideoListBean::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), VacationVideoListBean::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), VacationVideoListBean::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // Condensed by the same ordered checks as in homeworkContentTch; for example, a
                // blank message becomes the parse-error text.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(errJson.toString(), VacationVideoListBean::class.java)
            }
        }
    }

    /**
     * 视频设置
     */
    suspend fun videoUpdate(video: VacationVideoListData): BaseData {
        // The whole VacationVideoListData object is serialized by Gson into the request body, so
        // every field Gson writes is sent as the video settings.
        val json = Gson().toJson(video)

        // Declares the body as UTF-8 JSON; the serialization runs before the try, so only the
        // request and its response pass through the mapping below.
        val body = json.toRequestBody(
            "application/json; charset=utf-8".toMediaType()
        )

        return try {
            // Returns the server's BaseData unchanged on success; callers check code and msg,
            // since no exception escapes except cancellation.
            api.videoUpdate(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // This json names the error response body and shadows the request JSON built
                    // above; the request JSON is not used in the catch.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val errJson = JSONObject(json).apply { remove("data") }
                        // Parsed straight into BaseData, with the same msg replacement rules as
                        // the other functions.
                        Gson().fromJson(errJson.toString(), BaseData::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), BaseData::class.java)
                    }
                } catch (err: Exception) {
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    // Reached when the error body is present but not a JSON object Gson can map;
                    // code is still the HTTP status.
                    Gson().fromJson(errJson.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // Same ordered rules: blank, contains "503", at least 30 characters (with a
                // leading "Connection" check), otherwise a prefix.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            }
        }
    }

    /**
     * 保存视频播放的进度
     * @param videoID 视频ID
     * @param progress 视频进度
     */
    suspend fun saveVideoProgress(
        videoID: Int,
        progress: Double
    ): BaseData {
        return try {
            // Both the video id and the progress value are passed to the service unchanged; no
            // range check is made here.
            api.saveVideoProgress(
                videoID = videoID,
                progress = progress
            )
        } catch (e: Exception) {
            // Rethrowing keeps a cancelled save from returning a failure bean; all other failures
            // become a BaseData.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // A null response or body yields null, and a blank string also goes to the
                    // fallback branch.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val errJson = JSONObject(json).apply { remove("data") }
                        // If the body has no msg, the generic internal-error text is used; a msg
                        // starting with "503" is replaced with the restarting text.
                        Gson().fromJson(errJson.toString(), BaseData::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), BaseData::class.java)
                    }
                } catch (err: Exception) {
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    Gson().fromJson(errJson.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // Code -1 marks a failure that produced no HTTP status, as in every non-HTTP
                // branch.
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // For example, a 45-character message not starting with "Connection" becomes the
                // parse-error text, and one containing "503" becomes the busy text regardless of
                // length.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(errJson.toString(), BaseData::class.java)
            }
        }
    }

    /**
     * 校验假期作业id
     * @param homeworkID 作业id
     */
    suspend fun verifyVacationHomework(homeworkID: Int): VerifyVacationBean {
        return try {
            // The homework id is sent as the only argument; the verification outcome is in the
            // returned bean's code and msg.
            api.verifyVacationHomework(homeworkID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        // Only data is removed, so any other fields in the error body still reach
                        // the VerifyVacationBean through Gson.
                        val errJson = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        // Fallback when the error response has no usable body text: code is the
                        // HTTP status and msg ends with Retrofit's status message.
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
                    }
                } catch (err: Exception) {
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    // A parse failure of the error body yields the same shape of bean, with the
                    // exception's toString appended to msg.
                    Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // Condensed with the same rules as in homeworkContentTch, applied in the same
                // order.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            }
        }
    }

    /**
     * 校验假期作业码
     * @param code 作业校验码
     * @param schoolID 学校id
     */
    suspend fun verifyVacationCode(code: String, schoolID: Int): VerifyVacationBean {
        return try {
            // The code string and the school id are passed positionally to the service, in this
            // order, without trimming or checks.
            api.verifyVacationCode(code, schoolID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // Read once; the value also feeds the debug log before parsing.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        // JSONObject throws when the body is not a JSON object; that is caught
                        // below and becomes a bean with the HTTP status as code.
                        val errJson = JSONObject(json).apply { remove("data") }
                        Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java).apply {
                            // A short msg such as "校验码错误" (5 characters) is shown as is, while one
                            // over 50 characters is replaced with the generic internal-error text.
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
                    }
                } catch (err: Exception) {
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // Even a message that is only spaces is treated as blank and becomes the
                // parse-error text.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                Gson().fromJson(errJson.toString(), VerifyVacationBean::class.java)
            }
        }
    }

    /**
     * 假期作业记录列表
     * @param homeworkID 作业id
     */
    suspend fun vacationRecordList(homeworkID: Int): VacationRecordBean {
        return try {
            // The homework id is the only argument; the records are returned in the bean as the
            // service delivers them.
            api.vacationRecordList(homeworkID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                try {
                    // The error body is read only here, so later branches reuse this json instead
                    // of reading again.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", json ?: "No json")
                    if (!json.isNullOrBlank()) {
                        val errJson = JSONObject(json).apply { remove("data") }
                        // The msg rules here match every other function, so the same server error
                        // reads the same across screens.
                        Gson().fromJson(errJson.toString(), VacationRecordBean::class.java).apply {
                            msg = if (msg.isNullOrBlank()) "服务器内部错误"
                            else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误"
                            else msg
                        }
                    } else {
                        val errJson = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }
                        Gson().fromJson(errJson.toString(), VacationRecordBean::class.java)
                    }
                } catch (err: Exception) {
                    // If reading or parsing the error body throws, the HTTP status is kept as code
                    // and the exception text is appended to msg.
                    val errJson = JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：${err}")
                    }
                    Gson().fromJson(errJson.toString(), VacationRecordBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(errJson.toString(), VacationRecordBean::class.java)
            } else if (e is UnknownHostException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(errJson.toString(), VacationRecordBean::class.java)
            } else if (e is ConnectException) {
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }
                Gson().fromJson(errJson.toString(), VacationRecordBean::class.java)
            } else {
                if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                // The last fallback, stackTraceToString, is taken only when both localizedMessage
                // and message are null, and being long it then collapses to a fixed text.
                var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                if (msg.isBlank()) msg = "数据解析异常"
                else if (msg.contains("503")) msg = "网络繁忙，请稍后再试"
                else if (msg.length >= 30) {
                    msg = if (msg.startsWith("Connection")) "服务器重启中"
                    else "数据解析异常"
                } else msg = "数据错误，请稍后重试：$msg"
                val errJson = JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }
                // Returns a record bean with code -1 and the condensed msg; its data stays unset
                // because the built JSON has only code and msg.
                Gson().fromJson(errJson.toString(), VacationRecordBean::class.java)
            }
        }
    }

}
