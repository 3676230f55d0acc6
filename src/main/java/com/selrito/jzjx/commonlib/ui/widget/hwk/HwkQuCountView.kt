/*
 * Shows how many questions are in HwkCache.bankQuList and gates the preview actions on that list.
 * The host registers delete and confirm callbacks. The preview-list button opens HwkQuCountDialog,
 * whose delete events go to the delete callback. Its preview event, like the preview button, fires
 * the confirm callback. Dismissing the dialog re-reads the cache through updateQuCount, which the
 * host must also call itself, since init never does.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SpanUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WidgetHwkQuCountBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.dialog.HwkQuCountDialog

class HwkQuCountView : FrameLayout {

    private val binding =
        WidgetHwkQuCountBinding.inflate(LayoutInflater.from(context), this, true)

    private val quDialog = HwkQuCountDialog()

    private var onDelete:((List<Int>)->Unit)? = null

    private var onConfirm:(()->Unit)? = null

    /**
     * Rebuilds the label with the count drawn in the theme colour, and enables preview only when
     * the cache list is non-empty; with 0 questions the button is disabled.
     */
    fun updateQuCount(){
        SpanUtils.with(binding.hwkQuCount)
            .append("已选")
            .append(HwkCache.bankQuList.size.toString()).setForegroundColor(context.getColor(R.color.theme_color_old))
            .append("题")
            .create()
        binding.hwkBtnPreview.isEnabled = HwkCache.bankQuList.isNotEmpty()
    }

    fun setOnDeleteListener(l:(List<Int>)->Unit){
        onDelete = l
    }

    fun setOnConfirmListener(l:()->Unit){
        onConfirm = l
    }

    init {
        binding.hwkBtnQuPreview.setOnClickListener {
            (context as? AppCompatActivity)?.also {
                quDialog.show(it.supportFragmentManager)
            }
        }
        quDialog.setOnPreviewListener {
            onConfirm?.invoke()
        }
        binding.hwkBtnPreview.setOnClickListener {
            onConfirm?.invoke()
        }

        quDialog.setOnDismissListener {
            updateQuCount()
        }

        quDialog.setOnDeleteListener {
            onDelete?.invoke(it)
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr)
}
