/*
 * Draws one textbook row in a lazy list, giving the activity's TextbookItem the row's entity, its
 * selected flag and a select callback bound to the row index.
 */
package com.jalrenex.paper.ui.miccls

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.jalrenex.lib.entity.IntStringEntity

class TextbookItemContent(
    private val items: List<Any?>,
    private val selectedIndex: Int,
    private val activity: MicClsActivity,
    private val onSelect: (Int) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Every item must be an IntStringEntity, or the cast throws.
        val entity = items[index] as IntStringEntity
        // With selectedIndex 2, only index 2 draws as selected.
        val selected = index == selectedIndex
        val onSelectItem = TextbookSelectCallback(
            onSelect = onSelect,
            index = index
        )
        activity.TextbookItem(index, selected, entity, onSelectItem)
    }
}
