/*
 * Custom FrameLayout that shows an audio clip's duration as text over a background. Each
 * constructor inflates the binding into the view. The constructors that receive attributes then
 * take the background from android:background, or use a default drawable when none is set.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WidgetAudioBinding

class AudioView : FrameLayout {
    constructor(context: Context) : super(context) {
        // No attributes are given here, so no background is applied.
        binding = WidgetAudioBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WidgetAudioBinding.inflate(LayoutInflater.from(context), this, true)
        initConstructor(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = WidgetAudioBinding.inflate(LayoutInflater.from(context), this, true)
        initConstructor(attrs)
    }

    private lateinit var binding: WidgetAudioBinding

    fun setTime(secondDuration: Int) {
        binding.recordTime.text = "$secondDuration″"
    }

    fun setTime(millisDuration: Long) {
        // Integer division truncates, so 2999 ms shows as 2″.
        setTime((millisDuration / 1000).toInt())
    }

    /**
     * Must run after the binding is assigned, because it writes the background of the binding's
     * root.
     */
    private fun initConstructor(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioView)
        val background = typedArray.getDrawable(R.styleable.AudioView_android_background)
        if (background == null) {
            binding.root.background =
                resources.getDrawable(R.drawable.shape_bg_sound_gary, context.theme)
        } else {
            binding.root.background=background
        }
        // Recycled only after the drawable has been read from the typed array.
        typedArray.recycle()
    }
}
