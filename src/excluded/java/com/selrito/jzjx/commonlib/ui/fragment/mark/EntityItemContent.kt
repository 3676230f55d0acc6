/*
 * Builds the per-index body for a lazy list where each entry of items is one panel entity,
 * rendering an intent entity or a score entity as a button of size btnSize with commitMark passed
 * through, while any other entity renders nothing.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

// Item content for a lazy list whose items are single panel entities.
fun EntityItemContent(items: List<Any?>,
                      btnSize: DpSize,
                      commitMark: (Any?) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit {
    // The index must fall within items, and an entry that is null or not a MarkingPanelEntity
    // makes the cast throw.
    return { index ->
        when (val entity =
            items[index] as MarkingPanelEntity) {
            is MarkingPanelEntity.IntentEntity -> {
                // Keying remember on commitMark keeps the same wrapping lambda across
                // recompositions until commitMark itself changes.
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
