/*
 * Lets a screen send a first set of answers, send follow-up answers, poll an answering state, and
 * load a question detail or a page of answered questions, each through a network call on
 * httpRepository. Every public method launches one coroutine in viewModelScope and posts its
 * outcome to its own LiveData field, so a screen calls the method and then observes that field. On
 * failure no exception escapes: the catch block turns the exception into an object of the field's
 * type, with a user-facing msg chosen by exception kind, HTTP status and message length, and posts
 * that instead. The five catch blocks repeat the same steps and differ only in the type they
 * build, so a change to the wording or rules has to be made in each one.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.data.server.OfflineQuData
import com.selrito.jzjx.commonlib.data.server.QADetailBean
import com.selrito.jzjx.commonlib.data.server.SearchKnowledgeItem
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Holds no state besides the five LiveData fields, and each request method writes only its own
 * field, so calls to different methods do not overwrite each other's results.
 */
class OfflineQAViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * Receives either the QADetailBean from requestQADetail or, on failure, a QADetailBean built
     * from error JSON with msg set.
     */
    val qaDetailData = MutableLiveData<QADetailBean>()
    /**
     * A failure object here carries the msg chosen in the catch block of submitFirstAnswer. Its
     * other fields come from the error body or from a default BaseData.
     */
    val submitFirstData = MutableLiveData<BaseData>()
    /**
     * Written only by pollingAnswering; each call posts once, either the service result or a
     * failure BaseData.
     */
    val pollingAnsweringData = MutableLiveData<BaseData>()
    /**
     * Written only by followUpAnswer, with the same one-post-per-call rule as the other fields.
     */
    val followUpAnswerData = MutableLiveData<BaseData>()
    /**
     * Written only by requestAnsweredQuList; a failed page load posts an OfflineQuData in which
     * only the fields present in the error JSON are filled.
     */
    val answeredQuDat = MutableLiveData<OfflineQuData>()

    /**
     * Sends the first answer for question quID. The three answer lists become JSON arrays, and the
     * knowledge list becomes two comma-joined strings, one of ids and one of names, built in the
     * same order so that position n of each names the same item. The result, or a failure
     * BaseData, is posted to submitFirstData.
     */
    fun submitFirstAnswer(
        quID:Int, knowledgeList:List<SearchKnowledgeItem>,
        mindAnswer:List<LocalAnswerData>, explainAnswer:List<LocalAnswerData>,
        oneToThreeAnswer:List<LocalAnswerData>
    ){
        // viewModelScope ties the request to the ViewModel's lifetime. Results go out through
        // postValue, and LiveData keeps only the latest pending value if several are posted before
        // the main thread handles them.
        viewModelScope.launch {
            try {
                // Built inside try, so a failure while converting any of the three lists is
                // reported through the same catch path as a network failure.
                val mindAnswerJSONArray = httpRepository.genAnswerJsonArray(mindAnswer)
                val explainAnswerJSONArray = httpRepository.genAnswerJsonArray(explainAnswer)
                val oneToThreeAnswerJSONArray = httpRepository.genAnswerJsonArray(oneToThreeAnswer)
                // Example: items with ids 3 and 7 give "3,7"; an empty list gives an empty string.
                val tempKnowledgeIdStr = knowledgeList.joinToString(","){
                    it.id.toString()
                }
                // Names are joined in the same order as the ids, so items named A and B give "A,B"
                // beside "3,7".
                val tempKnowledgeStr = knowledgeList.joinToString(","){
                    it.name
                }

                // Only reached when every step above succeeded; the repository result is posted
                // unchanged.
                submitFirstData.postValue(httpRepository.commitFirstOfflineAnswer(
                    quID, tempKnowledgeIdStr, tempKnowledgeStr,mindAnswerJSONArray,
                    explainAnswerJSONArray,oneToThreeAnswerJSONArray
                ))
            } catch (e: Exception){
                // Starting JSON for every synthetic failure is a default BaseData serialized by
                // Gson. A msg is added to it below, and it is then parsed back into the target
                // type, so fields not set here keep the values serialized from BaseData().
                val endJSONObj = JSONObject(Gson().toJson(BaseData()))
                val baseData: BaseData
                // baseData is a val declared without a value, so the compiler requires every
                // branch of this when to assign it exactly once.
                when(e){
                    is HttpException -> {
                        //自定义请求失败的返回信息
                        Log.i("BeanError","HttpException")

                        // The error body stream is read once here; the same body cannot be read
                        // again for its text afterwards.
                        val responseBody: String? = e.response()?.errorBody()?.string()
                        // With no body text, msg is built from the HTTP reason phrase returned by
                        // e.message(), not from the body.
                        if (responseBody.isNullOrBlank()) {
                            // A long HTTP reason phrase, or one mentioning 503, is replaced by the
                            // numeric status code. For example, a status of 502 gives
                            // "服务器错误，请稍后重试：502". A short phrase is shown as is; a blank
                            // one leaves msg blank for the status-code mapping below.
                            if (e.message().length > 30) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().contains("503")) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().isNotBlank()) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            }
                            // If none of the three conditions held, no msg is put here, and the
                            // text comes from the default BaseData or from the status mapping
                            // below.
                            baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                        } else {
                            // A body that is not valid JSON, or has no msg key so that getString
                            // throws, falls to the inner catch. That catch parses endJSONObj,
                            // which in this branch has had no msg put into it.
                            baseData = try {
                                val errorJSON = JSONObject(responseBody)
                                val msg = errorJSON.getString("msg")
                                // Example: a body msg of "503 Service Unavailable" starts with 503
                                // and is replaced by the restart notice. A body msg of "参数错误" is
                                // under 30 characters and is kept. A 45-character msg is replaced
                                // by the generic server error.
                                val tempMsg = if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (errorJSON.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        errorJSON.getString("msg")
                                    }
                                }
                                // Only msg is rewritten here. Every other key in the error body,
                                // such as code when the server sends one, is kept and mapped by
                                // Gson onto the target type.
                                errorJSON.put("msg", tempMsg)
                                Gson().fromJson(
                                    errorJSON.toString(), BaseData::class.java
                                )

                            } catch (e: Exception) {
                                // This inner catch shadows the outer e. The status mapping below
                                // sits outside this block, so it still reads the HttpException.
                                Gson().fromJson(
                                    endJSONObj.toString(), BaseData::class.java
                                )
                            }
                        }
                        // Example: when msg is still blank at this point, a 401 gives
                        // "登录已过期，请重新登录".
                        if (baseData.msg.isNullOrBlank()) {
                            // Only 401, 403 and 426 get fixed texts. Any other status shows the
                            // code field of the parsed object, which comes from the error body
                            // when it had one and from the default BaseData otherwise, not from
                            // e.code().
                            baseData.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${baseData.code}"
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        //自定义请求发送失败或者请求超时的返回信息
                        Log.i("BeanError","SocketTimeoutException")
                        // The three network branches ignore the exception message and always set a
                        // fixed text, so their result never depends on what the socket layer
                        // reports.
                        endJSONObj.put("msg", "网络异常，请求发送失败或者请求超时")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    is UnknownHostException -> {
                        //自定义无网络的返回信息
                        Log.i("BeanError","UnknownHostException")
                        endJSONObj.put("msg", "网络异常，请检查网络")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    is ConnectException -> {
                        //自定义请求不到服务器的返回信息
                        Log.i("BeanError","ConnectException")
                        endJSONObj.put("msg", "服务器正在重启中")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    else -> {
                        // Any other exception type lands here; its localized message, which may be
                        // null, picks the text.
                        Log.i("BeanError",e.toString())
                        //自定义请求数据异常的返回信息
                        val message = e.localizedMessage
                        // A null or blank message gives "数据解析异常". Example: a message of "closed"
                        // (6 characters) gives "数据错误，请稍后重试：closed". A message of exactly 30
                        // characters fails the < 30 test and also gives "数据解析异常".
                        val endMessage = if (!message.isNullOrBlank()) {
                            when {
                                message.contains("503") -> "服务器内部错误"
                                message.length < 30 -> "数据错误，请稍后重试：$message"
                                else -> "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        }
                        endJSONObj.put("msg", endMessage)
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                }
                // Last guard over every branch: a msg that is still null or blank becomes "数据错误："
                // followed by the object's code, so no failure object is posted with an empty msg.
                baseData.run {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // Posted on the same field as a success, so the observer receives exactly one
                // value per call either way.
                submitFirstData.postValue(baseData)
            }
        }
    }

    /**
     * Loads one question detail by id straight from httpRepository.service, with no preparation
     * step, and posts it to qaDetailData.
     */
    fun requestQADetail(id: Int){
        viewModelScope.launch {
            try {
                // The service result is posted as returned; nothing here checks its code or msg.
                qaDetailData.postValue(httpRepository.service.offlineQADetail(id))
            } catch (e: Exception){
                // The starting JSON is still a default BaseData even though the result is a
                // QADetailBean, so only keys matching QADetailBean's fields are used when it is
                // parsed below.
                val endJSONObj = JSONObject(Gson().toJson(BaseData()))
                // Typed as QADetailBean so a failure can share qaDetailData with a success. The
                // type must have msg and code fields, because the steps below read and write them.
                val baseData: QADetailBean
                when(e){
                    is HttpException -> {
                        //自定义请求失败的返回信息
                        Log.i("BeanError","HttpException")

                        val responseBody: String? = e.response()?.errorBody()?.string()
                        if (responseBody.isNullOrBlank()) {
                            if (e.message().length > 30) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().contains("503")) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().isNotBlank()) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            }
                            // Parsed into QADetailBean; any detail field absent from this JSON is
                            // left unset by the parse.
                            baseData = Gson().fromJson(endJSONObj.toString(), QADetailBean::class.java)
                        } else {
                            baseData = try {
                                val errorJSON = JSONObject(responseBody)
                                val msg = errorJSON.getString("msg")
                                val tempMsg = if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (errorJSON.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        errorJSON.getString("msg")
                                    }
                                }
                                errorJSON.put("msg", tempMsg)
                                Gson().fromJson(
                                    errorJSON.toString(), QADetailBean::class.java
                                )

                            } catch (e: Exception) {
                                Gson().fromJson(
                                    endJSONObj.toString(), QADetailBean::class.java
                                )
                            }
                        }
                        // The fixed texts for 401, 403 and 426 apply to detail loads too, so an
                        // expired login here reads the same as in the other methods.
                        if (baseData.msg.isNullOrBlank()) {
                            baseData.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${baseData.code}"
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        //自定义请求发送失败或者请求超时的返回信息
                        Log.i("BeanError","SocketTimeoutException")
                        endJSONObj.put("msg", "网络异常，请求发送失败或者请求超时")
                        baseData = Gson().fromJson(endJSONObj.toString(), QADetailBean::class.java)
                    }
                    is UnknownHostException -> {
                        //自定义无网络的返回信息
                        Log.i("BeanError","UnknownHostException")
                        endJSONObj.put("msg", "网络异常，请检查网络")
                        baseData = Gson().fromJson(endJSONObj.toString(), QADetailBean::class.java)
                    }
                    is ConnectException -> {
                        //自定义请求不到服务器的返回信息
                        Log.i("BeanError","ConnectException")
                        endJSONObj.put("msg", "服务器正在重启中")
                        baseData = Gson().fromJson(endJSONObj.toString(), QADetailBean::class.java)
                    }
                    else -> {
                        Log.i("BeanError",e.toString())
                        //自定义请求数据异常的返回信息
                        val message = e.localizedMessage
                        val endMessage = if (!message.isNullOrBlank()) {
                            when {
                                message.contains("503") -> "服务器内部错误"
                                message.length < 30 -> "数据错误，请稍后重试：$message"
                                else -> "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        }
                        endJSONObj.put("msg", endMessage)
                        baseData = Gson().fromJson(endJSONObj.toString(), QADetailBean::class.java)
                    }
                }
                baseData.run {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // Delivers the failure as a QADetailBean whose msg is never blank after the guard
                // above.
                qaDetailData.postValue(baseData)
            }
        }
    }

    /**
     * Sends follow-up answers for question quID. answerList is turned into a JSON array first, and
     * the repository result or a failure BaseData goes to followUpAnswerData.
     */
    fun followUpAnswer(quID:Int,answerList:List<LocalAnswerData>){
        viewModelScope.launch {
            try {
                // If this conversion throws, the request is never sent. The exception is reported
                // by the else branch unless it is one of the network types matched below.
                val answerJSONArray = httpRepository.genAnswerJsonArray(answerList)
                followUpAnswerData.postValue(httpRepository.followUpAnswer(quID,answerJSONArray))
            } catch (e: Exception){
                val endJSONObj = JSONObject(Gson().toJson(BaseData()))
                // Same BaseData failure path as submitFirstAnswer; changing a message text there
                // does not change it here.
                val baseData: BaseData
                when(e){
                    is HttpException -> {
                        //自定义请求失败的返回信息
                        Log.i("BeanError","HttpException")

                        val responseBody: String? = e.response()?.errorBody()?.string()
                        if (responseBody.isNullOrBlank()) {
                            // Example: an empty body with status 502 and reason phrase "Bad
                            // Gateway" fails the first two tests and gives "服务器错误，请稍后重试：Bad
                            // Gateway".
                            if (e.message().length > 30) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().contains("503")) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().isNotBlank()) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            }
                            baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                        } else {
                            baseData = try {
                                val errorJSON = JSONObject(responseBody)
                                // Example: a body of {"code":500,"msg":"答案为空"} keeps "答案为空",
                                // because it is 4 characters long and does not start with 503.
                                val msg = errorJSON.getString("msg")
                                val tempMsg = if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (errorJSON.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        errorJSON.getString("msg")
                                    }
                                }
                                errorJSON.put("msg", tempMsg)
                                Gson().fromJson(
                                    errorJSON.toString(), BaseData::class.java
                                )

                            } catch (e: Exception) {
                                // Reached for a body such as an HTML error page, which is not
                                // JSON; the status mapping below then supplies the text if msg is
                                // blank.
                                Gson().fromJson(
                                    endJSONObj.toString(), BaseData::class.java
                                )
                            }
                        }
                        if (baseData.msg.isNullOrBlank()) {
                            baseData.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${baseData.code}"
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        //自定义请求发送失败或者请求超时的返回信息
                        Log.i("BeanError","SocketTimeoutException")
                        endJSONObj.put("msg", "网络异常，请求发送失败或者请求超时")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    is UnknownHostException -> {
                        //自定义无网络的返回信息
                        Log.i("BeanError","UnknownHostException")
                        endJSONObj.put("msg", "网络异常，请检查网络")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    is ConnectException -> {
                        //自定义请求不到服务器的返回信息
                        Log.i("BeanError","ConnectException")
                        endJSONObj.put("msg", "服务器正在重启中")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    else -> {
                        Log.i("BeanError",e.toString())
                        //自定义请求数据异常的返回信息
                        val message = e.localizedMessage
                        val endMessage = if (!message.isNullOrBlank()) {
                            when {
                                message.contains("503") -> "服务器内部错误"
                                message.length < 30 -> "数据错误，请稍后重试：$message"
                                else -> "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        }
                        endJSONObj.put("msg", endMessage)
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                }
                baseData.run {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // One value per call reaches followUpAnswerData, whether the request succeeded or
                // not.
                followUpAnswerData.postValue(baseData)
            }
        }
    }

    /**
     * Asks the service for the answering state of question quID and posts it to
     * pollingAnsweringData. Every call starts its own coroutine, so overlapping calls post in
     * completion order, not call order.
     */
    fun pollingAnswering(quID:Int){
        viewModelScope.launch {
            try {
                // Unlike submitFirstAnswer and followUpAnswer, this calls httpRepository.service
                // directly and sends no answer data.
                pollingAnsweringData.postValue(httpRepository.service.pollingAnswering(quID))
            } catch (e: Exception){
                val endJSONObj = JSONObject(Gson().toJson(BaseData()))
                // Failure handling matches followUpAnswer step for step, including the BaseData
                // result type.
                val baseData: BaseData
                when(e){
                    is HttpException -> {
                        //自定义请求失败的返回信息
                        Log.i("BeanError","HttpException")

                        val responseBody: String? = e.response()?.errorBody()?.string()
                        if (responseBody.isNullOrBlank()) {
                            // Example: an empty body with status 503 and reason phrase "Service
                            // Unavailable" has no 503 in the phrase and is under 30 characters. It
                            // therefore gives "服务器错误，请稍后重试：Service Unavailable"; only a phrase
                            // containing 503 switches to the status code.
                            if (e.message().length > 30) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().contains("503")) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().isNotBlank()) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            }
                            baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                        } else {
                            baseData = try {
                                val errorJSON = JSONObject(responseBody)
                                val msg = errorJSON.getString("msg")
                                // A body msg starting with 503 gets the restart notice, while the
                                // no-body path above words a 503 as the generic server error with
                                // the code appended.
                                val tempMsg = if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (errorJSON.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        errorJSON.getString("msg")
                                    }
                                }
                                errorJSON.put("msg", tempMsg)
                                Gson().fromJson(
                                    errorJSON.toString(), BaseData::class.java
                                )

                            } catch (e: Exception) {
                                Gson().fromJson(
                                    endJSONObj.toString(), BaseData::class.java
                                )
                            }
                        }
                        // Example: a 403 whose body parsed but carried an empty msg gets "没有权限".
                        // The rewrite above kept the empty string because its length is 0, which
                        // is not over 30.
                        if (baseData.msg.isNullOrBlank()) {
                            baseData.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${baseData.code}"
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        //自定义请求发送失败或者请求超时的返回信息
                        Log.i("BeanError","SocketTimeoutException")
                        endJSONObj.put("msg", "网络异常，请求发送失败或者请求超时")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    is UnknownHostException -> {
                        //自定义无网络的返回信息
                        Log.i("BeanError","UnknownHostException")
                        endJSONObj.put("msg", "网络异常，请检查网络")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    is ConnectException -> {
                        //自定义请求不到服务器的返回信息
                        Log.i("BeanError","ConnectException")
                        endJSONObj.put("msg", "服务器正在重启中")
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                    else -> {
                        Log.i("BeanError",e.toString())
                        //自定义请求数据异常的返回信息
                        val message = e.localizedMessage
                        val endMessage = if (!message.isNullOrBlank()) {
                            when {
                                message.contains("503") -> "服务器内部错误"
                                // Example: a 35-character message without 503 in it gives
                                // "数据解析异常". The original text then appears only in the log line
                                // above.
                                message.length < 30 -> "数据错误，请稍后重试：$message"
                                else -> "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        }
                        endJSONObj.put("msg", endMessage)
                        baseData = Gson().fromJson(endJSONObj.toString(), BaseData::class.java)
                    }
                }
                baseData.run {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                pollingAnsweringData.postValue(baseData)
            }
        }
    }

    /**
     * Loads one page of answered questions. page is passed through as given, and limit is 10 when
     * omitted.
     */
    fun requestAnsweredQuList(page: Int, limit: Int = 10){
        viewModelScope.launch {
            try {
                // The service returns OfflineQuData directly, so a successful page is posted
                // without any conversion.
                answeredQuDat.postValue(httpRepository.service.offlineAnsweredQuList(page,limit))
            } catch (e: Exception){
                val endJSONObj = JSONObject(Gson().toJson(BaseData()))
                // Typed as OfflineQuData so a failed page load can reuse answeredQuDat; msg and
                // code on that type are read and set below.
                val baseData: OfflineQuData
                when(e){
                    is HttpException -> {
                        //自定义请求失败的返回信息
                        Log.i("BeanError","HttpException")

                        val responseBody: String? = e.response()?.errorBody()?.string()
                        if (responseBody.isNullOrBlank()) {
                            if (e.message().length > 30) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().contains("503")) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            } else if (e.message().isNotBlank()) {
                                endJSONObj.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            }
                            // When a page load fails without a body, the posted OfflineQuData
                            // holds only what the default-BaseData JSON provides, plus any msg put
                            // above.
                            baseData = Gson().fromJson(endJSONObj.toString(), OfflineQuData::class.java)
                        } else {
                            baseData = try {
                                val errorJSON = JSONObject(responseBody)
                                val msg = errorJSON.getString("msg")
                                val tempMsg = if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (errorJSON.getString("msg").length > 30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        errorJSON.getString("msg")
                                    }
                                }
                                errorJSON.put("msg", tempMsg)
                                Gson().fromJson(
                                    errorJSON.toString(), OfflineQuData::class.java
                                )

                            } catch (e: Exception) {
                                Gson().fromJson(
                                    endJSONObj.toString(), OfflineQuData::class.java
                                )
                            }
                        }
                        if (baseData.msg.isNullOrBlank()) {
                            baseData.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：${baseData.code}"
                            }
                        }
                    }
                    is SocketTimeoutException -> {
                        //自定义请求发送失败或者请求超时的返回信息
                        Log.i("BeanError","SocketTimeoutException")
                        endJSONObj.put("msg", "网络异常，请求发送失败或者请求超时")
                        baseData = Gson().fromJson(endJSONObj.toString(), OfflineQuData::class.java)
                    }
                    is UnknownHostException -> {
                        //自定义无网络的返回信息
                        Log.i("BeanError","UnknownHostException")
                        endJSONObj.put("msg", "网络异常，请检查网络")
                        baseData = Gson().fromJson(endJSONObj.toString(), OfflineQuData::class.java)
                    }
                    is ConnectException -> {
                        //自定义请求不到服务器的返回信息
                        Log.i("BeanError","ConnectException")
                        endJSONObj.put("msg", "服务器正在重启中")
                        baseData = Gson().fromJson(endJSONObj.toString(), OfflineQuData::class.java)
                    }
                    else -> {
                        Log.i("BeanError",e.toString())
                        //自定义请求数据异常的返回信息
                        val message = e.localizedMessage
                        val endMessage = if (!message.isNullOrBlank()) {
                            when {
                                message.contains("503") -> "服务器内部错误"
                                message.length < 30 -> "数据错误，请稍后重试：$message"
                                else -> "数据解析异常"
                            }
                        } else {
                            "数据解析异常"
                        }
                        endJSONObj.put("msg", endMessage)
                        baseData = Gson().fromJson(endJSONObj.toString(), OfflineQuData::class.java)
                    }
                }
                // After this guard, every failure posted to answeredQuDat has a non-blank msg,
                // whichever branch built it.
                baseData.run {
                    if (msg.isNullOrBlank()) {
                        msg = "数据错误：$code"
                    }
                }
                // Posts the page result or the failure; a caller that requests several pages gets
                // each outcome on this one field in completion order.
                answeredQuDat.postValue(baseData)
            }
        }
    }

}
