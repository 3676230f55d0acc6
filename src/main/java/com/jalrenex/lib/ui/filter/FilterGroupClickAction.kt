/*
 * Binds one filter item to a selection callback, as a no-argument function that forwards that item
 * when called.
 */
package com.jalrenex.lib.ui.filter

import com.jalrenex.lib.entity.FilterItemEntityV2

internal class FilterGroupClickAction(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2
): () -> Unit {
    override fun invoke() {
        onSelected(child)
    }
}
