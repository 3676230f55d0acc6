/*
 * Acts the same as OpenRuleDialogClickModifier: each tap on the modified element dispatches
 * ShowRuleDialog(true) to the view model, with no press indication. The call must come from a
 * scope where this class is the receiver.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.NotifyRegisterUiBehavior
import com.selrito.jzjx.commonlib.vm.other.NotifyRegisterVM

class OpenRuleDialogClickModifierB(private val vm: NotifyRegisterVM) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered, so the interaction source survives recomposition.
        val interaction = remember { MutableInteractionSource() }
        val modifier = this.clickable(interactionSource = interaction, indication = null, onClick = {
            vm.dispatch(NotifyRegisterUiBehavior.ShowRuleDialog(true))
        })
        return modifier
    }
}
