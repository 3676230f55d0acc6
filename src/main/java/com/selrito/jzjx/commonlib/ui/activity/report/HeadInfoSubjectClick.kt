/*
 * Function object that forwards each invocation to the supplied subject-click callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

internal class HeadInfoSubjectClick(
    private val onClickSubject: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClickSubject()
    }
}
