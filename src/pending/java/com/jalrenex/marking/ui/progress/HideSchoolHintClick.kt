package com.jalrenex.marking.ui.progress

import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.vm.ProgressVM

/**
 * Always dispatches false, so clicking hides the school hint and never shows it.
 */
internal class HideSchoolHintClick(private val vm: ProgressVM): () -> Unit {

    override fun invoke() {
        vm.dispatch(ProgressIntent.ShowHintSchool(false))
    }

}
