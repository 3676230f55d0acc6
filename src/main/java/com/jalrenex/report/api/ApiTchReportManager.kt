/*
 * Wraps the teacher-report endpoints of ApiTchReport in suspend calls that return error beans
 * instead of throwing, except for coroutine cancellation. Each call asks the Retrofit service. On
 * any other exception, handleError builds a bean of the expected type whose code and msg describe
 * the failure, so callers check the bean rather than catching. Only subjectList reads and writes
 * the inherited cache.
 */
package com.jalrenex.report.api

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntListBean
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.bean.TchReportSubjectBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

@Suppress("SameParameterValue", "MemberVisibilityCanBePrivate", "unused")
object ApiTchReportManager : ApiManager() {

    private val api = RetrofitClient.getInstance().getServer(ApiTchReport::class.java)

    /**
     * 上传发布成绩老师列表
     * @param  statID  考试编号
     */
    suspend fun reportPublishRoleList(
        statID: Int
    ): IntListBean {
        return try {
            val jsonObject =
                bodyObj {
                    // The body carries the exam id under the key statId, with type pinned to 0.
                    put("statId", statID)
                    put("type", 0)   // 固定 0
                }
            api.reportPublishRoleList(jsonObject)
        } catch (e: Exception) {
            // Cancellation is rethrown before logging so a cancelled coroutine stops instead of
            // returning an error bean.
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            e.handleError()
        }
    }

    /**
     * 老师端获取考试信息
     * @param  statID  考试编号
     * @param  classNum  班级编号
     * @param  hasTotal
     * @param  requestPage
     * @param  studentID
     */
    suspend fun subjectList(
        statID: Int,
        classNum: String? = null,
        hasTotal: Int? = null,
        requestPage: Int? = null,
        studentID: Int? = null,
        publishRoleType: Int? = 0,
        isCache: Boolean = true,
    ): TchReportSubjectBean {
        // 缓存处理
        val cacheKey = "TchReportSubjectList_${statID}_${classNum}_${hasTotal}_${requestPage}_${studentID}_${publishRoleType}"
        // Null arguments appear as the text null in the key, e.g. subjectList(5) gives
        // TchReportSubjectList_5_null_null_null_null_0, so calls that differ in any argument never
        // share an entry.
        return try {
            // 本地缓存
            if (isCache) {
                val localDefinitionBean = cache[cacheKey]
                // Only successful cached beans are served. Every response, failed ones included,
                // is stored below, so a cached failure falls through to a fresh request.
                if (localDefinitionBean != null && localDefinitionBean.isSuccess())
                    return cache[cacheKey] as TchReportSubjectBean
            }

            // 网络请求
            val json = api.subjectList(
                statID,
                classNum,
                hasTotal,
                requestPage,
                studentID,
                publishRoleType,
            )

            // 缓存更新
            cache[cacheKey] = json
            json
        } catch (e: Exception) {
            // This path has no cancellation check or debug log of its own. handleError rethrows
            // CancellationException itself.
            e.handleError()
        }
    }

    /**
     * 对比查询老师科目
     * @param  examID  考试编号
     * @param  classNum  班级编号
     */
    suspend fun tempSubjectList(
        examID: Int,
        classNum: String? = null
    ): TchReportSubjectBean {
        return try {
            api.tempSubjectList(
                examID,
                classNum
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (ClientUtil.isDebug()) Log.e("RequestError", e.toString())
            e.handleError()
        }
    }

    /**
     * This is inline with a reified T so that T::class.java is available to Gson. Every branch
     * writes the error as JSON with code and msg and parses it into T.
     */
    private inline fun <reified T : BaseData> Exception.handleError(): T {
        if (this is CancellationException) throw this
        // HTTP 请求错误
        return if (this is HttpException) {
            try {
                // 获取内容
                val errorMessage = response()?.errorBody()?.string()
                if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug()) Log.e("BeanError", errorMessage ?: "No json")

                // 无错误内容
                if (errorMessage.isNullOrBlank()) {
                    JSONObject().apply {
                        put("code", code())
                        put("msg", "服务器重启中，请稍后重试：" + message())
                    }.run {
                        Gson().fromJson(toString(), T::class.java)
                    }
                } else {
                    // 解析数据修复
                    JSONObject(errorMessage).apply {
                        // data is dropped before parsing, so a data value whose shape does not
                        // match T cannot break Gson.
                        remove("data")
                    }.run {
                        // 修复异常
                        Gson().fromJson(toString(), T::class.java).apply {
                            val currentMsg = msg
                            // A server message is kept only when it is non-blank, does not start
                            // with 503 and is at most 50 characters. An 80-character message
                            // becomes the generic text.
                            msg = if (currentMsg.isNullOrBlank()) "服务器内部错误"
                            else if (currentMsg.startsWith("503")) "服务器重启中，请稍后重试"
                            else if (currentMsg.length <= 50) msg
                            else "服务器内部错误"
                        }
                    }
                }
            } catch (e: Exception) {
                // The HTTP status code is kept, and the exception text is appended to msg.
                JSONObject().apply {
                    put("code", code())
                    put("msg", "服务器重启中，请稍后重试：$e")
                }.run {
                    Gson().fromJson(toString(), T::class.java)
                }
            }
        }
        // 请求超时
        else if (this is SocketTimeoutException) {
            // Failures without an HTTP status use code -1 and differ only in msg.
            JSONObject().apply {
                put("code", -1)
                put("msg", "网络异常，请求发送失败或者请求超时")
            }.run {
                Gson().fromJson(toString(), T::class.java)
            }
        }
        // 访问异常
        else if (this is UnknownHostException) {
            JSONObject().apply {
                put("code", -1)
                put("msg", "访问异常，请检查链接和网络开关")
            }.run {
                Gson().fromJson(toString(), T::class.java)
            }
        }
        // 服务器未开启
        else if (this is ConnectException) {
            JSONObject().apply {
                put("code", -1)
                put("msg", "服务器正在重启中")
            }.run {
                Gson().fromJson(toString(), T::class.java)
            }
        } else {
            if (ClientUtil.isDebug()) Log.i("BeanError", this.stackTraceToString())
            if (ClientUtil.isDebug()) Log.i("BeanError", this.localizedMessage ?: "")
            if (ClientUtil.isDebug()) Log.i("BeanError", this.message ?: "")
            val message =
                this.localizedMessage ?: this.message ?: this.stackTraceToString()
            // The checks run in order. For example, the 24-character text Connection reset by peer
            // matches the length test first, so it gets the data-error wording with the text
            // appended, not the restart wording.
            var messageRes =
                if (message.isBlank()) "数据解析异常"
                else if (message.contains("503")) "网络繁忙，请稍后再试"
                else if (message.length < 30) "数据错误，请稍后重试：$message"
                else if (message.startsWith("Connection")) "服务器重启中"
                else "数据解析异常"
            JSONObject().apply {
                put("code", -1)
                put("msg", messageRes)
            }.run {
                Gson().fromJson(toString(), T::class.java)
            }
        }
    }
}
