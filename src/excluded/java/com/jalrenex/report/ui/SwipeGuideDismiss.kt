/*
 * Wraps the dispatch that hides the guide as a no-argument callback.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankNCEEVM

private class SwipeGuideDismiss(private val viewModel: TempRankNCEEVM): () -> Unit {
    override fun invoke() { viewModel.dispatch(TempRankIntent.ShowGuide(false)) }
}
