package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.cms.SubjectStudentBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiCms
import com.jalrenex.lib.util.ClientUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject
import retrofit2.HttpException

object ApiCmsManager : ApiManager() {
    private val api = RetrofitClient.instance.getServer(ApiCms::class.java)

    // Suspend request for a student's subject list: it reads the cache when asked to,
    // calls the CMS API, stores the result, and turns any failure into a data object
    // with a readable message.
    suspend fun subjectStudent(level: Int?, year: Int?, subjectID: Int?, classType: Int?, classNum: String?, isCache: Boolean): SubjectStudentBean {
        // Every parameter goes into the key, and a null becomes the text "null", so null and
        // non-null arguments never share an entry.
        val key = "subjectStudent,$level,$year,$subjectID,$classType,$classNum"
        return try {
            // load cache
            if (isCache && cache[key] is BaseData && (cache[key] as BaseData).isSuccess) {
                cache[key] as SubjectStudentBean
            } else {
                val t = api.subjectStudent(level, year, subjectID, classType, classNum)
                // Every response is stored, failures included. The success check above is what
                // keeps a failure from being served later.
                cache[key] = t
                t
            }
        } catch (e: Exception) {
            if (e is HttpException) {
                // Reading the error body can throw, so the fallback below still builds a result
                // with the HTTP status code.
                val bean = try {
                    // try http json
                    val str = e.response()?.errorBody()?.string() // may throw exception
                    if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug) Log.e("BeanError", str ?: "No json")
                    if (!str.isNullOrBlank()) {
                        val jObj = JSONObject(str)
                        // Dropping "data" first keeps an error body whose data field has an
                        // unexpected shape from breaking the Gson parse; only code and msg are
                        // needed here.
                        jObj.remove("data")
                        val gson = Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                        // Blank messages, messages over 50 characters, and messages starting with
                        // "503" are replaced with fixed text, so raw server dumps never reach the
                        // user.
                        gson.msg = if (gson.msg.isNullOrBlank()) "服务器内部错误" else if (gson.msg!!.startsWith("503")) "服务器重启中，请稍后重试" else if (gson.msg!!.length > 50) "服务器内部错误" else gson.msg!!
                        gson
                    } else {
                        val jObj = JSONObject()
                        jObj.put("code", e.code())
                        jObj.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                    }
                } catch (f: Exception) {
                    // fallback original
                    val jObj = JSONObject()
                    jObj.put("code", e.code())
                    jObj.put("msg", "服务器重启中，请稍后重试：${f}")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                }
                bean
            } else {
                if (e is SocketTimeoutException) {
                    val jObj = JSONObject()
                    // Failures with no HTTP status use code -1.
                    jObj.put("code", -1)
                    jObj.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                } else if (e is UnknownHostException) {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                } else if (e is ConnectException) {
                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", "服务器正在重启中")
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                } else {
                    if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                    if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                    if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                    val msg = e.localizedMessage ?: (e.message ?: e.stackTraceToString())
                    // The order matters: "503" wins first, then short messages under 30 characters
                    // are shown as-is. The "Connection" prefix is only tested for longer messages.
                    val message = if (msg.isBlank()) "数据解析异常" else
                        if (msg.contains("503")) "网络繁忙，请稍后再试"
                        else if (msg.length < 30) "数据错误，请稍后重试：${msg}"
                        else if (msg.startsWith("Connection")) "服务器重启中"
                        else "数据解析异常"

                    val jObj = JSONObject()
                    jObj.put("code", -1)
                    jObj.put("msg", message)
                    Gson().fromJson(jObj.toString(), SubjectStudentBean::class.java)
                }
            }
        }
    }
}
