/*
 * Shows homework completion as an expandable node tree, registering three row providers and
 * routing each node to one of them by class.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode1
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode2

class HwkFinishAdapter : BaseNodeAdapter() {
    init {
        addNodeProvider(HwkFinishProvider1())
        addNodeProvider(HwkFinishProvider2())
        addNodeProvider(HwkFinishProvider3())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        // The returned numbers must match each provider's itemViewType; any node that is neither
        // HwkFinishNode1 nor HwkFinishNode2 falls to type 2.
        return when(node) {
            is HwkFinishNode1 -> 0
            is HwkFinishNode2 -> 1
            else -> 2
        }
    }
}
