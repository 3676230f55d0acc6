/*
 * Fetches three kinds of student report data through a Retrofit service and returns each as its
 * own bean type, turning request failures into beans rather than letting them propagate. Each
 * suspend function builds a cache key from its arguments, returns a cached bean if that bean
 * reports success, and otherwise calls the service and stores whatever comes back in the cache
 * inherited from ApiManager. Every caught exception except coroutine cancellation becomes a bean
 * of the same return type with a code and a user-facing Chinese message. HTTP errors keep the
 * server's error body or HTTP status, while transport and other failures get code -1. Callers
 * therefore check isSuccess() and msg on the result instead of catching exceptions.
 */
package com.jalrenex.report.api.stu

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.newncee.stu.HistorySchoolRankBean
import com.jalrenex.report.bean.normal.stu.StuNceeHierarchyBean
import com.jalrenex.report.bean.normal.stu.StuReportBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * A singleton, so its service instance and the inherited cache are shared by all three methods;
 * the distinct key prefixes keep their entries apart.
 */
object ApiStuManager : ApiManager() {
    
    /**
     * The service proxy is created once, when the object is first accessed, from the shared
     * RetrofitClient instance; every request below goes through it.
     */
    private val api: ApiStu = RetrofitClient.getInstance().getServer(ApiStu::class.java)
    
    //学生单科考试详情信息 (学生和老师账号均可调用)
    suspend fun stuReport(statID: Int, subjectID: Int, classType: Int?, stuID: Int?) : StuReportBean {
        // Nullable arguments appear literally in the key, so statID 5, subjectID 2 and null
        // classType and stuID give "StuReportDetail_5_2_null_null", separate from any entry with
        // real values.
        val cacheKey = "StuReportDetail_${statID}_${subjectID}_${classType}_${stuID}"
        return try {
            if(cache[cacheKey] is StuReportBean && (cache[cacheKey] as StuReportBean).isSuccess()) {
                return cache[cacheKey] as StuReportBean
            }
            // A cached failed response falls through, so the request is sent again for it. A
            // cached value of another type fails the cast and is handled below as a
            // ClassCastException.
            if(cache[cacheKey] != null && cache[cacheKey] !is StuReportBean){
                return cache[cacheKey] as StuReportBean
            }
            // Teacher accounts call the teacher endpoint with stuID, and any other account calls
            // the student endpoint, which is not given stuID; stuID still goes into the cache key
            // for both.
            val response = if (ClientUtil.isTeacher()) api.stuReportDetailForTch(statID, subjectID, classType, stuID) else api.stuReportDetailForStu(statID, subjectID, classType)
            // The response is cached whether or not it reports success; the isSuccess() check
            // above is what stops a stored failure from being reused.
            cache[cacheKey] = response
            response
        }  catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops normally instead of being reported
            // to the caller as an error bean.
            if (e is CancellationException) throw e
            if (e is HttpException) {
                try {
                    // Reads the raw error body from the Retrofit response; it may be null or
                    // blank, and those cases take the else branch below.
                    val responseBody: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", responseBody ?: "No json")
                    }
                    if(!responseBody.isNullOrBlank()){
                        // A body that is not valid JSON throws here, and the inner catch then
                        // builds the bean from the HTTP status and the exception text.
                        val jsonObject = JSONObject(responseBody)
                        // Dropping "data" means only the error fields reach Gson, so a data value
                        // whose shape does not fit the bean cannot break parsing of the error.
                        jsonObject.remove("data")
                        val errorBean = Gson().fromJson(jsonObject.toString(), StuReportBean::class.java)
                        // The server message is kept only if it is short and meaningful: blank
                        // becomes a generic internal-error text, "503 Service Unavailable" becomes
                        // the restart-in-progress text, and a 60-character message is replaced by
                        // the generic text, while a 20-character one is shown as is.
                        errorBean.msg =
                            if (errorBean.msg.isNullOrBlank()) "服务器内部错误" else {
                                when (errorBean.msg!!.startsWith("503")) {
                                    true -> "服务器重启中，请稍后重试"
                                    false -> if(errorBean.msg!!.length>50) "服务器内部错误" else errorBean.msg!!
                                }
                            }
                        return errorBean
                    }else{
                        // With no body to parse, the bean gets the HTTP status as its code, for
                        // example 502, and the status message is appended to the restart text.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        return Gson().fromJson(jsonObject.toString(), StuReportBean::class.java)
                    }
                } catch (f:Exception){
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：${f}")
                    return Gson().fromJson(jsonObject.toString(), StuReportBean::class.java)
                }
            } else {
                // Network failures map to code -1 with a fixed message per exception type, so the
                // UI can tell a timeout, an unresolved host and a refused connection apart.
                when (e) {
                    is SocketTimeoutException -> {
                        // Each fallback bean is built from a small JSON object so Gson fills the
                        // bean fields named code and msg.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        return Gson().fromJson(jsonObject.toString(), StuReportBean::class.java)
                    }

                    is UnknownHostException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                        return Gson().fromJson(jsonObject.toString(), StuReportBean::class.java)
                    }

                    is ConnectException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "服务器正在重启中")
                        return Gson().fromJson(jsonObject.toString(), StuReportBean::class.java)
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
                        // Picks localizedMessage, then message, and falls back to the full stack
                        // trace only when both are null.
                        val msg =
                            if (e.localizedMessage == null) (if (e.message == null) e.stackTraceToString() else e.message) else e.localizedMessage
                        val showMsg =
                            if (msg.isNullOrBlank()) "数据解析异常" else {
                                if (msg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else {
                                    if (msg.length < 30) {
                                        "数据错误，请稍后重试：$msg"
                                    } else {
                                        if (msg.startsWith("Connection")) {
                                            "服务器重启中"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                            }
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", showMsg)
                        return Gson().fromJson(jsonObject.toString(), StuReportBean::class.java)
                    }
                }
            }
        }
    }

    //学生最近考试的校内排名
    suspend fun stuReportRecentSchoolRank(statID: Int, subjectID: Int, classType: Int?, stuID: Int?) : HistorySchoolRankBean {
        // Same key scheme as the report detail, with its own prefix so both methods can cache
        // results for identical arguments side by side.
        val cacheKey = "stuReportRecentSchoolRank_${statID}_${subjectID}_${classType}_${stuID}"
        return try {
            if(cache[cacheKey] is HistorySchoolRankBean && (cache[cacheKey] as HistorySchoolRankBean).isSuccess()) {
                return cache[cacheKey] as HistorySchoolRankBean
            }
            // A cached value of another type fails this cast and ends in the generic branch below,
            // where the ClassCastException message is mapped to a display text.
            if(cache[cacheKey] != null && cache[cacheKey] !is HistorySchoolRankBean){
                return cache[cacheKey] as HistorySchoolRankBean
            }
            // Unlike the report detail, this endpoint is the same for teacher and student accounts
            // and always receives stuID.
            val response = api.stuReportRecentSchoolRank(statID, subjectID, classType, stuID)
            cache[cacheKey] = response
            response
        }  catch (e: Exception) {
            // Cancellation is rethrown here for the same reason as in the report detail.
            if (e is CancellationException) throw e
            if (e is HttpException) {
                try {
                    // From here on the error handling matches the report detail step for step,
                    // except that beans are built as HistorySchoolRankBean.
                    val responseBody: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", responseBody ?: "No json")
                    }
                    if(!responseBody.isNullOrBlank()){
                        val jsonObject = JSONObject(responseBody)
                        jsonObject.remove("data")
                        val errorBean = Gson().fromJson(jsonObject.toString(), HistorySchoolRankBean::class.java)
                        // Same message rules as in the report detail: blank, a "503" prefix and
                        // texts over 50 characters are each replaced by a fixed message.
                        errorBean.msg =
                            if (errorBean.msg.isNullOrBlank()) "服务器内部错误" else {
                                when (errorBean.msg!!.startsWith("503")) {
                                    true -> "服务器重启中，请稍后重试"
                                    false -> if(errorBean.msg!!.length>50) "服务器内部错误" else errorBean.msg!!
                                }
                            }
                        return errorBean
                    }else{
                        // Without a body, the code comes from the HTTP status, as in the report
                        // detail.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        return Gson().fromJson(jsonObject.toString(), HistorySchoolRankBean::class.java)
                    }
                } catch (f:Exception){
                    // Any failure while reading or mapping the body keeps the HTTP status as the
                    // code and appends the exception text.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：${f}")
                    return Gson().fromJson(jsonObject.toString(), HistorySchoolRankBean::class.java)
                }
            } else {
                when (e) {
                    is SocketTimeoutException -> {
                        // Transport errors again give code -1 with the same fixed messages, so all
                        // three methods report network failures identically.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        return Gson().fromJson(jsonObject.toString(), HistorySchoolRankBean::class.java)
                    }

                    is UnknownHostException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                        return Gson().fromJson(jsonObject.toString(), HistorySchoolRankBean::class.java)
                    }

                    is ConnectException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "服务器正在重启中")
                        return Gson().fromJson(jsonObject.toString(), HistorySchoolRankBean::class.java)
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
                        // Message selection and the display-text rules below are the same as in
                        // the report detail, so a change to one copy has to be made in all three
                        // methods to keep them consistent.
                        val msg =
                            if (e.localizedMessage == null) (if (e.message == null) e.stackTraceToString() else e.message) else e.localizedMessage
                        val showMsg =
                            if (msg.isNullOrBlank()) "数据解析异常" else {
                                if (msg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else {
                                    if (msg.length < 30) {
                                        "数据错误，请稍后重试：$msg"
                                    } else {
                                        if (msg.startsWith("Connection")) {
                                            "服务器重启中"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                            }
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", showMsg)
                        return Gson().fromJson(jsonObject.toString(), HistorySchoolRankBean::class.java)
                    }
                }
            }
        }
    }

    //国考层次详情
    suspend fun nceeHierarchy(statID: Int, studentID: Int) : StuNceeHierarchyBean {
        // This key has no separator after the prefix, so statID 7 and studentID 42 give
        // "nceeHierarchy7_42".
        val cacheKey = "nceeHierarchy${statID}_${studentID}"
        return try {
            // Only a successful cached value is reused here; a failed one falls through and the
            // request is sent again, as in the two report methods above.
            if(cache[cacheKey] is StuNceeHierarchyBean && (cache[cacheKey] as StuNceeHierarchyBean).isSuccess()) {
                return cache[cacheKey] as StuNceeHierarchyBean
            }
            // There is no separate check for a cached value of another type here, so such an entry
            // is simply overwritten by the fresh response on the next line.
            val response = api.nceeHierarchy(statID, studentID)
            cache[cacheKey] = response
            response
        }  catch (e: Exception) {
            // Cancellation is rethrown here, as in the two methods above.
            if (e is CancellationException) throw e
            if (e is HttpException) {
                try {
                    val responseBody: String? = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", responseBody ?: "No json")
                    }
                    // A blank body skips JSON parsing and uses the HTTP status instead.
                    if(!responseBody.isNullOrBlank()){
                        val jsonObject = JSONObject(responseBody)
                        jsonObject.remove("data")
                        // Gson maps only the fields left after "data" is removed, so the returned
                        // bean carries error information and no payload.
                        val errorBean = Gson().fromJson(jsonObject.toString(), StuNceeHierarchyBean::class.java)
                        errorBean.msg =
                            if (errorBean.msg.isNullOrBlank()) "服务器内部错误" else {
                                when (errorBean.msg!!.startsWith("503")) {
                                    true -> "服务器重启中，请稍后重试"
                                    false -> if(errorBean.msg!!.length>50) "服务器内部错误" else errorBean.msg!!
                                }
                            }
                        return errorBean
                    }else{
                        // The code is the HTTP status from the exception, not -1, so callers can
                        // still tell HTTP failures from transport failures.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", e.code())
                        jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        return Gson().fromJson(jsonObject.toString(), StuNceeHierarchyBean::class.java)
                    }
                } catch (f:Exception){
                    // The exception text f is appended to the restart message, so parse failures
                    // of the error body still show some detail.
                    val jsonObject = JSONObject()
                    jsonObject.put("code", e.code())
                    jsonObject.put("msg", "服务器重启中，请稍后重试：${f}")
                    return Gson().fromJson(jsonObject.toString(), StuNceeHierarchyBean::class.java)
                }
            } else {
                when (e) {
                    is SocketTimeoutException -> {
                        // Transport errors here also get code -1 and the same fixed messages as in
                        // the other two methods.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        return Gson().fromJson(jsonObject.toString(), StuNceeHierarchyBean::class.java)
                    }

                    is UnknownHostException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                        return Gson().fromJson(jsonObject.toString(), StuNceeHierarchyBean::class.java)
                    }

                    is ConnectException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "服务器正在重启中")
                        return Gson().fromJson(jsonObject.toString(), StuNceeHierarchyBean::class.java)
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
                        val msg =
                            if (e.localizedMessage == null) (if (e.message == null) e.stackTraceToString() else e.message) else e.localizedMessage
                        val showMsg =
                            if (msg.isNullOrBlank()) "数据解析异常" else {
                                if (msg.contains("503")) {
                                    "网络繁忙，请稍后再试"
                                } else {
                                    if (msg.length < 30) {
                                        "数据错误，请稍后重试：$msg"
                                    } else {
                                        if (msg.startsWith("Connection")) {
                                            "服务器重启中"
                                        } else {
                                            "数据解析异常"
                                        }
                                    }
                                }
                            }
                        // The generic branch always uses code -1, whichever display text was
                        // chosen above.
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", showMsg)
                        return Gson().fromJson(jsonObject.toString(), StuNceeHierarchyBean::class.java)
                    }
                }
            }
        }
    }
}
