/*
 * Adds a ripple-free tap handler that opens the filter for the current tab: ShowKngFilter when the
 * tab index is 0, ShowQuFilter for any other index.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM

@Composable
internal fun Modifier.examPointAnalTabClick(
    vm: ExamPointAnalVM,
    internalState: State<ExamPointAnalInternalState>,
): Modifier {
    // remember keeps the same interaction source across recompositions instead of creating a new
    // one each time.
    val interactionSource = remember { MutableInteractionSource() }
    // A null indication drops the visual press feedback; taps still register.
    return this.clickable(interactionSource = interactionSource, indication = null) {
        // The tab index is read inside the click lambda, when the tap happens, not when the
        // modifier is composed.
        if (ExamPointAnalActivity.currentInternalState(internalState).tabIndex == 0) {
            vm.dispatch(ExamPointAnalIntent.ShowKngFilter(true))
        } else {
            vm.dispatch(ExamPointAnalIntent.ShowQuFilter(true))
        }
    }
}
