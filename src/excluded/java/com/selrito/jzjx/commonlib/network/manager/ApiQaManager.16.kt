/*
 * Wraps two remote calls on a Retrofit service so that callers get a bean back instead of an
 * exception. Each suspend method calls the service through the shared `api` proxy and returns the
 * server's result unchanged on success. If anything throws, the method builds a bean of its own
 * return type and puts a readable message in `msg`. The message depends on the exception type: an
 * HTTP error, a timeout, an unknown host, a refused connection, or anything else. Both methods use
 * the same branches, so a change to the messages has to be made in both.
 */
package com.selrito.jzjx.commonlib.network.manager

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.server.HwkListBean
import com.selrito.jzjx.commonlib.network.api.ApiQa
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Holds no per-instance state; both methods go through the companion's service proxy.
 */
class ApiQaManager: ApiManager() {

    companion object{

        /**
         * Created once, when the companion is first used, so every instance of the manager shares
         * one proxy obtained from RetrofitClient.
         */
        private val api = RetrofitClient.getInstance().getServer(ApiQa::class.java)

    }

    /**
     * 提醒提交
     */
    suspend fun notifyCommit (hwkID:Int): BaseData {
        // Any Exception thrown by the call is turned into a returned bean, so callers must check
        // the bean's fields rather than catch errors.
        return try {
            api.notifyCommit (hwkID)
        } catch (e:Exception) {
            var baseData = BaseData ()
            // Round-tripping an empty bean through JSON gives a bean whose fields keep their
            // defaults, so each branch only needs to put a new `msg` before converting back.
            val obj = JSONObject(Gson().toJson(baseData))
            if (e is HttpException){
                Log.i("BeanError", "HttpException")
                // The error body is read once into `eBody` and reused by the branches below.
                val eBody = e.response()?.errorBody()?.string ()
                val data0 = if (eBody.isNullOrBlank ()) {
                    // With no body, an HTTP message longer than 30 characters, or one containing
                    // 503, is replaced by the status code; a short message such as "Not Found" is
                    // appended as it is.
                    obj.put("msg", if (e.message ()!!.toString ().length > 30) "服务器错误，请稍后重试："+e.code() else if (e.message()!!.contains("503")) "服务器错误，请稍后重试："+e.code() else "服务器错误，请稍后重试："+e.message().toString ())
                    Gson().fromJson(obj.toString(), BaseData::class.java)
                } else {
                    try {
                        // If the body is not JSON or has no `msg`, the JSON parsing throws and the
                        // catch below falls back to the default bean, whose blank `msg` is filled
                        // in after this block.
                        val json = JSONObject(eBody)
                        val msgStr = json.getString ("msg")
                        // A body `msg` starting with 503 becomes a restart notice, one longer than
                        // 30 characters becomes a generic error, and anything else is shown
                        // unchanged.
                        val ss = if (msgStr.startsWith ("503")) {
                            "服务器重启中，请稍后重试"
                        } else {
                            if (json.getString ("msg").length > 30) "服务器错误，请稍后重试" else json.getString ("msg")
                        }
                        json.put ("msg", ss)
                        Gson().fromJson(json.toString(), BaseData::class.java)
                    } catch (e2:Exception) {
                        Gson().fromJson(obj.toString(), BaseData::class.java)
                    }
                }
                // Status 401, 403 and 426 get fixed texts; any other status appends `data0.code`,
                // which comes from the error body or the bean default, not from the HTTP status.
                if (data0.msg.isNullOrBlank ()) {
                    data0.msg = when(e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：" + data0.code
                    }
                }
                data0
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                obj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(obj.toString(), BaseData::class.java)
            }else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                obj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(obj.toString(), BaseData::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                obj.put("msg", "服务器正在重启中")
                Gson().fromJson(obj.toString(), BaseData::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString ().toString ())
                Log.i("BeanError", e.localizedMessage?:"")
                Log.i("BeanError", e.message ?:"")
                // The checks run in order: a blank message gives the parse text; one containing
                // 503 gives the busy text; one under 30 characters is shown with a prefix, e.g.
                // "Bad response" (12); a longer one starting with Connection gives the restart
                // text; anything else gives the parse text.
                obj.put("msg", if (e.localizedMessage.isNullOrBlank ()) "数据解析异常" else if (e.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试" else if (e.localizedMessage!!.length < 30) "数据错误，请稍后重试："+e.localizedMessage else if (e.localizedMessage!!.startsWith ("Connection")) "服务器重启中" else "数据解析异常")
                Gson().fromJson(obj.toString(), BaseData::class.java)
            }.apply {
                // Last fallback: a still-blank `msg` becomes a data-error text followed by the
                // bean's `code`.
                if (this.msg.isNullOrBlank ()){
                    this.msg = "数据错误："+this.code
                }
            }
        }
    }

    /**
     * 作业获取列表
     * @param isOver int：是否截至
     * @param page int
     * @param limit int
     * @param subjectID int：科目ID
     */
    suspend fun getHwkTaskList (isOver:Int,subjectID:Int?,page:Int,limit:Int): HwkListBean {
        // Same failure mapping as notifyCommit, but the fallback is an HwkListBean, so a failure
        // still returns the list type; `subjectID` may be null and is passed straight to the
        // service.
        return try {
            api.getHwkTaskList (isOver,subjectID, page, limit)
        } catch (e:Exception) {
            var baseData = HwkListBean ()
            val obj = JSONObject(Gson().toJson(baseData))
            if (e is HttpException){
                Log.i("BeanError", "HttpException")
                val eBody = e.response()?.errorBody()?.string ()
                val data0 = if (eBody.isNullOrBlank ()) {
                    obj.put("msg", if (e.message ()!!.toString ().length > 30) "服务器错误，请稍后重试："+e.code() else if (e.message()!!.contains("503")) "服务器错误，请稍后重试："+e.code() else "服务器错误，请稍后重试："+e.message().toString ())
                    Gson().fromJson(obj.toString(), HwkListBean::class.java)
                } else {
                    try {
                        val json = JSONObject(eBody)
                        val msgStr = json.getString ("msg")
                        val ss = if (msgStr.startsWith ("503")) {
                            "服务器重启中，请稍后重试"
                        } else {
                            if (json.getString ("msg").length > 30) "服务器错误，请稍后重试" else json.getString ("msg")
                        }
                        json.put ("msg", ss)
                        Gson().fromJson(json.toString(), HwkListBean::class.java)
                    } catch (e2:Exception) {
                        Gson().fromJson(obj.toString(), HwkListBean::class.java)
                    }
                }
                if (data0.msg.isNullOrBlank ()) {
                    // The same status table as notifyCommit; `data0.code` here comes from the
                    // HwkListBean defaults or from the error body.
                    data0.msg = when(e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：" + data0.code
                    }
                }
                data0
            } else if (e is SocketTimeoutException) {
                Log.i("BeanError", "SocketTimeoutException")
                obj.put("msg", "网络异常，请求发送失败或者请求超时")
                Gson().fromJson(obj.toString(), HwkListBean::class.java)
            }else if (e is UnknownHostException) {
                Log.i("BeanError", "UnknownHostException")
                obj.put("msg", "网络异常，请检查网络")
                Gson().fromJson(obj.toString(), HwkListBean::class.java)
            } else if (e is ConnectException) {
                Log.i("BeanError", "ConnectException")
                obj.put("msg", "服务器正在重启中")
                Gson().fromJson(obj.toString(), HwkListBean::class.java)
            } else {
                Log.i("BeanError", e.stackTraceToString ().toString ())
                Log.i("BeanError", e.localizedMessage?:"")
                Log.i("BeanError", e.message ?:"")
                obj.put("msg", if (e.localizedMessage.isNullOrBlank ()) "数据解析异常" else if (e.localizedMessage!!.contains("503")) "网络繁忙，请稍后再试" else if (e.localizedMessage!!.length < 30) "数据错误，请稍后重试："+e.localizedMessage else if (e.localizedMessage!!.startsWith ("Connection")) "服务器重启中" else "数据解析异常")
                Gson().fromJson(obj.toString(), HwkListBean::class.java)
            }.apply {
                if (this.msg.isNullOrBlank ()){
                    this.msg = "数据错误："+this.code
                }
            }
        }
    }


}
