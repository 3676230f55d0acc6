/*
 * Backs a comment-detail screen for exam, temporary exam and homework questions, exposing
 * StateFlows and Compose state collections that the UI observes. dispatch is the single entry
 * point. The Init, InitTemp and InitHomework intents store their parameters in internalState, run
 * init() to build five score-rate bands, run a mode-specific loader that fills
 * originQuestionNumList, and then call refreshDetail to load the selected question. Later intents
 * change the selected question, the band filter or the active panel, and reuse refreshDetail,
 * refreshAnswerAnalysis or refreshSimilarQuestion. originQuestionNumList holds every question,
 * while questionNumList is the band-filtered view shown to the user. commentMode 3 selects the
 * homework path throughout.
 */
package com.jalrenex.report.vm

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.bean.homework.CompositionAnswerStatisticData
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.entity.QuestionDivEntity
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.AnswerStudent
import com.jalrenex.report.entity.comment.CriteriaDetailEntity
import com.jalrenex.report.entity.comment.CriteriaStudentEntity
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.RateRangeEntity
import com.jalrenex.report.entity.comment.ScoringCriteriaEntity
import com.jalrenex.report.ui.MultiProgressSegment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode

class CommentDetailVM(app: Application) : ComposeViewModel(app) {

    /**
     * Request parameters and the current selection (mode, ids, questionNum, examPaperID) that
     * every loader and refresh reads; the intent handlers are the only writers.
     */
    val internalState = MutableStateFlow(CommentDetailUiState.InternalState())
    /**
     * Holds the selected question's display data and the main loading state; while it is LOADING,
     * the click intents are ignored.
     */
    val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())
    val answerStatisticState = MutableStateFlow(CommentDetailUiState.AnswerStatisticState())
    /**
     * Cleared on every question refresh and filled lazily by refreshAnswerAnalysis when its panel
     * is opened.
     */
    val answerAnalysisState = MutableStateFlow(CommentDetailUiState.AnswerAnalysisState())
    val similarQuestionState = MutableStateFlow(CommentDetailUiState.SimilarQuestionState())
    /**
     * Holds the active panel route; every refresh resets it to "answer_stat".
     */
    val indicatorState = MutableStateFlow(CommentDetailUiState.IndicatorState())
    /**
     * Panel buttons, rebuilt on each refresh; which buttons appear depends on the response data
     * and the mode.
     */
    val indicatorList = mutableStateListOf<FuncEntity>()
    /**
     * The complete question list from the init loader; questionNumList is always re-derived from
     * it by filtering on rangeSelectList.
     */
    private val originQuestionNumList = mutableListOf<QuestionNumEntity>()
    /**
     * Score-rate bands whose ids equal their index in this list.
     */
    val originRateRangeList = mutableStateListOf<RateRangeEntity>()
    /**
     * Ids of the bands currently selected in the filter; init() starts it with every band.
     */
    val rangeSelectList = mutableStateListOf<Int>()
    val questionNumList = mutableStateListOf<QuestionNumEntity>()
    /**
     * Sibling sub-questions of the selected homework question, filled only on the homework path.
     */
    val subQuestionNumList = mutableStateListOf<QuestionNumEntity>()

    //内部弹窗UI
    val criteriaState = MutableStateFlow(CommentDetailUiState.CriteriaState())
    val distState = MutableStateFlow(CommentDetailUiState.StudentDistState())
    /**
     * Students shown in the distribution dialog, replaced on each ShowDist intent.
     */
    val distList = mutableStateListOf<AnswerStudent>()
    /**
     * Level segments keyed by criterion title; rebuilt for each composite homework question.
     */
    val levelProgressMap = mutableStateMapOf<String, List<MultiProgressSegment>>()
    /**
     * Similar questions for the current question, cleared before each load.
     */
    val similarQuestionList = mutableStateListOf<QuestionDivEntity>()

    override fun onCleared() {
        // Drops the cached API responses when this screen goes away, so a new screen starts with
        // fresh data.
        ApiCommentManager.clearCache()
        ApiLibResourceImpl.clearCache()
        super.onCleared()
    }

    /**
     * The three Init intents run their steps in sequence inside one coroutine. The loaders read
     * internalState, so the state copy must come before them, and refreshDetail must come last
     * because it needs the chosen questionNum.
     */
    fun dispatch(intent: CommentDetailIntent) {
        when (intent) {
            is CommentDetailIntent.Init -> {
                viewModelScope.launch {
                    if (ClientUtil.isDebug()) {
                        Log.i("CommentWTF", "Init")
                    }
                    // A null defQuestionNum becomes blank, which tells the loader to pick the
                    // first question.
                    internalState.value = internalState.value.copy(
                        commentMode = intent.commentMode,
                        mode = intent.mode,
                        isUnion = intent.isUnion,
                        statID = intent.statID,
                        schoolID = intent.schoolID,
                        classNum = intent.classNum,
                        classType = intent.classType,
                        subjectID = intent.subjectID,
                        questionNum = intent.defQuestionNum ?: ""
                    )
                    // Order matters here: bands first, then questions mapped onto those bands,
                    // then the detail for the chosen question.
                    init()
                    initStatistic()
                    refreshDetail()
                }
            }

            is CommentDetailIntent.InitTemp -> {
                viewModelScope.launch {
                    // statID is not set here; refreshExam picks the temporary request only when
                    // statID equals -1.
                    internalState.value = internalState.value.copy(
                        commentMode = intent.commentMode,
                        mode = intent.mode,
                        examID = intent.examID,
                        schoolID = intent.schoolID,
                        classNum = intent.classNum,
                        classType = intent.classType,
                        subjectID = intent.subjectID,
                        type = intent.type,
                        questionNum = intent.defQuestionNum ?: "",
                        sheetDetailID = intent.sheetDetailID,
                        markInfoPointID = intent.markInfoPointID,
                    )
                    init()
                    initTemp()
                    refreshDetail()
                }
            }

            is CommentDetailIntent.InitHomework -> {
                viewModelScope.launch {
                    // No stat or exam ids are set; refreshDetail takes the homework path only when
                    // the given commentMode is 3.
                    internalState.value = internalState.value.copy(
                        commentMode = intent.commentMode,
                        isWhole = intent.isWhole,
                        homeworkID = intent.homeworkID,
                        homeworkScoreMode = intent.homeworkScoreMode,
                        classNum = intent.classNum,
                        subjectID = intent.subjectID,
                        questionNum = intent.defQuestionNum ?: ""
                    )
                    if (ClientUtil.isDebug()) {
                        Log.i("HomeworkQu", intent.defQuestionNum ?: "!!!!")
                    }
                    init()
                    initHomework()
                    refreshDetail()
                }
            }

            is CommentDetailIntent.RefreshAll -> {
                viewModelScope.launch {
                    // isForced bypasses the cached homework response; the exam path ignores the
                    // flag.
                    refreshDetail(isForced = true)
                }
            }

            is CommentDetailIntent.ClickQuestionNum -> {
                // Clicks are ignored while a question is loading, so a second request cannot
                // overwrite the first one's results.
                if (questionState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
                        // Selecting a question does not check the band filter, so any number from
                        // the list can be chosen.
                        internalState.value = internalState.value.copy(questionNum = intent.questionNum)
                        refreshDetail()
                    }
                }
            }

            is CommentDetailIntent.ClickRateRange -> {
                // Uses the same loading guard as ClickQuestionNum.
                if (questionState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
                        // At least one rate band must stay selected; clicking the only selected
                        // band does nothing.
                        if (rangeSelectList.size == 1 && rangeSelectList.contains(intent.rangeID)) return@launch
                        if (rangeSelectList.contains(intent.rangeID)) {
                            rangeSelectList.remove(intent.rangeID)
                        } else {
                            rangeSelectList.add(intent.rangeID)
                        }
                        // Filtering always starts from the full list, so re-selecting a band
                        // restores its questions. For example, deselecting band 0 hides every
                        // question whose rate is below 0.2.
                        val list = originQuestionNumList.filter { it.rangeID in rangeSelectList }
                        questionNumList.clear()
                        questionNumList.addAll(list)
                        // If the current question is still visible after filtering, nothing is
                        // reloaded; otherwise the first visible question is selected, or an empty
                        // number when none remain.
                        if (questionNumList.any { it.questionNum == internalState.value.questionNum }) return@launch
                        val questionNum = questionNumList.firstOrNull()?.questionNum ?: ""
                        internalState.value = internalState.value.copy(questionNum = questionNum)
                        refreshDetail()
                    }
                }
            }

            is CommentDetailIntent.ClickIndicator -> {
                if (questionState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
                        // Any route is stored, but only answer_anal and similar_qu trigger a load,
                        // because answer_stat data is already filled during refresh.
                        indicatorState.value = indicatorState.value.copy(intent.entity.route)
                        when (intent.entity.route) {
                            "answer_anal" -> refreshAnswerAnalysis()
                            "similar_qu" -> refreshSimilarQuestion()
                        }
                    }
                }
            }

            is CommentDetailIntent.ExpandQuestion -> {
                // Toggles expansion locally with no request; every question refresh resets it to
                // false.
                questionState.value = questionState.value.copy(isExpand = !questionState.value.isExpand)
            }

            is CommentDetailIntent.ShowCriteria -> {
                viewModelScope.launch {
                    showCriteria(intent.isShow, intent.title)
                }
            }

            is CommentDetailIntent.ShowDist -> {
                // Runs synchronously with no coroutine, because the dialog data comes from the
                // intent's entity rather than from a request.
                distList.clear()
                // A null entity clears the list and title; used when the distribution dialog is
                // closed.
                distList.addAll(intent.entity?.studentList.orEmpty())
                // Worked example: with homeworkScoreMode 1, an entity with answer A, count 3 and
                // proportion 0.25 gives the title 得分率：A（3人，25%）; any other mode uses the 等级： label
                // instead.
                val title = intent.entity?.let {
                    buildString {
                        if (internalState.value.homeworkScoreMode == 1) {
                            append("得分率：")
                        } else {
                            append("等级：")
                        }
                        // Proportion is a fraction and is shown as a percentage, e.g. 0.25 becomes
                        // "25%".
                        append(it.answer).append("（").append(it.count).append("人，")
                            .append(it.proportion.times(100).scaleNumber() + "%").append("）")
                    }
                }.orEmpty()
                distState.value = distState.value.copy(intent.isShow, title)
            }
        }
    }

    private fun init() {
        // Five score-rate bands of width 0.2 covering 0.0 to 1.0; each band is half-open [min,
        // max) and the top edge 1.0 is caught separately by the caller.
        val list = listOf(
            Triple(0.0, 0.2, Color(0xFFF75255)),
            Triple(0.2, 0.4, Color(0xFFF19C45)),
            Triple(0.4, 0.6, Color(0xFF846EF6)),
            Triple(0.6, 0.8, Color(0xFF3F87F4)),
            Triple(0.8, 1.0, Color(0xFF1BB66B))
        )
        // init() appends without clearing, so each Init intent adds five more ranges and ids; ids
        // are the list indices 0..4, which the rate lookups and rangeSelectList rely on.
        list.forEachIndexed { index, (min, max, color) ->
            originRateRangeList += RateRangeEntity(index, min, max, color)
            rangeSelectList += index//默认添加全部的分档索引
        }
    }

    /**
     * Loads class score rates for the stat exam, maps each question onto a band, chooses the
     * initial question and shows the full list.
     */
    private suspend fun initStatistic() {
        val resp =
            ApiCommentManager.classScoreRate(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.classNum,
                internalState.value.subjectID,
                internalState.value.classType
            )
        if (!resp.isSuccess) {
            questionState.value = questionState.value.copy(loading = LoadingState.ERROR.apply {
                message = resp.msg ?: "讲评错误"
            })
            return
        }
        // True only when every non-null question has knowledge points; an empty or missing list
        // gives true for an empty list and false for null data. This gates the similar-question
        // button in refreshExam.
        val allHasKnowledge = resp.data?.filterNotNull()?.all { it.haveKnowledge == 1 } ?: false
        // Stored in internalState because refreshExam checks it before offering similar questions.
        internalState.value = internalState.value.copy(isAllHasKnowledge = allHasKnowledge)
        //转化为本地Entity 获取到所有的题号并选取题号设置给状态
        originQuestionNumList.addAll(resp.data?.filterNotNull()?.map { pd ->
            val rate = (pd.classScoreRate ?: 0.0) / 100
            // Rate is the server percentage divided by 100, e.g. 73.0 becomes 0.73 and lands in
            // band 3 (0.6..<0.8). Values at or below 0 go to the lowest band and values at or
            // above 1 go to the highest, so first{} never misses for in-range input; a NaN rate
            // would match no band and throw.
            val range = when {
                // minBy/maxBy throw on an empty list, so init() must run before this mapping.
                rate <= 0.0 -> originRateRangeList.minBy { it.min }
                rate >= 1.0 -> originRateRangeList.maxBy { it.max }
                else -> originRateRangeList.first { rate in it.min..<it.max }
            }
            // A null questionOrder becomes "-", so several unnumbered questions can share that
            // number, and lookups by questionNum will find only the first of them.
            QuestionNumEntity(
                pd.questionOrder ?: "-",
                range.id,
                range.color,
                pd.statClassId ?: -1,
                pd.statSchoolId ?: -1,
                pd.statUnionId,
                isObjective = pd.isObjective.let { it == 1 },
                isComposite = false,
                selectType = -1,
                sheetDetailID = -1,
                markInfoPointID = -1,
                isItemScore = pd.type.let { it == 1 },
                hasKnowledge = pd.haveKnowledge.let { it == 1 },
                materialQuestionNum = pd.materialGroup
                    ?.filterNotNull()
                    ?.map { qd -> qd.questionOrder ?: "-" }.orEmpty()
            )
        }.orEmpty())
        //设置获取到的试卷ID
        val paperId = resp.data?.filterNotNull()?.firstOrNull()?.examPaperId ?: -1
        //设置获取到的初始题号
        val targetQuestion =
            internalState.value.questionNum.ifBlank { originQuestionNumList.firstOrNull()?.questionNum ?: "" }
        // rangeIdSet records every band id, matching the all-selected starting filter.
        internalState.value = internalState.value.copy(
            examPaperID = paperId,
            questionNum = targetQuestion,
            rangeIdSet = originRateRangeList.map { it.id }.toSet()
        )
        // The visible list starts unfiltered because init() selected every band.
        questionNumList.addAll(originQuestionNumList)

    }

    /**
     * Same band mapping as initStatistic, for the temporary exam request, which also sends the
     * current questionNum and the point and sheet ids. In the mapped entities, statUnionID is
     * always null, and the sheet and point ids come from each row.
     */
    private suspend fun initTemp() {
        val resp =
            ApiCommentManager.tempClassScoreRate(
                internalState.value.examID,
                internalState.value.classType,
                internalState.value.classNum,
                internalState.value.subjectID,
                internalState.value.questionNum,
                internalState.value.markInfoPointID,
                internalState.value.sheetDetailID,
                internalState.value.type
            )
        // On failure nothing is added and no error state is set; refreshDetail then sees an empty
        // question list and shows the empty state.
        if (!resp.isSuccess) {
            return
        }
        // Unlike initStatistic, one flag for the whole list is copied into each entity's
        // hasKnowledge, and it is not stored in internalState.
        val hasK = resp.data?.filterNotNull()?.all { it.haveKnowledge == 1 } ?: false
        // Each row's rate is converted and banded in the same way as in initStatistic, with each
        // row's own sheetDetailId and markInfoPointId kept.
        originQuestionNumList.addAll(resp.data?.filterNotNull()?.map { pd ->
            val rate = (pd.classScoreRate ?: 0.0) / 100
            val range = when {
                rate <= 0.0 -> originRateRangeList.minBy { it.min }
                rate >= 1.0 -> originRateRangeList.maxBy { it.max }
                else -> originRateRangeList.first { rate in it.min..<it.max }
            }
            QuestionNumEntity(
                pd.questionOrder ?: "-",
                range.id,
                range.color,
                pd.statClassId ?: -1,
                pd.statSchoolId ?: -1,
                null,
                isObjective = pd.isObjective.let { it == 1 },
                isComposite = false,
                selectType = -1,
                sheetDetailID = pd.sheetDetailId ?: -1,
                markInfoPointID = pd.markInfoPointId ?: -1,
                isItemScore = pd.type.let { it == 1 },
                hasKnowledge = hasK,
                materialQuestionNum = pd.materialGroup
                    ?.filterNotNull()
                    ?.map { qd -> qd.questionOrder ?: "-" }.orEmpty()
            )
        }.orEmpty())
        // A questionNum passed in with the intent wins; otherwise the first loaded question is
        // used.
        val targetQuestion =
            internalState.value.questionNum.ifBlank { originQuestionNumList.firstOrNull()?.questionNum ?: "" }
        val paperId = resp.data?.filterNotNull()?.firstOrNull()?.examPaperId ?: -1
        internalState.value = internalState.value.copy(
            examPaperID = paperId,
            questionNum = targetQuestion,
            rangeIdSet = originRateRangeList.map { it.id }.toSet()
        )
        questionNumList.addAll(originQuestionNumList)
    }

    /**
     * Picks the detail endpoint by isWhole. The trailing true is the cache flag, so the first
     * non-forced call in refreshHomework can reuse this response.
     */
    private suspend fun initHomework() {
        // The state is set to LOADING both before and after the request; refreshDetail later
        // replaces it with IDLE, ERROR or EMPTY.
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
        val resp = if (internalState.value.isWhole) {
            ApiCommentManager.homeworkCommentDetailV3(
                internalState.value.homeworkID,
                internalState.value.classNum,
                true
            )
        } else {
            ApiCommentManager.homeworkCommentDetail(
                internalState.value.homeworkID,
                internalState.value.classNum,
                true,
            )
        }
        if (!resp.isSuccess) {
            questionState.value = questionState.value.copy(loading = LoadingState.ERROR.apply {
                message = resp.msg
            })
            return
        }
        // With no questions, the state stays EMPTY and the list stays empty, so refreshDetail
        // keeps EMPTY as well.
        if (resp.data?.questions.isNullOrEmpty()) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
            return
        }
        // Each sub-question (questionObj item) becomes its own entry; materialQuestionNum lists
        // all siblings under the same parent so refreshHomework can show them together.
        resp.data?.questions?.filterNotNull()?.forEach { x1 ->
            x1.questionObj?.filterNotNull()?.forEach { x2 ->
                val rate = (x2.classScoreRate ?: 0.0) / 100
                val range = when {
                    rate <= 0.0 -> originRateRangeList.minBy { it.min }
                    rate >= 1.0 -> originRateRangeList.maxBy { it.max }
                    else -> originRateRangeList.first { rate in it.min..<it.max }
                }
                // Stat ids are -1 because the homework path looks questions up by questionNum
                // only. isComposite is true for selectType 6, which switches refreshHomework to
                // the composition statistics request.
                val qd = QuestionNumEntity(
                    x2.questionOrder ?: "-",
                    range.id,
                    range.color,
                    -1,
                    -1,
                    -1,
                    isObjective = x1.isObjective == 1,
                    isComposite = x1.selectType == 6,
                    selectType = x1.selectType ?: -1,
                    sheetDetailID = -1,
                    markInfoPointID = -1,
                    isItemScore = false,
                    hasKnowledge = x2.knowledgeList?.filterNotNull().orEmpty().isNotEmpty(),
                    materialQuestionNum = x1.questionObj
                        .filterNotNull()
                        .map { it.questionOrder ?: "-" })
                originQuestionNumList.add(qd)
            }
        }
        // A questionNum from the intent is kept even if no entry matches, because refreshHomework
        // falls back to the first entry in that case.
        val targetQuestion =
            internalState.value.questionNum.ifBlank { originQuestionNumList.first().questionNum }
        internalState.value = internalState.value.copy(
            questionNum = targetQuestion,
            rangeIdSet = originRateRangeList.map { it.id }.toSet()
        )
        questionNumList.addAll(originQuestionNumList)
        // Left as LOADING here; refreshHomework sets the final state.
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
    }

    /**
     * Mode 3 is homework comment; every other mode goes through the exam path. The empty check
     * runs after either path so a filtered-out list overrides the loaded state.
     */
    private suspend fun refreshDetail(isForced: Boolean = false) {
        // Any mode other than 3, including the temporary exam mode, goes through refreshExam.
        if (internalState.value.commentMode == 3) {//作业讲评
            refreshHomework(isForced)
        } else {
            refreshExam()
        }
        if (questionNumList.isEmpty()) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
        }
    }

    /**
     * Loads the selected exam question's detail, builds the panel buttons, and fills the question
     * text, score summaries and answer statistics. It ends in IDLE unless the request fails or no
     * question exists.
     */
    private suspend fun refreshExam() {
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
        // Falls back to the first known question when the selected number no longer exists, so a
        // stale number still shows something.
        val questionEntity =
            originQuestionNumList.firstOrNull { it.questionNum == internalState.value.questionNum }
                ?: originQuestionNumList.firstOrNull()
        if (questionEntity == null) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
            return
        }
        // statID of -1 means the temporary exam path set up by InitTemp, which identifies
        // questions by sheetDetailID and markInfoPointID instead of stat IDs.
        val resp = if (internalState.value.statID != -1) {
            ApiCommentManager.paperCommentDetail(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.classType,
                internalState.value.classNum,
                internalState.value.subjectID,
                questionEntity.isObjective,
                questionEntity.statClassID,
                questionEntity.statSchoolID,
                questionEntity.statUnionID,
                if (questionEntity.isItemScore) 1 else 0
            )
        } else {
            // The temporary request uses examID together with the entity's sheet and point ids
            // instead of stat ids.
            ApiCommentManager.tempPaperCommentDetail(
                internalState.value.examID,
                internalState.value.classNum,
                internalState.value.questionNum,
                internalState.value.subjectID,
                questionEntity.sheetDetailID,
                questionEntity.markInfoPointID,
                if (questionEntity.isItemScore) 1 else 0
            )
        }
        if (!resp.isSuccess) {
            questionState.value = questionState.value.copy(loading = LoadingState.ERROR.apply {
                message = resp.msg
            })
            return
        }
        // Buttons from the previous question are dropped before the new ones are decided.
        indicatorList.clear()
        //存在题目ID且题干不为空时显示功能按钮
        val questionNum = resp.data?.questionIds?.split(",")?.size ?: 0
        if (questionNum > 0 && !resp.data?.question.isNullOrBlank()) {
            indicatorList.add(FuncEntity(name = "答案解析", route = "answer_anal"))
            indicatorList.add(FuncEntity(name = "答题统计", route = "answer_stat"))
            // Similar questions need the school version at or above EXACT, knowledge on every
            // question and on this one, and a non-homework mode.
            if (ProfileCache.schoolVersion.id >= SchoolVersion.EXACT.id
                && internalState.value.isAllHasKnowledge
                && internalState.value.commentMode != 3
                && questionEntity.hasKnowledge
            ) {
                indicatorList.add(FuncEntity(name = "显示同类题", route = "similar_qu"))
            }
        }
        // Only the first id in questionIds is kept as the current question id; a non-numeric value
        // gives -1.
        val qId = resp.data?.questionIds?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1
        // A missing average or rate shows "-", so an average with a null rate gives
        // "<average>分/-". The union text is empty when either union value is missing or equals -1.
        // knowledgeNames "a#b##" becomes [a, b] because blank pieces are dropped.
        questionState.value = questionState.value.copy(
            currentQuestionNum = questionEntity,
            questionID = qId,
            isItemScore = questionEntity.isItemScore,
            isObjective = questionEntity.isObjective,
            selectType = questionEntity.selectType,
            question = resp.data?.question ?: "",
            content = resp.data?.content ?: "",
            knowledgeList = resp.data?.knowledgeNames?.split("#")?.filterNot { it.isBlank() }.orEmpty(),
            classScoreText = "${resp.data?.classAvgScore?.let { it.scaleNumber() + "分" } ?: "-"}/${resp.data?.classScoreRate?.let { it.scaleNumber() + "%" } ?: "-"}",
            gradeScoreText = "${resp.data?.schoolAvgScore?.let { it.scaleNumber() + "分" } ?: "-"}/${resp.data?.schoolScoreRate?.let { it.scaleNumber() + "%" } ?: "-"}",
            unionScoreText = if ((resp.data?.unionAvgScore ?: -1.0) != -1.0 && (resp.data?.unionScoreRate ?: -1.0) != -1.0) "${resp.data?.unionAvgScore?.let { it.scaleNumber() + "分" } ?: ""}/${resp.data?.unionScoreRate?.let { it.scaleNumber() + "%" } ?: ""}" else "",
            isExpand = false
        )
        //答题统计
        answerStatisticState.value = answerStatisticState.value.copy(
            rightAnswer = resp.data?.rightAnswer ?: "",
            answers = resp.data?.questionAnswerVOS?.filterNotNull()?.map {
                // Proportion arrives as a percentage and is stored as a fraction, e.g. 40.0
                // becomes 0.4. An option is marked right only for objective questions whose item
                // equals rightAnswer exactly.
                AnswerStatisticEntity(
                    it.item ?: "-", it.total ?: 0,
                    (it.proportion ?: 0.0) / 100, isRight = questionEntity.isObjective && it.item == resp.data?.rightAnswer
                )
            }.orEmpty()
        )
        //默认选中答题统计
        indicatorState.value = indicatorState.value.copy("answer_stat")
        // Clears the analysis from the previous question so the panel reloads when it is opened
        // again.
        answerAnalysisState.value = answerAnalysisState.value.copy(
            isNotCurrent = false,
            question = "",
            answer = "",
            analysis = "",
            analyse = "",
            ability = ""
        )
        // IDLE is set only after every dependent state has been written, so the UI never shows a
        // partly updated question.
        questionState.value = questionState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Loads the selected homework sub-question from the detail response, choosing the parent for
     * the stem and the sub-question for scores, answers and ids. Composite questions get an extra
     * statistics request, a radar chart and level bars.
     */
    private suspend fun refreshHomework(isForced: Boolean) {
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
        val questionEntity =
            originQuestionNumList.firstOrNull { it.questionNum == internalState.value.questionNum }
                ?: originQuestionNumList.firstOrNull()
        if (questionEntity == null) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
            return
        }
        // Cleared first so siblings from the previous question never mix with the new group.
        subQuestionNumList.clear()
        // Sibling sub-questions of the selected question, taken from the same parent group.
        subQuestionNumList.addAll(originQuestionNumList.filter { it.questionNum in questionEntity.materialQuestionNum })

        // isForced turns the cache flag off, so RefreshAll fetches fresh data while question
        // switches reuse the cached response.
        val resp = if (!internalState.value.isWhole) {
            ApiCommentManager.homeworkCommentDetail(
                internalState.value.homeworkID,
                internalState.value.classNum,
                !isForced
            )
        } else {
            ApiCommentManager.homeworkCommentDetailV3(
                internalState.value.homeworkID,
                internalState.value.classNum,
                !isForced
            )
        }
        // base is the parent question holding the selected sub-question; the stem text comes from
        // it, while scores and answers come from the sub-question detail.
        val base = resp.data?.questions?.filterNotNull()?.firstOrNull {
            it.questionObj?.filterNotNull()
                ?.any { qd -> qd.questionOrder == questionEntity.questionNum } == true
        }
        // Sub-questions are matched across all parents by questionOrder, and the first match wins.
        val detail = resp.data?.questions?.filterNotNull()?.flatMap { it.questionObj?.filterNotNull().orEmpty() }
            ?.firstOrNull { it.questionOrder == questionEntity.questionNum }
        val classScoreText: String
        val gradeScoreText: String
        // Level mode (0) shows only rates; score mode shows average score/rate, e.g. "8.5分/85%".
        if (internalState.value.homeworkScoreMode == 0) {//等级模式
            classScoreText =
                "${detail?.classScoreRate?.let { it.scaleNumber() + "%" } ?: "-"}"
            gradeScoreText =
                "${detail?.gradeScoreRate?.let { it.scaleNumber() + "%" } ?: "-"}"
        } else {
            classScoreText =
                "${detail?.classAvgScore?.let { it.scaleNumber() + "分" } ?: "-"}/${detail?.classScoreRate?.let { it.scaleNumber() + "%" } ?: "-"}"
            gradeScoreText =
                "${detail?.gradAvgScore?.let { it.scaleNumber() + "分" } ?: "-"}/${detail?.gradeScoreRate?.let { it.scaleNumber() + "%" } ?: "-"}"
        }
        // The sheetDetailID and sheetUUID stored here are read later by the composite statistics,
        // criteria and answer-analysis requests.
        questionState.value = questionState.value.copy(
            currentQuestionNum = questionEntity,
            questionID = detail?.questionId ?: -1,
            isObjective = questionEntity.isObjective,
            selectType = questionEntity.selectType,
            isComposite = questionEntity.isComposite,
            isItemScore = questionEntity.isItemScore,
            question = base?.question ?: "",
            rightAnswer = detail?.rightAnswer,
            sheetDetailID = detail?.sheetDetailId ?: -1,
            sheetUUID = detail?.sheetUUID ?: "",
            knowledgeList = detail?.knowledgeList?.filterNotNull().orEmpty(),
            classScoreText = classScoreText,
            gradeScoreText = gradeScoreText,
            isRegionalStyle = base?.regionalStyle == 1,
            isExpand = false
        )
        //判断是否需要显示答案解析按钮
        val noAnalysis = (detail?.hwQuestionId ?: 0) <= 0 || detail?.rightAnswer.isNullOrBlank()
        indicatorList.clear()
        if (!noAnalysis) {
            indicatorList.add(FuncEntity(name = "答案解析", route = "answer_anal"))
            indicatorList.add(FuncEntity(name = "答题统计", route = "answer_stat"))
        }
        //答题统计详情
        if (questionState.value.currentQuestionNum?.isComposite != true) {//非组合题
            answerStatisticState.value = answerStatisticState.value.copy(
                rightAnswer = detail?.rightAnswer ?: "",
                answers = detail?.options?.filterNotNull()?.map {
                    AnswerStatisticEntity(
                        it.item ?: "-", it.total ?: 0,
                        (it.proportion ?: 0.0) / 100, isRight = questionEntity.isObjective && it.item == detail.rightAnswer
                    )
                }.orEmpty()
            )
        } else {//组合题需要在这里发起并进行解析
            // Uses sheetDetailID from questionState, which was written just above, so the
            // questionState update must stay before this request.
            val cac =
                ApiCommentManager.compositionAnswerStatistic(
                    internalState.value.homeworkID,
                    questionState.value.sheetDetailID,
                    internalState.value.classNum ?: ""
                )
            // The result of this call is not used here.
            ApiCommentManager.compositionAnswerStatisticStr(
                internalState.value.homeworkID,
                questionState.value.sheetDetailID,
                internalState.value.classNum ?: ""
            )
            // Rates are fractions: a rate of 0.8567 is multiplied by 100 to 85.67, formatted by
            // scaleNumber(2), and then "%" is appended. The raw fractions are also kept as floats.
            val criteriaMapped =
                cac.data?.scoringCriteria?.filterNotNull()?.map { sc ->
                    ScoringCriteriaEntity(
                        sc.title ?: "",
                        sc.classScoreRate?.times(100)?.scaleNumber(2)?.let { "$it%" } ?: "-",
                        sc.score?.scaleNumber(2) ?: "-",
                        sc.classScoreRate?.toFloat() ?: 0f,
                        sc.gradeScoreRate?.toFloat() ?: 0f
                    )
                }.orEmpty()
            // Rebuilds levelProgressMap for this question from the same composition response.
            parseMultiProgress(cac.data)
            answerStatisticState.value = answerStatisticState.value.copy(
                classWholeComment = cac.data?.classWholeComment,
                rightAnswer = detail?.rightAnswer ?: "",
                answers = cac.data?.options?.filterNotNull()?.map {
                    // Composite options also list the students who chose each one. A student's
                    // level is the first element of CompositeUtil.getLevel's result, cast to
                    // String.
                    AnswerStatisticEntity(
                        it.item ?: "-", it.total ?: 0,
                        (it.proportion ?: 0.0) / 100, isRight = questionEntity.isObjective && it.item == detail?.rightAnswer,
                        students = it.students?.filterNotNull()?.map { ss ->
                            AnswerStudent(
                                ss.studentId ?: -1,
                                ss.name ?: "",
                                ss.actualScore?.scaleNumber(2) ?: "",
                                level = CompositeUtil.getLevel(ss.actualScore).first as String,
                                hwRecordID = ss.hwRecordId,
                                hwRecordStudentID = ss.hwRecordStudentId
                            )
                        }.orEmpty()
                    )
                }.orEmpty(),
                radar = parseRadarPlot(cac.data),
                criteria = criteriaMapped
            )
        }
        //清空答案解析并设置默认选中答题统计
        answerAnalysisState.value = answerAnalysisState.value.copy(
            isNotCurrent = false,
            question = "",
            answer = "",
            analysis = "",
            analyse = "",
            ability = ""
        )
        // Both homework and exam refreshes leave the answer-statistics panel active.
        indicatorState.value = indicatorState.value.copy("answer_stat")
        questionState.value = questionState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Builds a polar area chart with one axis per scoring criterion and class and grade series.
     * Rates are converted to percentages with two decimals half-up, e.g. 0.8567 becomes 85.67,
     * matching yAxisMax 100 and the "%" tooltip suffix.
     */
    private fun parseRadarPlot(data: CompositionAnswerStatisticData?) =
        if (data == null) null else {
            val seriesArray = ArrayList<Any>()
            val classScoreArray = ArrayList<AADataElement?>()
            val gradeScoreArray = ArrayList<AADataElement?>()
            val classOptionsArray = ArrayList<String>()

            // Each criterion adds exactly one category and one point per series, so categories and
            // data stay index-aligned even when a rate is null.
            data.scoringCriteria?.filterNotNull()?.forEach {
                // A null rate stays a null point; connectNulls below joins the line across it.
                classScoreArray.add(AADataElement().y(it.classScoreRate?.toBigDecimal()?.multiply(BigDecimal(100))?.setScale(2, RoundingMode.HALF_UP)?.toDouble()))
                gradeScoreArray.add(AADataElement().y(it.gradeScoreRate?.toBigDecimal()?.multiply(BigDecimal(100))?.setScale(2, RoundingMode.HALF_UP)?.toDouble()))
                classOptionsArray.add(it.title ?: "-")
            }
            val classAvgScoreSeriesDict = AASeriesElement()
                .name("班级均分")
                .color("#5B8FF9")
                .data(classScoreArray.toTypedArray())

            seriesArray.add(classAvgScoreSeriesDict)
            val gradeAvgScoreSeriesDict = AASeriesElement()
                .name("年级均分")
                .color("#FF4646")
                .data(gradeScoreArray.toTypedArray())

            seriesArray.add(gradeAvgScoreSeriesDict)
            val chartOptions = AAChartModel()
                .chartType(AAChartType.Area)
                .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
                .markerRadius(3f)
                .markerSymbol(AAChartSymbolType.Circle)
                .xAxisGridLineWidth(1f)
                .polar(true)
                .yAxisTitle("")
                .yAxisMax(100)
                .categories(classOptionsArray.toTypedArray())
                .series(seriesArray.toTypedArray())
                .tooltipValueSuffix("%")
                .aa_toAAOptions()

            // Options that AAChartModel does not expose are set on the converted AAOptions; the
            // null-safe calls skip any section that the conversion left null.
            chartOptions.apply {
                // Polygon interpolation draws the radial grid as polygons rather than circles,
                // with one ring every 10 units up to the 100 maximum.
                yAxis?.gridLineInterpolation("polygon")?.tickInterval(10)
                xAxis?.lineWidth(0f)
                plotOptions?.series?.connectNulls(true)
                // Placing tick marks "on" puts each criterion on its own axis line rather than
                // between lines.
                xAxis?.tickmarkPlacement("on")
                xAxis?.labels(
                    AALabels()
                        .style(
                            AAStyle()
                                .fontSize(8)
                                .textOverflow("none")
                                .whiteSpace("normal")
                                .textOutline("none")
                        )
                )
            }
        }

    /**
     * Turns each criterion's level-to-count JSON object into bar segments, e.g. {"A":3,"B":1}
     * gives A=0.75 and B=0.25. Non-integer values count as 0 and zero counts are dropped. A
     * criterion whose total is 0 gets an empty list. Criteria with the same or a null title
     * overwrite each other under one key.
     */
    private fun parseMultiProgress(data: CompositionAnswerStatisticData?) = data?.let {
        // Clearing happens only for non-null data, so a null response keeps the previous
        // question's bars.
        levelProgressMap.clear()
        it.scoringCriteria?.filterNotNull()?.forEach { scoring ->
            val jsonStr = scoring.studentCompositionMap
                ?.takeIf { el -> !el.isJsonNull } ?: return@forEach
            try {
                // A value that is not an object throws here; the catch only logs it, and the
                // criterion is left out of the map.
                val jsonObj = jsonStr.asJsonObject
                val segments = mutableListOf<MultiProgressSegment>()
                // Keys come from keySet, so the has check always passes. The total uses the same
                // per-value fallback as the segment loop, so for non-negative counts the segment
                // proportions sum to 1.
                val totalStudents = jsonObj.keySet().sumOf { k ->
                    if (jsonObj.has(k)) {
                        try {
                            jsonObj[k].asInt
                        } catch (e: Exception) {
                            0
                        }
                    } else 0
                }
                if (totalStudents > 0) {
                    jsonObj.keySet().forEach { key ->
                        if (jsonObj.has(key)) {
                            val count = try {
                                jsonObj[key].asInt
                            } catch (e: Exception) {
                                0
                            }
                            if (count > 0) {
                                segments.add(
                                    MultiProgressSegment(
                                        proportion = count.toFloat() / totalStudents,
                                        color = CompositeUtil.getProgressColor(key),
                                        label = key
                                    )
                                )
                            }
                        }
                    }
                }
                levelProgressMap[scoring.title ?: ""] = segments
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Loads the answer-analysis panel, using questionState.questionID in exam modes or
     * sheetDetailID and sheetUUID in homework mode; it runs only from ClickIndicator.
     */
    private suspend fun refreshAnswerAnalysis() {
        answerAnalysisState.value = answerAnalysisState.value.copy(loading = LoadingState.LOADING)
        // In exam mode a failed request leaves the analysis state stuck in LOADING. isNotCurrent
        // is set when the returned id differs from the requested question.
        if (internalState.value.commentMode != 3) {
            val resp =
                ApiCommentManager.questionDetailComment(questionState.value.questionID)
            if (!resp.isSuccess) return
            answerAnalysisState.value = answerAnalysisState.value.copy(
                LoadingState.IDLE,
                resp.data?.id != questionState.value.questionID,
                question = resp.data?.question ?: "",
                answer = resp.data?.answer ?: "",
                analysis = resp.data?.analysis ?: "",
                analyse = resp.data?.analyse ?: "",
                ability = resp.data?.ability ?: ""
            )
        } else {
            // The homework path fills only the answer and analysis fields and does not check
            // isSuccess.
            val resp = ApiLibHomeworkImpl
                .homeworkQuestionDetailComment(
                    questionState.value.sheetDetailID,
                    questionState.value.sheetUUID
                )
            answerAnalysisState.value = answerAnalysisState.value.copy(
                LoadingState.IDLE,
                isNotCurrent = false,
                question = "",
                answer = resp.data?.answer ?: "",
                analysis = resp.data?.analysis ?: "",
                analyse = "",
                ability = ""
            )
        }
    }

    /**
     * The old list is cleared before the request so stale questions are never shown beside new
     * ones.
     */
    private suspend fun refreshSimilarQuestion() {
        similarQuestionState.value = similarQuestionState.value.copy(loading = LoadingState.LOADING)
        similarQuestionList.clear()

        // The current question id is the base for the similar-question lookup.
        val base = questionState.value.questionID
        // Homework mode sends the homework id with type 1; the other modes send the exam paper id
        // with type 0.
        val paperOrHomeworkId =
            if (internalState.value.commentMode == 3) internalState.value.homeworkID
            else internalState.value.examPaperID
        val type = if (internalState.value.commentMode == 3) 1 else 0

        val list =
            ApiLibResourceImpl.similarQuestion(base, 1, sourceID = paperOrHomeworkId, type = type, isComment = true)
        similarQuestionList.addAll(
            list.data?.filterNotNull()?.filterNot { it.question.isNullOrEmpty() }?.mapIndexed { index, qd ->
                QuestionDivEntity(
                    title = "同类题${index + 1}",
                    pageNum = index,
                    id = qd.questionId ?: qd.id,
                    question = qd.question,
                    answer = qd.answer,
                    analysis = qd.analysis,
                    analyse = qd.analyse,
                    ability = qd.ability
                )
            }.orEmpty()
        )
        // IDLE is set without checking the response, so a failed lookup simply shows an empty
        // list.
        similarQuestionState.value = similarQuestionState.value.copy(loading = LoadingState.IDLE)
    }

    private suspend fun showCriteria(isShow: Boolean, title: String?) {
        // Closing also clears the title; the previous criteria list is kept until the next
        // successful open.
        if (!isShow) {
            criteriaState.value = criteriaState.value.copy(isShow = false, title = "")
            return
        }
        criteriaState.value = criteriaState.value.copy(loading = LoadingState.LOADING)
        // Uses homeworkID and sheetDetailID from the current homework question; a null title is
        // sent as blank.
        val resp = ApiCommentManager.compositionCriteriaDetail(
            internalState.value.homeworkID,
            questionState.value.sheetDetailID,
            internalState.value.classNum ?: "",
            title ?: ""
        )

        val criteriaList =
            resp.data.orEmpty()
                .filterNotNull()
                .map { piece ->
                    val list = piece.performanceList?.filterNotNull()?.map { pl ->
                        CriteriaStudentEntity(
                            pl.studentId ?: -1,
                            pl.studentName ?: "",
                            pl.scoreRate?.times(100)?.scaleNumber(2)?.let { "$it%" } ?: "-"
                        )
                    }.orEmpty()
                    // The count is the number of students listed under each criterion item.
                    CriteriaDetailEntity(
                        piece.item ?: "-",
                        list.size,
                        list
                    )
                }
        // isShow is set only after the response, so the dialog opens with its data in place. There
        // is no success check: whatever data came back, or none, becomes the criteria list, and
        // loading becomes IDLE either way.
        criteriaState.value = criteriaState.value.copy(
            LoadingState.IDLE,
            isShow = true,
            title = title ?: "",
            criteria = criteriaList
        )

    }

}
