package com.jalrenex.report.vm.comment

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.AnswerStudent
import com.jalrenex.report.entity.comment.QuestionNumEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CommentDetailVM : ComposeViewModel() {

    val internalState: MutableStateFlow<CommentDetailUiState.InternalState> =
        MutableStateFlow(CommentDetailUiState.InternalState())

    private val questionState: MutableStateFlow<CommentDetailUiState.QuestionState> =
        MutableStateFlow(CommentDetailUiState.QuestionState())

    private val answerStatisticState: MutableStateFlow<CommentDetailUiState.AnswerStatisticState> =
        MutableStateFlow(CommentDetailUiState.AnswerStatisticState())

    /**
     * This is the full question list, kept unfiltered. questionNumList is the range-filtered copy
     * that Compose observes.
     */
    private val originQuestionNumList: MutableList<QuestionNumEntity> = mutableListOf()

    val questionNumList = mutableStateListOf<QuestionNumEntity>()

    private val distState: MutableStateFlow<CommentDetailUiState.StudentDistState> =
        MutableStateFlow(CommentDetailUiState.StudentDistState())

    val distList = mutableStateListOf<AnswerStudent>()

    fun dispatch(intent: CommentDetailIntent) {
        when (intent) {
            is CommentDetailIntent.Init -> viewModelScope.launch {
                if (ClientUtil.isDebug()) {
                    Log.i("CommentWTF", "Init")
                }
                // copy() keeps every field this intent does not set, such as type, markInfoPointID
                // and sheetDetailID, so values from an earlier init stay in place.
                // homeworkScoreMode is fixed to 1 on this path.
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
                    homeworkScoreMode = 1,
                    examID = intent.examID
                )
                if (ClientUtil.isDebug()) {
                    Log.d("CmtQu", "分支1：${intent.defQuestionNum}")
                }
                // The order matters. init() runs before the mode-specific setup, and
                // refreshDetail() runs last, so the detail load reads the internalState written
                // just above.
                init()
                initStatistic()
                refreshDetail()
            }

            is CommentDetailIntent.InitTemp -> viewModelScope.launch {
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
                internalState.value = internalState.value.copy(
                    commentMode = intent.commentMode,
                    isWhole = intent.isWhole,
                    homeworkID = intent.homeworkID,
                    homeworkScoreMode = intent.homeworkScoreMode,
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
                // This is the only call that passes true to refreshDetail; the init and click
                // paths use the default.
                refreshDetail(true)
            }

            is CommentDetailIntent.ClickQuestionNum -> {
                // Question and range clicks are dropped while a question load is in progress, so a
                // fast second tap cannot start an overlapping refresh.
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
                        val isContains = rangeSelectList.contains(intent.rangeID)
                        if (isContains) {
                            rangeSelectList.remove(intent.rangeID)
                        } else {
                            rangeSelectList.add(intent.rangeID)
                        }
                        // The visible list is always rebuilt from originQuestionNumList, the
                        // unfiltered source, so deselecting a range and selecting it again
                        // restores its questions in their original order.
                        val selectRangeList = originQuestionNumList.filter {
                            rangeSelectList.contains(it.rangeID)
                        }
                        questionNumList.apply {
                            clear()
                            addAll(selectRangeList)
                        }

                        val hasQu =
                            questionNumList.any { it.questionNum == internalState.value.questionNum }
                        // When no selected range holds the current question, it falls back to the
                        // first visible one, or to "" when the filtered list is empty. When the
                        // current question is still visible, no reload happens.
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
                // Indicator clicks are dropped during a question load as well. The route is stored
                // before the matching panel is refreshed; a route other than the three listed is
                // stored without any refresh.
                if (questionState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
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
                // This toggles synchronously, with no loading check, so the question can be
                // expanded or collapsed while a load is running.
                questionState.value =
                    questionState.value.copy(isExpand = !questionState.value.isExpand)
            }

            is CommentDetailIntent.ShowCriteria -> viewModelScope.launch {
                showCriteria(intent.isShow, intent.title)
            }

            is CommentDetailIntent.ShowDist -> {
                // The student list is replaced even when the dialog is being hidden; a null entity
                // leaves it empty with an empty title.
                distList.clear()
                distList.addAll(intent.entity?.studentList ?: emptyList())
                val entity = intent.entity
                val dialogTitle = if (entity != null) {
                    buildString {
                        // With scoreMode 1 the bucket is labelled as a score rate, otherwise as a
                        // grade. proportion is a fraction, so 0.25 is shown through percent() as
                        // 25. For example, 3 students at 0.25 gives the title
                        // 得分率：<answer>（3人，25…）.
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

                distState.value = distState.value.copy(isShow = intent.isShow, dialogTitle)
            }

            is CommentDetailIntent.ShowNav -> {
                questionState.value =
                    questionState.value.copy(showNav = intent.isShow)
            }

            is CommentDetailIntent.ShowStuComment -> {
                answerStatisticState.value =
                    answerStatisticState.value.copy(showComment = intent.isShow, student = intent.stu)
            }
        }
    }



}
