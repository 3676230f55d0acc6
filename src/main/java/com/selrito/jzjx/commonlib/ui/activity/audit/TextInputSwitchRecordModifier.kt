/*
 * Makes a modifier a ripple-free tap target that calls onSwitchRecord. All of the switching logic
 * stays with the caller.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class TextInputSwitchRecordModifier(
    private val onSwitchRecord: () -> Unit,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // invoke is composable, so apply it inside composition, where remember keeps the
        // interaction source.
        return modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
            onSwitchRecord()
        }
    }
}
