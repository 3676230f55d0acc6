/*
 * Builds a JSON request body for a paged question-list search, sends it through a Retrofit
 * service, and returns an HwkAssignQuBean instead of letting an exception escape. When any
 * exception is thrown, the method serializes an empty BaseData with Gson and writes a user-facing
 * message into its "msg" field. The message is chosen by exception type, HTTP status code,
 * error-body content, or the length of the error text. The JSON is then parsed back into
 * HwkAssignQuBean, and a final check fills msg if it is still blank.
 */
package com.jalrenex.lib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiResourceManager : ApiManager() {
    /**
     * Created once when the object is first accessed, so every call to hwkExamQu shares this
     * service instance.
     */
    private val api: ApiResource = RetrofitClient.instance.getServer(ApiResource::class.java)

    /**
     * 习题获取列表
     */
    suspend fun hwkExamQu(
        levelID: Int,
        subjectID: Int,
        knowledgeNumber: String,
        typeName: String,
        difficulty: String,
        isUsed: Int,
        isUnion: Int,
        isAllowJyeoo: Int?,
        sortType: Int,
        year: Int?,
        stuID: String,
        questionCategory: Int?,
        questionArea: String?,
        questionSource: String?,
        page: Int,
        limit: Int,
    ): HwkAssignQuBean {

        return try {
            val body = bodyObj {
                this.put("level", levelID)
                this.put("subjectId", subjectID)
                this.put("difficulty", difficulty)
                this.put("isUnion", isUnion)
                this.put("isUsed", isUsed)
                // The comma list becomes array text that JSONArray parses: "3,7" splits to
                // ["3","7"], contentToString gives "[3, 7]", and the result is an array of the
                // numbers 3 and 7; an empty string gives [""], whose text is "[]", so the array is
                // empty.
                this.put("knowledgeIds", JSONArray("${knowledgeNumber.split(",").toTypedArray().contentToString()}"))
                // These optional filters are added only when non-null, so the server finds the key
                // absent rather than present with a null value.
                if (questionCategory!=null) {
                    this.put("quesCate", questionCategory)
                }
                if (questionArea!=null) {
                    this.put("questionArea", questionArea)
                }
                if (questionSource!=null) {
                    this.put("questionSource", questionSource)
                }
                if (isAllowJyeoo!=null) {
                    this.put("isAllowJyeoo", isAllowJyeoo)
                }
                this.put("typeName", typeName)
                // Unlike the filters above, year is put without a check, but JSONObject.put with a
                // null value removes the key, so a null year also leaves the key out.
                this.put("year", year)
                this.put("sortType", sortType)
                this.put("studentId", stuID)
                this.put("current", page)
                this.put("size", limit)
                // These flags are sent unchanged on every request, whatever the arguments are.
                this.put("noImg", 1)
                this.put("hasAnswer", 0)
                this.put("examType", -1)
                this.put("isSingle", 1)
            }
            api.hwkExamQu(body)
        } catch (e: Exception) {
            Log.e("RequestError", e.toString())
            val gson = Gson()
            // This template is shared by every branch below: only "msg" is set, and the JSON is
            // re-read as HwkAssignQuBean, so fields with matching names carry over from BaseData.
            val bean = gson.toJson(BaseData())
            val jObject = JSONObject(bean)
            val bean1 = when (e) {
                is HttpException -> {
                    Log.i("BeanError","HttpException")
                    val response: Response<*>? = e.response()
                    val errorBody = response?.errorBody()?.string()
                    // With no error body, a reason longer than 30 characters, or one containing
                    // "503", is replaced by the numeric status; for example, a long reason on a
                    // 502 yields the retry text ending in 502.
                    val httpData = if (errorBody.isNullOrBlank()) {
                        jObject.put("msg", if (e.message().length > 30) {
                            "服务器错误，请稍后重试："+e.code()
                        } else if (e.message().contains("503")){
                            //503   Server Unavailable      请耐心等待
                            "服务器错误，请稍后重试："+e.code()
                        } else {
                            "服务器错误，请稍后重试："+e.message()
                        })
                        gson.fromJson(jObject.toString(), HwkAssignQuBean::class.java)
                    } else {
                        // The error body must be JSON with a string "msg"; if parsing fails or the
                        // key is missing, getString throws and the catch falls back to the
                        // template, which has no msg.
                        try {
                            val errorJObject = JSONObject(errorBody)
                            val errorString = errorJObject.getString("msg")
                            errorJObject.put("msg",
                                if(errorString.startsWith("503")){
                                    "服务器重启中，请稍后重试"
                                }else {
                                    if (errorJObject.getString("msg").length>30){
                                        "服务器错误，请稍后重试"
                                    } else {
                                        errorJObject.getString("msg")
                                    }
                                })
                            val baseData = gson.fromJson(errorJObject.toString(), HwkAssignQuBean::class.java)
                            baseData
                        } catch (e2: Exception) {
                            val baseData = gson.fromJson(jObject.toString(), HwkAssignQuBean::class.java)
                            baseData
                        }
                    }
                    // Fall back to a message derived from the HTTP status code
                    if (httpData.msg.isNullOrBlank()) {
                        httpData.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：" + httpData.code
                        }
                    }
                    httpData
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError","SocketTimeoutException")
                    jObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    gson.fromJson(jObject.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError","UnknownHostException")
                    jObject.put("msg", "访问异常，请检查链接和网络开关")
                    gson.fromJson(jObject.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError","ConnectException")
                    jObject.put("msg", "服务器正在重启中")
                    gson.fromJson(jObject.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    Log.i("BeanError",e.stackTraceToString())
                    Log.i("BeanError",e.localizedMessage ?: "")
                    Log.i("BeanError",e.message ?: "")
                    // The Elvis chain uses the stack trace only when both messages are null, so
                    // string is never null here but can be blank.
                    var string = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                    val message = if (string.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        if (string.contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            // Order matters: "503" is checked before length, and the "Connection"
                            // prefix is tested only on texts of 30 characters or more, so a short
                            // message such as a 20-character one is shown after the prefix
                            // verbatim.
                            if (string.length < 30) {
                                "数据错误，请稍后重试：$string"
                            } else {
                                if (string.startsWith("Connection")) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    }
                    jObject.put("msg", message)
                    gson.fromJson(jObject.toString(), HwkAssignQuBean::class.java)
                }
            }

            // Final guarantee that msg is never blank on return; it is filled from the bean's code
            // field.
            if (bean1.msg.isNullOrBlank()) {
                bean1.msg = "数据错误：" + bean1.code
            }
            bean1
        }
    }

}
