/*
 * Turns PdfRendererView status events into CompositePdfVM intents, so the UI state tracks the
 * download and the render stage separately. Load start and success move the download state to
 * LOADING, then IDLE. Render start and success do the same for the render state. On error both are
 * reset to EMPTY, but only while the current PDF state has a non-blank URL. Page changes and load
 * progress only call the default implementations.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.runtime.State
import com.rajat.pdfviewer.PdfRendererView
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.driver.composite.CompositePdfUiState
import com.jalrenex.homework.vm.composite.CompositePdfVM
import com.jalrenex.lib.state.LoadingState

/**
 * PDF处理回调
 */
class PdfStatusCallback(private val vm: CompositePdfVM,
                       private val pdfState: State<CompositePdfUiState.PdfState>) : PdfRendererView.StatusCallBack {
    override fun onError(error: Throwable) {
        super.onError(error)
        // Reads pdfState when the error arrives, so if the URL has been cleared since loading
        // began, both states stay as they are.
        if(pdfState.value.pdfUrl.isNotBlank()) {
            vm.dispatch(CompositePdfIntent.PdfDownloadState(LoadingState.EMPTY))
            vm.dispatch(CompositePdfIntent.PdfRenderState(LoadingState.EMPTY))
        }
    }

    override fun onPageChanged(currentPage: Int, totalPage: Int) {
        super.onPageChanged(currentPage, totalPage)
    }

    override fun onPdfLoadProgress(progress: Int, downloadedBytes: Long, totalBytes: Long?) {
        super.onPdfLoadProgress(progress, downloadedBytes, totalBytes)
    }

    override fun onPdfLoadStart() {
        super.onPdfLoadStart()
        vm.dispatch(CompositePdfIntent.PdfDownloadState(LoadingState.LOADING))
    }

    override fun onPdfLoadSuccess(absolutePath: String) {
        super.onPdfLoadSuccess(absolutePath)
        vm.dispatch(CompositePdfIntent.PdfDownloadState(LoadingState.IDLE))
    }

    override fun onPdfRenderStart() {
        super.onPdfRenderStart()
        vm.dispatch(CompositePdfIntent.PdfRenderState(LoadingState.LOADING))
    }

    override fun onPdfRenderSuccess() {
        super.onPdfRenderSuccess()
        vm.dispatch(CompositePdfIntent.PdfRenderState(LoadingState.IDLE))
    }
}
