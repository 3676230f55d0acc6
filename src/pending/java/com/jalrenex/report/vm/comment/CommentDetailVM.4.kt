package com.jalrenex.report.vm.comment

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.graphics.Color
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.datastore.getSettingDataStore
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.RateRangeEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Holds the class score-rate review page: questions grouped into five rate ranges, filterable by
 * range.
 */
class CommentDetailVM : ComposeViewModel() {
    //region 页面状态
    private val internalState =
        MutableStateFlow(CommentDetailUiState.InternalState())

    private val questionState =
        MutableStateFlow(CommentDetailUiState.QuestionState())

    /**
     * 暂存，原始数据
     */
    private val originQuestionNumList = mutableListOf<QuestionNumEntity>()

    /**
     * 班级得分率区间
     */
    private val originRateRangeList = mutableStateListOf<RateRangeEntity>()

    /**
     * 选中区间的 id
     */
    private val rangeSelectList = mutableStateListOf<Int>()

    /**
     * 筛选后的题目列表
     */
    private val questionNumList = mutableStateListOf<QuestionNumEntity>()
    //endregion 页面状态

    private fun init() {
        // 得分率区间：下限、上限、颜色
        listOf(
            Triple(0.0, 0.2, Color(0xFFF75255)),
            Triple(0.2, 0.4, Color(0xFFF19C45)),
            Triple(0.4, 0.6, Color(0xFF846EF6)),
            Triple(0.6, 0.8, Color(0xFF3F87F4)),
            Triple(0.8, 1.0, Color(0xFF1BB66B)),
        ).forEachIndexed { index, item ->
            originRateRangeList.add(
                RateRangeEntity(
                    index,
                    item.first,
                    item.second,
                    item.third,
                )
            )
            // Every range starts selected, and range ids equal their list index, so the filtered
            // list starts with every question.
            rangeSelectList.add(index)
        }
        viewModelScope.launch {
            val key = PreferencesKeys.booleanKey("comment_swipe_dialog")
            val flow = getInternalState()
            val state = getInternalState().value
            val firstSwipe = getSettingDataStore(getApplication<Application>()).data
                .map { it[key] }
                .firstOrNull()
            // A missing key means the user has never opened this page, so the swipe dialog shows.
            // The value is read before it is set to false, so only that first visit sees the
            // dialog.
            flow.value = state.copy(swipeDialogShow = firstSwipe ?: true)
            getSettingDataStore(getApplication<Application>()).edit {
                it[key] = false
            }
        }
    }

    /**
     * Loads the statistics and fills the state in order: knowledge flag, question list, default
     * question, then the filtered list.
     */
    private suspend fun initStatistic() {
        /**
         * 1. 获取统计数据
         * 2. 判断是否显示知识点（每个题都有知识点 则显示）
         * 3. 获取题目列表
         * 4. 获取默认显示的题号
         */
        val statisticBean = ApiCommentManager.classScoreRate(
            internalState.value.statID,
            internalState.value.schoolID,
            internalState.value.classNum,
            internalState.value.subjectID,
            if (ExamModeDef.isNew(internalState.value.mode)) 1 else internalState.value.classType,
        )
        // On failure the lists stay empty and only the error message is shown.
        if (!statisticBean.isSuccess) {
            questionState.value = questionState.value.copy(state = LoadingState.ERROR.also { state ->
                state.setMessage(statisticBean.msg ?: "讲评错误")
            })
            return
        }
        // all() is true on an empty list, so an empty data list still turns knowledge points on.
        // Null data turns them off.
        val showKnow =
            statisticBean.data?.filterNotNull()?.all { it.haveKnowledge == 1 } ?: false
        internalState.value = internalState.value.copy(showKnow = showKnow)

        val list = statisticBean.data?.filterNotNull()?.map { item ->
            val score = item.classScoreRate?.div(100.0) ?: 0.0
            // Rates come as percentages, so 45 becomes 0.45 and falls in the 0.4–0.6 range (id 2).
            // Ranges are half-open, so exactly 1.0 matches none of them and is sent to the top
            // range, while 0 or below goes to the bottom one.
            val range = when {
                score <= 0 -> originRateRangeList.minBy { it.min }
                score >= 1.0 -> originRateRangeList.maxBy { it.max }
                else -> originRateRangeList.first {
                    score >= it.min && score < it.max
                }
            }
            QuestionNumEntity(
                item.questionOrder ?: "-",
                item.score ?: 0.0,
                range.id,
                range.color,
                item.statClassId ?: -1,
                item.statSchoolId ?: -1,
                item.statUnionId,
                item.isObjective == 1,
                -1,
                -1L,
                -1,
                item.type == 1,
                item.haveKnowledge == 1,
                item.materialGroup?.filterNotNull()
                    ?.map { it.questionOrder ?: "-" } ?: listOf()
            )
        } ?: listOf()

        originQuestionNumList.addAll(list)

        // A blank incoming question number falls back to the first question in the result.
        val questionNum = internalState.value.questionNum.let {
            if (it.isBlank()) originQuestionNumList.first().questionNum else it
        }

        internalState.value = internalState.value.copy(
            questionNum = questionNum,
            examPID = statisticBean.data?.filterNotNull()?.firstOrNull()?.examPaperId ?: -1,
            allRangeIds = originRateRangeList.map { range -> range.id }.toSet(),
        )

        if (ClientUtil.isDebug()) {
            Log.d("CmtQu", "分支6：$questionNum")
        }
        // The filtered list starts as a full copy because every range is selected.
        // originQuestionNumList keeps the unfiltered data.
        questionNumList.addAll(originQuestionNumList)
    }

}
