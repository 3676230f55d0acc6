/*
 * Click handler that confirms the balance filter. It reads the filter state when the click happens
 * and dispatches ConfirmBalanceFilter only when the loading state is not LOADING, so taps during a
 * load are ignored.
 */
package com.jalrenex.report.ui.report.union

import androidx.compose.runtime.State
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.driver.report.UnionUiState
import com.jalrenex.report.vm.tch.UnionVM

internal class ConfirmBalanceFilterClick(
    private val vm: UnionVM,
    private val state: State<UnionUiState.BalanceFilterState>
) :
    () -> Unit {
    override fun invoke() {
        if (state.value.loadingState != LoadingState.LOADING)
            vm.dispatch(UnionIntent.ConfirmBalanceFilter)
    }
}
