package com.jalrenex.lib.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * Logging and deep-link handling are delegated to separate implementations, so this activity holds
 * no logic of its own for either.
 */
class ComposeActivityV2 : ComponentActivity(), LifecycleLogger by LifecycleLoggerImpl(),
  DeepLinkHandler by DeepLinkImpl() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    registerLifecycleOwner(this)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Only intents delivered to an existing instance reach handleDeepLink; onCreate never passes
    // its launch intent.
    handleDeepLink(this, intent)
  }
}
