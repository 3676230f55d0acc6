/*
 * Student-level selection node that ties a student to its classID and carries its own isSelected
 * flag.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

/**
 * 说明：内容（学生）
 **/
class HwkTargetData2(
        val nodeIndex: Int,
        val classID: Int,
        val stuID: Int,
        val stuNO: String,
        val stuName: String,
        var isSelected: Boolean = false,
        override val childNode: MutableList<BaseNode>? = mutableListOf(),
) : BaseExpandNode(), Serializable {
    /**
     * Starts collapsed; childNode is nullable here, unlike in HwkTargetData1, though it defaults
     * to an empty list.
     */
    init {
        isExpanded = false
    }
}
