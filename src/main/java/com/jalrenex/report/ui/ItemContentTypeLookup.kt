/*
 * Turns a per-item content-type function into an index-based one over items.
 */
package com.jalrenex.report.ui

class ItemContentTypeLookup(
    private val itemContentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = itemContentType(items[index])
}
