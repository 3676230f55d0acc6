/*
 * Attaches a click with no ripple to a modifier that calls onSort at most once per [time] ms,
 * leaving the timing check to IntervalSortAction.
 */
package com.jalrenex.homework.ui.tch.exception

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * The last-click time is remembered per call site in composition and starts at 0, so an initial
 * tap is accepted.
 */
fun IntervalSortModifier(
    enabled: Boolean, onClickLabel: String?, role: Role?, time: Long, onSort: () -> Unit,
): @Composable (Modifier) -> Modifier = { modifier ->
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = IntervalSortAction(time, lastClickTime, onSort),
    )
}
