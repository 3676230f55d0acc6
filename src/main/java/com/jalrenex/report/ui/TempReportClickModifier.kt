package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.report.driver.TempReportIntent
import com.jalrenex.report.vm.TempReportVM

/**
 * Same throttle as the rank-list modifier, but each accepted click dispatches RefreshTemp to vm.
 */
internal class TempReportClickModifier(private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: TempReportVM
) {
    @Composable
    operator fun invoke(modifier: Modifier)= modifier.run {
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        clickable(interactionSource = interactionSource, indication = null,
            enabled = enabled, onClickLabel = onClickLabel, role = role
        ){
            val clickTime = System.currentTimeMillis()
            // Ignore clicks that come less than [time] ms after the last accepted one
            if (clickTime - time >= lastClickTime.longValue) {
                vm.dispatch(TempReportIntent.RefreshTemp)
                lastClickTime.longValue = clickTime
            }
        }
    }
}

/**
 * The refresh button's click: one RefreshTemp at most every 800 ms, the same interval as the
 * key-point taps, and only while [loading] allows it.
 */
@Composable
internal fun Modifier.refreshClickable(loading: Boolean, vm: TempReportVM): Modifier =
    TempReportClickModifier(loading, null, Role.Button, 800L, vm)(this)
