/*
 * A no-argument callback object that dispatches AiIntent.ExpandEdit to the held AiVM on each call.
 */
package com.selrito.jzjx.commonlib.ui.home

import com.jalrenex.lib.driver.AiIntent
import com.jalrenex.lib.vm.AiVM

class ExpandEditClick(private val vm: AiVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(AiIntent.ExpandEdit)
    }
}
