/*
 * Click handler that reports its fixed index to onSelect.
 */
package com.jalrenex.paper.ui.miccls

class ClickNoRippleAction(
    private val onSelect: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onSelect(index)
    }
}
