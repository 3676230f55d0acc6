/*
 * Makes any Modifier a tap target that hides the rule dialog by dispatching ShowRuleDialog(false)
 * to the held NotifyRegisterVM. Because invoke is a member extension, it can be called only where
 * an instance of this class is the receiver.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.NotifyRegisterUiBehavior
import com.selrito.jzjx.commonlib.vm.other.NotifyRegisterVM

class CloseRuleDialogClickModifier(private val vm: NotifyRegisterVM) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered, so every recomposition reuses one interaction source rather than making a
        // new one.
        val interaction = remember { MutableInteractionSource() }
        // Passing indication = null means a tap draws no ripple or other press feedback.
        val modifier = this.clickable(interactionSource = interaction, indication = null, onClick = {
            vm.dispatch(NotifyRegisterUiBehavior.ShowRuleDialog(false))
        })
        return modifier
    }
}
