/*
 * Click handler that flips the evolution section's expanded flag through the view model, then
 * scrolls down a little when the section shows as expanded.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.vm.report.ReportVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ReportCommentV2EvolutionToggle(
    private val viewModel: ReportVM,
    private val scrollScope: CoroutineScope,
    private val evolutionState: State<ReportUiState.EvolutionState>,
    private val scrollState: ScrollState,
    private val density: Float,
) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(
            ReportIntent.ExpandEvolution(
                !evolutionState.value.isExpand,
            ),
        )
        // The flag is read inside the coroutine, so it scrolls only if that read sees the section
        // as expanded; it waits 200 ms first, then scrolls by 40 times density pixels, e.g. 120 at
        // density 3.
        scrollScope.launch {
            if (evolutionState.value.isExpand) {
                delay(200L)
                scrollState.animateScrollBy(40 * density)
            }
        }
    }
}
