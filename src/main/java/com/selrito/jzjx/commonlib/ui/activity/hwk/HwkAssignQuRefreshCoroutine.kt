/*
 * Runs autoRefresh on the activity's bound hwkQuRefresh control when invoked.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

class HwkAssignQuRefreshCoroutine(private val activity: HwkAssignQuActivity) {
    suspend operator fun invoke() {
        activity.binding.hwkQuRefresh.autoRefresh()
    }
}
