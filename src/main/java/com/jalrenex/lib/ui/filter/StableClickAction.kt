/*
 * A click callback object that, when invoked, hands the captured child item to onSelected.
 */
package com.jalrenex.lib.ui.filter

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 稳定类型点击动作类
 */
class StableClickAction(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2,
) : Function0<Unit> {
    override fun invoke() {
        onSelected.invoke(child)
    }
}
