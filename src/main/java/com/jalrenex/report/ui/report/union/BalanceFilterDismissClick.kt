/*
 * Click handler that hides the balance filter by dispatching ShowBalanceFilter(false) to the view
 * model.
 */
package com.jalrenex.report.ui.report.union

import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.vm.tch.UnionVM

internal class BalanceFilterDismissClick(private val vm: UnionVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(UnionIntent.ShowBalanceFilter(false))
    }
}
