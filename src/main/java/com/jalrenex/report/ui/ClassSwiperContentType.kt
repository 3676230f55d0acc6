/*
 * Adapts a per-item content-type function to an index, looking the item up as items[index].
 */
package com.jalrenex.report.ui

import com.jalrenex.lib.entity.FilterItemEntityV2

private class ClassSwiperContentType(
    private val contentType: (FilterItemEntityV2) -> Any?,
    private val items: List<FilterItemEntityV2>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
