/*
 * A checkbox built from an image and a text label, configured from MyCheckBoxRadio XML attributes.
 * initAttr reads the attributes once during construction, sets the initial state and installs the
 * click handler on the root view. isCheckedNow holds the only state; its setter redraws the image,
 * and only a user click also notifies the listener with the new value.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.StringRes

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WidgetCheckboxBinding

class MyCheckboxView : FrameLayout {
    private val binding = WidgetCheckboxBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttr(attrs)
    }

    /**
     * Setting this from code redraws the image but does not call the change listener.
     */
    var isCheckedNow = false
        set(value) {
            field = value
            setCheckedStyle()
        }

    private var checkedChangeListener: ((Boolean) -> Unit)? = null

    private fun initAttr(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MyCheckBoxRadio).also { ta ->
            ta.getString(R.styleable.MyCheckBoxRadio_android_text)?.let {
                setTextContent(it)
            }
            // The size is read in pixels and applied as pixels, so for example 14sp at a scaled
            // density of 2 becomes 28 px here; a value of 0 or a missing attribute leaves the
            // layout's size.
            ta.getDimensionPixelSize(R.styleable.MyCheckBoxRadio_android_textSize, 0).also { size ->
                if (size > 0) binding.checkBoxTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            }
            // White doubles as the "not set" default, so an explicit white text color is not
            // applied and the layout's color stays.
            ta.getColor(R.styleable.MyCheckBoxRadio_android_textColor, Color.WHITE).also {
                if (it != Color.WHITE) binding.checkBoxTxt.setTextColor(it)
            }
            // Width and height are written into the existing layout params while the view is being
            // constructed, before its first layout; 0 keeps the layout's value.
            ta.getDimensionPixelSize(R.styleable.MyCheckBoxRadio_buttonWidth, 0).also {
                if (it > 0) binding.checkBoxImg.layoutParams.width = it
            }
            ta.getDimensionPixelSize(R.styleable.MyCheckBoxRadio_buttonHeight, 0).also {
                if (it > 0) binding.checkBoxImg.layoutParams.height = it
            }
            // A missing checked attribute means unchecked.
            isCheckedNow = ta.getBoolean(R.styleable.MyCheckBoxRadio_checked, false)
            setCheckedStyle()

            // Example: when unchecked, one click sets isCheckedNow to true, shows the checked
            // image and passes true to the listener.
            binding.root.setOnClickListener {
                isCheckedNow = !isCheckedNow
                setCheckedStyle()
                checkedChangeListener?.invoke(isCheckedNow)
            }

            // Recycled after the last attribute read; nothing uses ta after this.
            ta.recycle()
        }
    }

    fun setOnCheckedChangeListener(l: (Boolean) -> Unit) {
        checkedChangeListener = l
    }

    private fun setTextContent(@StringRes resID: Int) {
        binding.checkBoxTxt.setText(resID)
    }

    private fun setTextContent(text: CharSequence) {
        binding.checkBoxTxt.text = text
    }

    private fun setCheckedStyle() {
        if (isCheckedNow) {
            binding.checkBoxImg.setImageResource(R.drawable.ic_check_s)
        } else {
            binding.checkBoxImg.setImageResource(R.drawable.ic_check_n)
        }
    }
}
