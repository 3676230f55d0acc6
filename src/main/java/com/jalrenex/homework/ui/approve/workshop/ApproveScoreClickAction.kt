/*
 * Throttles taps and opens the score panel with no student attached; unlike the rotate and
 * exchange actions, it checks no selection.
 */
package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.runtime.MutableLongState
import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.vm.approve.ApproveVM

class ApproveScoreClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: ApproveVM,
) : () -> Unit {
    override fun invoke() {
        val currentClickTime = System.currentTimeMillis()
        // Ignores clicks that come within [time] ms of the previous one
        if (currentClickTime - time >= lastClickTime.longValue) {
            vm.scoring(ApproveScoring.ShowScorePanel(true, null))
            // Only accepted clicks move the stamp, so rapid repeats stay blocked.
            lastClickTime.longValue = currentClickTime
        }
    }
}
