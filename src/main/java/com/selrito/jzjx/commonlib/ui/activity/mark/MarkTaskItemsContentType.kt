/*
 * Turns a per-task content-type function into one that takes a list position and applies it to
 * items[index].
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkTaskEntity

class MarkTaskItemsContentType(
    private val contentType: (MarkTaskEntity) -> Any?,
    private val items: List<MarkTaskEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
