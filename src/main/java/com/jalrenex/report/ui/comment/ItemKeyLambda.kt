/*
 * Turns a list index into a key by applying key to items[index]; an out-of-range index throws.
 */
package com.jalrenex.report.ui.comment

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
