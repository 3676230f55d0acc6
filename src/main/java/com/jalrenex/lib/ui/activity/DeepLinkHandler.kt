/*
 * Declares one method that receives an activity and a possibly null intent.
 */
package com.jalrenex.lib.ui.activity

import android.app.Activity
import android.content.Intent

interface DeepLinkHandler {
    fun handleDeepLink(activity: Activity, intent: Intent?)
}
