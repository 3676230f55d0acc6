package com.jalrenex.homework.vm.approve

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ApproveVM(application: Application) : ComposeViewModel(application) {

    val internalState: MutableStateFlow<ApproveState.InternalState> =
        MutableStateFlow(ApproveState.InternalState())

    private val infoState: MutableStateFlow<ApproveState.InfoState> =
        MutableStateFlow(ApproveState.InfoState())

    val filterState: MutableStateFlow<ApproveState.FilterState> =
        MutableStateFlow(ApproveState.FilterState())

    private val settingState: MutableStateFlow<ApproveState.SettingState> =
        MutableStateFlow(ApproveState.SettingState())

    private val inputState: MutableStateFlow<ApproveState.InputState> =
        MutableStateFlow(ApproveState.InputState())

    private val dialogState: MutableStateFlow<ApproveState.DialogState> =
        MutableStateFlow(ApproveState.DialogState())

    private val aiCommentDialogState: MutableStateFlow<ApproveState.AiCommentDialogState> =
        MutableStateFlow(ApproveState.AiCommentDialogState())

    val optionDialogState: MutableStateFlow<ApproveState.OptionDialogState> =
        MutableStateFlow(ApproveState.OptionDialogState())

    private val studentList: SnapshotStateList<StudentEntity> = mutableStateListOf()

    private val cacheEditOptionCount: MutableMap<String, Int> = mutableMapOf()

    fun dispatch(event: ApproveEvent) {

        when (event) {
            is ApproveEvent.Init -> viewModelScope.launch {
                internalState.value = internalState.value.copy(homeworkID = event.homeworkID)
                initCommonFilter()

                // refresh
                refreshBaseInfo()
            }

            is ApproveEvent.ScreenOrientation -> {
                internalState.value = internalState.value.copy(isLandscape = event.isLandscape)
                // The new orientation is stored before refreshRowCount is called.
                refreshRowCount()
            }

            is ApproveEvent.ShowSpinnerMask -> {
                filterState.value = filterState.value.copy(isShowMask = event.isShow)
            }

            is ApproveEvent.ShowInputMask -> {
                inputState.value = inputState.value.copy(
                    student = event.entity,
                    isVisible = event.isShow
                )
            }

            is ApproveEvent.ConfirmInput -> {
                // Only the student currently being edited may confirm the input
                if (inputState.value.student == null || event.entity != inputState.value.student) {

                } else {
                    if (ClientUtil.isDebug()) {
                        Log.d("KeyboardStatus", "\u8fdb\u5165")
                    }
                    val isInput = isInputAvailable(event.value)

                    event.isFinished(isInput)

                }
                // Runs in both branches, so any ConfirmInput closes the input mask.
                inputState.value = inputState.value.copy(isVisible = false)
            }

            is ApproveEvent.ExpandClass -> viewModelScope.launch {
                expandClass(event)
            }

            is ApproveEvent.RefreshExpandClass -> viewModelScope.launch {
                // Classes are refreshed one after another by index in a single coroutine.
                classList.forEachIndexed { index, _ ->
                    refreshClassQuestion(index)
                }
            }

            is ApproveEvent.SetRowCountHandle -> {
                settingState.value = settingState.value.copy(
                    rowCountPortrait = event.portraitCount,
                    rowCountLandscape = event.landscapeCount
                )
            }

            is ApproveEvent.NotifyPage -> {
                infoState.value = infoState.value.copy(currentPage = event.currentPage)
            }

            is ApproveEvent.RefreshQuestion -> viewModelScope.launch {
                // currentQuestion is cleared before anything else. The steps then run in order:
                // question info for the class, then the question, then the students.
                internalState.value = internalState.value.copy(
                    currentQuestion = null,
                )

                refreshQuestionInfo(event.cls.classNum)

                // event.question may be null, and then a null question number is passed.
                refreshQuestion(event.question?.questionNum, true)

                refreshStudent()
            }

            is ApproveEvent.RefreshStudent -> viewModelScope.launch {
                refreshStudent(event.isRefresh)
            }

            is ApproveEvent.SelectedFilter -> {
                // Branch on the filter group the selected item belongs to
                when (event.item.parentID) {
                    9 -> {
                        // The default filter is ignored while questions are loading or students
                        // are still loading. filterState is not updated then, so the selection
                        // shown stays as it was.
                        if (!internalState.value.loadQuestion.isNotLoading || !internalState.value.loadStudent.isNotWorking) {
                        } else {
                            viewModelScope.launch {
                                filterState.value = filterState.value.copy(
                                    selectedDefaultFilter = event.item
                                )
                                val questionNum = internalState.value.currentQuestion?.questionNum.orEmpty()
                                refreshQuestion(questionNum, false)
                                refreshStudent()
                            }
                        }
                    }

                    // The class filter only waits for student loading, not question loading.
                    12 -> {
                        if (internalState.value.loadStudent.isNotWorking) {
                            viewModelScope.launch {
                                filterState.value = filterState.value.copy(
                                    selectedClassFilter = event.item
                                )
                                refreshStudent()
                            }
                        }
                    }

                    21 -> {
                        if (!internalState.value.loadQuestion.isNotLoading || !internalState.value.loadStudent.isNotWorking) {
                        } else {
                            viewModelScope.launch {
                                // The selected item's key string is used as the question number to
                                // load.
                                refreshQuestion(event.item.keyString(), false)
                                refreshStudent()
                            }
                        }
                    }

                    // Only stored; the student list is not reloaded.
                    100 -> {
                        settingState.value = settingState.value.copy(
                            selectedTypeFilter = event.item
                        )
                    }

                    200 -> {
                        settingState.value = settingState.value.copy(
                            selectedSortFilter = event.item
                        )
                        // A sort change reloads the students with isRefresh set to true.
                        viewModelScope.launch {
                            refreshStudent(true)
                        }
                    }

                    else -> {

                    }
                }
            }

            is ApproveEvent.SelectStudent -> {
                val target = !event.student.isSelected
                // indexOf compares with equals, so the event's entity must match the stored
                // element. If no element matches, the index is -1 and nothing changes.
                val index = studentList.indexOf(element = event.student)
                if (index >= 0) {
                    // The element is replaced with a copy rather than mutated, so the snapshot
                    // list registers the change.
                    studentList[index] = studentList[index].copy(isSelected = target)
                }
            }

            is ApproveEvent.SelectAllStudent -> {
                // Copies are built first, then the list is cleared and refilled. Order is
                // preserved and every element is replaced.
                studentList.map {
                    it.copy(isSelected = event.isAll)
                }.let {
                    studentList.clear()
                    studentList.addAll(it)
                }
            }

            is ApproveEvent.SelectMode -> {
                settingState.value = settingState.value.copy(isNormalMode = event.isNormalMode)
            }

            is ApproveEvent.ShowQuestionNum -> {
                filterState.value = filterState.value.copy(isShowQuestionNum = event.isShow)
            }

            is ApproveEvent.ShowAnalysis -> {
                dialogState.value = dialogState.value.copy(isShowAnalysis = event.isShow)
            }

            is ApproveEvent.ShowOptionEdit -> {
                optionDialogState.value = optionDialogState.value.copy(isVisible = event.isShow)
            }

            is ApproveEvent.ConfirmOptionEdit -> viewModelScope.launch {
                // Skipped while the question is loading or there is no current question.
                // RefreshQuestion clears currentQuestion first, so edits during a question refresh
                // are dropped.
                if (internalState.value.loadQuestion.isLoading || internalState.value.currentQuestion == null) {
                } else {
                    internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
                    val data = ApiApproveImpl.editObjectiveAnswer(
                        entity = internalState.value.currentQuestion!!,
                        answer = event.answer,
                        optionCount = event.optionCount
                    )
                    if (data.isSuccess) {

                        ToastCompose.showSuccessShort(context = getApplication<Application>(), message = "\u4fee\u6539\u6210\u529f\uff01")

                        // Only recorded after the server accepts the edit. The key is the edited
                        // question's number, and a later edit of the same question overwrites it.
                        cacheEditOptionCount[internalState.value.currentQuestion!!.questionNum] = event.optionCount

                        optionDialogState.value = optionDialogState.value.copy(
                            isVisible = false
                        )

                        // The follow-up runs in its own coroutine, so loadSubmit is set back to
                        // IDLE without waiting for it.
                        viewModelScope.launch {
                            confirmOptionEditFollowUp()
                        }
                    } else {
                        // Falls back to a fixed message when the response carries no msg.
                        ToastCompose.showShort(getApplication<Application>(), data.msg ?: "\u4fee\u6539\u5931\u8d25")
                    }
                    // Reached after both a successful and a failed edit response.
                    internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
                }
            }

            is ApproveEvent.ShowAiComment -> {
                // A missing record ID hides the dialog the same way as a hide request.
                if (event.recordStudentID == null || !event.isShow) {
                    aiCommentDialogState.value = aiCommentDialogState.value.copy(isVisible = false)
                } else {
                    viewModelScope.launch {
                        refreshAiComment(event.recordStudentID, event.studentName)
                    }
                }
            }

            is ApproveEvent.GetOriginalUrl -> viewModelScope.launch {
                getOriginalUrl(event.student, event.onFinish)
            }

            is ApproveEvent.ShowRotateImage -> {
                dialogState.value = dialogState.value.copy(isShowRotate = event.isShow)
            }

            is ApproveEvent.ConfirmRotate -> viewModelScope.launch {
                rotateImage()
            }

            is ApproveEvent.ShowExchange -> {
                dialogState.value = dialogState.value.copy(isShowChangePage = event.isShow)
            }

            is ApproveEvent.ConfirmExchange -> viewModelScope.launch {
                exchangeOrder()
            }

            is ApproveEvent.SubmitEdit -> if (!internalState.value.loadSubmit.isNotLoading) {
            } else {
                viewModelScope.launch {
                    submit(true)
                }
            }


            is ApproveEvent.SubmitNormal -> if (!internalState.value.loadSubmit.isNotLoading) {
            } else {
                viewModelScope.launch {
                    submit(false)
                }
            }
        }
    }


}
