/*
 * Forwards each text change to the view model as an InputKeywords intent, passing the string
 * unchanged.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankNCEEVM

internal class SearchFilterInputKeywords(private val viewModel: TempRankNCEEVM) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.dispatch(TempRankIntent.InputKeywords(p1))
    }
}
