/*
 * Makes an element clickable with no ripple or other press indication, and each click asks the
 * ReportTempVM to show the class filter by dispatching ShowClassFilter(true).
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

fun Modifier.clickNoRippleShowClassFilter(viewModel: ReportTempVM): Modifier = composed {
    // Remembered so the composed modifier keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    return@composed clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = {
            viewModel.dispatch(ReportTempUiIntent.ShowClassFilter(true))
        }
    )
}
