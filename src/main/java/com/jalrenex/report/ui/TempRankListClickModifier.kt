/*
 * Turns a modifier into a ripple-free clickable that passes its entity to onClick at most once per
 * time milliseconds. The last accepted click time sits in remembered state, so the throttle
 * survives recomposition.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.report.entity.TempRankExamEntity

class TempRankListClickModifier(private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onClick: (TempRankExamEntity) -> Unit,
    private val entity: TempRankExamEntity
) {
    @Composable
    operator fun invoke(modifier: Modifier)= modifier.run {
        // With time 800 and the last accept at 1000, a click at 1800 passes but one at 1799 is
        // dropped.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        clickable(interactionSource = interactionSource, indication = null,
            enabled = enabled, onClickLabel = onClickLabel, role = role
        ){
            val clickTime = System.currentTimeMillis()
            // Ignore clicks that come less than [time] ms after the last accepted one
            if (clickTime - time >= lastClickTime.longValue) {
                onClick(entity)
                // Only accepted clicks move this mark, so rejected taps never lengthen the wait.
                lastClickTime.longValue = clickTime
            }
        }
    }
}
