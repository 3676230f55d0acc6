/*
 * Composable modifier that adds a ripple-free click, which can be disabled, to the base modifier
 * and sends clicks to PhotoClickAction. The timestamp and interaction source are remembered per
 * call site, so each recomposition builds a new action over the same timestamp and the interval
 * still holds between them.
 */
package com.jalrenex.homework.ui.stu.comment

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * Interval-limited click without ripple that opens the photo viewer.
 */
class PhotoClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val model: Any?
) : (@Composable (Modifier) -> Modifier) {
    @Composable
    override operator fun invoke(base: Modifier): Modifier {
        // Starting at 0 lets the first click through for any time below the current clock reading.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return base.clickable(
            indication = null,
            interactionSource = interactionSource,
            enabled = enabled,
            onClick = PhotoClickAction(time, lastClickTime, ctx, model),
            onClickLabel = onClickLabel,
            role = role,
        )
    }
}
