/*
 * Holds the teacher homework screen state and exposes a paged task list filtered by that state.
 * The pager's source factory reads internalState each time it builds a new paging source, so a
 * change to status, level, grade, subject, class number or type reaches the list only when a new
 * source is created. Level, grade and subject IDs that are zero or negative are passed as null.
 * dispatch maps an indicator selection to a status and records the selected tab index.
 */
package com.jalrenex.homework.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.homework.driver.TchHomeworkIntent
import com.jalrenex.homework.driver.TchHomeworkUiState
import com.jalrenex.homework.entity.TchTaskEntity
import com.jalrenex.homework.enums.Status
import com.jalrenex.homework.paging.TchHomeworkPaging
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 教师端 - 作业界面 VM
 * */
internal class TchHomeworkVM(app: Application) : ComposeViewModel(app) {
    /**
     * 内部状态
     * */
    val internalState = MutableStateFlow(TchHomeworkUiState.InternalState())

    /**
     * 状态机 指示器状态
     * */
    val indicatorState = MutableStateFlow(TchHomeworkUiState.IndicatorState())

    /**
     * 作业分页
     * */
    val homeworkPaging: Flow<PagingData<TchTaskEntity>> = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = {
            val status = internalState.value.status
            val level = internalState.value.levelID?.takeIf { it > 0 }
            val grade = internalState.value.gradeID?.takeIf { it > 0 }
            val subject = internalState.value.subjectID?.takeIf { it > 0 }
            val classNum = internalState.value.classNum
            val type = internalState.value.type

            TchHomeworkPaging(status, level, grade, subject, classNum, type)
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * The when has a single branch, so dispatch returns Unit for every intent.
     */
    fun dispatch(intent: TchHomeworkIntent) = when (intent) {
        is TchHomeworkIntent.SelectedIndicator -> {
            // Index 1 maps to DOING and 2 to FINISH; 0 and any other index, including out-of-range
            // values, fall back to PRE_PUBLISH.
            internalState.value = internalState.value.copy(status = when (intent.index) {
                1 -> Status.DOING
                2 -> Status.FINISH
                else -> Status.PRE_PUBLISH
            })
            // The raw index is stored even when it fell back to PRE_PUBLISH, so the indicator and
            // the status can disagree for unexpected indexes.
            indicatorState.value = indicatorState.value.copy(currentIndex = intent.index)
        }
    }
}
