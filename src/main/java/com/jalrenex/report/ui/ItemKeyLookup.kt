/*
 * Turns a per-item key function into an index-based one over items.
 */
package com.jalrenex.report.ui

class ItemKeyLookup(
    private val itemKey: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = itemKey(items[index])
}
