/*
 * A tree node that carries no data and, by default, has no children, since childNode is null.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseNode

class EmptyNode(override val childNode: MutableList<BaseNode>? = null) : BaseNode()
