/*
 * Adapts an entry-based content-type function to indices by looking each index up in the held
 * list.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

class DownPanelItemContentType(
    private val contentType: (MarkingPanelEntity) -> Any?,
    private val items: List<MarkingPanelEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
