/*
 * Gives access to the Android Window behind a dialog through one read-only property.
 */
package com.jalrenex.lib.ui.base

import android.view.Window

interface DialogWindowProvider {
    val window: Window
}
