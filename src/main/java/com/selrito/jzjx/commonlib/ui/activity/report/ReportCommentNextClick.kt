/*
 * Function object that runs the wrapped callback each time it is invoked.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

private class ReportCommentNextClick(
    private val onBtnNext: ()->Unit,
) :()->Unit{
    override fun invoke() {
        onBtnNext.invoke()
    }
}
