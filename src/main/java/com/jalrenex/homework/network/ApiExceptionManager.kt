/*
 * Wraps the review-correction and missing-sheet calls of the Retrofit service so that callers get
 * a result bean back for almost any failure. Each public suspend function builds its arguments or
 * JSON body, calls the matching method on api, and returns the service's bean unchanged on
 * success. On failure it rethrows coroutine cancellation. Any other exception is mapped by kind
 * (HTTP error, timeout, unknown host, refused connection, anything else) to a bean of the
 * function's own return type, whose code and msg hold a Chinese message for the user. The
 * functions share no state besides api, and each repeats the same mapping, so a change to one
 * branch has to be copied into every function to keep their messages the same.
 */
package com.jalrenex.homework.network

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.homework.bean.exception.ClaimStudentBean
import com.jalrenex.homework.bean.exception.ErrStudentBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Stateless singleton. Because every function repeats one catch ladder, screens can show msg and
 * test code the same way whichever call they made.
 */
object ApiExceptionManager : ApiManager() {

    /**
     * Created when the object is first touched, then reused by every function. All requests go
     * through this single service instance.
     */
    private val api = RetrofitClient.instance.getServer(ApiException::class.java)


    // 复批批改-获取异常记录
    suspend fun getExpStudentList(
        homeworkID: Int,
        classNum: String,
        roleType: Int?
    ): ErrStudentBean {
        // Success path: the service's bean is returned as it arrived. Only thrown exceptions reach
        // the mapping below, so a bean whose own code marks an error passes through untouched.
        return try {
            return api.getExpStudentList(homeworkID, classNum, roleType)
        } catch (e: Exception) {
            // Must stay first in the catch. CancellationException matches none of the when
            // branches, so it would otherwise land in else and come back as a bean with code -1,
            // and the cancelled coroutine would carry on as if the call had finished.
            if (e is CancellationException) throw e
            // Every log line in this object depends on ClientUtil.isDebug, so release builds turn
            // failures into beans and write nothing to the log.
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            // The branches are checked top to bottom. The three network types are separate
            // exception classes, so each failure reaches exactly one branch.
            when (e) {
                is HttpException -> {
                    try {
                        // For a non-2xx status, Retrofit throws HttpException and the server's
                        // error payload is still in errorBody. string() consumes that stream, so
                        // it is read once into errorJson, and the logged text and the parsed text
                        // are the same.
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        // An error body that is null, empty or only whitespace skips parsing and
                        // goes to the synthetic bean in the else branch, which is built from the
                        // HTTP status.
                        if (errorJson != null && errorJson.isNotBlank()) {
                            // data is removed before Gson sees the payload. An error response's
                            // data may not match the shape the bean declares, and a mismatch would
                            // make fromJson throw. This way only code, msg and the other top-level
                            // fields are read.
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            // If the error body is not a JSON object (for example an HTML error
                            // page), the JSONObject constructor above has already thrown, and
                            // control jumps to the inner catch instead of reaching this line.
                            val dataBean = Gson().fromJson(dataJson.toString(), ErrStudentBean::class.java)
                            // msg is rewritten in place. A msg that is missing or blank in the
                            // payload becomes the generic "internal server error" text. A
                            // non-blank msg is kept unless one of the two rules below replaces it.
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    // The 503 test comes before the length test. So "503 Service
                                    // Temporarily Unavailable" becomes the "server restarting,
                                    // retry later" text whatever its length.
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    // Server messages over 50 characters, such as a raw stack
                                    // trace or SQL error, are swapped for "internal server error".
                                    // A 12-character business message like "作业不存在，请刷新" is shown as
                                    // is.
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            // The parsed bean keeps the server's code and every field except data.
                            // The caller sees the server's own error code, not the HTTP status.
                            dataBean
                        } else {
                            // No usable body, so a bean is built from the status alone. For
                            // example, a 502 with reason phrase "Bad Gateway" yields code 502 and
                            // msg "服务器重启中，请稍后重试：Bad Gateway".
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    // e.message() is the HTTP reason phrase. When the server sends
                                    // none, msg ends right after the colon.
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                ErrStudentBean::class.java
                            )
                        }
                    } catch (be: Exception) {
                        // Catches any failure while reading or parsing the error body, including a
                        // non-JSON body. The outer e still supplies the HTTP status as code, and
                        // be.toString() (exception class plus message) is appended to the restart
                        // text so the cause shows in the UI.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            ErrStudentBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Every non-HTTP branch sets code -1. Callers can tell client-side network
                    // failures from server responses, which always carry a real status or the
                    // server's own code.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        ErrStudentBean::class.java
                    )
                }

                is UnknownHostException -> {
                    // DNS lookup failed, which usually means no network or a wrong host. The
                    // message asks the user to check the link and the network switch.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        ErrStudentBean::class.java
                    )
                }

                is ConnectException -> {
                    // A refused connection (host reachable but nothing listening on the port) is
                    // reported as "the server is restarting".
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        ErrStudentBean::class.java
                    )
                }

                else -> {
                    // Anything not matched above ends up here, most often a Gson or JSON mapping
                    // error thrown while converting a successful response.
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // Throwable's localizedMessage defaults to message, and the stack trace is the
                    // last resort when both are null. The stack trace is always long, so it can
                    // only reach the 503 branch or the final generic text below.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    // The rules apply in order, and the first match wins. A blank
                                    // text becomes the generic "data parsing error".
                                    errorMsg.isBlank() -> "数据解析异常"
                                    // Any mention of 503 anywhere in the text gives the "network
                                    // busy" message, before length is considered.
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    // Short messages are shown with a prefix. For example,
                                    // "Connection reset" (16 characters) becomes
                                    // "数据错误，请稍后重试：Connection reset", because this rule is checked
                                    // before the Connection rule.
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    // Only reached by texts of 30 or more characters. For example,
                                    // "Connection closed by peer unexpectedly" (38 characters)
                                    // becomes "server restarting". Longer texts that match nothing
                                    // get "data parsing error".
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        ErrStudentBean::class.java
                    )
                }
            }
        }
    }


    // 复批批改-获取待认领学生
    suspend fun getClaimStudentList(
        homeworkID: Int,
        keywords: String
    ): ClaimStudentBean {
        // Same exception-to-bean mapping as getExpStudentList. Every fallback is deserialized as
        // ClaimStudentBean, so the caller reads code and msg from the type it expects.
        return try {
            // homeworkID and keywords go to the service as given. No trimming or empty check
            // happens here.
            return api.getClaimStudentList(homeworkID, keywords)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            // The payload with data removed is read as ClaimStudentBean, so any
                            // list the bean holds is left unfilled rather than taken from the
                            // error payload.
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), ClaimStudentBean::class.java)
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                ClaimStudentBean::class.java
                            )
                        }
                    } catch (be: Exception) {
                        // e.code() is the HTTP status of the outer HttpException, still reachable
                        // here even though reading its body failed.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            ClaimStudentBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        ClaimStudentBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        ClaimStudentBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        ClaimStudentBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        ClaimStudentBean::class.java
                    )
                }
            }
        }
    }


    // 复批批改-确认认领
    suspend fun confirmClaim(
        recordIDs: List<Int>,
        studentID: Int
    ): BaseData {
        // Built outside the try, so the ID list becomes a JSON array before any request is
        // attempted. An empty recordIDs list sends an empty hwRecordIds array.
        val idArray = JSONArray().apply {
            recordIDs.forEach {
                put(it)
            }
        }
        return try {
            // The body pairs the record IDs with the one student being claimed. The keys
            // hwRecordIds and studentId are the names the service receives.
            val body = bodyObj {
                put("hwRecordIds", idArray)
                put("studentId", studentID)
            }
            // Returns BaseData, so a claim reports only success or failure through code and msg.
            // No claimed data comes back.
            return api.confirmClaim(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), BaseData::class.java)
                            // The msg rules match getExpStudentList: 503 first, then the
                            // 50-character cap, then the blank fallback.
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        }
                    } catch (be: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }


    // 复批批改-确认重拍
    suspend fun confirmRepeat(
        homeworkID: Int,
        groupID: String
    ): BaseData {
        return try {
            // Both identifiers go straight into the service call with no request body. groupID is
            // a String and is not checked for emptiness.
            return api.confirmRepeat(homeworkID, groupID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            // Failures are mapped exactly as in the functions above, with every fallback typed as
            // BaseData.
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), BaseData::class.java)
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        }
                    } catch (be: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }


    // 复批批改-不需要批阅
    suspend fun deleteSheet(
        homeworkID: Int,
        recordIDs: String
    ): BaseData {
        return try {
            // hwRecordId is put as the given String. Whatever list format recordIDs carries (for
            // example comma-separated IDs) reaches the server unchanged, since nothing here splits
            // or checks it.
            val body = bodyObj {
                put("hwId", homeworkID)
                put("hwRecordId", recordIDs)
            }
            // A successful reply is returned as BaseData. Callers look at code to learn whether
            // the sheets were marked as not needing review.
            return api.deleteSheet(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), BaseData::class.java)
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        }
                    } catch (be: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }


    // 复批批改-修改试卷顺序
    suspend fun editSheetOrder(
        imageList: List<IntStringEntity>
    ): BaseData {
        return try {
            // The body is a JSON array of {id, pageNumber} objects, not an object, so the service
            // receives the whole new order in one request.
            val body = bodyArray {
                imageList.forEachIndexed { index, entity ->
                    if (entity.intValue > 0) {
                        put(
                            JSONObject().apply {
                                put("id", entity.intValue)
                                // Page numbers start at 1. They come from the entry's position in
                                // imageList, not from anything stored in the entity.
                                put("pageNumber", index + 1)
                            }
                        )
                    }
                }
            }
            // An empty imageList, or one where every intValue is at most 0, still sends a request,
            // with an empty array.
            return api.editSheetOrder(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), BaseData::class.java)
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        }
                    } catch (be: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }


    // 复批批改-退回试卷
    suspend fun backSheet(
        imageList: List<Int>
    ): BaseData {
        return try {
            // The body is a plain JSON array of the sheet IDs in the given order, with no wrapping
            // object and no filtering. Duplicates are sent as they appear.
            val body = bodyArray {
                imageList.forEach {
                    put(it)
                }
            }
            // The reply, and every fallback below, is BaseData, so this call reports only code and
            // msg.
            return api.backSheet(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            // Same branch order as the other functions: an HTTP error body first, then timeout,
            // unknown host, refused connection, and the catch-all.
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), BaseData::class.java)
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        }
                    } catch (be: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }


    // 复批批改-替换试卷
    suspend fun replaceSheet(
        recordID: Int,
        url: String
    ): BaseData {
        return try {
            // One record is replaced per call. The new image is given by url, which is sent
            // unchanged under the key url.
            val body = bodyObj {
                put("hwRecordId", recordID)
                put("url", url)
            }
            // Success returns the service's BaseData. A rejected replacement shows up as its code
            // unless the service answers with a non-2xx status, which is handled below.
            return api.replaceSheet(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), BaseData::class.java)
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        }
                    } catch (be: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        BaseData::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        BaseData::class.java
                    )
                }
            }
        }
    }


    // 补传试卷
    suspend fun uploadLackSheet(
        groupID: String,
        homeworkID: Int,
        pageNumber: Int,
        url: String
    ): IntBean {
        return try {
            // groupId, hwId and pageNumber together say where the missing sheet belongs, and url
            // gives its image. Each value is put exactly as the caller gave it.
            val body = bodyObj {
                put("groupId", groupID)
                put("hwId", homeworkID)
                put("pageNumber", pageNumber)
                put("url", url)
            }
            // Unlike the other write calls, this one returns IntBean, so the caller can read an
            // integer result on success.
            return api.uploadLackSheet(body)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        val errorJson = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug) Log.e("BeanError", errorJson ?: "No json")
                        if (errorJson != null && errorJson.isNotBlank()) {
                            val dataJson = JSONObject(errorJson).apply {
                                remove("data")
                            }
                            // Error payloads are parsed as IntBean with data removed, so the
                            // integer result is not filled from an error response.
                            val dataBean =
                                Gson().fromJson(dataJson.toString(), IntBean::class.java)
                            dataBean.msg = if (dataBean?.msg != null && dataBean.msg.isNotBlank()) {
                                when {
                                    dataBean.msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                    dataBean.msg.length > 50 -> "服务器内部错误"
                                    else -> dataBean.msg
                                }
                            } else {
                                "服务器内部错误"
                            }
                            dataBean
                        } else {
                            // The synthetic fallbacks are IntBean too and set only code and msg.
                            // Whatever integer field IntBean has is left as Gson leaves it for a
                            // missing key.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                }.toString(),
                                IntBean::class.java
                            )
                        }
                    } catch (be: Exception) {
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$be")
                            }.toString(),
                            IntBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        IntBean::class.java
                    )
                }

                is UnknownHostException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        IntBean::class.java
                    )
                }

                is ConnectException -> {
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        IntBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    // The same text selection as getExpStudentList: localizedMessage, then
                    // message, then the full stack trace.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put(
                                "msg",
                                when {
                                    // The catch-all rules match the other functions, so "数据解析异常"
                                    // is what callers see for most unexpected errors from this
                                    // upload.
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                            )
                        }.toString(),
                        IntBean::class.java
                    )
                }
            }
        }
    }
}
