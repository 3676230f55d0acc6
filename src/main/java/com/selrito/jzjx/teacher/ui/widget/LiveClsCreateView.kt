/*
 * Declares an empty FrameLayout container with no layout of its own. The attribute constructors
 * pass through initAttr, which reads nothing, and the one-argument constructor skips it.
 */
package com.selrito.jzjx.teacher.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class LiveClsCreateView : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttr(attrs)
    }

    private fun initAttr(attrs: AttributeSet?) {

    }
}
