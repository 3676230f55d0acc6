/*
 * Supplies view type 2, used for nodes that are neither HwkFinishNode1 nor HwkFinishNode2; convert
 * binds nothing, so the row keeps its inflated layout.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R

class HwkFinishProvider3 : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 2
    override val layoutId: Int
        get() = R.layout.item_hwk_finish_3

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
    }
}
