/*
 * Adapts a (student, selected panel entries) callback into a ConfirmPanelItem scoring request on
 * the view model, passing the set through unchanged.
 */
package com.jalrenex.homework.ui.approve.workshop

import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.vm.approve.ApproveVM

internal class ApproveConfirmPanelCallback(
    private val vm: ApproveVM,
) : (StudentEntity, Set<ScorePanelEntity>) -> Unit {
    override fun invoke(student: StudentEntity, selectedSet: Set<ScorePanelEntity>) {
        vm.scoring(ApproveScoring.ConfirmPanelItem(student, selectedSet))
    }
}
