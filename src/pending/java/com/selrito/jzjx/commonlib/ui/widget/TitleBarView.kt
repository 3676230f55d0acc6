package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WidgetTitlebarBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.gone

/**
 * Setters here change only content or listeners, never visibility; only the XML attributes hide
 * the function icon or text.
 */
class TitleBarView : FrameLayout {
    /**
     * Initialised before any constructor body runs, so initCustomAttr can already use binding.
     */
    private val binding = WidgetTitlebarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Reads no attributes, so the status placeholder and function views keep their layout
     * defaults.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initCustomAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initCustomAttr(attrs)
    }

    private fun initCustomAttr(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView)
        array.getBoolean(R.styleable.TitleBarView_isPlaceholderStatus, false).run {
            if (this) {
                binding.titlebarStatus.visibility = VISIBLE
            } else {
                binding.titlebarStatus.visibility = GONE
            }
        }
        // An icon attribute hides the text view, and a text attribute hides the image view.
        array.getDrawable(R.styleable.TitleBarView_barFunctionIcon)?.let {
            CoilUtil.loadImg(binding.titleBarFun, it)
            binding.titlebarTvFun.gone()
        }
        array.getString(R.styleable.TitleBarView_barFunctionText)?.let {
            binding.titlebarTvFun.text = it
            binding.titleBarFun.gone()
        }
        array.getString(R.styleable.TitleBarView_barTitle)?.let {
            setTitle(it)
        }
        array.recycle()
    }

    fun setTitle(@StringRes resID: Int) {
        binding.titlebarTitle.setText(resID)
    }

    fun setTitle(text: CharSequence?) {
        binding.titlebarTitle.text = text
    }

    fun setFuncText(@StringRes resID: Int) {
        binding.titlebarTvFun.setText(resID)
    }

    fun setFuncText(text: CharSequence) {
        binding.titlebarTvFun.text = text
    }

    fun setFuncTextColor(color: Int) {
        binding.titlebarTvFun.setTextColor(color)
    }

    fun setFuncIcon(@DrawableRes resID: Int) {
        binding.titleBarFun.setImageResource(resID)
    }

    fun setBackIcon(@DrawableRes resID: Int) {
        binding.icBack.setImageResource(resID)
    }

    fun setBackIcon(icon: Drawable) {
        binding.icBack.setImageDrawable(icon)
    }

    fun setOnBackClickListener(listener: OnClickListener) {
        binding.icBack.setOnClickListener(listener)
    }


    fun setOnTextFuncClickListener(l: OnClickListener) {
        binding.titlebarTvFun.setOnClickListener(l)
    }

    fun setOnImgFuncClickListener(l: OnClickListener) {
        binding.titleBarFun.setOnClickListener(l)
    }

    @Deprecated("点击区域有问题使用[setOnTextFuncClickListener] [setOnImgFuncClickListener]替换")
    fun setOnFunctionBtnClickListener(listener: OnClickListener) {
        // The target is chosen once, from the text at call time, so set the function text before
        // calling this.
        if (binding.titlebarTvFun.text.isNullOrBlank().not()) {
            binding.titlebarTvFun.setOnClickListener(listener)
            return
        }
        binding.titleBarFun.setOnClickListener(listener)
    }

}
