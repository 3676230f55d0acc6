/*
 * Turns an item-based content-type lambda into a lookup by list index.
 */
package com.jalrenex.lib.ui

internal class ItemsContentTypeFunction(private val contentType: (Any) -> Any?, private val items: List<Any>): (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
