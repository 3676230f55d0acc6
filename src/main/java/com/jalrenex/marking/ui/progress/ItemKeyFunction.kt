/*
 * Turns an item-based key function into an index-based one over a list.
 */
package com.jalrenex.marking.ui.progress

private class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
): (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])

}
