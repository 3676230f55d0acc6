/*
 * Wraps calls to the ApiQa Retrofit service in suspend methods that return either the server's
 * bean or a substitute bean of the same type describing the failure, so callers inspect code and
 * msg instead of catching exceptions. Each method runs one api call inside a try; on failure it
 * logs when isDebug() is true and branches on the exception type. An HttpException's error body is
 * parsed with its data field removed and its msg filtered; timeouts, DNS failures and refused
 * connections get fixed texts with code -1; anything else gets a text picked from the exception's
 * own message. Substitute beans are produced by writing code and msg into a JSONObject and reading
 * it back with Gson, so no payload is set on them. The object's only state is the shared api
 * proxy, and request bodies are built with bodyObj and bodyFromString.
 */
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
import com.jalrenex.lib.bean.qa.SurveyBean
import com.jalrenex.lib.bean.qa.SurveyDetailBean
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.bean.qa.MsgCenterBean
import com.jalrenex.lib.bean.qa.MsgDetailBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.StuRegisterSchoolBean
import com.jalrenex.lib.bean.qa.RegisterChangeSheetBean
import com.jalrenex.lib.bean.qa.RegisterSheetListBean
import com.jalrenex.lib.bean.qa.BindPhoneData
import com.jalrenex.lib.bean.qa.SurveyParam
import org.json.JSONException
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.qa.WorkshopHomeworkBean
import com.jalrenex.lib.bean.qa.HwkReportBean
import com.jalrenex.lib.bean.qa.HwkReportDetailBean
import com.jalrenex.lib.bean.qa.HwkAnalysisBean
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.bean.qa.HwkListBean
import com.jalrenex.lib.bean.qa.HwkStartCorrectBean
import com.jalrenex.lib.bean.qa.QualityRoleBean
import com.jalrenex.lib.bean.qa.QualityTaskBean
import com.jalrenex.lib.bean.qa.QualityClassBean
import com.jalrenex.lib.bean.qa.QualityStuBean
import com.jalrenex.lib.bean.qa.QualityDetailBean
import com.jalrenex.lib.bean.qa.QualityStuStatBean
import com.jalrenex.lib.bean.qa.QualityRecallBean
import com.jalrenex.lib.bean.qa.QualitySubmitParams
import com.jalrenex.lib.bean.qa.HwkStuDetailBean
import com.jalrenex.lib.bean.qa.HwkStuItemDetailBean
import com.jalrenex.lib.bean.qa.HwkQuItemAnswerParams
import com.jalrenex.lib.bean.qa.HwkTchEditBean
import com.jalrenex.lib.bean.qa.CareerJumpBean
import kotlin.coroutines.cancellation.CancellationException

// File upload and app version requests; a failed request is turned into a result
// object carrying an error code and a user-facing message.

object ApiQaManager : ApiManager() {

    /**
     * Created when the object is first accessed and then shared by every method below, so all
     * requests go through the one ApiQa proxy that RetrofitClient's server produces; changing that
     * client's setup changes the behaviour of every call here at once.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    /**
     * Turns a content Uri into a local File with uriToExternalFile, then uploads it through the
     * File overload. If the copy yields null, it returns at once without any request: an
     * UploadData built from null with code 1 and a file-not-found text. Code 1 differs both from
     * the -1 used for network failures and from HTTP statuses, so callers can tell a missing file
     * apart.
     */
    suspend fun uploadFile(context: Context, uri: Uri): UploadData {
        val descFile = uriToExternalFile(context, uri) ?: return UploadData(null).apply {
            msg = "找不到文件"
            code = 1
        }

        // Both overloads end in the same upload and error mapping, so any change to the request or
        // to the failure handling belongs in the File version only.
        return uploadFile(descFile)
    }

    /**
     * Uploads one file as multipart form data and returns the server's UploadData, or an
     * UploadData carrying code and msg when the request fails. The role check picks the endpoint:
     * teacher accounts call uploadFileTch, all others uploadFileStu, both with the identical part.
     */
    suspend fun uploadFile(descFile: File): UploadData {
        // application/octet-stream is used for every file regardless of its extension, so the
        // server gets no content-type hint from this request; the bytes are read from disk when
        // Retrofit writes the request, not at this line.
        val requestBody = descFile.asRequestBody("application/octet-stream".toMediaType())
        // The part is named "file" and carries the file's own name as filename; for a file at
        // /x/y/a.jpg the server receives field name file and filename a.jpg, so renaming the local
        // copy changes what the server sees.
        val filePart = MultipartBody.Part.createFormData("file", descFile.name, requestBody)
        return try {
            // isTeacher() is evaluated on every upload rather than once when the object is
            // created, so the endpoint follows the role that holds at the moment of the call.
            if (isTeacher()) {
                api.uploadFileTch(filePart)
            } else {
                api.uploadFileStu(filePart)
            }
        } catch (e: Exception) {
            // The catch takes every Exception, which includes coroutine cancellation; rethrowing
            // it first lets the coroutine finish cancelling instead of handing the caller a bean
            // that looks like a server error.
            if (e is CancellationException) throw e
            // Debug-only log of the raw exception; when isDebug() is false nothing is printed at
            // any step of this mapping.
            if (isDebug()) Log.e("RequestError", "$e")

            // Retrofit raises HttpException for a non-2xx response; the server may still have sent
            // a JSON envelope with code and msg in the error body, and that envelope is preferred
            // over the bare status.
            if (e is HttpException) {
                try {
                    // string() consumes the OkHttp body, so it is read exactly once into json and
                    // that copy serves both logging and parsing; a failure while reading jumps to
                    // the inner catch below.
                    val json = e.response()?.errorBody()?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", json ?: "No json")
                    // No usable body: the HTTP status becomes code and the reason phrase from
                    // e.message() follows the restart text, e.g. a 502 with phrase Bad Gateway
                    // gives code 502 and Bad Gateway after the colon.
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), UploadData::class.java)
                    } else {
                        // The JSONObject constructor throws for anything that is not a JSON
                        // object, such as an HTML error page from a proxy or a top-level array
                        // like [], which sends control to the inner catch.
                        val errorJson = JSONObject(json)
                        // data is dropped before Gson reads the envelope, so an error payload
                        // whose shape does not match UploadData's data field cannot make
                        // deserialization fail; the resulting bean carries no upload data.
                        errorJson.remove("data")
                        // The bean keeps the code written in the body, not the HTTP status: a 400
                        // response whose body is {"code":1001,"msg":"bad file"} yields code 1001
                        // and, after filtering, msg bad file.
                        Gson().fromJson(errorJson.toString(), UploadData::class.java).apply {
                            // Only short, non-blank server texts reach the user: blank becomes the
                            // internal-error text, a text starting with 503 becomes the restart
                            // text, and anything over 50 characters is replaced by the
                            // internal-error text. A 50-character text is kept; a 51-character one
                            // is not.
                            msg = if (!msg.isNullOrBlank()) {
                                // msg is a mutable property of the bean, so it is re-read with !!
                                // here; the non-blank test just above has already ruled out null
                                // for this branch.
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    // Returned unchanged when it is 1 to 50 characters long and
                                    // does not begin with 503; for example "token expired" passes
                                    // straight through to the caller.
                                    msg
                                }
                            } else "服务器内部错误"
                        }
                    }
                } catch (ce: Exception) {
                    // Reached when reading the body, parsing it as JSON or the Gson read fails;
                    // the original HttpException still supplies the status as code, and ce's
                    // toString, such as an org.json.JSONException with its message, follows the
                    // restart text so the cause stays visible.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ce")
                    }.toString(), UploadData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // A connect or read that timed out never got an HTTP status, so code -1 marks a
                // failure the server never answered, which callers can tell apart from any server
                // code.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), UploadData::class.java)
            } else if (e is UnknownHostException) {
                // Host-name resolution failed, which usually means no network or a wrong host,
                // hence the text asking the user to check the link and the network switch; code is
                // -1.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), UploadData::class.java)
            } else if (e is ConnectException) {
                // The host resolved but the TCP connection was refused, which this mapping reports
                // to the user as a server restart, with code -1 because no response exists.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), UploadData::class.java)
            } else {
                // Everything not matched above ends here, such as a Gson or JSON error while
                // reading a successful response body; the full trace and both messages are logged
                // only in debug.
                if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                // localizedMessage, then message, then the stack trace: the result is never null,
                // and an exception with no message falls back to its trace, which starts with the
                // exception's class name.
                val eMessage: String = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Checks run in order: 503 anywhere wins, then any text under 30 characters is
                // shown raw after the data-error prefix, then texts starting with Connection get
                // the restart text. So "Connection reset", 16 characters, becomes the data-error
                // text with that message, not the restart text.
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
                // Code -1 with the chosen text; Gson fills only code and msg from this object, so
                // the returned UploadData holds no upload result.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), UploadData::class.java)
            }
        }
    }

    /**
     * Fetches app version information with no parameters and returns the server's AppVersionBean,
     * or an AppVersionBean whose code and msg describe the failure, using the same classification
     * as the upload method above.
     */
    suspend fun appVersion(): AppVersionBean {
        return try {

            api.appVersion()
        } catch (e: Exception) {
            // Rethrown before any mapping so that cancelling the caller's scope ends here instead
            // of producing a version bean with an error code that a screen might show.
            if (e is CancellationException) throw e
            if (isDebug()) Log.e("RequestError", "$e")

            if (e is HttpException) {
                try {
                    // Read once because the OkHttp body cannot be consumed twice; a missing
                    // response or a missing error body both leave json as null, which the blank
                    // check then handles.
                    val json = e.response()?.errorBody()?.string()
                    if (isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (isDebug()) Log.e("BeanError", json ?: "No json")
                    // For example an HTTP 503 with an empty body gives code 503 and the restart
                    // text followed by the reason phrase, typically Service Unavailable; no JSON
                    // parsing is attempted on this path.
                    if (json.isNullOrBlank()) {
                        Gson().fromJson(JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.toString(), AppVersionBean::class.java)
                    } else {
                        // Parsing a non-JSON body, for instance the plain text Bad Gateway, throws
                        // here and the inner catch builds the bean from the HTTP status instead.
                        val errorJson = JSONObject(json)
                        // Removing data means only the envelope fields are read; a data value
                        // whose shape does not fit AppVersionBean can therefore not make the Gson
                        // read fail.
                        errorJson.remove("data")
                        Gson().fromJson(errorJson.toString(), AppVersionBean::class.java).apply {
                            // Example: {"code":500,"msg":"503 upstream busy"} keeps code 500 and
                            // gets the restart text; {"code":500} without msg gets the
                            // internal-error text because a missing msg counts as blank.
                            msg = if (!msg.isNullOrBlank()) {
                                if (msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (msg!!.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    // Kept as the server sent it, since it is non-blank, does not
                                    // start with 503 and is at most 50 characters long.
                                    msg
                                }
                            } else "服务器内部错误"
                        }
                    }
                } catch (ce: Exception) {
                    // The HttpException still supplies the status code here; ce is whichever read
                    // or parse failure interrupted the body path, and its text is appended for
                    // diagnosis.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ce")
                    }.toString(), AppVersionBean::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // Timeout with no response: code -1 and the request-failed-or-timed-out text, the
                // same pairing used by the upload method.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), AppVersionBean::class.java)
            } else if (e is UnknownHostException) {
                // DNS lookup failed: code -1 and the text asking the user to check the link and
                // network switch.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), AppVersionBean::class.java)
            } else if (e is ConnectException) {
                // Connection refused after the host resolved: code -1 and the server-restarting
                // text.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), AppVersionBean::class.java)
            } else {
                // Debug logging of the trace, the localized message and the message, in that
                // order, for exceptions outside the four kinds handled above.
                if (isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (isDebug()) Log.i("BeanError", e.message ?: "")
                // Never null: the stack trace is the last fallback, so the checks below always
                // work on a real string even for exceptions created without a message.
                val eMessage: String = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Worked cases: "HTTP 503" contains 503 and gives the busy text; "timeout", 7
                // characters, gives the data-error prefix followed by timeout; a 60-character
                // parser message with neither gives the data-parse text.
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
                // Code -1 separates these client-side failures from server codes in the returned
                // bean; only code and msg are set.
                Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), AppVersionBean::class.java)
            }
        }
    }

    // Survey requests; a failed request is turned into a bean carrying an error code and message.
    suspend fun getSurveyList(searchKey: String?, page: Int, limit: Int): SurveyBean {
        // searchKey may be null and is passed on as is; page and limit are forwarded without any
        // check or adjustment, so paging arithmetic is the caller's concern.
        return try {
            api.getSurveyList(searchKey, page, limit)
        } catch (exception: Exception) {
            // Cancellation must escape the broad catch, otherwise the caller of a cancelled list
            // load would receive a SurveyBean that looks like a server error.
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
            // Only HttpException carries an error body worth parsing; every other branch builds
            // the bean from a fixed text or from the exception's own message.
            if (exception is HttpException) {
                try {
                    // errorBody() may be null when the response has none; the safe calls turn that
                    // into null, which the blank check below treats exactly like an empty body.
                    val errorJsonStr = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    // A non-blank body is treated as a JSON envelope; empty or whitespace-only
                    // bodies fall through to the status-based bean in the else branch.
                    if (!errorJsonStr.isNullOrBlank()) {
                        // Throws JSONException for text that is not a JSON object, which the catch
                        // below turns into a bean with the HTTP status as code.
                        val errorJsonObj = JSONObject(errorJsonStr)
                        // The list payload of an error response is never read; dropping it also
                        // keeps a data value of an unexpected shape from breaking the Gson read.
                        errorJsonObj.remove("data")
                        // warpBean takes code and msg from the envelope, so a body
                        // {"code":403,"msg":"no permission"} gives code 403 and keeps that
                        // 13-character msg.
                        val warpBean = Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
                        val errorInfo = warpBean.msg
                        // The when tests blank first, so the 503 and length tests only run on
                        // non-null text; the smart cast on the local errorInfo is what lets them
                        // skip !!.
                        warpBean.msg = when {
                            errorInfo.isNullOrBlank() -> "服务器内部错误"
                            errorInfo.startsWith("503") -> "服务器重启中，请稍后重试"
                            // Over 50 characters, for example a server stack trace sent as msg, is
                            // replaced by the internal-error text so the raw detail never reaches
                            // the screen.
                            errorInfo.length > 50 -> "服务器内部错误"
                            else -> warpBean.msg
                        }
                        warpBean
                    } else {
                        // Empty body: the status code such as 404 plus the restart text and the
                        // reason phrase, e.g. Not Found, after the colon.
                        val errorJsonObj = JSONObject()
                        errorJsonObj.put("code", exception.code())
                        errorJsonObj.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                        Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
                    }
                } catch (jsonException: Exception) {
                    // jsonException is whatever failed on the body path; its toString names the
                    // exception class and message and is appended after the colon of the restart
                    // text.
                    val errorJsonObj = JSONObject()
                    errorJsonObj.put("code", exception.code())
                    errorJsonObj.put("msg", "服务器重启中，请稍后重试：$jsonException")
                    Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
                }
            } else if (exception is SocketTimeoutException) {
                // Timeout: no response exists, so code -1 with the request-failed-or-timed-out
                // text.
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            } else if (exception is UnknownHostException) {
                // Unknown host: code -1 with the check-link-and-network text.
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            } else if (exception is ConnectException) {
                // Refused connection: code -1 with the server-restarting text.
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "服务器正在重启中")
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                // The fallback chain ends in the stack trace, so errorText is never null and the
                // when below needs no null case.
                val errorText = exception.localizedMessage?: exception.message?: exception.stackTraceToString()
                // Order decides the result: a 25-character text containing 503 gives the busy
                // text, not the data-error one, because contains("503") is tested before the
                // length check.
                val message = when {
                    errorText.isBlank() -> "数据解析异常"
                    errorText.contains("503") -> "网络繁忙，请稍后再试"
                    // Up to 29 characters is shown raw after the data-error prefix; a text of
                    // exactly 30 characters falls through to the Connection check.
                    errorText.length < 30 -> "数据错误，请稍后重试：$errorText"
                    // Only texts of 30 or more characters reach this test, so a short message
                    // starting with Connection never gets the restart text.
                    errorText.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                // Serialised and re-read by Gson so the returned SurveyBean has just code -1 and
                // the chosen msg set.
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", message)
                Gson().fromJson(errorJsonObj.toString(), SurveyBean::class.java)
            }
        }
    }

    /**
     * Fetches one survey by surveyID and returns its SurveyDetailBean, or a SurveyDetailBean
     * carrying code and msg when the call fails; the id is forwarded without validation, so 0 or a
     * negative id goes to the server as is.
     */
    suspend fun getSurveyDetail(surveyID: Int): SurveyDetailBean {
        return try {
            api.getSurveyDetail(surveyID)
        } catch (exception: Exception) {
            // Rethrown so cancelling the detail screen's coroutine is not turned into an error
            // bean.
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
            if (exception is HttpException) {
                try {
                    // One read of the error body into a local; a second string() call would find
                    // the body already consumed.
                    val errorJsonStr = exception.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    // Whitespace-only bodies count as blank and take the status path in the else
                    // branch below.
                    if (!errorJsonStr.isNullOrBlank()) {
                        val errorJsonObj = JSONObject(errorJsonStr)
                        // The detail payload of an error response is discarded before Gson reads
                        // the envelope, so only code and msg survive.
                        errorJsonObj.remove("data")
                        val warpBean = Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
                        val errorInfo = warpBean.msg
                        // Example: msg "survey closed" (13 characters) is returned unchanged; msg
                        // "503" alone starts with 503 and becomes the restart text.
                        warpBean.msg = when {
                            errorInfo.isNullOrBlank() -> "服务器内部错误"
                            errorInfo.startsWith("503") -> "服务器重启中，请稍后重试"
                            errorInfo.length > 50 -> "服务器内部错误"
                            else -> warpBean.msg
                        }
                        warpBean
                    } else {
                        // The HTTP status is the code when the server sent nothing to parse,
                        // together with the reason phrase.
                        val errorJsonObj = JSONObject()
                        errorJsonObj.put("code", exception.code())
                        errorJsonObj.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                        Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
                    }
                } catch (jsonException: Exception) {
                    // If the body was not JSON, e.g. the text Internal Server Error, this bean
                    // carries the status and the JSONException's text.
                    val errorJsonObj = JSONObject()
                    errorJsonObj.put("code", exception.code())
                    errorJsonObj.put("msg", "服务器重启中，请稍后重试：$jsonException")
                    Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
                }
            } else if (exception is SocketTimeoutException) {
                // Code -1: the request timed out before any response arrived.
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            } else if (exception is UnknownHostException) {
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            } else if (exception is ConnectException) {
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", "服务器正在重启中")
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                // Never null because of the stack-trace fallback at the end of the chain.
                val errorText = exception.localizedMessage?: exception.message?: exception.stackTraceToString()
                // For an exception whose only text is its stack trace, the length test fails and
                // so does the Connection test, because the trace starts with the class name; the
                // data-parse text results unless the trace contains 503.
                val message = when {
                    errorText.isBlank() -> "数据解析异常"
                    errorText.contains("503") -> "网络繁忙，请稍后再试"
                    errorText.length < 30 -> "数据错误，请稍后重试：$errorText"
                    errorText.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                // Result bean: code -1, msg as chosen above, and no survey detail.
                val errorJsonObj = JSONObject()
                errorJsonObj.put("code", -1)
                errorJsonObj.put("msg", message)
                Gson().fromJson(errorJsonObj.toString(), SurveyDetailBean::class.java)
            }
        }
    }

    /**
     * Loads one page of messages of the given type and returns the MsgCenterBean, or a
     * MsgCenterBean whose code and msg describe the failure; type, page and limit go to the api
     * unchanged.
     */
    suspend fun msgList(type: Int, page: Int, limit: Int): MsgCenterBean = try {
        api.msgList(type, page, limit)
    } catch (exception: Exception) {//如果请求接口出现异常的开始的地方
        // Logged before branching, and only when isDebug() is true.
        if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
        if (exception is HttpException) {
            /**异常分两种，一种是标注是的错误，另一种就是数据解析的错误***/
            try {
                // Single read of the error body; null when Retrofit has no response or the
                // response has no error body.
                val throwException = exception.response()?.errorBody()?.string()//获取错误信息
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", throwException ?: "No json")
                // The local named msg holds the whole MsgCenterBean chosen by this if, not a
                // message text; it becomes the value of the try below.
                val msg = if (!throwException.isNullOrBlank()) {
                    val json = JSONObject(throwException)
                    // The data field is removed so only code and msg are read from the error
                    // envelope, whatever shape the server's data has.
                    json.remove("data")
                    // Gson builds the bean from the reduced envelope; apply then rewrites its msg
                    // in place, and the bean itself is the value of this if branch.
                    Gson().fromJson(
                        json.toString(),
                        MsgCenterBean::class.java
                    ).apply {
                        // Blank gives the internal-error text; otherwise 503-prefixed texts become
                        // the restart text and texts over 50 characters the internal-error text,
                        // so a 51-character text is hidden.
                        msg = if (!msg.isNullOrBlank()) {
                            when {
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        } else "服务器内部错误"
                    }
                } else {
                    // No body: the status code, e.g. 500, plus the restart text and the reason
                    // phrase.
                    val er = JSONObject()
                    er.put("code", exception.code())//根据错误码去判断
                    er.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                    Gson().fromJson(er.toString(), MsgCenterBean::class.java)
                }
                // Yields the bean built in either branch as the value of the try and so of the
                // whole catch block.
                msg
            } catch (e: Exception) {
                //万一错误码也有异常，就又catch到这里了
                val er = JSONObject()
                // Here the body could not be read or parsed; the status code is still reported and
                // e's text follows the restart text.
                er.put("code", exception.code())//根据错误码去判断
                er.put("msg", "服务器重启中，请稍后重试：$e")
                Gson().fromJson(er.toString(), MsgCenterBean::class.java)
            }
        } else if (exception is SocketTimeoutException) {
            //网络超时
            val er = JSONObject()
            // Code -1 for a timeout, since there is no HTTP status to report.
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "网络异常，请求发送失败或者请求超时")
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        } else if (exception is UnknownHostException) {
            //连接域名失败
            val er = JSONObject()
            // Code -1 for a host that could not be resolved.
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "访问异常，请检查链接和网络开关")
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        } else if (exception is ConnectException) {
            //连接失败
            val er = JSONObject()
            // Code -1 for a refused connection.
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "服务器正在重启中")
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        } else {
            //其他异常
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
            // Again a non-null text: the stack trace is the final fallback when the exception has
            // no message.
            val msg = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            // The text is chosen inline: 503 anywhere, then under 30 characters, then a Connection
            // prefix, then the parse text; "Connection refused: connect" is 27 characters and gets
            // the data-error prefix.
            er.put("msg",
                if (msg.isNotBlank()) when {
                    msg.contains("503") -> "网络繁忙，请稍后再试"
                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                    msg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                } else "数据解析异常")
            // The resulting bean holds only code -1 and the chosen msg.
            Gson().fromJson(er.toString(), MsgCenterBean::class.java)
        }
    }

    /**
     * Loads one message identified by type and id and returns its MsgDetailBean, or a
     * MsgDetailBean whose code and msg describe the failure.
     */
    suspend fun msgDetail(type: Int, id: Int): MsgDetailBean = try {
        api.msgDetail(type, id)
    } catch (exception: Exception) {//如果请求接口出现异常的开始的地方
        // Debug-only log of the raw exception before it is classified.
        if (ClientUtil.isDebug()) Log.e("RequestError", exception.toString())
        if (exception is HttpException) {
            /**异常分两种，一种是标注是的错误，另一种就是数据解析的错误***/
            try {
                // The body is read once here and that string is reused for logging and parsing.
                val throwException = exception.response()?.errorBody()?.string()//获取错误信息
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", throwException ?: "No json")
                // msg names the MsgDetailBean picked by the branches below, not a string.
                val msg = if (!throwException.isNullOrBlank()) {
                    val json = JSONObject(throwException)
                    // Dropping data keeps a payload whose shape does not match MsgDetailBean from
                    // breaking the Gson read.
                    json.remove("data")
                    Gson().fromJson(
                        json.toString(),
                        MsgDetailBean::class.java
                    ).apply {
                        // Example: {"code":404,"msg":"message deleted"} keeps both values; an
                        // envelope whose msg is 80 characters of server detail gets the
                        // internal-error text.
                        msg = if (!msg.isNullOrBlank()) {
                            when {
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        } else "服务器内部错误"
                    }
                } else {
                    // Status-based bean for an empty error body, with the reason phrase after the
                    // restart text.
                    val er = JSONObject()
                    er.put("code", exception.code())//根据错误码去判断
                    er.put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                    Gson().fromJson(er.toString(), MsgDetailBean::class.java)
                }
                // The chosen bean is the value of the try and so of the whole catch.
                msg
            } catch (e: Exception) {
                //万一错误码也有异常，就又catch到这里了
                val er = JSONObject()
                // Read or parse failure: the HttpException's status code plus the failure's text.
                er.put("code", exception.code())//根据错误码去判断
                er.put("msg", "服务器重启中，请稍后重试：$e")
                Gson().fromJson(er.toString(), MsgDetailBean::class.java)
            }
        } else if (exception is SocketTimeoutException) {
            //网络超时
            val er = JSONObject()
            // Timeout mapped to code -1.
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "网络异常，请求发送失败或者请求超时")
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        } else if (exception is UnknownHostException) {
            //连接域名失败
            val er = JSONObject()
            // Unknown host mapped to code -1.
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "访问异常，请检查链接和网络开关")
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        } else if (exception is ConnectException) {
            //连接失败
            val er = JSONObject()
            // Refused connection mapped to code -1 with the restart text.
            er.put("code", -1)//根据错误码去判断
            er.put("msg", "服务器正在重启中")
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        } else {
            //其他异常
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
            // Fallback chain: localized message, then message, then stack trace, giving a non-null
            // string.
            val msg = exception.localizedMessage ?: exception.message ?: exception.stackTraceToString()
            val er = JSONObject()
            er.put("code", -1)//根据错误码去判断
            // Same ordered checks as the message list; "Unexpected end of stream" is 24 characters
            // and is shown raw after the data-error prefix.
            er.put("msg",
                if (msg.isNotBlank()) when {
                    msg.contains("503") -> "网络繁忙，请稍后再试"
                    msg.length < 30 -> "数据错误，请稍后重试：$msg"
                    msg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                } else "数据解析异常")
            // Bean with code -1 and the chosen text.
            Gson().fromJson(er.toString(), MsgDetailBean::class.java)
        }
    }

    // Failed requests are mapped to a bean carrying an error code and a readable message.
    suspend fun msgIsRead(type: Int): BaseData {
        // Marks messages of the given type as read and returns the server's BaseData, or a
        // BaseData describing the failure; unlike the expression-style methods, every branch of
        // its catch leaves with an explicit return.
        return try {
            api.msgIsRead(type)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled mark-as-read request is not reported to the
            // user as an error.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }

            if (e is HttpException) {
                try {
                    // Read once into errorBody; a second read would return nothing because the
                    // body is consumed.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    // Null, empty and whitespace-only bodies all take this status path.
                    if (errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        // Returns code equal to the HTTP status, e.g. 401, with the restart text
                        // followed by the reason phrase, e.g. Unauthorized.
                        return Gson().fromJson(
                            jsonObject.toString(), BaseData::class.java
                        )
                    } else {
                        // Throws for text that is not a JSON object and jumps to the catch below.
                        val jsonObject = JSONObject(errorBody)
                        // Only the envelope fields are left for Gson, whatever the data field
                        // held.
                        jsonObject.remove("data")
                        val res = Gson().fromJson(
                            jsonObject.toString(), BaseData::class.java
                        )
                        // Four-way when: blank, 503 prefix, over 50 characters, otherwise
                        // unchanged; "already read" is 12 characters and stays as it is.
                        res.msg = when {
                            res.msg.isNullOrBlank() -> {
                                "服务器内部错误"
                            }

                            res.msg!!.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }

                            res.msg!!.length > 50 -> {
                                "服务器内部错误"
                            }

                            else -> {
                                res.msg
                            }
                        }
                        // res keeps the code written in the body, which may differ from the HTTP
                        // status of the response.
                        return res
                    }
                } catch (e1: Exception) {
                    // e1 is the read or parse failure; e, the HttpException, still provides the
                    // status code.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    return Gson().fromJson(
                        jsonObject.toString(), BaseData::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                // Timeout: code -1 and the request-failed-or-timed-out text.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
            } else if (e is UnknownHostException) {
                // Unknown host: code -1 and the check-link text.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
            } else if (e is ConnectException) {
                // Refused connection: code -1 and the server-restarting text.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
            } else {
                // Trace, localized message and message are logged separately, each only in debug.
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // msg here is the raw exception text, never null thanks to the trace fallback.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // For "Canceled", 8 characters with no 503, the result is the data-error prefix
                // followed by Canceled.
                val message = when {
                    msg.isBlank() -> {
                        "数据解析异常"
                    }

                    msg.contains("503") -> {
                        "网络繁忙，请稍后再试"
                    }

                    msg.length < 30 -> {
                        "数据错误，请稍后重试：$msg"
                    }

                    msg.startsWith("Connection") -> {
                        "服务器重启中"
                    }

                    else -> {
                        "数据解析异常"
                    }
                }
                // Bean with code -1 and the chosen message, nothing else set.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", message)
                return Gson().fromJson(
                    jsonObject.toString(), BaseData::class.java
                )
            }
        }
    }

    /**
     * Queries schools matching a student's name and exam number, both optional, and returns the
     * StuRegisterSchoolBean or one describing the failure; every catch branch returns explicitly.
     */
    suspend fun getStudentSchoolList(name: String?, examNumber: String?): StuRegisterSchoolBean {
        return try {
            api.getStudentSchoolList(name, examNumber)
        } catch (e: Exception) {
            // Rethrowing cancellation keeps a cancelled lookup from being shown as an error.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }

            if (e is HttpException) {
                try {
                    // Read once; null when there is no error body.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", errorBody ?: "No json")
                    }
                    // Blank body: the code comes from the status, e.g. 500, with the reason phrase
                    // after the restart text.
                    if (errorBody.isNullOrBlank()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        return Gson().fromJson(
                            jsonObject.toString(), StuRegisterSchoolBean::class.java
                        )
                    } else {
                        // A body that is not a JSON object throws here and is handled by the catch
                        // below.
                        val jsonObject = JSONObject(errorBody)
                        // The school list of an error response is discarded before parsing the
                        // envelope.
                        jsonObject.remove("data")
                        val res = Gson().fromJson(
                            jsonObject.toString(), StuRegisterSchoolBean::class.java
                        )
                        // Example: a msg of exactly 50 characters is kept, one of 51 becomes the
                        // internal-error text, and a blank msg becomes the internal-error text
                        // too.
                        res.msg = when {
                            res.msg.isNullOrBlank() -> {
                                "服务器内部错误"
                            }

                            res.msg!!.startsWith("503") -> {
                                "服务器重启中，请稍后重试"
                            }

                            res.msg!!.length > 50 -> {
                                "服务器内部错误"
                            }

                            else -> {
                                res.msg
                            }
                        }
                        // Returns the code from the envelope, not the HTTP status.
                        return res
                    }
                } catch (e1: Exception) {
                    // Status code plus the read or parse failure's text.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    return Gson().fromJson(
                        jsonObject.toString(), StuRegisterSchoolBean::class.java
                    )
                }
            } else if (e is SocketTimeoutException) {
                // Code -1 for timeouts.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
            } else if (e is UnknownHostException) {
                // Code -1 for an unknown host.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
            } else if (e is ConnectException) {
                // Code -1 for a refused connection.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.stackTraceToString())
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.localizedMessage ?: "")
                }
                if (ClientUtil.isDebug()) {
                    Log.i("BeanError", e.message ?: "")
                }
                // Message with stack-trace fallback, never null.
                val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // A text containing 503 gives the busy text even when it is long and starts with
                // Connection, since contains is checked before the other tests.
                val message = when {
                    msg.isBlank() -> {
                        "数据解析异常"
                    }

                    msg.contains("503") -> {
                        "网络繁忙，请稍后再试"
                    }

                    msg.length < 30 -> {
                        "数据错误，请稍后重试：$msg"
                    }

                    msg.startsWith("Connection") -> {
                        "服务器重启中"
                    }

                    else -> {
                        "数据解析异常"
                    }
                }
                // Only code and msg are set on the returned bean.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", message)
                return Gson().fromJson(
                    jsonObject.toString(), StuRegisterSchoolBean::class.java
                )
            }
        }
    }

    /**
     * Fetches answer sheets for the student ids held in stuIDs, passed as one string, and the exam
     * number, returning the RegisterSheetListBean or one describing the failure; each when branch
     * returns explicitly.
     */
    suspend fun getStudentAnswerSheet(stuIDs: String, examNumber: String): RegisterSheetListBean {
        return try {
            api.getStudentAnswerSheet(stuIDs, examNumber)
        }
        // HTTP 联网异常
        catch (e: Exception) {

            // 调试环境才输出
            if (ClientUtil.isDebug())
                // Debug-only log before the exception is classified.
                Log.e("RequestError", e.toString())
            // Branches on the exception's class; the four classes are unrelated, so the order of
            // the cases does not change which one matches.
            when (e) {
                is HttpException -> {
                    try {
                        // err is read once from the error body; null when Retrofit has no response
                        // body.
                        val err: String? = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug())
                            Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug())
                            Log.e("BeanError", err ?: "No json")

                        // Equivalent to a non-blank check: null, empty and whitespace-only bodies
                        // go to the status path.
                        if (err != null && err.isNotBlank()) {
                            // Non-object JSON, such as [] or an HTML page, throws here and reaches
                            // the parse-error catch.
                            val jsonObject = JSONObject(err)

                            // 去除 data 字段
                            jsonObject.remove("data")

                            // code and msg come from the envelope after data was removed.
                            val baseData: RegisterSheetListBean = Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                            // Example: msg "503 Service Unavailable" becomes the restart text,
                            // while code stays as the body sent it.
                            baseData.msg =
                                when {
                                    baseData.msg.isNullOrBlank() -> "服务器内部错误"
                                    baseData.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    baseData.msg!!.length > 50 -> "服务器内部错误"
                                    else -> baseData.msg
                                }
                            // Returns directly from the function rather than yielding a value from
                            // the when.
                            return baseData
                        } else {
                            // Empty error body: HTTP status plus reason phrase.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                        }
                    } catch (parseError: Exception) {
                        // parseError is the read or parse failure; the status is still reported as
                        // code.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$parseError")
                        return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
                is ConnectException -> {
                    // Connection refused: code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
                else -> {
                    // Unmatched exceptions are logged in full, and only in debug.
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")

                    // 取异常信息
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // 根据异常消息，判断类型，给用户提示
                    val errorText =
                        when {
                            // Ordered checks; "closed", 6 characters, yields the data-error prefix
                            // followed by closed.
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：$message"
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    // 重新生成Bean
                    val jsonObject = JSONObject()
                    // Code -1 marks a client-side failure in the returned bean.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorText)
                    return Gson().fromJson(jsonObject.toString(), RegisterSheetListBean::class.java)
                }
            }
        }
    }

    /**
     * Requests the answer sheet at position index for one student and exam number and returns the
     * RegisterChangeSheetBean or one describing the failure; the index is sent as given, with no
     * range check here.
     */
    suspend fun getStudentAnswerSheetNext(index: Int, stuID: Int, examNumber: String): RegisterChangeSheetBean {
        return try {
            api.getStudentAnswerSheetNext(index, stuID, examNumber)
        }
        // HTTP 联网异常
        catch (e: Exception) {

            // 调试环境才输出
            if (ClientUtil.isDebug())
                // Logged only when isDebug() is true.
                Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // Single read of the error body.
                        val err: String? = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug())
                            Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug())
                            Log.e("BeanError", err ?: "No json")

                        // Non-blank bodies are parsed as JSON envelopes; the rest take the status
                        // path.
                        if (err != null && err.isNotBlank()) {
                            val jsonObject = JSONObject(err)

                            // 去除 data 字段
                            jsonObject.remove("data")

                            // The bean keeps the server's code, e.g. 1003 from
                            // {"code":1003,"msg":"no more sheets"}, and its msg when short enough.
                            val baseData: RegisterChangeSheetBean = Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                            // Blank, 503-prefixed and over-50-character texts are replaced; all
                            // others stay.
                            baseData.msg =
                                when {
                                    baseData.msg.isNullOrBlank() -> "服务器内部错误"
                                    baseData.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    baseData.msg!!.length > 50 -> "服务器内部错误"
                                    else -> baseData.msg
                                }
                            return baseData
                        } else {
                            // Status-only bean when the body is empty.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                        }
                    } catch (parseError: Exception) {
                        // Fallback when the body could not be read or parsed.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：$parseError")
                        return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout mapped to code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host mapped to code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                is ConnectException -> {
                    // Refused connection mapped to code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug())
                        Log.i("BeanError", e.message ?: "")

                    // 取异常信息
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // 根据异常消息，判断类型，给用户提示
                    val errorText =
                        when {
                            // A 35-character text starting with Connection and without 503 gets
                            // the restart text; a 20-character one gets the data-error prefix
                            // instead.
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：$message"
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }

                    // 重新生成Bean
                    val jsonObject = JSONObject()
                    // Resulting bean: code -1 and errorText.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", errorText)
                    return Gson().fromJson(jsonObject.toString(), RegisterChangeSheetBean::class.java)
                }
            }
        }
    }

    /**
     * 获取绑定的手机号
     * @param userName 用户名
     * @return BindPhoneData 结果
     */
    suspend fun getBindPhone(userName: String): BindPhoneData {
        // The user name is forwarded unchanged; the result is the server's BindPhoneData or a
        // BindPhoneData built from the failure.
        return try {
            api.getBindPhone(userName)
        } catch (e: Exception) {
            // Cancellation passes through untouched.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // body is the raw Response, which may be null; its error body is read once
                        // into json.
                        val body = e.response()
                        val json = body?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Blank or null body: the status becomes code, e.g. 404 with the reason
                        // phrase Not Found after the restart text.
                        if (json.isNullOrBlank()) {
                            val data = JSONObject()
                            data.put("code", e.code())
                            data.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(data.toString(), BindPhoneData::class.java)
                        } else {
                            // Parsing throws for non-JSON text and falls to the catch below.
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            // The envelope without data becomes the bean; any phone payload of an
                            // error response is ignored.
                            val bean = Gson().fromJson(jsonObj.toString(), BindPhoneData::class.java)
                            // Filtering: "user not found" (14 characters) is kept; an empty string
                            // becomes the internal-error text.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        // Read or parse failure: the HttpException's status plus e1's text.
                        val data = JSONObject()
                        data.put("code", e.code())
                        data.put("msg", "服务器重启中，请稍后重试：" + e1.toString())
                        Gson().fromJson(data.toString(), BindPhoneData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "服务器正在重启中")
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null because the trace is the last fallback.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Order: blank, 503, under 30 characters, Connection prefix, otherwise the
                    // parse text.
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：" + errorMsg
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Bean with code -1 and the chosen text.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", msg)
                    Gson().fromJson(data.toString(), BindPhoneData::class.java)
                }
            }
        }
    }

    /**
     * 提交调研问卷
     * @param params 问卷内容
     * @return BaseData 结果
     */
    @Throws(JSONException::class)
    suspend fun submitSurvey(params: SurveyParam): BaseData {
        // Serialising params and building the body happen inside the try, so a failure there is
        // mapped into a BaseData like a request failure instead of propagating.
        return try {
            // Gson writes each field of SurveyParam by its field name unless the class says
            // otherwise, and by default leaves null fields out of the JSON.
            val json = Gson().toJson(params)
            // bodyFromString wraps the JSON text as the request body handed to submitSurvey.
            val jsonBody = bodyFromString(json)
            api.submitSurvey(jsonBody)
        } catch (e: Exception) {
            // Rethrown so a cancelled submission does not look like a server rejection.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // The Response behind the HttpException; a null response gives a null
                        // json.
                        val body = e.response()
                        val json = body?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // An empty error body reduces the result to the status and its reason
                        // phrase.
                        if (json.isNullOrBlank()) {
                            val data = JSONObject()
                            data.put("code", e.code())
                            data.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(data.toString(), BaseData::class.java)
                        } else {
                            // Non-JSON bodies throw here and reach the inner catch.
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            // The envelope keeps the server's code; only msg is filtered next.
                            val bean = Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                            // Example: msg "survey already submitted" is 24 characters and is
                            // kept.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }
                    } catch (e1: Exception) {
                        // Fallback carrying the status and the failure's text.
                        val data = JSONObject()
                        data.put("code", e.code())
                        data.put("msg", "服务器重启中，请稍后重试：" + e1.toString())
                        Gson().fromJson(data.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", "服务器正在重启中")
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Text from localizedMessage, message or the trace, in that order.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: a 40-character text beginning with Connection and containing no 503
                    // gives the restart text.
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：" + errorMsg
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Returned bean: code -1 plus the chosen text.
                    val data = JSONObject()
                    data.put("code", -1)
                    data.put("msg", msg)
                    Gson().fromJson(data.toString(), BaseData::class.java)
                }
            }
        }
    }

    // Request failures are not thrown; they come back as a BaseData carrying a user-facing message.
    suspend fun submitSuggestion(
        schoolName: String?,
        phone: String?,
        type: String?,
        content: String?,
        imgUrls: String?,
        schoolID: Int?,
        userID: Int?
    ): BaseData = try {
        // Builds a JSON body from the arguments and posts it; the keys are content, image, type,
        // schoolId, userId, schoolName and phone.
        api.submitSuggestion(
            bodyObj {
                put("content", content)
                // imgUrls is sent under the key image as one string, unchanged.
                put("image", imgUrls)
                put("type", type)
                // schoolId and userId are put only when non-null; the other five keys are passed
                // to put every time, even when their value is null.
                schoolID?.let { put("schoolId", it) }
                userID?.let { put("userId", it) }
                put("schoolName", schoolName)
                put("phone", phone)
            }
        )
    } catch (e: Exception) {
        // Cancellation is rethrown before any mapping.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // Read once; null when there is no error body.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // Empty body: the bean is built from the HTTP status and reason phrase.
                    if (json.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    } else {
                        // data is removed in apply, the object is turned into a BaseData by Gson,
                        // and the second apply filters that bean's msg.
                        JSONObject(json).apply { remove("data") }
                            .let { Gson().fromJson(it.toString(), BaseData::class.java) }.apply {
                            // Example: msg "content too long" is 16 characters and stays; a
                            // 120-character server text becomes the internal-error text.
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (e1: Exception) {
                    // Status code plus e1, the read or parse failure.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                }
            }

            is SocketTimeoutException -> JSONObject().apply {
                // Timeout: code -1.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is UnknownHostException -> JSONObject().apply {
                // Unknown host: code -1.
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is ConnectException -> JSONObject().apply {
                // Refused connection: code -1.
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // The text is derived inline with let from localizedMessage, message or the trace,
                // then put under msg beside code -1.
                JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg",
                        (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            // Example: "HTTP 503" contains 503 and yields the busy text.
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    )
                }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
            }
        }
    }

    // Request failures are not thrown; they come back as a BaseData carrying a user-facing message.
    suspend fun getSMSVerifyCode(phone: String?, userId: Int = -1): BaseData = try {
        // Requests an SMS code for phone; userId defaults to -1 when the caller has none, and both
        // are forwarded unchanged.
        api.getSMSVerifyCode(phone, userId)
    } catch (e: Exception) {
        // Rethrown so cancellation keeps working.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // Single read of the error body.
                    val json = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                    // Example: a 429 with an empty body gives code 429 and the restart text
                    // followed by its reason phrase.
                    if (json.isNullOrBlank()) {
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                    } else {
                        // The envelope minus data becomes a BaseData whose msg is then filtered.
                        JSONObject(json).apply { remove("data") }
                            .let { Gson().fromJson(it.toString(), BaseData::class.java) }.apply {
                            // Example: {"code":1,"msg":"sent too often"} keeps code 1 and the
                            // 14-character msg.
                            this.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg!!.length > 50 -> "服务器内部错误"
                                else -> msg
                            }
                        }
                    }
                } catch (e1: Exception) {
                    // Read or parse failure: the status is still the code.
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
                }
            }

            is SocketTimeoutException -> JSONObject().apply {
                // Timeout: code -1.
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is UnknownHostException -> JSONObject().apply {
                // Unknown host: code -1.
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            is ConnectException -> JSONObject().apply {
                // Refused connection: code -1.
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.let { Gson().fromJson(it.toString(), BaseData::class.java) }

            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Code -1 plus a message derived from the exception text.
                JSONObject().apply {
                    put("code", -1)
                    put(
                        "msg",
                        (e.localizedMessage ?: e.message ?: e.stackTraceToString()).let {
                            // Example: "Socket closed", 13 characters, shows as the data-error
                            // prefix followed by Socket closed.
                            when {
                                it.isBlank() -> "数据解析异常"
                                it.contains("503") -> "网络繁忙，请稍后再试"
                                it.length < 30 -> "数据错误，请稍后重试：$it"
                                it.startsWith("Connection") -> "服务器重启中"
                                else -> "数据解析异常"
                            }
                        }
                    )
                }.let { Gson().fromJson(it.toString(), BaseData::class.java) }
            }
        }
    }

    // SMS code verification requests; their failures are turned into a BaseData result.
    // 验证旧手机短信验证码
    suspend fun verifyOldPhoneSMSCode(code:String?, userID:Int?) : BaseData{
        // bd collects the bean built by whichever catch branch runs; every branch assigns it, so
        // the final !! always finds a value once the catch completes.
        var bd: BaseData? = null
        try {
            // On success the server's BaseData is returned directly and bd is never used.
            return api.verifyOldPhoneSMSCode(code, userID)
        } catch (e: Exception) {
            // Rethrown so cancellation skips the bd path entirely.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                // 404/500/503 等 HTTP 错误 — 从 errorBody 提取服务器错误信息
                try {
                    // Read once; null when there is no body.
                    val jsonException : String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonException ?: "No json")
                    // Blank body: the bean has the status as code and the reason phrase in msg.
                    if (jsonException.isNullOrBlank()) {
                        // errorBody 为空时，使用 e.message() 构造友好消息
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        bd = Gson().fromJson(json.toString(), BaseData::class.java)
                    } else {
                        // Throws for non-JSON text, handled by the inner catch.
                        val errorJsonObj = JSONObject(jsonException)
                        errorJsonObj.remove("data")
                        // The reduced envelope becomes errorBd with the server's own code.
                        val errorBd = Gson().fromJson(errorJsonObj.toString(), BaseData::class.java)
                        // Example: msg "code incorrect" stays; msg "503 busy" becomes the restart
                        // text.
                        errorBd.msg = when {
                            errorBd.msg.isNullOrBlank() -> "服务器内部错误"
                            errorBd.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            errorBd.msg!!.length > 50 -> "服务器内部错误"
                            else -> errorBd.msg
                        }
                        // Stored for the return that follows the catch.
                        bd = errorBd
                    }
                } catch (e1: Exception) {
                    // 读取或解析失败时兜底，避免 bd 为 null
                    val json = JSONObject()
                    // Status code plus the read or parse failure.
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    bd = Gson().fromJson(json.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                // Timeout: code -1.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                // Unknown host: code -1.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is java.net.ConnectException) {
                // Refused connection: code -1.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // 按优先级提取错误信息
                val rawMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Same order as elsewhere: blank, 503, under 30 characters, Connection prefix,
                // parse text.
                val friendlyMsg = when {
                    rawMsg.isBlank() -> "数据解析异常"
                    rawMsg.contains("503") -> "网络繁忙，请稍后再试"
                    rawMsg.length < 30 -> "数据错误，请稍后重试：$rawMsg"
                    rawMsg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                // Code -1 and friendlyMsg.
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", friendlyMsg)
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            }
        }
        // Reached only after the catch, and each of its branches has set bd.
        return bd!!
    }

    // 验证注册短信验证码
    suspend fun validateRegisterSmsCode(code:String, userID: Int) : BaseData{
        // Same pattern as the old-phone check: bd is filled by a catch branch and returned after
        // it.
        var bd: BaseData? = null
        try {
            // code and userID go to the api unchanged; success returns without touching bd.
            return api.validateRegisterSmsCode(code, userID)
        } catch (e: Exception) {
            // Cancellation bypasses the mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            if (e is HttpException) {
                // 404/500/503 等 HTTP 错误 — 从 errorBody 提取服务器错误信息
                try {
                    // Read once; null when Retrofit has no error body.
                    val jsonException : String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonException ?: "No json")
                    // Example: a 500 with no body gives code 500 plus the reason phrase.
                    if (jsonException.isNullOrBlank()) {
                        // errorBody 为空时，使用 e.message() 构造友好消息
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        bd = Gson().fromJson(json.toString(), BaseData::class.java)
                    } else {
                        // Non-object text throws and falls to the inner catch.
                        val errorJsonObj = JSONObject(jsonException)
                        errorJsonObj.remove("data")
                        // code is taken from the envelope, not from the HTTP status.
                        val errorBd = Gson().fromJson(errorJsonObj.toString(), BaseData::class.java)
                        // Only non-blank texts of at most 50 characters that do not start with 503
                        // survive.
                        errorBd.msg = when {
                            errorBd.msg.isNullOrBlank() -> "服务器内部错误"
                            errorBd.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            errorBd.msg!!.length > 50 -> "服务器内部错误"
                            else -> errorBd.msg
                        }
                        bd = errorBd
                    }
                } catch (e1: Exception) {
                    // 读取或解析失败时兜底，避免 bd 为 null
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$e1")
                    // Fallback bean when reading or parsing failed.
                    bd = Gson().fromJson(json.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "网络异常，请求发送失败或者请求超时")
                // Code -1 for a timeout.
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "访问异常，请检查链接和网络开关")
                // Code -1 for an unknown host.
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else if (e is java.net.ConnectException) {
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", "服务器正在重启中")
                // Code -1 for a refused connection.
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // 按优先级提取错误信息
                val rawMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Example: a text of exactly 30 characters with no 503 and no Connection prefix
                // gives the data-parse text.
                val friendlyMsg = when {
                    rawMsg.isBlank() -> "数据解析异常"
                    rawMsg.contains("503") -> "网络繁忙，请稍后再试"
                    rawMsg.length < 30 -> "数据错误，请稍后重试：$rawMsg"
                    rawMsg.startsWith("Connection") -> "服务器重启中"
                    else -> "数据解析异常"
                }
                val json = JSONObject()
                json.put("code", -1)
                json.put("msg", friendlyMsg)
                bd = Gson().fromJson(json.toString(), BaseData::class.java)
            }
        }
        // bd has been assigned by one of the catch branches before this point.
        return bd!!
    }

    // Registration request calls (SMS code and student sign-up) and their error-to-response mapping.
    //学生注册-发送短信验证码【登录】
    suspend fun sendRegisterSmsCode(
        phone: String?,
        userID: Int
    ): BaseData {
        // Sends a registration SMS code to phone for userID and returns the server's BaseData, or
        // a BaseData describing the failure.
        return try {
            // Every failure is caught and turned into a BaseData, so callers never see an
            // exception; coroutine cancellation is rethrown.
            api.sendRegisterSmsCode(phone, userID)
        } catch (th: Exception) {
            // Cancellation is rethrown before logging or mapping.
            if (th is CancellationException) throw th
            if (ClientUtil.isDebug()) Log.e("RequestError", th.toString())
            when (th) {
                is HttpException -> {
                    try {
                        // Single read of the error body.
                        val json = th.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Empty body: status code and reason phrase.
                        if (json.isNullOrBlank()) {
                            JSONObject()
                                .apply {
                                    put("code", th.code())
                                    put("msg", "服务器重启中，请稍后重试：${th.message()}")
                                }.let {
                                    Gson().fromJson(it.toString(), BaseData::class.java)
                                }
                        } else {
                            // The envelope without data is parsed; its msg is then filtered.
                            JSONObject(json).apply {
                                remove("data")
                            }.let {
                                Gson().fromJson(it.toString(), BaseData::class.java)
                            }.apply {
                                // Blank is checked first, so the 503 and length tests only see
                                // non-blank text; a 51-character text becomes the internal-error
                                // text.
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Status code plus e, the read or parse failure.
                        JSONObject()
                            .apply {
                                put("code", th.code())
                                put("msg", "服务器重启中，请稍后重试：$e")
                            }.let {
                                Gson().fromJson(it.toString(), BaseData::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.message ?: "")
                    // Never null: the trace is the last fallback.
                    val reason =
                        th.localizedMessage ?: th.message ?: th.stackTraceToString()
                    // Example: "503" alone gives the busy text; "Connection reset" gives the
                    // data-error prefix because it is shorter than 30 characters.
                    val showMsg = if (reason.isBlank()) "数据解析异常" else {
                        if (reason.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (reason.length < 30) {
                            "数据错误，请稍后重试：$reason"
                        } else if (reason.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    // Code -1 plus showMsg.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", showMsg)
                        }.let {
                            Gson().fromJson(it.toString(), BaseData::class.java)
                        }
                }
            }
        }
    }

    //学生注册-注册【登录】
    suspend fun submitRegisterStudent(
        confirmPassword: String?,
        password: String?,
        examNumber: String?,
        phone: String?,
        name: String?,
        studentId: Int
    ): StringBean {
        // Builds the registration body inside the try, so a failure while building it is mapped
        // too.
        return try {
            // Keys sent: confirmPassword, examNumber, name, password, phone and studentId; the
            // nullable strings are passed to put as they are, and nothing here checks that the two
            // passwords match.
            val body = bodyObj {
                put("confirmPassword", confirmPassword)
                put("examNumber", examNumber)
                put("name", name)
                put("password", password)
                put("phone", phone)
                put("studentId", studentId)
            }
            // Returns the server's StringBean on success.
            api.submitRegisterStudent(body)
        } catch (th: Exception) {
            // Rethrown so a cancelled registration is not reported as failed.
            if (th is CancellationException) throw th
            if (ClientUtil.isDebug()) Log.e("RequestError", th.toString())
            when (th) {
                is HttpException -> {
                    try {
                        // Read once; null when there is no error body.
                        val json = th.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Blank body: code from the status, e.g. 409, with its reason phrase.
                        if (json.isNullOrBlank()) {
                            JSONObject()
                                .apply {
                                    put("code", th.code())
                                    put("msg", "服务器重启中，请稍后重试：${th.message()}")
                                }.let {
                                    Gson().fromJson(it.toString(), StringBean::class.java)
                                }
                        } else {
                            // Parsing throws for non-JSON bodies; otherwise data is dropped and
                            // the rest becomes a StringBean.
                            JSONObject(json).apply {
                                remove("data")
                            }.let {
                                Gson().fromJson(it.toString(), StringBean::class.java)
                            }.apply {
                                // Example: msg "exam number already registered" is 30 characters
                                // and is kept, being at most 50.
                                msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else {
                                    when {
                                        msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg!!.length > 50 -> "服务器内部错误"
                                        else -> msg
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Status code and the failure text when the body could not be used.
                        JSONObject()
                            .apply {
                                put("code", th.code())
                                put("msg", "服务器重启中，请稍后重试：$e")
                            }.let {
                                Gson().fromJson(it.toString(), StringBean::class.java)
                            }
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", th.message ?: "")
                    // Text from localizedMessage, message, or the trace.
                    val reason =
                        th.localizedMessage ?: th.message ?: th.stackTraceToString()
                    // Ordered checks; a blank text gives the parse text.
                    val showMsg = if (reason.isBlank()) "数据解析异常" else {
                        if (reason.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else if (reason.length < 30) {
                            "数据错误，请稍后重试：$reason"
                        } else if (reason.startsWith("Connection")) {
                            "服务器重启中"
                        } else {
                            "数据解析异常"
                        }
                    }
                    // Code -1 and showMsg; no data is set.
                    JSONObject()
                        .apply {
                            put("code", -1)
                            put("msg", showMsg)
                        }.let {
                            Gson().fromJson(it.toString(), StringBean::class.java)
                        }
                }
            }
        }
    }

    /**
     * 获取作业评论信息
     */
    suspend fun homeworkCmtWorkshop(): WorkshopHomeworkBean {
        // Takes no parameters; returns the server's WorkshopHomeworkBean or one whose code and msg
        // describe the failure.
        return try {
            // The inner return leaves the function with the api result; the outer return only
            // matters for the value of the catch.
            return api.homeworkCmtWorkshop()
        } catch (e: Exception) {
            // Cancellation is rethrown before mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Single read of the error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // Non-blank bodies are parsed; the others take the status path.
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            jo.remove("data")
                            // The envelope without data becomes the bean.
                            val obj = Gson().fromJson(
                                jo.toString(),
                                WorkshopHomeworkBean::class.java
                            )

                            val msg = obj.msg
                            // The same filter written with <= 50 as the keep case: a 50-character
                            // text stays, longer ones become the internal-error text.
                            obj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {
                            // Example: a 404 with an empty body gives code 404 and the reason
                            // phrase.
                            val jo = JSONObject()
                            jo.put("code", e.code())
                            jo.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(
                                jo.toString(),
                                WorkshopHomeworkBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        // Fallback with the status and the read or parse error.
                        val jo = JSONObject()
                        jo.put("code", e.code())
                        jo.put("msg", "服务器重启中，请稍后重试：${e1}")

                        Gson().fromJson(
                            jo.toString(),
                            WorkshopHomeworkBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "服务器正在重启中")

                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.localizedMessage ?: ""}")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.message ?: ""}")
                    }
                    // Never-null text for the checks below.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jo = JSONObject()
                    jo.put("code", -1)
                    // Example: "stream was reset: CANCEL" is 24 characters and gets the data-error
                    // prefix.
                    jo.put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    // Bean with code -1 and the chosen msg.
                    Gson().fromJson(
                        jo.toString(),
                        WorkshopHomeworkBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 布置作业
     */
    suspend fun hwkAssign(params: HwkAssignParams): IntBean {
        // Serialises params with Gson and either creates or edits: a null id calls hwkAssign, any
        // other id calls hwkAssignEdit with the same body; returns the server's IntBean or one
        // describing the failure.
        return try {
            // Example: params with id 42 edits assignment 42; params whose id is null creates a
            // new one.
            if (params.id == null) {
                api.hwkAssign(
                    bodyFromString(Gson().toJson(params))
                )
            } else {
                api.hwkAssignEdit(
                    bodyFromString(Gson().toJson(params))
                )
            }
        } catch (e: Exception) {
            // Rethrown so a cancelled save is not reported as an error.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Read once into json.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // Non-blank bodies are parsed as envelopes.
                        if (!json.isNullOrBlank()) {
                            val jo = JSONObject(json)
                            jo.remove("data")
                            // IntBean keeps the envelope's code; its payload is not read from an
                            // error body.
                            val obj = Gson().fromJson(
                                jo.toString(),
                                IntBean::class.java
                            )

                            val msg = obj.msg
                            // Kept when 1 to 50 characters and not 503-prefixed; otherwise
                            // replaced.
                            obj.msg = when {
                                msg.isNullOrBlank() -> "服务器内部错误"
                                msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                msg.length <= 50 -> obj.msg
                                else -> "服务器内部错误"
                            }
                            obj
                        } else {
                            // Empty body: status and reason phrase.
                            val jo = JSONObject()
                            jo.put("code", e.code())
                            jo.put("msg", "服务器重启中，请稍后重试：${e.message()}")

                            Gson().fromJson(
                                jo.toString(),
                                IntBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        // Fallback when the body could not be read or parsed.
                        val jo = JSONObject()
                        jo.put("code", e.code())
                        jo.put("msg", "服务器重启中，请稍后重试：${e1}")

                        Gson().fromJson(
                            jo.toString(),
                            IntBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "网络异常，请求发送失败或者请求超时")

                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "访问异常，请检查链接和网络开关")

                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val jo = JSONObject()
                    jo.put("code", -1)
                    jo.put("msg", "服务器正在重启中")

                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.localizedMessage ?: ""}")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", "${e.message ?: ""}")
                    }
                    // Never-null text for the checks.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jo = JSONObject()
                    jo.put("code", -1)
                    // Example: a 45-character text containing 503 gives the busy text.
                    jo.put(
                        "msg", when {
                            msg.isBlank() -> "数据解析异常"
                            msg.contains("503") -> "网络繁忙，请稍后再试"
                            msg.length < 30 -> "数据错误，请稍后重试：$msg"
                            msg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )

                    // Bean with code -1 and the chosen text.
                    Gson().fromJson(
                        jo.toString(),
                        IntBean::class.java
                    )
                }
            }
        }
    }

    // Homework report requests; each returns the bean, or an error bean built from the failure.
    suspend fun getHwkReport(
        id: Int,
        clsNum: String?,
        gradeID: Int?,
        schoolID: Int?,
        studentID: Int?
    ): HwkReportBean {
        // clsNum, gradeID, schoolID and studentID may be null and are forwarded as given together
        // with id.
        return try {
            api.getHwkReport(
                id,
                clsNum,
                gradeID,
                schoolID,
                studentID
            )
        } catch (e: Exception) {
            // Cancellation passes through.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "$e")
            }
            @Suppress("UNCHECKED_CAST")
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once; null when there is no body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Equivalent to a non-blank check.
                        if (json != null && json.isNotBlank()) {
                            // data is removed, the rest becomes a HwkReportBean whose msg is
                            // filtered inside let, and that bean is the let's value.
                            JSONObject(json).apply { remove("data") }.let {
                                val reportBean = Gson().fromJson(it.toString(), HwkReportBean::class.java)
                                // Example: msg "no report yet" stays; an empty msg becomes the
                                // internal-error text.
                                reportBean.msg = when {
                                    reportBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    reportBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    reportBean.msg!!.length <= 50 -> reportBean.msg!!
                                    else -> "服务器内部错误"
                                }
                                reportBean
                            }
                        } else JSONObject().apply {
                            // Empty body: the HTTP status is the code.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                    } catch (e1: Exception) {
                        // Read or parse failure: status code plus e1's text.
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    // Timeout: code -1.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                is UnknownHostException -> JSONObject().apply {
                    // Unknown host: code -1.
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                is ConnectException -> JSONObject().apply {
                    // Refused connection: code -1.
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Text with stack-trace fallback, never null.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Ordered: blank, 503, under 30 characters, Connection prefix, parse text.
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Bean with code -1 and msg.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.let { Gson().fromJson(it.toString(), HwkReportBean::class.java) }
                }
            }
        }
    }

    /**
     * Fetches the report detail for report id at position order; schoolID and studentID default to
     * null and, like clsNum, are forwarded as given. Returns the server's HwkReportDetailBean or
     * one describing the failure.
     */
    suspend fun getHwkReportDetail(
        id: Int,
        order: Int,
        clsNum: String?,
        gradeID: Int,
        schoolID: Int? = null,
        studentID: Int? = null
    ): HwkReportDetailBean {
        return try {
            api.getHwkReportDetail(
                id,
                order,
                clsNum,
                gradeID,
                schoolID,
                studentID
            )
        } catch (e: Exception) {
            // Rethrown before mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", "$e")
            }
            return when (e) {
                is HttpException -> {
                    try {
                        // Single read of the error body.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (json != null && json.isNotBlank()) {
                            // The envelope without data becomes the bean inside let.
                            JSONObject(json).apply { remove("data") }.let {
                                val reportBean = Gson().fromJson(it.toString(), HwkReportDetailBean::class.java)
                                // Example: 60 characters of server detail become the
                                // internal-error text.
                                reportBean.msg = when {
                                    reportBean.msg.isNullOrBlank() -> "服务器内部错误"
                                    reportBean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    reportBean.msg!!.length <= 50 -> reportBean.msg!!
                                    else -> "服务器内部错误"
                                }
                                reportBean
                            }
                        } else JSONObject().apply {
                            // Status-only bean for an empty body.
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                    } catch (e1: Exception) {
                        // Fallback with the status code.
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                    }
                }
                is SocketTimeoutException -> JSONObject().apply {
                    // Timeout: code -1.
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                is UnknownHostException -> JSONObject().apply {
                    // Unknown host: code -1.
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                is ConnectException -> JSONObject().apply {
                    // Refused connection: code -1.
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null.
                    val errorMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "Read timed out" raised outside a SocketTimeoutException is 14
                    // characters and shows with the data-error prefix.
                    val msg = when {
                        errorMsg.isBlank() -> "数据解析异常"
                        errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                        errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                        errorMsg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Bean with code -1.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", msg)
                    }.let { Gson().fromJson(it.toString(), HwkReportDetailBean::class.java) }
                }
            }
        }
    }

    /**
     * 获取作业提交详情
     */
    suspend fun hwkCommitDetail(id:Int): HwkCommitBean {
        // Fetches submission details for id and returns the HwkCommitBean or one describing the
        // failure.
        return try {
            api.hwkCommitDetail(id)
        } catch (e: Exception) {
            // Cancellation is rethrown.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Single read of the error body; null when there is none.
                        var jsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", jsonString ?: "No json")
                        }
                        // Empty body: code from the status, e.g. 500.
                        if (jsonString.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                        } else {
                            // Throws for non-JSON text, handled by the catch below.
                            var json = JSONObject(jsonString)
                            json.remove("data")
                            // The reduced envelope becomes the bean, and code stays as the body
                            // sent it.
                            val bean =
                                Gson().fromJson(json.toString(), HwkCommitBean::class.java)
                            // Example: msg "not submitted" stays; "503 restarting" becomes the
                            // restart text.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }

                    } catch (e1: Exception) {
                        // Status code plus e1's text.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e1)
                        Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //网络异常，请求发送失败或者请求超时
                    val jsonObject = JSONObject()
                    // Timeout: code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                }
                is UnknownHostException -> {
                    //访问异常，请检查链接和网络开关
                    val jsonObject = JSONObject()
                    // Unknown host: code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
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
                    // Never-null text.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    // Ordered checks; the message is joined with + rather than a template, which
                    // gives the same text.
                    jsonObject.put(
                        "msg", when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：" + message
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    // Bean with code -1.
                    Gson().fromJson(jsonObject.toString(), HwkCommitBean::class.java)
                }
            }
        }
    }

    /**
     * 获取作业分析
     */
    suspend fun getHwkAnalysis(hwkID:Int,classNum:String? = null): HwkAnalysisBean {
        // hwkID is required; classNum defaults to null and is then forwarded to the api as null.
        return try {
            api.getHwkAnalysis(hwkID,classNum)
        } catch (e: Exception) {
            // Rethrown so cancellation is not mapped.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            when (e) {
                is HttpException -> {
                    try {
                        // Single read of the error body.
                        var jsonString = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", jsonString ?: "No json")
                        }
                        // Example: HTTP 502 with no body gives code 502 and the reason phrase.
                        if (jsonString.isNullOrBlank()) {
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                        } else {
                            // Non-JSON text throws here.
                            var json = JSONObject(jsonString)
                            json.remove("data")
                            // Envelope minus data becomes the bean.
                            val bean =
                                Gson().fromJson(json.toString(), HwkAnalysisBean::class.java)
                            // Only short, non-503 texts survive the filter.
                            bean.msg = when {
                                bean.msg.isNullOrBlank() -> "服务器内部错误"
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length > 50 -> "服务器内部错误"
                                else -> bean.msg
                            }
                            bean
                        }

                    } catch (e1: Exception) {
                        // Fallback with the status.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e1)
                        Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    //网络异常，请求发送失败或者请求超时
                    val jsonObject = JSONObject()
                    // Timeout: code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                }
                is UnknownHostException -> {
                    //访问异常，请检查链接和网络开关
                    val jsonObject = JSONObject()
                    // Unknown host: code -1.
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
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
                    // Never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val jsonObject = JSONObject()
                    jsonObject.put("code", -1)
                    // Example: a 31-character text starting with Connection yields the restart
                    // text, since it passes the under-30 test without matching.
                    jsonObject.put(
                        "msg", when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：" + message
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    // Bean with code -1.
                    Gson().fromJson(jsonObject.toString(), HwkAnalysisBean::class.java)
                }
            }
        }
    }

    /**
     * 作业-通知已提交作业
     */
    suspend fun notifyCommit(hwkID: Int): BaseData {
        // Tells the server that homework hwkID has been submitted; the result is the server's
        // BaseData or one describing the failure.
        return try {
            api.notifyCommit(hwkID = hwkID)
        } catch (e: Exception) {
            // Cancellation passes through.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // bean is chosen by an if/else chain and returned after it; each branch yields a
            // BaseData.
            val bean: BaseData = if (e is HttpException) {
                try {
                    // Read once; null when there is no body.
                    val jsonErrorStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonErrorStr ?: "No json")
                    if (!jsonErrorStr.isNullOrBlank()) {
                        // Throws for non-JSON text, which the catch below handles.
                        val jsonObject = JSONObject(jsonErrorStr)
                        jsonObject.remove("data")
                        val ret = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        // Non-blank texts are filtered by the 503 prefix, then by length over 50;
                        // blank becomes the internal-error text.
                        ret.msg = if (!ret.msg.isNullOrBlank()) {
                            when {
                                ret.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }

                                ret.msg!!.length > 50 -> "服务器内部错误"
                                else -> ret.msg!!
                            }
                        } else "服务器内部错误"
                        ret
                    } else {
                        // Status-only bean when the body is empty.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                } catch (e1: Exception) {
                    // Status code plus the read or parse failure.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            } else if (e is SocketTimeoutException) {  // 请求超时
                // Timeout: code -1.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else if (e is UnknownHostException) {  // 访问异常
                // Unknown host: code -1.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else if (e is ConnectException) {  // 重启中
                // Refused connection: code -1.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Never-null text.
                val exceptionMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Example: "HTTP 503 Service Unavailable" contains 503 and yields the busy text.
                val retMsg = if (exceptionMsg.isNotBlank()) {
                    when {
                        exceptionMsg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        exceptionMsg.length < 30 -> {
                            "数据错误，请稍后重试：$exceptionMsg"
                        }

                        exceptionMsg.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                } else "数据解析异常"
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", retMsg)
                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
            }
            // The bean selected above is the catch's value.
            bean
        }
    }

    /**
     * 作业-获取作业任务列表
     *
     * @param isOver 是否已结束
     */
    suspend fun getHwkTaskList(isOver: Int, subjectID: Int?, page: Int, limit: Int): HwkListBean {
        // isOver, the optional subjectID, page and limit go to the api by name; returns the
        // HwkListBean or one describing the failure.
        return try {
            api.getHwkTaskList(isOver = isOver, subjectID = subjectID, page = page, limit = limit)
        } catch (e: Exception) {
            // Rethrown so cancellation is not mapped.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // bean is picked by the if/else chain and returned after it.
            val bean: HwkListBean = if (e is HttpException) {
                try {
                    // Read once.
                    val jsonErrorStr = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", jsonErrorStr ?: "No json")
                    if (!jsonErrorStr.isNullOrBlank()) {
                        // Throws for non-JSON text.
                        val jsonObject = JSONObject(jsonErrorStr)
                        jsonObject.remove("data")
                        val ret = Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
                        // Same filter as elsewhere; a blank msg becomes the internal-error text.
                        ret.msg = if (!ret.msg.isNullOrBlank()) {
                            when {
                                ret.msg!!.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }

                                ret.msg!!.length > 50 -> "服务器内部错误"
                                else -> ret.msg!!
                            }
                        } else "服务器内部错误"
                        ret
                    } else {
                        // Status-only bean.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：" + e.message())
                        Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
                    }
                } catch (e1: Exception) {
                    // Fallback with the status.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：$e1")
                    Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
                }
            } else if (e is SocketTimeoutException) {  // 请求超时
                // Timeout: code -1.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            } else if (e is UnknownHostException) {  // 访问异常
                // Unknown host: code -1.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            } else if (e is ConnectException) {  // 重启中
                // Refused connection: code -1.
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", "服务器正在重启中")
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            } else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Never null.
                val exceptionMsg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Example: an exception whose message is an empty string is not null, so no
                // fallback happens and the blank text gives the data-parse text.
                val retMsg = if (exceptionMsg.isNotBlank()) {
                    when {
                        exceptionMsg.contains("503") -> {
                            "网络繁忙，请稍后再试"
                        }

                        exceptionMsg.length < 30 -> {
                            "数据错误，请稍后重试：$exceptionMsg"
                        }

                        exceptionMsg.startsWith("Connection") -> {
                            "服务器重启中"
                        }

                        else -> {
                            "数据解析异常"
                        }
                    }
                } else "数据解析异常"
                val jsonObject = JSONObject()
                jsonObject.put("code", -1)
                jsonObject.put("msg", retMsg)
                Gson().fromJson(jsonObject.toString(), HwkListBean::class.java)
            }
            // The list bean chosen above.
            bean
        }
    }

    /**
     * 开始批改作业
     */
    suspend fun hwkStartCorrect(id: Int, order: Int): HwkStartCorrectBean {
        // Starts grading homework id at position order and returns HwkStartCorrectBean or one
        // describing the failure.
        return try {
            api.hwkStartCorrect(id, order)
        } catch (e: Exception) {
            // Cancellation passes through.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // Read once into json.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Non-JSON text throws here.
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            // Envelope without data becomes the bean.
                            val result =
                                Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                            val message = result.msg
                            // message is the server text; desc replaces it when blank,
                            // 503-prefixed or over 50 characters.
                            val desc = when {
                                message.isNullOrBlank() -> "服务器内部错误"
                                message.startsWith("503") -> "服务器重启中，请稍后重试"
                                message.length > 50 -> "服务器内部错误"
                                else -> result.msg
                            }
                            // Written back so the returned bean carries the filtered text.
                            result.msg = desc
                            result
                        } else {
                            // Status-only bean for an empty body.
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                        }
                    } catch (ex: Exception) {
                        // Fallback with status code and ex's text.
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "unexpected end" (14 characters) gives the data-error prefix with
                    // that text.
                    val desc = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Bean with code -1 and desc.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", desc)
                    Gson().fromJson(jsonObj.toString(), HwkStartCorrectBean::class.java)
                }
            }
        }
    }

    /**
     * 提交批改数据
     */
    suspend fun hwkCommitCorrect(correctID: Int, score: Double): BaseData {
        // Sends the grade for one correction: body keys id and studentScore, the latter as a
        // Double, e.g. 8.5.
        return try {
            // Built inside the try, so a failure building the body is mapped too.
            val requestBody = bodyObj {
                put("id", correctID)
                put("studentScore", score)
            }
            api.hwkCommitCorrect(requestBody)
        } catch (e: Exception) {
            // Rethrown before mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            when (e) {
                is HttpException -> {
                    try {
                        // Read once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Non-JSON text throws.
                            val jsonObj = JSONObject(json)
                            jsonObj.remove("data")
                            // BaseData from the envelope without data.
                            val result = Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                            val message = result.msg
                            // Example: msg "score exceeds total" (19 characters) is kept.
                            val desc = when {
                                message.isNullOrBlank() -> "服务器内部错误"
                                message.startsWith("503") -> "服务器重启中，请稍后重试"
                                message.length > 50 -> "服务器内部错误"
                                else -> result.msg
                            }
                            result.msg = desc
                            result
                        } else {
                            // Status-only bean.
                            val jsonObj = JSONObject()
                            jsonObj.put("code", e.code())
                            jsonObj.put("msg", "服务器重启中，请稍后重试：" + e.message())
                            Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                        }
                    } catch (ex: Exception) {
                        // Fallback with the status.
                        val jsonObj = JSONObject()
                        jsonObj.put("code", e.code())
                        jsonObj.put("msg", "服务器重启中，请稍后重试：$ex")
                        Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Ordered checks as in the other methods.
                    val desc = when {
                        message.isBlank() -> "数据解析异常"
                        message.contains("503") -> "网络繁忙，请稍后再试"
                        message.length < 30 -> "数据错误，请稍后重试：$message"
                        message.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Bean with code -1.
                    val jsonObj = JSONObject()
                    jsonObj.put("code", -1)
                    jsonObj.put("msg", desc)
                    Gson().fromJson(jsonObj.toString(), BaseData::class.java)
                }
            }
        }
    }

    /** 质检任务清单 */
    suspend fun qualityTaskList(): QualityTaskBean {
        // No parameters; returns QualityTaskBean or one describing the failure.
        return try {
            api.qualityTaskList()
        } catch (throwable: Exception) {
            // Rethrown before mapping.
            if (throwable is CancellationException) throw throwable
            // Declared without a value; each branch of the when below assigns it before it is
            // returned.
            var dataBean: QualityTaskBean
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", throwable.toString())
            }
            when (throwable) {
                is HttpException -> {
                    try {
                        // Single read of the error body.
                        val json = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // Blank body: status code plus reason phrase.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject().apply {
                                put("code", throwable.code())
                                put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                            }
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityTaskBean::class.java
                            )
                        } else {
                            // Throws for non-JSON text, caught below.
                            val errorJson = JSONObject(json)
                            errorJson.remove("data")
                            // The reduced envelope becomes the bean, then msg is filtered.
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityTaskBean::class.java
                            )
                            // 推翻提示
                            dataBean.msg = if (dataBean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else if (dataBean.msg!!.startsWith("503"))
                                "服务器重启中，请稍后重试"
                            else if (dataBean.msg!!.length <= 50)
                                // Kept when non-blank, not 503-prefixed and at most 50 characters.
                                dataBean.msg
                            else
                                "服务器内部错误"
                        }
                    } catch (throwable2: Exception) {
                        // Status code plus throwable2's text.
                        val errorJson = JSONObject().apply {
                            put("code", throwable.code())
                            put("msg", "服务器重启中，请稍后重试：$throwable2")
                        }
                        dataBean = Gson().fromJson(
                            errorJson.toString(),
                            QualityTaskBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时") // 网络寄了：发不出去exc 请求连接失败
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }

                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关") // 设备没网
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }

                is ConnectException -> {
                    // Refused connection: code -1.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中") // 服务器没反应
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.message ?: "")
                    }

                    // 非网络服务相关异常
                    val msg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()

                    // Default used when the text is blank; replaced below otherwise.
                    var errMsg = "数据解析异常" // 本地数据异常
                    // Example: "Connection reset by peer" is 24 characters and gets the data-error
                    // prefix, not the restart text.
                    if (msg.isNotBlank()) {
                        errMsg = if (msg.contains("503")) "网络繁忙，请稍后再试" // 服务器繁忙
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg" // 错误信息长度30内为受控异常，展示给用户
                        else if (msg.startsWith("Connection")) "服务器重启中" // 服务器挂了
                        else "数据解析异常" // 未知异常
                    }

                    // Code -1 and errMsg.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }

                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityTaskBean::class.java
                    )
                }
            }
            // The bean assigned in whichever branch ran.
            dataBean
        }
    }

    /** 质检角色清单 */
    suspend fun qualityRoleList(taskID: Int): QualityRoleBean {
        // Lists roles for quality task taskID; returns QualityRoleBean or one describing the
        // failure.
        return try {
            api.qualityRoleList(taskID)
        } catch (throwable: Exception) {
            // Rethrown before mapping.
            if (throwable is CancellationException) throw throwable
            // Assigned in each branch of the when below before it is returned.
            var dataBean: QualityRoleBean
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", throwable.toString())
            }
            when (throwable) {
                is HttpException -> {
                    try {
                        // Read once.
                        val json = throwable.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", "type -> HttpException")
                        }
                        if (ClientUtil.isDebug()) {
                            Log.e("BeanError", json ?: "No json")
                        }
                        // Empty body: status and reason phrase.
                        if (json.isNullOrBlank()) {
                            val errorJson = JSONObject().apply {
                                put("code", throwable.code())
                                put("msg", "服务器重启中，请稍后重试：${throwable.message()}")
                            }
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityRoleBean::class.java
                            )
                        } else {
                            // Non-JSON text throws.
                            val errorJson = JSONObject(json)
                            errorJson.remove("data")
                            // Envelope without data becomes the bean.
                            dataBean = Gson().fromJson(
                                errorJson.toString(),
                                QualityRoleBean::class.java
                            )
                            // 推翻提示
                            dataBean.msg = if (dataBean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else if (dataBean.msg!!.startsWith("503"))
                                "服务器重启中，请稍后重试"
                            else if (dataBean.msg!!.length <= 50)
                                // Example: a 20-character msg stays.
                                dataBean.msg
                            else
                                "服务器内部错误"
                        }
                    } catch (throwable2: Exception) {
                        // Fallback with the status code.
                        val errorJson = JSONObject().apply {
                            put("code", throwable.code())
                            put("msg", "服务器重启中，请稍后重试：$throwable2")
                        }
                        dataBean = Gson().fromJson(
                            errorJson.toString(),
                            QualityRoleBean::class.java
                        )
                    }
                }

                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时") // 网络寄了：发不出去exc 请求连接失败
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }

                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关") // 设备没网
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }

                is ConnectException -> {
                    // Refused connection: code -1.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中") // 服务器没反应
                    }
                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }

                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", throwable.message ?: "")
                    }

                    // 非网络服务相关异常
                    val msg = throwable.localizedMessage
                        ?: throwable.message
                        ?: throwable.stackTraceToString()

                    // Used when the text is blank.
                    var errMsg = "数据解析异常" // 本地数据异常
                    // Example: a 29-character text is shown raw; a 30-character one needs the
                    // Connection prefix to get the restart text, otherwise it gets the parse text.
                    if (msg.isNotBlank()) {
                        errMsg = if (msg.contains("503")) "网络繁忙，请稍后再试" // 服务器繁忙
                        else if (msg.length < 30) "数据错误，请稍后重试：$msg" // 错误信息长度30内为受控异常，展示给用户
                        else if (msg.startsWith("Connection")) "服务器重启中" // 服务器挂了
                        else "数据解析异常" // 未知异常
                    }

                    // Code -1 with errMsg.
                    val errorJson = JSONObject().apply {
                        put("code", -1)
                        put("msg", errMsg)
                    }

                    dataBean = Gson().fromJson(
                        errorJson.toString(),
                        QualityRoleBean::class.java
                    )
                }
            }
            // Returned bean.
            dataBean
        }
    }

    // Quality-check requests; when a request fails, a bean carrying a fallback
    // code and message is returned instead of throwing.
    suspend fun qualityClassList(taskID: Int): QualityClassBean {
        // One Gson instance is shared by all branches of this call.
        val gson = Gson()
        try {
            // Returns the server's QualityClassBean directly on success.
            return api.qualityClassList(taskID)
        } catch (e: Exception) {
            // Rethrown before mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            
            return when (e) {
                is HttpException -> {
                    // 服务器报错
                    try {
                        // Read once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Empty body: status code and reason phrase.
                        if (json.isNullOrBlank()) {
                            val errorObj = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                        } else {
                            // data is removed, Gson reads the rest, and also rewrites msg on that
                            // bean before it is returned.
                            gson.fromJson(JSONObject(json).apply { remove("data") }.toString(), QualityClassBean::class.java)
                                .also { res ->
                                    val msg = res.msg
                                    // The local msg is smart-cast after the blank check, so the
                                    // 503 and length tests need no !!; a 50-character text is
                                    // kept.
                                    res.msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                        }
                    } catch (e1: Exception) {
                        // Status code plus e1.
                        val errorObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
                else -> {
                    // 本地报错
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    
                    // Never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "Canceled" gives the data-error prefix followed by Canceled.
                    val toastMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Code -1 and toastMsg.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", toastMsg)
                    }
                    gson.fromJson(errorObj.toString(), QualityClassBean::class.java)
                }
            }
        }
    }

    /**
     * Lists students for task taskID with optional filters; tchRole defaults to 2 and is always
     * sent, while isMarked, classNum, keyword and subjectID are sent only when non-null.
     */
    suspend fun qualityStuList(
        taskID: Int,
        tchRole: Int = 2,
        isMarked: Int? = null,
        classNum: String? = null,
        keyword: String? = null,
        subjectID: Int?
    ): QualityStuBean {
        val gson = Gson()
        try {
            // Keys: id, teacherRole, isMark, classNum, name for the keyword, and subjectId; a
            // keyword "Li" is sent under name.
            val body = bodyObj {
                put("id", taskID)
                put("teacherRole", tchRole)
                // A null filter is never passed to put, so its key is absent from the body.
                isMarked?.let { put("isMark", isMarked) }
                classNum?.let { put("classNum", classNum) }
                keyword?.let { put("name", keyword) }
                subjectID?.let { put("subjectId", subjectID) }
            }
            // The server's QualityStuBean on success.
            return api.qualityStuList(body)
        } catch (e: Exception) {
            // Rethrown before mapping.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            
            return when (e) {
                is HttpException -> {
                    // 服务器报错
                    try {
                        // Read once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Empty body: status code.
                        if (json.isNullOrBlank()) {
                            val errorObj = JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }
                            gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                        } else {
                            // Envelope minus data becomes the bean, and msg is rewritten in also.
                            gson.fromJson(JSONObject(json).apply { remove("data") }.toString(), QualityStuBean::class.java)
                                .also { res ->
                                    val msg = res.msg
                                    // Kept when 1 to 50 characters and not 503-prefixed.
                                    res.msg = when {
                                        msg.isNullOrBlank() -> "服务器内部错误"
                                        msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        msg.length <= 50 -> msg
                                        else -> "服务器内部错误"
                                    }
                                }
                        }
                    } catch (e1: Exception) {
                        // Fallback with the status.
                        val errorObj = JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$e1")
                        }
                        gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
                else -> {
                    // 本地报错
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    
                    // Never null.
                    val msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Ordered checks as elsewhere.
                    val toastMsg = when {
                        msg.isBlank() -> "数据解析异常"
                        msg.contains("503") -> "网络繁忙，请稍后再试"
                        msg.length < 30 -> "数据错误，请稍后重试：$msg"
                        msg.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Code -1 with toastMsg.
                    val errorObj = JSONObject().apply {
                        put("code", -1)
                        put("msg", toastMsg)
                    }
                    gson.fromJson(errorObj.toString(), QualityStuBean::class.java)
                }
            }
        }
    }

    // Quality student-statistics and quality-detail requests, with error handling
    // that turns failures into result beans.
    /**
     * 学生质量学习成果列表
     */
    suspend fun qualityStuStatList(
        taskID: Int, sort: Int, classNum: String? = null, keyword: String? = null,
        page: Int, limit: Int
    ): QualityStuStatBean {
        // The body always carries id and sort, and classNum and keyword only when non-null; page
        // and limit go as separate api arguments, not in the body.
        try {
            val body = bodyObj {
                put("id", taskID)
                put("sort", sort)
                classNum?.let { put("classNum", classNum) }
                // Here the keyword is sent under keyword, unlike the student list, which sends it
                // under name.
                keyword?.let { put("keyword", keyword) }
            }
            // The server's bean on success.
            return api.qualityStuStatList(body, page, limit)
        } catch (e: Exception) {
            // Rethrown.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        // Non-blank bodies are parsed.
                        if (!json.isNullOrBlank()) {
                            val obj = JSONObject(json)
                            obj.remove("data")
                            // data is removed before Gson reads the envelope.
                            val data = Gson().fromJson(obj.toString(), QualityStuStatBean::class.java)
                            data.apply {
                                val message = msg
                                // Example: "no students" stays; a 70-character text becomes the
                                // internal-error text.
                                msg = when {
                                    message.isNullOrBlank() -> "服务器内部错误"
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length > 50 -> "服务器内部错误"
                                    else -> message
                                }
                            }
                        } else {
                            // Status-only bean for an empty body.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                QualityStuStatBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        // Fallback with the status and e1.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            QualityStuStatBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // stackTraceToString() never returns null, so errorText is always non-null. The
                    // blank check below only catches empty or whitespace messages.
                    val errorText = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Ordered checks on the never-null text.
                    val errorMsg = when {
                        errorText.isNullOrBlank() -> "数据解析异常"
                        errorText.contains("503") -> "网络繁忙，请稍后再试"
                        errorText.length < 30 -> "数据错误，请稍后重试：$errorText"
                        errorText.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Bean with code -1 and errorMsg.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errorMsg)
                        }.toString(),
                        QualityStuStatBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 质量学习成果详情
     */
    suspend fun qualityDetail(taskID: Int, role: Int): QualityDetailBean {
        // Fetches detail for taskID as seen by role; returns QualityDetailBean or one describing
        // the failure.
        try {
            return api.qualityDetail(taskID, role)
        } catch (e: Exception) {
            // Rethrown.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            return when (e) {
                is HttpException -> {
                    try {
                        // Read once.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                        if (!json.isNullOrBlank()) {
                            // Non-JSON text throws.
                            val obj = JSONObject(json)
                            obj.remove("data")
                            val data = Gson().fromJson(obj.toString(), QualityDetailBean::class.java)
                            data.apply {
                                val message = msg
                                // Filter as elsewhere; message is smart-cast after the blank
                                // check.
                                msg = when {
                                    message.isNullOrBlank() -> "服务器内部错误"
                                    message.startsWith("503") -> "服务器重启中，请稍后重试"
                                    message.length > 50 -> "服务器内部错误"
                                    else -> message
                                }
                            }
                        } else {
                            // Empty body: status code.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", e.code())
                                    put("msg", "服务器重启中，请稍后重试：" + e.message())
                                }.toString(),
                                QualityDetailBean::class.java
                            )
                        }
                    } catch (e1: Exception) {
                        // Fallback with the status.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：$e1")
                            }.toString(),
                            QualityDetailBean::class.java
                        )
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "网络异常，请求发送失败或者请求超时")
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "访问异常，请检查链接和网络开关")
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", "服务器正在重启中")
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null.
                    val errorText = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    // Example: "Broken pipe" (11 characters) yields the data-error prefix with
                    // Broken pipe.
                    val errorMsg = when {
                        errorText.isNullOrBlank() -> "数据解析异常"
                        errorText.contains("503") -> "网络繁忙，请稍后再试"
                        errorText.length < 30 -> "数据错误，请稍后重试：$errorText"
                        errorText.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    }
                    // Code -1 with errorMsg.
                    Gson().fromJson(
                        JSONObject().apply {
                            put("code", -1)
                            put("msg", errorMsg)
                        }.toString(),
                        QualityDetailBean::class.java
                    )
                }
            }
        }
    }

    /**
     * 获取质检数据，请求失败时返回带 code 和 msg 的结果
     * @param stuID 学生ID
     * @param subjectID 学科ID
     */
    suspend fun qualityRecall(
        taskID: Int,
        role: Int,
        stuID: Int,
        subjectID: Int?
    ): QualityRecallBean {
        // Forwards taskID, role, stuID and the optional subjectID; each catch branch returns
        // explicitly.
        return try {
            api.qualityRecall(taskID, role, stuID, subjectID)
        } catch (ex: Exception) {
            // Rethrown.
            if (ex is CancellationException) throw ex
            if (ClientUtil.isDebug()) Log.e("RequestError", ex.toString())
            when (ex) {
                is HttpException -> {
                    try {
                        // Read once.
                        val errorJson = ex.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // Empty body: status code and reason phrase.
                        if (errorJson.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", ex.code())
                            json.put("msg", "服务器重启中，请稍后重试：${ex.message()}")
                            return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                        } else {
                            // Non-JSON text throws and reaches the catch below.
                            val jsonObject = JSONObject(errorJson)
                            jsonObject.remove("data")
                            val bean =
                                Gson().fromJson(jsonObject.toString(), QualityRecallBean::class.java)
                            // Blank first, then 503 prefix, then over 50 characters.
                            bean.msg = if (bean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else {
                                if (bean.msg!!.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (bean.msg!!.length > 50)
                                    "服务器内部错误"
                                else
                                    bean.msg
                            }
                            // Bean with the server's code.
                            return bean
                        }
                    } catch (e: Exception) {
                        // Status code plus e, the parse or read error.
                        val json = JSONObject()
                        json.put("code", ex.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e")
                        return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.message ?: "")
                    // Never null.
                    val tmp =
                        ex.localizedMessage ?: (ex.message ?: ex.stackTraceToString())
                    // Example: "Connection timed out" is 20 characters and gets the data-error
                    // prefix.
                    val msg = if (tmp.isBlank())
                        "数据解析异常"
                    else if (tmp.contains("503"))
                        "网络繁忙，请稍后再试"
                    else if (tmp.length < 30)
                        "数据错误，请稍后重试：$tmp"
                    else if (tmp.startsWith("Connection"))
                        "服务器重启中"
                    else
                        "数据解析异常"
                    // Code -1 and msg.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    return Gson().fromJson(json.toString(), QualityRecallBean::class.java)
                }
            }
        }
    }

    /**
     * 质检提交
     * @param params 提交参数
     */
    @Throws(JSONException::class)
    suspend fun qualitySubmit(params: QualitySubmitParams): BaseData {
        // Serialises params with Gson inside the try, so a serialisation failure is mapped rather
        // than thrown.
        return try {
            api.qualitySubmit(
                bodyFromString(Gson().toJson(params))
            )
        } catch (ex: Exception) {
            // Rethrown.
            if (ex is CancellationException) throw ex
            if (ClientUtil.isDebug()) Log.e("RequestError", ex.toString())
            when (ex) {
                is HttpException -> {
                    try {
                        // Read once.
                        val errorJson = ex.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // Empty body: status and reason phrase.
                        if (errorJson.isNullOrBlank()) {
                            val json = JSONObject()
                            json.put("code", ex.code())
                            json.put("msg", "服务器重启中，请稍后重试：${ex.message()}")
                            return Gson().fromJson(json.toString(), BaseData::class.java)
                        } else {
                            // Non-JSON text throws.
                            val jsonObject = JSONObject(errorJson)
                            jsonObject.remove("data")
                            // The envelope minus data becomes BaseData.
                            val bean = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                            // Example: msg "already submitted" stays.
                            bean.msg = if (bean.msg.isNullOrBlank())
                                "服务器内部错误"
                            else {
                                if (bean.msg!!.startsWith("503"))
                                    "服务器重启中，请稍后重试"
                                else if (bean.msg!!.length > 50)
                                    "服务器内部错误"
                                else
                                    bean.msg
                            }
                            return bean
                        }
                    } catch (e: Exception) {
                        // Fallback with the status.
                        val json = JSONObject()
                        json.put("code", ex.code())
                        json.put("msg", "服务器重启中，请稍后重试：$e")
                        return Gson().fromJson(json.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Timeout: code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    // Unknown host: code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    // Refused connection: code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", ex.message ?: "")
                    // Never null.
                    val tmp =
                        ex.localizedMessage ?: (ex.message ?: ex.stackTraceToString())
                    // Ordered checks.
                    val msg = if (tmp.isBlank())
                        "数据解析异常"
                    else if (tmp.contains("503"))
                        "网络繁忙，请稍后再试"
                    else if (tmp.length < 30)
                        "数据错误，请稍后重试：$tmp"
                    else if (tmp.startsWith("Connection"))
                        "服务器重启中"
                    else
                        "数据解析异常"
                    // Code -1.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", msg)
                    return Gson().fromJson(json.toString(), BaseData::class.java)
                }
            }
        }
    }

    // Suspending requests for homework task details and question item details; any failure is
    // mapped to a fallback bean carrying an error code and a user-facing message.
    suspend fun getHwkTaskDetail(id: Int): HwkStuDetailBean  {
        // Fetches a student's view of homework id; returns HwkStuDetailBean or one describing the
        // failure.
        return try {
            api.getHwkTaskDetail(id)
        }catch (e: Exception) {
            // Rethrown.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            // Assigned in every branch below and returned at the end.
            var data: HwkStuDetailBean
            if (e is HttpException) {
                data = try {
                    // The Response may be null; its error body is read once.
                    val body = e.response()
                    val errorJsonStr: String? = body?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    // Non-blank bodies are parsed.
                    if (!errorJsonStr.isNullOrBlank()) {
                        val errJson = JSONObject(errorJsonStr)
                        errJson.remove("data")
                        // The envelope without data becomes errBean.
                        val errBean = Gson().fromJson(errJson.toString(), HwkStuDetailBean::class.java)
                        var msg = errBean.msg
                        // Blank becomes the internal-error text; otherwise a 503 prefix or over 50
                        // characters are replaced, and "homework closed" stays.
                        if (msg.isNullOrBlank()) msg = "服务器内部错误"
                        else {
                            msg = if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误" else msg
                        }
                        errBean.msg = msg
                        errBean
                    }else Gson().fromJson(JSONObject().apply {
                        // Empty body: status code plus reason phrase.
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), HwkStuDetailBean::class.java)
                }catch (ee: Exception) {
                    // Fallback with the status and ee.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ee")
                    }.toString(), HwkStuDetailBean::class.java)
                }
            }else if (e is SocketTimeoutException) {
                // Timeout: code -1.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HwkStuDetailBean::class.java)
            }else if (e is UnknownHostException) {
                // Unknown host: code -1.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HwkStuDetailBean::class.java)
            }else if (e is ConnectException) {
                // Refused connection: code -1.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), HwkStuDetailBean::class.java)
            }else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Never null despite the nullable declared type.
                var errMsg: String? =
                    e.localizedMessage ?: e.message ?: e.stackTraceToString()
                // Default kept when the text is blank.
                var msg = "数据解析异常"
                if (!errMsg.isNullOrBlank()) {
                    // Example: "HTTP 503" gives the busy text; otherwise length and prefix decide.
                    if (errMsg.contains("503")) msg = "网络繁忙，请稍后再试"
                    else {
                        msg =
                            if (errMsg.length < 30) "数据错误，请稍后重试：$errMsg"
                            else if (errMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                    }
                }
                // Code -1 and msg.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), HwkStuDetailBean::class.java)
            }
            // Returned bean.
            data
        }
    }

    /**
     * Fetches the item at quOrder within homework id; quOrder is forwarded without a range check.
     */
    suspend fun getHwkQuItemDetail(id: Int, quOrder: Int): HwkStuItemDetailBean {
        return try {
            api.getHwkQuItemDetail(id, quOrder)
        }catch (e: Exception) {
            // Rethrown.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            var data: HwkStuItemDetailBean
            if (e is HttpException) {
                data = try {
                    val body = e.response()
                    // Read once.
                    val errorJsonStr: String? = body?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorJsonStr ?: "No json")
                    // Non-blank bodies are parsed.
                    if (!errorJsonStr.isNullOrBlank()) {
                        val errJson = JSONObject(errorJsonStr)
                        errJson.remove("data")
                        // Envelope without data.
                        val errBean = Gson().fromJson(errJson.toString(), HwkStuItemDetailBean::class.java)
                        var msg = errBean.msg
                        // Example: a 51-character msg becomes the internal-error text.
                        if (msg.isNullOrBlank()) msg = "服务器内部错误"
                        else {
                            msg = if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (msg.length > 50) "服务器内部错误" else msg
                        }
                        errBean.msg = msg
                        errBean
                    }else Gson().fromJson(JSONObject().apply {
                        // Empty body: status code.
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), HwkStuItemDetailBean::class.java)
                }catch (ee: Exception) {
                    // Fallback with the status.
                    Gson().fromJson(JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$ee")
                    }.toString(), HwkStuItemDetailBean::class.java)
                }
            }else if (e is SocketTimeoutException) {
                // Timeout: code -1.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HwkStuItemDetailBean::class.java)
            }else if (e is UnknownHostException) {
                // Unknown host: code -1.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HwkStuItemDetailBean::class.java)
            }else if (e is ConnectException) {
                // Refused connection: code -1.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), HwkStuItemDetailBean::class.java)
            }else {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Never null.
                var errMsg: String? =
                    e.localizedMessage ?: e.message ?: e.stackTraceToString()
                var msg = "数据解析异常"
                // Example: a blank text keeps the data-parse default.
                if (!errMsg.isNullOrBlank()) {
                    if (errMsg.contains("503")) msg = "网络繁忙，请稍后再试"
                    else {
                        msg =
                            if (errMsg.length < 30) "数据错误，请稍后重试：$errMsg"
                            else if (errMsg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                    }
                }
                // Code -1.
                data = Gson().fromJson(JSONObject().apply {
                    put("code", -1)
                    put("msg", msg)
                }.toString(), HwkStuItemDetailBean::class.java)
            }
            // Returned bean.
            data
        }
    }

    // Suspend requests of the QA api; a failed request is mapped to a BaseData carrying a readable message.
    suspend fun commitQuItemAnswer(id: Int, quItemParams: HwkQuItemAnswerParams): BaseData =
        try {
            // Serialises quItemParams with Gson and submits it for id; built inside the try, so
            // failures map like the others.
            api.commitQuItemAnswer(id, bodyFromString(Gson().toJson(quItemParams)))
        } catch (exception: Exception) {
            // Rethrown.
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug()) Log.e("RequestError", "$exception")
            when (exception) {
                is HttpException -> {
                    try {
                        // Read once.
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // Empty body: status code and reason phrase.
                        if (errorJson.isNullOrBlank()) {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", exception.code())
                                    put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        } else {
                            // Throws for non-JSON text; data is removed before Gson reads the
                            // envelope.
                            val jsonObject = JSONObject(errorJson).also { it.remove("data") }
                            Gson().fromJson(jsonObject.toString(), BaseData::class.java).apply {
                                val currentMsg = msg
                                // Blank, 503-prefixed or over-50 texts are replaced; a
                                // 12-character text stays.
                                msg = if (currentMsg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (currentMsg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (currentMsg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    currentMsg
                                }
                            }
                        }
                    } catch (innerException: Exception) {
                        // Fallback with the status.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：$innerException")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }
                else -> Gson().fromJson(
                    JSONObject().apply {
                        // All non-HTTP cases share one Gson call; this when only decides what goes
                        // into the JSONObject.
                        when (exception) {
                            is SocketTimeoutException -> {
                                // Timeout: code -1.
                                put("code", -1)
                                put("msg", "网络异常，请求发送失败或者请求超时")
                            }
                            is UnknownHostException -> {
                                // Unknown host: code -1.
                                put("code", -1)
                                put("msg", "访问异常，请检查链接和网络开关")
                            }
                            is ConnectException -> {
                                // Refused connection: code -1.
                                put("code", -1)
                                put("msg", "服务器正在重启中")
                            }
                            else -> {
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                                // Never null.
                                val errorMsg = exception.localizedMessage ?: (exception.message ?: exception.stackTraceToString())
                                // Ordered checks.
                                val ifPutMsg = when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                                put("code", -1)
                                put("msg", ifPutMsg)
                            }
                        }
                    }.toString(),
                    BaseData::class.java
                )
            }
        }

    /**
     * Submits homework id; returns BaseData or one describing the failure, with the same mapping
     * as the answer commit above.
     */
    suspend fun commitHwk(id: Int): BaseData =
        try {
            api.commitHwk(id)
        } catch (exception: Exception) {
            // Rethrown.
            if (exception is CancellationException) throw exception
            if (ClientUtil.isDebug()) Log.e("RequestError", "$exception")
            when (exception) {
                is HttpException -> {
                    try {
                        // Read once.
                        val errorJson = exception.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorJson ?: "No json")
                        // Empty body: status code.
                        if (errorJson.isNullOrBlank()) {
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", exception.code())
                                    put("msg", "服务器重启中，请稍后重试：${exception.message()}")
                                }.toString(),
                                BaseData::class.java
                            )
                        } else {
                            // Non-JSON throws; data is removed.
                            val jsonObject = JSONObject(errorJson).also { it.remove("data") }
                            Gson().fromJson(jsonObject.toString(), BaseData::class.java).apply {
                                val currentMsg = msg
                                // Example: msg "503" alone becomes the restart text.
                                msg = if (currentMsg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (currentMsg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (currentMsg.length > 50) {
                                    "服务器内部错误"
                                } else {
                                    currentMsg
                                }
                            }
                        }
                    } catch (innerException: Exception) {
                        // Fallback.
                        Gson().fromJson(
                            JSONObject().apply {
                                put("code", exception.code())
                                put("msg", "服务器重启中，请稍后重试：$innerException")
                            }.toString(),
                            BaseData::class.java
                        )
                    }
                }
                else -> Gson().fromJson(
                    JSONObject().apply {
                        // One JSONObject is filled by this when, with code -1 in each case.
                        when (exception) {
                            is SocketTimeoutException -> {
                                put("code", -1)
                                put("msg", "网络异常，请求发送失败或者请求超时")
                            }
                            is UnknownHostException -> {
                                put("code", -1)
                                put("msg", "访问异常，请检查链接和网络开关")
                            }
                            is ConnectException -> {
                                put("code", -1)
                                put("msg", "服务器正在重启中")
                            }
                            else -> {
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.stackTraceToString())
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.localizedMessage ?: "")
                                if (ClientUtil.isDebug()) Log.i("BeanError", exception.message ?: "")
                                // Never null.
                                val errorMsg = exception.localizedMessage ?: (exception.message ?: exception.stackTraceToString())
                                // Example: a 28-character text is shown raw.
                                val ifPutMsg = when {
                                    errorMsg.isBlank() -> "数据解析异常"
                                    errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                                    errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                                    errorMsg.startsWith("Connection") -> "服务器重启中"
                                    else -> "数据解析异常"
                                }
                                put("code", -1)
                                put("msg", ifPutMsg)
                            }
                        }
                    }.toString(),
                    BaseData::class.java
                )
            }
        }

    // Homework list requests call the QA API and turn any failure into a HwkListBean
    // carrying a readable message.
    suspend fun hwkTaskList(
        status: Int,
        page: Int,
        limit: Int,
        level: Int?,
        gradeID: Int?,
        subjectId: Int?,
        classNum: String?,
        hwkType: Int?
    ): HwkListBean = try {
        // All eight arguments go to the api in this order; the nullable filters are forwarded as
        // given.
        api.hwkTaskList(status, page, limit, level, gradeID, subjectId, classNum, hwkType)
    } catch (e: Exception) {
        // Rethrown.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    // The Response may be null.
                    val respond = e.response()
                    val errorMsg = respond?.errorBody()?.string()
                    // Both debug logs sit under one check.
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                        Log.e("BeanError", errorMsg ?: "No json")
                    }
                    // Empty body: status code plus reason phrase.
                    if (errorMsg.isNullOrBlank()) {
                        JSONObject()
                            .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：${e.message()}") }
                            .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                    } else {
                        // Non-JSON text throws.
                        val obj = JSONObject(errorMsg)
                        obj.remove("data")
                        // Envelope without data.
                        val errorBean = Gson().fromJson(obj.toString(), HwkListBean::class.java)
                        // A null msg skips the run block and the elvis supplies the internal-error
                        // text; blank gives the same text, and "503 busy" gives the restart text.
                        errorBean.msg = errorBean.msg?.run {
                            if (isBlank()) {
                                "服务器内部错误"
                            } else {
                                if (startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (length > 50) {
                                    "服务器内部错误"
                                } else {
                                    this
                                }
                            }
                        } ?: "服务器内部错误"
                        errorBean
                    }
                } catch (e1: Exception) {
                    // Fallback with the status.
                    JSONObject()
                        .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：$e1") }
                        .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                }
            }
            is SocketTimeoutException -> {
                // Timeout: code -1.
                JSONObject()
                    .apply { put("code", -1); put("msg", "网络异常，请求发送失败或者请求超时") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is UnknownHostException -> {
                // Unknown host: code -1.
                JSONObject()
                    .apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is ConnectException -> {
                // Refused connection: code -1.
                JSONObject()
                    .apply { put("code", -1); put("msg", "服务器正在重启中") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                // Code -1 and a text chosen from the exception text.
                JSONObject()
                    .apply {
                        put("code", -1)
                        put(
                            "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                                when {
                                    isBlank() -> {
                                        "数据解析异常"
                                    }

                                    contains("503") -> {
                                        "网络繁忙，请稍后再试"
                                    }

                                    length < 30 -> {
                                        "数据错误，请稍后重试：$this"
                                    }

                                    startsWith("Connection") -> {
                                        "服务器重启中"
                                    }

                                    else -> {
                                        "数据解析异常"
                                    }
                                }
                            }
                        )
                    }
                    .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
            }
        }
    }

    /**
     * Lists draft homework for page and limit, with the same error mapping as the task list above.
     */
    suspend fun hwkDraftList(
        page: Int,
        limit: Int
    ): HwkListBean = try {
        api.hwkDraftList(page, limit)
    } catch (e: Exception) {
        // Rethrown.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        when (e) {
            is HttpException -> {
                try {
                    val respond = e.response()
                    // Read once.
                    val errorMsg = respond?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                        Log.e("BeanError", errorMsg ?: "No json")
                    }
                    // Empty body: status code.
                    if (errorMsg.isNullOrBlank()) {
                        JSONObject()
                            .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：${e.message()}") }
                            .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                    } else {
                        // Non-JSON throws.
                        val obj = JSONObject(errorMsg)
                        obj.remove("data")
                        val errorBean = Gson().fromJson(obj.toString(), HwkListBean::class.java)
                        // A null or blank msg becomes the internal-error text.
                        errorBean.msg = errorBean.msg?.run {
                            if (isBlank()) {
                                "服务器内部错误"
                            } else {
                                if (startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else if (length > 50) {
                                    "服务器内部错误"
                                } else {
                                    this
                                }
                            }
                        } ?: "服务器内部错误"
                        errorBean
                    }
                } catch (e1: Exception) {
                    // Fallback.
                    JSONObject()
                        .apply { put("code", e.code()); put("msg", "服务器重启中，请稍后重试：$e1") }
                        .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
                }
            }
            is SocketTimeoutException -> {
                // Timeout: code -1.
                JSONObject()
                    .apply { put("code", -1); put("msg", "网络异常，请求发送失败或者请求超时") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is UnknownHostException -> {
                // Unknown host: code -1.
                JSONObject()
                    .apply { put("code", -1); put("msg", "访问异常，请检查链接和网络开关") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            is ConnectException -> {
                // Refused connection: code -1.
                JSONObject()
                    .apply { put("code", -1); put("msg", "服务器正在重启中") }
                    .let { Gson().fromJson(it.toString(), HwkListBean::class.java) }
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                JSONObject()
                    .apply {
                        put("code", -1)
                        put(
                            "msg", (e.localizedMessage ?: e.message ?: e.stackTraceToString()).run {
                                when {
                                    isBlank() -> {
                                        "数据解析异常"
                                    }

                                    contains("503") -> {
                                        "网络繁忙，请稍后再试"
                                    }

                                    length < 30 -> {
                                        "数据错误，请稍后重试：$this"
                                    }

                                    startsWith("Connection") -> {
                                        "服务器重启中"
                                    }

                                    else -> {
                                        "数据解析异常"
                                    }
                                }
                            }
                        )
                    }
                    .run { Gson().fromJson(this.toString(), HwkListBean::class.java) }
            }
        }
    }

    // Suspend request helpers for homework items that send a call through the QA API
    // and turn any failure into an error bean.
    /**
     * Every exception is caught and returned as a HwkTchEditBean whose code and msg describe the
     * failure; the caller must check code rather than rely on a thrown error. A cancellation
     * exception is rethrown.
     */
    suspend fun hwkEditableDetail(id: Int): HwkTchEditBean = try {
        // The server's HwkTchEditBean on success.
        api.hwkEditableDetail(id)
    } catch (e: Exception) {
        // Rethrown.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        if (e is HttpException) {
            try {
                // Read once.
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                // Empty body: returns early with the status code and reason phrase.
                if (json.isNullOrBlank()) return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), HwkTchEditBean::class.java
                )
                // Non-JSON throws; otherwise data is removed and the rest becomes the bean.
                JSONObject(json).apply { remove("data") }.run {
                    Gson().fromJson(
                        toString(), HwkTchEditBean::class.java
                    )
                }.apply {
                    val message = msg
                    // Example: a 50-character msg stays, one of 51 does not.
                    msg = if (message.isNullOrBlank()) "服务器内部错误"
                    else if (message.startsWith("503")) "服务器重启中，请稍后重试"
                    else if (message.length > 50) "服务器内部错误"
                    else message
                }
            } catch (e1: Exception) {
                // Fallback with the status and e1.
                return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), HwkTchEditBean::class.java
                )
            }
        } else if (e is SocketTimeoutException) {
            // Timeout: code -1.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), HwkTchEditBean::class.java
            )
        } else if (e is UnknownHostException) {
            // Unknown host: code -1.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), HwkTchEditBean::class.java
            )
        } else if (e is ConnectException) {
            // Refused connection: code -1.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), HwkTchEditBean::class.java
            )
        } else {
            if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
            // Never null.
            val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
            // Ordered checks.
            val onValue = when {
                text.isBlank() -> "数据解析异常"
                text.contains("503") -> "网络繁忙，请稍后再试"
                text.length < 30 -> "数据错误，请稍后重试：$text"
                text.startsWith("Connection") -> "服务器重启中"
                else -> "数据解析异常"
            }
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", onValue)
                }.toString(), HwkTchEditBean::class.java
            )
        }
    }

    /**
     * Deletes homework task id; returns BaseData from the server or one describing the failure.
     */
    suspend fun deleteHwkTask(id: Int): BaseData = try {
        api.deleteHwkTask(id)
    } catch (e: Exception) {
        // Rethrown.
        if (e is CancellationException) throw e
        if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
        if (e is HttpException) {
            try {
                // Read once.
                val json = e.response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", json ?: "No json")
                // Empty body: early return with the status code.
                if (json.isNullOrBlank()) return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：" + e.message())
                    }.toString(), BaseData::class.java
                )
                // The envelope without data becomes BaseData.
                JSONObject(json).apply { remove("data") }.run {
                    Gson().fromJson(
                        toString(), BaseData::class.java
                    )
                }.apply {
                    val message = msg
                    // Example: msg "task has submissions" (20 characters) stays.
                    msg = if (message.isNullOrBlank()) "服务器内部错误"
                    else if (message.startsWith("503")) "服务器重启中，请稍后重试"
                    else if (message.length > 50) "服务器内部错误"
                    else message
                }
            } catch (e1: Exception) {
                // Fallback.
                return Gson().fromJson(
                    JSONObject().apply {
                        put("code", e.code())
                        put("msg", "服务器重启中，请稍后重试：$e1")
                    }.toString(), BaseData::class.java
                )
            }
        } else if (e is SocketTimeoutException) {
            // Timeout: code -1.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "网络异常，请求发送失败或者请求超时")
                }.toString(), BaseData::class.java
            )
        } else if (e is UnknownHostException) {
            // Unknown host: code -1.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "访问异常，请检查链接和网络开关")
                }.toString(), BaseData::class.java
            )
        } else if (e is ConnectException) {
            // Refused connection: code -1.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", "服务器正在重启中")
                }.toString(), BaseData::class.java
            )
        } else {
            if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
            // Never null.
            val text = e.localizedMessage ?: e.message ?: e.stackTraceToString()
            // Example: a text containing 503 yields the busy text regardless of its length.
            val onValue = when {
                text.isBlank() -> "数据解析异常"
                text.contains("503") -> "网络繁忙，请稍后再试"
                text.length < 30 -> "数据错误，请稍后重试：$text"
                text.startsWith("Connection") -> "服务器重启中"
                else -> "数据解析异常"
            }
            // Code -1.
            Gson().fromJson(
                JSONObject().apply {
                    put("code", -1)
                    put("msg", onValue)
                }.toString(), BaseData::class.java
            )
        }
    }

    // Asks the server for a career jump and turns every kind of failure into a fallback
    // result with a readable message.
    suspend fun careerJump(schoolID: Int, account: String): CareerJumpBean {
        try {
            // schoolID and account are forwarded unchanged; success returns directly.
            return api.careerJump(schoolID, account)
        } catch (e: Exception) {
            // Rethrown.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", "$e")
            return when (e) {
                is retrofit2.HttpException -> {
                    try {
                        // Read once.
                        val jsonError = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", jsonError ?: "No json")
                        // Empty body: status code.
                        if (jsonError.isNullOrBlank()) {
                            JSONObject().apply {
                                put("code", e.code())
                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                        }
                        else {
                            // Non-JSON throws.
                            val jsonErrorData = JSONObject(jsonError)
                            jsonErrorData.remove("data")
                            // Envelope without data.
                            val errorData = Gson().fromJson(jsonErrorData.toString(), CareerJumpBean::class.java)
                            val message = errorData.msg
                            // Filter; a 70-character server text becomes the internal-error text.
                            errorData.msg = when {
                                message.isNullOrBlank() -> "服务器内部错误"
                                message.startsWith("503") -> "服务器重启中，请稍后重试"
                                message.length > 50 -> "服务器内部错误"
                                else -> errorData.msg
                            }
                            errorData
                        }
                    } catch (parseError: Exception) {
                        // Fallback.
                        JSONObject().apply {
                            put("code", e.code())
                            put("msg", "服务器重启中，请稍后重试：$parseError")
                        }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                    }
                }
                is java.net.SocketTimeoutException -> {
                    // Timeout: code -1.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "网络异常，请求发送失败或者请求超时")
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
                is java.net.UnknownHostException -> {
                    // Unknown host: code -1.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "访问异常，请检查链接和网络开关")
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
                is java.net.ConnectException -> {
                    // Refused connection: code -1.
                    JSONObject().apply {
                        put("code", -1)
                        put("msg", "服务器正在重启中")
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError", e.message ?: "")
                    // Never null.
                    val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    JSONObject().apply {
                        put("code", -1)
                        // Example: "Connection closed by server during handshake" is over 30
                        // characters and starts with Connection, so it gets the restart text.
                        put("msg", when {
                            message.isBlank() -> "数据解析异常"
                            message.contains("503") -> "网络繁忙，请稍后再试"
                            message.length < 30 -> "数据错误，请稍后重试：${message}"
                            message.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }.let { Gson().fromJson(it.toString(), CareerJumpBean::class.java) }
                }
            }
        }
    }
}
