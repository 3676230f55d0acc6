/*
 * Makes a Modifier clickable without any press indication and sends each tap through a
 * GraspItemClickAction to the given expand-or-collapse callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

class GraspItemClickModifier(
    private val onExpandOrCollapse: () -> Unit,
) {

    fun apply(modifier: Modifier): Modifier = modifier.composed {
        // Created with remember inside composed, so the same interaction source survives
        // recomposition of the element.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = GraspItemClickAction(onExpandOrCollapse),
        )
    }
}
