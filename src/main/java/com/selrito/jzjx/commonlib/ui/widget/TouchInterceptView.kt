/*
 * Consumes every touch event it receives, so none is returned to its parent's own touch handling.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 此视图拦截触摸事件，确保事件不会传递到父布局
 */
class TouchInterceptView : View {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * It returns true even for ACTION_DOWN, so the whole gesture is delivered here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
