/*
 * Backs a question-commentary screen. An Init or InitTemp intent first fills five score-rate
 * ranges, then loads per-question class score rates and maps each question into one range. It then
 * loads detail for the selected question with refreshDetail. Each piece of UI state sits in its
 * own MutableStateFlow, and dispatch only ever copies new values into them. originQuestionNumList
 * keeps every loaded question; questionNumList is the copy filtered by the ranges the user has
 * selected. Most click intents are ignored while questionState is Loading. Because of that, only
 * one detail load is in flight from user clicks at a time.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.util.extension.toPercent
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.api.report.ApiPaperManager
import com.jalrenex.report.driver.CommentIntent
import com.jalrenex.report.driver.CommentUiState
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.RateRangeEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CommentVM(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(CommentUiState.InternalState())
    val questionState = MutableStateFlow(CommentUiState.QuestionState())
    val answerStatisticState = MutableStateFlow(CommentUiState.AnswerStatisticState())
    val answerAnalysisState = MutableStateFlow(CommentUiState.AnswerAnalysisState())
    val similarQuestionState = MutableStateFlow(CommentUiState.SimilarQuestionState())
    val indicatorState = MutableStateFlow(CommentUiState.IndicatorState())

    val indicatorList = mutableStateListOf("答案解析", "答题统计", "显示同类题")
    private val originQuestionNumList = mutableListOf<QuestionNumEntity>()
    val originRateRangeList = mutableStateListOf<RateRangeEntity>()
    val rangeSelectList = mutableStateListOf<Int>()
    val questionNumList = mutableStateListOf<QuestionNumEntity>()

    val subQuestionNumList: SnapshotStateList<QuestionNumEntity> = mutableStateListOf()

    /**
     * Clears ApiPaperManager's cache when this screen's ViewModel is destroyed.
     */
    override fun onCleared() {
        ApiPaperManager.clearCache()
        super.onCleared()
    }

    /**
     * Init loads through the statID-based endpoints. InitTemp loads through the examID-based ones
     * and carries sheetDetailID, markInfoPointID and type. Both then run the same refreshDetail.
     */
    fun dispatch(intent: CommentIntent) {
        when (intent) {
            is CommentIntent.Init -> {
                internalState.value = internalState.value.copy(
                    statID = intent.statID,
                    classNum = intent.classNum,
                    subjectID = intent.subjectID,
                    questionNum = intent.defQuestionNum.orEmpty()
                )
                // Fills the rate ranges before the question load, because initDef maps each rate
                // onto originRateRangeList.
                init()
                viewModelScope.launch {
                    initDef()
                    refreshDetail()
                }
            }

            is CommentIntent.InitTemp -> {
                internalState.value = internalState.value.copy(
                    examID = intent.examID,
                    classNum = intent.classNum,
                    subjectID = intent.subjectID,
                    type = intent.type,
                    questionNum = intent.defQuestionNum.orEmpty(),
                    sheetDetailID = intent.sheetDetailID,
                    markInfoPointID = intent.markInfoPointID
                )
                init()
                viewModelScope.launch {
                    initTemp()
                    refreshDetail()
                }
            }

            is CommentIntent.ClickQuestionNum -> {
                // Ignored while a detail load is in progress. If the new number is not in
                // originQuestionNumList, refreshDetail ends in LoadingState.Empty.
                if (questionState.value.loading is LoadingState.Loading) return
                viewModelScope.launch {
                    internalState.value = internalState.value.copy(questionNum = intent.questionNum)
                    refreshDetail()
                }
            }

            is CommentIntent.ClickRateRange -> {
                if (questionState.value.loading is LoadingState.Loading) return
                viewModelScope.launch {
                    // At least one range always stays selected, so clicking the only selected
                    // range does nothing. Example: with {0,1,2,3,4} selected, clicking 2 leaves
                    // {0,1,3,4}.
                    if (rangeSelectList.size == 1 && rangeSelectList.contains(intent.rangeID))
                        return@launch
                    if (rangeSelectList.contains(intent.rangeID)) {
                        rangeSelectList.remove(intent.rangeID)
                    } else {
                        rangeSelectList.add(intent.rangeID)
                    }
                    val list = originQuestionNumList.filter { it.rangeID in rangeSelectList }
                    questionNumList.clear()
                    questionNumList.addAll(list)
                    // Only reloads when the current question was filtered out. It then switches to
                    // the first visible question, or to an empty number if none are visible, which
                    // refreshDetail turns into Empty.
                    if (questionNumList.none { it.questionNum == internalState.value.questionNum }) {
                        internalState.value =
                            internalState.value.copy(questionNum = questionNumList.firstOrNull()?.questionNum.orEmpty())
                        refreshDetail()
                    }
                }
            }

            is CommentIntent.ClickIndicator -> {
                if (questionState.value.loading is LoadingState.Loading) return
                indicatorState.value = indicatorState.value.copy(intent.index)
                // Index 1 needs no fetch because refreshDetail already fills answerStatisticState.
                // Indexes 0 and 2 fetch their content lazily on each click.
                when (intent.index) {
                    0 -> {
                        refreshAnswerAnalysis()
                    }

                    2 -> {
                        refreshSimilarQuestion()
                    }
                }
            }

            is CommentIntent.ExpandQuestion -> {
                questionState.value =
                    questionState.value.copy(isExpand = !questionState.value.isExpand)
            }

            is CommentIntent.ExpandSimilar -> {
                // Only ever sets isExpand to true; refreshDetail is what collapses it again.
                similarQuestionState.value = similarQuestionState.value.copy(isExpand = true)
            }
        }
    }

    /**
     * Builds five adjacent ranges of width 0.2 covering 0.0 to 1.0, with ids 0 to 4 taken from
     * array order. It also marks all five as selected, so every question starts visible.
     */
    private fun init() {
        viewModelScope.launch {
            arrayOf(
                Triple(0.0, 0.2, Color(0xFFF75255)),
                Triple(0.2, 0.4, Color(0xFFF19C45)),
                Triple(0.4, 0.6, Color(0xFF846EF6)),
                Triple(0.6, 0.8, Color(0xFF3F87F4)),
                Triple(0.8, 1.0, Color(0xFF1BB66B))
            ).forEachIndexed { index, (min, max, color) ->
                originRateRangeList.add(
                    RateRangeEntity(
                        id = index,
                        min = min, max = max, color = color
                    )
                )
                rangeSelectList.add(index)
            }
        }
    }

    /**
     * Fetches class score rates for the statID, class and subject. On failure it returns with no
     * questions, and the following refreshDetail then reports Empty.
     */
    private suspend fun initDef() {
        val bean = ApiPaperManager.classScoreRate(
            internalState.value.statID,
            null,
            internalState.value.classNum,
            internalState.value.subjectID
        )
        if (!bean.isSuccess) return
        val data = bean.data?.filterNotNull()
        // Kotlin's all is true on an empty list, so an empty response gives true. A null response
        // gives false.
        val hasKnowledge = data?.all { it.haveKnowledge == 1 } ?: false
        val entities = data?.map { bean ->
            val rate = (bean.classScoreRate ?: 0.0) / 100
            val rangeItem = when {
                rate <= 0.0 -> originRateRangeList.minBy { it.min }
                rate >= 1.0 -> originRateRangeList.maxBy { it.max }
                else -> originRateRangeList.first { it.min <= rate && rate < it.max }
            }
            QuestionNumEntity(
                questionNum = bean.questionOrder ?: "-",
                totalScore = bean.score ?: 0.0,
                rangeID = rangeItem.id,
                rangeColor = rangeItem.color,
                statClassID = bean.statClassId ?: -1,
                statSchoolID = bean.statSchoolId ?: -1,
                statUnionID = bean.statUnionId,
                isObjective = bean.isObjective == 1,
                selectType = -1,
                sheetDetailID = -1,
                markInfoPointID = -1,
                isItemScore = bean.type == 1,
                hasKnowledge = hasKnowledge,
                materialQuestionNum = bean.materialGroup?.filterNotNull()
                    ?.map { sub -> sub.questionOrder ?: "-" } ?: emptyList()
            )
        }
        originQuestionNumList.addAll(entities ?: emptyList())
        // Keeps the question number passed in the intent if it is not blank; otherwise it falls
        // back to the first loaded question.
        val finalQuestionNum =
            internalState.value.questionNum.ifBlank { originQuestionNumList.firstOrNull()?.questionNum.orEmpty() }
        internalState.value =
            internalState.value.copy(
                examPaperID = data?.firstOrNull()?.examPaperId ?: -1,
                questionNum = finalQuestionNum,
                rangeSet = originRateRangeList.map { it.id }.toSet()
            )
        // All ranges are selected at this point, so the visible list starts as the full list.
        questionNumList.addAll(originQuestionNumList)
    }

    /**
     * Same mapping as initDef, but through the examID-based endpoint. It also passes the preset
     * question number, mark point, sheet detail and type.
     */
    private suspend fun initTemp() {
        val bean = ApiPaperManager.tempClassScoreRate(
            internalState.value.examID,
            internalState.value.classNum,
            internalState.value.subjectID,
            internalState.value.questionNum,
            internalState.value.markInfoPointID,
            internalState.value.sheetDetailID,
            internalState.value.type
        )
        if (!bean.isSuccess) return
        val data = bean.data?.filterNotNull()
        val hasKnowledge = data?.all { it.haveKnowledge == 1 } ?: false
        val entities = data?.map { bean ->
            val rate = (bean.classScoreRate ?: 0.0) / 100
            val rangeItem = when {
                rate <= 0.0 -> originRateRangeList.minBy { it.min }
                rate >= 1.0 -> originRateRangeList.maxBy { it.max }
                else -> originRateRangeList.first { it.min <= rate && rate < it.max }
            }
            QuestionNumEntity(
                questionNum = bean.questionOrder ?: "-",
                totalScore = bean.score ?: 0.0,
                rangeID = rangeItem.id,
                rangeColor = rangeItem.color,
                statClassID = bean.statClassId ?: -1,
                statSchoolID = bean.statSchoolId ?: -1,
                statUnionID = bean.statUnionId,
                isObjective = bean.isObjective == 1,
                selectType = -1,
                sheetDetailID = bean.sheetDetailId ?: -1L,
                markInfoPointID = bean.markInfoPointId ?: -1,
                isItemScore = bean.type == 1,
                hasKnowledge = hasKnowledge,
                materialQuestionNum = bean.materialGroup?.filterNotNull()
                    ?.map { sub -> sub.questionOrder ?: "-" } ?: emptyList()
            )
        }
        originQuestionNumList.addAll(entities ?: emptyList())
        val finalQuestionNum =
            internalState.value.questionNum.ifBlank { originQuestionNumList.firstOrNull()?.questionNum.orEmpty() }
        internalState.value =
            internalState.value.copy(
                examPaperID = data?.firstOrNull()?.examPaperId ?: -1,
                questionNum = finalQuestionNum,
                rangeSet = originRateRangeList.map { it.id }.toSet()
            )
        questionNumList.addAll(originQuestionNumList)
    }

    private suspend fun refreshDetail() {
        // Set before any suspension, so click intents arriving during the load hit the Loading
        // guard in dispatch.
        questionState.value = questionState.value.copy(loading = LoadingState.Loading())
        val target =
            originQuestionNumList.firstOrNull { it.questionNum == internalState.value.questionNum }
        if (target == null) {
            questionState.value = questionState.value.copy(loading = LoadingState.Empty())
            return
        }
        // A statID of -1 selects the temp endpoint, keyed by examID and the target's sheet and
        // mark ids. Any other statID uses the stat endpoint with the target's class, school and
        // union ids and its objective and item-score flags sent as 1 or 0.
        val bean = if (internalState.value.statID == -1) {
            ApiPaperManager.tempPaperCommentDetail(
                internalState.value.examID,
                internalState.value.classNum,
                internalState.value.questionNum,
                internalState.value.subjectID,
                target.sheetDetailID.toInt(),
                target.markInfoPointID
            )
        } else {
            ApiPaperManager.paperCommentDetail(
                internalState.value.statID,
                null,
                internalState.value.classNum,
                internalState.value.subjectID,
                if (target.isObjective) 1 else 0,
                target.statClassID,
                target.statSchoolID,
                target.statUnionID,
                if (target.isItemScore) 1 else 0
            )
        }
        if (!bean.isSuccess) {
            // Leaves the other states as they were and shows the server message as the error.
            questionState.value = questionState.value.copy(loading = LoadingState.Error(bean.msg))
            return
        }
        val data = bean.data
        questionState.value = questionState.value.copy(
            currentQuestionNum = target,
            questionID = data?.questionIds?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1,
            isObjective = target.isObjective,
            isItemScore = target.isItemScore,
            questionDiv = data?.question.orEmpty(),
            materialDiv = data?.content.orEmpty(),
            knowledge = data?.knowledgeNames?.split("#")
                ?.filter { it.isNotBlank() } ?: emptyList(),
            classAvgRate = "${data?.classAvgScore?.display(2) ?: "-"}/${
                data?.classScoreRate?.toPercent(keepZero = false) ?: "-"
            }",
            gradeAvgRate = "${data?.schoolAvgScore?.display(2) ?: "-"}/${
                data?.schoolScoreRate?.toPercent(keepZero = false) ?: "-"
            }",
            isExpand = false
        )
        answerStatisticState.value = answerStatisticState.value.copy(
            answer = data?.rightAnswer.orEmpty(),
            statisticList = data?.questionAnswerVOS?.filterNotNull()?.map {
                AnswerStatisticEntity(
                    answer = it.item ?: "-",
                    count = it.total ?: 0,
                    proportion = (it.proportion ?: 0.0) / 100,
                    isRightAnswer = target.isObjective && it.item == data.rightAnswer,
                    studentList = emptyList(),
                    commentStuList = emptyList()
                )
            } ?: emptyList()
        )
        // Each new question reopens the statistics tab at index 1. The analysis and similar panels
        // are cleared so content from the previous question is not shown until it is fetched
        // again.
        indicatorState.value = indicatorState.value.copy(currentIndex = 1)
        answerAnalysisState.value =
            answerAnalysisState.value.copy(
                isSimilar = false,
                question = "",
                answer = "",
                analysis = "",
                analyse = "",
                ability = ""
            )
        similarQuestionState.value =
            similarQuestionState.value.copy(
                isExpand = false,
                question = "",
                answer = "",
                analysis = "",
                analyse = "",
                ability = ""
            )
        // Clearing Loading re-enables the click intents.
        questionState.value = questionState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Fetches commentary for the current questionID. On failure it leaves the cleared fields from
     * refreshDetail in place.
     */
    private fun refreshAnswerAnalysis() {
        viewModelScope.launch {
            val bean = ApiCommentManager.questionDetailComment(questionState.value.questionID)
            if (!bean.isSuccess) return@launch
            val data = bean.data
            answerAnalysisState.value = answerAnalysisState.value.copy(
                isSimilar = data?.id != questionState.value.questionID,
                question = data?.question.orEmpty(),
                answer = data?.answer.orEmpty(),
                analysis = data?.analysis.orEmpty(),
                analyse = data?.analyse.orEmpty(),
                ability = data?.ability.orEmpty()
            )
        }
    }

    /**
     * Requests the first page of up to 10 similar questions, with caching off, and shows only the
     * first non-null result.
     */
    private fun refreshSimilarQuestion() {
        viewModelScope.launch {
            val bean = ApiLibResourceImpl.similarQuestion(
                questionID = questionState.value.questionID, page = 1, limit = 10,
                paperID = internalState.value.examPaperID, type = 0, isCache = false
            )
            if (bean.isSuccess) {
                val data = bean.data?.filterNotNull()?.firstOrNull()
                similarQuestionState.value = similarQuestionState.value.copy(
                    question = data?.question.orEmpty(),
                    answer = data?.answer.orEmpty(),
                    analysis = data?.analysis.orEmpty(),
                    analyse = data?.analyse.orEmpty(),
                    ability = data?.ability.orEmpty()
                )
            } else {
                // Clears the panel on failure so nothing stale is shown for the current question.
                similarQuestionState.value = similarQuestionState.value.copy(
                    question = "",
                    answer = "",
                    analysis = "",
                    analyse = "",
                    ability = ""
                )
            }
        }
    }

}
