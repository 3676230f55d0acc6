/*
 * Adds a ripple-free click to a modifier that passes content to the optional callback, throttled
 * by time milliseconds; invoke it in composition, where the timestamp survives recomposition.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

class ClickIntervalNoRippleCallback(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onClick: ((String) -> Unit)?,
    private val content: String
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {

        // Starting at 0 lets the first click through; with time 500 and a last handled click at
        // 1000, a click at 1400 is dropped and one at 1500 passes.
        val lastClickTime = remember { mutableStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTime = System.currentTimeMillis()
                // Ignore clicks arriving less than `time` ms after the last handled one
                if (currentTime - time >= lastClickTime.value) {
                    onClick?.invoke(content)
                    // Set only for handled clicks, even when onClick is null, so dropped clicks
                    // never push the window forward.
                    lastClickTime.value = currentTime
                }
            }
        )
    }
}
