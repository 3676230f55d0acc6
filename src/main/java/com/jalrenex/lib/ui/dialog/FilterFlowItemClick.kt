/*
 * Adds a Modifier extension that makes an element clickable with no ripple, reporting the held
 * item's parentID and id to onSelected on each click.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.jalrenex.lib.entity.FilterItemEntity

class FilterFlowItemClick(
    private val onSelected: (parentID: Int, itemID: Int) -> Unit,
    private val item: FilterItemEntity,
) {

    // Click handling without a ripple indication
    fun Modifier.clickNoRipple(): Modifier = composed {
        // The interaction source is remembered inside composed, so each modified element keeps its
        // own across recompositions.
        clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { onSelected(item.parentID, item.id) }
        )
    }

}
