/*
 * Sends two kinds of question-bank query, by chapter or by knowledge point, through one Retrofit
 * service and always hands back a HwkAssignQuBean. Each overload fills a JSONObject with its
 * filters, paging and fixed flags, converts it with body() and awaits the suspend call. When
 * anything throws, a blank reply template is built from a default BaseData. A branch chosen by
 * exception type then writes a user-facing msg into it, Gson turns it into the bean, and a last
 * apply step fills msg if it is still blank. Coroutine cancellation is the one failure that is
 * rethrown instead.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.HwkAssignQuBean
import com.selrito.jzjx.commonlib.network.api.ApiResource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Each request method here returns a HwkAssignQuBean on every path, success or failure, so callers
 * read the failure from its msg and code fields and never need to catch.
 */
object ApiResourceManager : ApiManager() {

    /**
     * Created when the object is first used and shared by both overloads, so every query goes
     * through the same service instance.
     */
    private val api =
        RetrofitClient.getInstance().getServer(ApiResource::class.java)

    /**
     * Queries questions by chapter. Keys whose value is null are left out of the body, because
     * org.json's put with a null value removes the key. So a null chapterNum, jyeooID, typeName,
     * difficulty, year or stuID sends no key, while the default "" sends an empty string.
     */
    suspend fun hwkExamQu(
        levelID: Int,
        subjectID: Int,
        chapterNum: String? = "",
        jyeooID: String? = "",
        typeName: String? = "",
        difficulty: String? = "",
        isUsed: Int = 0,
        isUnion: Int = 1,
        isAllowJyeoo: Int?, // 0-否，1-是
        sortType: Int = 1,//	排序类型：2-难题 1-基础题
        year: Int?,
        stuID: String?,//班级ID，查询校本题库时必传
        questionCategory: Int? = null, //试题类型，1-试题 2-教材，不传查询所有
        questionArea: String?,
        questionSource: String?,
        page: Int,
        limit: Int,
    ): HwkAssignQuBean =
        try {
            // Per-call filters, then paging through current and size, then fixed flags. Those
            // flags are identical in both overloads and keep the two queries consistent.
            val params = JSONObject()
            params.put("level", levelID)
            params.put("subjectId", subjectID)
            // Chapter IDs go out as one plain string under chapterIds, unlike the knowledge-point
            // overload, which sends an array.
            params.put("chapterIds", chapterNum)
            params.put("difficulty", difficulty)
            // Inside each null check the value is smart-cast, so only filters the caller actually
            // gave become keys, and the Int ones are put as plain numbers.
            if (questionCategory != null) {
                params.put("quesCate", questionCategory)
            }
            if (questionArea != null) {
                params.put("questionArea", questionArea)
            }
            if (questionSource != null) {
                params.put("questionSource", questionSource)
            }
            if (isAllowJyeoo != null) {
                params.put("isAllowJyeoo", isAllowJyeoo)
            }
            params.put("isUnion", isUnion) //0-本校，1-查询校校联题校校联题
            params.put("isUsed", isUsed) //0-未被调用的题目，1-已被调用的题目
            params.put("jyeooId", jyeooID)
            params.put("typeName", typeName)
            params.put("year", year)
            params.put("sortType", sortType) //排序类型：2-难题 1-基础题
            params.put("studentId", stuID) //班级ID，查询校本题库时必传
            params.put("current", page)
            params.put("size", limit)
            params.put("noImg", 1)
            params.put("hasAnswer", 0)
            params.put("examType", -1) //试题类型，-1-历届真题，1-期中期末，2- 模拟，试题类型非50的问卷，不传查询所有
            params.put("isSingle", 1)
            // Every failure below except cancellation, including a response the body cannot be
            // parsed from, is turned into a bean rather than rethrown.
            api.hwkExamQu(
                params.body()
            )
        } catch (e: Exception) {
            // Rethrowing keeps cancellation of the calling coroutine working; without it a
            // cancelled request would come back as an error bean and the caller would carry on.
            if (e is CancellationException) throw e
            // This is a template built from a default BaseData, so fallback beans have the same
            // fields as a server reply. Each branch then sets msg on it before converting.
            val jsonObject = JSONObject(Gson().toJson(BaseData<Any?>()))
            // The when is an expression: each branch ends with the bean it built, and that bean is
            // what the apply block below checks and what the method returns.
            when (e) {
                is HttpException -> {
                    // Only the exception type is logged here; the status and the body are not.
                    Log.i("BeanError", "HttpException")
                    // The error body can be read only once. It is read here and reused for every
                    // check below.
                    val error = e.response()?.errorBody()?.string()
                    val bean = if (!error.isNullOrBlank()) {
                        try {
                            // This catch handles a body that is not JSON, and a body with no
                            // "msg", since getString throws then. In both cases the result falls
                            // back to the template, whose msg is then filled in at the check
                            // further down.
                            val jsonObjectError = JSONObject(error)
                            // The "503" prefix test runs before the length test, so a long 503
                            // message still gets the restart text. Any other message over 30
                            // characters is replaced by a generic one.
                            jsonObjectError.put(
                                "msg",
                                if (jsonObjectError.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (jsonObjectError.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jsonObjectError.getString("msg")
                            )
                            // On success the server's own fields, such as code, survive and only
                            // msg is rewritten. For example, a body whose msg is "503 restarting"
                            // becomes "服务器重启中，请稍后重试", and a 12-character msg passes unchanged.
                            Gson().fromJson(jsonObjectError.toString(), HwkAssignQuBean::class.java)
                        } catch (e: Exception) {
                            // This path keeps no server fields: code and the rest come from the
                            // default BaseData.
                            Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                        }
                    } else {
                        // message() is the HTTP reason phrase. If it is over 30 characters, or
                        // contains "503", only the status code is shown.
                        val msg = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                        // For example, a status whose reason phrase is "Not Found" (9 characters,
                        // no "503") gives "服务器错误，请稍后重试：Not Found". This msg is never blank, so the
                        // status-code check below leaves it alone.
                        jsonObject.put("msg", msg)
                        Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    // This fills in msg when the body supplied none. The status code picks the
                    // text, and other codes show the bean's own code.
                    if (bean.msg.isNullOrBlank()) {
                        // For example, a 401 whose body is {"msg":""} keeps an empty msg after the
                        // rewrite above, so it ends up as "登录已过期，请重新登录"; a 500 in the same case
                        // shows whatever code the bean holds.
                        bean.msg = when (e.code()) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：${bean.code}"
                        }
                    }
                    // Returned as is, then passed through the apply guard like every other branch.
                    bean
                }

                is SocketTimeoutException -> {//请求失败或请求超时
                    // Timeout, unknown-host and connect failures each get a fixed message on the
                    // template, so their code stays whatever the default BaseData holds.
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }

                is UnknownHostException -> {//检查网络
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }

                is ConnectException -> {//连接失败
                    Log.i("BeanError", "ConnectException")
                    // A refused connection is reported with a server-side message rather than the
                    // network messages used for the two cases above.
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }

                else -> {
                    // Everything not matched above lands here, including Gson or org.json parsing
                    // errors and IO errors other than the three listed. The full stack trace is
                    // logged before the message is chosen.
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    // localizedMessage and message are both logged; for most exceptions they are
                    // the same text.
                    Log.i("BeanError", e.message ?: "")
                    // A blank message is treated as a parse failure. The order matters: "503" is
                    // checked first, then short messages (under 30 characters) are shown as they
                    // are. A long message is shown only when it starts with "Connection".
                    val msg = if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        // For example, a message "HTTP 503" picks "网络繁忙，请稍后再试" before its length
                        // is ever looked at.
                        if (e.localizedMessage.orEmpty().contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            // The elvis operator binds tighter than <, so this reads as (length ?:
                            // 0) < 30.
                            if (e.localizedMessage?.length ?: 0 < 30) {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            } else {
                                // Reached only for messages of 30 characters or more, so exactly
                                // 30 counts as long here, whereas the HttpException branch
                                // replaces only lengths over 30. A 45-character message starting
                                // "Connection" gives "服务器重启中", and any other long one gives
                                // "数据解析异常".
                                if (e.localizedMessage?.startsWith("Connection") == true) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    }
                    jsonObject.put("msg", msg)
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }
            }.apply {
                // This is the last guard for every branch. It ensures msg is never blank, using
                // the bean's code, for example "数据错误：0" if code is 0 (the digit shown is whatever
                // code holds).
                if (msg.isNullOrBlank()) {
                    msg = "数据错误：${code}"
                }
            }
        }

    /**
     * Queries questions by knowledge point instead of chapter. Unlike the overload above, it sends
     * no chapterIds or jyeooId key. Its defaults are "-1" for typeName, "0-1" for difficulty and
     * -1 for year, so those keys are sent unless null is passed.
     */
    suspend fun hwkExamQu(
        levelID: Int,//学段ID
        subjectID: Int,//科目ID
        knowledgeNumber: String,
        typeName: String? = "-1",
        difficulty: String? = "0-1",
        isUsed: Int = 0,
        isUnion: Int = 1,
        isAllowJyeoo: Int? = null, // 0-否，1-是
        sortType: Int = 1,//	排序类型：2-难题 1-基础题
        year: Int? = -1,
        stuID: String? = null,//班级ID，查询校本题库时必传
        questionCategory: Int? = null, //试题类型，1-试题 2-教材，不传查询所有
        questionArea: String? = null,
        questionSource: String? = null,
        page: Int,
        limit: Int,
    ): HwkAssignQuBean =
        try {
            val params = JSONObject()
            // Only level, subjectId, isUnion, isUsed, sortType, knowledgeIds, the paging values
            // and the fixed flags are certain to be keys, because their values cannot be null.
            params.put("level", levelID)
            params.put("subjectId", subjectID)
            params.put("difficulty", difficulty)
            params.put("isUnion", isUnion) //0-本校，1-查询校校联题校校联题
            // For example, "12,34" becomes the text "[12, 34]", which parses to a two-element
            // array. An empty knowledgeNumber gives a one-element array holding an empty value.
            params.put("isUsed", isUsed) //0-未被调用的题目，1-已被调用的题目
            // comma-separated knowledge IDs sent as a JSON array
            params.put(
                "knowledgeIds",
                JSONArray(knowledgeNumber.split(",").toTypedArray().contentToString())
            )
            // If knowledgeNumber does not yield valid JSON array text, the JSONArray constructor
            // throws before any request is made, and the catch below turns that into a bean
            // through the generic branch.
            if (questionCategory != null) {
                params.put("quesCate", questionCategory)
            }
            if (questionArea != null) {
                params.put("questionArea", questionArea)
            }
            if (questionSource != null) {
                params.put("questionSource", questionSource)
            }
            if (isAllowJyeoo != null) {
                params.put("isAllowJyeoo", isAllowJyeoo)
            }
            params.put("typeName", typeName)
            params.put("year", year)
            params.put("sortType", sortType) //排序类型：2-难题 1-基础题
            params.put("studentId", stuID) //班级ID，查询校本题库时必传
            params.put("current", page)
            params.put("size", limit)
            params.put("noImg", 1)
            params.put("hasAnswer", 0)
            params.put("examType", -1) //试题类型，-1-历届真题，1-期中期末，2- 模拟，试题类型非50的问卷，不传查询所有
            params.put("isSingle", 1)
            // The same service method and the same body() conversion as the chapter overload are
            // used; only the body contents differ.
            api.hwkExamQu(
                params.body()
            )
        } catch (e: Exception) {
            // Cancellation again escapes the catch so that the caller's coroutine stops.
            if (e is CancellationException) throw e
            // The error handling below matches the chapter-based overload step for step. A change
            // to one should be made to both so callers see the same messages.
            val jsonObject = JSONObject(Gson().toJson(BaseData<Any?>()))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val error = e.response()?.errorBody()?.string()
                    // A blank or missing error body skips JSON parsing and builds the message from
                    // the status line instead.
                    val bean = if (!error.isNullOrBlank()) {
                        try {
                            val jsonObjectError = JSONObject(error)
                            jsonObjectError.put(
                                "msg",
                                if (jsonObjectError.getString("msg").startsWith("503")) "服务器重启中，请稍后重试"
                                else if (jsonObjectError.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else jsonObjectError.getString("msg")
                            )
                            // A body whose msg is exactly 30 characters is still shown, since only
                            // a length over 30 is replaced.
                            Gson().fromJson(jsonObjectError.toString(), HwkAssignQuBean::class.java)
                        } catch (e: Exception) {
                            // For example, a plain-text body such as an HTML error page is not
                            // JSON, so the template bean is used, and a 403 then shows "没有权限".
                            Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                        }
                    } else {
                        val msg = if (e.message().length > 30) {
                            "服务器错误，请稍后重试：${e.code()}"
                        } else {
                            // Example: with status 503 and the reason phrase "503 Service
                            // Unavailable" (23 characters), the phrase contains "503", so only the
                            // code is shown: "服务器错误，请稍后重试：503".
                            if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                "服务器错误，请稍后重试：${e.message()}"
                            }
                        }
                        // Example: status 500 with an empty reason phrase gives "服务器错误，请稍后重试：",
                        // ending at the colon; it is not blank and so is kept.
                        jsonObject.put("msg", msg)
                        Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                    }
                    // Only a blank msg is replaced; any text that the server or the branch above
                    // supplied is kept.
                    if (bean.msg.isNullOrBlank()) {
                        bean.msg = when (e.code()) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：${bean.code}"
                        }
                    }
                    bean
                }

                is SocketTimeoutException -> {//请求失败或请求超时
                    Log.i("BeanError", "SocketTimeoutException")
                    jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }

                is UnknownHostException -> {//检查网络
                    Log.i("BeanError", "UnknownHostException")
                    jsonObject.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }

                is ConnectException -> {//连接失败
                    Log.i("BeanError", "ConnectException")
                    jsonObject.put("msg", "服务器正在重启中")
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }

                else -> {
                    Log.i("BeanError", e.stackTraceToString())
                    Log.i("BeanError", e.localizedMessage ?: "")
                    Log.i("BeanError", e.message ?: "")
                    val msg = if (e.localizedMessage.isNullOrBlank()) {
                        "数据解析异常"
                    } else {
                        // Example: a 50-character message containing "503" anywhere still maps to
                        // "网络繁忙，请稍后再试", because this test comes before the length test.
                        if (e.localizedMessage.orEmpty().contains("503")) {
                            "网络繁忙，请稍后再试"
                        } else {
                            // Only non-blank messages reach this point. Messages under 30
                            // characters are shown to the user as they are.
                            if (e.localizedMessage?.length ?: 0 < 30) {
                                "数据错误，请稍后重试：${e.localizedMessage}"
                            } else {
                                // startsWith is case-sensitive, so a long message beginning with
                                // "connection" in lower case is reported as "数据解析异常".
                                if (e.localizedMessage?.startsWith("Connection") == true) {
                                    "服务器重启中"
                                } else {
                                    "数据解析异常"
                                }
                            }
                        }
                    }
                    jsonObject.put("msg", msg)
                    // The chosen text replaces msg on the template; code and the other fields keep
                    // their default values.
                    Gson().fromJson(jsonObject.toString(), HwkAssignQuBean::class.java)
                }
            }.apply {
                // Guarantees that msg is never blank, whichever branch produced the bean.
                if (msg.isNullOrBlank()) {
                    msg = "数据错误：${code}"
                }
            }
        }

}
