/*
 * Full-width, undimmed text entry dialog anchored to the bottom, used to add a text mark. Callers
 * open it with show, which passes font scale and x/y percentages through onUpdate. Pressing Done
 * on the keyboard or the done button turns non-blank text into a MarkDrawable.StringText for the
 * listener, then hides the keyboard and dismisses. Dismissal resets the position and clears the
 * input.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.selrito.jzjx.commonlib.databinding.DMarkInputBinding
import com.selrito.jzjx.commonlib.ui.base.BindingDialog
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.utils.DimenUtil

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MarkInputDialog : BindingDialog() {

    private lateinit var binding: DMarkInputBinding
    private var onTextInput: ((MarkDrawable.StringText) -> Unit)? = null

    private var fontScale = 1.0
    /**
     * -1 means no position was supplied; clearTemp restores it after each dismiss.
     */
    private var xPercent = -1f
    private var yPercent = -1f

    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return DMarkInputBinding.inflate(inflater)
    }

    override fun initView() {
        // The cast relies on setViewBinding returning a DMarkInputBinding.
        binding = viewBinding as DMarkInputBinding
        binding.markInput.setOnEditorActionListener { v, code, event ->
            if (code == EditorInfo.IME_ACTION_DONE) {
                executeMark(v.text.toString(), fontScale)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        binding.markInputDone.setOnClickListener {
            executeMark(binding.markInput.text.toString(), fontScale)
        }
        // Short delay so the dialog is attached before the keyboard is requested
        lifecycleScope.launch {
            delay(200)
            KeyboardUtils.showSoftInput(binding.markInput)
        }
    }

    override fun initData() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onUpdate(data: Any?) {
        // Each element is applied only if it has the expected type, so a mismatched value keeps
        // the previous setting; for example, Triple(1.5, 0.2f, 0.8f) sets all three.
        if (data is Triple<*, *, *>) {
            if (data.first is Double) {
                this.fontScale = data.first as Double
            }
            if (data.second is Float) {
                this.xPercent = data.second as Float
            }
            if (data.third is Float) {
                this.yPercent = data.third as Float
            }
        }
    }

    override fun setDialogWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun setDialogHeight(): Int {
        return DimenUtil.dpToPx(requireContext(), 34f)
    }

    override fun setDialogDim(): Float {
        return 0f
    }

    override fun setDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDismiss(dialog: DialogInterface) {
        clearTemp()
        super.onDismiss(dialog)
    }

    private fun executeMark(text: String, fontScale: Double) {
        // Blank input produces no mark but still closes the dialog.
        if (text.isNotBlank()) {
            onTextInput?.invoke(
                MarkDrawable.createStringText(
                    text,
                    fontScale,
                    xPercent, yPercent
                )
            )
        }
        binding.markInput.clearFocus()
        KeyboardUtils.hideSoftInput(binding.markInput)
        dismissAllowingStateLoss()
    }

    fun show(manager: FragmentManager, fontScale: Double, xPercent: Float, yPercent: Float) {
        show(manager)
        // Data is pushed right after show; onUpdate only stores fields and touches no views.
        updateData(Triple(fontScale, xPercent, yPercent))
    }

    private fun clearTemp() {
        // fontScale is not reset here, so it stays until the next show supplies one.
        xPercent = -1f
        yPercent = -1f
        // Clearing the text makes a reopened dialog start empty.
        binding.markInput.text.clear()
    }

    fun setOnTextInputListener(l: (MarkDrawable.StringText) -> Unit) {
        onTextInput = l
    }

}
