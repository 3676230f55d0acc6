/*
 * Presents a two-level tree of live class nodes through BaseNodeAdapter, where the two registered
 * providers draw LiveClsNode1st and LiveClsNode2nd rows according to the type that getItemType
 * returns. The adapter tracks one selected second-level node. selectChildNode clears the old
 * node's flag, sets the new one's and refreshes both rows. endChildNode later sets that node's
 * lesson status to 2, and it does nothing until selectChildNode has stored a node.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.local.LiveClsNode1st
import com.selrito.jzjx.commonlib.data.local.LiveClsNode2nd
import com.selrito.jzjx.commonlib.ui.widget.LiveCls1stProvider
import com.selrito.jzjx.commonlib.ui.widget.LiveCls2ndProvider

class LiveClsTreeAdapter : BaseNodeAdapter() {

    companion object {
        const val TYPE_1ST = 1
        const val TYPE_2ND = 2
    }

    init {
        addNodeProvider(LiveCls1stProvider())
        addNodeProvider(LiveCls2ndProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        // Any other node class maps to -1, a type for which no provider is registered.
        return when (node) {
            is LiveClsNode1st -> TYPE_1ST
            is LiveClsNode2nd -> TYPE_2ND
            else -> -1
        }
    }

    /**
     * Only stored here; no code in this class invokes it.
     */
    var onTreeItemClick: ((BaseNode) -> Unit)? = null

    fun setOnTreeItemClickListener(l: (BaseNode) -> Unit) {
        onTreeItemClick = l
    }

    /**
     * 上一个选中的 二级节点
     */
    private var lastSelectedNode: LiveClsNode2nd? = null


    /**
     * 选择二级节点，使其获得选中状态
     */
    fun selectChildNode(childNode: BaseNode) {
        if (childNode !is LiveClsNode2nd) return
        // Choosing the node that is already selected returns early, so no rows are refreshed.
        if (lastSelectedNode == childNode) return

        // 恢复上一个选中节点的状态
        if (lastSelectedNode != null) {
            // Row positions are looked up when needed rather than stored, because the node's
            // position in the flattened list can differ between calls.
            val lastPos = getItemPosition(lastSelectedNode!!)
            lastSelectedNode!!.isSelected = false
            notifyItemChanged(lastPos)
        }

        // 设置本次的选中状态
        val currentPos = getItemPosition(childNode)
        childNode.isSelected = true
        notifyItemChanged(currentPos)

        lastSelectedNode = childNode
    }

    /**
     * 将上一个选中节点的课程状态设为 2 并刷新该项
     */
    fun endChildNode() {
        if (lastSelectedNode != null) {
            val lastPos = getItemPosition(lastSelectedNode!!)
            // lastSelectedNode and its isSelected flag are left as they are, so the node stays
            // highlighted after its status changes.
            lastSelectedNode!!.lesson.status = 2
            notifyItemChanged(lastPos)
        }
    }
}
