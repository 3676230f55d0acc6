/*
 * Function object that passes each expand flag, unchanged, to the wrapped callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

private class ReportCommentQuDetailExpandChange(
    private val onChangeQuExpand: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(isExpand: Boolean) {
        onChangeQuExpand.invoke(isExpand)
    }
}
