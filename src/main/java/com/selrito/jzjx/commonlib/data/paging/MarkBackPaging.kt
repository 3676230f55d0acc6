/*
 * Pages through mark-back records for one exam paper, question and role via
 * ApiMarkManager.markBackListV2. Every thrown exception is turned into a MarkBackBeanV2 parsed
 * from a small code-and-msg JSON object. Success and failure therefore both pass through the
 * single isSuccess check at the end. Success maps the records to MarkBackEntity rows and keeps
 * paging forward until a page comes back empty. Failure becomes an Error carrying the bean's msg.
 */
package com.selrito.jzjx.commonlib.data.paging

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.Gson
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkBackBeanV2
import com.selrito.jzjx.commonlib.drive.mark.MarkBackEntity
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MarkBackPaging(
    private val examPaperID: Int,
    private val questionNum: String,
    private val role: Int
) :
    PagingSource<Int, MarkBackEntity>() {
    /**
     * Picks the page nearest the anchor: one after its previous key, or else one before its next
     * key; with no anchor the result is null. Since prevKey is always null here, the nextKey
     * branch decides: a nextKey of 4 restores page 3, and a last page with no nextKey yields null,
     * which starts again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, MarkBackEntity>): Int? {
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(it)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MarkBackEntity> {
        val page = params.key ?: 1

        // The bean is either the parsed response or a synthetic one from the catch branches, where
        // each branch's last expression is the value.
        val beanChenk: MarkBackBeanV2 = try {
            ApiMarkManager.markBackListV2(
                examPaperID = examPaperID,
                questionNum = questionNum,
                role = role,
                page = page,
                limit = params.loadSize
            )
        } catch (e: Exception) {
            if (e is HttpException) {
                try {
                    val str = e.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", "type -> HttpException")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.e("BeanError", str ?: "No json")
                    }
                    // With no error body, the HTTP status code and the exception message fill the
                    // bean.
                    if (str.isNullOrBlank()) {
                        val json = JSONObject()
                        json.put("code", e.code())
                        json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                        Gson().fromJson(
                            json.toString(),
                            MarkBackBeanV2::class.java
                        )
                    } else {
                        val json = JSONObject(str)
                        // The data field is removed before Gson parses, so only fields such as
                        // code and msg from the error body reach the bean.
                        json.remove("data")
                        val beanJsonV2 = Gson().fromJson(
                            json.toString(),
                            MarkBackBeanV2::class.java
                        )
                        // Messages are normalized in order: blank becomes a generic server error,
                        // text starting with 503 becomes a restart notice even when longer than 50
                        // characters, other text over 50 characters becomes the generic error, and
                        // anything else is kept.
                        beanJsonV2.msg = when {
                            beanJsonV2.msg.isNullOrBlank() -> "服务器内部错误"
                            beanJsonV2.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                            beanJsonV2.msg!!.length > 50 -> "服务器内部错误"
                            else -> beanJsonV2.msg!!
                        }
                        beanJsonV2
                    }
                } catch (ex: Exception) {
                    // A failure while reading or parsing the body, such as a body that is not
                    // JSON, falls back to the HTTP code with the exception text appended.
                    val json = JSONObject()
                    json.put("code", e.code())
                    json.put("msg", "服务器重启中，请稍后重试：$ex")
                    Gson().fromJson(
                        json.toString(),
                        MarkBackBeanV2::class.java
                    )
                }
            } else {
                //接口请求失败
                if (e is SocketTimeoutException) {
                    // Network-level failures get code -1 and a fixed message for each exception
                    // type checked here.
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(
                        json.toString(),
                        MarkBackBeanV2::class.java
                    )
                } else if (e is UnknownHostException) {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "访问异常，请检查链接和网络开关")
                    Gson().fromJson(
                        json.toString(),
                        MarkBackBeanV2::class.java
                    )
                } else if (e is ConnectException) {
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(
                        json.toString(),
                        MarkBackBeanV2::class.java
                    )
                } else {
                    //其他异常
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.stackTraceToString())
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.localizedMessage ?: "")
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("BeanError", e.message ?: "")
                    }

                    // The first non-null of localized message, message and stack trace is the text
                    // that gets classified.
                    val error =
                        e.localizedMessage ?: e.message ?: e.stackTraceToString()

                    // Checks run in order, so a short text like "Connection reset" (16 characters)
                    // hits the under-30 branch and is shown verbatim. Only texts of 30 characters
                    // or more without 503 reach the Connection check.
                    val errorMsg = if (error.isBlank()) {
                        "数据解析异常"
                    } else if (error.contains("503")) {
                        "网络繁忙，请稍后再试"
                    } else if (error.length < 30) {
                        "数据错误，请稍后重试：$error"
                    } else if (error.startsWith("Connection")) {
                        "服务器重启中"
                    } else {
                        "数据解析异常"
                    }
                    val json = JSONObject()
                    json.put("code", -1)
                    json.put("msg", errorMsg)
                    Gson().fromJson(
                        json.toString(),
                        MarkBackBeanV2::class.java
                    )
                }
            }
        }

        return if (beanChenk.isSuccess) {
            val list =
                beanChenk.data.records.map {
                    // Each row repeats the server total, and a record without sheetDetailId gets
                    // -1.
                    MarkBackEntity(
                        rowNum = it.rowNum,
                        stuScore = it.score,
                        checkTime = it.extractTime,
                        resetTime = it.handleTime,
                        resetScore = it.againScore,
                        totalCount = beanChenk.data.total,
                        sheetDetailID = it.sheetDetailId ?: -1
                    )
                }


            // Paging continues while a page has rows, whatever the total says. The end is
            // therefore found by one extra request that returns an empty list.
            val snapShotIf = list.isNotEmpty()
            val nextKey = when (snapShotIf) {
                true -> page + 1
                else -> null
            }
            LoadResult.Page(
                data = list,
                prevKey = null,
                nextKey = nextKey
            )
        } else {
            // The bean's msg, possibly one of the synthetic messages above, becomes the message of
            // the failure.
            LoadResult.Error(Throwable(beanChenk.msg))
        }
    }
}
