/*
 * A settings-style row that inflates a title, a content text and a right arrow into itself. The
 * constructors that take attributes fill the row from XML through initAttr: texts, two text
 * colours and whether the arrow is hidden. After that, callers change the texts through the
 * setters or reach the TextViews directly.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WidgetOptionBinding
import com.selrito.jzjx.commonlib.utils.gone

class OptionView: FrameLayout {
    private val binding: WidgetOptionBinding

    /**
     * This constructor skips initAttr, so both texts, their colours and the arrow stay exactly as
     * the inflated layout defines them.
     */
    constructor(context: Context) : super(context) {
        binding = WidgetOptionBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WidgetOptionBinding.inflate(LayoutInflater.from(context), this, true)
        initAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        binding = WidgetOptionBinding.inflate(LayoutInflater.from(context), this, true)
        initAttr(attrs)
    }

    private fun initAttr(attrs: AttributeSet?) {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.OptionView)
        val title = attr.getString(R.styleable.OptionView_opTitle)
        // getString gives null when the attribute is absent, so the layout's own text is kept
        // rather than cleared.
        title?.let { binding.optionTitle.text = it }
        val content = attr.getString(R.styleable.OptionView_opContent)
        content?.let { binding.optionContent.text = it }

        // The colour is always applied: when the attribute is missing it falls back to the black
        // resource, which replaces any colour set in the layout.
        val titleColor = attr.getColor(R.styleable.OptionView_titleColor, context.getColor(R.color.text_black_101010)) //标题颜色
        binding.optionTitle.setTextColor(titleColor)

        val opColor = attr.getColor(R.styleable.OptionView_opColor, context.getColor(R.color.text_black_101010))
        binding.optionContent.setTextColor(opColor)

        if (attr.getBoolean(R.styleable.OptionView_isHideRightArrow, false)) {
            binding.arrowRight.gone()
        }

        // Recycle only after the last read, because the TypedArray must not be used once it is
        // recycled.
        attr.recycle()
    }

    /** 标题 TextView，供调用方读取或设置标题文字 */
    @get:JvmName("titleTvViewValue")
    val titleTvView: TextView
        get() = binding.optionTitle

    fun setContentText(resID: Int) {
        binding.optionContent.setText(resID)
    }

    fun setContentText(text: CharSequence) {
        binding.optionContent.text = text
    }

    /**
     * This returns the same TextView as titleTvView. That property's getter has a separate JVM
     * name, so it does not clash with this method's getTitleTvView signature.
     */
    fun getTitleTvView() : TextView {
        return binding.optionTitle
    }

    fun getContentTvView() : TextView {
        return binding.optionContent
    }

    fun setTitleText(resID: Int) {
        binding.optionTitle.setText(resID);
    }

    fun setTitleText(text: CharSequence) {
        binding.optionTitle.text = text
    }
}
