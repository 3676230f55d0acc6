/*
 * Drives a teacher report's comment screen by holding one state flow per section plus two Compose
 * snapshot lists, and by turning intents from dispatch into state changes. init stores exam
 * parameters and display flags in kernalState, then builds the filters. refreshAll, for the
 * Comment nav only, rebuilds the filters and then fetches the sections one after another through
 * ApiCommentManager, parsing each response with CommentParser or NewCommentParser. Filter picks
 * stay pending in filterState until ConfirmFilter copies them into internalState, which every
 * request reads for class, subject and class type. Parsed tables and charts are reused from
 * tableCache and chartCache under keys built from those same values.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.driver.report.CommentIntent
import com.jalrenex.report.driver.report.CommentUiState
import com.jalrenex.report.entity.TrainingQuestionEntity
import com.jalrenex.report.entity.filter.ReportClassSubjectEvent
import com.jalrenex.report.util.TchReportEvent
import com.jalrenex.report.util.newncee.NewCommentParser
import com.jalrenex.report.util.normal.CommentParser
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Section states are exposed as MutableStateFlow, so the UI reads each section independently and
 * every update below replaces a whole state through copy.
 */
class CommentVM(app: Application) : AbstractClassVM(app) {
    // 试卷整体难度分析
    val pDifficultyAnalysisState = MutableStateFlow(CommentUiState.DifficultyAnalysisState())

    // 重点评讲题
    val pKeyPointCommentQuestionState = MutableStateFlow(CommentUiState.KeyPointCommentQuestionState())
    /**
     * Holds the key-point question strings, which requestKeyPointCommentQuestion clears and
     * refills; that section's loading state lives in the flow above.
     */
    val pKeyPointQuestionList = mutableStateListOf<String>()

    // 班级学生论述
    val pClassCommentState = MutableStateFlow(CommentUiState.ClassCommentState())

    // 班级得分率统计
    val pClassScoreRateState = MutableStateFlow(CommentUiState.ClassScoreRateState())

    // 专项训练推荐
    val pTrainingQuestionState = MutableStateFlow(CommentUiState.TrainingQuestionState())
    /**
     * Holds the training questions that requestPaperTrainingQuestion builds from the response.
     */
    val pTrainingQuestionList = mutableStateListOf<TrainingQuestionEntity>()

    // 新旧高考报告参考信息
    val pEvolutionAreaState = MutableStateFlow(CommentUiState.EvolutionAreaState())

    /**
     * Only ConfirmFilter and ToggleSort launch coroutines in viewModelScope; the other intents
     * update state synchronously. ShowFilter and SelectFilter touch only filterState, so nothing
     * is committed until ConfirmFilter.
     */
    fun dispatch(intent: CommentIntent) {
        when (intent) {
            is CommentIntent.ShowFilter -> {
                // A ShowFilter whose parentID is neither SUBJECT nor CLASS changes nothing.
                if (intent.parentID == FilterEntityV2.SUBJECT) {   // 显示/隐藏学科筛选
                    filterState.value = filterState.value.copy(isShowSubject = intent.isShow)
                } else if (intent.parentID == FilterEntityV2.CLASS) {
                    filterState.value = filterState.value.copy(isShowClass = intent.isShow)
                }
            }

            is CommentIntent.SelectFilter -> {
                // A null item matches neither branch and leaves filterState as it was. Items from
                // both CLASS and CLASS_TECH go into cls, and the parentID kept on cls later
                // decides the class type.
                if (intent.item?.parentID == FilterEntityV2.SUBJECT) {
                    filterState.value = filterState.value.copy(subject = intent.item)
                } else if (intent.item?.parentID == FilterEntityV2.CLASS || intent.item?.parentID == FilterEntityV2.CLASS_TECH) {
                    filterState.value = filterState.value.copy(cls = intent.item)
                }
            }

            CommentIntent.ConfirmFilter -> {
                viewModelScope.launch {
                    // Commits the pending subject and class to internalState, which every fetch
                    // method reads.
                    internalState.value = internalState.value.copy(
                        classType = if (isModeNormal()) {
                            // Outside normal mode classType is null. In normal mode a class whose
                            // parentID is CLASS maps to the admin type, and anything else,
                            // including a CLASS_TECH item or a null cls, maps to the tech type.
                            if (filterState.value.cls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN else FilterItemEntityV2.CLASS_TYPE_TECH
                        } else null,
                        subject = filterState.value.subject,
                        classNum = filterState.value.cls
                    )
                    // Closes both filter panels once the selection has been committed.
                    filterState.value = filterState.value.copy(isShowSubject = false, isShowClass = false)

                    // 发送筛选值改变事件
                    val event = ReportClassSubjectEvent(
                        nav = TchReportNav.Comment,
                        subject = filterState.value.subject,
                        cls = filterState.value.cls
                    )
                    // Broadcasts the committed subject and class, tagged with the Comment nav.
                    TchReportEvent.changeSubjectClass(event)
                }
            }

            is CommentIntent.SelectedTable -> {
                // 是否表格显示，默认false-图表显示
                pClassScoreRateState.value = pClassScoreRateState.value.copy(isTable = intent.isTable)
            }

            is CommentIntent.ToggleEvolutionArea -> {
                // 是否展开，默认false-折叠
                pEvolutionAreaState.value = pEvolutionAreaState.value.copy(isExpand = !pEvolutionAreaState.value.isExpand)
            }

            is CommentIntent.ToggleTrainingQuestion -> {
                // 是否展开，默认false-折叠
                pTrainingQuestionState.value = pTrainingQuestionState.value.copy(isExpand = !pTrainingQuestionState.value.isExpand)
            }

            is CommentIntent.ToggleSort -> {
                // Ignores taps while the score-rate table is loading, so sort and sortColumn
                // cannot change while a fetch is using them.
                if (pClassScoreRateState.value.loadingState == LoadingState.LOADING) return
                // Moving to a different column clears the old direction first, so the new column
                // always starts at ascending.
                if (intent.sortColumn != pClassScoreRateState.value.sortColumn) pClassScoreRateState.value = pClassScoreRateState.value.copy(sort = null)
                // Each column cycles through unsorted, ASC, DESC and back to unsorted. For
                // example, a tap on column 3 while it is DESC gives null, and a tap on column 5
                // while column 3 is ASC resets to null and then gives ASC.
                val sort = when (pClassScoreRateState.value.sort) {
                    Sort.ASC -> Sort.DESC
                    Sort.DESC -> null
                    else -> Sort.ASC
                }
                pClassScoreRateState.value = pClassScoreRateState.value.copy(sort = sort, sortColumn = intent.sortColumn)
                // Refetches the section with the new sort; the table cache key includes sort and
                // column, so each combination is parsed once and then reused.
                viewModelScope.launch { refreshPaperClassScoreRate() }
            }
        }
    }

    /**
     * Each display flag is true only when its stat field equals 1, so a null statInfo turns all of
     * them off; a null publishRoles becomes an empty list.
     */
    override suspend fun init(mode: Int, statID: Int, examID: Int, schoolID: Int?, statInfo: StatInfoBean?, publishRoles: List<TchRole>?) {
        kernalState.value = kernalState.value.copy(
            examMode = mode,
            statID = statID,
            schoolID = schoolID,
            examID = examID,
            isDisplayRank = statInfo?.data?.stat?.isDisplayRank == 1,
            isDisplaySchoolRank = statInfo?.data?.stat?.isSchoolDisplayReportSchoolRank == 1,
            isDisplayClassRank = statInfo?.data?.stat?.isSchoolDisplayReportClassRank == 1,
            isDisplayStudentRank = statInfo?.data?.stat?.isSchoolDisplayReportStudentRank == 1,
            isDisplayAreaAvg = statInfo?.data?.stat?.isSchoolDisplayReportUnionAverageScore == 1,
            publishRoles = publishRoles.orEmpty(),
        )
        // Fills the subject and class options and the default selection before any refresh runs.
        initFilter()
    }

    override suspend fun refreshAll(nav: TchReportNavKey) {
        // Other nav keys are ignored, and so is a statID that is not positive, for example before
        // init has stored one.
        if (nav !is TchReportNav.Comment) return
        if (kernalState.value.statID <= 0) return

        // Filters are rebuilt first because every request below reads the class, subject and class
        // type that initFilter writes.
        initFilter(notifyFilter = true)
        refreshPaperDifficultyAnalysis()    // 试卷得分率分析
        // In union mode the key-point, training and reference sections are never requested, so
        // their states keep whatever they already held.
        if (!isModeUnion()) requestKeyPointCommentQuestion()    // 重点评讲试题
        refreshPaperClassComment()          // 班级学生表现点评
        refreshPaperClassScoreRate()        // 班级各题得分率
        if (!isModeUnion()) requestPaperTrainingQuestion()  // 专项训练推荐题
        if (!isModeUnion()) requestPaperEvolutionArea()     // 新旧高考部分题目参考信息
    }

    /**
     * Passes the current subject and class to getClassReportFilter as the existing selection, then
     * writes the result into both filterState and internalState, so the pending and committed
     * selections agree afterwards.
     */
    private suspend fun initFilter(notifyFilter: Boolean = false) {
        // 筛选科目、班级
        val fsc = getClassReportFilter(TchReportNav.Comment, kernalState.value.statID, kernalState.value.schoolID, null, filterState.value.subject, filterState.value.cls, "commentVM")
        filterState.value = filterState.value.copy(
            subjectFilter = fsc.subjectFilter,
            subject = fsc.subject,
            classFilter = fsc.classFilter,
            techClassFilter = fsc.techClassFilter,
            cls = fsc.cls,
        )
        internalState.value = internalState.value.copy(
            classType = if (isModeNormal()) {
                // Uses the same class-type rule as ConfirmFilter: admin only for a CLASS parent in
                // normal mode.
                if (fsc.cls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN else FilterItemEntityV2.CLASS_TYPE_TECH
            } else null,
            subject = fsc.subject,
            classNum = fsc.cls
        )
    }

    /**
     * 试卷整体难度分析
     */
    private suspend fun refreshPaperDifficultyAnalysis() {
        // When the subject id is 0 the table is set to null and no request is made.
        val defaultData = if (internalState.value.subject?.id == 0) {
            pDifficultyAnalysisState.value.copy(table = null)
        } else {
            // The key joins statID, schoolID, class key, subject id and class type; a null part
            // becomes the text "null" inside the key.
            val key = "DifficultyAnalysis_${kernalState.value.statID}_${kernalState.value.schoolID}_${internalState.value.classNum?.key}_${internalState.value.subject?.id}_${internalState.value.classType}"
            // A missing class is sent as an empty string and a missing subject as -1.
            val bean = ApiCommentManager.difficultyAnalysis(
                kernalState.value.statID,
                kernalState.value.schoolID,
                classNum = internalState.value.classNum?.keyString() ?: "",
                subjectID = internalState.value.subject?.id ?: -1,
                classType = internalState.value.classType
            )
            // 解析表格数据
            pDifficultyAnalysisState.value.copy(table = (tableCache["${key}_table"] ?: run { CommentParser.parseDifficultyAnalysis(bean) }?.also { tableCache["${key}_table"] = it }))
        }
        // The section state is replaced by one assignment once the table is ready.
        pDifficultyAnalysisState.value = defaultData
    }

    /**
     * 重点评讲试题
     */
    private suspend fun requestKeyPointCommentQuestion() {
        // A request already in flight makes this call return, so the list is not filled twice.
        if (pKeyPointCommentQuestionState.value.loadingState == LoadingState.LOADING) return
        // The old list is cleared before the request, so a failed or empty response leaves no
        // stale questions on screen.
        pKeyPointQuestionList.clear()
        pKeyPointCommentQuestionState.value = pKeyPointCommentQuestionState.value.copy(loadingState = LoadingState.LOADING)
        // The subject here comes from the subject key parsed as an Int, not from its id; a key
        // that does not parse is sent as -1.
        val beanKeyPoint = ApiCommentManager.keyPointCommentQuestion(
            kernalState.value.statID, kernalState.value.schoolID,
            classNum = internalState.value.classNum?.key?.toString() ?: "",
            subjectID = internalState.value.subject?.key?.toString()?.toIntOrNull() ?: -1,
            classType = internalState.value.classType
        )
        if (beanKeyPoint.isSuccess) {
            // The emptiness check ignores nulls and empty strings, so a response of [null, ""]
            // gives EMPTY.
            val keyPointList = beanKeyPoint.data?.filterNotNull()?.filter { it.isNotEmpty() }
            if (keyPointList.isNullOrEmpty()) {
                pKeyPointCommentQuestionState.value = pKeyPointCommentQuestionState.value.copy(loadingState = LoadingState.EMPTY)
            } else {
                pKeyPointQuestionList.addAll(beanKeyPoint.data?.filterNotNull() ?: emptyList())
                pKeyPointCommentQuestionState.value = pKeyPointCommentQuestionState.value.copy(loadingState = LoadingState.IDLE)
            }
        } else {
            // A failed response becomes ERROR carrying the server's msg text.
            pKeyPointCommentQuestionState.value = pKeyPointCommentQuestionState.value.copy(loadingState = LoadingState.ERROR.apply { message = beanKeyPoint.msg })
        }
    }

    /**
     * 班级学生表现点评
     */
    private suspend fun refreshPaperClassComment() {
        // Follows the same pattern as the difficulty analysis: subject id 0 clears the table and
        // skips the request.
        val defaultData = if (internalState.value.subject?.id == 0) {
            pClassCommentState.value.copy(table = null)
        } else {
            val key = "ClassComment_${kernalState.value.statID}_${kernalState.value.schoolID}_${internalState.value.classNum?.key}_${internalState.value.subject?.id}_${internalState.value.classType}"
            val bean = ApiCommentManager.classComment(
                kernalState.value.statID,
                kernalState.value.schoolID,
                classNum = internalState.value.classNum?.key?.toString() ?: "",
                subjectID = internalState.value.subject?.id ?: -1,
                classType = internalState.value.classType,
            )
            // 解析表格数据
            pClassCommentState.value.copy(table = (tableCache["${key}_table"] ?: run { CommentParser.parseClassComment(bean) }?.also { tableCache["${key}_table"] = it }))
        }
        pClassCommentState.value = defaultData
    }

    /**
     * 班级各题目得分率分析
     */
    private suspend fun refreshPaperClassScoreRate() {
        // LOADING is set before the request, which is the state ToggleSort checks to drop taps.
        pClassScoreRateState.value = pClassScoreRateState.value.copy(loadingState = LoadingState.LOADING)
        val defaultData = if (internalState.value.subject?.id == 0) {
            pClassScoreRateState.value.copy(loadingState = LoadingState.IDLE, table = null, plot = null)
        } else {
            val key = "ClassScoreRate_${kernalState.value.statID}_${kernalState.value.schoolID}_${internalState.value.classNum?.key}_${internalState.value.subject?.id}_${internalState.value.classType}"
            // Example: an ASC sort on column 3 appends _ASC_3 to the key, and an unsorted table
            // appends _null_ and the column.
            val cs = "${key}_${pClassScoreRateState.value.sort?.name}_${pClassScoreRateState.value.sortColumn}"  // 表格有排序相关信息，缓存key需要变化

            val bean = ApiCommentManager.classScoreRate(
                kernalState.value.statID,
                kernalState.value.schoolID,
                classNum = internalState.value.classNum?.key?.toString() ?: "",
                subjectID = internalState.value.subject?.id ?: -1,
                classType = internalState.value.classType,
            )

            // The chart is cached under the key without sort data, because sorting only changes
            // the table, so one parsed chart serves every sort order.
            pClassScoreRateState.value.copy(
                loadingState = LoadingState.IDLE,
                plot = (chartCache["${key}_chart"] ?: run {
                    // 解析曲线图
                    if (isModeAssign() && isModeUnion()) {
                        // The union plot parser from NewCommentParser is used only when assign
                        // mode and union mode are both on.
                        NewCommentParser.parseClassScoreRatePlotUnion(
                            result = bean,
                            isDisplayAreaAvg = kernalState.value.isDisplayAreaAvg
                        )
                    } else {
                        // Every other mode uses CommentParser, which takes the class key and the
                        // union flag itself.
                        CommentParser.parseClassScoreRatePlot(
                            result = bean,
                            classNum = internalState.value.classNum?.key?.toString(),
                            isUnion = isModeUnion(),
                            isDisplayAreaAvg = kernalState.value.isDisplayAreaAvg,
                        )
                    }
                }?.also { chartCache["${key}_chart"] = it }),
                table = (tableCache["${cs}_table"] ?: run {
                    // 解析表格数据
                    if (isModeUnion()) {
                        // Union tables use NewCommentParser in assign mode and CommentParser
                        // otherwise; both pass the class through keyString and take the sort
                        // settings.
                        if (isModeAssign()) {
                            NewCommentParser.parseClassScoreRateTableUnion(
                                result = bean,
                                classNum = internalState.value.classNum?.keyString(), // 班级筛选转区联考字段
                                isDisplayAreaAvg = kernalState.value.isDisplayAreaAvg,
                                sort = pClassScoreRateState.value.sort,
                                sortColumn = pClassScoreRateState.value.sortColumn,
                            )
                        } else {
                            CommentParser.parseClassScoreRateTableUnion(
                                result = bean,
                                classNum = internalState.value.classNum?.keyString(), // 班级筛选转区联考字段
                                isDisplayAreaAvg = kernalState.value.isDisplayAreaAvg,
                                sort = pClassScoreRateState.value.sort,
                                sortColumn = pClassScoreRateState.value.sortColumn,
                            )
                        }
                    } else {
                        // The non-union table needs only the response and the sort settings.
                        CommentParser.parseClassScoreRateTable(
                            result = bean,
                            sort = pClassScoreRateState.value.sort,
                            sortColumn = pClassScoreRateState.value.sortColumn,
                        )
                    }
                }?.also { tableCache["${cs}_table"] = it })
            )
        }
        // Both branches replace the whole state in one assignment. The subject-0 branch also
        // returns the state to IDLE.
        pClassScoreRateState.value = defaultData
    }

    /**
     * 专项训练推荐
     */
    private suspend fun requestPaperTrainingQuestion() {
        // Subject id 0 means no request and no change to the list.
        if (internalState.value.subject?.id == 0) return
        // The list is cleared before the request, so a failed response leaves it empty.
        pTrainingQuestionList.clear()
        val beanTrainingQuestion = ApiCommentManager.trainingQuestion(
            kernalState.value.statID, kernalState.value.schoolID,
            classNum = internalState.value.classNum?.key?.toString() ?: "",
            subjectID = internalState.value.subject?.id ?: -1
        )
        // Only a successful response adds entries; failure records no error state for this
        // section.
        if (beanTrainingQuestion.isSuccess) {
            // Null fields get defaults: order "-", id -1 and question "". A null data list gives
            // an empty list.
            val trainingQuestionList = beanTrainingQuestion.data?.filterNotNull()?.map {
                TrainingQuestionEntity(
                    questionNumber = it.questionOrder ?: "-",
                    questionID = it.questionId ?: -1,
                    questionDiv = it.question ?: ""
                )
            } ?: emptyList()
            pTrainingQuestionList.addAll(trainingQuestionList)
        }
    }

    /**
     * 新旧高考部分题参考信息
     */
    private suspend fun requestPaperEvolutionArea() {
        // Subject id 0 skips the request and keeps the current table.
        if (internalState.value.subject?.id == 0) return
        val defaultData = run {
            // This key joins statID, schoolID, class key and subject id.
            val key = "EvolutionArea_${kernalState.value.statID}_${kernalState.value.schoolID}_${internalState.value.classNum?.key}_${internalState.value.subject?.id}"
            // This request is sent without schoolID, unlike the other section requests.
            val bean = ApiCommentManager.evolutionArea(
                kernalState.value.statID,
                classType = internalState.value.classType,
                classNum = internalState.value.classNum?.keyString() ?: "",
                subjectID = internalState.value.subject?.id ?: -1,
            )
            // 解析表格数据
            pEvolutionAreaState.value.copy(table = (tableCache["${key}_table"] ?: run { CommentParser.parseEvolutionArea(bean) }?.also { tableCache["${key}_table"] = it }))
        }
        // The section state is replaced by one assignment after parsing or a cache hit.
        pEvolutionAreaState.value = defaultData
    }
}
