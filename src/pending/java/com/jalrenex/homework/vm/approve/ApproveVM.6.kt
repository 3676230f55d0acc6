package com.jalrenex.homework.vm.approve

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.MetaEntity
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class ApproveVM : ComposeViewModel() {
    private val questionNumList: SnapshotStateList<QuestionNumEntity> = mutableStateListOf()
    private val metaList: SnapshotStateList<MetaEntity> = mutableStateListOf()

    /**
     * Keyed by questionNum, not id. A question with no cached value gets a null step.
     */
    private val cacheStep: MutableMap<String, Double> = mutableMapOf()

    private suspend fun refreshQuestion(questionNumID: String?, reloadStatus: Boolean) {
        //加载状态
        internalState.value = internalState.value.copy(
            loadState = LoadingState.LOADING
        )
        //优先相同的，其次第一个
        val findQuestionNumItem = if (!questionNumID.isNullOrBlank()) {
            // An id that no filter child carries falls back to the first child, the same as a
            // blank id.
            filterState.value.questionNumFilter?.children?.firstOrNull { it.key == questionNumID }
                ?: filterState.value.questionNumFilter?.children?.firstOrNull()
        } else {
            filterState.value.questionNumFilter?.findSameOrFirst(null)
        }
        // The filter item is matched to the question list by id. If there is no item or no id
        // match, the first question is used, so only an empty question list leads to EMPTY.
        val findQuestionNum = findQuestionNumItem?.id?.let { id ->
            questionNumList.firstOrNull { it.id == id }
        } ?: questionNumList.firstOrNull()
        // Returns before the filters and settings are touched, so they keep whatever the previous
        // question set.
        if (findQuestionNum == null) {
            //为空，就是没有这道题
            internalState.value = internalState.value.copy(
                loadState = LoadingState.EMPTY
            )
            return
        }
        //更新题目
        internalState.value = internalState.value.copy(
            currentQuestion = findQuestionNum,
            isObjective = findQuestionNum.isObjective,
            optionCount = internalState.value.optionCount ?: findQuestionNum.optionCount,
            step = cacheStep[findQuestionNum.questionNum],
            currentApprove = null
        )
        //更新大题信息
        infoState.value = infoState.value.copy(
            answer = if (internalState.value.currentQuestion?.questionType == ApproveQuestionType.COMPOSITE) "" else findQuestionNum.answer,
            analysis = findQuestionNum.analysis
        )
        val genStatusList = FilterEntityV2.genFilter(
            menuType = 9,
            title = "状态",
            children = listOf(
                Triple(0, "待审阅(" + findQuestionNum.unverifyCount + ")", "待审阅"),
                Triple(1, "已审阅(" + findQuestionNum.verifyCount + ")", "已审阅"),
            )
        )
        // Keeps the selected status by id: 0 is pending and 1 is reviewed. With nothing selected,
        // or on reload, the first option (pending) is chosen. Labels are rebuilt so the counts
        // stay current.
        val findStatusList = if (!reloadStatus) {
            val currentFilterStatus = filterState.value.status
            genStatusList.children.firstOrNull { (currentFilterStatus != null) && (it.id == currentFilterStatus.id) }
                ?: genStatusList.children.firstOrNull()
        } else {
            genStatusList.children.firstOrNull()
        }
        filterState.value = filterState.value.copy(
            isExpand = false,
            questionNum = findQuestionNumItem,
            statusList = genStatusList,
            status = findStatusList
        )
        //请求筛选框信息
        val requestFilterOption =
            requestFilterOption(filterState.value.status, findQuestionNum)
        //赋值选项来源并且修正索引
        val findFilterOption = requestFilterOption.findSameOrFirst(filterState.value.approved)
        // Keeps the previous approved option if it is still offered, otherwise the first one. An
        // empty option list gives null, which ends the load as EMPTY.
        filterState.value = filterState.value.copy(
            filterOptionList = requestFilterOption,
            approved = findFilterOption,
        )
        //题目改变，计算矩阵数量
        val countPortrait = if (internalState.value.currentQuestion?.questionType == ApproveQuestionType.COMPOSITE)
            1 else settingState.value.rowCountPortrait
        val countLandscape = if (internalState.value.currentQuestion?.questionType == ApproveQuestionType.COMPOSITE)
            2 else settingState.value.rowCountLandscape
        // Example: a composite question gives landscape [1, 2] and portrait [1]. With 4 landscape
        // and 3 portrait, they are 1..4 and 1..3.
        val rowCountListLandscape = (1..countLandscape).map {
            Triple(it, it.toString(), it)
        }
        // Portrait is taken from the landscape list, so it never holds more entries than
        // landscape. A count below 1 gives an empty list.
        val rowCountListPortrait = rowCountListLandscape.take(countPortrait)
        val rowCountFilterPortrait = FilterEntityV2.genFilter(
            menuType = 100,
            title = "每行数量、竖屏",
            children = rowCountListPortrait
        )
        val rowCountFilterLandscape = FilterEntityV2.genFilter(
            menuType = 100,
            title = "每行数量、横屏",
            children = rowCountListLandscape
        )
        //更新设置结果
        settingState.value = settingState.value.copy(
            isShowAnswerPortrait = findQuestionNum.isShowAnswerArea,
            isShowAnswerLandscape = findQuestionNum.isShowAnswerArea,
            isShowScorePortrait = findQuestionNum.isShowScoreArea,
            isShowScoreLandscape = findQuestionNum.isShowScoreArea,
            rowCountListPortrait = rowCountFilterPortrait,
            rowCountListLandscape = rowCountFilterLandscape
        )
        if (ClientUtil.isDebug()) {
            Log.d(
                "WindowInfoCount",
                rowCountFilterPortrait.children.size.toString() + " " +
                        rowCountFilterLandscape.children.size.toString()
            )
        }
        //计算真实的行数
        refreshRowCount()
        //刷新分数面板
        refreshScorePanel()
        //更新加载状态
        internalState.value = internalState.value.copy(
            loadState = if (findFilterOption == null) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    private suspend fun requestFilterOption(
        status: FilterItemEntityV2?,
        filterQuestion: QuestionNumEntity?,
    ): FilterEntityV2 {
        // Reads isObjective, so refreshQuestion must update currentQuestion before calling this.
        return if (internalState.value.isObjective) {
            val value = ApiApproveImpl.objectiveAnswerGroup(
                homeworkID = internalState.value.homeworkID,
                status = status?.id ?: 0,
                questionNum = filterQuestion?.id,
                approveClassRange = internalState.value.classNum,
                aiMin = getAiRate(settingState.value.minAiRate),
                aiMax = getAiRate(settingState.value.maxAiRate)
            )
            // The option index is the item id. The label is the answer text plus its count, with
            // "未填" standing in for a missing answer.
            FilterEntityV2.genFilter(
                menuType = 12,
                children = value.data?.filterNotNull()?.mapIndexed { i, bean ->
                    Triple(i, (bean.answerText ?: "未填") + "(" + (bean.number ?: "0") + ")", bean.answerText)
                } ?: emptyList()
            )
        } else {
            //请求列表
            val bean = ApiApproveImpl.subjectiveAnswerGroup(
                homeworkID = internalState.value.homeworkID,
                status = status?.id ?: 0,
                questionNum = filterQuestion?.id ?: -1,
                approveClassRange = internalState.value.classNum,
                aiMin = getAiRate(settingState.value.minAiRate),
                aiMax = getAiRate(settingState.value.maxAiRate)
            )
            // The parser reads metaList, so it is refilled first. Only subjective questions refill
            // it. In each entry, number falls back to count and then to 0.
            metaList.clear()
            metaList.addAll(bean.data?.filterNotNull()?.map {
                MetaEntity(
                    type = it.type ?: 0,
                    scoreMin = it.scoreMin ?: 0.0,
                    scoreMax = it.scoreMax ?: 0.0,
                    number = it.number ?: it.count ?: 0,
                    content = it.content ?: ""
                )
            } ?: emptyList())
            FilterEntityV2.genFilter(
                menuType = 12,
                children = ApproveFilterParser.createFilterChildren(
                    scoreMode = internalState.value.scoreMode,
                    filterQuestion = filterQuestion,
                    list = metaList
                )
            )
        }
    }

    private val internalState = MutableStateFlow(
        ApproveState.InternalState()
    )
    private val infoState = MutableStateFlow(
        ApproveState.InfoState()
    )
    private val filterState = MutableStateFlow(
        ApproveState.FilterState()
    )
    private val settingState = MutableStateFlow(
        ApproveState.SettingState()
    )
}
