/*
 * Click callback that dispatches an intent asking the view model to show the hint.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankVM

class ShowHintOnClick(private val vm: TempRankVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(TempRankIntent.ShowHint(true))
    }
}
