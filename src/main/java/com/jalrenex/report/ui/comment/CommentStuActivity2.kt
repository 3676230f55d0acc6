/*
 * Builds a throttled Compose click modifier whose accepted taps call onClear, with the last
 * handled time kept in remembered state.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

// Clickable without ripple that ignores clicks within intervalMillis of the last handled one.
@Composable
private fun Modifier.invoke(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    intervalMillis: Long,
    onClear: () -> Unit
): Modifier {
    // This is remembered so recomposition keeps the last handled time. If it were reset to 0 on
    // each recomposition, rapid taps after a redraw would get through.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = {
        val now = System.currentTimeMillis()
        if (now - intervalMillis >= lastClickTime.longValue) {
            onClear.invoke()
            // Only handled taps move the timestamp, so the interval counts from the last accepted
            // tap, not the last attempted one.
            lastClickTime.longValue = now
        }
    })
}
