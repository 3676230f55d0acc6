/*
 * Loads a homework bank's resources and publishes them through LiveData for a screen to observe:
 * the textbook editions, the textbooks of an edition, a textbook's chapter tree and the knowledge
 * points of a level and subject. requestBankInitData chains these requests in order and posts
 * initData last as the completion signal. requestTextbookList and requestTextbookChapter reload
 * one part when a selection changes. Results are tagged with the ID they were requested for, so
 * observers can match them to the current selection. Every request runs in viewModelScope and
 * posts with postValue. requestHwkType fills the shared HwkCache question-type list instead of a
 * LiveData.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.EBookEditionBean
import com.jalrenex.lib.bean.resources.TextBookListBean
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.HwkSourceBean
import com.selrito.jzjx.commonlib.data.server.HwkSourceItem
import com.selrito.jzjx.commonlib.data.toChapterNode
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.vm.AbstractViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HwkBankViewModel(
    app: Application,
) : AbstractViewModel(app) {
    companion object {
        private const val TAG = "HwkBankViewModel"
    }

    val editionData = MutableLiveData<EBookEditionBean>()
    /**
     * The first value is an edition ID, and the second is that edition's textbook response, which
     * may be a synthetic failure bean built by requestTextbookList.
     */
    val textbookListData = MutableLiveData<Pair<Int, TextBookListBean>>()
    /**
     * The first value is the textbook ID whose chapters were loaded.
     */
    val chapterData = MutableLiveData<Pair<Int, List<HwkSourceNode>>>()
    val knowledgeData = MutableLiveData<List<HwkSourceNode>>()
    /**
     * The first value is the success flag. The second is a failure message, and it is null on
     * success.
     */
    val initData = MutableLiveData<Pair<Boolean, String?>>()
    val currentEditionData = MutableLiveData<Int>()
    val currentTextbookData = MutableLiveData<Int>()

    /**
     * Each step stops the coroutine with return@launch on failure and posts Pair(false, message),
     * so later LiveData are not updated. On success chapterData is posted first, then editionData
     * and textbookListData, then knowledgeData, and initData last.
     */
    fun requestBankInitData(levelID: Int, subjectID: Int) {
        if (ClientUtil.isDebug()) Log.d(TAG, "$levelID | $subjectID")
        if (ClientUtil.isDebug()) {
            Log.d(TAG, "${EnumUtil.getGrade(levelID).label}${EnumUtil.getSubject(subjectID).label}")
        }
        viewModelScope.launch {
            try {

            //1、教材版本
            ApiLibResourceImpl.ebookEditionList(levelID, subjectID).run {
                if (!isSuccess) {
                    if (ClientUtil.isDebug()) Log.d(TAG, "教材版本")
                    initData.postValue(Pair(false, msg))
                    return@launch
                }
                val list = data
                if (list.isNullOrEmpty()) {
                    initData.postValue(Pair(false, "暂无教材信息"))
                    return@launch
                }
                // By default only the first edition is used, falling back to -1 when that entry
                // yields no ID.
                val editionId = list.firstOrNull()?.editionId ?: -1
                //获取教材列表
                val textbookBean = ApiLibResourceImpl.textbookList(levelID, subjectID, editionId)
                if (!textbookBean.isSuccess) {
                    if (ClientUtil.isDebug()) Log.d(TAG, "教材版本")
                    initData.postValue(Pair(false, textbookBean.msg))
                    return@launch
                }
                val textbooks = textbookBean.data
                if (textbooks.isNullOrEmpty()) {
                    initData.postValue(Pair(false, "暂无教材信息"))
                    return@launch
                }
                // This holds the first textbook's ID, and it is passed to textbookChapter.
                val defChapterID = textbooks.firstOrNull()?.id ?: -1
                //2、获取默认的教材的章节
                val chapterStr = ApiLibResourceImpl.textbookChapter(defChapterID)
                // The chapter response arrives as a raw string and is parsed here. An exception
                // from the request or from Gson is caught below and posted as a failed initData
                // result.
                val chapterBean = Gson().fromJson(chapterStr, HwkSourceBean::class.java)
                if (chapterBean.isSuccess) {
                    val chapterNodes = parseNodeData(chapterBean)
                    chapterData.postValue(Pair(defChapterID, chapterNodes))
                } else {
                    if (ClientUtil.isDebug()) Log.d(TAG, "教材版本")
                    initData.postValue(Pair(false, chapterBean.msg))
                    return@launch
                }
                //finished
                editionData.postValue(this@run)
                // The edition ID is read from the first textbook rather than from editionId above.
                textbookListData.postValue(Pair(textbooks.firstOrNull()?.editionId ?: -1, textbookBean))
            }
            //3、知识点
            ApiLibResourceImpl.knowledgePoint(levelID, subjectID).run {
                val bean = Gson().fromJson(this, HwkSourceBean::class.java)
                // A failed response still falls through: its nodes are parsed and initData is then
                // posted as success after the failure, so the loaded chapters still show.
                if (!bean.isSuccess) {
                    if (ClientUtil.isDebug()) Log.d(TAG, "教材版本")
                    initData.postValue(Pair(false, bean.msg))
                }
                val dataList = parseNodeData(bean)
                knowledgeData.postValue(dataList)
                // delay suspends for 50 ms, and because it is cancellable, clearing the view model
                // here stops the success post.
                delay(50)
                initData.postValue(Pair(true, null))
            }
            } catch (e: Exception) {
                // e.message can be null, so a failure may arrive without any message.
                initData.postValue(Pair(false, e.message))
            }
        }
    }

    /**
     * The call runs in the background and returns nothing, so callers can only read
     * HwkCache.quTypeList once it has been filled.
     */
    fun requestHwkType(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            try {
                val hwkQuType = ApiLibResourceImpl.hwkQuType(levelID, subjectID)
                // The cache is replaced on each call with the list for the given level and
                // subject. Request and parse errors are silently ignored.
                HwkCache.quTypeList.clear()
                HwkCache.quTypeList.addAll(hwkQuType.data)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Null items are dropped and each remaining item's subtree is walked by parse. The returned
     * list comes from toChapterNode applied to the whole bean, not from listData.
     */
    private fun parseNodeData(bean: HwkSourceBean?): List<HwkSourceNode> {
        val listData = bean?.data?.filterNotNull() ?: emptyList()

        listData.forEach {
            parse(it)
        }


        val list = bean.toChapterNode()

        return list
    }

    /**
     * 获取教材列表
     */
    fun requestTextbookList(levelID: Int, subjectID: Int, editionID: Int) {
        // A response that reaches the client is posted as it is, even when it reports failure.
        // Exceptions are turned into a TextBookListBean built from JSON with code and msg, so
        // observers always receive the same type.
        viewModelScope.launch {
            try {
                val textbookBean = ApiLibResourceImpl.textbookList(levelID, subjectID, editionID)
                textbookListData.postValue(Pair(editionID, textbookBean))
            } catch (tr: Exception) {
                val textbookList: TextBookListBean = when (tr) {
                    is HttpException -> {
                        try {
                            // string() reads the error body once. A read or parse error here falls
                            // to the catch below.
                            val str = tr.response()?.errorBody()?.string()
                            if (ClientUtil.isDebug()) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug()) Log.e("BeanError", str ?: "No json")
                            // An empty error body yields a bean carrying the HTTP status code and
                            // a restart notice with the HTTP message appended.
                            if (str.isNullOrBlank()) {
                                Gson().fromJson(
                                    JSONObject().apply {
                                        put("code", tr.code())
                                        put("msg", "服务器重启中，请稍后重试：${tr.message()}")
                                    }.toString(), TextBookListBean::class.java
                                )
                            } else {
                                val jsonObj = JSONObject(str)
                                // The data field is removed before parsing, so only code and msg
                                // reach the bean, and a data field of any shape cannot break
                                // deserialization.
                                jsonObj.remove("data")
                                val bean = Gson().fromJson(
                                    jsonObj.toString(), TextBookListBean::class.java
                                )

                                val msg = bean.msg

                                // Server messages are filtered. A blank message becomes a generic
                                // internal error, and one starting with "503" becomes a restart
                                // notice. One of 50 characters or fewer is kept as it is, and a
                                // longer one, such as an 80-character message, becomes the generic
                                // error.
                                bean.msg = if (msg.isNullOrBlank()) "服务器内部错误"
                                else if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (msg.length <= 50) bean.msg
                                else "服务器内部错误"

                                bean
                            }
                        } catch (e: Exception) {
                            // If reading or parsing the error body throws, the HTTP code is kept
                            // and the exception text is appended to the restart notice.
                            Gson().fromJson(
                                JSONObject().apply {
                                    put("code", tr.code())
                                    put("msg", "服务器重启中，请稍后重试：$e")
                                }.toString(), TextBookListBean::class.java
                            )
                        }
                    }
                    is SocketTimeoutException -> {
                        // Network failures carry code -1 with a fixed message per exception type,
                        // so no server message is involved.
                        val json = JSONObject()
                        json.put("code", -1)
                        json.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(json.toString(), TextBookListBean::class.java)
                    }
                    is UnknownHostException -> {
                        val json = JSONObject()
                        json.put("code", -1)
                        json.put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(json.toString(), TextBookListBean::class.java)
                    }
                    is ConnectException -> {
                        val json = JSONObject()
                        json.put("code", -1)
                        json.put("msg", "服务器正在重启中")
                        Gson().fromJson(json.toString(), TextBookListBean::class.java)
                    }
                    else -> {
                        if (ClientUtil.isDebug()) Log.i(
                            "BeanError", tr.stackTraceToString()
                        )
                        if (ClientUtil.isDebug()) Log.i(
                            "BeanError", tr.localizedMessage ?: ""
                        )
                        if (ClientUtil.isDebug()) Log.i(
                            "BeanError", tr.message ?: ""
                        )

                        // The message falls back from localizedMessage to message to the stack
                        // trace, so it is never null.
                        val msg =
                            tr.localizedMessage ?: tr.message ?: tr.stackTraceToString()
                        val json = JSONObject()
                        json.put("code", -1)
                        // The branches are checked in order, so a 20-character "Connection reset"
                        // becomes "数据错误，请稍后重试：Connection reset". The "Connection" branch only
                        // applies to messages of 30 characters or more that do not contain "503".
                        json.put(
                            "msg",
                            if (msg.isBlank()) "数据解析异常"
                            else if (msg.contains("503")) "网络繁忙，请稍后再试"
                            else if (msg.length < 30) "数据错误，请稍后重试：$msg"
                            else if (msg.startsWith("Connection")) "服务器重启中"
                            else "数据解析异常"
                        )
                        Gson().fromJson(json.toString(), TextBookListBean::class.java)
                    }
                }

                // The failure bean is posted under the requested editionID, just like a success.
                textbookListData.postValue(Pair(editionID, textbookList))

            }
        }
    }

    /**
     * Unlike the init flow, isSuccess is not checked, so a failed response is still parsed and
     * posted. Exceptions are only logged, in debug builds, and chapterData is then left unchanged.
     */
    fun requestTextbookChapter(textbookID: Int = 361410001) {
        viewModelScope.launch {
            try {
                val chapterStr = ApiLibResourceImpl.textbookChapter(textbookID)
                val chapterBean = Gson().fromJson(chapterStr, HwkSourceBean::class.java)
                val chapterNodes = parseNodeData(chapterBean)
                chapterData.postValue(Pair(textbookID, chapterNodes))
            } catch (e: Exception) {
                if (ClientUtil.isDebug()) Log.d(TAG, e.toString())
            }
        }
    }

    /**
     * The recursion depth equals the tree depth, and nothing is returned or changed by the walk.
     */
    private fun parse(child: HwkSourceItem) {
        val list = child.children?.filterNotNull() ?: emptyList()
        if (list.isNotEmpty()) {
            list.forEach {
                parse(it)
            }
        }
    }

    fun setCurrentEdition(editionID: Int) {
        // postValue lets this be called from any thread. Observers see only the latest of several
        // quick calls.
        currentEditionData.postValue(editionID)
    }

    fun setCurrentTextbook(textbookID: Int) {
        currentTextbookData.postValue(textbookID)
    }

}
