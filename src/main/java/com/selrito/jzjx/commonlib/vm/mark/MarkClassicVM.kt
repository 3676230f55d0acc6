/*
 * Loads marking pages one at a time for a question. requestPageV2 fetches the shared marking info
 * if none has succeeded yet, then fetches the question detail for the requested index.
 * createMarkEntity merges the info and the detail into one MarkEntity. The entity, or null on any
 * failure, is posted to pageData paired with the index.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.data.server.mark.MarkInfoBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.vm.AbstractViewModel

import kotlinx.coroutines.launch
import kotlin.random.Random

class MarkClassicVM(app: Application) : AbstractViewModel(app) {

    fun requestPageV2(
        examPaperID: Int,
        questionNum: String,
        sheetDetailID: Int,
        role: Int,
        sortType: Int,
        index: Int,
        minScore: Double?,
        maxScore: Double?
    ) {
        // Each call launches its own coroutine, so several pages can load at once and post in any
        // order; the index in the posted pair tells them apart.
        viewModelScope.launch {
            // A successful info is kept for the ViewModel and reused for every later page, so a change
            // of paper or question number needs a new ViewModel or a reset of markInfo.
            if (markInfo?.isSuccess != true) {
                markInfo = ApiMarkManager.markCommonInfo(
                    examPaperID, questionNum,
                    role, sheetDetailID
                )
            }
            val bean = ApiMarkManager.classicQuestion(
                examPaperID, questionNum, role,
                sheetDetailID, sortType,
                index, minScore, maxScore
            )

            // A failed detail request still posts a pair for this index, so observers get an
            // answer for every request.
            if (!bean.isSuccess) {
                pageData.postValue(index to null)
                return@launch
            }
            // createMarkEntity can also return null, for example when the item list is empty, and
            // that null is posted the same way as a failure.
            val data = createMarkEntity(markInfo!!, bean, true, questionNum)
            pageData.postValue(index to data)
        }
    }

    @Suppress("DuplicatedCode", "LocalVariableName")
    private suspend fun createMarkEntity(
        info: MarkInfoBean,
        bean: MarkQuDetailBean,
        isRecallEntity: Boolean,
        defQuNUm: String,
    ): MarkPagerEntity.MarkEntity? {
        if (!info.isSuccess || !bean.isSuccess) {
            return null
        }

        // Null entries are dropped first, so a null data list and a list holding only nulls both
        // end in null.
        val quList = bean.data?.filterNotNull()
        if (quList.isNullOrEmpty()) {
            return null
        }
        // Prefers the item whose questionNum equals the requested one: with items numbered 4, 5
        // and 6 and a request for 5, item 5 is chosen; with no match, the first item is used.
        val firstItem = quList.find { it.questionNum == defQuNUm } ?: quList.firstOrNull()
        if (firstItem == null) {
            return null
        }
        // The id is random and not derived from content, so two entities built for the same
        // question never share it by design.
        val hashCode = Random.nextInt()
        val examPaperGroupID = firstItem.examQuestionGroup
        val examPaperNumber = firstItem.fontRate
        val questionIndex = firstItem.rowNum ?: 0
        val imageUrl = firstItem.questionUrl ?: ""
        val imageHalfUrl = firstItem.questionUrlNext
        val userID = firstItem.studentId
        val paperType = firstItem.type
        // Sign and abnormal type come from the first item in the list that has a non-null value,
        // which need not be firstItem.
        val signList = quList.map { it.sign }.find { it != null }
        val tagQuState = quList.map { it.abnormalType }.find { it != null }
        val questionStudentID = firstItem.scanRecordId

        // History remarks come from the first raw element of bean.data, before nulls are filtered,
        // while restoreMarks below uses firstItem's remarks.
        val historyMarkList = bean.data?.firstOrNull()?.remarksList ?: emptyList()
        // Reads the markInfo property rather than the info parameter; when called from
        // requestPageV2 both hold the same object. Points that are null or blank are dropped.
        val quotaList = markInfo?.data?.pointList?.filterNotNull()
            ?.filter { it.points.isNullOrBlank().not() } ?: emptyList()

        val isRecallMark = firstItem.ifRepeat ?: false
        val entity = MarkPagerEntity.MarkEntity(
            hashCode,
            false, questionIndex, examPaperNumber, examPaperGroupID,
            imageUrl, imageHalfUrl, userID, paperType, signList,
            questionStudentID, tagQuState, sourceRemarkList = historyMarkList,
            sourcePointList = quotaList, testAllCount = 0, testReadCount = 0, ifRepeat = isRecallMark
        )

        entity.isRecall = isRecallEntity
        // With markType 3 the entity carries every item of the page; otherwise it carries only the
        // chosen firstItem.
        if (markInfo?.data?.markType == 3) {
            entity.quList.addAll(quList)
        } else {
            entity.quList.add(firstItem)
        }

        if (firstItem.remarksList.isNullOrEmpty().not()) {
            entity.restoreMarks(
                getApplication(), markInfo?.data,
                firstItem.questionUrl ?: "", firstItem.fontRate,
                firstItem.remarksList
            )
        }

        // quList.first() is firstItem unless markType is 3, where it is the first item of the page
        // list.
        entity.tagSolve = entity.quList.first().abnormalState
        return entity
    }

    /**
     * Holds the requested index with the built entity, or with null when loading or building
     * failed.
     */
    val pageData = MutableLiveData<Pair<Int, MarkPagerEntity.MarkEntity?>>()

    var markInfo: MarkInfoBean? = null
}
