/*
 * Draws one entry of a class swiper as text: it takes the item at the given index and colors it
 * with the theme's primary color when its id matches the selected class read from internal state.
 * Other entries use the title color, and a tap hands the item to onClickClass without a ripple.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.report.driver.TempRankUiState

private class ClassSwiperItemContent(
    private val items: List<FilterItemEntityV2>,
    private val internalState: State<TempRankUiState.InternalState>,
    private val onClickClass: (FilterItemEntityV2) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall inside items, or the lookup throws IndexOutOfBoundsException.
        val cls = items[index]
        // With no selected class the right side is null, so no entry is highlighted unless its own
        // id is null.
        val selected = cls.id == TempRankActivity.classSwiperInternalState(internalState).cls?.id
        Text(
            text = cls.name,
            // click without ripple indication
            modifier = Modifier.composed {
                // Remembering the interaction source inside composed keeps one per element across
                // recompositions.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    onClickClass(cls)
                }
            },
            color = if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                fontTitleColor
            },
            fontSize = 14.sp
        )
    }
}
