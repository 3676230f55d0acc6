/*
 * Adapts a per-item content type function to index lookups, reading each index from items.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

class ItemContentType(private val contentType: (item: Any?) -> Any?,
                      private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
