/*
 * Asks the user to confirm a call. setDailInfo sends a name and number pair through updateData to
 * onUpdate, which shows the pair and keeps the number as text. The OK button then passes that
 * number to onDailClick before dismissing, and cancel only dismisses.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.blankj.utilcode.util.SpanUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogDialBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class DialDialog : BaseDialog<DialogDialBinding>() {

    private var phoneNumber = ""
    private var onDailClick: ((phoneNumber: String) -> Unit)? = null

    override fun initView() {

        binding.dialBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.dialBtnOK.setOnClickListener {
            onDailClick?.invoke(phoneNumber)
            dismissAllowingStateLoss()
        }
    }

    override fun onUpdate(data: Any?) {
        // Data of any other type is ignored. setForegroundColor applies to the segment appended
        // just before it, so only the number gets the theme color and the name keeps the default.
        if (data is Pair<*, *>) {
            SpanUtils.with(binding.dialNameNumbers)
                .append("${data.first}").append(" ")
                .append("${data.second}")
                .setForegroundColor(requireContext().getColor(R.color.theme_color_old))
                .create()
            phoneNumber = "${data.second}"
        }
    }

    fun setOnDailClickListener(l: (phoneNumber: String) -> Unit) {
        onDailClick = l
    }

    fun setDailInfo(name: String, numbers: String?) {
        updateData(Pair(name, numbers))
    }
}
