/*
 * A composite view that inflates an image, a text label and a spacer into itself. When it is built
 * from XML, it applies the IconTextView styleable attributes to the image size and drawable, the
 * label text, size, color and style, and the spacer height. Every constructor inflates the binding
 * before initAttr, because initAttr writes into those views.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WidgetIconTextBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil

/**
 * IconTextView
 * */
class IconTextView : FrameLayout {
    private val binding: WidgetIconTextBinding

    /**
     * Built from code, so no attributes are read and the inflated layout's own values remain.
     */
    constructor(context: Context) : super(context) {
        binding = WidgetIconTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WidgetIconTextBinding.inflate(LayoutInflater.from(context), this, true)
        initAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = WidgetIconTextBinding.inflate(LayoutInflater.from(context), this, true)
        initAttr(attrs)
    }

    private fun initAttr(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.IconTextView)
        // The image defaults to 40dp square when its size attributes are absent.
        val imgW = array.getDimensionPixelSize(R.styleable.IconTextView_icTxtImgWidth, DimenUtil.dpToPx(context, 40f))
        val imgH = array.getDimensionPixelSize(R.styleable.IconTextView_icTxtImgHeight, DimenUtil.dpToPx(context, 40f))
        val margin = DimenUtil.dpToPx(context, 4f)
        val params = LayoutParams(imgW, imgH)
        params.setMargins(margin, margin, margin, margin)
        binding.icTxtImg.layoutParams = params
        val imgSrc = array.getDrawable(R.styleable.IconTextView_android_src)
        binding.icTxtImg.setImageDrawable(imgSrc)

        val title = array.getText(R.styleable.IconTextView_android_text)
        binding.icTxtText.setText(title)
        // A size of 0 means the attribute is absent and keeps the layout's text size. A given size
        // is applied in raw pixels, so it is not scaled a second time.
        val titleSize = array.getDimensionPixelSize(R.styleable.IconTextView_android_textSize, 0)
        if (titleSize > 0) {
            binding.icTxtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        }
        // White serves as the "not set" value here, so an explicitly white color is not applied
        // and the layout's color stays.
        var titleColor = array.getColor(R.styleable.IconTextView_android_textColor, Color.WHITE)
        if (titleColor != Color.WHITE) {
            binding.icTxtText.setTextColor(titleColor)
        }
        // The style is always applied, so an absent attribute resets the typeface to the default
        // normal one.
        val titleStyle = array.getInt(R.styleable.IconTextView_android_textStyle, Typeface.NORMAL)
        binding.icTxtText.typeface = Typeface.defaultFromStyle(titleStyle)

        // The spacer height defaults to 0 px, and its width always matches the parent.
        val spaceHeight = array.getDimensionPixelSize(R.styleable.IconTextView_icTxtSpace, 0)
        var spaceParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, spaceHeight)
        binding.icTxtSpace.layoutParams = spaceParams
        // Recycled only after the last read from the array.
        array.recycle()
    }
}
