/*
 * Turns raw AppBarLayout offset callbacks into three states and reports to the subclass only when
 * the state changes. An offset of 0 means expanded, an absolute offset reaching the total scroll
 * range means collapsed, and anything else is intermediate.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.util.Log
import com.google.android.material.appbar.AppBarLayout
import com.jalrenex.lib.util.ClientUtil
import kotlin.math.absoluteValue

/**
 * AppBarLayoutStateChangeListener
 * 监控 AppBarLayout 折叠状态变化
 * */
abstract class AppBarLayoutStateChangeListener : AppBarLayout.OnOffsetChangedListener{
    enum class State {
        /**
         * 展开
         */
        EXPANDED,

        /**
         * 折叠
         */
        COLLAPSED,

        /**
         * 中间
         */
        INTERMEDIATE
    }

    /**
     * Starting as INTERMEDIATE means a first callback at either end is reported, while a first
     * callback mid-scroll is not.
     */
    private var currentState = State.INTERMEDIATE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val offset = verticalOffset.absoluteValue
        if (verticalOffset == 0) {
            if (currentState !== State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, 0f)
            }
            currentState = State.EXPANDED
        } else if (offset >= (appBarLayout?.totalScrollRange ?: 0)) {
            if (currentState !== State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, 1f)
            }
            currentState = State.COLLAPSED
        } else {
            if (ClientUtil.isDebug()) {
                Log.i("ReportTool", (offset / (appBarLayout?.totalScrollRange?.toFloat() ?: 1f)).toString())
            }
            // Only the entry into the middle state is reported, so subclasses get the fraction at
            // that moment only: an offset of -50 with a range of 200 gives 0.25.
            if (currentState !== State.INTERMEDIATE) {
                onStateChanged(
                    appBarLayout,
                    State.INTERMEDIATE,
                    offset / (appBarLayout?.totalScrollRange?.toFloat() ?: 1f)
                )
            }
            currentState = State.INTERMEDIATE
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, offsetPercent: Float)
}
