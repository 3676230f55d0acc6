/*
 * Turns a per-item key function into a key lookup by index over items.
 */
package com.jalrenex.report.ui

import com.jalrenex.lib.entity.FilterItemEntityV2

private class ClassSwiperKey(
    private val key: (FilterItemEntityV2) -> Any,
    private val items: List<FilterItemEntityV2>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
