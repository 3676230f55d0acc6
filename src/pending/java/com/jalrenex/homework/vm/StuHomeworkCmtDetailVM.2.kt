package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StuHomeworkCmtDetailVM(application: Application) : AndroidViewModel(application) {

    val internalState = MutableStateFlow(StuHomeworkDetailState.InternalState())
    private val indicatorState = MutableStateFlow(StuHomeworkDetailState.IndicatorState())
    val questionState = MutableStateFlow(StuHomeworkDetailState.QuestionState())
    private val sheetState = MutableStateFlow(StuHomeworkDetailState.SheetState())
    private val micClsState = MutableStateFlow(StuHomeworkDetailState.MicClsState())
    private val errorList = mutableStateListOf<StuCmtErrorEntity>()

    fun dispatch(intent: StuHomeworkDetailIntent) {
        when (intent) {

            is StuHomeworkDetailIntent.Init -> viewModelScope.launch {
                // The identifiers are written before refreshAll runs, so the refresh reads the IDs
                // from this Init.
                internalState.value = internalState.value.copy(
                    homeworkID = intent.homeworkID,
                    chapterHomeworkID = intent.chapterHomeworkID,
                    groupID = intent.groupID, isRecord = intent.isRecord
                )
                refreshAll()
            }

            is StuHomeworkDetailIntent.UpdateVideoProgress -> {
                viewModelScope.launch { updateVideoProgress(intent.videoID, intent.progress) }
            }

            is StuHomeworkDetailIntent.ChangeIndicator -> {
                // getOrNull lets an index past the end store a null display indicator while
                // indicatorIndex still records the requested index.
                val target = indicatorState.value.indicatorList.getOrNull(intent.index)
                indicatorState.value = indicatorState.value.copy(displayIndicator = target, indicatorIndex = intent.index)
            }

            /*错题调整*/
            is StuHomeworkDetailIntent.RefreshWrongQuestion -> {
                // A refresh is ignored while the internal state is still loading, so taps repeated
                // during a load do not start parallel reloads.
                if (internalState.value.loading.isNotLoading()) viewModelScope.launch { refreshAll() }
            }

            is StuHomeworkDetailIntent.ToggleWrongQuestion -> {
                if (questionState.value.loading.isNotLoading()) {
                    viewModelScope.launch {
                        internalState.value = internalState.value.copy(isOnlyWrong = !internalState.value.isOnlyWrong)
                        // The loading flag is checked again when the coroutine runs, because the
                        // load state can change between the dispatch and the start of the
                        // coroutine, and the isOnlyWrong flag has already been flipped by then.
                        if (questionState.value.loading.isNotLoading()) viewModelScope.launch { toggleWrongQuestionDetail() }
                    }
                }
            }

            is StuHomeworkDetailIntent.ToggleDisplayQuestion -> {
                internalState.value = internalState.value.copy(isDisplayQuestion = !internalState.value.isDisplayQuestion)
            }

            is StuHomeworkDetailIntent.ToggleQuestionExpand -> {
                // The entry is replaced instead of mutated so that Compose sees a new element. An
                // index outside errorList throws here rather than being ignored.
                errorList[intent.index] = errorList[intent.index].copy(isExpand = !errorList[intent.index].isExpand)
            }

            is StuHomeworkDetailIntent.ToggleSubQuestionExpand -> {
                val subQuestionList = errorList[intent.index].subQuestionList
                // The sub-question list is changed in place and then the parent entry is replaced
                // with a copy, because changing only the nested list would not notify the snapshot
                // state list that holds the entries.
                subQuestionList[intent.subindex] = subQuestionList[intent.subindex].let { it.copy(isExpand = !it.isExpand) }
                errorList[intent.index] = errorList[intent.index].copy(subQuestionList = subQuestionList)
            }

            is StuHomeworkDetailIntent.CountExpandButton -> {
                errorList[intent.index] = errorList[intent.index].copy(isExpandButtonCreate = intent.isShow)
            }

            is StuHomeworkDetailIntent.CountExpandWeb -> {
                errorList[intent.index] = errorList[intent.index].copy(isExpandButtonCreate = intent.isShow, cmtExpandHeight = intent.height)
            }

            is StuHomeworkDetailIntent.OpenVideo -> {
                // The same loading guard applies to opening a video, so only one URL request
                // starts while the micro-class state is loading.
                if (micClsState.value.loading.isNotLoading()) viewModelScope.launch { requestVideoUrl(intent.videoID, intent.onVideo) }
            }

            is StuHomeworkDetailIntent.ShowSort -> sheetState.value = sheetState.value.copy(isShowSort = intent.isShow)
            is StuHomeworkDetailIntent.ConfirmSort -> {
                if (sheetState.value.loading.isNotLoading()) viewModelScope.launch { confirmSort() }
            }

            is StuHomeworkDetailIntent.ShowBack -> sheetState.value = sheetState.value.copy(isShowBack = intent.isShow)
            is StuHomeworkDetailIntent.ConfirmBack -> {
                if (sheetState.value.loading.isNotLoading()) viewModelScope.launch { confirmBack() }
            }

            is StuHomeworkDetailIntent.UploadLackSheet -> {
                if (sheetState.value.loading.isNotLoading()) viewModelScope.launch { confirmUploadLack(intent.index, intent.path) }
            }

        }
    }

}
