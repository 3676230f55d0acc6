/*
 * Turns a per-task key function into one that takes a list position and returns the key of
 * items[index].
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkTaskEntity

class MarkTaskItemsKey(
    private val key: (MarkTaskEntity) -> Any,
    private val items: List<MarkTaskEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
