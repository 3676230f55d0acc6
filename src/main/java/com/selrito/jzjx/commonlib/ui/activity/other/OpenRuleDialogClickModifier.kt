/*
 * Makes a Modifier clickable so each tap dispatches ShowRuleDialog(true) to the held view model,
 * opening the rule dialog that CloseRuleDialogClickModifier hides.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.NotifyRegisterUiBehavior
import com.selrito.jzjx.commonlib.vm.other.NotifyRegisterVM

class OpenRuleDialogClickModifier(private val vm: NotifyRegisterVM) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        val interaction = remember { MutableInteractionSource() }
        // This overload takes an explicit interaction source, and indication = null suppresses the
        // ripple.
        val modifier = this.clickable(interactionSource = interaction, indication = null, onClick = {
            vm.dispatch(NotifyRegisterUiBehavior.ShowRuleDialog(true))
        })
        return modifier
    }
}
