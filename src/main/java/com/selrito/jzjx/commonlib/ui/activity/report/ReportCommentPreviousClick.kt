/*
 * Function object that runs the wrapped callback each time it is invoked.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

private class ReportCommentPreviousClick(
    private val onBtnPrevious: ()->Unit,
) :()->Unit{
    override fun invoke() {
        onBtnPrevious.invoke()
    }
}
