/*
 * Binds one filter item to a selection callback, so invoking it with no arguments reports that
 * item.
 */
package com.jalrenex.report.dialog

import com.jalrenex.lib.entity.FilterItemEntityV2

internal class TempRankFilterSingleFilterClick(
  private val onSelected: (FilterItemEntityV2) -> Unit,
  private val item: FilterItemEntityV2,
) : Function0<Unit> {
  public override operator fun invoke() {
    onSelected(item)
  }
}
