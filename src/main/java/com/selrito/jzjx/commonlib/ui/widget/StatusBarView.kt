/*
 * Sets its own height to the status bar height. The work is deferred with post so the root window
 * insets can be read.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.BarUtils

class  StatusBarView : FrameLayout {
    constructor(context: Context) : super(context){
        post {
            updateStatusBarHeight()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        post {
            updateStatusBarHeight()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        post {
            updateStatusBarHeight()
        }
    }

    private fun updateStatusBarHeight() {
        val layoutParam = layoutParams
        val height = ViewCompat.getRootWindowInsets(this@StatusBarView)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        val barHeight = BarUtils.getStatusBarHeight()
        // Prefers the root window inset, then the height BarUtils reports, and falls back to a
        // fixed 120 px when both are zero.
        layoutParam.height = if(height > 0) height else if (barHeight > 0) barHeight else 120
        // Reassigning layoutParams makes the new height take effect.
        layoutParams = layoutParam
    }
}
