/*
 * Shows the report module as a Compose screen whose content only runs LifecycleEffect with an
 * empty callback.
 */
package com.jalrenex.report

import android.os.Bundle
import androidx.activity.compose.setContent
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.effect.LifecycleEffect

/**
 * 报告模块
 *
 */
class ReportModuleActivity : ComposeActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      LifecycleEffect({})
    }
  }
}
