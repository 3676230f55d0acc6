/*
 * Looks up a content type for a list position from the given items.
 */
package com.jalrenex.homework.ui.stu.comment

class IndexedContentType(private val items: List<Any?>) : (Int) -> Any?{
    override fun invoke(index: Int): Any?{
        return items[index]?.let { null }
    }
}
