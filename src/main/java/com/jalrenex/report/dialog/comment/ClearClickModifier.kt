/*
 * Makes a clickable Modifier with no press indication whose clicks go to ClearClickAction. That
 * action runs `onClear` only when at least `time` ms have passed since the last accepted click.
 * For example, with `time` 500, a click 300 ms after an accepted one is ignored.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class ClearClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onClear: () -> Unit,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Remembered and starting at 0, so the first click passes and the throttle survives the
        // new action built on each recomposition.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ClearClickAction(
                time = time,
                lastClickTime = lastClickTime,
                onClear = onClear,
            ),
        )
    }
}
