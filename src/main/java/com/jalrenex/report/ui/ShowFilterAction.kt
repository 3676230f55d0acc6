/*
 * Click callback that dispatches ShowFilter(true) so DistVM shows the filter.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.driver.DistIntent
import com.jalrenex.report.vm.DistVM

internal class ShowFilterAction(
    private val vm: DistVM
) : () -> Unit {

    override fun invoke() {
        vm.dispatch(DistIntent.ShowFilter(true))
    }
}
