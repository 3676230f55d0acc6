/*
 * Wraps the ApiUpload Retrofit calls for image upload, recognition results, homework completion
 * checks, image deletion, recognition check submission and chunked video upload. Every Exception
 * other than cancellation that is raised inside a call's try block is turned into a bean of that
 * call's return type, so it does not escape. Each public suspend method builds whatever request
 * body or multipart part it needs and calls the shared api service. On failure it runs the same
 * classification: HttpException error bodies are parsed and their msg cleaned up, while timeouts,
 * unknown hosts and refused connections get fixed messages with code -1, and anything else gets a
 * message picked from the exception text. Callers therefore tell success from failure by the code
 * and msg fields of the returned bean rather than by catching. The only state the methods share is
 * the read-only api service, so no call order is required between them.
 */
package com.jalrenex.homework.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.homework.bean.upload.RecognitionResultBean
import com.jalrenex.homework.bean.upload.VideoResultBean
import com.jalrenex.homework.bean.vacation.VacationRecordData
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.body.InputStreamRequestBody
import com.jalrenex.lib.util.ClientUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import java.io.File
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Kotlin object, so a single instance serves the whole process and its api field is initialised on
 * first access to the object.
 */
object ApiUploadManager : ApiManager() {
    /**
     * ApiUpload service obtained once from RetrofitClient and reused by every method below.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiUpload::class.java)

    /**
     * Uploads a file as a multipart part named file, tagged with order and an optional homeworkID,
     * and returns the server's IntBean; on failure it returns an IntBean built from the error
     * instead of throwing. Example: a failing reply with body {"code":503,"msg":"503 Service
     * Unavailable","data":null} drops data, keeps code 503, and has msg replaced by the
     * server-restarting text.
     */
    suspend fun uploadImage(order: Int, file: File, homeworkID: Int? = null): IntBean {
        // asRequestBody reads the file only when the body is written during the request, so the
        // file has to still exist and be readable while api.uploadImage runs.
        val requestBody = file.asRequestBody("application/octet-stream".toMediaType())
        val bodyPart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        // The part is built before the try, so an exception while building it reaches the caller;
        // only failures of the request itself are mapped to a bean.
        return try {
            api.uploadImage(order, homeworkID, bodyPart)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine actually stops; treating it like the other
            // exceptions would turn a cancelled call into an error bean and let the caller carry
            // on.
            if (e is CancellationException) throw e
            // Logging runs only when ClientUtil.isDebug() returns true and never changes the
            // returned value.
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // HttpException covers replies with a non-success status. The next three branches
            // cover transport failures, and else takes everything else, for example a failure
            // while the response is read or converted.
            when (e) {
                is HttpException -> {
                    return try {
                        // An OkHttp error body can be consumed only once, so it is read into data
                        // here and reused for both the log and the parsing below; a missing
                        // response or body leaves data null.
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        // A null or blank body skips JSON parsing and goes to the else branch,
                        // which builds the bean from the HTTP status instead.
                        if (!data.isNullOrBlank()) {
                            // The data field is removed before Gson conversion so that whatever
                            // shape the server puts there in an error reply cannot break the
                            // mapping into IntBean; code and msg come from the body. A body that
                            // is not a JSON object throws here and lands in the catch below.
                            val json = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json.toString(), IntBean::class.java)
                            val msg = dataObj.msg
                            // msg is replaced by fixed text when it is empty, starts with 503, or
                            // is longer than 50 characters; otherwise the server's text is kept.
                            // Example: "order out of range" (18 characters) is kept, while a
                            // 120-character stack dump becomes the internal-error text.
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            // Empty body: code is the HTTP status and msg is the restarting text
                            // followed by the status message. So a 502 with reason Bad Gateway
                            // yields code 502 and a msg ending in Bad Gateway.
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json.toString(), IntBean::class.java)
                        }
                    } catch (ex: Exception) {
                        // Reached when the body could not be parsed, for example an HTML error
                        // page. code still comes from the HTTP status, and msg appends the parsing
                        // exception's toString.
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json.toString(), IntBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeouts, unknown hosts and refused connections all return code -1 with a
                    // fixed message, so callers can tell them apart only by msg.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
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
                    // Takes the first non-null of localizedMessage, message and the stack-trace
                    // text, so msg is never null; the stack trace is used only when both messages
                    // are null.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Checks run top to bottom, so "contains 503" wins over length, and the
                    // under-30 test wins over the Connection prefix. Examples: "HTTP 503" becomes
                    // the busy text; "Expected BEGIN_OBJECT" (21 characters) becomes the
                    // data-error text with that message appended; a 45-character message starting
                    // with Connection becomes the restarting text; any other long message becomes
                    // the parsing-error text.
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // The chosen text is returned with code -1, the same code the transport
                    // branches use.
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
            }
        }
    }

    /**
     * Same upload and error mapping as uploadImage, but the part's content comes from stream under
     * fileName, so callers can upload content they hold only as a stream.
     */
    suspend fun uploadImageByStream(
        order: Int,
        fileName: String,
        stream: InputStream,
        homeworkID: Int? = null
    ): IntBean {
        // stream is handed over unread, so it has to remain readable until the request in this
        // method has been sent.
        val requestBody = InputStreamRequestBody("application/octet-stream", stream)
        val bodyPart = MultipartBody.Part.createFormData("file", fileName, requestBody)
        // As in uploadImage, the part is built before the try. Every method here repeats the same
        // failure mapping, so a change to a message or threshold has to be made in each one.
        return try {
            api.uploadImage(order, homeworkID, bodyPart)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    return try {
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        if (!data.isNullOrBlank()) {
                            val json = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json.toString(), IntBean::class.java)
                            val msg = dataObj.msg
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            val json = JSONObject().apply {
                                put("code", e.code())
                                // e.message() is the reason phrase from the status line; if the
                                // server sends none, msg ends right after the colon.
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json.toString(), IntBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json.toString(), IntBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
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
                    // Example: "unexpected end of stream" has 24 characters, so it becomes the
                    // data-error text with that message appended.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
            }
        }
    }

    /**
     * Fetches the recognition result for one hwRecordID. On failure it returns a
     * RecognitionResultBean that has code and msg set and lacks the body's data field.
     */
    suspend fun recognitionResult(hwRecordID: Int): RecognitionResultBean {
        return try {
            api.recognitionResult(hwRecordID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    return try {
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        if (!data.isNullOrBlank()) {
                            // RecognitionResultBean needs a writable msg for the reassignment
                            // below, as do the other beans used in this object.
                            val json = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json.toString(), RecognitionResultBean::class.java)
                            val msg = dataObj.msg
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                // Example: a msg of "503 upstream" becomes the restarting text
                                // whatever the body's code is, because only msg is tested here.
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            val json = JSONObject().apply {
                                // code is the numeric HTTP status of the failed reply, for example
                                // 404.
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json.toString(), RecognitionResultBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json.toString(), RecognitionResultBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    // Every branch returns a new RecognitionResultBean parsed by Gson from a
                    // two-field JSON object, so no instance is shared between calls.
                    return Gson().fromJson(json.toString(), RecognitionResultBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json.toString(), RecognitionResultBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json.toString(), RecognitionResultBean::class.java)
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
                    // An exception whose message is an empty string keeps that empty string,
                    // because the elvis skips only null. The blank check then turns it into the
                    // parsing-error text.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json.toString(), RecognitionResultBean::class.java)
                }
            }
        }
    }

    /**
     * Sends a homework id, a list of record ids and a last-submit flag for a completion check. The
     * body is assembled inside the try, so a failure while building it is mapped like a request
     * failure.
     */
    suspend fun checkFinish(
        homeworkID: Int,
        hwRecordIDs: List<Int>,
        isLastSubmit: Boolean
    ): BaseData {
        // Ids are copied into a JSONArray in list order; an empty list yields an empty array, and
        // duplicates are kept.
        val hwRecordIds = JSONArray()
        // If put throws partway, the ids added so far stay in the array and the request still goes
        // out with that shorter list.
        try {
            for (id in hwRecordIDs) {
                hwRecordIds.put(id)
            }
        } catch (e: Exception) {
            // keep whatever ids were collected
        }
        return try {
            // The block given to bodyObj fills hwId, hwRecordIds and isLastSubmit, sending the
            // flag as 1 for true and 0 for false. Example: checkFinish(7, listOf(11, 12), true)
            // puts hwId 7, hwRecordIds [11,12] and isLastSubmit 1.
            val json = bodyObj {
                put("hwId", homeworkID)
                put("hwRecordIds", hwRecordIds)
                put("isLastSubmit", if (isLastSubmit) 1 else 0)
            }
            api.checkFinish(json)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    return try {
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        if (!data.isNullOrBlank()) {
                            val json1 = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json1.toString(), BaseData::class.java)
                            val msg = dataObj.msg
                            // The length limit is strict: a msg of exactly 50 characters is kept,
                            // and 51 or more is replaced.
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            val json1 = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json1.toString(), BaseData::class.java)
                        }
                    } catch (ex: Exception) {
                        // ex's toString includes the exception class name, for example an
                        // org.json.JSONException with its message, and is appended with no length
                        // limit.
                        val json1 = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json1.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    // Each bean is made by Gson from a JSON string, so the keys code and msg have
                    // to match how BaseData is mapped by Gson for these fields to be filled.
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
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
                    // Example: "Connection reset" has 16 characters, so the length test catches it
                    // first. It becomes the data-error text with "Connection reset" appended, not
                    // the restarting text.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Passes delete and hwRecordID straight to the service; nothing is checked here, so any value
     * the caller gives, including 0 or negatives, reaches the server.
     */
    suspend fun deleteImage(delete: Int, hwRecordID: Int): BaseData {
        return try {
            api.deleteImage(delete, hwRecordID)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    return try {
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        // A body consisting only of whitespace counts as blank and is handled like
                        // a missing body.
                        if (!data.isNullOrBlank()) {
                            val json1 = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json1.toString(), BaseData::class.java)
                            val msg = dataObj.msg
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            val json1 = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json1.toString(), BaseData::class.java)
                        }
                    } catch (ex: Exception) {
                        val json1 = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json1.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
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
                    // Example: a 70-character message containing 503 anywhere becomes the busy
                    // text, because the 503 check comes before the length check.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json2 = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json2.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Posts the whole list of VacationRecordData as a JSON array body and returns the server's
     * BaseData or a mapped error bean.
     */
    suspend fun recognitionCheckSubmit(dataList: List<VacationRecordData>): BaseData {
        return try {
            // Gson serialization happens inside the try, so a failure there ends in the else
            // branch with code -1; an empty list is sent as []. toRequestBody encodes the JSON
            // string using the charset named in the media type, here UTF-8.
            val requestBody = Gson().toJson(dataList).toRequestBody("application/json; charset=utf-8".toMediaType())
            api.recognitionCheckSubmit(requestBody)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    return try {
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        if (!data.isNullOrBlank()) {
                            // If the error body has no code field, the bean's code stays at
                            // whatever Gson leaves for a missing field; only the empty-body and
                            // unparsable-body branches set code from the HTTP status.
                            val json = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json.toString(), BaseData::class.java)
                            val msg = dataObj.msg
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json.toString(), BaseData::class.java)
                        }
                    } catch (ex: Exception) {
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json.toString(), BaseData::class.java)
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
                    // Example: an 80-character serialization message that neither contains 503 nor
                    // starts with Connection ends up as the parsing-error text.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * Uploads one chunk of a video: chunk holds the bytes for chunkIndex out of chunkCount, sent
     * alongside groupID, fileName, fileMD5 and videoDuration. Each chunk is a separate request, so
     * the caller drives the loop over chunks and decides what to do when one returns an error
     * bean.
     */
    suspend fun uploadVideo(
        groupID: Int,
        fileName: String,
        fileMD5: String,
        chunkIndex: Int,
        chunkCount: Int,
        videoDuration: String,
        chunk: ByteArray
    ): VideoResultBean {
        // The whole chunk is held in memory as a ByteArray, and its size is whatever the caller
        // chose when splitting the file.
        val requestBody = chunk.toRequestBody("application/octet-stream".toMediaType())
        // fileName is used twice: as the part's filename here and as a separate argument to the
        // service call below.
        val bodyPart = MultipartBody.Part.createFormData("file", fileName, requestBody)
        return try {
            // Arguments follow the order of the ApiUpload method. Swapping chunkIndex and
            // chunkCount would still compile, because both are Int.
            api.uploadVideo(groupID, fileName, fileMD5, chunkIndex, chunkCount, videoDuration, bodyPart)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    return try {
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        if (!data.isNullOrBlank()) {
                            val json = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json.toString(), VideoResultBean::class.java)
                            val msg = dataObj.msg
                            // Server text of up to 50 characters is kept, so a short
                            // chunk-specific error reaches the caller unchanged.
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json.toString(), VideoResultBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json.toString(), VideoResultBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(json.toString(), VideoResultBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json.toString(), VideoResultBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json.toString(), VideoResultBean::class.java)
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
                    // Example: "Connection closed by peer during chunk" has 38 characters, so it
                    // passes the length test and, starting with Connection, becomes the restarting
                    // text.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json.toString(), VideoResultBean::class.java)
                }
            }
        }
    }

    /**
     * Asks for upload progress by the same fileMD5 that uploadVideo sends with each chunk,
     * returning an IntBean. On failure the bean carries the mapped code and msg, so code has to be
     * checked before the result is used.
     */
    suspend fun uploadVideoProgress(fileMD5: String): IntBean {
        return try {
            api.uploadVideoProgress(fileMD5)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    return try {
                        val data = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", data ?: "No json")
                        }
                        if (!data.isNullOrBlank()) {
                            // A body that is a JSON array rather than an object makes JSONObject
                            // throw, so the catch below builds the bean from the status code.
                            val json = JSONObject(data).apply { remove("data") }
                            val dataObj = Gson().fromJson(json.toString(), IntBean::class.java)
                            val msg = dataObj.msg
                            dataObj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length > 50 -> "服务器内部错误"
                                else -> dataObj.msg
                            }
                            dataObj
                        } else {
                            val json = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            Gson().fromJson(json.toString(), IntBean::class.java)
                        }
                    } catch (ex: Exception) {
                        val json = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${ex}")
                        }
                        Gson().fromJson(json.toString(), IntBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
                is UnknownHostException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
                is ConnectException -> {
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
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
                    // The stack-trace text begins with the exception's class name, so unless it
                    // contains 503 or is under 30 characters, it becomes the parsing-error text.
                    var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    msg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：${msg}"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    val json = JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }
                    return Gson().fromJson(json.toString(), IntBean::class.java)
                }
            }
        }
    }
}
