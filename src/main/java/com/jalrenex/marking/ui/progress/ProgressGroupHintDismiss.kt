/*
 * When invoked, dispatches ShowHintGroup(false) to the view model to hide the group hint.
 */
package com.jalrenex.marking.ui.progress

import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.vm.ProgressVM

internal class ProgressGroupHintDismiss(
  private val vm: ProgressVM
) : Function0<Unit> {
  override fun invoke() {
    vm.dispatch(ProgressIntent.ShowHintGroup(false))
  }
}
