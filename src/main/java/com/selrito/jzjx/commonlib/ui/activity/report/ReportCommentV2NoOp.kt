/*
 * Function that accepts any value and does nothing.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

private object ReportCommentV2NoOp : (Any?) -> Unit {
    override fun invoke(value: Any?) = Unit
}
