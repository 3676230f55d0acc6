/*
 * Turns a modifier into a tap handler that drops any tap arriving less than time milliseconds
 * after the last accepted one, and shows no press indication.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

fun Modifier.addClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long = 500,
    onClick: () -> Unit
): Modifier = composed {
    // The timestamp is remembered for each element, so the window survives recomposition. Because
    // it starts at 0, the first tap always gets through.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val nowTime = System.currentTimeMillis()
            if ((nowTime - time) >= lastClickTime.longValue){
                onClick()
                // The timestamp is set only after onClick returns, so an onClick that throws
                // leaves the window unset.
                lastClickTime.longValue = nowTime
            }
        }
    )
}
