/*
 * Backs the comment detail screen for exam, temporary-exam and homework question comments. One of
 * three init intents stores the context in internalState, builds five score-rate ranges, and loads
 * every question into originQuestionNumList, each tagged with a range by its class score rate. It
 * then calls refreshDetail, which loads the selected question through refreshExam or
 * refreshHomework depending on commentMode. Later intents change the current question or the range
 * filter and refresh again, or load a side panel on demand: answer analysis, similar questions,
 * mistake reasons or scoring criteria. Question, range and tab clicks are ignored while
 * questionState.loading is LOADING.
 */
package com.jalrenex.report.vm.comment

import androidx.compose.runtime.compositionLocalOf
import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.entity.QuestionDivEntity
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.AnswerStudent
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.RateRangeEntity
import com.jalrenex.report.ui.MultiProgressSegment
import kotlinx.coroutines.flow.MutableStateFlow
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.report.driver.comment.CommentDetailIntent
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.Color
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.storage.datastore.getSettingDataStore
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.report.entity.comment.ScoringCriteriaEntity
import com.jalrenex.lib.enums.homeworkLabel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticData
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import java.math.BigDecimal
import java.math.RoundingMode
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.report.entity.comment.CriteriaDetailEntity
import com.jalrenex.report.entity.comment.CriteriaStudentEntity

/**
 * Compose local used to hand this model down the tree; reading it where no value was provided
 * fails with an error instead of returning a default.
 */
val LocalCommentDetailVM = compositionLocalOf<CommentDetailVM> {
    error("No CommentDetailVM")
}

// Declares the state flows and observable lists that back the comment detail screen,
// and clears the cached API data when the model is cleared.
class CommentDetailVM(app: Application) : ComposeViewModel(app) {
    /**
     * Request context for every API call: mode, IDs, class, the current question number and the
     * score mode. The init intents fill it, and refreshDetail reads questionNum from it to pick
     * the question.
     */
    val internalState = MutableStateFlow(CommentDetailUiState.InternalState())
    /**
     * Everything shown for the current question, plus the loading flag that the question, range
     * and tab click intents check before doing anything.
     */
    val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())
    val answerStatisticState = MutableStateFlow(CommentDetailUiState.AnswerStatisticState())
    val answerAnalysisState = MutableStateFlow(CommentDetailUiState.AnswerAnalysisState())
    val similarQuestionState = MutableStateFlow(CommentDetailUiState.SimilarQuestionState())
    val mistakeReasonState = MutableStateFlow(CommentDetailUiState.MistakeReasonState())
    /**
     * Holds the selected tab's route; refreshExam and refreshHomework set it back to answer_stat
     * after each load.
     */
    val indicatorState = MutableStateFlow(CommentDetailUiState.IndicatorState())
    /**
     * Tabs offered for the current question; each refresh clears this list and rebuilds it.
     */
    val indicatorList = mutableStateListOf<FuncEntity>()
    /**
     * Every question produced by the init call, unfiltered. It is the source for questionNumList
     * and for the lookups in refreshExam and refreshHomework, and nothing here removes entries
     * from it.
     */
    private val originQuestionNumList = mutableListOf<QuestionNumEntity>()
    /**
     * The five score-rate ranges built in init, with ids 0 to 4 in ascending order of rate.
     */
    val originRateRangeList = mutableStateListOf<RateRangeEntity>()
    /**
     * Ids of the ranges currently shown. It starts with all five and never drops below one,
     * because ClickRateRange ignores a click on the only selected id.
     */
    val rangeSelectList = mutableStateListOf<Int>()
    /**
     * Questions whose range id is selected, kept in the order of originQuestionNumList.
     */
    val questionNumList = mutableStateListOf<QuestionNumEntity>()
    /**
     * For homework, the sub-questions that share the current question's parent, found through
     * materialQuestionNum.
     */
    val subQuestionNumList = mutableStateListOf<QuestionNumEntity>()
    val criteriaState = MutableStateFlow(CommentDetailUiState.CriteriaState())
    val distState = MutableStateFlow(CommentDetailUiState.StudentDistState())
    /**
     * Students of the answer row opened in the distribution dialog.
     */
    val distList = mutableStateListOf<AnswerStudent>()
    /**
     * Composite-question progress segments keyed by scoring criterion title, rebuilt by
     * parseMultiProgress.
     */
    val levelProgressMap = mutableStateMapOf<String, List<MultiProgressSegment>>()
    /**
     * Similar questions loaded by refreshSimilarQuestion; each load replaces the previous
     * contents.
     */
    val similarQuestionList = mutableStateListOf<QuestionDivEntity>()

    override fun onCleared() {
        ApiCommentManager.clearCache()
        ApiLibResourceImpl.clearCache()
        super.onCleared()
    }

    /**
     * Routes UI intents. Each init intent runs in one coroutine, so the question list is loaded
     * before refreshDetail reads it. Click intents launch their own coroutines.
     */
    fun dispatch(intent: CommentDetailIntent) {
        when (intent) {
            is CommentDetailIntent.Init -> viewModelScope.launch {
                if (ClientUtil.isDebug()) {
                    Log.i("CommentWTF", "Init")
                }
                // Exam comment context. scoreMode is fixed at 1 here, so ShowDist and the
                // mistake-reason table use their score-rate labels. Homework takes its score mode
                // from the intent instead.
                internalState.value = internalState.value.copy(
                    commentMode = intent.commentMode,
                    mode = intent.mode,
                    statID = intent.statID,
                    schoolID = intent.schoolID,
                    classNum = intent.classNum,
                    classType = intent.classType,
                    subjectID = intent.subjectID,
                    subjectName = intent.subjectName,
                    isUnion = intent.isUnion,
                    questionNum = intent.defQuestionNum ?: "",
                    scoreMode = 1,
                    examID = intent.examID
                )
                if (ClientUtil.isDebug()) {
                    Log.d("CmtQu", "分支1：${intent.defQuestionNum}")
                }
                // The order matters. init creates the rate ranges that initStatistic needs to tag
                // each question, and refreshDetail needs the question list that initStatistic
                // builds.
                init()
                initStatistic()
                refreshDetail()
            }

            is CommentDetailIntent.InitTemp -> viewModelScope.launch {
                // Temporary exam context. It keeps markInfoPointID and sheetDetailID, which the
                // temp endpoints use in place of stat IDs. statID is not written here, and
                // refreshExam picks the temp endpoint only when statID is -1.
                internalState.value = internalState.value.copy(
                    commentMode = intent.commentMode,
                    mode = intent.mode,
                    type = intent.type,
                    schoolID = intent.schoolID,
                    classNum = intent.classNum,
                    classType = intent.classType,
                    subjectID = intent.subjectID,
                    questionNum = intent.defQuestionNum ?: "",
                    markInfoPointID = intent.markInfoPointID,
                    sheetDetailID = intent.sheetDetailID,
                    examID = intent.examID
                )
                if (ClientUtil.isDebug()) {
                    Log.d("CmtQu", "分支2：${intent.defQuestionNum}")
                }
                init()
                initTemp()
                refreshDetail()

            }

            is CommentDetailIntent.InitHomework -> viewModelScope.launch {
                // Homework context. refreshDetail takes the homework path only when commentMode is
                // 3, so the value passed here decides which refresh runs.
                internalState.value = internalState.value.copy(
                    commentMode = intent.commentMode,
                    isWhole = intent.isWhole,
                    homeworkID = intent.homeworkID,
                    scoreMode = intent.homeworkScoreMode,
                    classNum = intent.classNum,
                    subjectID = intent.subjectID,
                    questionNum = intent.defQuestionNum ?: "",
                    sheetDetailID = intent.sheetDetailID
                )
                if (ClientUtil.isDebug()) {
                    Log.d("CmtQu", "分支3：${intent.defQuestionNum}")
                }
                init()
                initHomework()
                refreshDetail()
            }

            is CommentDetailIntent.RefreshAll -> viewModelScope.launch {
                // Forced refresh. refreshHomework then requests the detail with isCache false; the
                // exam path has no forced variant.
                refreshDetail(true)
            }

            is CommentDetailIntent.ClickQuestionNum -> {
                // Ignored while the current question is loading.
                if (questionState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
                        internalState.value = internalState.value.copy(
                            questionNum = intent.questionNum
                        )
                        if (ClientUtil.isDebug()) {
                            Log.d("CmtQu", "分支4：${intent.questionNum}")
                        }
                        refreshDetail()
                    }
                }
            }

            is CommentDetailIntent.ClickRateRange -> {
                if (questionState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
                        //只选中了一个，且这一个就是点击的，无需进行任何操作
                        if (rangeSelectList.size == 1 && rangeSelectList.contains(intent.rangeID)) {
                            return@launch
                        }
                        // Toggles the clicked range. Example: with all five selected, clicking id
                        // 2 leaves {0, 1, 3, 4} and hides questions whose class score rate falls
                        // in [0.4, 0.6).
                        val isContains = rangeSelectList.contains(intent.rangeID)
                        if (isContains) {
                            rangeSelectList.remove(intent.rangeID)
                        } else {
                            rangeSelectList.add(intent.rangeID)
                        }
                        val selectRangeList = originQuestionNumList.filter {
                            rangeSelectList.contains(it.rangeID)
                        }
                        questionNumList.apply {
                            clear()
                            addAll(selectRangeList)
                        }

                        // If the current question still passes the filter, nothing is reloaded. If
                        // no question lies in the selected ranges, questionNum becomes "", and
                        // refreshDetail then ends with loading EMPTY because questionNumList is
                        // empty.
                        val hasQu =
                            questionNumList.any { it.questionNum == internalState.value.questionNum }
                        if (!hasQu) {
                            //当前题号不在筛选结果中，切换到第一题并刷新
                            internalState.value = internalState.value.copy(
                                questionNum = questionNumList.firstOrNull()?.questionNum ?: ""
                            )
                            if (ClientUtil.isDebug()) {

                                Log.d("CmtQu", "分支5：${questionNumList.firstOrNull()?.questionNum}")
                            }
                            refreshDetail()
                        }
                    }
                }
            }

            is CommentDetailIntent.ClickIndicator -> {
                if (questionState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
                        // Records the tab, then loads its data. answer_stat needs no load here,
                        // because refreshExam or refreshHomework already filled
                        // answerStatisticState.
                        indicatorState.value = indicatorState.value.copy(intent.entity.route)
                        when (intent.entity.route) {
                            "mistake_reason" -> refreshMistakeReason()
                            "answer_anal" -> refreshAnswerAnalysis()
                            "similar_qu" -> refreshSimilarQuestion()
                        }
                    }
                }
            }

            is CommentDetailIntent.ExpandQuestion -> {
                questionState.value =
                    questionState.value.copy(isExpand = !questionState.value.isExpand)
            }

            is CommentDetailIntent.ShowCriteria -> viewModelScope.launch {
                // Opening the dialog loads the criterion's student groups before showing it;
                // closing only hides it.
                showCriteria(intent.isShow, intent.title)
            }

            is CommentDetailIntent.ShowDist -> {
                // The list is replaced, not merged, so the dialog lists only the chosen answer's
                // students; a null entity empties it.
                distList.clear()
                distList.addAll(intent.entity?.studentList ?: emptyList())
                val entity = intent.entity
                // The title holds the answer, the head count and the share. The label is the
                // score-rate one when scoreMode is 1 and the level one otherwise. proportion was
                // stored as a fraction (the API percentage divided by 100), so it is multiplied
                // back: for 12 students at 0.3, the text holds the answer, 12, and percent() of
                // 30.0.
                val dialogTitle = if (entity != null) {
                    buildString {
                        if (internalState.value.scoreMode == 1) {
                            append("得分率：")
                        } else {
                            append("等级：")
                        }
                        append(entity.answer)
                        append("（")
                        append(entity.count)
                        append("人，")
                        append((entity.proportion * 100).percent())
                        append("）")
                    }
                } else {
                    ""
                }

                // The positional second argument is the title; a null entity gives an empty one.
                distState.value = distState.value.copy(isShow = intent.isShow, dialogTitle)
            }

            is CommentDetailIntent.ShowNav -> {
                questionState.value =
                    questionState.value.copy(isShowNav = intent.isShow)
            }

            is CommentDetailIntent.ShowStuComment -> {
                answerStatisticState.value =
                    answerStatisticState.value.copy(isShowStuDialog = intent.isShow, student = intent.stu)
            }
        }
    }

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
            // Every range starts selected, so the first questionNumList shows all questions.
            rangeSelectList.add(index)
        }
        // Runs in its own coroutine beside the loading that follows, so the swipe-hint flag may
        // arrive before or after the question list.
        viewModelScope.launch {
            val key = booleanPreferencesKey("comment_swipe_dialog")
            val firstSwipe = getSettingDataStore(getApplication<Application>()).data
                .map { it[key] }
                .firstOrNull()
            // A key that was never written reads as null and shows the hint. Writing false right
            // after means the hint appears only on the first open while the settings store keeps
            // that value.
            internalState.value = internalState.value.copy(isShowSwipeHint = firstSwipe ?: true)
            getSettingDataStore(getApplication<Application>()).edit {
                it[key] = false
            }
        }
    }

    /**
     * Loads the class score rate of every question in a stat-based exam and turns each into a
     * QuestionNumEntity tagged with its rate range. On failure, questionState becomes ERROR and
     * nothing is added, so the lists stay empty for the refresh that follows.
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
        if (!statisticBean.isSuccess) {
            questionState.value = questionState.value.copy(loading = LoadingState.ERROR.also { state ->
                state.message = statisticBean.msg ?: "讲评错误"
            })
            return
        }
        // all() over an empty list is true, so a successful response with no questions still sets
        // isAllHasKnowledge; only null data gives false.
        val showKnow =
            statisticBean.data?.filterNotNull()?.all { it.haveKnowledge == 1 } ?: false
        internalState.value = internalState.value.copy(isAllHasKnowledge = showKnow)

        // classScoreRate arrives as a percentage and is scaled to a fraction to match the ranges.
        // Example: 45.0 becomes 0.45, which matches [0.4, 0.6) with id 2. 100.0 becomes 1.0 and
        // takes the range with the largest max (id 4), because upper bounds are exclusive. A rate
        // of 0 or null takes id 0.
        val list = statisticBean.data?.filterNotNull()?.map { item ->
            val score = item.classScoreRate?.div(100.0) ?: 0.0
            val range = when {
                score <= 0 -> originRateRangeList.minBy { it.min }
                score >= 1.0 -> originRateRangeList.maxBy { it.max }
                else -> originRateRangeList.first {
                    score >= it.min && score < it.max
                }
            }
            // Positional arguments follow QuestionNumEntity's order. selectType, sheetDetailID and
            // markInfoPointID are -1 here, because the stat path identifies a question by its stat
            // IDs.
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

        // A question number passed in the intent wins. A blank one falls back to the first
        // question, or to "" when the list is empty.
        val questionNum = internalState.value.questionNum.let {
            if (it.isBlank()) originQuestionNumList.firstOrNull()?.questionNum ?: "" else it
        }

        // examPaperID comes from the first question; examComposite, showCriteria and the
        // similar-question lookup send it later. rangeSet lists every range id.
        internalState.value = internalState.value.copy(
            questionNum = questionNum,
            examPaperID = statisticBean.data?.filterNotNull()?.firstOrNull()?.examPaperId ?: -1,
            rangeSet = originRateRangeList.map { range -> range.id }.toSet(),
        )

        if (ClientUtil.isDebug()) {
            Log.d("CmtQu", "分支6：$questionNum")
        }
        // questionNumList is filled last, after questionNum is set. It starts unfiltered because
        // every range is selected.
        questionNumList.addAll(originQuestionNumList)
    }

    // endregion

    private suspend fun initTemp() {
        // Same flow as initStatistic, for a temporary exam keyed by examID, markInfoPointID and
        // sheetDetailID. A failed call returns silently, leaving both lists empty and
        // questionState untouched.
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
            return
        }
        // 是否存在知识点数据
        val haveKnowledge =
            result.data?.filterNotNull()?.all { it.haveKnowledge == 1 } ?: false

        // 原生显示用题目数组
        val list = result.data?.filterNotNull()?.map { item ->
            // 目标区间
            val cRate = item.classScoreRate ?: 0.0
            // Same bucketing as initStatistic; for example, a class score rate of 79.9 gives 0.799
            // and range id 3.
            var rate = cRate / 100.0
            // 级别
            val rateRang = if (rate <= 0.0) {
                originRateRangeList.minBy { it.min }
            } else if (rate >= 1.0) {
                originRateRangeList.maxBy { it.max }
            } else {
                originRateRangeList.first {
                    rate >= it.min && rate < it.max
                }
            }
            // Each entry keeps its sheetDetailID and markInfoPointID, which refreshExam passes to
            // tempPaperCommentDetail. hasKnowledge is the all-questions flag, so every entry gets
            // the same value.
            QuestionNumEntity(
                questionNum = item.questionOrder ?: "-",
                totalScore = item.score ?: 0.0,
                rangeID = rateRang.id,
                rangeColor = rateRang.color,
                statClassID = item.statClassId ?: -1,
                statSchoolID = item.statSchoolId ?: -1,
                statUnionID = null,
                isObjective = item.isObjective == 1,
                selectType = -1,
                sheetDetailID = item.sheetDetailId ?: -1L,
                markInfoPointID = item.markInfoPointId ?: -1,
                isItemScore = item.type == 1,
                hasKnowledge = haveKnowledge,
                materialQuestionNum = item.materialGroup?.filterNotNull()?.map {
                    it.questionOrder ?: "-"
                } ?: emptyList(),
            )

        } ?: emptyList()
        originQuestionNumList.addAll(list)
        val questionNum = internalState.value.questionNum
        val qNum = if (questionNum.isBlank()) {
            // With no question chosen, the first question is selected; an empty result gives "".
            originQuestionNumList.firstOrNull()?.questionNum ?: ""
        } else {
            questionNum
        }
        // examPaperID comes from the first question; a null or empty list gives -1.
        internalState.value = internalState.value.copy(
            examPaperID = result.data?.filterNotNull()?.firstOrNull()?.examPaperId ?: -1,
            rangeSet = originRateRangeList.map { it.id }.toSet(),
            questionNum = qNum
        )
        if (ClientUtil.isDebug()) {
            Log.d("CmtQu", "分支7：${qNum}")
        }
        questionNumList.addAll(originQuestionNumList)
    }

    /**
     * 初始化作业
     */
    private suspend fun initHomework() {
        // Marks the question as loading while the homework detail is fetched. Whole-class mode
        // uses the V3 endpoint with a nullable class number; the other mode sends "" for a null
        // one. The third argument is the cache flag, which refreshHomework later sets to
        // !isForced.
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
        val result = if (internalState.value.isWhole)
            ApiCommentManager.homeworkCommentDetailV3(internalState.value.homeworkID, internalState.value.classNum, true)
        else
            ApiCommentManager.homeworkCommentDetail(internalState.value.homeworkID, internalState.value.classNum ?: "", true)

        if(!result.isSuccess) {
            questionState.value = questionState.value.copy(loading = LoadingState.ERROR.also { it.message = result.msg })
            return
        }

        // A null or empty question list ends in EMPTY without filling any list.
        val questionData = result.data?.questions
        if (questionData.isNullOrEmpty()) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
            return
        }

        // Flattens the two levels: each sub-question of every parent question becomes one
        // QuestionNumEntity, in response order.
        val iterator = result.data!!.questions!!.filterNotNull().iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // 没有小题列表的大题直接跳过
            val mList = item.questionObj?.filterNotNull() ?: continue

            for (subItem in mList) {
                // Sub-question rates use the same percentage-to-range rule. For example, 20.0
                // gives 0.2 and range id 1, because lower bounds are inclusive.
                val index = (subItem.classScoreRate ?: 0.0) / 100.0
                val cp = when {
                    index <= 0 -> originRateRangeList.minBy { it.min }  // 通过遍历最小值来获得颜色的情况
                    index >= 1 -> originRateRangeList.maxBy { it.max }
                    else -> originRateRangeList.first { index >= it.min && index < it.max }
                }

                // isObjective and selectType come from the parent. sheetDetailID prefers the
                // sub-question's value, then the parent's, then -1. materialQuestionNum holds
                // every sibling under the same parent, this one included, and refreshHomework
                // turns it into subQuestionNumList.
                val bottomItem = QuestionNumEntity(
                    questionNum = subItem.questionOrder ?: "-",
                    totalScore = subItem.score ?: 0.0,
                    rangeID = cp.id,
                    rangeColor = cp.color,
                    statClassID = -1,
                    statSchoolID = -1,
                    statUnionID = -1,
                    isObjective = item.isObjective == 1,
                    selectType = item.selectType ?: -1,
                    sheetDetailID = subItem.sheetDetailId ?: item.sheetDetailId ?: -1,
                    markInfoPointID = -1,
                    isItemScore = false,
                    hasKnowledge = !subItem.knowledgeList?.filterNotNull().isNullOrEmpty(),
                    materialQuestionNum = item.questionObj!!.filterNotNull().map { it.questionOrder ?: "-"},
                )

                originQuestionNumList.add(bottomItem)
            }
        }

        // A blank requested number falls back to the first generated question; the list is empty
        // only if every question lacked a sub-question list, which gives "" and -1.
        val currOrder = when {
            internalState.value.questionNum.isBlank() -> originQuestionNumList.firstOrNull()?.questionNum ?: ""
            else -> internalState.value.questionNum
        }
        // sheetDetailID is taken from the first generated question, not from the selected one.
        internalState.value = internalState.value.copy(
            questionNum = currOrder,
            sheetDetailID = originQuestionNumList.firstOrNull()?.sheetDetailID ?: -1L,
            rangeSet = originRateRangeList.map { it.id }.toSet())

        if (ClientUtil.isDebug()) {
            Log.d("CmtQu", "分支8：${currOrder}")
        }

        questionNumList.addAll(originQuestionNumList)

        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
        return
    }

    /**
     * homework | exam 总指令
     */
    private suspend fun refreshDetail(isForced: Boolean = false) {
        // 先判断模式，区分是作业(3)还是考试
        if (internalState.value.commentMode == 3)
            // Only the homework refresh takes isForced; the exam path has no forced variant.
            refreshHomework(isForced)
        else
            refreshExam()

        // Runs after either refresh, so an empty filtered list replaces the loading state they set
        // with EMPTY. This happens even when the exam path fell back to the first unfiltered
        // question.
        if (questionNumList.isEmpty())
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
    }

    /**
     * Loads the comment detail of the current question and, for composite questions,
     * the composite answer statistics, then publishes them to the UI states.
     */
    private suspend fun refreshExam() {
        // Looks up the selected question by number. If the number is unknown, for example "" after
        // an empty range filter, it falls back to the first question.
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
        val entity = originQuestionNumList.find { it.questionNum == internalState.value.questionNum }
            ?: originQuestionNumList.firstOrNull()
        if (entity == null) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
            return
        }
        if (ClientUtil.isDebug()) Log.d("CommentParams", "stat:${internalState.value.statID}")
        // statID -1 selects the temp endpoint, keyed by examID, sheetDetailID and markInfoPointID.
        // Any other value uses the stat endpoint with the question's stat IDs. The last argument
        // is 1 for item-score questions.
        val bean = if (internalState.value.statID == -1) {
            ApiCommentManager.tempPaperCommentDetail(
                internalState.value.examID,
                internalState.value.classNum,
                internalState.value.questionNum,
                internalState.value.subjectID,
                entity.sheetDetailID,
                entity.markInfoPointID,
                if (entity.isItemScore) 1 else 0
            )
        } else {
            ApiCommentManager.paperCommentDetail(
                internalState.value.statID, internalState.value.schoolID, internalState.value.classType,
                internalState.value.classNum, internalState.value.subjectID, entity.isObjective,
                entity.statClassID, entity.statSchoolID, entity.statUnionID, if (entity.isItemScore) 1 else 0
            )
        }
        // sheetDetailID is stored before the success check and kept when the response carries
        // none. examComposite below and showCriteria both send it.
        internalState.value = internalState.value.copy(
            sheetDetailID = bean.data?.sheetDetailId ?: internalState.value.sheetDetailID
        )
        if (!bean.isSuccess) {
            questionState.value = questionState.value.copy(
                loading = LoadingState.ERROR.apply { message = bean.msg }
            )
            return
        }
        // Tabs are rebuilt each time. Answer analysis and answer statistics are added only when
        // the detail has question ids and non-blank question text; split always yields at least
        // one part, so any non-null questionIds passes the size test. Similar questions are added
        // too when the school version is at least EXACT and every question, this one included, has
        // knowledge points.
        indicatorList.clear()
        val qidsList = bean.data?.questionIds?.split(",")
        val hasDetail = qidsList?.size?.let { it > 0 } == true && !bean.data?.question.isNullOrBlank()
        if (hasDetail) {
            indicatorList.add(FuncEntity(name = "答案解析", route = "answer_anal"))
            indicatorList.add(FuncEntity(name = "答题统计", route = "answer_stat"))
            if (ProfileCache.schoolVersion.id >= SchoolVersion.EXACT.id && internalState.value.isAllHasKnowledge &&
                internalState.value.commentMode != 3 && entity.hasKnowledge
            ) {
                indicatorList.add(FuncEntity(name = "显示同类题", route = "similar_qu"))
            }
        }
        // questionID is the first of the comma-separated ids, or -1 if it does not parse;
        // refreshAnswerAnalysis and refreshSimilarQuestion send it. Each average reads as a score
        // with a suffix, a slash, then percent(), with "-" for missing parts. The union line is
        // empty unless both union values are present and not -1. isExpand resets, so each question
        // opens collapsed.
        questionState.value = questionState.value.copy(
            currentQuestionNum = entity,
            questionID = bean.data?.questionIds?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1,
            isItemScore = entity.isItemScore,
            isObjective = entity.isObjective,
            selectType = bean.data?.selectType ?: 0,
            isComposite = bean.data?.selectType == 6,
            questionDiv = bean.data?.question ?: "",
            materialDiv = bean.data?.content ?: "",
            knowledge = bean.data?.knowledgeNames?.split("#")?.filter { it.isNotBlank() } ?: listOf(),
            classAvgRate = "${bean.data?.classAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${bean.data?.classScoreRate?.percent() ?: "-"}",
            gradeAvgRate = "${bean.data?.schoolAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${bean.data?.schoolScoreRate?.percent() ?: "-"}",
            unionAvgRate = if ((bean.data?.unionAvgScore ?: -1.0) != -1.0 && (bean.data?.unionScoreRate ?: -1.0) != -1.0) {
                "${bean.data?.unionAvgScore?.scaleNumber()?.plus("分") ?: ""}/${bean.data?.unionScoreRate?.percent() ?: ""}"
            } else {
                ""
            },
            isExpand = false,
        )
        // selectType 6 marks a composite question. Such questions get per-criterion statistics,
        // progress segments and a radar chart from examComposite. classType 2 is sent as the
        // tech-class flag.
        if (questionState.value.isComposite) {
            val composite = ApiCommentManager.examComposite(
                internalState.value.examPaperID,
                internalState.value.sheetDetailID,
                internalState.value.classNum ?: "",
                internalState.value.classType == 2
            )
            // Criterion rates are fractions here. The text uses the rate times 100, while the
            // progress bars take the raw fraction: 0.75 gives percent() of 75.0 and a bar value of
            // 0.75f.
            val subjectiveList = composite.data?.scoringCriteria?.filterNotNull()?.map {
                ScoringCriteriaEntity(
                    name = it.title ?: "",
                    scoreRate = it.classScoreRate?.times(100.0)?.percent() ?: "-",
                    totalScore = it.score?.scaleNumber(2) ?: "-",
                    classProgress = it.classScoreRate?.toFloat() ?: 0f,
                    gradeProgress = it.gradeScoreRate?.toFloat() ?: 0f
                )
            } ?: listOf()
            // Options come from the composite response. Each option's comment students are matched
            // by answer text in the detail's questionAnswerVOS and sorted by score, highest first.
            val analysisList = composite.data?.options?.filterNotNull()?.map { op ->
                AnswerStatisticEntity(
                    answer = op.item ?: "-",
                    count = op.total ?: 0,
                    proportion = (op.proportion ?: 0.0) / 100,
                    isRightAnswer = entity.isObjective &&
                            op.item == bean.data?.rightAnswer,
                    studentList = op.students?.filterNotNull()
                        ?.sortedByDescending { it.actualScore }?.map {
                            AnswerStudent(
                                id = it.studentId ?: -1,
                                name = it.name ?: "",
                                score = it.actualScore?.scaleNumber(2) ?: "",
                                level = CompositeUtil.getLevel(it.actualScore).first,
                                hwRecordID = it.hwRecordId,
                                hwRecordStudentID = it.hwRecordStudentId
                            )
                        } ?: listOf(),
                    commentStuList = bean.data?.questionAnswerVOS
                        ?.filterNotNull()
                        ?.find { r -> r.item == op.item }
                        ?.studentList?.filterNotNull()
                        ?.sortedByDescending { s -> s.score }
                        ?.map { s ->
                            CommentStuEntity(
                                isObject = questionState.value.isObjective,
                                isComposite = questionState.value.isComposite,
                                studentID = s.studentId ?: -1,
                                studentName = s.studentName ?: "",
                                hwRecordID = null, hwRecordStudentID = null, extraName = null,
                                sheetUrls = s.answerSheetUrl?.split("，")?.filter { it.isNotBlank() },
                                classNum = "",
                                score = s.score,
                                answer = op.item,
                                recognitionStatus = RecognitionStatus.NORMAL
                            )
                        } ?: emptyList()
                )
            } ?: listOf()
            // Progress segments are written to levelProgressMap before answerStatisticState is
            // updated; answerStatisticState then receives the chart options built by
            // parseRadarPlot.
            parseMultiProgress(composite.data)
            answerStatisticState.value = answerStatisticState.value.copy(
                comment = composite.data?.classWholeComment,
                answer = bean.data?.rightAnswer ?: "",
                statisticList = analysisList,
                plot = parseRadarPlot(composite.data),
                criteriaList = subjectiveList
            )
        }
        // Built for every question. proportion is turned from a percentage into a fraction, for
        // example 25.0 into 0.25. A row counts as the right answer only for objective questions
        // whose answer text equals rightAnswer.
        val optionsList = bean.data?.questionAnswerVOS?.filterNotNull()?.map { op ->
            AnswerStatisticEntity(
                answer = op.item ?: "-",
                count = op.total ?: 0,
                proportion = (op.proportion ?: 0.0) / 100,
                isRightAnswer = entity.isObjective && op.item == bean.data?.rightAnswer,
                studentList = (op.studentList?.filterNotNull()?.sortedByDescending { it.score }?.map { stu ->
                    AnswerStudent(stu.studentId ?: -1, stu.studentName ?: "", stu.score?.toString() ?: "", CompositeUtil.getLevel(stu.score).first, null, null)
                } ?: emptyList()),
                commentStuList = bean.data?.questionAnswerVOS
                    ?.filterNotNull()
                    ?.find { r -> r.item == op.item }
                    ?.studentList
                    ?.filterNotNull()
                    ?.sortedByDescending { s -> s.score }?.map { s ->
                    CommentStuEntity(
                        isObject = questionState.value.isObjective,
                        isComposite = questionState.value.isComposite,
                        studentID = s.studentId ?: -1,
                        studentName = s.studentName ?: "",
                        hwRecordID = null, hwRecordStudentID = null, extraName = null,
                        sheetUrls = s.answerSheetUrl?.let { url -> listOf(url) },
                        classNum = s.classNum ?: "-",
                        score = s.score,
                        answer = op.item,
                        recognitionStatus = RecognitionStatus.NORMAL
                    )
                } ?: listOf()
            )
        } ?: listOf()
        // Always runs; for composite questions the composite options set just above are kept, and
        // only non-composite questions take the per-answer options.
        answerStatisticState.value = answerStatisticState.value.copy(
            answer = bean.data?.rightAnswer ?: "",
            statisticList = if (questionState.value.isComposite) answerStatisticState.value.statisticList else optionsList
        )
        // Each new question opens on the statistics tab. The previous question's analysis fields
        // are cleared so their text does not carry over.
        indicatorState.value = indicatorState.value.copy(
            route = "answer_stat"
        )
        answerAnalysisState.value = answerAnalysisState.value.copy(
            isSimilar = false,
            question = "", answer = "", analysis = "", analyse = "", ability = ""
        )
        // IDLE is set last, after every other state is written, which also lets the click intents
        // through again.
        questionState.value = questionState.value.copy(
            loading = LoadingState.IDLE
        )
    }

    /**
     * Refreshes one homework question from the homework detail response. It finds the current
     * entry, fills the sibling sub-questions, rebuilds questionState, decides which tabs to offer,
     * and builds either plain or composite answer statistics. isForced turns the response cache
     * off.
     */
    private suspend fun refreshHomework(isForced: Boolean) {

        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)

        // Falls back to the first question when the number is unknown. With no questions at all,
        // it sets EMPTY and returns.
        val curQuestionNum = originQuestionNumList.firstOrNull { it.questionNum == internalState.value.questionNum } ?: originQuestionNumList.firstOrNull() ?: run {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
            return
        }

        subQuestionNumList.clear()
        subQuestionNumList.addAll(originQuestionNumList.filter { it.questionNum in curQuestionNum.materialQuestionNum })

        val response = if (!internalState.value.isWhole) {
            ApiCommentManager.homeworkCommentDetail(
                internalState.value.homeworkID,
                internalState.value.classNum ?: "",
                !isForced
            )
        } else {
            ApiCommentManager.homeworkCommentDetailV3(
                internalState.value.homeworkID,
                internalState.value.classNum,
                !isForced
            )
        }

        // curParentQuestion is the parent whose sub-questions include the current number; it
        // supplies the shared question text and regionalStyle. curQuestion is the matching
        // sub-question from the flattened list. Either can be null when the fresh response no
        // longer contains that number.
        val curParentQuestion = response.data?.questions?.filterNotNull()?.firstOrNull { q -> q.questionObj?.filterNotNull()?.any { it.questionOrder == curQuestionNum.questionNum } == true }
        val questionList = response.data?.questions?.filterNotNull()?.map { it.questionObj?.filterNotNull() ?: listOf() }?.flatten() ?: listOf()
        val curQuestion = questionList.firstOrNull { it.questionOrder == curQuestionNum.questionNum }

        // Fields not refreshed here (loading state and others) keep their current values
        val init = questionState.value.let {
            // Arguments before the named ones are positional, so their order must match the state
            // class's constructor; the componentN calls carry the current values of those slots
            // over. With scoreMode 0, the class and grade lines show only the rate; otherwise they
            // show the average score with a suffix, a slash and the rate.
            it.copy(
                it.component1(),
                curQuestionNum,
                it.component3(),
                curQuestion?.questionId ?: -1,
                curQuestionNum.isObjective,
                curQuestion?.selectType == 6,
                curQuestionNum.selectType,
                curParentQuestion?.regionalStyle ?: -1,
                curQuestionNum.isItemScore,
                curParentQuestion?.question ?: "",
                curQuestion?.rightAnswer,
                curQuestion?.sheetDetailId ?: -1L,
                curQuestion?.sheetUUID ?: "",
                it.component14(),
                knowledge = curQuestion?.knowledgeList?.filterNotNull() ?: listOf(),
                classAvgRate = if (internalState.value.scoreMode == 0) {
                    curQuestion?.classScoreRate?.percent() ?: "-"
                } else {
                    "${curQuestion?.classAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${curQuestion?.classScoreRate?.percent()}"
                },
                gradeAvgRate = if (internalState.value.scoreMode == 0) {
                    curQuestion?.gradeScoreRate?.percent() ?: "-"
                } else {
                    "${curQuestion?.gradAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${curQuestion?.gradeScoreRate?.percent()}"
                },
                it.component18(),
                isGotoPdf = curParentQuestion?.regionalStyle == 1,
                false
            )
        }
        questionState.value = init

        // Fetched on every refresh only to decide whether the mistake-reason tab is offered;
        // refreshMistakeReason fetches it again to fill the table.
        val mistakeReason = ApiCommentManager.mistakeReasonComment(
            internalState.value.homeworkID,
            internalState.value.classNum ?: "",
            curQuestionNum.sheetDetailID
        )

        // The tab appears when there is overview text or at least one student row.
        val isShowMistakeReason = !mistakeReason.data?.errorOverview.isNullOrBlank() || mistakeReason.data?.studentList?.filterNotNull()?.isNotEmpty() == true

        val isShowAnswerAnal = (curQuestion?.hwQuestionId ?: 0) > 0 && !curQuestion?.rightAnswer.isNullOrBlank()

        // Tab order examples: with both extras the list is mistake_reason, answer_anal,
        // answer_stat; with only the analysis it is answer_anal, answer_stat. Inserting at index 1
        // or 0 keeps the analysis right after the mistake reason.
        indicatorList.clear()
        if (isShowMistakeReason) {
            indicatorList.add(FuncEntity(name = "错因分析", route = "mistake_reason"))
        }

        if (isShowAnswerAnal) {
            indicatorList.add(
                if (isShowMistakeReason) 1 else 0,
                FuncEntity(name = "答案解析", route = "answer_anal")
            )
        }

        indicatorList.add(FuncEntity(name = "答题统计", route = "answer_stat"))
        // A lone statistics tab is dropped, so tabs are offered only when there are at least two.
        if (indicatorList.size == 1) { indicatorList.clear() }

        // isComposite was just written from the sub-question's selectType being 6.
        if (!questionState.value.isComposite) {

            // This is the current number as written into questionState above; the comment-student
            // lookup uses it to find the same sub-question and option again in the response.
            val curNum = questionState.value.currentQuestionNum?.questionNum

            // Students are sorted by actual score, highest first, with null treated as -1.0, so
            // missing scores go last. In whole-class mode a student is keyed by hwRecordStudentId,
            // otherwise by studentId. recognitionStatus is mapped by id and defaults to NORMAL.
            // Answer sheet URLs are split on the full-width comma.
            val answerStatisticList = curQuestion?.options?.filterNotNull()?.map { o ->

                AnswerStatisticEntity(
                    answer = o.item ?: "-",
                    count = o.total ?: 0,
                    proportion = o.proportion?.div(100.0) ?: 0.0,
                    isRightAnswer = init.isObjective && o.item == init.rightAnswer,
                    studentList = o.students?.filterNotNull()?.sortedByDescending { it.actualScore ?: -1.0 }?.map { AnswerStudent(it.studentId ?: -1, it.name ?: "", it.actualScore?.toString() ?: "", CompositeUtil.getLevel(it.actualScore).first, it.hwRecordId, it.hwRecordStudentId) } ?: listOf(),
                    commentStuList = response.data?.questions?.filterNotNull()
                        ?.firstOrNull { it.questionObj?.filterNotNull()?.any { item -> item.questionOrder == curNum } == true }?.questionObj?.filterNotNull()
                        ?.firstOrNull{ q -> q.questionOrder == curNum }?.options?.filterNotNull()?.firstOrNull { it.item == o.item }?.students?.filterNotNull()
                        ?.sortedByDescending { it.actualScore ?: -1.0 }
                        ?.map { s ->
                            val recognitionStatus = RecognitionStatus.entries.firstOrNull { it.id == s.recognitionStatus } ?: RecognitionStatus.NORMAL
                            CommentStuEntity(
                                isObject = questionState.value.isObjective,
                                isComposite = questionState.value.isComposite,
                                studentID = if (internalState.value.isWhole) s.hwRecordStudentId ?: -1 else s.studentId ?: -1,
                                studentName = s.name ?: "",
                                hwRecordID = s.hwRecordId,
                                hwRecordStudentID = s.hwRecordStudentId,
                                extraName = recognitionStatus.homeworkLabel(),
                                sheetUrls = s.answerSheetUrl?.split("，")?.filter { it.isNotBlank() },
                                classNum = internalState.value.classNum.orEmpty(),
                                score = s.actualScore,
                                answer = o.item,
                                recognitionStatus = recognitionStatus
                            )
                        } ?: listOf()
                )
            } ?: listOf()

            answerStatisticState.value = answerStatisticState.value.copy(
                answer = curQuestion?.rightAnswer ?: "",
                statisticList = answerStatisticList
            )

        } else {

            // Keyed by the sheetDetailID just written to questionState, which is -1 when the
            // sub-question was not found.
            val compositeResponse = ApiCommentManager.homeworkCompositeAnswerStatistic(
                internalState.value.homeworkID,
                questionState.value.sheetDetailID,
                internalState.value.classNum ?: ""
            )

            val scoringCriteria = compositeResponse.data?.scoringCriteria?.filterNotNull()?.map {
                ScoringCriteriaEntity(it.title ?: "", it.classScoreRate?.times(100)?.percent() ?: "-", it.score?.scaleNumber(2) ?: "-", it.classScoreRate?.toFloat() ?: 0f, it.gradeScoreRate?.toFloat() ?: 0f)
            } ?: listOf()

            // Here commentStuList keeps the response order, while studentList is sorted by score;
            // scores are shown through scaleNumber(2).
            val answerOptions = compositeResponse.data?.options?.filterNotNull()?.map { o ->
                AnswerStatisticEntity(
                    answer = o.item ?: "-",
                    count = o.total ?: 0,
                    proportion = o.proportion?.div(100.0) ?: 0.0,
                    isRightAnswer = init.isObjective && o.item == init.rightAnswer,
                    studentList = o.students?.filterNotNull()?.sortedByDescending { it.actualScore ?: -1.0 }?.map { AnswerStudent(it.studentId ?: -1, it.name ?: "", it.actualScore?.scaleNumber(2) ?: "", CompositeUtil.getLevel(it.actualScore).first, it.hwRecordId, it.hwRecordStudentId) } ?: listOf(),
                    commentStuList = o.students?.filterNotNull()?.map { s ->
                        val recognitionStatus = RecognitionStatus.entries.firstOrNull { it.id == s.recognitionStatus } ?: RecognitionStatus.NORMAL
                        CommentStuEntity(
                            isObject = questionState.value.isObjective,
                            isComposite = questionState.value.isComposite,
                            studentID = if (internalState.value.isWhole) s.hwRecordStudentId ?: -1 else s.studentId ?: -1,
                            studentName = s.name ?: "",
                            hwRecordID = s.hwRecordId,
                            hwRecordStudentID = s.hwRecordStudentId,
                            extraName = recognitionStatus.homeworkLabel(),
                            sheetUrls = s.answerSheetUrl?.split("，")?.filter { it.isNotBlank() },
                            classNum = internalState.value.classNum.orEmpty(),
                            score = s.actualScore,
                            answer = o.item,
                            recognitionStatus = recognitionStatus
                        )
                    } ?: listOf()
                )
            } ?: listOf()

            parseMultiProgress(compositeResponse.data)
            val radarOptions = parseRadarPlot(compositeResponse.data)

            answerStatisticState.value = answerStatisticState.value.copy(
                comment = compositeResponse.data?.classWholeComment,
                answer = curQuestion?.rightAnswer ?: "",
                statisticList = answerOptions,
                plot = radarOptions,
                criteriaList = scoringCriteria
            )
        }

        // Keeps the first field and resets the rest positionally, so this line depends on the
        // state class's constructor order.
        answerAnalysisState.value = answerAnalysisState.value.let { it.copy(it.component1(), false, "", "", "", "", "") }
        indicatorState.value = indicatorState.value.copy(route = "answer_stat")

        questionState.value = questionState.value.copy(loading = LoadingState.IDLE)

    }

    /**
     * Builds options for a polar area chart that compares class and grade score rates per scoring
     * criterion, and returns null for null data. A criterion without a title appears as "-". A
     * missing rate becomes a null point, which the series bridges through connectNulls.
     */
    private fun parseRadarPlot(data: CompositeAnswerStatisticData?): AAOptions? {
        if (data == null) return null
        val classDataList = arrayListOf<Any>()
        val gradeDataList = arrayListOf<Any>()
        val seriesList = arrayListOf<Any>()
        val categories = arrayListOf<String>()
        val list = data.scoringCriteria?.filterNotNull()
        list?.forEach {
            // Rates are fractions turned into percentages through BigDecimal built from the
            // decimal string, which avoids binary rounding noise. For example, 0.12345 gives
            // 12.345, which rounds HALF_UP to two places as 12.35.
            val classScoreRateValue = it.classScoreRate?.let { rate ->
                BigDecimal(rate.toString())
                    .multiply(BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP)
                    .toDouble()
            }
            val gradeScoreRateValue = it.gradeScoreRate?.let { rate ->
                BigDecimal(rate.toString())
                    .multiply(BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP)
                    .toDouble()
            }

            classDataList.add(AADataElement().y(classScoreRateValue))
            gradeDataList.add(AADataElement().y(gradeScoreRateValue))

            categories.add(it.title ?: "-")
        }
        // The series order is fixed, class first and grade second; both data arrays line up with
        // categories index by index.
        seriesList.add(
            AASeriesElement()
                .name("班级均分")
                .color("#5B8FF9")
                .data(classDataList.toTypedArray())
        )
        seriesList.add(
            AASeriesElement()
                .name("年级均分")
                .color("#FF4646")
                .data(gradeDataList.toTypedArray())
        )

        // yAxisMax 100 fits the percentage scale, and tooltips add a percent suffix.
        val aaChartModel = AAChartModel()
            .chartType(AAChartType.Area)    // 设置为面积图
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)// 折线连接点样式为内部空白
            .markerRadius(3f)   // 设置连接点大小
            .markerSymbol(AAChartSymbolType.Circle)
            .xAxisGridLineWidth(1f)
            .polar(true) // 雷达图化
            .yAxisTitle("")
            .yAxisMax(100)

            .categories(categories.toTypedArray()) //坐标轴标签内容
            .series(seriesList.toTypedArray())
            .tooltipValueSuffix("%")
        // parse to options
        val aaChartAAOptions = aaChartModel.aa_toAAOptions()
        //y轴网格线改为多边形
        aaChartAAOptions.yAxis?.gridLineInterpolation("polygon")?.tickInterval(10)

        //去除坐标内边框 隐藏线
        aaChartAAOptions.xAxis?.lineWidth(0f)

        //设置线链接null值不断开
        aaChartAAOptions.plotOptions?.series?.connectNulls(true)
        aaChartAAOptions.xAxis?.tickmarkPlacement("on")
        //去除省略号展示
        aaChartAAOptions.xAxis?.labels(
            AALabels().style(
                AAStyle().
                fontSize(8).
                textOverflow("none") .
                whiteSpace("normal") .
                textOutline("none")
            )
        )

        return aaChartAAOptions
    }

    /**
     * 构建多色进度条数据（按题型，百分比）
     */
    private fun parseMultiProgress(data: CompositeAnswerStatisticData?) {
        // Null data returns before the map is cleared, so the previous segments remain; any other
        // call clears them first.
        if (data == null) return
        
        // 清空之前的数据
        levelProgressMap.clear()
        
        // Criteria whose composition map is missing or JSON null get no entry.
        val oldList = data.scoringCriteria?.filterNotNull() ?: return
        oldList.forEach { criteria ->
            if (criteria.studentCompositionMap != null && criteria.studentCompositionMap?.isJsonNull == false) {
                try {
                    val mapJson = criteria.studentCompositionMap!!.asJsonObject
                    val progressSegments = mutableListOf<MultiProgressSegment>()
                    
                    // 计算总数
                    var totalCount = 0
                    // Sums every value. A value that does not read as an int counts as 0 instead
                    // of aborting the criterion.
                    mapJson.keySet().forEach { key ->
                        if (mapJson.has(key)) {
                            val value = try {
                                mapJson.get(key).asInt
                            } catch (e: Exception) {
                                0
                            }
                            totalCount += value
                        }
                    }
                    
                    // 创建进度段（按题型展示，百分比进度条）
                    if (totalCount > 0) {
                        // 每种题型一段进度
                        mapJson.keySet().forEach { category ->
                            if (mapJson.has(category)) {
                                val categoryValue = try {
                                    mapJson.get(category).asInt
                                } catch (e: Exception) {
                                    0
                                }
                                
                                // Example: counts {X: 3, Y: 1, Z: 0} give a total of 4 and
                                // segments 0.75 and 0.25, in the map's key order, with none for Z.
                                // Segment colors come from CompositeUtil by key.
                                if (categoryValue > 0) {
                                    val ratio = categoryValue.toFloat() / totalCount
                                    val color = CompositeUtil.getProgressColor(category)
                                    
                                    progressSegments.add(
                                        MultiProgressSegment(
                                            value = ratio,
                                            color = color,
                                            label = category  // 题型名称
                                        )
                                    )
                                }
                            }
                        }
                    }
                    
                    val criteriaTitle = criteria.title ?: ""
                    // Stored even when empty (total 0), so every criterion with a readable map
                    // gets an entry. A null title maps to "", and a repeated title overwrites the
                    // earlier entry.
                    levelProgressMap[criteriaTitle] = progressSegments

                } catch (e: Exception) {
                    // Any failure, such as the map not being a JSON object, skips only this
                    // criterion.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 刷新题干和答案解析，按照题目id进行查询
     */
    private suspend fun refreshAnswerAnalysis() {
        // The exam path queries by questionID; the homework path queries by sheetDetailID and
        // sheetUUID.
        answerAnalysisState.value =
            answerAnalysisState.value.copy(loadingState = LoadingState.LOADING)
        if (internalState.value.commentMode != 3) {
            val questionID = questionState.value.questionID
            val questionDetailComment = ApiCommentManager.questionDetailComment(questionID)
            // On a failed call loadingState is set to ERROR and nothing else is written.
            if (!questionDetailComment.isSuccess){
                answerAnalysisState.value = answerAnalysisState.value.copy(
                    loadingState = LoadingState.ERROR.apply { message = questionDetailComment.msg }
                )
                return
            }
            // isSimilar marks content whose id differs from questionState's questionID.
            answerAnalysisState.value = answerAnalysisState.value.copy(
                loadingState = LoadingState.IDLE,
                isSimilar = questionDetailComment.data?.id != questionState.value.questionID,
                question = questionDetailComment.data?.question ?: "",
                answer = questionDetailComment.data?.answer ?: "",
                analysis = questionDetailComment.data?.analysis ?: "",
                analyse = questionDetailComment.data?.analyse ?: "",
                ability = questionDetailComment.data?.ability ?: ""
            )

        } else {
            // 作业讲评
            val sheetDetailId = questionState.value.sheetDetailID
            val sheetUUID = questionState.value.sheetUUID
            // The homework call is not checked for success, so a failure ends IDLE with a blank
            // answer and analysis. In this mode question, analyse and ability are always blank.
            val homeworkQuestionDetailComment =
                ApiLibHomeworkImpl.homeworkQuestionDetailComment(sheetDetailId, sheetUUID)
            answerAnalysisState.value = answerAnalysisState.value.copy(
                loadingState = LoadingState.IDLE,
                isSimilar = false,
                question = "",
                answer = homeworkQuestionDetailComment.data?.answer ?: "",
                analysis = homeworkQuestionDetailComment.data?.analysis ?: "",
                analyse = "",
                ability = ""
            )
        }

    }
    /**
     * Loads the first ten similar questions without the cache. Homework sends homeworkID with type
     * 1; exams send examPaperID with type 0.
     */
    private suspend fun refreshSimilarQuestion() {
        similarQuestionState.value =
            similarQuestionState.value.copy(loadingState = LoadingState.LOADING)
        // Cleared before the call, so an older result never shows under the LOADING state.
        similarQuestionList.clear()

        val similarQuestion = ApiLibResourceImpl.similarQuestion(
            questionID = questionState.value.questionID,
            paperID = if (internalState.value.commentMode == 3) internalState.value.homeworkID else internalState.value.examPaperID,
            page = 1, limit = 10,
            type = if (internalState.value.commentMode == 3) 1 else 0,
            isCache = false
        )
        // Entries without question text are dropped before numbering, so titles stay consecutive:
        // if the third of ten is empty, the other nine are numbered 1 to 9. questionID falls back
        // to id. A failed call yields an empty list.
        val similarQuestionFiltered = similarQuestion.data?.filterNotNull()
            ?.filter { !it.question.isNullOrEmpty() }
            ?.mapIndexed { index, data ->
                QuestionDivEntity(
                    title = "同类题${index + 1}",
                    index = index,  // 直接使用 mapIndexed 提供的索引
                    questionID = data.questionId ?: data.id,
                    question = data.question,
                    answer = data.answer,
                    analysis = data.analysis,
                    analyse = data.analyse,
                    ability = data.ability
                )
            } ?: emptyList()

        similarQuestionList.addAll(similarQuestionFiltered)
        similarQuestionState.value =
            similarQuestionState.value.copy(loadingState = LoadingState.IDLE)
    }

    /** 刷新错因点评 */
    private suspend fun refreshMistakeReason() {
        // Uses the current question's sheetDetailID, or -1 when none is selected. The response is
        // not checked for success, so a failure leaves a header-only table and empty texts.
        val res = ApiCommentManager.mistakeReasonComment(
            homeworkID = internalState.value.homeworkID,
            classNum = internalState.value.classNum.orEmpty(),
            sheetDetailID = questionState.value.currentQuestionNum?.sheetDetailID ?: -1L,
        )
        val rows = mutableListOf<RowCells>()

        // 表头
        rows.add(RowCells.fastRow {
            rowBackground = whiteF5
            add("姓名")
            add("学号")
            // The third header carries cellData "sort". Its label follows the score mode: 1 gives
            // the score-rate label, any other value the accuracy label.
            add(if (internalState.value.scoreMode == 1) "得分率" else "正确率", cellData = "sort")
            add("错因")
        })

        // 数据行
        res.data?.studentList?.filterNotNull()?.forEach { student ->
            rows.add(RowCells.fastRow {
                add(student.studentName)
                add(student.studentNo)
                add(student.scoreRate?.percent())
                add(student.errorAnalysis)
            })
        }

        // The spans give the error column 3 against 1 for each of the other three columns.
        mistakeReasonState.value = mistakeReasonState.value.copy(
            url = res.data?.reportUrl.orEmpty(),
            scoreRate = res.data?.classScoreRate?.percent().orEmpty(),
            classNum = res.data?.classNum.orEmpty(),
            content = res.data?.errorOverview.orEmpty(),
            table = TableEntityV2(
                rows = rows,
                config = TableConfig(
                    spans = listOf(1f, 1f, 1f, 3f),
                )
            )
        )
    }

    /** 评分细则 */
    private suspend fun showCriteria(
        isShow: Boolean,
        title: String?,
    ) {
        // Closing resets only isShow and title; the last dataList stays.
        if (!isShow) {
            criteriaState.value = criteriaState.value.copy(
                isShow = false,
                title = ""
            )
            return
        }
        criteriaState.value = criteriaState.value.copy(
            loading = LoadingState.LOADING
        )
        val criteriaList = mutableListOf<CriteriaDetailEntity>()
        if (internalState.value.commentMode != 3) {
            // Exam criteria: fetches the composite statistics again and keeps the students of the
            // criterion whose title matches. An unmatched title gives an empty list and five empty
            // groups.
            val res = ApiCommentManager.examComposite(
                examPaperID = internalState.value.examPaperID,
                sheetDetailID = internalState.value.sheetDetailID,
                classNum = internalState.value.classNum.orEmpty(),
                isTechClass = internalState.value.classType == 2
            )
            val criteriaDetail = res.data?.scoringCriteria?.filterNotNull()
                ?.firstOrNull { it.title == title }
                ?.studentOptionList
                ?.filterNotNull() ?: listOf()

            listOf(
                "得分率  80%-100%",
                "得分率  60%-80%",
                "得分率  40%-60%",
                "得分率  20%-40%",
                "得分率  0%-20%"
            ).forEachIndexed { index, item ->
                val criteriaStudents = criteriaDetail.filter {
                    // actualScore is a fraction; null counts as 0.0 and lands in the last group.
                    // Upper bounds are inclusive, so 0.8 goes to the 60%-80% group and 0.2 to
                    // 0%-20%. Scores above 1.0 or below 0 fall into no group.
                    val score = it.actualScore ?: 0.0
                    when (index) {
                        0 -> score > 0.8 && score <= 1.0
                        1 -> score > 0.6 && score <= 0.8
                        2 -> score > 0.4 && score <= 0.6
                        3 -> score > 0.2 && score <= 0.4
                        4 -> score >= 0 && score <= 0.2
                        else -> false
                    }
                }.map {
                    // Rates are shown as percentages; for example, 0.85 gives percent() of 85.0.
                    CriteriaStudentEntity(
                        id = it.studentId ?: -1,
                        name = it.name.orEmpty(),
                        rate = it.actualScore?.let { a -> (a * 100).percent() } ?: "-"
                    )
                }
                criteriaList.add(
                    CriteriaDetailEntity(
                        title = item,
                        count = criteriaStudents.count(),
                        studentList = criteriaStudents
                    )
                )
            }
        } else {
            // Homework criteria arrive already grouped by the server. Each group becomes one entry
            // with its own students, in response order.
            val res = ApiCommentManager.homeworkCompositeCriteriaDetail(
                homeworkID = internalState.value.homeworkID,
                sheetDetailID = questionState.value.sheetDetailID,
                classNum = internalState.value.classNum.orEmpty(),
                title = title.orEmpty()
            )
            res.data?.filterNotNull()?.forEach {
                val students = it.performanceList?.filterNotNull()?.map {
                    CriteriaStudentEntity(
                        id = it.studentId ?: -1,
                        name = it.studentName.orEmpty(),
                        rate = it.scoreRate?.let { r -> (r * 100).percent() } ?: "-"
                    )
                } ?: listOf()
                criteriaList.add(
                    CriteriaDetailEntity(
                        title = it.item ?: "-",
                        count = students.count(),
                        studentList = students
                    )
                )
            }
        }
        // isShow and the new dataList are written in one copy, together with the title.
        criteriaState.value = criteriaState.value.copy(
            loading = LoadingState.IDLE,
            isShow = true,
            title = title.orEmpty(),
            dataList = criteriaList
        )
    }

    /** 关闭滑动提示 */
    fun dismissSwipeHint() {
        // Only hides the hint in memory; init has already stored false for the flag.
        internalState.value = internalState.value.copy(isShowSwipeHint = false)
    }
}
