/*
 * Tree adapter for group and child rows. It registers the two providers and picks each row's view
 * type from the item's class, so group items are drawn by the type-1 provider and child items by
 * the type-2 one.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2

class HwkTargetTreeAdapter : BaseNodeAdapter() {

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }

    init {
        addNodeProvider(HwkTargetProvider1())
        addNodeProvider(HwkTargetProvider2())
    }

    /**
     * Invoked by the group provider after a group row expands or collapses.
     */
    var onNode1Click: ((HwkTargetData1) -> Unit)? = null

    override fun getItemType(
        data: List<BaseNode>,
        position: Int
    ): Int {
        // Node classes other than these two fall back to TYPE_1 and go to the group provider.
        return when (data[position]) {
            is HwkTargetData1 -> TYPE_1
            is HwkTargetData2 -> TYPE_2
            else -> TYPE_1
        }
    }

    fun setOnNode1ClickListener(l: (HwkTargetData1) -> Unit) {
        this.onNode1Click = l
    }
}
