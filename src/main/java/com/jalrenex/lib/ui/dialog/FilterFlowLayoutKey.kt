/*
 * Turns a per-filter key function into an index-based one by passing items[index] to it.
 */
package com.jalrenex.lib.ui.dialog

import com.jalrenex.lib.entity.FilterEntity

internal class FilterFlowLayoutKey(
    private val key: (FilterEntity) -> Any?,
    private val items: List<FilterEntity>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])

}
