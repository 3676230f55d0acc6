/*
 * Tree adapter whose rows all report view type 0, so every rank is drawn by TextbookProvider.
 * onSelected receives the node whose action view was tapped, forwarded by that provider.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode

class TextbookAdapter : BaseNodeAdapter() {

    init {
        addNodeProvider(TextbookProvider())
        addNodeProvider(TextbookProvider())
        addNodeProvider(TextbookProvider())
        addNodeProvider(TextbookProvider())
    }

    var onSelected: ((HwkSourceNode) -> Unit)? = null

    fun setOnSelectedListener(l: (HwkSourceNode) -> Unit) {
        this.onSelected = l
    }

    /**
     * 0 matches TextbookProvider's itemViewType for every position.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return 0
    }
}
