/*
 * Finishes the activity when triggerFinish is set, reading the state once on each call.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.runtime.State
import com.jalrenex.report.driver.comment.CommentStuUiState

/**
 * Finish the Activity on trigger.
 *
 * 通过触发来关闭Activity。
 */
fun CommentStuActivity.finishOnTrigger(internalState: State<CommentStuUiState.InternalState>) {
    if (internalState.value.triggerFinish) {
        this.finish()
    }
}
