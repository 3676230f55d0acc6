/*
 * Returns null as every row's content type; an index outside items still throws.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity

class StuItemContentType(
    private val items: List<QualityStuEntity>
): (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
