/*
 * Callback that asks the view model to show the textbook by dispatching ShowTextbook(true).
 */
package com.jalrenex.paper.ui.miccls

import com.jalrenex.paper.driver.MicClsIntent
import com.jalrenex.paper.vm.MicClsVM

class ShowTextbookAction(private val vm: MicClsVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(MicClsIntent.ShowTextbook(true))
    }
}
