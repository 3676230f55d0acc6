/*
 * Maps an index to a content type by applying the entry-based function to that list element.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

class LegacyPanelItemContentType(
    private val contentType: (MarkingPanelEntity) -> Any?,
    private val items: List<MarkingPanelEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
