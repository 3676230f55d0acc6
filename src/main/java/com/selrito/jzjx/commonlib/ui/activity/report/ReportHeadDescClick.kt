/*
 * Click handler that runs the optional description callback and does nothing when it is null.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

internal class ReportHeadDescClick(
    private val onClickDesc: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        onClickDesc?.invoke()
    }
}
