/*
 * Wraps finishing the given activity as a no-argument function value.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

private class ReportCommentStuFinishAction(val activity: ReportCommentStuActivity): () -> Unit {
    override operator fun invoke() {
        activity.finish()
    }

}
