/*
 * After an option edit is confirmed, reloads everything through refreshAll.
 */
package com.jalrenex.homework.vm.approve

internal suspend fun ApproveVM.confirmOptionEditFollowUp(){
    refreshAll()
}
