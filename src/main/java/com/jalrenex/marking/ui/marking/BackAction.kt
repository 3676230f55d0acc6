/*
 * Function object that forwards each call to the wrapped back callback.
 */
package com.jalrenex.marking.ui.marking

@Suppress("ConvertTryFinallyToUseCall")
internal class BackAction(private val onBack: () -> Unit) : () -> Unit {
    override fun invoke() {
        onBack()
    }
}
