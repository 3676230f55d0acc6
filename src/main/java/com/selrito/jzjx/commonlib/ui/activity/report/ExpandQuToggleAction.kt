/*
 * Sends the negation of isExpand, which is fixed at construction; for example, false sends true.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

/**
 * 展开题卡
 */
class ExpandQuToggleAction(
    private val onChangeExpand: (Boolean) -> Unit,
    private val isExpand: Boolean,
) : () -> Unit {
    override fun invoke() {
        onChangeExpand(!isExpand)
    }

}
