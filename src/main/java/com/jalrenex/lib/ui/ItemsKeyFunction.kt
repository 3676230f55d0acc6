/*
 * Turns an item-based key lambda into a lookup by list index.
 */
package com.jalrenex.lib.ui

internal class ItemsKeyFunction(private val key: (Any) -> Any, private val items: List<Any>): (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
