/*
 * Makes an element clickable without a ripple, so that a click sets isShowAiHint to true through
 * ShowAiHintAction; it is applied as a composable Modifier extension.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

public class ShowAiHintModifier(
    private val isShowAiHint: MutableState<Boolean>
) : @Composable Modifier.() -> Modifier {

    @Composable
    override fun invoke(p1: Modifier): Modifier {
        // Unlike the interval modifiers, these clicks are not throttled.
        return p1.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = ShowAiHintAction(isShowAiHint))
    }

}
