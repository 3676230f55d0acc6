/*
 * Click callback that finishes the given activity when invoked.
 */
package com.jalrenex.homework.ui.stu.comment

class FinishClickAction(
    private val activity: StuCmtQuestionDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
