/*
 * Content-type lookup for list items. Every index gives null, so all items share one content type.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

private class ReportCommentQuNumberItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return when (items[index]) {
            else -> null
        }
    }
}
