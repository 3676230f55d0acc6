/*
 * Fourth-level answer-analysis node that holds a whole list of HwkAnalysisStuItem rather than one
 * item; nodeType defaults to 4.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalrenex.lib.bean.qa.HwkAnalysisStuItem

/**
 * 说明：结果详情
 **/
class HwkAnswerNode4(
        val data: List<HwkAnalysisStuItem>,
        override val childNode: MutableList<BaseNode> = mutableListOf(),
        val nodeType: Int = 4,
) : BaseExpandNode() {
    /**
     * Starts collapsed, like the second and third levels.
     */
    init {
        isExpanded = false
    }
}
