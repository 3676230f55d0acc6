package com.selrito.jzjx.commonlib.ui.fragment.mark

class PreviousPageAction(
    private val pageIndex: Int,
    private val onPreviousPage: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Page 0 is the first page, so there is no previous page.
        if (pageIndex == 0) return
        onPreviousPage()
    }
}
