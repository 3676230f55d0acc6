/*
 * Starts WebActivity, passing the url and bar flag as intent extras.
 */
package com.jalrenex.lib.util

import android.content.Context
import android.content.Intent

import com.jalrenex.lib.ui.web.WebActivity

/**
 * Opens url in the app's web screen; with a transparent bar the page shows without the title bar.
 */
fun Context.launchWebActivity(url: String, isTransparentBar: Boolean = false) {
    startActivity(Intent(this, WebActivity::class.java).apply {
        // The receiving screen can only get these values under these exact key strings.
        putExtra("url", url)
        putExtra("isTransparentBar", isTransparentBar)
    })
}
