/*
 * Holds composable content lambdas for TchReportNav destinations, each created once when the
 * object initializes.
 */
package com.jalrenex.report.ui.report

import androidx.compose.runtime.Composable
import com.jalrenex.report.TchReportNav

object ComposableSingletonsTchReportActivity {
  /**
   * The Student argument is ignored, and StuScreen gets no parameters.
   */
  internal val studentContent: @Composable (TchReportNav.Student) -> Unit = { StuScreen() }

  // The None destination shows nothing.
  internal val noneContent: @Composable (TchReportNav.None) -> Unit = {}
}
