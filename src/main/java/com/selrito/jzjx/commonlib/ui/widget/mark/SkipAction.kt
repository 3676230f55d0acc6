package com.selrito.jzjx.commonlib.ui.widget.mark

/**
 * Click handler that hands straight off to the view's skip.
 */
internal class SkipAction(
    private val view: MarkContainerView,
) : () -> Unit {
    override fun invoke() {
        view.skip()
    }
}
