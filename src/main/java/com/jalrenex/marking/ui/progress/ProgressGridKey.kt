/*
 * Turns a per-item key function into an index-based one, reading each item from items.
 */
package com.jalrenex.marking.ui.progress

import com.jalrenex.marking.entity.ProgressDetailEntity

class ProgressGridKey(
    val keyBlock: (Any?) -> Any,
    val items: List<ProgressDetailEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyBlock(items[index])
}
