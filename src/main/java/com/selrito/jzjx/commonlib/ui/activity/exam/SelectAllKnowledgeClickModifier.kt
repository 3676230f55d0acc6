/*
 * Adds a ripple-free click that rewrites the view model's shared selection list before dispatching
 * ToggleAllKnowledge; the state must hold a KnowledgeState at click time, or the cast throws.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.paging.compose.LazyPagingItems
import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalState
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM

// Toggles between selecting every loaded knowledge item and selecting none, without a ripple.
internal fun Modifier.selectAllKnowledgeClick(
    vm: ExamPointAnalVM,
    items: LazyPagingItems<ExamKngEntity>,
    state: State<*>
): Modifier =
    composed {
        // Remembered, so every click reuses one interaction source.
        val source = remember { MutableInteractionSource() }
        clickable(
            interactionSource = source,
            indication = null,
            onClick = {
                vm.kngSelectList.clear()
                if (!(state.value as ExamPointAnalState.KnowledgeState).isAllSelected) {
                    // Takes only items paging has loaded so far, skipping placeholders: with 20 of
                    // 50 loaded, 20 are selected, and if all were selected the clear leaves none.
                    vm.kngSelectList.addAll(items.itemSnapshotList.items)
                }
                vm.dispatch(ExamPointAnalIntent.ToggleAllKnowledge)
            }
        )
    }
