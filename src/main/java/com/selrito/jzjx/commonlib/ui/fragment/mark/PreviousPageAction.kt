/*
 * Guards a previous-page callback: at pageIndex 0 a tap does nothing, and any other index calls
 * onPreviousPage.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

class PreviousPageAction(
    private val pageIndex: Int,
    private val onPreviousPage: () -> Unit
) : () -> Unit {
    /** 跳转到上一页（第一页时无效） */
    override fun invoke() {
        if (pageIndex != 0) onPreviousPage()
    }
}
