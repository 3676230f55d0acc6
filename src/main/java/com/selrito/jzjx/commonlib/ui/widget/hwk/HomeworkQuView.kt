/*
 * Declares an abstract FrameLayout base that only forwards the three standard view constructors to
 * FrameLayout and adds no members of its own.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class HomeworkQuView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )
}
