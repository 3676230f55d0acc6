/*
 * Runs an online question session's whiteboard and status work and publishes each outcome through
 * LiveData for observers. A whiteboard file goes through upload, then creation of a transcode
 * task, then polling until progress reaches 100. The success or failure of each step lands in
 * tiwTranscodeData as a TiwTranscodeBean, and network or HTTP exceptions become a bean carrying a
 * user-facing msg. Images are uploaded separately, and only their URL or null is posted. For
 * non-teacher clients, a loop started and stopped as a pair checks the question status once per
 * second.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.storage.UserPreferences
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.TiwTranscodeBean
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import com.selrito.jzjx.commonlib.utils.LogUtil
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

class OnlineQAViewModel(app: Application) : AbstractViewModel(app) {
    /**
     * Receives both progress beans from polling and error beans built from failed responses or
     * exceptions, so observers have to check success as well as progress.
     */
    val tiwTranscodeData = MutableLiveData<TiwTranscodeBean>()
    /**
     * Holds the uploaded image URL, or null when the upload failed or threw; the reason for a
     * failure is not passed on.
     */
    val tiwUploadImgData = MutableLiveData<String>()
    /**
     * Set to true by the status loop on each tick while the question status is 3 or higher, so
     * observers may see repeated true values.
     */
    val refuseData = MutableLiveData<Boolean>()
    val groupResult = MutableLiveData<Pair<Boolean, String>>()      //分组结果
    var imUserID: String                                            //IM用户名
    var imUserSig: String                                           //IM签名
    /**
     * Starts at -1, and nothing in this class changes it.
     */
    var roomID = -1                                                 //房间号
    /**
     * Holds only the most recently started status loop, which is the one stopStatusTimer cancels.
     */
    private var statusJob: Job? = null

    companion object {
        private const val TAG = "OnlineQAVM"
    }

    init {                                      //获取IM账号信息
        // Stored user info must already exist, because the !! throws NullPointerException during
        // construction otherwise; missing IM fields become empty strings.
        val userInfo = UserPreferences.instance().userInfo!!
        this.imUserID = userInfo.imUserId.orEmpty()
        val userInfo2 = UserPreferences.instance().userInfo!!
        this.imUserSig = userInfo2.userSig.orEmpty()
    }

    /**
     * 挂断
     */
    fun hangUp(quID: Int, status: Int = 3) {
        // The response is ignored and no LiveData is updated.
        viewModelScope.launch {
            ApiQaManager.handleOnlineStudent(quID, status)
        }
    }

    /**
     * 上传手写板的文件并转码
     */
    fun uploadTiwFile(lessonID: Int, file: File) {
        viewModelScope.launch {
            try {
                val bean2 = ApiQaManager.uploadFile(file)
                if (!bean2.isSuccess()) {
                    // Round-trips the failed response through JSON so that its code and msg reach
                    // observers as the same TiwTranscodeBean type that success produces.
                    val tiwBean =
                        Gson().fromJson(Gson().toJson(bean2), TiwTranscodeBean::class.java)
                    tiwTranscodeData.postValue(tiwBean)
                    return@launch
                }
                // The uploaded file's URL feeds the transcode request, and the returned data is
                // the task ID handed to the poller.
                val bean3 = ApiQaManager.createTiwTranscode(lessonID, bean2.data?.url)
                if (!bean3.isSuccess()) {
                    val tiwBean =
                        Gson().fromJson(Gson().toJson(bean3), TiwTranscodeBean::class.java)
                    tiwTranscodeData.postValue(tiwBean)
                    return@launch
                }
                // Polling errors are caught inside transcodeProcessing, so the catch below only
                // sees failures from the two calls above.
                transcodeProcessing(lessonID, bean3.data)
            } catch (e: Exception) {
                // Every error starts from a default BaseData serialized to JSON, so each branch
                // below can override msg and still produce a TiwTranscodeBean.
                val bean = BaseData()
                val json = JSONObject(Gson().toJson(bean))
                val beanError = when (e) {                                      //返回错误
                    is HttpException -> {                                       //返回错误码为非正常的错误
                        Log.i("BeanError", "HttpException")
                        // The error body is read once here; using let rather than ?.let means a
                        // null body also reaches the isNullOrBlank check.
                        var tiwBean = e.response()?.errorBody()?.string().let {
                            if (it.isNullOrBlank()) {
                                if (e.message().isNotBlank()) json.put("msg", when {
                                    // HTTP status messages longer than 30 characters are replaced
                                    // by the status code. A short one such as "Not Found" (9
                                    // characters) is shown as is; a blank one is left to the
                                    // status-code mapping below.
                                    e.message().length > 30 -> "服务器错误，请稍后重试：" + e.code()
                                    // Reached only for messages of 30 characters or fewer; one
                                    // that mentions 503 shows the numeric status instead, so a 503
                                    // response gives 服务器错误，请稍后重试：503.
                                    e.message().contains("503") -> "服务器错误，请稍后重试：" + e.code()
                                    else -> "服务器错误，请稍后重试：" + e.message()
                                })
                                Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                            } else {
                                // A JSON body keeps its other fields, and only msg is rewritten: a
                                // msg starting with 503 or longer than 30 characters is replaced.
                                // If the body is not JSON or has no msg, getString throws and the
                                // default BaseData JSON is used instead.
                                Gson().fromJson(try {
                                    JSONObject(it).apply {
                                        put(
                                            "msg", when {
                                                getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                                getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                                else -> getString("msg")
                                            }
                                        )
                                    }.toString()
                                } catch (e2: Exception) {
                                    json.toString()
                                }, TiwTranscodeBean::class.java)
                            }
                        }
                        // When neither the body nor the message supplied text, the HTTP code picks
                        // a message; any other code falls back to the bean's own code field, not
                        // the HTTP status.
                        if (tiwBean.msg == null || tiwBean.msg.isBlank())
                            tiwBean.msg = when (e.code()) {
                                426 -> "用户名或密码错误"
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                else -> "服务器错误，请稍后重试：${tiwBean.code}"
                            }
                        tiwBean
                    }
                    is SocketTimeoutException -> {                              //请求超时
                        Log.i("BeanError", "SocketTimeoutException")
                        json.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                    }
                    is UnknownHostException -> {                                //无网络连接
                        Log.i("BeanError", "UnknownHostException")
                        json.put("msg", "网络异常，请检查网络")
                        Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                    }
                    is ConnectException -> {                                    //服务器崩溃
                        Log.i("BeanError", "ConnectException")
                        json.put("msg", "服务器正在重启中")
                        Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                    }
                    else -> {                                                   //其他错误
                        Log.i("BeanError", e.toString())
                        json.put(            //增加主要的错误原因
                            "msg", when {
                                (e.localizedMessage.isNullOrBlank()) -> "数据解析异常"
                                // Example: a 14-character message such as Unexpected end becomes
                                // 数据错误，请稍后重试：Unexpected end, while messages of 30 or more
                                // characters collapse to the generic parse-error text.
                                e.localizedMessage.contains("503") -> "服务器内部错误"
                                (e.localizedMessage?.length ?: 0) < 30 -> "数据错误，请稍后重试：" + e.localizedMessage
                                else -> "数据解析异常"
                            }
                        )
                        Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                    }
                }
                // Last fallback, so the posted bean always carries a non-blank message.
                if (beanError.msg == null || beanError.msg.isBlank())
                    beanError.msg = "数据错误：" + beanError.code
                tiwTranscodeData.postValue(beanError)
            }
        }
    }

    /**
     * 手写板上传图片
     */
    fun uploadTiwImg(imgFile: File) {
        viewModelScope.launch {
            try {
                val bean = ApiQaManager.uploadFile(imgFile)
                if (!bean.isSuccess()) {
                    // Posting null tells observers that the upload failed without saying why.
                    tiwUploadImgData.postValue(null)
                    return@launch
                }
                tiwUploadImgData.postValue(bean.data?.url)           //返回图片的URL
            } catch (e: Exception) {
                tiwUploadImgData.postValue(null)
                return@launch
            }
        }
    }

    /**
     * 轮询检查手写板转码状态
     */
    private suspend fun transcodeProcessing(lessonID: Int, taskID: String) {
        try {
            // Each query result is posted before the code decides whether to continue, so
            // observers see every progress step.
            val bean = ApiQaManager.queryTiwTranscode(lessonID, taskID)
            tiwTranscodeData.postValue(bean)
            LogUtil.i(TAG, "TIW转码,lessen:$lessonID  task:$taskID p:${bean.data?.progress}")
            // Trace: a successful bean with progress 40 triggers another query, while progress
            // 100, a failed bean or missing data (treated as 100) stops polling. Each query
            // follows the previous one with no delay between them.
            if (bean.isSuccess() && (bean.data?.progress ?: 100F) < 100F) {
                // An exception in a nested call is caught and posted by that call, which then
                // returns normally through the outer calls.
                transcodeProcessing(lessonID, taskID)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "TIW转码,lessen:$lessonID  task:$taskID e:$e")
            val bean = BaseData()
            val json = JSONObject(Gson().toJson(bean))
            // Mirrors the mapping in uploadTiwFile, so polling errors reach observers in the same
            // form as upload errors.
            val beanError = when (e) {                                      //返回错误
                is HttpException -> {                                       //返回错误码为非正常的错误
                    Log.i("BeanError", "HttpException")
                    var tiwBean = e.response()?.errorBody()?.string().let {
                        if (it.isNullOrBlank()) {
                            if (e.message().isNotBlank()) json.put("msg", when {
                                e.message().length > 30 -> "服务器错误，请稍后重试：" + e.code()
                                e.message().contains("503") -> "服务器错误，请稍后重试：" + e.code()
                                else -> "服务器错误，请稍后重试：" + e.message()
                            })
                            Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                        } else {
                            Gson().fromJson(try {
                                JSONObject(it).apply {
                                    put(
                                        "msg", when {
                                            getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                            getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                            else -> getString("msg")
                                        }
                                    )
                                }.toString()
                            } catch (e2: Exception) {
                                json.toString()
                            }, TiwTranscodeBean::class.java)
                        }
                    }
                    if (tiwBean.msg == null || tiwBean.msg.isBlank())
                        tiwBean.msg = when (e.code()) {
                            426 -> "用户名或密码错误"
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            else -> "服务器错误，请稍后重试：${tiwBean.code}"
                        }
                    tiwBean
                }
                is SocketTimeoutException -> {                              //请求超时
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                }
                is UnknownHostException -> {                                //无网络连接
                    Log.i("BeanError", "UnknownHostException")
                    json.put("msg", "网络异常，请检查网络")
                    Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                }
                is ConnectException -> {                                    //服务器崩溃
                    Log.i("BeanError", "ConnectException")
                    json.put("msg", "服务器正在重启中")
                    Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                }
                else -> {                                                   //其他错误
                    Log.i("BeanError", e.toString())
                    json.put(            //增加主要的错误原因
                        "msg", when {
                            (e.localizedMessage.isNullOrBlank()) -> "数据解析异常"
                            e.localizedMessage.contains("503") -> "服务器内部错误"
                            (e.localizedMessage?.length ?: 0) < 30 -> "数据错误，请稍后重试：" + e.localizedMessage
                            else -> "数据解析异常"
                        }
                    )
                    Gson().fromJson(json.toString(), TiwTranscodeBean::class.java)
                }
            }
            if (beanError.msg == null || beanError.msg.isBlank())
                beanError.msg = "数据错误：" + beanError.code
            tiwTranscodeData.postValue(beanError)
        }
    }

    /**
     * 轮询检查回答者状态是否需要拒答
     */
    fun startStatusTimer(quID: Int) {
        // Teacher clients never start the loop, so refuseData is only posted on other clients.
        if (ClientUtil.isTeacher()) return
        // Calling this again replaces statusJob without cancelling the earlier loop.
        statusJob = viewModelScope.launch {
            // Runs until the job is cancelled by stopStatusTimer or the viewModelScope is cleared.
            while (true) {
                try {
                    val bean = ApiQaManager.api.onlineQADetail(quID)
                    // A status of 3 or higher counts as refused, and true is posted again on every
                    // tick while the status stays there.
                    if (bean.isSuccess && bean.data.status >= 3) {
                        refuseData.postValue(true)
                    }
                } catch (e: Exception) {
                    //本次查询失败，继续下一轮
                }
                // Spaces queries one second apart; delay is also a point where cancellation takes
                // effect between queries.
                delay(1000)
            }
        }
    }

    fun stopStatusTimer() {
        // Does nothing if no loop was started; the cancelled job stays stored in statusJob.
        statusJob?.cancel()
    }

}
