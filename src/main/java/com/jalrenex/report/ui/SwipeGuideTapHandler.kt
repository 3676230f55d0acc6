/*
 * Pointer-input handler that hides the swipe guide. Each completed tap on the element dispatches
 * an intent to the view model with the guide flag set to false.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankVM

internal class SwipeGuideTapHandler(private val vm: TempRankVM) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { vm.dispatch(TempRankIntent.ShowGuide(false)) })
    }
}
