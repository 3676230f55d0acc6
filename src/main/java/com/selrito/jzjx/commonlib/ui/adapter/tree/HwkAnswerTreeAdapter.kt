/*
 * Shows a four-level answer tree by registering one provider per node class and giving each
 * position the type stored in its node's nodeType.
 */
package com.selrito.jzjx.commonlib.ui.adapter.tree

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode1
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode2
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode3
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode4

class HwkAnswerTreeAdapter : BaseNodeAdapter() {
	init {
		addNodeProvider(HwkAnswerProvider1())
		addNodeProvider(HwkAnswerProvider2())
		addNodeProvider(HwkAnswerProvider3())
		addNodeProvider(HwkAnswerProvider4())
	}

	/**
	 * The view type comes from the node's own nodeType field, and it decides which registered
	 * provider binds the row. Nodes of any other class get type 0.
	 */
	override fun getItemType(data: List<BaseNode>, position: Int): Int {
		val node = data[position]
		return when (node) {	// 自定义实现 BaseNode, 用于返回 ItemType
			is HwkAnswerNode1 -> node.nodeType
			is HwkAnswerNode2 -> node.nodeType
			is HwkAnswerNode3 -> node.nodeType
			is HwkAnswerNode4 -> node.nodeType
			else -> 0
		}
	}

}
