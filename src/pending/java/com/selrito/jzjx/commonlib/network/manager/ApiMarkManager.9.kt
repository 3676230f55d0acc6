package com.selrito.jzjx.commonlib.network.manager

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.mark.MarkedQuBeanV2
import com.selrito.jzjx.commonlib.network.api.ApiMark

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Members are reached from other modules through this singleton, so the IDE's unused warnings are
 * silenced.
 */
@Suppress("unused")
object ApiMarkManager : ApiManager() {

    /**
     * The service is created once, when this object is first touched, and shared by every call.
     */
    private val api = RetrofitClient.getInstance().getServer(ApiMark::class.java)

    suspend fun markOptionalHandle(
        examID : Int,                                // examPaperId	考试ID
        examGroup : String?,                         // examQuestionGroup	題组名称
        stuID : Int,                                 // studentId	学生ID
        questionNum : String?,                       // questionNum	小题号
        sheetDetailID : Int?,                        // sheetDetailId	卷面题ID
        cacheSheetDetailId : Int,                    // cacheSheetDetailId	缓存卷面题ID
        isMarkQuestionNum : String?,                 // isMarkQuestionNum	是否选做
        isBlank : Boolean,                           // isBlank	空卷还是缺考，以 1/0 发送
        ifExchange : Int? = null                     // ifExchange	是否交换试卷
    ) : BaseData {
        // Every exception is turned into a BaseData, so callers always receive a value and read
        // failures from code and msg. A cancelled coroutine's CancellationException is an
        // Exception too, so it is caught here and lands in the else branch as a -1 result.
        return try {
            // Nullable fields are left out of the body entirely rather than sent as null. isBlank
            // is sent as 1 or 0, and examPaperId, studentId and cacheSheetDetailId are always
            // sent.
            val bodyJson = bodyObj {
                put("examPaperId",examID)
                examGroup?.let { put("examQuestionGroup",examGroup) }
                put("isBlank",if (isBlank) 1 else 0)
                questionNum?.let { put("questionNum",it) }
                sheetDetailID?.let { put("sheetDetailId",it) }
                isMarkQuestionNum?.let { put("isMarkQuestionNum",it) }
                put("studentId",stuID)
                ifExchange?.let { put("ifExchange",it) }
                put("cacheSheetDetailId", cacheSheetDetailId)
            }
            api.markOptionalHandle(bodyJson)
        } catch (e : Exception) {
            val error = e
            if (ClientUtil.isDebug()) Log.e("RequestError",error.toString())
            when (error) {
                is HttpException -> {
                    try {
                        // The error body can be read only once, so it is kept in a local and both
                        // logging and parsing use that copy.
                        val errorCode = error.response()?.errorBody()?.string()
                        if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                        if (ClientUtil.isDebug()) Log.e("BeanError", errorCode ?: "No json")
                        if (errorCode.isNullOrBlank()) {
                            val jsonObject = JSONObject().apply {
                                put("code",error.code())
                                put("msg","服务器重启中，请稍后重试："+error.message())
                            }
                            Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        } else {
                            // Only the "data" field is stripped before parsing, so a body whose
                            // "data" has a different shape than the bean expects still yields code
                            // and msg. If the body is not JSON, the outer catch builds the
                            // fallback instead.
                            val jsonObject = JSONObject(errorCode).apply { remove("data") }
                            val json = jsonObject.toString()
                            val bean = Gson().fromJson(json, BaseData::class.java)
                            // A server message reaches the user only when it is non-blank, does
                            // not start with "503" and is at most 50 characters. Anything longer,
                            // such as an HTML error page or a stack trace, is replaced by the
                            // generic internal-error text.
                            bean.msg = if (!bean.msg.isNullOrBlank()) {
                                when {
                                    bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                    bean.msg!!.length <= 50 -> bean.msg
                                    else -> "服务器内部错误"
                                }
                            } else "服务器内部错误"
                            bean
                        }
                    } catch (t: Exception) {
                        val jsonObject = JSONObject().apply {
                            put("code",error.code())
                            put("msg","服务器重启中，请稍后重试："+t)
                        }
                        Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                }
                is SocketTimeoutException -> {
                    val jsonObject = JSONObject().apply {
                        // Transport failures with no HTTP status use code -1 to tell them apart
                        // from server status codes.
                        put("code", -1)
                        put("msg","网络异常，请求发送失败或者请求超时")
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
                is UnknownHostException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg","访问异常，请检查链接和网络开关")
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
                is ConnectException -> {
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        put("msg","服务器正在重启中")
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.i("BeanError",error.stackTraceToString())
                    if (ClientUtil.isDebug()) Log.i("BeanError",error.localizedMessage ?: "")
                    if (ClientUtil.isDebug()) Log.i("BeanError",error.message ?: "")
                    // This falls back through localizedMessage, then message, then the full stack
                    // trace, so errorMes is never null. It may still be blank, which the first
                    // branch of the when below covers.
                    val errorMes = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                    val jsonObject = JSONObject().apply {
                        put("code", -1)
                        // Branch order matters. A message containing "503" wins over the length
                        // check, and any message under 30 characters is shown in full before the
                        // "Connection" prefix is tested. For example, "Connection reset" (16
                        // chars) gets the data-error text rather than the server-restart text.
                        put("msg", when {
                            errorMes.isBlank() -> "数据解析异常"
                            errorMes.contains("503") -> "网络繁忙，请稍后再试"
                            errorMes.length < 30 -> "数据错误，请稍后重试：${error.localizedMessage ?: error.message ?: error.stackTraceToString()}"
                            errorMes.startsWith("Connection") -> "服务器重启中"
                            else -> "数据解析异常"
                        })
                    }
                    Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                }
            }
        }
    }

    /**
     * This uses the same error mapping as markOptionalHandle but builds MarkedQuBeanV2, so list
     * callers also get a bean instead of an exception. The return type is inferred from these
     * branches.
     */
    suspend fun markedQuListV2(
        examPaperID : Int,                           // examPaperId	考试ID
        questionNum : String?,                       // questionNum	小题号
        role : Int,                                  // role	角色
        sheetDetailID: Int,                          // sheetDetailId	卷面题ID
        sortType : Int? = null,                      // sortType	排序方式
        maxScore : Double? = null,                   // maxScore 最大分
        minScore : Double? = null,                   // minScore 最小分
        page: Int,                                   // page	当前页
        limit: Int                                   // limit	每页数量
    ) = try {
        api.markedQuListV2(examPaperID, questionNum, role, sheetDetailID,
            sortType, maxScore, minScore, page, limit)
    } catch(e : Exception) {
        val error = e
        if (ClientUtil.isDebug()) Log.e("RequestError",error.toString())
        when (error) {
            is HttpException -> {
                try {
                    val errorCode = error.response()?.errorBody()?.string()
                    if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                    if (ClientUtil.isDebug()) Log.e("BeanError", errorCode ?: "No json")
                    if (errorCode.isNullOrBlank()) {
                        val jsonObject = JSONObject().apply {
                            put("code",error.code())
                            put("msg","服务器重启中，请稍后重试："+error.message())
                        }
                        Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
                    } else {
                        // As above, "data" is dropped so that a list payload shaped differently
                        // from MarkedQuBeanV2's cannot make parsing fail.
                        val jsonObject = JSONObject(errorCode).apply { remove("data") }
                        val json = jsonObject.toString()
                        val bean = Gson().fromJson(json, MarkedQuBeanV2::class.java)
                        // This follows the same message rules: the text must be non-blank, must
                        // not start with "503" and must be at most 50 characters. Otherwise the
                        // generic text is used.
                        bean.msg = if (!bean.msg.isNullOrBlank()) {
                            when {
                                bean.msg!!.startsWith("503") -> "服务器重启中，请稍后重试"
                                bean.msg!!.length <= 50 -> bean.msg
                                else -> "服务器内部错误"
                            }
                        } else "服务器内部错误"
                        bean
                    }
                } catch (t: Exception) {
                    val jsonObject = JSONObject().apply {
                        put("code",error.code())
                        put("msg","服务器重启中，请稍后重试："+t)
                    }
                    Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
                }
            }
            is SocketTimeoutException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg","网络异常，请求发送失败或者请求超时")
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
            is UnknownHostException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg","访问异常，请检查链接和网络开关")
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
            is ConnectException -> {
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg","服务器正在重启中")
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
            else -> {
                if (ClientUtil.isDebug()) Log.i("BeanError",error.stackTraceToString())
                if (ClientUtil.isDebug()) Log.i("BeanError",error.localizedMessage ?: "")
                if (ClientUtil.isDebug()) Log.i("BeanError",error.message ?: "")
                // errorMes is never null here, and the when below applies the same branch order as
                // in markOptionalHandle.
                val errorMes = error.localizedMessage ?: error.message ?: error.stackTraceToString()
                val jsonObject = JSONObject().apply {
                    put("code", -1)
                    put("msg", when {
                        errorMes.isBlank() -> "数据解析异常"
                        errorMes.contains("503") -> "网络繁忙，请稍后再试"
                        errorMes.length < 30 -> "数据错误，请稍后重试：${error.localizedMessage ?: error.message ?: error.stackTraceToString()}"
                        errorMes.startsWith("Connection") -> "服务器重启中"
                        else -> "数据解析异常"
                    })
                }
                Gson().fromJson(jsonObject.toString(), MarkedQuBeanV2::class.java)
            }
        }
    }

}
