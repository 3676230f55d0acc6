/*
 * Adds a ripple-free click handler that reads the balance filter state when tapped and dispatches
 * ConfirmBalanceFilter unless that state is loading.
 */
package com.jalrenex.report.ui.report.school

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.driver.report.SchoolUiState.BalanceFilterState
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.vm.tch.SchoolVM

internal fun Modifier.clickNoRippleConfirmFilter(
    vm: SchoolVM,
    balanceFilterState: State<BalanceFilterState>,
): Modifier = composed {
    // The state is read inside onClick, not during composition, so each tap sees the latest value.
    this.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = {
            val state = balanceFilterState.value
            // Don't submit again while a filter request is still loading.
            if (state.loadingState != LoadingState.LOADING) {
                // Any loading state other than LOADING, errors included, lets the confirm intent
                // through.
                vm.dispatch(SchoolIntent.ConfirmBalanceFilter)
            }
        },
    )
}
