/*
 * An expandable node that pairs a title with one HwkFinishStudent, with its children held in
 * childNode.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalrenex.lib.bean.qa.HwkFinishStudent

class HwkFinishNode2(
        val title: String,
        val finishStudent: HwkFinishStudent,
        override val childNode: MutableList<BaseNode> = mutableListOf(),
) : BaseExpandNode() {
    /**
     * Starts collapsed, which hides childNode until the node is expanded.
     */
    init {
        isExpanded = false
    }
}
