package com.jalrenex.report.vm.comment

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.RateRangeEntity
import kotlinx.coroutines.flow.MutableStateFlow

class CommentDetailVM : ComposeViewModel(){
    private val internalState = MutableStateFlow(CommentDetailUiState.InternalState())
    private val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())
    private val originQuestionNumList = ArrayList<QuestionNumEntity>()
    private val originRateRangeList = mutableStateListOf<RateRangeEntity>()   // 原始的百分比区间列表--用来确定题目的颜色
    private val questionNumList = mutableStateListOf<QuestionNumEntity>()       // 生成的题号列表

    /**
     * 初始化作业
     */
    private suspend fun initHomework() {
        questionState.value = questionState.value.copy(questionReload = LoadingState.LOADING)
        val result = if (internalState.value.isWhole)
            ApiCommentManager.homeworkCommentDetailV3(internalState.value.homeworkID, internalState.value.classNum, true)
        else
            ApiCommentManager.homeworkCommentDetail(internalState.value.homeworkID, internalState.value.classNum, true)

        if(!result.isSuccess) {
            questionState.value = questionState.value.copy(questionReload = LoadingState.ERROR.also { it.message = result.msg })
            return
        }

        val questionData = result.data?.questions
        if (questionData.isNullOrEmpty()) {
            questionState.value = questionState.value.copy(questionReload = LoadingState.EMPTY)
            return
        }

        // The null-or-empty check above makes these non-null assertions hold.
        val iterator = result.data!!.questions!!.filterNotNull().iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // 没有小题列表的大题直接跳过
            val mList = item.questionObj?.filterNotNull() ?: continue

            for (subItem in mList) {
                // classScoreRate is a percentage and is scaled to 0..1 to compare with the range
                // bounds; a missing rate counts as 0, e.g. 75.0 becomes 0.75.
                val index = (subItem.classScoreRate ?: 0.0) / 100.0
                val cp = when {
                    // Rates at or below 0 take the lowest range and rates at or above 1 the
                    // highest, so the ends get a colour even if no range contains them exactly; an
                    // empty range list throws here.
                    index <= 0 -> originRateRangeList.minBy { it.min }  // 通过遍历最小值来获得颜色的情况
                    index >= 1 -> originRateRangeList.maxBy { it.max }
                    else -> originRateRangeList.first { index >= it.min && index < it.max }
                }

                val bottomItem = QuestionNumEntity(
                    questionNum = subItem.questionOrder ?: "-",
                    fullScore = subItem.score ?: 0.0,
                    rangeID = cp.id,
                    rangeColor = cp.color_0d7_KjU,
                    sheetFileIndex = -1,
                    sheetPageIndex = -1,
                    sheetDetailIndex = -1,
                    isObjective = item.isObjective == 1,
                    selectType = item.selectType ?: -1,
                    sheetDetailID = subItem.sheetDetailId ?: item.sheetDetailId ?: -1,
                    excellentNum = -1,
                    isInvolvedEE = false,
                    isExistKnowledge = !subItem.knowledgeList?.filterNotNull().isNullOrEmpty(),
                    mutableNum = item.questionObj!!.filterNotNull().map { it.questionOrder ?: "-"},
                    selectedList = null,
                )

                originQuestionNumList.add(bottomItem)
            }
        }

        // A blank requested number falls back to the first generated question; the list is not
        // empty here unless every question lacked a sub-question list, in which case first()
        // throws.
        val currOrder = when {
            internalState.value.questionNum.isBlank() -> originQuestionNumList.first().questionNum
            else -> internalState.value.questionNum
        }
        internalState.setState { copy(
            questionNum = currOrder,
            sheetDetailID = originQuestionNumList.first().sheetDetailID,
            selectedColorIDList = originRateRangeList.map { it.id }.toSet()) }

        if (ClientUtil.isDebug) {
            Log.d("CmtQu", "分支8：${currOrder}")
        }

        questionNumList.addAll(originQuestionNumList)

        questionState.value = questionState.value.copy(questionReload = LoadingState.LOADING)
        return
    }

    /**
     * homework | exam 总指令
     */
    private suspend fun refreshDetail(isForced: Boolean = false) {
        // 先判断模式，区分是作业(3)还是考试
        if (internalState.value.commentMode == 3)
            refreshHomework(isForced)
        else
            refreshExam()


        // An empty list after refreshing is shown as the empty state, whatever the mode branch
        // set.
        if (questionNumList.isEmpty())
            questionState.value = questionState.value.copy(questionReload = LoadingState.EMPTY)
    }

}
