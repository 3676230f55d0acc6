/*
 * Wraps a per-item content type function as a lookup by list index.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
