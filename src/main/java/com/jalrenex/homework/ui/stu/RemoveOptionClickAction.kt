/*
 * Click callback that asks the view model to remove an option from the current objective question,
 * debounced by `time` ms.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.jalrenex.homework.driver.vacation.VacationCheckIntent
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity
import com.jalrenex.homework.vm.vacation.VacationCheckVM

class RemoveOptionClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: VacationCheckVM,
    private val currentQuestion: State<VacationCheckQuestionEntity?>
): () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come within `time` ms of the last handled one
        if(currentTime - time >= lastClickTime.longValue) {
            // The lookup is redone on every handled click, from the State held since construction.
            val question = VacationCheckActivity.objectiveQuestion(currentQuestion)
            // If the question or its number is null, the intent is still dispatched, with an empty
            // string as the number.
            val questionNum = question?.questionNum ?: ""
            vm.dispatch(VacationCheckIntent.RemoveOption(questionNum))
            lastClickTime.longValue = currentTime
        }
    }
}
