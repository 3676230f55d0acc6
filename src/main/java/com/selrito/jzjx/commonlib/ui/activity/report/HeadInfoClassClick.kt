/*
 * Function object that forwards each invocation to the supplied class-click callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

internal class HeadInfoClassClick(
    private val onClickClass: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClickClass()
    }
}
