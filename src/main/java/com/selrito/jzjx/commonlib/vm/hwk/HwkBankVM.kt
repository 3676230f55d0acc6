/*
 * Drives a chapter-tree screen. dispatch turns HwkBankIntent values into either a load chain or an
 * expand toggle, and chapterState is the one flow the UI reads. Loading runs in viewModelScope as
 * a fixed chain: the edition list, then the textbook list for the first edition, then the
 * chapter-tree JSON for the first textbook. The chain stops with Error or Empty at the first step
 * that fails or returns nothing. The request helpers keep per-key HashMaps of past responses, so a
 * repeat init with the same arguments can skip the network, and they turn any thrown exception
 * into an error bean with a readable msg instead of rethrowing. Expanding a chapter edits the
 * loaded node tree in place and republishes it.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.EBookEditionBean
import com.selrito.jzjx.commonlib.data.server.HwkQuTypeBean
import com.selrito.jzjx.commonlib.data.server.HwkSourceBean
import com.selrito.jzjx.commonlib.data.server.TextBookListBean
import com.selrito.jzjx.commonlib.data.toChapterNode
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.drive.hwk.HwkBankData
import com.selrito.jzjx.commonlib.drive.hwk.HwkBankIntent
import com.selrito.jzjx.commonlib.drive.hwk.HwkBankUiState
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager
import com.selrito.jzjx.commonlib.utils.LogUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

/**
 * ComposeViewModel takes the Application. Everything held here lives as long as the ViewModel, so
 * the caches persist across repeated Init intents but not beyond it.
 */
class HwkBankVM(app: Application) : ComposeViewModel(app) {

    /**
     * Public so the UI can collect it. Every update replaces the value with a copy, and a
     * StateFlow emits only when the new value is unequal to the old one.
     */
    val chapterState = MutableStateFlow(HwkBankUiState.ChapterState())

    /**
     * init copies the level and subject into this state; no other method here uses it.
     */
    private val uiData = MutableStateFlow(HwkBankData())

    /**
     * Response caches keyed by the request arguments joined with underscores, e.g. level 3 and
     * subject 7 give "3_7". A stored bean whose isSuccess is false is treated as missing and
     * fetched again; cacheKnowledgeTree holds raw JSON strings.
     */
    private val cacheEdition = HashMap<String, EBookEditionBean>()
    private val cacheQuType = HashMap<String, HwkQuTypeBean>()
    private val cacheKnowledgeTree = HashMap<String, String>()
    private val cacheChapterTree = HashMap<String, String>()
    private val cacheTextbook = HashMap<String, TextBookListBean>()

    /**
     * Routes each intent to its handler. Init starts a network load, while ExpandChapter works
     * only on the tree already held in chapterState.
     */
    fun dispatch(intent: HwkBankIntent) {
        when (intent) {
            is HwkBankIntent.Init -> init(intent.levelID, intent.subjectID)
            is HwkBankIntent.ExpandChapter -> expandChapter(intent.chapterID)
        }
    }

    private fun init(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            // copy is called positionally, so levelID and subjectID land in HwkBankData's first
            // two constructor parameters.
            uiData.value = uiData.value.copy(levelID, subjectID)
            LogUtil.i("ChapterWTF", "$levelID | $subjectID")

            // Every failure from the request helpers, thrown exceptions included, arrives as a
            // bean with isSuccess false and msg filled in, so this one check covers both and shows
            // msg in the Error state.
            val edition = requestEdition(levelID, subjectID)
            if (edition.isSuccess.not()) {
                chapterState.value = chapterState.value.copy(LoadingState.Error(edition.msg))
                return@launch
            }
            // A successful reply with no editions ends in Empty rather than Error.
            if (edition.data.isNullOrEmpty()) {
                chapterState.value = chapterState.value.copy(LoadingState.Empty())
                return@launch
            }
            // Only the first edition is used. A null editionId becomes -1, which is still sent to
            // the textbook request.
            val editionID = edition.data.first().editionId ?: -1

            // Same pattern as the edition step: Error on failure, Empty on no data, otherwise only
            // the first textbook's id goes on.
            val textbook = requestTextBook(levelID, subjectID, editionID)
            if (textbook.isSuccess.not()) {
                chapterState.value = chapterState.value.copy(LoadingState.Error(textbook.msg))
                return@launch
            }
            if (textbook.data.isNullOrEmpty()) {
                chapterState.value = chapterState.value.copy(LoadingState.Empty())
                return@launch
            }
            // data is non-null here because the isNullOrEmpty check above returned on null.
            val textbookID = textbook.data!!.first().id

            // requestChapterTree gives null both for a reply with isSuccess false and for a thrown
            // exception, so either case shows Empty rather than Error.
            val sourceJson = requestChapterTree(textbookID)
            if (sourceJson.isNullOrBlank()) {
                chapterState.value = chapterState.value.copy(LoadingState.Empty())
                return@launch
            }
            // This same text was already parsed inside requestChapterTree to read isSuccess, so
            // the second parse is expected to succeed and is not wrapped in try.
            val sourceTree: HwkSourceBean = Gson().fromJson(sourceJson, HwkSourceBean::class.java)
            val treeNode = sourceTree.toChapterNode()

            // The Success state and the new nodeList are set in one copy, so the UI never sees
            // Success paired with the previous tree.
            chapterState.value =
                chapterState.value.copy(LoadingState.Success(), nodeList = treeNode)
        }
    }

    /**
     * Toggles isExpanded on the node with this id wherever it sits in the tree, then publishes the
     * list with expandCount raised, so the state differs from the last one and the state flow
     * emits.
     */
    private fun expandChapter(chapterID: Int) {
        // A new list holding the same node objects. The toggles below change those shared nodes
        // directly.
        val treeNode = chapterState.value.nodeList.toMutableList()
        handleNode(chapterID, treeNode)
        // firstOrNull() looks only at the top level and gives null when chapterID belongs to a
        // nested node, because nested matches are toggled in childNode lists rather than in this
        // list.
        val target: HwkSourceNode? = treeNode.firstOrNull { it.id == chapterID }
        LogUtil.i("ChapterWTF", "result -> ${target?.isExpanded}")
        chapterState.value =
            chapterState.value.copy(nodeList = treeNode, expandCount = chapterState.value.expandCount + 1)
    }

    /**
     * Toggles the first top-level node whose id matches and stops there. Only when no top-level
     * node matches does it search each top-level node's children, and that search does not stop
     * after a hit, so the same id under two different top-level nodes toggles both. Example: with
     * ids 1 and 2 at the top and 5 under 1, id 2 flips node 2 and id 5 flips the child of 1.
     */
    private fun handleNode(id: Int, nodeList: MutableList<HwkSourceNode>) {
        LogUtil.i("ChapterWTF", "target -> $id")
        if (nodeList.any { it.id == id }) {
            val index = nodeList.indexOfFirst { it.id == id }
            nodeList[index].isExpanded = !nodeList[index].isExpanded
            LogUtil.i("ChapterWTF", "edit -> $id")
            return
        }
        for (node in nodeList) {
            handleChildNode(id, node.childNode)
        }
    }

    /**
     * Same rule one level down. If this list holds a matching HwkSourceNode, only the first match
     * is flipped and no children are searched. Otherwise it recurses into every element's
     * non-empty childNode, including elements that are not HwkSourceNode, which are themselves
     * never toggled.
     */
    private fun handleChildNode(id: Int, nodeList: MutableList<BaseNode>) {
        if (nodeList.any { it is HwkSourceNode && it.id == id }) {
            val index = nodeList.indexOfFirst { it is HwkSourceNode && it.id == id }
            (nodeList[index] as? HwkSourceNode)?.apply {
                isExpanded = !isExpanded
                // Writes the same object back into its slot; the flip has already happened on that
                // object.
                nodeList[index] = this
                LogUtil.i("ChapterWTF", "child -> $id")
            }
            return
        }
        for (node in nodeList) {
            // Skips leaves and null child lists, so the !! on the next line never sees null.
            if (node.childNode.isNullOrEmpty()) continue
            handleChildNode(id, node.childNode!!)
        }
    }

    /**
     * Returns the cached bean for this level and subject unless it is missing or has isSuccess
     * false. In that case it calls the API and stores the reply, even a failed one, which is then
     * fetched again on the next call. A thrown exception is never stored; it is mapped to an error
     * bean of the same type and returned at once.
     */
    private suspend fun requestEdition(levelID: Int, subjectID: Int): EBookEditionBean {
        val key = "${levelID}_${subjectID}"
        if (cacheEdition[key] == null || cacheEdition[key]?.isSuccess == false) {
            try {
                cacheEdition[key] = ApiResourceManager.api.ebookEditionList(levelID, subjectID)
            } catch (e: Exception) {
                // Starts from a default BaseData turned into a JSONObject, so the error bean gets
                // BaseData's default fields, with only msg set on top, before Gson reads it back
                // as EBookEditionBean.
                val result =
                    JSONObject(
                        Gson().toJson(
                            BaseData()
                        )
                    )
                return when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        // An OkHttp response body can be read only once, so it is kept in
                        // errorBean and used for both the blank check and the parse.
                        val errorBean = e.response()?.errorBody()?.string()
                        if (errorBean.isNullOrBlank()) {
                            // With no body, the HTTP status message is used. A message over 30
                            // characters, or one containing "503", is swapped for a generic
                            // server-error text with the status code, while e.g. "Not Found" is
                            // kept as it is.
                            result.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}"
                                else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                                else e.message()
                            )
                            Gson().fromJson(
                                result.toString(),
                                EBookEditionBean::class.java
                            )
                        } else {
                            // Any failure here falls back to the default bean with no msg, which
                            // the apply below then fills from the status code. Examples are a
                            // non-JSON body, or a body with no "msg" key, which makes getString
                            // throw.
                            try {
                                val errorJson = JSONObject(errorBean)
                                val errorMsg = errorJson.getString("msg")
                                errorJson.put(
                                    "msg",
                                    when {
                                        // A server msg starting with "503" becomes a restart
                                        // notice and one over 30 characters becomes a generic
                                        // error. A shorter msg passes through unchanged, so an
                                        // empty msg stays empty for the apply below.
                                        errorMsg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        errorJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                        else -> errorJson.getString("msg")
                                    }
                                )
                                Gson().fromJson(
                                    errorJson.toString(),
                                    EBookEditionBean::class.java
                                )
                            } catch (e: Exception) {
                                Gson().fromJson(
                                    result.toString(),
                                    EBookEditionBean::class.java
                                )
                            }
                        }.apply {
                            // Inside apply, msg and code are the returned bean's own fields, so
                            // the fallback text carries the bean's code rather than e.code().
                            // Statuses 401, 403 and 426 get fixed messages for an expired login,
                            // missing permission and wrong credentials.
                            if (msg.isNullOrBlank()) {
                                msg = when (e.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> "服务器错误，请稍后重试：$code"
                                }
                            }
                        }
                    }

                    is SocketTimeoutException -> {
                        // Timeouts, unknown hosts and refused connections each get one fixed
                        // message and no status code.
                        Log.i("BeanError", "SocketTimeoutException")
                        result.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(
                            result.toString(),
                            EBookEditionBean::class.java
                        )
                    }

                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        result.put("msg", "网络异常，请检查网络")
                        Gson().fromJson(
                            result.toString(),
                            EBookEditionBean::class.java
                        )
                    }

                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        result.put("msg", "服务器正在重启中")
                        Gson().fromJson(
                            result.toString(),
                            EBookEditionBean::class.java
                        )
                    }

                    else -> {
                        // Other exceptions are judged by localizedMessage. A blank one gives a
                        // parse-error text and one containing "503" an internal-error text. One
                        // under 30 characters is appended to a data-error text, e.g. a
                        // 21-character message is shown in full; longer ones fall back to the
                        // parse-error text.
                        Log.i("BeanError", e.toString())
                        result.put(
                            "msg", when {
                                e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                                (e.localizedMessage ?: "").contains("503") -> "服务器内部错误"
                                (e.localizedMessage?.length ?: 0) < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                                else -> "数据解析异常"
                            }
                        )
                        Gson().fromJson(
                            result.toString(),
                            EBookEditionBean::class.java
                        )
                    }
                }.apply {
                    // Final guard so the caller's Error state never shows a blank msg; the text
                    // carries the bean's code.
                    if (msg.isNullOrBlank()) msg = "数据错误：$code"
                }
            }
        }
        // The !! holds because the try either stored a value under key or the catch returned
        // early.
        return cacheEdition[key]!!
    }

    /**
     * Same cache-or-fetch and error mapping as requestEdition, keyed by level and subject,
     * returning HwkQuTypeBean.
     */
    private suspend fun requestQuType(levelID: Int, subjectID: Int): HwkQuTypeBean {
        val key = "${levelID}_${subjectID}"
        if (cacheQuType[key] == null || cacheQuType[key]?.isSuccess == false) {
            try {
                cacheQuType[key] = ApiResourceManager.api.hwkQuType(levelID, subjectID)
            } catch (e: Exception) {
                val result =
                    JSONObject(
                        Gson().toJson(
                            BaseData()
                        )
                    )
                return when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        // As in requestEdition, the body is read once and reused for both the
                        // blank check and the JSON parse.
                        val errorBean = e.response()?.errorBody()?.string()
                        if (errorBean.isNullOrBlank()) {
                            result.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}"
                                else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                                else e.message()
                            )
                            Gson().fromJson(
                                result.toString(),
                                HwkQuTypeBean::class.java
                            )
                        } else {
                            try {
                                val errorJson = JSONObject(errorBean)
                                val errorMsg = errorJson.getString("msg")
                                errorJson.put(
                                    "msg",
                                    when {
                                        errorMsg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        errorJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                        else -> errorJson.getString("msg")
                                    }
                                )
                                Gson().fromJson(
                                    errorJson.toString(),
                                    HwkQuTypeBean::class.java
                                )
                            } catch (e: Exception) {
                                Gson().fromJson(
                                    result.toString(),
                                    HwkQuTypeBean::class.java
                                )
                            }
                        }.apply {
                            // A blank msg left by either path above is filled from the HTTP status
                            // code.
                            if (msg.isNullOrBlank()) {
                                msg = when (e.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> "服务器错误，请稍后重试：$code"
                                }
                            }
                        }
                    }

                    is SocketTimeoutException -> {
                        Log.i("BeanError", "SocketTimeoutException")
                        result.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(
                            result.toString(),
                            HwkQuTypeBean::class.java
                        )
                    }

                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        result.put("msg", "网络异常，请检查网络")
                        Gson().fromJson(
                            result.toString(),
                            HwkQuTypeBean::class.java
                        )
                    }

                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        result.put("msg", "服务器正在重启中")
                        Gson().fromJson(
                            result.toString(),
                            HwkQuTypeBean::class.java
                        )
                    }

                    else -> {
                        Log.i("BeanError", e.toString())
                        result.put(
                            "msg", when {
                                e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                                (e.localizedMessage ?: "").contains("503") -> "服务器内部错误"
                                (e.localizedMessage?.length ?: 0) < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                                else -> "数据解析异常"
                            }
                        )
                        Gson().fromJson(
                            result.toString(),
                            HwkQuTypeBean::class.java
                        )
                    }
                }.apply {
                    if (msg.isNullOrBlank()) msg = "数据错误：$code"
                }
            }
        }
        // The !! holds because every catch path returned before this line.
        return cacheQuType[key]!!
    }

    /**
     * Returns the cached raw JSON when it is non-blank. Otherwise it fetches the string, parses it
     * into HwkSourceBean only to read isSuccess, and caches and returns it on success. A failed
     * reply or any exception, parse errors included, gives null and leaves the cache untouched, so
     * the next call tries again.
     */
    private suspend fun requestKnowledgeTree(levelID: Int, subjectID: Int): String? {
        val key = "${levelID}_$subjectID"
        if (!cacheKnowledgeTree[key].isNullOrBlank()) return cacheKnowledgeTree[key]
        return try {
            val data = ApiResourceManager.api.knowledgePoint(levelID, subjectID)
            val isSuccess = Gson().fromJson(data, HwkSourceBean::class.java).isSuccess
            if (isSuccess) {
                cacheKnowledgeTree[key] = data
                data
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Keyed by textbook id alone. A non-blank cacheChapterTree entry is returned without a
     * request; otherwise the raw JSON is returned when its isSuccess is true, and null when it is
     * false or anything throws.
     */
    private suspend fun requestChapterTree(textbookID: Int): String? {
        val key = "$textbookID"
        if (!cacheChapterTree[key].isNullOrBlank()) return cacheChapterTree[key]
        return try {
            val data = ApiResourceManager.api.textbookChapter(textbookID)
            val isSuccess = Gson().fromJson(data, HwkSourceBean::class.java).isSuccess
            if (isSuccess) data else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same pattern as requestEdition with the edition id added to the key, so each edition of a
     * level and subject keeps its own entry. For example, level 3, subject 7 and an edition with
     * no editionId are cached as "3_7_-1".
     */
    private suspend fun requestTextBook(
        levelID: Int,
        subjectID: Int,
        editionID: Int
    ): TextBookListBean {
        val key = "${levelID}_${subjectID}_$editionID"
        if (cacheTextbook[key] == null || cacheTextbook[key]?.isSuccess == false) {
            try {
                cacheTextbook[key] = ApiResourceManager.api.textbookList(
                    levelID,
                    subjectID,
                    editionID
                )
            } catch (e: Exception) {
                val result =
                    JSONObject(
                        Gson().toJson(
                            BaseData()
                        )
                    )
                return when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        // Kept in one variable because the body can be consumed only once.
                        val errorBean = e.response()?.errorBody()?.string()
                        if (errorBean.isNullOrBlank()) {
                            result.put(
                                "msg",
                                if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}"
                                else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}"
                                else e.message()
                            )
                            Gson().fromJson(
                                result.toString(),
                                TextBookListBean::class.java
                            )
                        } else {
                            try {
                                val errorJson = JSONObject(errorBean)
                                val errorMsg = errorJson.getString("msg")
                                errorJson.put(
                                    "msg",
                                    when {
                                        errorMsg.startsWith("503") -> "服务器重启中，请稍后重试"
                                        errorJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                        else -> errorJson.getString("msg")
                                    }
                                )
                                Gson().fromJson(
                                    errorJson.toString(),
                                    TextBookListBean::class.java
                                )
                            } catch (e: Exception) {
                                Gson().fromJson(
                                    result.toString(),
                                    TextBookListBean::class.java
                                )
                            }
                        }.apply {
                            // Fills a blank msg from the HTTP status code, as in requestEdition.
                            if (msg.isNullOrBlank()) {
                                msg = when (e.code()) {
                                    401 -> "登录已过期，请重新登录"
                                    403 -> "没有权限"
                                    426 -> "用户名或密码错误"
                                    else -> "服务器错误，请稍后重试：$code"
                                }
                            }
                        }
                    }

                    is SocketTimeoutException -> {
                        Log.i("BeanError", "SocketTimeoutException")
                        result.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(
                            result.toString(),
                            TextBookListBean::class.java
                        )
                    }

                    is UnknownHostException -> {
                        Log.i("BeanError", "UnknownHostException")
                        result.put("msg", "网络异常，请检查网络")
                        Gson().fromJson(
                            result.toString(),
                            TextBookListBean::class.java
                        )
                    }

                    is ConnectException -> {
                        Log.i("BeanError", "ConnectException")
                        result.put("msg", "服务器正在重启中")
                        Gson().fromJson(
                            result.toString(),
                            TextBookListBean::class.java
                        )
                    }

                    else -> {
                        Log.i("BeanError", e.toString())
                        result.put(
                            "msg", when {
                                e.localizedMessage.isNullOrBlank() -> "数据解析异常"
                                (e.localizedMessage ?: "").contains("503") -> "服务器内部错误"
                                (e.localizedMessage?.length ?: 0) < 30 -> "数据错误，请稍后重试：${e.localizedMessage}"
                                else -> "数据解析异常"
                            }
                        )
                        Gson().fromJson(
                            result.toString(),
                            TextBookListBean::class.java
                        )
                    }
                }.apply {
                    if (msg.isNullOrBlank()) msg = "数据错误：$code"
                }
            }
        }
        // The !! holds for the same reason as in requestEdition: failures return from the catch
        // and never reach this line.
        return cacheTextbook[key]!!
    }
}
