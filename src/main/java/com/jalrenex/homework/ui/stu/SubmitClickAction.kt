/*
 * Click callback for submit: if the button state derived from moduleState allows submitting, it
 * asks the view model to show the confirm dialog.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.jalrenex.homework.driver.vacation.VacationCheckIntent
import com.jalrenex.homework.vm.vacation.VacationCheckVM

class SubmitClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: VacationCheckVM,
    private val moduleState: State<*>
): () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come within `time` ms of the last handled one
        if(currentTime - time >= lastClickTime.longValue) {
            val button = VacationCheckActivity.handleButtonState(moduleState)
            if (button.isEnableSubmit) {
                vm.dispatch(VacationCheckIntent.ShowConfirmDialog(true))
            }
            // Runs even when submitting is not allowed, so a tap on a blocked submit still starts
            // the debounce window.
            lastClickTime.longValue = currentTime
        }
    }
}
