/*
 * Loads a student's content for one vacation homework and exposes it with a loading state to
 * Compose. Init stores the homework fields and runs the first load. RefreshContent reloads only
 * when no load is running. Both go through requestContent, which marks LOADING, clears
 * contentList, calls the API, refills the list and sets the final state.
 */
package com.jalrenex.homework.vm.vacation

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.bean.vacation.VacationContentData
import com.jalrenex.homework.driver.vacation.VacationContentIntent
import com.jalrenex.homework.driver.vacation.VacationContentState
import com.jalrenex.homework.network.ApiVacationManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class VacationContentVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds the homework fields and the loading state; each update swaps in a copy, so collectors
     * see a new value.
     */
    val internalState = MutableStateFlow(VacationContentState.InternalState())

    /**
     * Compose snapshot list; requestContent empties and refills it on every load.
     */
    val contentList = mutableStateListOf<VacationContentData>()

    fun dispatch(intent: VacationContentIntent) {
        when (intent) {
            is VacationContentIntent.Init -> viewModelScope.launch {
                internalState.value = internalState.value.copy(
                    homeworkID = intent.homeworkID,
                    groupID = intent.groupID,
                    name = intent.name,
                    startTime = intent.startTime,
                    endTime = intent.endTime,
                    loading = LoadingState.LOADING,
                )
                requestContent()
                // requestContent already sets IDLE, EMPTY or ERROR, so this keeps that state and
                // only replaces a leftover LOADING with IDLE after the first load.
                internalState.value = internalState.value.copy(
                    loading = if (internalState.value.loading.isNotLoading()) internalState.value.loading else LoadingState.IDLE,
                )
            }

            is VacationContentIntent.RefreshContent -> {
                // Ignores the refresh while loading, so a second request does not start mid-load.
                if (internalState.value.loading.isNotLoading()) {
                    viewModelScope.launch { requestContent() }
                }
            }
        }
    }

    private suspend fun requestContent() {
        internalState.value = internalState.value.copy(
            loading = LoadingState.LOADING,
        )
        // Emptied before the request, so no stale items remain while loading or after an error.
        contentList.clear()

        // If no profile is cached, the student id sent is -1.
        val result = ApiVacationManager.homeworkContentStu(
            internalState.value.homeworkID,
            ProfileCache.userProfile?.studentId ?: -1,
        )
        // Null entries are dropped, and a missing data list adds nothing.
        contentList.addAll(result.data?.filterNotNull() ?: emptyList())

        internalState.value = internalState.value.copy(
            loading = if (result.isSuccess()) {
                if (contentList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
            } else LoadingState.ERROR.apply { message = result.msg },
        )
    }
}
