/*
 * Wraps a callback as a function object that forwards each call unchanged.
 */
package com.selrito.jzjx.commonlib.ui.home

class SelectionClick(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
