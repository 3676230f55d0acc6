/*
 * Adds a click without a ripple to any modifier; each click dispatches ShowFilter with the inverse
 * of the filter panel's current isShow, so it opens and closes the panel in turn.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailUiState.FilterState as ExamKngDetailFilterState
import com.selrito.jzjx.commonlib.vm.exam.ExamKngDetailVM

/**
 * Has to be composable because it calls remember, so it can only be applied while composing.
 */
@Composable
internal fun Modifier.examKngDetailFilterClick(
    vm: ExamKngDetailVM,
    filterState: State<ExamKngDetailFilterState>,
): Modifier {
    // The remember call is tied to this call site, so each element that uses this modifier gets
    // its own source.
    val interactionSource = remember { MutableInteractionSource() }
    // No ripple is shown because indication is null, and the remembered source survives
    // recomposition.
    return this.clickable(interactionSource = interactionSource, indication = null) {
        // Reads the filter state at click time, so the toggle flips the value that is current at
        // that moment.
        val f = ExamKngDetailActivity.currentFilterState(filterState)
        vm.dispatch(ExamKngDetailIntent.ShowFilter(!f.isShow))
    }
}
