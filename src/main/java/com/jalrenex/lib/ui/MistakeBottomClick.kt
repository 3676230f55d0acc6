/*
 * Wraps a click callback so that each invoke forwards to it.
 */
package com.jalrenex.lib.ui

class MistakeBottomClick(
    private val onClick:() -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
