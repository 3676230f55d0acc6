/*
 * Makes a Modifier clickable without a ripple so that a tap asks DistVM to show the filter through
 * ShowFilterAction; the interaction source is remembered so each recomposition reuses it.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.report.vm.DistVM

internal class ClickNoRippleModifier(
    private val vm: DistVM
) {
    @Composable
    fun Modifier.invoke(): Modifier {
        // 点击事件交互源
        val interactionSource = remember { MutableInteractionSource() }
        return this.clickable(
            interactionSource = interactionSource,
            indication = null, //禁用水波纹效果
            onClick = ShowFilterAction(vm)
        )
    }
}
