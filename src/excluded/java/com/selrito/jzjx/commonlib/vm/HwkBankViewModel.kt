/*
 * Loads homework-bank textbook data from the server for a level and subject, and publishes each
 * result through LiveData for observers. requestBankInitData runs the whole chain in one
 * coroutine: editions, then the textbooks of the first edition, then the chapters of the first
 * textbook, then knowledge points. It reports the outcome last, on initData. The other request
 * methods each fetch one step, keyed by the IDs the user picks. Chapter and knowledge responses
 * are parsed with Gson into HwkSourceBean and turned into HwkSourceNode trees, and every result is
 * delivered with postValue from viewModelScope coroutines.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.data.server.HwkSourceBean
import com.selrito.jzjx.commonlib.data.server.HwkSourceItem
import com.selrito.jzjx.commonlib.data.server.TextBookListBean
import com.selrito.jzjx.commonlib.data.server.TextbookEditionBean
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.data.toChapterNode
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.utils.EnumUtil
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HwkBankViewModel(app: Application) : BaseViewModel(app) {

    val editionData = MutableLiveData<TextbookEditionBean>()

    /**
     * 第一个参数是editionId 第二个参数是结果
     * */
    val textbookListData = MutableLiveData<Pair<Int, TextBookListBean>>()

    /**
     * 第一个参数是textbookId 第二个参数是结果
     * */
    val chapterData = MutableLiveData<Pair<Int, List<HwkSourceNode>>>()
    val knowledgeData = MutableLiveData<List<HwkSourceNode>>()

    /**
     * First is the success flag and second the error message, which is null on success; it is
     * posted only after all the other init results.
     */
    val initData = MutableLiveData<Pair<Boolean, String?>>()

    /**
     * 当前用户选择的版本ID
     * */
    val currentEditionData = MutableLiveData<Int>()

    /**
     * 当前用户选中的教材ID
     * */
    val currentTextbookData = MutableLiveData<Int>()

    fun requestBankInitData(levelID: Int, subjectID: Int) {

        // Only the labels are logged here; if getSubject finds nothing, the label logs as "null"
        // rather than failing.
        LogUtil.d(TAG, "$levelID | $subjectID")
        val levelLabel = EnumUtil.getGrade(levelID).label
        val subjectLabel = EnumUtil.getSubject(subjectID)?.label
        LogUtil.d(TAG, "$levelLabel$subjectLabel")

        // Each step waits on the one before it, and any failed isSuccess check posts (false, msg)
        // and stops the chain, so later LiveData keep their old values.
        viewModelScope.launch {
            try {
                val edition = httpRepository.service.textbookEditionList(levelID, subjectID)
                if (!edition.isSuccess()) {
                    LogUtil.e(TAG, "教材版本")
                    initData.postValue(Pair(false, edition.msg))
                    return@launch
                }
                editionData.postValue(edition)

                // first() throws NoSuchElementException on an empty list, which the catch below
                // turns into a (false, msg) result through handleException.
                val textbookList = httpRepository.service.textbookList(
                    levelID,
                    subjectID,
                    edition.data.first().editionId
                )
                if (!textbookList.isSuccess()) {
                    LogUtil.e(TAG, "教材版本")
                    initData.postValue(Pair(false, textbookList.msg))
                    return@launch
                }
                // The key comes from the first textbook's editionId rather than the requested
                // edition's ID, so the two match only if the server returns textbooks of that
                // edition.
                textbookListData.postValue(Pair(textbookList.data.first().editionId, textbookList))


                val bookId = textbookList.data.first().id
                val chapterResult = httpRepository.service.textbookChapter(bookId)
                val chapterResultBean = Gson().fromJson(chapterResult, HwkSourceBean::class.java)
                if (!chapterResultBean.isSuccess()) {
                    LogUtil.e(TAG, "教材版本")
                    initData.postValue(Pair(false, chapterResultBean.msg))
                    return@launch
                }
                chapterData.postValue(Pair(bookId, parseNodeData(chapterResultBean)))

                val knowledgeResult = httpRepository.service.knowledgePoint(levelID, subjectID)
                val knowledgeBean = Gson().fromJson(knowledgeResult, HwkSourceBean::class.java)
                if (!knowledgeBean.isSuccess()) {
                    LogUtil.e(TAG, "教材版本")
                    initData.postValue(Pair(false, knowledgeBean.msg))
                    return@launch
                }
                knowledgeData.postValue(parseNodeData(knowledgeBean))

                // The 50 ms pause means initData is posted at least 50 ms after knowledgeData.
                delay(50)
                initData.postValue(Pair(true, null))
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
                initData.postValue(Pair(false, handleException(e, BaseData::class.java).msg))
            }

        }
    }

    fun requestHwkType(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            try {
                val hwkQuType = httpRepository.service.hwkQuType(levelID, subjectID)
                // The cache is filled only while it is empty, so the first successful response is
                // kept and later calls for other levels or subjects leave it unchanged.
                if (HwkCache.quTypeList.isEmpty()) {
                    HwkCache.quTypeList.addAll(hwkQuType.data)
                }
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }


    fun requestTextbookEdition(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            try {
                val edition = httpRepository.service.textbookEditionList(levelID, subjectID)
                editionData.postValue(edition)
            } catch (e: Exception) {
                // On failure, observers still get a TextbookEditionBean, built by handleException,
                // instead of no update.
                editionData.postValue(
                    handleException(
                        e,
                        TextbookEditionBean::class.java
                    )
                )
            }
        }
    }

    /**
     * Walks every item tree with parse, then converts the whole bean with toChapterNode; an empty
     * data list yields whatever toChapterNode returns for it.
     */
    private fun parseNodeData(
        data: HwkSourceBean
    ): List<HwkSourceNode> {
        data.data.forEach {
            parse(it)
        }
        return data.toChapterNode()
    }


    fun requestTextbookList(levelID: Int, subjectID: Int, editionID: Int) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.textbookList(levelID, subjectID, editionID)
                textbookListData.postValue(Pair(editionID, data))
            } catch (e: Exception) {
                // The editionID is kept in the pair even on error, so observers can tell which
                // request failed.
                textbookListData.postValue(Pair(editionID, handleException(e, TextBookListBean::class.java)))
            }
        }
    }

    /**
     * The isSuccess flag is not checked here, so a response Gson can parse is always converted and
     * posted; a parse or network exception is only logged, and chapterData gets no update.
     */
    fun requestTextbookChapter(textbookID: Int = 361410001) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.textbookChapter(textbookID)
                val toJson = Gson().fromJson(data, HwkSourceBean::class.java)
                val nodeData = parseNodeData(toJson)
                chapterData.postValue(Pair(textbookID, nodeData))
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }
    }

    fun requestKnowledgePoint(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            try {
                val data = httpRepository.service.knowledgePoint(levelID, subjectID)
                val toJson = Gson().fromJson(data, HwkSourceBean::class.java)
                val nodeData = parseNodeData(toJson)
                knowledgeData.postValue(nodeData)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }
    }


    /**
     * Recurses depth-first through children and stops at items whose children is null.
     */
    private fun parse(child: HwkSourceItem) {
        child.children?.forEach {
            parse(it)
        }
    }


    /**
     * postValue lets this be called from any thread; if it is called several times before the main
     * thread runs, observers may see only the last ID.
     */
    fun setCurrentEdition(editionID: Int) {
        currentEditionData.postValue(editionID)
    }

    fun setCurrentTextbook(textbookID: Int) {
        currentTextbookData.postValue(textbookID)
    }


    companion object {
        private const val TAG = "HwkBankViewModel"
    }
}
