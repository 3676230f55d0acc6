/*
 * Makes a modifier clickable so that every click dispatches SwitchAccountIntent.ConfirmDelete to
 * the view model. There is no throttle and no enabled flag, and indication is null, so no press
 * feedback is drawn.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.vm.SwitchAccountVM

internal class ConfirmDeleteNoRippleModifier(private val vm: SwitchAccountVM) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                vm.dispatch(SwitchAccountIntent.ConfirmDelete)
            }
        )
    }
}
