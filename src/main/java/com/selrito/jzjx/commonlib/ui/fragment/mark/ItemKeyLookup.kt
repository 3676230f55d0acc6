/*
 * Adapts a per-item key function to index lookups, reading each index from items.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

class ItemKeyLookup(private val key: (item: Any?) -> Any?,
                    private val items: List<Any?>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
