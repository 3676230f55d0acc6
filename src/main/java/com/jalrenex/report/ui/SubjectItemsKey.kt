/*
 * Maps a list index to the key that the given function gives that item.
 */
package com.jalrenex.report.ui

class SubjectItemsKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
