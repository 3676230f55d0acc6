/*
 * Callback that closes the given ReportCommentActivity by calling finish.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

class ReportCommentFinishAction(private val activity: ReportCommentActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
