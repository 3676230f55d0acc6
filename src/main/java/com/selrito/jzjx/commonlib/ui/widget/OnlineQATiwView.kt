/*
 * Custom FrameLayout that inflates its bound layout into itself from each constructor and adds no
 * behaviour of its own.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.selrito.jzjx.commonlib.databinding.WidgetOnlineQaTiwBinding

class OnlineQATiwView : FrameLayout {
    /**
     * Assigned in every constructor, so it is set before any other member runs.
     */
    private lateinit var binding: WidgetOnlineQaTiwBinding
    private var lastPaletteID = -1

    constructor(context: Context) : super(context) {
        binding = WidgetOnlineQaTiwBinding.inflate(LayoutInflater.from(context), this, true)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Attributes go only to the superclass, and no custom styleable is read here.
        binding = WidgetOnlineQaTiwBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = WidgetOnlineQaTiwBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
