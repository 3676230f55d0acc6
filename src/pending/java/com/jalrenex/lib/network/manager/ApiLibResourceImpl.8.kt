package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.bean.resources.PaperInfoBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiLibResource
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Wraps the library's resource endpoints and maps request failures into fallback beans.
object ApiLibResourceImpl : ApiManager() {
    private val api = RetrofitClient.getInstance().getServer(ApiLibResource::class.java)

    suspend fun getPaperQuList(paperID: Int):PaperInfoBean{
        try {
            return api.getPaperQuList(paperID)
        }catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Failures never propagate to the caller: every exception is turned into a
            // PaperInfoBean whose code and msg describe the error, so callers must check code
            // rather than catch.
            return when (e) {
                is HttpException ->{
                    // Any failure while reading or parsing the error body lands in the catch
                    // below, which still reports the HTTP status code.
                    try {
                        // errorBody().string() consumes the body, so it can be read only once
                        // here.
                        val json = e.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()){
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", json ?: "No json" )
                        }
                        // An empty or missing body still yields a bean carrying the HTTP status
                        // code from the exception.
                        if (json.isNullOrBlank()){ // errorBody为空
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                        }else{
                            // The error body is parsed as the normal envelope; "data" is dropped
                            // first so a payload shaped differently from the success type cannot
                            // make Gson fail on an error response.
                            val obj = JSONObject(json)
                            obj.remove("data")
                            Gson().fromJson(obj.toString(), PaperInfoBean::class.java).apply {
                                // Server messages are kept only when short: blank or longer than
                                // 50 characters becomes a generic internal-error text, and one
                                // starting with "503" becomes the restart notice.
                                msg = if (msg.isNullOrBlank()){
                                    "服务器内部错误"
                                }else if (msg?.startsWith("503") == true){
                                    "服务器重启中，请稍后重试"
                                }else if (msg!!.length>50){
                                    "服务器内部错误"
                                }else{
                                    msg
                                }
                            }
                        }
                    }catch (e2: Exception){
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    // Transport failures that never reached the server use code -1, which no HTTP
                    // status takes, so callers can tell them apart.
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
                is UnknownHostException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
                is ConnectException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError", e.stackTraceToString())
                        Log.i("BeanError", e.localizedMessage ?: "")
                        Log.i("BeanError", e.message ?: "")
                    }
                    // Falls back from localizedMessage to message to the stack trace, so t is only
                    // null if all three are.
                    var t = e.localizedMessage
                    if (t == null) {
                        t = e.message
                        if (t == null) {
                            t = e.stackTraceToString()
                        }
                    }
                    // Order matters: a "503" anywhere wins, then any text under 30 characters is
                    // shown with a prefix, so the "Connection" check only applies to longer texts;
                    // everything else becomes a parse-error text. For example "Expected
                    // BEGIN_OBJECT" (21 characters) is shown with the prefix, while a long Gson
                    // trace is hidden.
                    if (t.isNullOrBlank()) {
                        t = "数据解析异常"
                    } else if (t.contains("503")) {
                        t = "网络繁忙，请稍后再试"
                    }  else if (t.length < 30) {
                        t = "数据错误，请稍后重试：$t"
                    }else if (t.startsWith("Connection")) {
                        t = "服务器重启中"
                    } else {
                        t = "数据解析异常"
                    }
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", t)
                    Gson().fromJson(errorJson.toString(), PaperInfoBean::class.java)
                }
            }
        }
    }

    /**
     * Defaults such as typeName "-1", difficulty "0-1" and year -1 are sent as-is in the request
     * body; the nullable filters are passed through to the body builder unchanged.
     */
    suspend fun hwkQuKnowledgeList(
        knowledgeNumber: String,
        levelID: Int,
        subjectID: Int,
        typeName: String = "-1",
        difficulty: String = "0-1",
        isUsed: Int = 0,
        isUnion: Int = 1,
        isAllowJyeoo: Int? = null,
        sortType: Int = 1,
        year: Int? = -1,
        stuID: String? = null,
        questionCategory: Int? = null,
        questionArea: String? = null,
        questionSource: String? = null,
        page: Int,
        limit: Int
    ):HwkAssignQuBean{
        try {
            // The body is built through the shared ApiManager builder, so any exception thrown
            // while building it is also caught and mapped below.
            val body = bodyObj {
                hwkQuKnowledgeListLambda(levelID, subjectID, difficulty, isUnion,isUsed, knowledgeNumber, questionCategory, questionArea, questionSource, isAllowJyeoo, typeName, year, sortType, stuID, page, limit, it)
            }

            return  api.getSchoolQuList(body)
        }catch (e: Exception) {
            if (ClientUtil.isDebug()) {
                Log.e("RequestError", e.toString())
            }
            // Same mapping as getPaperQuList, producing HwkAssignQuBean instead; the two branches
            // have to be edited together to keep their messages consistent.
            return when (e) {
                is HttpException ->{
                    try {
                        val json = e.response()?.errorBody()?.string()

                        if (ClientUtil.isDebug()){
                            Log.e("BeanError", "type -> HttpException")
                            Log.e("BeanError", json ?: "No json" )
                        }
                        if (json.isNullOrBlank()){ // errorBody为空
                            val errorJson = JSONObject()
                            errorJson.put("code", e.code())
                            errorJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                            Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                        }else{
                            // As above, "data" is removed so only code and msg from an error
                            // envelope are deserialized.
                            val obj = JSONObject(json)
                            obj.remove("data")
                            Gson().fromJson(obj.toString(), HwkAssignQuBean::class.java).apply {
                                // Same message rules: blank or over 50 characters is replaced, a
                                // "503" prefix becomes the restart notice.
                                msg = if (msg.isNullOrBlank()){
                                    "服务器内部错误"
                                }else if (msg?.startsWith("503") == true){
                                    "服务器重启中，请稍后重试"
                                }else if (msg!!.length>50){
                                    "服务器内部错误"
                                }else{
                                    msg
                                }
                            }
                        }
                    }catch (e2: Exception){
                        val errorJson = JSONObject()
                        errorJson.put("code", e.code())
                        errorJson.put("msg", "服务器重启中，请稍后重试：$e2")
                        Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", "服务器正在重启中")
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()){
                        Log.i("BeanError", e.stackTraceToString())
                        Log.i("BeanError", e.localizedMessage ?: "")
                        Log.i("BeanError", e.message ?: "")
                    }
                    var t = e.localizedMessage
                    if (t == null) {
                        t = e.message
                        if (t == null) {
                            t = e.stackTraceToString()
                        }
                    }
                    // Same ordering as in getPaperQuList: the 30-character check runs before the
                    // "Connection" check.
                    if (t.isNullOrBlank()) {
                        t = "数据解析异常"
                    } else if (t.contains("503")) {
                        t = "网络繁忙，请稍后再试"
                    }  else if (t.length < 30) {
                        t = "数据错误，请稍后重试：$t"
                    }else if (t.startsWith("Connection")) {
                        t = "服务器重启中"
                    } else {
                        t = "数据解析异常"
                    }
                    val errorJson = JSONObject()
                    errorJson.put("code", -1)
                    errorJson.put("msg", t)
                    Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
            }
        }
    }
}
