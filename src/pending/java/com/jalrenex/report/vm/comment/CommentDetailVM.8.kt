package com.jalrenex.report.vm.comment

import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.homeworkLabel
import com.jalrenex.lib.state.LoadingState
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

/**
 * Holds the comment detail screen for one question of a homework. Each part of the screen has its
 * own state flow, so each part updates on its own.
 */
class CommentDetailVM: ComposeViewModel() {

    private val internalState = MutableStateFlow(CommentDetailUiState.InternalState())

    val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())

    val answerStatisticState = MutableStateFlow(CommentDetailUiState.AnswerStatisticState())

    val answerAnalysisState = MutableStateFlow(CommentDetailUiState.AnswerAnalysisState())

    val indicatorState = MutableStateFlow(CommentDetailUiState.IndicatorState())

    val indicatorList = mutableStateListOf<FuncEntity>()

    private val originQuestionNumList = mutableListOf<QuestionNumEntity>()

    val subQuestionNumList = mutableStateListOf<QuestionNumEntity>()

    /**
     * Reloads the current question. isForced is passed on inverted as the third argument of the
     * detail request. Other states are only written once a question has been resolved.
     */
    private suspend fun refreshHomework(isForced: Boolean) {

        questionState.value = questionState.value.copy(loadingState = LoadingState.LOADING)

        // Falls back to the first question when the stored number is not in the list. An empty
        // list sets EMPTY and returns early, so the other states keep their previous contents.
        val curQuestionNum = originQuestionNumList.firstOrNull { it.questionNum == internalState.value.questionNum } ?: originQuestionNumList.firstOrNull() ?: run {
            questionState.value = questionState.value.copy(loadingState = LoadingState.EMPTY)
            return
        }

        subQuestionNumList.clear()
        // Keeps only the entries whose number is in the current question's materialQuestionNum
        // list.
        subQuestionNumList.addAll(originQuestionNumList.filter { it.questionNum in curQuestionNum.materialQuestionNum })

        // isWhole selects the V3 detail endpoint. Both branches take the same arguments.
        val response = if (!internalState.value.isWhole) {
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

        // The parent is the question group whose questionObj contains the current number. Its
        // regionalStyle and question text fill the shared fields below.
        val curParentQuestion = response.data?.questions?.filterNotNull()?.firstOrNull { q -> q.questionObj?.filterNotNull()?.any { it.questionOrder == curQuestionNum.questionNum } == true }
        val questionList = response.data?.questions?.filterNotNull()?.map { it.questionObj?.filterNotNull() ?: listOf() }?.flatten() ?: listOf()
        val curQuestion = questionList.firstOrNull { it.questionOrder == curQuestionNum.questionNum }

        // Fields not refreshed here (loading state and others) keep their current values
        val init = questionState.value.let {
            // Positional copy, so the argument order must match the constructor order of
            // QuestionState. The componentN values carry the current fields through unchanged.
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
                expertAnalysis = curQuestion?.knowledgeList?.filterNotNull() ?: listOf(),
                classAvgScore = if (internalState.value.scoreMode == 0) {
                    // With scoreMode 0 only the rate is shown. Any other mode shows
                    // "average分/rate".
                    curQuestion?.classScoreRate?.percent() ?: "-"
                } else {
                    "${curQuestion?.classAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${curQuestion?.classScoreRate?.percent()}"
                },
                gradeAvgScore = if (internalState.value.scoreMode == 0) {
                    curQuestion?.gradeScoreRate?.percent() ?: "-"
                } else {
                    "${curQuestion?.gradAvgScore?.scaleNumber()?.plus("分") ?: "-"}/${curQuestion?.gradeScoreRate?.percent()}"
                },
                it.component18(),
                isTextBook = curParentQuestion?.regionalStyle == 1,
                false
            )
        }
        // This must be published before the composite request below, because that request reads
        // sheetDetailID from questionState.
        questionState.value = init

        val mistakeReason = ApiCommentManager.mistakeReasonComment(
            internalState.value.homeworkID,
            internalState.value.classNum ?: "",
            curQuestionNum.sheetDetailID
        )

        // The mistake-reason tab appears when there is a non-blank overview or at least one
        // student entry.
        val isShowMistakeReason = !mistakeReason.data?.errorOverview.isNullOrBlank() || mistakeReason.data?.studentList?.filterNotNull()?.isNotEmpty() == true

        // Answer analysis needs a positive hwQuestionId and a non-blank right answer.
        val isShowAnswerAnal = (curQuestion?.hwQuestionId ?: 0) > 0 && !curQuestion?.rightAnswer.isNullOrBlank()

        indicatorList.clear()
        if (isShowMistakeReason) {
            indicatorList.add(FuncEntity(funcName = "错因分析", funcId = "mistake_reason"))
        }

        if (isShowAnswerAnal) {
            // Goes at index 1 when mistake reason is already present, otherwise at index 0. The
            // resulting order is mistake reason, answer analysis, answer statistics.
            indicatorList.add(
                if (isShowMistakeReason) 1 else 0,
                FuncEntity(funcName = "答案解析", funcId = "answer_anal")
            )
        }

        // Answer statistics is always added last.
        indicatorList.add(FuncEntity(funcName = "答题统计", funcId = "answer_stat"))
        // A list with only the statistics entry is cleared, so no indicator is shown when there is
        // nothing to switch between.
        if (indicatorList.size == 1) { indicatorList.clear() }

        if (!questionState.value.isComposite) {

            val curNum = questionState.value.currentQuestionNum?.questionNum

            // Builds one entry per option. A proportion of 45 becomes 0.45, and a missing
            // proportion becomes 0.0.
            val answerStatisticList = curQuestion?.options?.filterNotNull()?.map { o ->

                AnswerStatisticEntity(
                    option = o.item ?: "-",
                    total = o.total ?: 0,
                    proportion = o.proportion?.div(100.0) ?: 0.0,
                    isRight = init.isObjective && o.item == init.rightAnswer,
                    students = o.students?.filterNotNull()?.sortedByDescending { it.actualScore ?: -1.0 }?.map { AnswerStudent(it.studentId ?: -1, it.name ?: "", it.actualScore?.toString() ?: "", CompositeUtil.getLevel(it.actualScore).first, it.hwRecordId, it.hwRecordStudentId) } ?: listOf(),
                    studentList = response.data?.questions?.filterNotNull()
                        ?.firstOrNull { it.questionObj?.filterNotNull()?.any { item -> item.questionOrder == curNum } == true }?.questionObj?.filterNotNull()
                        ?.firstOrNull{ q -> q.questionOrder == curNum }?.options?.filterNotNull()?.firstOrNull { it.item == o.item }?.students?.filterNotNull()
                        ?.sortedByDescending { it.actualScore ?: -1.0 }
                        ?.map { s ->
                            val recognitionStatus = RecognitionStatus.entries.firstOrNull { it.id == s.recognitionStatus } ?: RecognitionStatus.NORMAL
                            // studentList is looked up again from the response by the number in
                            // questionState, not taken from o. Students are sorted by score from
                            // high to low, and a missing score counts as -1.0.
                            CommentStuEntity(
                                isObjective = questionState.value.isObjective,
                                isComposite = questionState.value.isComposite,
                                studentId = if (internalState.value.isWhole) s.hwRecordStudentId ?: -1 else s.studentId ?: -1,
                                studentName = s.name ?: "",
                                hwRecordId = s.hwRecordId,
                                hwRecordStudentId = s.hwRecordStudentId,
                                resultName = homeworkLabel(recognitionStatus),
                                answerSheetList = s.answerSheetUrl?.split("，")?.filter { it.isNotBlank() },
                                history = "",
                                score = s.actualScore,
                                answer = o.item,
                                recognitionStatus = recognitionStatus
                            )
                        } ?: listOf()
                )
            } ?: listOf()

            answerStatisticState.value = answerStatisticState.value.copy(
                rightAnswer = curQuestion?.rightAnswer ?: "",
                answerStatisticData = answerStatisticList
            )

        } else {

            // Composite questions fetch their statistics, scoring criteria and radar data with a
            // separate request.
            val compositeResponse = ApiCommentManager.homeworkCompositeAnswerStatistic(
                internalState.value.homeworkID,
                questionState.value.sheetDetailID,
                internalState.value.classNum ?: ""
            )

            val scoringCriteria = compositeResponse.data?.scoringCriteria?.filterNotNull()?.map {
                // The displayed rate is multiplied by 100 before formatting. The float fields keep
                // the raw class and grade rates, with 0f when missing.
                ScoringCriteriaEntity(it.title ?: "", it.classScoreRate?.times(100)?.percent() ?: "-", it.score?.scaleNumber(2) ?: "-", it.classScoreRate?.toFloat() ?: 0f, it.gradeScoreRate?.toFloat() ?: 0f)
            } ?: listOf()

            val answerOptions = compositeResponse.data?.options?.filterNotNull()?.map { o ->
                AnswerStatisticEntity(
                    option = o.item ?: "-",
                    total = o.total ?: 0,
                    proportion = o.proportion?.div(100.0) ?: 0.0,
                    isRight = init.isObjective && o.item == init.rightAnswer,
                    students = o.students?.filterNotNull()?.sortedByDescending { it.actualScore ?: -1.0 }?.map { AnswerStudent(it.studentId ?: -1, it.name ?: "", it.actualScore?.scaleNumber(2) ?: "", CompositeUtil.getLevel(it.actualScore).first, it.hwRecordId, it.hwRecordStudentId) } ?: listOf(),
                    studentList = o.students?.filterNotNull()?.map { s ->
                        val recognitionStatus = RecognitionStatus.entries.firstOrNull { it.id == s.recognitionStatus } ?: RecognitionStatus.NORMAL
                        // These students keep the order in the response and are not sorted by
                        // score.
                        CommentStuEntity(
                            isObjective = questionState.value.isObjective,
                            isComposite = questionState.value.isComposite,
                            studentId = if (internalState.value.isWhole) s.hwRecordStudentId ?: -1 else s.studentId ?: -1,
                            studentName = s.name ?: "",
                            hwRecordId = s.hwRecordId,
                            hwRecordStudentId = s.studentId,
                            resultName = homeworkLabel(recognitionStatus),
                            answerSheetList = s.answerSheetUrl?.split("，")?.filter { it.isNotBlank() },
                            history = "",
                            score = s.actualScore,
                            answer = o.item,
                            recognitionStatus = recognitionStatus
                        )
                    } ?: listOf()
                )
            } ?: listOf()

            // Takes the composite response, which may be null.
            parseMultiProgress(compositeResponse.data)
            val radarOptions = parseRadarPlot(compositeResponse.data)

            answerStatisticState.value = answerStatisticState.value.copy(
                groupComment = compositeResponse.data?.classWholeComment,
                rightAnswer = curQuestion?.rightAnswer ?: "",
                answerStatisticData = answerOptions,
                scoreRadarOptions = radarOptions,
                scoreCriteriaList = scoringCriteria
            )
        }

        // Clears the answer analysis fields and keeps only the first component.
        answerAnalysisState.value = answerAnalysisState.value.let { it.copy(it.component1(), false, "", "", "", "", "") }
        // Every refresh returns the selected tab to answer statistics, even when that entry was
        // cleared from indicatorList.
        indicatorState.value = indicatorState.value.copy(funcID = "answer_stat")

        // IDLE is set only after all the states above have been written.
        questionState.value = questionState.value.copy(loadingState = LoadingState.IDLE)

    }
}
