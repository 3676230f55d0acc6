/*
 * Wraps a back callback in a named Function0 that forwards each invoke to it.
 */
package com.jalrenex.marking.ui.marking

class MarkingLandscapeOnBack(
    private val onBack: () -> Unit
): Function0<Unit> {
    override fun invoke() {
        onBack()
    }

}
