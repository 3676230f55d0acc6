/*
 * Asks the activity's view model to show the difficulty filter by dispatching
 * ShowDifficultyFilter(true).
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import com.selrito.jzjx.commonlib.drive.hwk.AssignQuIntent

class HwkAssignQuShowDifficultyFilterClick(private val activity: HwkAssignQuActivity) {
    operator fun invoke() {
        activity.vm.dispatch(AssignQuIntent.ShowDifficultyFilter(true))
    }
}
