/*
 * Holds the state for a paper detail screen in one state flow. init stores the paper id and name,
 * then starts a request for the paper's HTML address. requestShareLink can be called separately.
 * Both requests set the loading flag around their network call and report failures through
 * sendError. init should run first, because both requests read paperID from the state.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.hwk.PaperDetailUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PaperDetailVM(application: Application) : ComposeViewModel(application) {

    val uiState = MutableStateFlow(PaperDetailUiState())

    fun init(paperID: Int, paperName: String) {
        // The id must be in the state before requestPaperDetail runs, because that request reads
        // it from there.
        uiState.value = uiState.value.copy(
            paperID = paperID, paperName = paperName
        )
        requestPaperDetail()
    }

    private fun requestPaperDetail() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true)

            // A failed response, missing data or a thrown exception each yields an empty address,
            // so paperHtml is still written below.
            val htmlUrl = try {
                val bean = ApiLibResourceImpl.getPaperQuList(uiState.value.paperID)
                if (bean.isSuccess()) {
                    bean.data?.examPaper?.htmlUrl ?: ""
                } else {
                    sendError(bean)
                    ""
                }
            } catch (e: Exception) {
                sendError(e)
                ""
            }
            uiState.value = uiState.value.copy(
                paperHtml = htmlUrl, isLoading = false
            )
        }
    }

    fun requestShareLink() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true)

            try {
                val bean = ApiLibResourceImpl.getPagerShareLink(uiState.value.paperID)
                if (bean.isSuccess()) {
                    val shareLink = bean.data
                    // A null or blank link is treated as a failure and sends the fixed message
                    // instead of an empty link.
                    if (!shareLink.isNullOrBlank()) {
                        sendSuccess(shareLink)
                    } else {
                        sendError("分享失败，未获取到分享链接")
                    }
                } else {
                    sendError(bean, "分享失败，未获取到分享链接")
                }
            } catch (e: Exception) {
                sendError(e, "分享失败，未获取到分享链接")
            }

            // Because exceptions are caught above, this line runs after success and after each
            // failure branch.
            uiState.value = uiState.value.copy(isLoading = false)
        }
    }
}
