package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.TchHomeworkCmtIntent
import com.jalrenex.homework.driver.TchHomeworkCmtState.FilterState
import com.jalrenex.homework.driver.TchHomeworkCmtState.InternalState
import com.jalrenex.homework.driver.TchHomeworkCmtState.MistakeReasonState
import com.jalrenex.homework.driver.TchHomeworkCmtState.NavigationState
import com.jalrenex.homework.driver.TchHomeworkCmtState.PaperState
import com.jalrenex.homework.driver.TchHomeworkCmtState.QuestionStatState
import com.jalrenex.homework.driver.TchHomeworkCmtState.StudentStatState
import com.jalrenex.homework.driver.TchHomeworkCmtState.UnrecordedStudentState
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.datastore.homeworkDataStore
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Holds the UI state flows and lists, and the dispatch routine that turns each
// intent into state updates and background work.
class TchHomeworkCmtVM(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(InternalState())
    private val navigationState = MutableStateFlow(NavigationState())
    val filterState = MutableStateFlow(FilterState())
    val questionStatState = MutableStateFlow(QuestionStatState())
    val studentStatState = MutableStateFlow(StudentStatState())
    val mistakeReasonState = MutableStateFlow(MistakeReasonState())
    val paperState = MutableStateFlow(PaperState())
    val unrecordedState = MutableStateFlow(UnrecordedStudentState())

    val tabIndicator = mutableStateListOf("\u9898\u76ee\u7edf\u8ba1", "\u5b66\u751f\u7edf\u8ba1")
    val questionUnrecordedList = mutableStateListOf<String>()
    val questionLateRecordedList = mutableStateListOf<String>()
    val studentUnrecordedList = mutableStateListOf<String>()
    val studentLateRecordedList = mutableStateListOf<String>()

    fun dispatch(intent: TchHomeworkCmtIntent) {
        when (intent) {
            is TchHomeworkCmtIntent.Init -> viewModelScope.launch {
                // The homework ID, role and default class must be set before init() runs, because
                // init() runs right after in the same coroutine.
                internalState.value = internalState.value.copy(
                    homeworkID = intent.homeworkID, role = intent.role,
                    defClassNum = intent.defClassNum
                )
                init()
            }

            is TchHomeworkCmtIntent.Navigation -> {
                // Changing the route always reloads every statistic, even when the route is
                // unchanged.
                navigationState.value = navigationState.value.copy(intent.route)
                viewModelScope.launch { refreshAll() }
            }

            is TchHomeworkCmtIntent.ShowClassFilter -> {
                // Showing or hiding the sheet leaves the pending class as it is; only a confirm
                // applies it.
                filterState.value = filterState.value.copy(intent.isShow)
            }

            is TchHomeworkCmtIntent.SelectClass -> {
                // The selection stays pending in the filter state until the filter is confirmed.
                filterState.value = filterState.value.copy(cls = intent.item)
            }

            is TchHomeworkCmtIntent.ConfirmClassFilter -> {
                // While the question statistics are still loading, the confirm is ignored
                // entirely, so the filter sheet stays open and the class is neither applied nor
                // saved.
                if (questionStatState.value.loadingState != LoadingState.LOADING) {
                    // The class is copied into the internal state first, so the value written to
                    // the data store below is the one just confirmed.
                    internalState.value = internalState.value.copy(cls = filterState.value.cls)
                    filterState.value = filterState.value.copy(isShow = false)
                    viewModelScope.launch {
                        // Persist the chosen class before reloading the statistics
                        with(getApplication<Application>().homeworkDataStore) {
                            edit { preferences ->
                                preferences[stringPreferencesKey("tch_homework_cmt_class")] =
                                    this@TchHomeworkCmtVM.internalState.value.cls.toString()
                            }
                        }
                        // The reload runs only after the edit has finished writing the class.
                        refreshAll()
                    }
                }
            }

            is TchHomeworkCmtIntent.ClickStudent -> {
                // A tap is dropped while a paper request is still in flight, so one student's
                // paper is never requested twice at once and the callback runs once per accepted
                // tap.
                if (paperState.value.loading.isNotLoading()) viewModelScope.launch {
                    requestMarkedPaper(intent.studentID, intent.recordID, intent.callback)
                }
            }

        }
    }
}
