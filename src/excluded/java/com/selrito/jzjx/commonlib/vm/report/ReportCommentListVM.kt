/*
 * Builds a paged stream of home comment entries from ReportCommentListPaging, loading 20 items for
 * the first page and for each page after it. A default comment-list state is kept in a mutable
 * flow alongside it.
 */
package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.ReportCommentListPaging
import com.selrito.jzjx.commonlib.drive.home.HomeCommentEntity
import com.selrito.jzjx.commonlib.drive.report.PaperCommentUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ReportCommentListVM(app: Application) : ComposeViewModel(app) {
    val uiState = MutableStateFlow(PaperCommentUiState.CommentListState())

    /**
     * cachedIn keeps loaded pages for the life of viewModelScope, so collecting again does not
     * reload from the first page. The factory gives a fresh source each time the data is
     * invalidated.
     */
    val examPaging: Flow<PagingData<HomeCommentEntity>> = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = { ReportCommentListPaging() }
    ).flow.cachedIn(viewModelScope)

}
