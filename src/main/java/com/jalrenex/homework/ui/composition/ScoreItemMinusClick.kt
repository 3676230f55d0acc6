/*
 * A zero-argument click callback that passes the held item's titleID to the minus handler.
 */
package com.jalrenex.homework.ui.composition

import com.jalrenex.homework.entity.composite.CompositeEditScoreEntity

class ScoreItemMinusClick(
    private val onMinus: (Int) -> Unit,
    private val item: CompositeEditScoreEntity,
) : () -> Unit {
    override fun invoke() {
        onMinus(item.titleID)
    }
}
