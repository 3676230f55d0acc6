/*
 * Adds a ripple-free click handler that throttles taps. An accepted tap tells the SchoolVM to set
 * the landscape module, runs the optional callback, and then records its timestamp for the next
 * check.
 */
package com.jalrenex.report.ui.report.school

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

import com.jalrenex.report.vm.tch.SchoolVM

internal fun Modifier.clickIntervalNoRipple(
    enabled: Boolean,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long,
    vm: SchoolVM,
    onLandscape: (() -> Unit)? = null
): Modifier = composed {
    // Starts at 0, so the first tap always passes. Being remembered, it keeps its value across
    // recompositions.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
    ) {
        // With time = 500 and the last tap accepted at 1000, a tap at 1400 gives 900 < 1000 and is
        // dropped, while a tap at 1500 gives 1000 and passes.
        val now = System.currentTimeMillis()
        // Ignore clicks that arrive within [time] ms of the last accepted one.
        if (now - time >= lastClickTime.longValue) {
            vm.setLandscapeModule("school_balance_analysis")
            onLandscape?.invoke()
            lastClickTime.longValue = now
        }
    }
}
