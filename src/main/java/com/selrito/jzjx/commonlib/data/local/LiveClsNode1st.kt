/*
 * Top-level expandable tree node with a title, a position index and a child list that may be null.
 */
package com.selrito.jzjx.commonlib.data.local

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class LiveClsNode1st(
    val nodeIndex: Int,
    val title: String,
    override val childNode: MutableList<BaseNode>?
) : BaseExpandNode()
