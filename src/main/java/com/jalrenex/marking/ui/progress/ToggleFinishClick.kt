/*
 * Wraps a toggle callback in a class so each click simply forwards to it.
 */
package com.jalrenex.marking.ui.progress

private class ToggleFinishClick(private val onToggleFinish: () -> Unit): () -> Unit {

    override fun invoke() {
        onToggleFinish()
    }

}
