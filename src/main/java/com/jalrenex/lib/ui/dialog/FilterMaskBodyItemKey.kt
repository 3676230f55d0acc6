/*
 * Turns a per-item key function into an index-based one by passing items[index] to it.
 */
package com.jalrenex.lib.ui.dialog

import com.jalrenex.lib.entity.FilterItemEntityV2

private class FilterMaskBodyItemKey(
    val key: (FilterItemEntityV2) -> Any,
    val items: List<FilterItemEntityV2>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
