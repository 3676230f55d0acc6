/*
 * Makes a composable modifier that attaches a ripple-free click to the base modifier and sends
 * each click to an ExpandClickAction. The remembered timestamp survives recomposition, so each
 * newly built action still sees the last accepted click.
 */
package com.jalrenex.homework.ui.stu.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * Interval-limited click without ripple that toggles the expanded state.
 */
class ExpandClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onExpand : (Boolean) -> Unit,
    private val isExpand: Boolean,
) : (@Composable Modifier.() -> Modifier) {
    @Composable
    override operator fun invoke(base: Modifier): Modifier {
        // Starting at 0 lets the first click through for any time below the current clock reading.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        // The action reports the isExpand captured in this composition, so the caller must
        // recompose with the new flag for a later click to flip it back.
        return base.clickable(
            indication = null,
            interactionSource = interactionSource,
            enabled = enabled,
            onClick = ExpandClickAction(time, lastClickTime, onExpand, isExpand),
            onClickLabel = onClickLabel,
            role = role,
        )
    }
}
