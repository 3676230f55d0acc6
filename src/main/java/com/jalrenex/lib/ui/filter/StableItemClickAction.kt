/*
 * A click callback object that, when invoked, forwards the captured item to onSelected.
 */
package com.jalrenex.lib.ui.filter

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 稳定项点击动作类
 */
class StableItemClickAction(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val item: FilterItemEntityV2,
) : Function0<Unit> {
    override fun invoke() {
        onSelected.invoke(item)
    }
}
