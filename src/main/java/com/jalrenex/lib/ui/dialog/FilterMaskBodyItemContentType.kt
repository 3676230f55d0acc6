/*
 * Adapts a per-item content-type function to the index-based form a lazy grid expects, by looking
 * up items[index].
 */
package com.jalrenex.lib.ui.dialog

import com.jalrenex.lib.entity.FilterItemEntityV2

private class FilterMaskBodyItemContentType(
    val contentType: (FilterItemEntityV2) -> Any?,
    val items: List<FilterItemEntityV2>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
