/*
 * Wraps two ApiResource service calls so that each suspend function hands back a response bean
 * rather than throwing. hwkQuSchoolChapterList builds a request body from its filters and paging,
 * and viewExamPaper passes a paper id. Both then share one failure path: it rethrows cancellation,
 * starts from a serialized default BaseData and fills msg by exception type. HTTP errors take
 * their text from the server's error body or the status line, the three network exceptions get
 * fixed texts, and anything else is judged by the length and content of its message. A final check
 * keeps msg non-blank.
 */
package com.jalrenex.lib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiResource

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * A singleton that wraps ApiResource calls. Each method returns a bean even on failure, with msg
 * filled from the error.
 */
object ApiResourceManager : ApiManager() {
    /**
     * The Retrofit service is created once, when this object is first used.
     */
    private val api : ApiResource = RetrofitClient.getInstance().getServer(ApiResource::class.java)

    /**
     * Queries the school question list with filters and paging. page and limit are sent as
     * "current" and "size".
     */
    suspend fun hwkQuSchoolChapterList(
        levelID: Int, subjectID: Int,//学段，学科
        chapterNum: String?,//知识点ids
        jyeooID: String?,
        typeName: String?,//筛选类型
        difficulty: String?,//难度
        isUsed: Int,//未采用，含采用，部分采用
        isUnion: Int,//联考，校内
        isAllowJyeoo: Int?,//是否允许同屏
        sortType: Int,
        year: Int?,
        stuID: String?,
        questionCategory: Int?,
        questionArea: String?,
        questionSource: String?,
        page: Int,
        limit: Int
    ): HwkAssignQuBean {
        // Every failure is turned into an HwkAssignQuBean carrying a readable msg. Callers get a
        // bean back instead of an exception and must inspect it to tell success from failure.
        return try {
            // Argument values go out under the server's key names, which differ from several
            // parameter names: levelID is sent as level, chapterNum as chapterIds and stuID as
            // studentId.
            api.getSchoolQuList(bodyObj {
                put("level", levelID)//学段id 必传 number类型
                put("subjectId", subjectID)//学科id 必传 number类型
                // chapterNum, difficulty, jyeooID, typeName, year and stuID reach put even when
                // null, unlike the guarded keys below.
                put("chapterIds", chapterNum)//知识点ids 选填 string类型
                put("difficulty", difficulty)//难度 选填 string类型
                // These three keys are only added when the value is non-null, so the server sees
                // them as absent rather than null.
                questionCategory?.let { put("quesCate", it) }//习题类别 选填 number类型
                questionArea?.let { put("questionArea", it) }//地区
                // questionArea and questionSource are Strings, so an empty string is still sent;
                // only null leaves the key out.
                questionSource?.let { put("questionSource", it) }//来源
                // isAllowJyeoo is likewise sent only when non-null, unlike isUnion and isUsed,
                // which are always sent.
                if (isAllowJyeoo != null) put("isAllowJyeoo", isAllowJyeoo)//是否允许同屏 选填 number类型
                put("isUnion", isUnion)//是否联考 必传 number类型
                put("isUsed", isUsed)//联考采用情况 必传 number类型
                put("jyeooId", jyeooID)//教研员ids 选填 string类型
                put("typeName", typeName)//familiar安卓是所有人，latest 是安卓自己，
                //favorite 取安卓收藏，master 取安卓掌握，negletc 取安卓忽视，correct 取安卓订正
                put("year", year)//年 选填 number类型
                // 1 sorts by time descending, 2 by time ascending.
                put("sortType", sortType)//1时间降序 2时间升序
                put("studentId", stuID)//学生ids 选填 string类型
                put("current", page)//第几页 必传 number类型
                put("size", limit)//每页数量 必传 number类型
                // These four fields are fixed for every request from this method and do not depend
                // on the arguments.
                put("noImg", 1)//GIF、图片没有制空 必传 number类型
                put("hasAnswer", 0)//空（不限），0 没有答案，1有答案
                put("examType", -1)//0整卷，-1非整卷，空（不限）
                put("isSingle", 1)
            })
        } catch (e: Exception) {
            // Cancellation is rethrown before any mapping. Without this, a cancelled caller would
            // get an error bean back and carry on as if the request had failed.
            if (e is CancellationException) throw e
            //获取异常信息
            Log.e("RequestError", e.toString())
            // Every fallback starts from a default BaseData serialized to JSON. Any field the
            // branches below don't overwrite, including code, keeps BaseData's default value.
            val errorJson = JSONObject(Gson().toJson(BaseData()))
            // Each branch of the when assigns it once; the checks after the when only change its
            // msg.
            var errorData: HwkAssignQuBean
            //请求错误如errorBody和404等状态码信息在此捕获
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // An OkHttp error body can be read only once. It is read here a single time
                    // and reused for every check below.
                    val errorBody = e.response()?.errorBody()?.string()
                    // Built from the server's error body when that body has text, otherwise from
                    // the HTTP status line.
                    errorData =
                        if (!errorBody.isNullOrBlank()) {
                            // Parse errors are caught by this inner try, so a malformed body still
                            // yields a bean instead of an exception escaping the outer catch.
                            try {
                                //如果可转，修改错误信息
                                val errJson = JSONObject(errorBody)
                                // getString throws when the body has no "msg" key, and a body that
                                // is not JSON makes the JSONObject constructor throw. Both cases
                                // drop to the catch below, which returns the default BaseData
                                // shape instead. A message starting with "503" is replaced, a
                                // message over 30 characters is shortened to a generic text, and
                                // anything else is kept as is.
                                if (errJson.getString("msg").startsWith("503")) errJson.put(
                                    "msg", "服务器重启中，请稍后重试"
                                )
                                else errJson.put(
                                    "msg",
                                    if (errJson.getString("msg").length > 30) "服务器错误，请稍后重试" else errJson.getString(
                                        "msg"
                                    )
                                )
                                // The edited server JSON is decoded as a whole, so server fields
                                // whose names match the bean's, such as code when the body has it,
                                // carry over instead of keeping defaults.
                                Gson().fromJson(errJson.toString(), HwkAssignQuBean::class.java)
                            } catch (f: Exception) {
                                //不可转时，报错误信息
                                Gson().fromJson(
                                    errorJson.toString(),
                                    HwkAssignQuBean::class.java
                                )
                            }
                        } else {
                            // With no usable body, the HTTP status code is shown when the message
                            // is over 30 characters or mentions 503. Otherwise the message itself
                            // is shown. A 500 with message "Internal Server Error" (21 characters)
                            // becomes "服务器错误，请稍后重试：Internal Server Error".
                            errorJson.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：" + e.code()
                                else if (e.message().contains("503")) "服务器错误，请稍后重试：" + e.code()
                                else "服务器错误，请稍后重试：" + e.message()
                            )
                            // Only msg is put into errorJson here, so code and every other field
                            // keep BaseData's defaults.
                            Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                        }
                    // This runs only when the server or fallback left msg blank. A non-blank
                    // server message is never replaced by these status texts.
                    if (errorData.msg.isNullOrBlank()) {
                        // For example, a 401 whose body is {"msg":""} keeps the empty msg through
                        // the rules above, lands here and becomes 登录已过期，请重新登录. A 500 with the same
                        // body gets the bean's code appended instead.
                        errorData.msg = when (e.code()) {
                            426 -> {
                                "用户名或密码错误"
                            }
                            401 -> {
                                "登录已过期，请重新登录"
                            }
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：" + errorData.code
                        }
                    }
                }
                is SocketTimeoutException -> {
                    // The three network branches set a fixed msg on the default shape. Their order
                    // does not matter, since none of these exception types extends another.
                    Log.i("BeanError", "SocketTimeoutException")
                    //网络超时 请求发送失败 请求超时
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    errorData = Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    //访问异常 请检查链接和网络开关
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    errorData = Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    //服务器正在重启中
                    errorJson.put("msg", "服务器正在重启中")
                    errorData = Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
                else -> {
                    // The stack trace and both messages are logged before mapping, so the original
                    // exception stays visible in the log even though the bean carries only a short
                    // text.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    // The stack trace is the last resort, so errorMsg is not null. It is blank
                    // only when the message itself is an empty string.
                    val errorMsg = (e.localizedMessage ?: e.message) ?: e.stackTraceToString()
                    // For example, a 12-character message becomes 数据错误，请稍后重试： followed by that
                    // message. A 60-character message with no 503 that does not start with
                    // Connection ends as 数据解析异常.
                    errorJson.put(
                        "msg",
                        if (errorMsg.isBlank()) "数据解析异常"
                        else when {
                            // Order matters here. A "503" text wins even when it is short. The
                            // "Connection" prefix is only reached for messages of 30 or more
                            // characters, because shorter ones are shown verbatim by the previous
                            // branch.
                            errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                            errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                            errorMsg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    errorData = Gson().fromJson(errorJson.toString(), HwkAssignQuBean::class.java)
                }
            }

            // This is the final guard, so the returned bean never has a blank msg whichever branch
            // ran.
            if (errorData.msg.isNullOrBlank()) errorData.msg = "数据错误：" + errorData.code
            // This is the catch block's last expression, so the bean becomes the value of the
            // whole try expression and thus the function's result.
            errorData
        }
    }

    /**
     * Fetches one exam paper by id. Failures are mapped to a BaseData with a readable msg by the
     * same rules as hwkQuSchoolChapterList.
     */
    suspend fun viewExamPaper(paperID: Int): BaseData {
        // The try is an expression. On success the service's BaseData is returned as is, and any
        // failure other than cancellation yields the mapped bean built below.
        return try {
            api.viewExamPaper(paperID)
        } catch (e: Exception) {
            // As in the first method, cancellation passes through untouched so the calling
            // coroutine can stop.
            if (e is CancellationException) throw e
            //获取异常信息
            Log.e("RequestError", e.toString())
            // Created anew on each failure, so no msg from an earlier call carries into this one.
            val errorJson = JSONObject(Gson().toJson(BaseData()))
            var errorData: BaseData
            //请求错误如errorBody和404等状态码信息在此捕获
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorBody = e.response()?.errorBody()?.string()
                    errorData =
                        if (!errorBody.isNullOrBlank()) {
                            try {
                                //如果可转，修改错误信息
                                val errJson = JSONObject(errorBody)
                                // The same message rules as in hwkQuSchoolChapterList apply: a
                                // missing "msg" or a non-JSON body falls back to the default
                                // BaseData.
                                if (errJson.getString("msg").startsWith("503")) errJson.put(
                                    "msg", "服务器重启中，请稍后重试"
                                )
                                else errJson.put(
                                    "msg",
                                    if (errJson.getString("msg").length > 30) "服务器错误，请稍后重试" else errJson.getString(
                                        "msg"
                                    )
                                )
                                // Decoded as BaseData here, so only the fields BaseData declares
                                // are kept from the server body.
                                Gson().fromJson(errJson.toString(), BaseData::class.java)
                            } catch (f: Exception) {
                                //不可转时，报错误信息
                                Gson().fromJson(
                                    errorJson.toString(),
                                    BaseData::class.java
                                )
                            }
                        } else {
                            // For example, a 503 whose status message is Service Unavailable (19
                            // characters, with no "503" in it) becomes 服务器错误，请稍后重试：Service
                            // Unavailable. The 503 test reads the message text, not the status
                            // code.
                            errorJson.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：" + e.code()
                                else if (e.message().contains("503")) "服务器错误，请稍后重试：" + e.code()
                                else "服务器错误，请稍后重试：" + e.message()
                            )
                            // msg is never blank after this branch, since every choice carries a
                            // prefix, so the status texts below apply only to the body path.
                            Gson().fromJson(errorJson.toString(), BaseData::class.java)
                        }
                    if (errorData.msg.isNullOrBlank()) {
                        // 426, 401 and 403 get fixed texts. Other codes append the bean's own
                        // code.
                        errorData.msg = when (e.code()) {
                            426 -> {
                                "用户名或密码错误"
                            }
                            401 -> {
                                "登录已过期，请重新登录"
                            }
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：" + errorData.code
                        }
                    }
                }
                is SocketTimeoutException -> {
                    // Same fixed texts as hwkQuSchoolChapterList for timeouts, unknown hosts and
                    // refused connections.
                    Log.i("BeanError", "SocketTimeoutException")
                    //网络超时 请求发送失败 请求超时
                    errorJson.put("msg", "网络异常，请求发送失败或者请求超时")
                    errorData = Gson().fromJson(errorJson.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    //访问异常 请检查链接和网络开关
                    errorJson.put("msg", "访问异常，请检查链接和网络开关")
                    errorData = Gson().fromJson(errorJson.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    //服务器正在重启中
                    errorJson.put("msg", "服务器正在重启中")
                    errorData = Gson().fromJson(errorJson.toString(), BaseData::class.java)
                }
                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    val errorMsg = (e.localizedMessage ?: e.message) ?: e.stackTraceToString()
                    errorJson.put(
                        "msg",
                        if (errorMsg.isBlank()) "数据解析异常"
                        else when {
                            // contains matches 503 anywhere in the text, for example inside a
                            // longer number such as 15030.
                            errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                            // The bound is strict: a 29-character message is shown, while one of
                            // exactly 30 goes on to the checks below.
                            errorMsg.length < 30 -> "数据错误，请稍后重试：$errorMsg"
                            errorMsg.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        }
                    )
                    errorData = Gson().fromJson(errorJson.toString(), BaseData::class.java)
                }
            }
            // This guarantees the returned BaseData never has a blank msg.
            if (errorData.msg.isNullOrBlank()) errorData.msg = "数据错误：" + errorData.code
            errorData
        }
    }

}
