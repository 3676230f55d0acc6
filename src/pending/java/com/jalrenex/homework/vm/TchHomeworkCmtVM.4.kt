package com.jalrenex.homework.vm

import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TchHomeworkCmtVM : ComposeViewModel() {

  private val internalState = MutableStateFlow(TchHomeworkCmtState.InternalState())

  private val questionStatState = MutableStateFlow(TchHomeworkCmtState.QuestionStatState())

  // Refreshes the question statistics and fills the question and composition tables.
  private suspend fun refreshQuestion() {
    // Guards against overlapping refreshes: a call made while one is already LOADING returns at
    // once and does not queue another.
    if (questionStatState.value.loadingState == LoadingState.LOADING) return
    questionStatState.value = questionStatState.value.copy(loadingState = LoadingState.LOADING)
    val hwId = internalState.value.homeworkID
    val classKey = internalState.value.cls?.keyString() ?: ""
    // The whole-homework view reads statistics from the V2 endpoint, and a single class uses the
    // other one. Both are sent the same class key, which is "" when no class is selected.
    val questionData = if (internalState.value.isWhole) {
      ApiHomeworkManager.homeworkQuestionStatisticV2(hwId, classKey)
    } else {
      ApiHomeworkManager.homeworkQuestionStatistic(hwId, classKey)
    }
    val compositionData = ApiHomeworkManager.compositionClassDetail(
      internalState.value.homeworkID,
      internalState.value.cls?.keyString() ?: ""
    )
    val questionData2 = questionData.data
    // Missing counts fall back to 0, and missing scores show as "-".
    questionStatState.value = questionStatState.value.copy(
      high = questionData2?.studentTotalCount ?: 0,
      noScore = questionData2?.noScanStudentCount ?: 0,
      late = questionData2?.lateStudentCount ?: 0,
      exception = questionData2?.exceptionStudentCount ?: 0,
      highScore = questionData2?.totalScore?.scaleNumber() ?: "-",
      avgScore = questionData2?.average?.scaleNumber() ?: "-",
      avgRate = questionData2?.average?.scaleNumber()?.let { "$it%" } ?: "-"
    )
    // The state is EMPTY only when both responses have no data.
    if (compositionData.data == null && questionData2 == null)
      questionStatState.value = questionStatState.value.copy(loadingState = LoadingState.EMPTY, questionTable = null, compositionTable = null)
    else {
      // The tables are built in separate coroutines, so they may not be filled yet when the
      // loading state below reads them.
      if (questionData2 != null) viewModelScope.launch {
        genQuestionTable(questionData2)
      } else questionStatState.value = questionStatState.value.copy(questionTable = null)
      if (compositionData.data != null) {
        viewModelScope.launch { genCompositeTable(compositionData.data!!) }
      } else {
        questionStatState.value = questionStatState.value.copy(compositionTable = null)
      }
      // When scoreMode is not 1, there are no questions and composition data exists, the rate text
      // is blanked.
      if (internalState.value.scoreMode != 1 && questionData2?.questions.isNullOrEmpty() && compositionData.data?.studentCompositionMap != null)
        questionStatState.value = questionStatState.value.copy(avgRate = "")
      questionStatState.value = questionStatState.value.copy(
        loadingState = if (questionStatState.value.questionTable.isNullOrEmpty() && questionStatState.value.compositionTable.isNullOrEmpty()) LoadingState.EMPTY else LoadingState.IDLE
      )
    }
  }
}
