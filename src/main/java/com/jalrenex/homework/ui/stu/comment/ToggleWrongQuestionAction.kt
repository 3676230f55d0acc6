/*
 * Adapts the view model into a no-argument click callback that dispatches ToggleWrongQuestion on
 * each call.
 */
package com.jalrenex.homework.ui.stu.comment

import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM

class ToggleWrongQuestionAction(private val vm: StuHomeworkCmtDetailVM): ()->Unit {
    override fun invoke() {
        vm.dispatch(StuHomeworkDetailIntent.ToggleWrongQuestion)
    }
}
