/*
 * Produces a clickable Modifier with no press indication that reports `index` to `onClick` through
 * IndexedClickAction, throttled by `time` ms. The last accepted click time is remembered per call
 * site and starts at 0, so the first click passes. With `time` 1000 and a click accepted at t, a
 * click at t+999 is dropped and one at t+1000 goes through.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class IndexedClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onClick: (Int) -> Unit,
    private val index: Int,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = IndexedClickAction(
                time = time,
                lastClickTime = lastClickTime,
                onClick = onClick,
                index = index,
            ),
        )
    }
}
