/*
 * Builds each lazy-list key by passing the row index and its item to key.
 */
package com.jalrenex.lib.ui.widget.tablev2

private class TableLockHeaderColumnItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
