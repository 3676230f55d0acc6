/*
 * Holds the mark-back screen's query parameters and header info as two state flows, and exposes a
 * paged list of mark-back entries. init fills the parameters that the pager reads whenever it
 * builds a paging source, so init must run before the flow is first collected or before a refresh.
 * refreshInfo only updates display fields.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.MarkBackPaging
import com.selrito.jzjx.commonlib.drive.mark.MarkBackEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkBackUiState
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class MarkBackVM(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(MarkBackUiState.InternalState())

    val infoState = MutableStateFlow(MarkBackUiState.InfoState())

    /**
     * cachedIn keeps loaded pages in viewModelScope so collectors share them; each new
     * MarkBackPaging copies examPaperID, questionNum and role from internalState when it is
     * created.
     */
    val backPaging: Flow<PagingData<MarkBackEntity>> = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = {
            MarkBackPaging(
                internalState.value.examPaperID,
                internalState.value.questionNum,
                internalState.value.role
            )
        },
    ).flow.cachedIn(viewModelScope)

    fun init(examPaperID: Int, questionNum: String, role: Int, isShowProgress: Boolean) {
        viewModelScope.launch {
            // copy replaces only these four fields and leaves the rest of InternalState as it was.
            internalState.value = internalState.value.copy(
                examPaperID = examPaperID,
                questionNum = questionNum,
                role = role,
                isShowProgress = isShowProgress
            )
        }
    }

    fun refreshInfo(
        examName: String,
        subjectName: String,
        questionNum: String,
        totalScore: Double,
    ) {
        viewModelScope.launch {
            infoState.value = infoState.value.copy(
               examName = examName,
               subjectName = subjectName,
               questionNum = questionNum,
               totalScore = totalScore,
            )
        }
    }
}
