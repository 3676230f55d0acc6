/*
 * Gives a Modifier extension that toggles the student filter panel. Each tap dispatches ShowFilter
 * with the negation of isShow, read from filterState at tap time, so repeated taps open and close
 * it.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.quality.QualityStudentUiState
import com.selrito.jzjx.commonlib.drive.quality.QualityStuUiIntent
import com.selrito.jzjx.commonlib.vm.quality.QualityStuVM

class QualityStuFilterClick(
    private val vm: QualityStuVM,
    private val filterState: State<QualityStudentUiState.FilterState>
) {
    @Composable
    fun Modifier.clickNoRipple() = composed {
        // Remembered so the same interaction source survives recomposition; passing null as the
        // indication means no ripple is drawn.
        val interactionSource = remember { MutableInteractionSource() }
        this.clickable(interactionSource, null) {
            vm.dispatch(
                QualityStuUiIntent.ShowFilter(
                    !filterState.value.isShow
                )
            )
        }
    }
}
