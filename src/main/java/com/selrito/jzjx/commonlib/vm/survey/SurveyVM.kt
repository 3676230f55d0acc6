/*
 * Holds the survey screen's state: a paged stream of survey entries loaded by SurveyPaging, and a
 * UiState flow that the banner request updates. The UI sends events through dispatch, and
 * RequestBanner starts a coroutine in viewModelScope that fetches ad records and stores them as
 * bannerList. Request failures and thrown exceptions both go to sendError instead of escaping the
 * coroutine.
 */
package com.selrito.jzjx.commonlib.vm.survey

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.SurveyPaging
import com.selrito.jzjx.commonlib.drive.survey.SurveyEntity
import com.selrito.jzjx.commonlib.drive.survey.SurveyUiBehavior
import com.selrito.jzjx.commonlib.drive.survey.SurveyUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SurveyVM(application: Application) : ComposeViewModel(application) {

    val uiState = MutableStateFlow(SurveyUiState())


    /**
     * Pages hold 10 items each, and the factory builds a new SurveyPaging for every load or
     * invalidation.
     */
    val surveyPagingFlow: Flow<PagingData<SurveyEntity>> = Pager(
        config = PagingConfig(10),
        pagingSourceFactory = { SurveyPaging() }
    ).flow

    fun dispatch(behavior: SurveyUiBehavior) {
        when (behavior) {
            SurveyUiBehavior.RequestBanner -> {
                requestBanner()
            }
        }
    }


    private fun requestBanner() {
        viewModelScope.launch {
            // Each update copies the current state, so fields changed by other updates are kept.
            uiState.value = uiState.value.copy(isLoadingBanner = true)
            try {
                val bean = ApiCmsManager.getAD(4, 1, 1000)
                if (bean.isSuccess) {
                    // When records is null, the previous bannerList is kept; when it is not null,
                    // null entries are dropped.
                    bean.data?.records?.let {
                        uiState.value = uiState.value.copy(bannerList = it.filterNotNull())
                    }
                } else sendError(bean.msg ?: "获取数据错误")
            } catch (e: Exception) {
                sendError(e, "获取数据错误")
            }
            // Runs after success, error response and caught exception alike, so the loading flag
            // is always cleared.
            uiState.value = uiState.value.copy(isLoadingBanner = false)
        }
    }

}
