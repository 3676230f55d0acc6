/*
 * Binds one student row of the completion tree from the node's finishStudent: name, class number
 * with a 班 suffix, an overdue marker, an arrow, and the submit time formatted as month-day
 * hour:minute.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode2
import android.view.View
import com.selrito.jzjx.commonlib.utils.invisible
import com.selrito.jzjx.commonlib.utils.visible

class HwkFinishProvider2 : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_hwk_finish_2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as HwkFinishNode2
        helper.setText(R.id.hwkFinishName, node.title)
        // An isDelay of 0 hides the marker with invisible rather than gone, so the row keeps its
        // layout space; any other value shows it.
        if (node.finishStudent.isDelay == 0) helper.getView<View>(R.id.hwkOverdue).invisible()
        else helper.getView<View>(R.id.hwkOverdue).visible()
        helper.setText(R.id.hwkClsNum, "${node.finishStudent.classNum}班")
        // The arrow shows only when submitTime is neither null nor blank.
        if (node.finishStudent.submitTime.isNullOrBlank()) helper.getView<View>(R.id.hwkArrow).invisible()
        else helper.getView<View>(R.id.hwkArrow).visible()

        helper.setText(R.id.hwkTime, FormatUtil.timeStampToStamp(node.finishStudent.submitTime, pattern = "MM-dd HH:mm"))
    }
}
