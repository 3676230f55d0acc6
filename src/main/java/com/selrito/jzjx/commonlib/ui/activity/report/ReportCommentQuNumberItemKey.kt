/*
 * Turns a list index into an item key by passing the index and the item at that position to the
 * supplied key function.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

private class ReportCommentQuNumberItemKey(
    private val key: ((index: Int, item: Any?) -> Any),
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(
            index,
            items[index]
        )
    }
}
