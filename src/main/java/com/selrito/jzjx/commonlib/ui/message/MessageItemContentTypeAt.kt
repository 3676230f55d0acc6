/*
 * Maps an index to contentType of items at that index; out-of-range throws.
 */
package com.selrito.jzjx.commonlib.ui.message

class MessageItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
