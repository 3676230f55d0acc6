/*
 * Turns an entry-based key function into an index-based one, reading the list entry at that index.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

class DownPanelItemKey(
    private val key: (MarkingPanelEntity) -> Any?,
    private val items: List<MarkingPanelEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
