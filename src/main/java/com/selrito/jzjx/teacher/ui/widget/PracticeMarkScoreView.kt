/*
 * Displays a score label inside a selectable box. Every constructor inflates the same layout, and
 * the attribute path also copies an optional string attribute into the label. setSelectStatus
 * switches between a green background with white text and a gray background with black font color.
 */
package com.selrito.jzjx.teacher.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.WidgetPracticeMarkSettingScoreBinding

class PracticeMarkScoreView : FrameLayout {
    private val binding: WidgetPracticeMarkSettingScoreBinding

    /**
     * Without attrs initAttr is not called, so the label keeps the text set in the layout.
     */
    constructor(context: Context) : super(context) {
        binding =
            WidgetPracticeMarkSettingScoreBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding =
            WidgetPracticeMarkSettingScoreBinding.inflate(LayoutInflater.from(context), this, true)
        initAttr(attrs)
    }

    private fun initAttr(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PracticeMarkScoreView)
        // Reads the first attribute of the PracticeMarkScoreView styleable; when it is not set,
        // getString returns null and the label is left unchanged.
        val score = typedArray.getString(0)
        score?.let { binding.score.text = score }
        typedArray.recycle()
    }

    fun setSelectStatus(isSelected: Boolean) {
        if (isSelected) {
            // A null theme loads the drawable and colors without applying the current theme.
            binding.root.background =
                resources.getDrawable(R.drawable.shape_btn_green_rectangle, null)
            binding.score.setTextColor(resources.getColor(R.color.white, null))
        } else {
            binding.root.background =
                resources.getDrawable(R.drawable.shape_btn_gray_rectangle, null)
            binding.score.setTextColor(resources.getColor(R.color.black_font_color, null))
        }
    }
}
