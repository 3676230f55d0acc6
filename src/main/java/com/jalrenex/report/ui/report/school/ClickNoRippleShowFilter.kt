/*
 * Adds a ripple-free click handler that dispatches ShowBalanceFilter(false) to the SchoolVM on
 * every tap, with no throttling or state check.
 */
package com.jalrenex.report.ui.report.school

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.vm.tch.SchoolVM

internal fun Modifier.clickNoRippleShowFilter(
    vm: SchoolVM,
): Modifier = composed {
    // Remembering the interaction source keeps the same instance across recompositions.
    this.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = {
            vm.dispatch(SchoolIntent.ShowBalanceFilter(false))
        },
    )
}
