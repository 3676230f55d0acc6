/*
 * Binds one filter item to a selection callback, so invoking it reports that item.
 */
package com.jalrenex.report.ui

import com.jalrenex.lib.entity.FilterItemEntityV2

class LineButtonSelectorClickNoRipple(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val item: FilterItemEntityV2
) : Function0<Unit> {
    override fun invoke() {
        onSelected(item)
    }
}
