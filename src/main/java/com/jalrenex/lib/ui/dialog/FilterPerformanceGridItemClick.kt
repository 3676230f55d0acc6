/*
 * Turns a click on a grid item into a selection call, passing the item's parentID first and its
 * own id second.
 */
package com.jalrenex.lib.ui.dialog

import com.jalrenex.lib.entity.FilterItemEntity

internal class FilterPerformanceGridItemClick(
    private val onSelected: (
        parentID: Int, id: Int
    ) -> Unit,
    private val item: FilterItemEntity
) : () -> Unit {
    override fun invoke() {
        onSelected(item.parentID, item.id)
    }

}
