/*
 * Binds one FilterItemEntityV2 to onSelected, so a no-argument click reports that item.
 */
package com.jalrenex.report.ui

import com.jalrenex.lib.entity.FilterItemEntityV2

class CommonComposeKtLineButtonSelectorClick(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val item: FilterItemEntityV2
) : Function0<Unit> {
    override fun invoke() {
        onSelected(item)
    }
}
