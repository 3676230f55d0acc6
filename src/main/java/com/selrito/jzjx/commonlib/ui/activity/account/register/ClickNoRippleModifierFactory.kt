/*
 * Turns a Modifier into a click target that shows no visual indication and calls onClickPic only
 * while imgEnabledState is true.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ClickNoRippleModifierFactory(
    private val onClickPic: () -> Unit,
    private val imgEnabledState: MutableState<Boolean>
) {


    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource, indication = null
        ) {
            // The state is read on each click rather than at composition, so turning it off blocks
            // clicks without rebuilding the modifier.
            if (imgEnabledState.value) onClickPic()
        }
    }

}
