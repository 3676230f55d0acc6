/*
 * Adapts a keyboard action callback so that pressing the IME action dispatches ConfirmFilter to
 * the view model.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.text.KeyboardActionScope

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankNCEEVM

internal class SearchFilterConfirm(private val viewModel: TempRankNCEEVM) :
    (KeyboardActionScope) -> Unit {
    /**
     * The KeyboardActionScope argument is ignored.
     */
    override fun invoke(p1: KeyboardActionScope) {
        viewModel.dispatch(TempRankIntent.ConfirmFilter)
    }
}
