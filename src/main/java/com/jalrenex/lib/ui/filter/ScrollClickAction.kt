/*
 * A click callback object that, when invoked, passes the captured child item to onSelected.
 */
package com.jalrenex.lib.ui.filter

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 滚动视图点击动作类
 */
class ScrollClickAction(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2,
) : Function0<Unit> {
    override fun invoke() {
        onSelected.invoke(child)
    }
}
