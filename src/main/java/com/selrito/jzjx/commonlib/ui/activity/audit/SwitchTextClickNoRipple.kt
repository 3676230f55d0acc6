/*
 * Turns a text-switch callback into a clickable modifier with no ripple, passing each click
 * through OnSwitchTextClick.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class SwitchTextClickNoRipple(private val onSwitchText: () -> Unit) {
    /**
     * Composable because the interaction source is remembered, which keeps one instance per call
     * site across recompositions.
     */
    @Composable
    operator fun invoke(modifier: Modifier) = modifier.clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() },
        onClick = OnSwitchTextClick(onSwitchText)
    )
}
