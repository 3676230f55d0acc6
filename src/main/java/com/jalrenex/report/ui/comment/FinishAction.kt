/*
 * When invoked, closes the comment activity by calling its finish method.
 */
package com.jalrenex.report.ui.comment

class FinishAction(
    private val activity: CommentActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
