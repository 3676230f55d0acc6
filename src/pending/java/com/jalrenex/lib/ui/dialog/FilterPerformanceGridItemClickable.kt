package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.FilterItemEntity

/**
 * item点击
 */
internal class FilterPerformanceGridItemClickable(
    private val onSelected: (
        parentID: Int, id: Int
    ) -> Unit,
    private val item: FilterItemEntity
) {
    /**
     * No ripple is drawn because indication is null. The remembered interaction source stays
     * stable across recompositions at this call site.
     */
    @Composable
    operator fun Modifier.invoke(): Modifier {
        return clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = FilterPerformanceGridItemClick(onSelected, item)
        )
    }

}
