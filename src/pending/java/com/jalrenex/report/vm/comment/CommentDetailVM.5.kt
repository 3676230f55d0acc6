package com.jalrenex.report.vm.comment

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.RateRangeEntity
import kotlinx.coroutines.flow.MutableStateFlow

class CommentDetailVM : ComposeViewModel() {

    // region 共有参数
    private val internalState = MutableStateFlow(CommentDetailUiState.InternalState())

    //原生显示用题目数组
    private val originQuestionNumList: MutableList<QuestionNumEntity> = mutableListOf()

    //原生比例区间
    private val originRateRangeList = mutableStateListOf<RateRangeEntity>()

    //显示用题目数组
    private val questionNumList = mutableStateListOf<QuestionNumEntity>()
    // endregion


    private suspend fun initTemp() {
        val result = ApiCommentManager.tempClassScoreRate(
            examID = internalState.value.examID,
            classType = internalState.value.classType,
            classNum = internalState.value.classNum,
            subjectID = internalState.value.subjectID,
            questionNum = internalState.value.questionNum,
            markInfoPointID = internalState.value.markInfoPointID,
            sheetDetailID = internalState.value.sheetDetailID,
            type = internalState.value.type
        )

        // 检查结果
        if (!result.isSuccess) {
            // On failure all lists and state stay untouched.
            return
        }
        // 是否存在知识点数据
        val haveKnowledge =
            result.data?.filterNotNull()?.all { it.haveKnowledge == 1 } ?: false

        // 原生显示用题目数组
        val list = result.data?.filterNotNull()?.map { item ->
            // 目标区间
            val cRate = item.classScoreRate ?: 0.0
            // classScoreRate is a percentage; 85.0 becomes 0.85 so it can be compared with the
            // range bounds. A missing rate counts as 0.0.
            var rate = cRate / 100.0
            // 级别
            val rateRang = if (rate <= 0.0) {
                // Rates at or below zero take the range with the lowest min, so a 0% question
                // still gets a level even if no range starts exactly at 0.
                originRateRangeList.minBy { it.min }
            } else if (rate >= 1.0) {
                // A rate of exactly 100% would miss every half-open range, so it takes the range
                // with the highest max instead.
                originRateRangeList.maxBy { it.max }
            } else {
                originRateRangeList.first {
                    // Rates in (0, 1) must fall in a half-open range [min, max); first throws if
                    // no range covers the rate, for example a gap between ranges or an empty range
                    // list.
                    rate >= it.min && rate < it.max
                }
            }
            QuestionNumEntity(
                questionNum = item.questionOrder ?: "-",
                score = item.score ?: 0.0,
                scoreLevelID = rateRang.id,
                scoreColor = rateRang.color,
                statClassID = item.statClassId ?: -1,
                statSchoolID = item.statSchoolId ?: -1,
                isRead = null,
                isOb = item.isObjective == 1,
                suggestion = -1,
                detailID = item.sheetDetailId ?: -1L,
                pointID = item.markInfoPointId ?: -1,
                isSubQuestion = item.type == 1,
                haveKnowledge = haveKnowledge,
                materialQuestionNum = item.materialGroup?.filterNotNull()?.map {
                    it.questionOrder ?: "-"
                } ?: emptyList(),
                null
            )

        } ?: emptyList()
        // Items are appended, not replaced, so calling this twice duplicates the list.
        originQuestionNumList.addAll(list)
        val questionNum = internalState.value.questionNum
        val qNum = if (questionNum.isBlank()) {
            // With no question chosen, the first question is selected; this throws if the result
            // had no items.
            originQuestionNumList.first().questionNum
        } else {
            questionNum
        }
        // Every rate level starts selected.
        internalState.value = internalState.value.copy(
            examPaperID = result.data?.filterNotNull()?.firstOrNull()?.examPaperId ?: -1,
            curRateLv = originRateRangeList.map { it.id }.toSet(),
            questionNum = qNum
        )
        if (ClientUtil.isDebug()) {
            Log.d("CmtQu", "分支7：${qNum}")
        }
        questionNumList.addAll(originQuestionNumList)
    }



}
