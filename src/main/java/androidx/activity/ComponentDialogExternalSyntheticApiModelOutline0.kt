/*
 * Static helpers that cast an untyped object to a platform back callback or insets-animation
 * listener, read a dialog's back dispatcher, and write a configuration's color mode, each as one
 * direct access.
 */
package androidx.activity

import android.content.res.Configuration
import android.view.WindowInsetsAnimationControlListener
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object ComponentDialogExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun toOnBackInvokedCallback(o: Any): OnBackInvokedCallback {
        // The cast does no conversion and throws ClassCastException when o is not already an
        // OnBackInvokedCallback.
        return o as OnBackInvokedCallback
    }

    @JvmStatic
    fun toWindowInsetsAnimationControlListener(o: Any): WindowInsetsAnimationControlListener {
        return o as WindowInsetsAnimationControlListener
    }

    @JvmStatic
    fun getOnBackInvokedDispatcher(componentDialog: ComponentDialog): OnBackInvokedDispatcher {
        return componentDialog.onBackInvokedDispatcher
    }

    @JvmStatic
    fun setColorMode(configuration: Configuration, colorMode: Int) {
        // Assigns the whole colorMode field, replacing every bit it held before.
        configuration.colorMode = colorMode
    }
}
