package com.selrito.jzjx.commonlib.ui.fragment.mark

/**
 * Captures pageIndex when built, so each page needs a new instance.
 */
class NextPageAction(
    private val pageIndex: Int,
    private val lastRecallIndex: Int,
    private val onNextPage: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Already on the last page: nothing to advance to
        if (pageIndex == lastRecallIndex) return
        onNextPage()
    }
}
