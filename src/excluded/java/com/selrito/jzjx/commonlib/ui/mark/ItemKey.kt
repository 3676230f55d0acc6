/*
 * Turns a per-entity key selector into an index-based function, and the index must lie within
 * items.
 */
package com.selrito.jzjx.commonlib.ui.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

internal class ItemKey(
    private val key: (MarkProgressExamEntity) -> Any,
    private val items: List<MarkProgressExamEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
