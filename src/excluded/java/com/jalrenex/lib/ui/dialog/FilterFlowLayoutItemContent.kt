/*
 * Renders the lazy-list cell at a given position by looking up its filter and passing it to
 * FilterFlowItem.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalrenex.lib.entity.FilterEntity

internal class FilterFlowLayoutItemContent(
    private val items: List<FilterEntity>,
    private val onSelected: (parentID: Int, itemID: Int) -> Unit,
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val entity = items[index]
        // Keyed on onSelected, so recompositions reuse one wrapper until the callback itself
        // changes.
        val onItemSelected = remember(onSelected) {
            FilterSelectForward(onSelected)
        }
        FilterFlowItem(entity, onItemSelected)
    }

}
