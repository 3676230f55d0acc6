package com.jalrenex.homework.vm

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.jalrenex.homework.driver.StuCmtQuestionDetailIntent
import com.jalrenex.homework.driver.StuCmtQuestionDetailUiState
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StuCmtQuestionDetailVM(app: Application) : ComposeViewModel(app) {

    val internalState: MutableStateFlow<StuCmtQuestionDetailUiState.InternalState> =
        MutableStateFlow(StuCmtQuestionDetailUiState.InternalState())
    val wholeState: MutableStateFlow<StuCmtQuestionDetailUiState.WholeState> =
        MutableStateFlow(StuCmtQuestionDetailUiState.WholeState())
    val questionState: MutableStateFlow<StuCmtQuestionDetailUiState.QuestionState> =
        MutableStateFlow(StuCmtQuestionDetailUiState.QuestionState())

    /**
     * Init is the only intent; it records the route arguments and then loads the question.
     */
    fun dispatch(intent: StuCmtQuestionDetailIntent) {
        when (intent) {
            is StuCmtQuestionDetailIntent.Init -> viewModelScope.launch {
                // Arguments are stored before init() runs because the request reads its IDs from
                // internalState; a null questionNum becomes an empty string.
                internalState.value = internalState.value.copy(
                    scoreMode = intent.scoreMode,
                    homeworkID = intent.homeworkID,
                    sheetDetailID = intent.sheetDetailID,
                    studentID = intent.studentID,
                    questionNum = intent.questionNum ?: "",
                    isWhole = intent.isWhole
                )
                // The whole-sheet answer and scores come from the caller as given, not from the
                // request.
                wholeState.value = wholeState.value.copy(
                    answer = intent.outAnswer,
                    currentScore = intent.outCurrentScore,
                    totalScore = intent.outTotalScore
                )
                init()
            }
        }
    }

    /**
     * Loading is set first so the screen shows progress until one of the branches below replaces
     * the state.
     */
    private suspend fun init() {
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)
        ApiHomeworkManager.stuHomeworkCmtQuestionDetail(
            internalState.value.homeworkID,
            internalState.value.sheetDetailID,
            internalState.value.studentID
        ).let {
            // scoreMode 1 shows the raw score; any other mode treats studentScore as a fraction
            // shown as a percent, so 0.85 becomes 85 before formatting. A missing score shows "-".
            if (it.isSuccess()) {
                questionState.value = questionState.value.copy(
                    loading = LoadingState.IDLE,
                    currentScore = if (internalState.value.scoreMode == 1) it.data?.studentScore?.scaleNumber()
                        ?: "-" else it.data?.studentScore?.let { s -> s * 100 }
                        ?.percent() ?: "-",
                    totalScore = it.data?.fullScore?.scaleNumber() ?: "-",
                    sheetUrl = it.data?.studentAnswerUrl ?: "",
                    answerDiv = it.data?.answer ?: "",
                    analysisDiv = it.data?.analysis ?: ""
                )
            } else {
                // 有解析时直接报错，否则从题库接口获取试题答案解析
                if (it.data?.analysis.isNullOrBlank().not()) {
                    // The failure branch only reports the error message when the failed response
                    // still carries a non-blank analysis.
                    questionState.value = questionState.value.copy(
                        loading = LoadingState.ERROR.also { its ->
                            its.message = it.msg
                        }
                    )
                } else {
                    // With no analysis, the question-bank lookup supplies only the analysis; the
                    // score, answer and image still come from the failed response, and an absent
                    // ID or uuid is sent as -1 or an empty string.
                    ApiLibHomeworkImpl.homeworkQuestionDetailComment(
                        sheetDetailID = it.data?.sheetDetailId ?: -1,
                        sheetUUID = it.data?.sheetUuid ?: ""
                    ).let {its ->
                        questionState.value = questionState.value.copy(
                            loading = LoadingState.IDLE,
                            currentScore = if (internalState.value.scoreMode == 1) it.data?.studentScore?.scaleNumber()
                                ?: "-" else it.data?.studentScore?.let { s -> s * 100 }?.scaleNumber()?.let { str -> "$str%" } ?: "-",
                            totalScore = it.data?.fullScore?.scaleNumber() ?: "-",
                            sheetUrl = it.data?.studentAnswerUrl ?: "",
                            answerDiv = it.data?.answer ?: "",
                            analysisDiv = its.data?.analysis ?: ""
                        )
                    }
                }
            }
        }
    }

}
