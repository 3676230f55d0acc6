/*
 * Makes a composable dispatch MessageIntent.ClosePermission to the given MessageVM on every tap,
 * with no ripple and no throttling.
 */
package com.selrito.jzjx.commonlib.ui.message

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.message.MessageIntent
import com.selrito.jzjx.commonlib.vm.msg.MessageVM

class MessageClickNoRipple(
    private val vm: MessageVM,
) {
    @Composable
    fun Modifier.clickNoRipple(): Modifier {
        // Remembered so the same interaction source is kept across recompositions of this element.
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                vm.dispatch(MessageIntent.ClosePermission)
            }
        )
    }
}
