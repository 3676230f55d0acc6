/*
 * Exposes a paged flow of audit tasks and an internal UI state. Pager loads 20 items per page,
 * including the first load, from a new AuditExamPaging source. cachedIn keeps the loaded pages in
 * viewModelScope, so collectors share them and they outlive recomposition.
 */
package com.jalrenex.audit.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.jalrenex.audit.bean.AuditExamPaging
import com.jalrenex.audit.driver.AuditExamUiState
import com.jalrenex.audit.entity.AuditExamEntity
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class AuditExamVM constructor(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(AuditExamUiState.InternalState())

    val examPaging = Pager(
        PagingConfig(pageSize = 20, initialLoadSize = 20), pagingSourceFactory = { AuditExamPaging() }
    ).flow.cachedIn(viewModelScope)

}
