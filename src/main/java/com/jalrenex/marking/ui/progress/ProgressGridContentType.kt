/*
 * Turns a per-item content-type function into an index-based one by looking each index up in
 * items.
 */
package com.jalrenex.marking.ui.progress

import com.jalrenex.marking.entity.ProgressDetailEntity

class ProgressGridContentType(
    val type: (Any?) -> Any?,
    val items: List<ProgressDetailEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = type(items[index])
}
