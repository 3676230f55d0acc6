/*
 * Maps an index to the key of items at that index.
 */
package com.selrito.jzjx.commonlib.ui.message

class MessageItemKeyAt(private val key: (Any) -> Any?, private val items: List<Any>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
