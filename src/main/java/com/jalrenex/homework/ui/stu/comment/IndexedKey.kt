/*
 * Turns a list index into a key by passing the index and its item to the supplied key function.
 */
package com.jalrenex.homework.ui.stu.comment

class IndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any{
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
