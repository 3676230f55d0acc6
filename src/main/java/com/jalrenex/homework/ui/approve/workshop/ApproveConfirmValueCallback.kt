/*
 * Turns a (student, numeric value) callback into a ConfirmPanelValue scoring request sent straight
 * to the view model.
 */
package com.jalrenex.homework.ui.approve.workshop

import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.vm.approve.ApproveVM

internal class ApproveConfirmValueCallback(
    private val vm: ApproveVM,
) : (StudentEntity, Double) -> Unit {
    override fun invoke(student: StudentEntity, value: Double) {
        vm.scoring(ApproveScoring.ConfirmPanelValue(student, value))
    }
}
