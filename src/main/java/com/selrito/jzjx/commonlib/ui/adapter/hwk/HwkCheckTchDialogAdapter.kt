/*
 * Shows the chosen teachers by name, each with a delete control that removes that item from the
 * adapter's data.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.jalrenex.lib.bean.cms.HwkCheckTchItem
import com.selrito.jzjx.commonlib.databinding.IHwkAssignTchDialogBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder

class HwkCheckTchDialogAdapter : BaseBindingQuickAdapter<HwkCheckTchItem, IHwkAssignTchDialogBinding>() {

    override fun convert(holder: BaseVBHolder<IHwkAssignTchDialogBinding>, item: HwkCheckTchItem) {
        holder.binding.assignName.text = item.name
        holder.binding.assignTchDel.setOnClickListener {
            // Removing by item rather than by a captured position keeps later taps correct after
            // earlier rows are gone.
            remove(item)
        }
    }
}
