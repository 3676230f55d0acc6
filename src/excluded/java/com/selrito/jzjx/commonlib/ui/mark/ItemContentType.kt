/*
 * Turns a per-entity content-type selector into an index-based lookup, the form lazy list
 * contentType takes.
 */
package com.selrito.jzjx.commonlib.ui.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

internal class ItemContentType(
    private val contentType: (MarkProgressExamEntity) -> Any?,
    private val items: List<MarkProgressExamEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
