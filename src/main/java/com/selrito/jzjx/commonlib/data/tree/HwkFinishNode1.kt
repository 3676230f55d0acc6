/*
 * An expandable tree node with only a title and a mutable child list.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * There is no init block here, so isExpanded keeps whatever BaseExpandNode sets.
 */
class HwkFinishNode1(
        val title: String,
        override val childNode: MutableList<BaseNode> = mutableListOf(),
) : BaseExpandNode()
