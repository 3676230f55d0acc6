/*
 * Top-level answer-analysis node for one question type, holding its ID and name; childNode holds
 * the nodes shown under it.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 说明：头（题目类型）
 **/
class HwkAnswerNode1(
        val quTypeID: Int,
        val quTypeNam: String,
        override val childNode: MutableList<BaseNode> = mutableListOf(),
        val nodeType: Int = 1,
) : BaseExpandNode() {
    /**
     * This node starts expanded, unlike the other answer nodes, so its children show at once.
     */
    init {
        isExpanded = true
    }
}
