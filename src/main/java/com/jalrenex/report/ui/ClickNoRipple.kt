/*
 * Makes an element clickable with no visual indication, and each tap dispatches ShowHint(false) to
 * the given view model.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.jalrenex.report.driver.KeyPointIntent
import com.jalrenex.report.vm.KeyPointVM

/**
 * Click without ripple indication that hides the hint.
 */
fun Modifier.clickNoRipple(vm: KeyPointVM): Modifier = composed {
    // Remembered so the same source survives recomposition; composed gives each use site its own.
    val interactionSource = remember { MutableInteractionSource() }
    this.clickable(
        interactionSource = interactionSource,
        indication = null
    ) { vm.dispatch(KeyPointIntent.ShowHint(false)) }
}
