/*
 * Turns two resource-service requests, the exam paper list and question details, into beans of the
 * expected type, including when the request fails. Each method awaits the Retrofit service created
 * once for this object. Any exception it catches becomes a bean built from a serialized default
 * BaseData, with a user-facing msg. An HTTP error uses the server's JSON error body when there is
 * one and falls back to the status code; other failures are mapped by exception type or by their
 * message. The two methods repeat the same error handling step for step, so a change to one should
 * be copied to the other.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.ExamPaperListBean
import com.selrito.jzjx.commonlib.data.server.resource.QuestionDetailListBean
import com.selrito.jzjx.commonlib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiResourceManager : ApiManager() {
    /**
     * Built when the object is first used, then shared by both methods below.
     */
    private val api: ApiResource = RetrofitClient.getInstance().getServer(ApiResource::class.java)

    /**
     * #获取试卷列表
     */
    suspend fun getExamPaperList(
        levelID: Int, gradeID: Int, classNum: String?, studentID: Int?, status: Int?,
        subjectID: Int, sortType: Int, sortOrder: Int, timeRange: Int, rateMax: Double?,
        rateMin: Double?, questType: String?
    ): ExamPaperListBean {
            // Nullable filters are added only when non-null, so the server sees the key missing
            // rather than a null value. Several keys differ from the parameter names: status is
            // sent as isCorrect, rateMax/rateMin as scoreRateMax/scoreRateMin and questType as
            // quesType.
            return try {
                val json =JSONObject()
                if(classNum!=null){
                    json.put("classNum",classNum)
                }
                if(studentID!=null){
                    json.put("studentId",studentID)
                }
                json.put("level",levelID)
                json.put("gradeId",gradeID)
                if(status!=null){
                    json.put("isCorrect",status)
                }
                json.put("subjectId",subjectID)
                json.put("sortOrder",sortOrder)
                json.put("sortType",sortType)
                json.put("timeRange",timeRange)
                if(rateMax!=null){
                    json.put("scoreRateMax",rateMax)
                }
                if(rateMin!=null){
                    json.put("scoreRateMin",rateMin)
                }
                if(questType!=null){
                    json.put("quesType",questType)
                }
                // On success the service's bean is returned unchanged, and none of the msg
                // handling below runs.
                api.getexampaperplanList(body(json))
            } catch (e: Exception) {
                 // Template for fallback beans: a default BaseData round-tripped to a JSONObject,
                 // so fallbacks keep BaseData's default fields and only msg is added.
                 val s=JSONObject(Gson().toJson( BaseData()))
                 val data = if(e is HttpException){
                     Log.i("BeanError","HttpException")
                     val jsonO = e.response()?.errorBody()?.string()
                     if( jsonO.isNullOrBlank()){
                         // Retrofit's HttpException message has the form "HTTP 502 Bad Gateway".
                         // That one is 21 characters and has no "503", so the text itself is
                         // shown. A message over 30 characters, or one containing "503", shows
                         // only the status code instead.
                         val msg ="${if(e.message().length>30) {"服务器错误，请稍后重试：${e.code()}"}else{ if(e.message().contains("503")){ "服务器错误，请稍后重试：${e.code()}"}else
                         {"服务器错误，请稍后重试：${e.message()}"}}}"
                         s.put("msg",msg)
                         Gson().fromJson(s.toString(),ExamPaperListBean::class.java)
                     }else{
                         try {
                             val jsonObject =JSONObject(jsonO)
                             //解析json，找出里面的内容
                             jsonObject.put("msg",if(jsonObject.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if(jsonObject.getString("msg").length>30){"服务器错误，请稍后重试"}else{ jsonObject.getString("msg")})
                             Gson().fromJson(jsonObject.toString(),ExamPaperListBean::class.java)
                         }catch (e2:Exception){
                             // The template has no msg at this point, so the apply block below
                             // supplies one from the status code.
                             Gson().fromJson(s.toString(),ExamPaperListBean::class.java)
                         }
                     }.apply {
                         // Only the error-body path can arrive here with a blank msg, because the
                         // blank-body path always sets one. Statuses 401, 403 and 426 get messages
                         // for an expired login, no permission and a wrong username or password.
                         // Other statuses show the bean's own code field, not the HTTP status.
                         if(this.msg.isNullOrBlank()){
                             this.msg =when(e.code()){
                                 401-> "登录已过期，请重新登录"
                                 403-> "没有权限"
                                 426-> "用户名或密码错误"
                                 else-> "服务器错误，请稍后重试：${this.code}"
                             }
                         }
                     }
                }else{
                     if(e is SocketTimeoutException){
                         Log.i("BeanError","SocketTimeoutException")
                         s.put("msg","网络异常，请求发送失败或者请求超时")
                     }else if(e is UnknownHostException){
                         Log.i("BeanError","UnknownHostException")
                         s.put("msg","网络异常，请检查网络")
                     }else if(e is ConnectException){
                         Log.i("BeanError","ConnectException")
                         s.put("msg","服务器正在重启中")
                     }else{
                         Log.i("BeanError", e.stackTraceToString())
                         Log.i("BeanError", e.localizedMessage ?: "")
                         Log.i("BeanError", e.message ?: "")
                         // Other exceptions, such as parse failures, are judged by
                         // localizedMessage. A blank message gives a parse-error notice and one
                         // containing "503" a busy notice. Under 30 characters it is shown, so
                         // "timeout" becomes "数据错误，请稍后重试：timeout". A longer one gives a restart
                         // notice if it starts with "Connection", and a parse-error notice
                         // otherwise.
                         s.put("msg",if(e.localizedMessage.isNullOrBlank()) "数据解析异常" else if(e.localizedMessage.contains("503")) "网络繁忙，请稍后再试" else if(e.localizedMessage?.length?:0<30) {"数据错误，请稍后重试："+e.localizedMessage} else {if(e.localizedMessage?.startsWith("Connection")==true) "服务器重启中"else "数据解析异常"})
                     }
                     Gson().fromJson(s.toString(),ExamPaperListBean::class.java)
                 }
                // Last guard, so every fallback bean leaves with a non-blank msg, built from the
                // bean's code.
                if(data.msg.isNullOrBlank()){
                    data.msg ="数据错误："+data.code
                }
                data
            }
    }


    /**
     * #获取题目详情
     */
    suspend fun getQuestionDetails(
        questionIDs: String?
    ): QuestionDetailListBean {
        return try {
            // questionIDs is passed through as given, null included, with no request body built.
            api.getQuestionDetails(questionIDs)
        } catch (e: Exception) {
            val s=JSONObject(Gson().toJson( BaseData()))
            val data = if(e is HttpException){
                Log.i("BeanError","HttpException")
                val jsonO = e.response()?.errorBody()?.string()
                if( jsonO.isNullOrBlank()){
                    val msg ="${if(e.message().length>30) {"服务器错误，请稍后重试：${e.code()}"}else{ if(e.message().contains("503")){ "服务器错误，请稍后重试：${e.code()}"}else
                    {"服务器错误，请稍后重试：${e.message()}"}}}"
                    s.put("msg",msg)
                    Gson().fromJson(s.toString(),QuestionDetailListBean::class.java)
                }else{
                    try {
                        val jsonObject =JSONObject(jsonO)
                        //解析json，找出里面的内容
                        jsonObject.put("msg",if(jsonObject.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if(jsonObject.getString("msg").length>30){"服务器错误，请稍后重试"}else{ jsonObject.getString("msg")})
                        Gson().fromJson(jsonObject.toString(),QuestionDetailListBean::class.java)
                    }catch (e2:Exception){
                        Gson().fromJson(s.toString(),QuestionDetailListBean::class.java)
                    }
                }.apply {
                    if(this.msg.isNullOrBlank()){
                        // Same mapping as in getExamPaperList. The else branch again reads the
                        // bean's code field rather than e.code().
                        this.msg =when(e.code()){
                            401-> "登录已过期，请重新登录"
                            403-> "没有权限"
                            426-> "用户名或密码错误"
                            else-> "服务器错误，请稍后重试：${this.code}"
                        }
                    }
                }
            }else{
                if(e is SocketTimeoutException){
                    Log.i("BeanError","SocketTimeoutException")
                    s.put("msg","网络异常，请求发送失败或者请求超时")
                }else if(e is UnknownHostException){
                    Log.i("BeanError","UnknownHostException")
                    s.put("msg","网络异常，请检查网络")
                }else if(e is ConnectException){
                    Log.i("BeanError","ConnectException")
                    s.put("msg","服务器正在重启中")
                }else{
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    s.put("msg",if(e.localizedMessage.isNullOrBlank()) "数据解析异常" else if(e.localizedMessage.contains("503")) "网络繁忙，请稍后再试" else if(e.localizedMessage?.length?:0<30) {"数据错误，请稍后重试："+e.localizedMessage} else {if(e.localizedMessage?.startsWith("Connection")==true) "服务器重启中"else "数据解析异常"})
                }
                Gson().fromJson(s.toString(),QuestionDetailListBean::class.java)
            }
            // Same final guard as in getExamPaperList, so callers can show msg without a null
            // check.
            if(data.msg.isNullOrBlank()){
                data.msg ="数据错误："+data.code
            }
            data
        }

    }

}

/**
 * Gives defaults to eleven of the seventeen parameters: questionIDs "-1", scoreRange "0-1",
 * sortType 0, sortOrder 1, timeRange 1, status -1, and null for the rest. Callers must still
 * supply levelID, gradeID, classNum, studentName, scoreRateStart and scoreRateEnd. Every argument
 * is forwarded unchanged and in the same order.
 */
suspend fun ApiResourceManager.hwkExamQu(
    levelID: Int, gradeID: Int, classNum: String, studentName: String, questionIDs: String = "-1",
    scoreRange: String = "0-1", sortType: Int = 0, sortOrder: Int = 1, studentID: Int? = null,
    timeRange: Int = 1, status: Int? = -1, subjectName: String? = null, classID: Int? = null,
    keyword: String? = null, questType: String? = null, scoreRateStart: Int, scoreRateEnd: Int
)  =  hwkExamQu(levelID,gradeID,classNum,studentName,questionIDs,scoreRange,sortType,sortOrder,studentID,timeRange,status,subjectName,classID,keyword,questType,scoreRateStart,scoreRateEnd)
