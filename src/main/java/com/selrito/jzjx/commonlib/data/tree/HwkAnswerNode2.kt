/*
 * Second-level answer-analysis node that wraps one HwkAnalysisQuDetail; nodeType defaults to 2,
 * and children are added to the mutable childNode list.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalrenex.lib.bean.qa.HwkAnalysisQuDetail

/**
 * 说明：质检结果（题目标题）
 **/
class HwkAnswerNode2(
        val data: HwkAnalysisQuDetail,
        override val childNode: MutableList<BaseNode> = mutableListOf(),
        val nodeType: Int = 2,
) : BaseExpandNode() {
    /**
     * Starts collapsed, so its children stay hidden until isExpanded is set to true.
     */
    init {
        isExpanded = false
    }
}
