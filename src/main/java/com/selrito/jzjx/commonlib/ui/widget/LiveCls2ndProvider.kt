/*
 * Binds the second-level lesson rows of the live class tree and passes their clicks on to the tree
 * adapter's onTreeItemClick. Each row shows the lesson name and a status line, and all of it is
 * drawn in the theme color while its node is selected.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LiveClsNode2nd
import com.selrito.jzjx.commonlib.ui.adapter.LiveClsTreeAdapter

class LiveCls2ndProvider : BaseNodeProvider() {

    /**
     * The tree adapter picks this provider for item type 2, which is distinct from the first
     * level's 1.
     */
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_live_cls_node_2nd

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = (item as LiveClsNode2nd)

        val img = helper.getView<ImageView>(R.id.liveClsNode2Icon)
        val name = helper.getView<TextView>(R.id.liveClsNode2Name)
        val desc = helper.getView<TextView>(R.id.liveClsNode2Desc)

        name.text = entity.lesson.name
        // Status 1 shows the lesson's start time, 2 and 3 show fixed labels, and any other value,
        // including 0, falls to the default label.
        when (entity.lesson.status) {
            1 -> desc.text = entity.lesson.startTime
            2 -> desc.text = "已结束"
            3 -> desc.text = "回看"
            else -> desc.text = "未开启"
        }

        // Both branches set the icon and both texts, because rows are recycled and would otherwise
        // keep the colors of a previous row.
        if (entity.isSelected) {
            img.setColorFilter(context.getColor(R.color.theme_color))
            name.setTextColor(context.getColor(R.color.theme_color))
            desc.setTextColor(context.getColor(R.color.theme_color))
        } else {
            img.clearColorFilter()
            name.setTextColor(context.getColor(R.color.text_black_101010))
            desc.setTextColor(context.getColor(R.color.text_black_101010))
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position);
        (getAdapter() as? LiveClsTreeAdapter)?.onTreeItemClick?.invoke(data)
    }
}
