/*
 * A disposal result that removes the view's window-insets listener by setting it to null when the
 * effect is disposed.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.ViewCompat

class InsetsListenerDisposer(private val view: View) : DisposableEffectResult {
    override fun dispose() {
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }
}
