/*
 * Wraps the ranking screen in a full-size Surface. Its pointerInput modifier runs a
 * PointerInputHandler built from the keyboard controller and focus manager. Its content is a
 * TempRankBody built from the remaining constructor values, each passed on unchanged. The body
 * goes through composableLambda so the composer can track and restart it as a composable lambda
 * across recompositions.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.jalrenex.report.driver.TempRankNCEEUiState
import com.jalrenex.report.vm.TempRankNCEEVM

/**
 * keyboardController may be null and is handed to PointerInputHandler as is.
 */
internal class TempRankSurface(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val activity: TempRankNCEEActivity,
    private val isLandscape: Boolean,
    private val tableScrollState: LazyListState,
    private val tableHorizontalState: ScrollState,
    private val infoRegion: MutableState<Rect>,
    private val viewModel: TempRankNCEEVM,
    private val scrollIndex: State<Int>,
    private val internalState: State<TempRankNCEEUiState.InternalState>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(393856761, changed, -1, "com.jalrenex.report.ui.TempRankNCEEActivity.onCreate.<anonymous>.<anonymous> (TempRankNCEEActivity.kt:200)")
            }
            // The pointerInput key is Unit, which never changes. The handler started on the first
            // composition therefore keeps running and is not restarted when this lambda recomposes
            // with new values.
            Surface(Modifier.fillMaxSize().pointerInput(Unit, PointerInputHandler(keyboardController, focusManager)), null, 0L, 0L, null, 0f, composableLambda(composer, -270251211, true, TempRankBody(activity, isLandscape, tableScrollState, tableHorizontalState, infoRegion, viewModel, scrollIndex, internalState)), composer, 1572864, 62)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
