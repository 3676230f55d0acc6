/*
 * Turns a Modifier into one that is clickable with no visual press effect and hands each click to
 * a HomeTchNoRippleAction built from the interval, a remembered last-click timestamp and the
 * Context.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

/**
 * @Description: 教师版-无点击效果
 */
class HomeTchNoRippleClick(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier = modifier.composed(inspectorInfo = {}) {
        // Starts at 0 and survives recomposition, so the action gets the same holder each time
        // this element recomposes.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        // Passed explicitly because indication is null, so no ripple is drawn.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = HomeTchNoRippleAction(time, lastClickTime, ctx)
        )
    }
}
