package com.jalrenex.homework.vm

import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.TchCmtMistakeIntent
import com.jalrenex.homework.driver.TchCmtQuestionIntent
import com.jalrenex.homework.driver.TchCmtStudentIntent
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Holds the state flows and the dispatch functions that route question, student and
// mistake intents to state updates and background refreshes.
class TchHomeworkCmtVM : ComposeViewModel() {

    /**
     * The keyword here is the live text input; the student state keeps its own confirmed copy.
     */
    private val filterState = MutableStateFlow(TchHomeworkCmtState.FilterState())
    private val questionStatState = MutableStateFlow(TchHomeworkCmtState.QuestionStatState())
    private val studentStatState = MutableStateFlow(TchHomeworkCmtState.StudentStatState())
    private val mistakeReasonState = MutableStateFlow(TchHomeworkCmtState.MistakeReasonState())

    fun dispatchQuestion(intent: TchCmtQuestionIntent) {
        when (intent) {
            is TchCmtQuestionIntent.ShowUnrecorded -> {
                questionStatState.value =
                    questionStatState.value.copy(showUnrecordedQuestion = intent.isShow)
                return
            }

            is TchCmtQuestionIntent.ShowLateRecorded -> {
                questionStatState.value =
                    questionStatState.value.copy(showLateRecordedQuestion = intent.isShow)
                return
            }

            is TchCmtQuestionIntent.ToggleSort -> {
                // A question sort change is ignored while question stats are loading, so the shown
                // sort never gets ahead of a refresh still in flight.
                if (questionStatState.value.loadingState == LoadingState.LOADING) return
                // Cycles ASC -> DESC -> unsorted -> ASC
                val newSort = when (questionStatState.value.sort) {
                    Sort.ASC -> Sort.DESC
                    Sort.DESC -> null
                    else -> Sort.ASC
                }
                questionStatState.value = questionStatState.value.copy(sort = newSort)
                // A question sort change refreshes every section, while a student sort change
                // refreshes only the student section.
                viewModelScope.launch { refreshAll() }
            }
        }
    }

    fun dispatchStudent(intent: TchCmtStudentIntent) {
        when (intent) {
            is TchCmtStudentIntent.ShowUnrecorded -> {
                studentStatState.value =
                    studentStatState.value.copy(showUnrecordedStudent = intent.isShow)
                return
            }

            is TchCmtStudentIntent.InputStudentName -> {
                filterState.value = filterState.value.copy(keyword = intent.name)
                return
            }

            is TchCmtStudentIntent.ConfirmStudentName -> {
                if (studentStatState.value.loading == LoadingState.LOADING) return
                studentStatState.value =
                    studentStatState.value.copy(confirmedStudentName = filterState.value.keyword)
                // Only the confirmed name is stored in the student stats; typing alone changes the
                // keyword in the filter state and triggers no refresh.
                viewModelScope.launch { refreshAll() }
                return
            }

            is TchCmtStudentIntent.ToggleSort -> {
                // Student intents check the loading field of the student state, not the question
                // state, so the two sections block independently.
                if (studentStatState.value.loading == LoadingState.LOADING) return
                // Cycles ASC -> DESC -> unsorted -> ASC
                val newSort = when (studentStatState.value.sort) {
                    Sort.ASC -> Sort.DESC
                    Sort.DESC -> null
                    else -> Sort.ASC
                }
                studentStatState.value = studentStatState.value.copy(sort = newSort)
                viewModelScope.launch { refreshStudent() }
                return
            }

            is TchCmtStudentIntent.MistakeReason -> {
                viewModelScope.launch {
                    // No loading check guards this call, so repeated taps each launch their own
                    // request; onFinish is passed through to report completion.
                    refreshStudentMistakeReason(intent.hwRecordID, intent.onFinish)
                }
                return
            }
        }
    }

    fun dispatchMistake(intent: TchCmtMistakeIntent) {
        when (intent) {
            is TchCmtMistakeIntent.ChangeTab -> {
                // Changing tabs only updates the index and starts no refresh.
                mistakeReasonState.value =
                    mistakeReasonState.value.copy(selectedTabIndex = intent.index)
            }
        }
    }
}
