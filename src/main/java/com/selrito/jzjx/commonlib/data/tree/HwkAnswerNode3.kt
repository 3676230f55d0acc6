/*
 * Third-level answer-analysis node that wraps one HwkAnalysisQuDetailItem; nodeType defaults to 3,
 * and children are added to childNode after construction.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalrenex.lib.bean.qa.HwkAnalysisQuDetailItem

/**
 * 说明：作业类型（作答类型）
 **/
class HwkAnswerNode3(
        val data: HwkAnalysisQuDetailItem,
        override val childNode: MutableList<BaseNode> = mutableListOf(),
        val nodeType: Int = 3,
) : BaseExpandNode() {
    /**
     * Starts collapsed, like HwkAnswerNode2, so its children stay hidden until it is expanded.
     */
    init {
        isExpanded = false
    }
}
