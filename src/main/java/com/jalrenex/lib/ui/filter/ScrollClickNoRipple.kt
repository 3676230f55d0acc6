/*
 * Adds a click to the given modifier that reports child to onSelected with no indication, so no
 * ripple is drawn.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 滚动视图点击无水纹类
 */
class ScrollClickNoRipple(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2,
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source across recompositions, so invoke must be called
        // during composition.
        val source = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = source,
            indication = null,
            onClick = ScrollClickAction(onSelected, child),
        )
    }
}
