/*
 * Wraps a back callback as a function object that forwards each invoke.
 */
package com.jalrenex.lib.ui

class BackClickAction(private val onBack: () -> Unit) : () -> Unit {

    override fun invoke() {
        onBack()
    }
}
