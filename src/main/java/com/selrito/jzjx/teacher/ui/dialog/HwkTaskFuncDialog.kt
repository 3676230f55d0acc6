/*
 * Shows up to three homework-task actions (settings, assign, delete), each known by an Int code.
 * show hands the allowed codes to updateData as text, and onUpdate keeps only the matching buttons
 * visible. A tap closes the dialog, then reports that button's code to the listener from
 * setOnFuncListener.
 */
package com.selrito.jzjx.teacher.ui.dialog

import androidx.fragment.app.FragmentManager

import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.DialogHwkTaskFuncBinding

class HwkTaskFuncDialog : BaseDialog<DialogHwkTaskFuncBinding>() {
    companion object {
        const val SETTINGS = 0
        const val ASSIGN = 1
        const val DELETE = 2
    }

    /**
     * Stays null until setOnFuncListener is called; until then a tap only closes the dialog.
     */
    private var onFunc: ((Int) -> Unit)? = null

    override fun initView() {
        binding.hwkTaskSettings.setOnClickListener {
            dismissAllowingStateLoss()
            onFunc?.invoke(SETTINGS)
        }

        binding.hwkTaskAssign.setOnClickListener {
            dismissAllowingStateLoss()
            onFunc?.invoke(ASSIGN)
        }

        binding.hwkTaskDelete.setOnClickListener {
            dismissAllowingStateLoss()
            onFunc?.invoke(DELETE)
        }
    }

    override fun onUpdate(data: Any?) {
        if (data is String) {
            // Matching is by digit inside the text, e.g. "[1]" contains "1" but neither "0" nor
            // "2", so only the assign button stays visible.
            if (data.contains("$SETTINGS")) binding.hwkTaskSettings.visible()
            else binding.hwkTaskSettings.gone()

            if (data.contains("$ASSIGN")) binding.hwkTaskAssign.visible()
            else binding.hwkTaskAssign.gone()

            if (data.contains("$DELETE")) binding.hwkTaskDelete.visible()
            else binding.hwkTaskDelete.gone()
        }
    }

    fun setOnFuncListener(l: (Int) -> Unit) {
        onFunc = l
    }

    fun show(manager: FragmentManager, vararg functions: Int = intArrayOf(SETTINGS, ASSIGN, DELETE)) {
        // With no codes given, the default array produces "[0, 1, 2]", so all three buttons show.
        val data = functions.contentToString()
        updateData(data)
        super.show(manager)
    }
}
