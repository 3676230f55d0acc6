package com.jalrenex.marking.ui.progress

import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.vm.ProgressVM

/**
 * Always dispatches show = false, so this click only hides the hint.
 */
class ShowHintQuestionClick(val vm: ProgressVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(
            ProgressIntent.ShowHintQuestion(
                isShow = false
            )
        )
    }
}
