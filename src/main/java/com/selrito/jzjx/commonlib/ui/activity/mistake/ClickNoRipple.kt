/*
 * Makes an element open the mistake filter when tapped, by sending MistakeIntent.ShowFilter(true)
 * to the given view model without drawing a ripple.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.mistake.MistakeIntent
import com.selrito.jzjx.commonlib.vm.mistake.MistakeVM

fun Modifier.clickNoRipple(vm: MistakeVM): Modifier = composed {
    // Remembered so one source lasts across recompositions, and composed gives each modified
    // element its own source.
    val noRippleInteractionSource = remember { MutableInteractionSource() }

    clickable(
        interactionSource = noRippleInteractionSource,
        indication = null,
        onClick = { vm.dispatch(MistakeIntent.ShowFilter(true)) }
    )
}
