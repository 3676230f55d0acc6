/*
 * Turns an index into a list key by passing it, with items[index], to key.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity

class StuItemKey(
    private val key: (Int, QualityStuEntity) -> Any,
    private val items: List<QualityStuEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
