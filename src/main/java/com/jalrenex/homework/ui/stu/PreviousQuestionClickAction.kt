/*
 * Click callback that sends the previous-question intent to the view model, debounced by `time`
 * ms.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.runtime.MutableLongState
import com.jalrenex.homework.driver.vacation.VacationCheckIntent
import com.jalrenex.homework.vm.vacation.VacationCheckVM

class PreviousQuestionClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: VacationCheckVM
): () -> Unit {
    override fun invoke() {
        // With time = 500 and last = 10_000, a click at 10_300 gives 9_800 and is dropped, while
        // one at 10_500 gives 10_000 and passes.
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come within `time` ms of the last handled one
        if(currentTime - time >= lastClickTime.longValue) {
            vm.dispatch(VacationCheckIntent.PreviousQuestion)
            lastClickTime.longValue = currentTime
        }
    }
}
