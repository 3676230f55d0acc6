/*
 * Makes an element clickable with no visual press feedback, so a tap sends ShowTextbook(true) to
 * the view model.
 */
package com.jalrenex.paper.ui.miccls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.paper.driver.MicClsIntent
import com.jalrenex.paper.vm.MicClsVM

class ClickNoRippleModifier(private val vm: MicClsVM) {

    @Composable
    fun apply(modifier: Modifier): Modifier {
        // Remembered so the same interaction source survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        // Passing indication = null removes the ripple while clicks still reach onClick.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { vm.dispatch(MicClsIntent.ShowTextbook(true)) }
        )
    }
}
