/*
 * Suspending wrapper that calls startPolling on VacationImageVM.
 */
package com.jalrenex.homework.vm.vacation

internal suspend fun VacationImageVM.startPollingAfterDispatch() {
    startPolling()
}
