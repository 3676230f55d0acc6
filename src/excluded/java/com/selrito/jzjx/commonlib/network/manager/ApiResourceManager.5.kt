/*
 * Sends two paged search requests, one for school questions and one for the paper system list,
 * through one Retrofit service created when the object is first used. Each method packs its filter
 * arguments into a JSONObject and passes it through the inherited body helper to the service call.
 * On success it returns the server's decoded bean. On any exception it builds a fallback bean from
 * a serialized BaseData, sets a user-facing msg by exception type, then fills a still-blank msg
 * from the HTTP status or bean code. The two catch blocks are identical apart from the target
 * class, so a change to one must be copied to the other.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.HwkAssignQuBean
import com.selrito.jzjx.commonlib.data.server.paper.PaperListBean
import com.selrito.jzjx.commonlib.network.api.ApiResource
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ApiResourceManager : ApiManager() {
    /**
     * Built once when the object initializes and shared by both request methods; the object keeps
     * no other state.
     */
    private val api: ApiResource = RetrofitClient.instance.getServer(ApiResource::class.java)

    /**
     * Sends every filter on each call, with paging from page and limit. The nullable scalar
     * arguments are passed straight to put, and Android's JSONObject.put removes the key for a
     * null value, so a null year, stuID, jyeooID, typeName, difficulty or chapterNum is simply
     * left out of the body.
     */
    suspend fun hwkQuSchoolChapterList(levelID: Int, subjectID: Int, chapterNum: String?, jyeooID: String?,
                                       typeName: String?, difficulty: String?, isUsed: Int, isUnion: Int,
                                       isAllowJyeoo: Int?, sortType: Int, year: Int?, stuID: String?, questionCategory: Int? = null,
                                       questionArea: String?, questionSource: String?,
                                       page: Int, limit: Int): HwkAssignQuBean? {
        try {
            val json = JSONObject()
            json.put("level", levelID)
            json.put("subjectId", subjectID)
            json.put("chapterIds", chapterNum)
            json.put("difficulty", difficulty)
            // These four optional filters are added only when non-null, so the server receives no
            // key at all rather than an explicit null.
            if (questionCategory != null) {
                json.put("quesCate", questionCategory)
            }
            if (questionArea != null) {
                json.put("questionArea", questionArea)
            }
            if (questionSource != null) {
                json.put("questionSource", questionSource)
            }
            if (isAllowJyeoo != null) {
                json.put("isAllowJyeoo", isAllowJyeoo)
            }
            json.put("isUnion", isUnion)
            json.put("isUsed", isUsed)
            json.put("jyeooId", jyeooID)
            json.put("typeName", typeName)
            json.put("year", year)
            json.put("sortType", sortType)
            json.put("studentId", stuID)
            json.put("current", page)
            json.put("size", limit)
            // Four fixed flags go out on every request, whatever the caller passes.
            json.put("noImg", 1)
            json.put("hasAnswer", 0)
            json.put("examType", -1)
            json.put("isSingle", 1)
            val body = body(json)
            // Failures in the network call or in decoding its response both land in the catch
            // below. Failures that are none of the four named types go to the else branch.
            return api.getSchoolQuList(body)
        } catch (e: Exception) {
            // BaseData is serialized and parsed back so each branch can overwrite msg and then
            // decode into the target bean class. Fields that BaseData does not define keep Gson
            // defaults.
            val baseBean = JSONObject(Gson().toJson(BaseData()))
            val bean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // string() reads the response body stream, so it is read exactly once here and
                    // the result is reused.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (errorBody.isNullOrBlank()) {
                        // A status message longer than 30 characters, or one containing 503, is
                        // replaced by the numeric code. For example, a 40-character message shows
                        // the code, while "Not Found" is shown verbatim after the prefix.
                        baseBean.put("msg", if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}")
                        Gson().fromJson(baseBean.toString(), HwkAssignQuBean::class.java)
                    } else {
                        try {
                            val msgJson = JSONObject(errorBody)
                            // getString throws if the error JSON has no msg. That exception, like
                            // a body that is not JSON, falls to the inner catch, and the msg-less
                            // fallback is then filled at the blank check below.
                            msgJson.put("msg", if (msgJson.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (msgJson.getString("msg").length > 30) "服务器错误，请稍后重试" else msgJson.getString("msg"))
                            Gson().fromJson(msgJson.toString(), HwkAssignQuBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(baseBean.toString(), HwkAssignQuBean::class.java)
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    baseBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(baseBean.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    baseBean.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(baseBean.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    baseBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(baseBean.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    if (!e.localizedMessage.isNullOrBlank()) {
                        // Checks run in order: first 503, then length under 30 (the elvis binds
                        // before the comparison), and only then a Connection prefix. So
                        // "Connection refused" (18 characters) gets the data-error text, and only
                        // messages of 30 or more characters that start with Connection get the
                        // restart text.
                        baseBean.put("msg", if (e.localizedMessage.orEmpty().contains("503")) "网络繁忙，请稍后再试" else if (e.localizedMessage?.length ?: 0 < 30) "数据错误，请稍后重试：${e.localizedMessage}" else if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                    } else {
                        baseBean.put("msg", "数据解析异常")
                    }
                    Gson().fromJson(baseBean.toString(), HwkAssignQuBean::class.java)
                }
            }
            // Any branch can leave msg blank, for example an error body whose msg is empty, or the
            // inner-catch fallback. HTTP 401, 403 and 426 then get fixed texts; other codes, and
            // other exception types, embed bean.code, which comes from the parsed error body or
            // from BaseData.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = when (e) {
                    is HttpException -> when (e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：${bean.code}"
                    }
                    else -> "数据错误：${bean.code}"
                }
            }
            // The catch path returns a bean instead of rethrowing, so failures reach the caller
            // only through msg and code.
            return bean
        }
    }

    /**
     * Every filter is optional and sent only when non-null; current and size are always sent.
     * Error handling repeats hwkQuSchoolChapterList's, but decodes into PaperListBean.
     */
    suspend fun getPaperSystemList(levelID: Int? = null, subjectID: Int? = null, type: Int? = null,
                                   category: Int? = null, isImportant: Int? = null,
                                   page: Int, limit: Int): PaperListBean? {
        try {
            val json = JSONObject()
            if (levelID != null) {
                json.put("level", levelID)
            }
            if (subjectID != null) {
                json.put("subjectId", subjectID)
            }
            if (type != null) {
                json.put("type", type)
            }
            if (isImportant != null) {
                json.put("isImportant", isImportant)
            }
            if (category != null) {
                json.put("category", category)
            }
            json.put("current", page)
            json.put("size", limit)
            val body = body(json)
            return api.getPaperSystemList(body)
        } catch (e: Exception) {
            // Same fallback construction as in the first method; keep thresholds and messages in
            // step with it.
            val baseBean = JSONObject(Gson().toJson(BaseData()))
            val bean = when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorBody = e.response()?.errorBody()?.string()
                    if (errorBody.isNullOrBlank()) {
                        // Same rule as above: a message over 30 characters, or one containing 503,
                        // is replaced by the status code.
                        baseBean.put("msg", if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else "服务器错误，请稍后重试：${e.message()}")
                        Gson().fromJson(baseBean.toString(), PaperListBean::class.java)
                    } else {
                        try {
                            val msgJson = JSONObject(errorBody)
                            msgJson.put("msg", if (msgJson.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (msgJson.getString("msg").length > 30) "服务器错误，请稍后重试" else msgJson.getString("msg"))
                            Gson().fromJson(msgJson.toString(), PaperListBean::class.java)
                        } catch (e: Exception) {
                            Gson().fromJson(baseBean.toString(), PaperListBean::class.java)
                        }
                    }
                }
                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    baseBean.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(baseBean.toString(), PaperListBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    baseBean.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(baseBean.toString(), PaperListBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    baseBean.put("msg", "服务器正在重启中")
                    Gson().fromJson(baseBean.toString(), PaperListBean::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    if (!e.localizedMessage.isNullOrBlank()) {
                        // Same ordered checks as in the question-list method: 503 first, then
                        // under 30 characters, then a Connection prefix.
                        baseBean.put("msg", if (e.localizedMessage.orEmpty().contains("503")) "网络繁忙，请稍后再试" else if (e.localizedMessage?.length ?: 0 < 30) "数据错误，请稍后重试：${e.localizedMessage}" else if (e.localizedMessage?.startsWith("Connection") == true) "服务器重启中" else "数据解析异常")
                    } else {
                        baseBean.put("msg", "数据解析异常")
                    }
                    Gson().fromJson(baseBean.toString(), PaperListBean::class.java)
                }
            }
            // Fills a still-blank msg from the HTTP status, or from bean.code for other
            // exceptions, as in the first method.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = when (e) {
                    is HttpException -> when (e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：${bean.code}"
                    }
                    else -> "数据错误：${bean.code}"
                }
            }
            return bean
        }
    }
}
