package com.selrito.jzjx.commonlib.ui.widget.mark

/**
 * Goes back one pager item, but only when going back was enabled at construction time.
 */
internal class PreviousPageAction(
    private val isEnabledPrevious: Boolean,
    private val view: MarkContainerView,
) : () -> Unit {
    override fun invoke() {
        // The flag is captured at construction and never re-read.
        if (isEnabledPrevious) {
            view.turnToPage(view.binding.markPager.currentItem - 1)
        }
    }
}
