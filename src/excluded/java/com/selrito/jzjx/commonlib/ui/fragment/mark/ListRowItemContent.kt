/*
 * Builds the per-index body for a lazy list where each entry of items is itself a list of panel
 * entities, drawn as one horizontal row. Each intent or score entity becomes a button of size
 * btnSize wired to commitMark, and other entities are skipped without taking space.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

// Item content for a lazy list whose items are rows of panel entities laid out side by side.
fun ListRowItemContent(
    items: List<Any?>,
    btnSize: DpSize,
    commitMark: (Any?) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit {
    return { index ->
        val entityRow = items[index] as List<MarkingPanelEntity>
        // Buttons sit 4dp apart, so three 40dp-wide buttons take 3*40 + 2*4 = 128dp.
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // An empty row list yields an empty Row.
            entityRow.forEach { entity ->
                when (entity) {
                    is MarkingPanelEntity.IntentEntity -> {
                        LegacyBtnPanelIntent(modifier = Modifier.size(btnSize),
                            btnInfo = entity,
                            commitMark = remember(commitMark) {
                                { commitMark(it) }
                            })
                    }

                    is MarkingPanelEntity.ScoreEntity -> {
                        LegacyBtnPanelScore(modifier = Modifier.size(btnSize),
                            btnInfo = entity,
                            commitMark = remember(commitMark) {
                                { commitMark(it) }
                            })
                    }

                    else -> {}
                }
            }
        }
    }
}
