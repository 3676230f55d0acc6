/*
 * A zero-argument click callback that passes the held item's titleID to the plus handler.
 */
package com.jalrenex.homework.ui.composition

import com.jalrenex.homework.entity.composite.CompositeEditScoreEntity

class ScoreItemPlusClick(
    private val onPlus: (Int) -> Unit,
    private val item: CompositeEditScoreEntity,
) : () -> Unit {
    override fun invoke() {
        onPlus(item.titleID)
    }
}
