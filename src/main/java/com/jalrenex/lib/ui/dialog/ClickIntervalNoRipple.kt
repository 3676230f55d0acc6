/*
 * Adds a click handler to a modifier that shows no ripple and drops clicks arriving within `time`
 * milliseconds of the last accepted one. The timestamp is remembered inside `composed`, so each
 * element keeps its own throttle across recompositions, and ClickIntervalNoRippleOnClick reads and
 * updates it.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

@Composable
fun androidx.compose.ui.Modifier.clickIntervalNoRipple(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long = 1000L,
    onDismiss: () -> Unit
) = composed {
    // Starting at zero lets the first click through, because the current epoch time minus `time`
    // is far above zero.
    val lastClickTime: MutableLongState = remember { mutableLongStateOf(0L) }
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // A null indication removes the ripple.
    clickable(
        indication = null,
        onClick = ClickIntervalNoRippleOnClick(time, lastClickTime, onDismiss),
        role = role,
        enabled = enabled,
        interactionSource = interactionSource,
        onClickLabel = onClickLabel,
    )
}
