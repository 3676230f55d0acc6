/*
 * Holds one filter item and a selection callback, and passes that item to the callback each time
 * it is invoked.
 */
package com.jalrenex.lib.ui.filter

import com.jalrenex.lib.entity.FilterItemEntityV2

internal class FilterGroupItemClickAction(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2
) : () -> Unit {
    override fun invoke() {
        onSelected(child)
    }
}
