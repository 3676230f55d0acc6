/*
 * Sends one RefreshKeyPointQuestion intent to the given view model from suspending code.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.driver.TempReportIntent
import com.jalrenex.report.vm.TempReportVM

internal suspend fun refreshKeyPointQuestion(vm: TempReportVM) {
    vm.dispatch(TempReportIntent.RefreshKeyPointQuestion)
}
