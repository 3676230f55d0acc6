/*
 * Class-level selection node for one class, with its own selection flag; its childNode holds the
 * entries listed under that class.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

/**
 * 说明：头（班级）
 **/
class HwkTargetData1(
        val nodeIndex: Int,
        val classID: Int,
        val className: String,
        var isSelected: Boolean = false,
        override val childNode: MutableList<BaseNode> = mutableListOf(),
) : BaseExpandNode(), Serializable {
    /**
     * Starts collapsed; isSelected is tracked apart from isExpanded and defaults to false.
     */
    init {
        isExpanded = false
    }
}
