/*
 * Wraps a view model so that calling it dispatches a ShowFilter intent with false, which makes it
 * usable as a click callback.
 */
package com.jalrenex.report.dialog

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankVM

internal class TempRankFilterShowFilterClick(
  private val vm: TempRankVM,
) : Function0<Unit> {
  public override operator fun invoke() {
    vm.dispatch(TempRankIntent.ShowFilter(false))
  }
}
