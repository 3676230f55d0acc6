/*
 * Waits for taps in a pointer input scope and hides the guide on each one, running until its
 * coroutine is cancelled.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankNCEEVM

private suspend fun PointerInputScope.detectSwipeGuideTaps(viewModel: TempRankNCEEVM) {
    detectTapGestures(onTap = { viewModel.dispatch(TempRankIntent.ShowGuide(false)) })
}
