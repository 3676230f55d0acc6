package com.jalrenex.report.vm.comment

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.AnswerStudent
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.ScoringCriteriaEntity
import kotlinx.coroutines.flow.MutableStateFlow

class CommentDetailVM : ComposeViewModel() {

    /** 内部状态 */
    private val internalState = MutableStateFlow(CommentDetailUiState.InternalState())

    private val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())

    private val answerStatisticState = MutableStateFlow(CommentDetailUiState.AnswerStatisticState())

    private val answerAnalysisState = MutableStateFlow(CommentDetailUiState.AnswerAnalysisState())

    private val indicatorState = MutableStateFlow(CommentDetailUiState.IndicatorState())

    private val indicatorList = mutableStateListOf<FuncEntity>()

    private val originQuestionNumList = mutableListOf<QuestionNumEntity>()

    /**
     * Loads the comment detail of the current question and, for composite questions,
     * the composite answer statistics, then publishes them to the UI states.
     */
    private suspend fun refreshExam() {
        questionState.value = questionState.value.copy(loadingState = LoadingState.LOADING)
        // Falls back to the first question when the current questionNum is not in the list, so a
        // stale number still shows a question; only an empty list ends in EMPTY.
        val entity = originQuestionNumList.find { it.questionNum == internalState.value.questionNum }
            ?: originQuestionNumList.firstOrNull()
        if (entity == null) {
            questionState.value = questionState.value.copy(loadingState = LoadingState.EMPTY)
            return
        }
        if (ClientUtil.isDebug()) Log.d("CommentParams", "stat:${internalState.value.statID}")
        // A statID of -1 selects the temporary paper endpoint keyed by exam and sheet detail; any
        // other value uses the statistics endpoint keyed by stat, school and class IDs.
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
        // Updated before the success check, so even a failed response can change sheetDetailID;
        // the composite request below reads it from here rather than from the entity.
        internalState.value = internalState.value.copy(
            sheetDetailID = bean.data?.sheetDetailId ?: internalState.value.sheetDetailID
        )
        if (!bean.isSuccess) {
            questionState.value = questionState.value.copy(
                loadingState = LoadingState.ERROR.apply { setMessage(bean.msg) }
            )
            return
        }
        // Cleared only after a successful response, so a failed reload keeps the previous tabs.
        indicatorList.clear()
        val qidsList = bean.data?.questionIds?.split(",")
        // split always returns at least one element, so in practice the tabs depend on questionIds
        // being present and question text being non-blank.
        val hasDetail = qidsList?.size?.let { it > 0 } == true && !bean.data?.question.isNullOrBlank()
        if (hasDetail) {
            indicatorList.add(FuncEntity(name = "答案解析", icon = "answer_anal"))
            indicatorList.add(FuncEntity(name = "答题统计", icon = "answer_stat"))
            // The similar-question tab needs a school version of at least EXACT, knowledge points
            // on every question and on this one, and a comment mode other than 3.
            if (ProfileCache.schoolVersion.id >= SchoolVersion.EXACT.id && internalState.value.isAllHasKnowledge &&
                internalState.value.commentMode != 3 && entity.hasKnowledge
            ) {
                indicatorList.add(FuncEntity(name = "显示同类题", icon = "similar_qu"))
            }
        }
        // questionID takes the first comma-separated ID, or -1 when it is missing or not an
        // integer.
        questionState.value = questionState.value.copy(
            questionEntity = entity,
            questionID = bean.data?.questionIds?.split(",")?.firstOrNull()?.toIntOrNull() ?: -1,
            isItemScore = entity.isItemScore,
            isObjective = entity.isObjective,
            selectType = bean.data?.selectType ?: 0,
            isComposite = bean.data?.selectType == 6,
            content = bean.data?.question ?: "",
            analysis = bean.data?.content ?: "",
            knowledgeList = bean.data?.knowledgeNames?.split("#")?.filter { it.isNotBlank() } ?: listOf(),
            classAvgScore = "${bean.data?.classAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${bean.data?.classScoreRate?.percent() ?: "-"}",
            schoolAvgScore = "${bean.data?.schoolAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${bean.data?.schoolScoreRate?.percent() ?: "-"}",
            unionAvgScore = if ((bean.data?.unionAvgScore ?: -1.0) != -1.0 && (bean.data?.unionScoreRate ?: -1.0) != -1.0) {
                "${bean.data?.unionAvgScore?.scaleNumber()?.plus("分") ?: ""}/${bean.data?.unionScoreRate?.percent() ?: ""}"
            } else {
                ""
            },
            isShowSimilar = false,
        )
        // selectType 6 marks a composite question, which needs a second request for per-criterion
        // and per-option statistics.
        if (questionState.value.isComposite) {
            val composite = ApiCommentManager.examComposite(
                internalState.value.examPaperID,
                internalState.value.sheetDetailID,
                internalState.value.classNum ?: "",
                internalState.value.classType == 2
            )
            val subjectiveList = composite.data?.scoringCriteria?.filterNotNull()?.map {
                ScoringCriteriaEntity(
                    title = it.title ?: "",
                    rate = it.classScoreRate?.times(100.0)?.percent() ?: "-",
                    score = it.score?.scaleNumber(2) ?: "-",
                    classScoreRate = it.classScoreRate?.toFloat() ?: 0f,
                    gradeScoreRate = it.gradeScoreRate?.toFloat() ?: 0f
                )
            } ?: listOf()
            // Each option's answer sheets are found by matching op.item against the detail
            // response's questionAnswerVOS, so an option with no match gets an empty list.
            val analysisList = composite.data?.options?.filterNotNull()?.map { op ->
                AnswerStatisticEntity(
                    option = op.item ?: "-",
                    optionQuantity = op.total ?: 0,
                    optionProportion = (op.proportion ?: 0.0) / 100,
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
                                hwRecordStuID = it.hwRecordStudentId
                            )
                        } ?: listOf(),
                    answerSheetList = bean.data?.questionAnswerVOS
                        ?.filterNotNull()
                        ?.find { r -> r.item == op.item }
                        ?.studentList?.filterNotNull()
                        ?.sortedByDescending { s -> s.score }
                        ?.map { s ->
                            CommentStuEntity(
                                isObjective = questionState.value.isObjective,
                                isComposite = questionState.value.isComposite,
                                sendReportStuID = s.studentId ?: -1,
                                sendReportStuName = s.studentName ?: "",
                                gender = "",
                                answerSheetImgListStr = s.answerSheetUrl?.split("，")?.filter { it.isNotBlank() },
                                classNum = "",
                                selectedAnswer = s.score,
                                rightAnswer = op.item,
                                recognitionStatus = RecognitionStatus.NORMAL
                            )
                        } ?: emptyList()
                )
            } ?: listOf()
            parseMultiProgress(composite.data)
            answerStatisticState.value = answerStatisticState.value.copy(
                oral = composite.data?.classWholeComment,
                rightAnswer = bean.data?.rightAnswer ?: "",
                options = analysisList,
                radarPlotOptions = parseRadarPlot(composite.data),
                subjectiveList = subjectiveList
            )
        }
        val optionsList = bean.data?.questionAnswerVOS?.filterNotNull()?.map { op ->
            AnswerStatisticEntity(
                option = op.item ?: "-",
                optionQuantity = op.total ?: 0,
                optionProportion = (op.proportion ?: 0.0) / 100,
                isRightAnswer = entity.isObjective && op.item == bean.data?.rightAnswer,
                studentList = (op.studentList?.filterNotNull()?.sortedByDescending { it.score }?.map { stu ->
                    AnswerStudent(stu.studentId ?: -1, stu.studentName ?: "", stu.score?.toString() ?: "", CompositeUtil.getLevel(stu.score).first, null, null)
                } ?: emptyList()),
                answerSheetList = bean.data?.questionAnswerVOS
                    ?.filterNotNull()
                    ?.find { r -> r.item == op.item }
                    ?.studentList
                    ?.filterNotNull()
                    ?.sortedByDescending { s -> s.score }?.map { s ->
                    CommentStuEntity(
                        isObjective = questionState.value.isObjective,
                        isComposite = questionState.value.isComposite,
                        sendReportStuID = s.studentId ?: -1,
                        sendReportStuName = s.studentName ?: "",
                        gender = null,
                        answerSheetImgListStr = s.answerSheetUrl?.let { it1 -> listOf(it1) },
                        classNum = s.classNum ?: "-",
                        selectedAnswer = s.score,
                        rightAnswer = op.item,
                        recognitionStatus = RecognitionStatus.NORMAL
                    )
                } ?: listOf()
            )
        } ?: listOf()
        // Always runs, so for composite questions it replaces the composite options set just above
        // with the per-answer options, while oral, radar plot and subjective lists from the
        // composite call remain.
        answerStatisticState.value = answerStatisticState.value.copy(
            rightAnswer = bean.data?.rightAnswer ?: "",
            options = optionsList
        )
        // Each reload returns to the answer statistics tab.
        indicatorState.value = indicatorState.value.copy(
            activeIndicatorID = "answer_stat"
        )
        // Video fields are cleared so playback from the previous question does not carry over.
        answerAnalysisState.value = answerAnalysisState.value.copy(
            isPlaying = false,
            answerID = "", videoUrl = "", videoPlayUrl = "", programID = "", videoConfigId = ""
        )
        questionState.value = questionState.value.copy(
            loadingState = LoadingState.IDLE
        )
    }

}
