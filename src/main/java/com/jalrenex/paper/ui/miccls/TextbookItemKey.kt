/*
 * Turns a key function of index and item into a per-index key lookup over items.
 */
package com.jalrenex.paper.ui.miccls

class TextbookItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(
        index: Int
    ): Any {
        return key(index, items[index])
    }
}
