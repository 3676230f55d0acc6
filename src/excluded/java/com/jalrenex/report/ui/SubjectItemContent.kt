/*
 * Renders one subject chip in a lazy list. The item at the given index is drawn as a pill-shaped
 * label, colored as selected when its id matches the subject held in the shared internal state. A
 * tap passes that item to the callback.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.report.driver.TempRankUiState

class SubjectItemContent(
    private val items: List<FilterItemEntityV2>,
    private val internalState: State<TempRankUiState.InternalState>,
    private val onClickSubject: (FilterItemEntityV2) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or the lookup throws.
        val item = items[index]
        // Selection is compared by id, not by object identity. While no subject is selected, the
        // null subject yields false, so no chip is highlighted.
        val isSelected = internalState.value.subject?.let { it.id == item.id } ?: false
        Text(
            text = item.name,
            modifier = Modifier
                .background(
                    if (isSelected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        whiteF9
                    },
                    CircleShape,
                )
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .composed {
                    // The interaction source is remembered inside the composed modifier, so it
                    // survives recomposition of this chip.
                    val source = remember { MutableInteractionSource() }
                    // With indication set to null, a tap shows no ripple or press highlight; only
                    // the callback reacts.
                    clickable(interactionSource = source, indication = null) {
                        onClickSubject(item)
                    }
                },
            color = if (isSelected) Color.White else fontContentColor,
            fontSize = 14.sp,
        )
    }
}
