/*
 * Makes a Modifier clickable so each tap calls share() on the held NotifyRegisterActivity, with no
 * ripple.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ShareClickModifier(private val activity: NotifyRegisterActivity) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // remember keeps one interaction source for as long as this call stays in the composition.
        val interaction = remember {
            MutableInteractionSource()
        }
        // indication = null means no visual press feedback.
        val modifier = this.clickable(interactionSource = interaction, indication = null, onClick = {
            activity.share()
        })
        return modifier
    }
}
