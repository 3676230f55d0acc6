/*
 * Implements DeepLinkHandler with a handleDeepLink body that contains no statements.
 */
package com.jalrenex.lib.ui.activity

import android.app.Activity
import android.content.Intent

class DeepLinkImpl : DeepLinkHandler {
    override fun handleDeepLink(activity: Activity, intent: Intent?) {
    }
}
