/*
 * Turns a per-filter content-type function into an index-based one by reading items[index]; an
 * out-of-range index throws.
 */
package com.jalrenex.lib.ui.dialog

import com.jalrenex.lib.entity.FilterEntity

internal class FilterFlowLayoutContentType(
    private val contentType: (FilterEntity) -> Any?,
    private val items: List<FilterEntity>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])

}
