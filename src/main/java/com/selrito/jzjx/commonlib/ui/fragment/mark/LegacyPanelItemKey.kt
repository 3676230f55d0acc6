/*
 * Maps an index to an item key by applying the key function to that list element.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

class LegacyPanelItemKey(
    private val key: (MarkingPanelEntity) -> Any?,
    private val items: List<MarkingPanelEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
