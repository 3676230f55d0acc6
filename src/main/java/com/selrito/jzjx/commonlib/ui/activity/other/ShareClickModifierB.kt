/*
 * Makes a Modifier clickable so each tap calls share() on the NotifyRegisterActivity it holds,
 * with no visual press feedback.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ShareClickModifierB(private val activity: NotifyRegisterActivity) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered, so recompositions reuse the same interaction source.
        val interaction = remember {
            MutableInteractionSource()
        }
        // The click lambda calls share() on every tap, with no debounce.
        val modifier = this.clickable(interactionSource = interaction, indication = null, onClick = {
            activity.share()
        })
        return modifier
    }
}
