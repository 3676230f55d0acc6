package com.jalrenex.report.ui.comment

import androidx.compose.runtime.MutableLongState

import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.vm.comment.CommentDetailVM

/**
 * Click handler that closes the dist view by dispatching ShowDist(false), throttled by [time] ms
 * against a shared last-click timestamp; lastClickTime starting at 0 lets the first click through.
 */
class ShowDistClick(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: CommentDetailVM
): () -> Unit {
    override fun invoke() {
        val clickTime = System.currentTimeMillis()
        // Only handle the click once at least [time] ms have passed since the last handled one
        if (clickTime - time >= lastClickTime.longValue) {
            // The timestamp is updated only after dispatch, so clicks dropped by the throttle
            // never move the window.
            vm.dispatch(CommentDetailIntent.ShowDist(false))
            lastClickTime.longValue = clickTime
        }
    }
}
