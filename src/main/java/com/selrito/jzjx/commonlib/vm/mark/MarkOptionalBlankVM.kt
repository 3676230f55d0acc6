/*
 * Keeps the exam and question number for an optional-blank list in uiState and exposes the list as
 * a paged flow. dispatch(InitData) stores these ids. Each PagingSource that the Pager creates
 * reads them only at creation time. InitData should therefore come before the flow is first
 * collected, or the list should be refreshed after it.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.selrito.jzjx.commonlib.data.paging.MarkBlankPaging
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankItemV2
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalBlankUiBehavior
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalBlankUiState
import com.selrito.jzjx.commonlib.vm.AbstractViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class MarkOptionalBlankVM(app: Application) : AbstractViewModel(app) {

    private val _uiState =
        MutableStateFlow(MarkOptionalBlankUiState())
    /**
     * Exposes the same MutableStateFlow, so callers can also write the state directly.
     */
    val uiState = _uiState

    fun dispatch(behavior: MarkOptionalBlankUiBehavior) {
        when (behavior) {
            is MarkOptionalBlankUiBehavior.InitData -> {
                val state = _uiState.value
                // Keeps all other fields of the current state; the positional false sets its first
                // constructor field.
                _uiState.value = state.copy(
                    false,
                    examID = behavior.examID,
                    quNumber = behavior.quNumber
                )
            }
        }
    }

    private val pageSize = 20
    /**
     * initialLoadSize equals pageSize, so the first load fetches 20 items instead of Paging's
     * default of three pages.
     */
    private var pageConfig = PagingConfig(pageSize, initialLoadSize = pageSize)

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a UI that collects again gets them without
     * reloading.
     */
    val paging: Flow<PagingData<MarkOptionalBlankItemV2>> = Pager(
        pageConfig,
        pagingSourceFactory = {
            MarkBlankPaging(
                uiState.value.examID,
                uiState.value.quNumber
            )
        }
    ).flow.cachedIn(viewModelScope)
}
