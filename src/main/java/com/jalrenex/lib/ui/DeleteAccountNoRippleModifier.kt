/*
 * Makes a modifier clickable so that each click dispatches
 * SwitchAccountIntent.DeleteAccount(false, null) to the view model. Indication is null, so no
 * ripple is drawn, and clicks are neither throttled nor disabled.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.vm.SwitchAccountVM

internal class DeleteAccountNoRippleModifier(private val vm: SwitchAccountVM) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
        ) {
            vm.dispatch(SwitchAccountIntent.DeleteAccount(false, null))
        }
    }
}
