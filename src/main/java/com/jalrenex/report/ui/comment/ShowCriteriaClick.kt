package com.jalrenex.report.ui.comment

import androidx.compose.runtime.MutableLongState

import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.vm.comment.CommentDetailVM

/**
 * Click handler that closes the criteria view by dispatching ShowCriteria(false), throttled by
 * [time] ms; lastClickTime at 0 lets the first click through.
 */
class ShowCriteriaClick(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: CommentDetailVM
): () -> Unit {
    override fun invoke() {
        val clickTime = System.currentTimeMillis()
        // Only handle the click once at least [time] ms have passed since the last handled one
        if (clickTime - time >= lastClickTime.longValue) {
            // The timestamp is set after dispatch, so throttled clicks do not restart the wait.
            vm.dispatch(CommentDetailIntent.ShowCriteria(false))
            lastClickTime.longValue = clickTime
        }
    }
}
