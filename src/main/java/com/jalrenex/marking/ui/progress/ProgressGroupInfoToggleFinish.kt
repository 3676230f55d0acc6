/*
 * Wraps a no-argument callback so that invoking it runs onToggleFinish.
 */
package com.jalrenex.marking.ui.progress

internal class ProgressGroupInfoToggleFinish(
  private val onToggleFinish: () -> Unit
) : Function0<Unit> {
  override fun invoke() {
    onToggleFinish()
  }
}
