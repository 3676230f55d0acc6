/*
 * Binds one item to the selection callback, so invoking it with no arguments reports that item's
 * parentID and id.
 */
package com.jalrenex.lib.ui.dialog

import com.jalrenex.lib.entity.FilterItemEntity

internal class FilterLayoutItemClick(
    private val onSelected: (parentID: Int, itemID: Int) -> Unit,
    private val item: FilterItemEntity,
) : () -> Unit {

    override fun invoke() {
        onSelected(item.parentID, item.id)
    }

}
