/*
 * Click callback that forwards only the Int key of info and drops its String label.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

/**
 * 选择题目诊断文字
 */
class InfoButtonClickAction(
    private val onClickInfo: (Int) -> Unit,
    private val info: Pair<Int,String>,
) : () -> Unit {

    override fun invoke() {
        onClickInfo(info.first)
    }
}
