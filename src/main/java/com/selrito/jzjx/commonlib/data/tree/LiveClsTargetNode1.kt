/*
 * Expandable tree node holding one GradeClassData, a mutable selection flag and its own child node
 * list.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.server.GradeClassData

class LiveClsTargetNode1(
    val gradeItem: GradeClassData,
    var isSelected: Boolean = false,
    override val childNode: MutableList<BaseNode> = ArrayList()
) : BaseExpandNode() {

    init {
        // Each new node starts expanded, so its children show at once.
        isExpanded = true
    }
}
