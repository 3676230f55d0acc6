package com.selrito.jzjx.commonlib.ui.widget.mark

/**
 * Goes forward one pager item, only if isEnabledNext was true when built.
 */
internal class NextPageAction(
    private val isEnabledNext: Boolean,
    private val view: MarkContainerView,
) : () -> Unit {
    override fun invoke() {
        // The flag is captured at construction and never re-read.
        if (isEnabledNext) {
            view.turnToPage(view.binding.markPager.currentItem + 1)
        }
    }
}
