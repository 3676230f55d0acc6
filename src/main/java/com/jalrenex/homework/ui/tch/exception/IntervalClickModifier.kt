/*
 * Wraps a modifier in a click handler with no ripple that drops clicks arriving within [time] ms
 * of the last accepted one, using IntervalClickAction for the time check.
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
 * The returned lambda must run inside composition, where its remembered last-click time starts at
 * 0 so a first click passes; with time 500 and a click accepted at 1000, a click at 1300 is
 * dropped and one at 1500 passes.
 */
fun IntervalClickModifier(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    onInfo: () -> Unit
): @Composable (Modifier) -> Modifier = { modifier ->
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = IntervalClickAction(time, lastClickTime, onInfo)
        )
}
