/*
 * Second-level expandable node wrapping one lesson, holding its parent's index, its own index and
 * a mutable selection flag.
 */
package com.selrito.jzjx.commonlib.data.local

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.server.Lesson

class LiveClsNode2nd(
    val parentIndex: Int,
    val nodeIndex: Int,
    val lesson: Lesson,
    var isSelected: Boolean = false,
    override val childNode: MutableList<BaseNode>?
) : BaseExpandNode()
