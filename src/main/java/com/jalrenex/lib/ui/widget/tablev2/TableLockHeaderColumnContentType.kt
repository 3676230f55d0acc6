/*
 * Returns a null content type for every row index, though reading items still throws on a bad
 * index.
 */
package com.jalrenex.lib.ui.widget.tablev2

private class TableLockHeaderColumnContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index].let { null }
    }
}
