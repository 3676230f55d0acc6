/*
 * Makes an element open the speed popup on click by setting the shared flag to true, with no
 * ripple or other press indication.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.speedPopupClick(showSpeedPopup: MutableState<Boolean>): Modifier = composed {
    // Remembered so the same interaction source survives recomposition of this element.
    val speedInteractionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = speedInteractionSource,
        indication = null,
        onClick = { showSpeedPopup.value = true }
    )
}
