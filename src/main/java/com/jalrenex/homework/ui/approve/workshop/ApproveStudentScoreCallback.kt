/*
 * Opens the score panel for one specific student by sending ShowScorePanel(true, student) to the
 * view model's scoring entry point.
 */
package com.jalrenex.homework.ui.approve.workshop

import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.vm.approve.ApproveVM

internal class ApproveStudentScoreCallback(
    private val vm: ApproveVM,
) : (StudentEntity) -> Unit {
    override fun invoke(student: StudentEntity) {
        vm.scoring(ApproveScoring.ShowScorePanel(true, student))
    }
}
