/*
 * Lists teacher items in a wrapping flexbox layout. On OK, it passes the recorded behavior code
 * and the adapter's current items to a caller-supplied callback. setTchList packs the behavior and
 * the list into a Pair for updateData, and onUpdate unpacks that Pair. It records the Int and
 * replaces the adapter contents with the list. Cancel only closes the dialog.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jalrenex.lib.bean.cms.HwkCheckTchItem
import com.selrito.jzjx.commonlib.databinding.DHwkAssignTchBinding
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkCheckTchDialogAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class HwkAssignTchDialog : BaseDialog<DHwkAssignTchBinding>() {

    private val tchAdapter = HwkCheckTchDialogAdapter()
    private var onConfirm: ((behavior: Int, tchList: List<HwkCheckTchItem>) -> Unit)? = null

    /**
     * Stays -1 until a Pair with an Int first element arrives, so confirming without data passes
     * -1.
     */
    private var currentBehavior = -1
    override fun initView() {
        binding.tchBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.tchRV.layoutManager =
            FlexboxLayoutManager(requireContext(), FlexDirection.ROW, FlexWrap.WRAP).apply {
                justifyContent = JustifyContent.FLEX_START
            }
        binding.tchRV.adapter = tchAdapter
        binding.tchBtnOk.setOnClickListener {
            dismissAllowingStateLoss()
            // The dialog is dismissed before the callback runs, and the callback receives whatever
            // tchAdapter.data holds at that moment.
            onConfirm?.invoke(currentBehavior, tchAdapter.data)
        }
    }

    override fun onUpdate(data: Any?) {
        if (data is Pair<*, *>) {
            if (data.first is Int) {
                currentBehavior = data.first as Int
            }
            if (data.second is List<*>) {
                tchAdapter.clearData()
                tchAdapter.addData(
                    (data.second as List<*>).filterIsInstance(HwkCheckTchItem::class.java)
                )
            }
        }
    }

    fun setTchList(behavior: Int, tchList: List<HwkCheckTchItem>) {
        updateData(behavior to tchList)
    }

    fun setOnConfirmListener(listener: (behavior: Int, tchList: List<HwkCheckTchItem>) -> Unit) {
        this.onConfirm = listener
    }

}
